/*
 * Holds the result of the mtoken exchange: a token group of session values and a user-info group
 * describing the signed-in person. The manager turns the TokenBean back into JSON with Gson and
 * keeps that string as its token, so each field here, under its JSON key, becomes part of the
 * stored token and of the cookies built from it. The UserinfoBean is handed out directly as the
 * current user, which is why it implements PxUser. Both groups are plain mutable holders with no
 * checks, so any field can be null when the response leaves it out.
 */
package com.huawei.cbg.phoenix.phoenixoauth.beans;

import com.google.gson.annotations.SerializedName;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;

public class MtokenAuthResult {
    /**
     * Written into the manager's token as JSON, so renaming a field of TokenBean changes the key
     * stored in that token.
     */
    private TokenBean token;
    private UserinfoBean userinfo;

    /**
     * Session values returned by the exchange; the manager uses only the JSON form of the whole
     * group, not its single getters.
     */
    public static class TokenBean {
        private String authmethod;
        /**
         * Under Gson this field is read and written with the key hwsso_uniportal, while every
         * other field uses its own name as the key.
         */
        @SerializedName("hwsso_uniportal")
        private String hwssoUniportal;
        private String hwssotinter;
        private String hwssotinter3;
        private String logFlag;
        private String sid;
        private String sip;
        private String suid;
        private String uid;

        public String getAuthmethod() {
            return this.authmethod;
        }

        public String getHwssoUniportal() {
            return this.hwssoUniportal;
        }

        public String getHwssotinter() {
            return this.hwssotinter;
        }

        public String getHwssotinter3() {
            return this.hwssotinter3;
        }

        public String getLogFlag() {
            return this.logFlag;
        }

        public String getSid() {
            return this.sid;
        }

        public String getSip() {
            return this.sip;
        }

        public String getSuid() {
            return this.suid;
        }

        public String getUid() {
            return this.uid;
        }

        public void setAuthmethod(String str) {
            this.authmethod = str;
        }

        public void setHwssoUniportal(String str) {
            this.hwssoUniportal = str;
        }

        public void setHwssotinter(String str) {
            this.hwssotinter = str;
        }

        public void setHwssotinter3(String str) {
            this.hwssotinter3 = str;
        }

        public void setLogFlag(String str) {
            this.logFlag = str;
        }

        public void setSid(String str) {
            this.sid = str;
        }

        public void setSip(String str) {
            this.sip = str;
        }

        public void setSuid(String str) {
            this.suid = str;
        }

        public void setUid(String str) {
            this.uid = str;
        }
    }

    /**
     * Returned as the current user after autoLogin; its three PxUser methods map onto stored
     * fields rather than holding values of their own.
     */
    public static class UserinfoBean implements IphxOauth.PxUser {
        private String cn;
        private String displayNameCn;
        private String displayNameEn;
        private String dn;
        private String email;
        private String employeeNumber;
        private String employeeType;
        private String givenName;
        private String globalUserId;
        private String sn;
        private String uid;
        private String uuid;

        public String getCn() {
            return this.cn;
        }

        public String getDisplayNameCn() {
            return this.displayNameCn;
        }

        public String getDisplayNameEn() {
            return this.displayNameEn;
        }

        public String getDn() {
            return this.dn;
        }

        public String getEmail() {
            return this.email;
        }

        public String getEmployeeNumber() {
            return this.employeeNumber;
        }

        public String getEmployeeType() {
            return this.employeeType;
        }

        public String getGivenName() {
            return this.givenName;
        }

        public String getGlobalUserId() {
            return this.globalUserId;
        }

        /**
         * The nickname is the displayNameCn value, so it is null when that field is absent.
         */
        @Override
        public String getNickName() {
            return getDisplayNameCn();
        }

        public String getSn() {
            return this.sn;
        }

        public String getUid() {
            return this.uid;
        }

        /**
         * The user id is the uuid field, not uid; for example uuid "u-1" with uid "jdoe" gives the
         * user id "u-1".
         */
        @Override
        public String getUserId() {
            return getUuid();
        }

        /**
         * The user name is the uid field, so in the same example the name is "jdoe".
         */
        @Override
        public String getUserName() {
            return getUid();
        }

        public String getUuid() {
            return this.uuid;
        }

        public void setCn(String str) {
            this.cn = str;
        }

        public void setDisplayNameCn(String str) {
            this.displayNameCn = str;
        }

        public void setDisplayNameEn(String str) {
            this.displayNameEn = str;
        }

        public void setDn(String str) {
            this.dn = str;
        }

        public void setEmail(String str) {
            this.email = str;
        }

        public void setEmployeeNumber(String str) {
            this.employeeNumber = str;
        }

        public void setEmployeeType(String str) {
            this.employeeType = str;
        }

        public void setGivenName(String str) {
            this.givenName = str;
        }

        public void setGlobalUserId(String str) {
            this.globalUserId = str;
        }

        public void setSn(String str) {
            this.sn = str;
        }

        public void setUid(String str) {
            this.uid = str;
        }

        public void setUuid(String str) {
            this.uuid = str;
        }
    }

    public TokenBean getToken() {
        return token;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setToken(TokenBean tokenBean) {
        token = tokenBean;
    }

    public void setUserinfo(UserinfoBean userinfoBean) {
        userinfo = userinfoBean;
    }
}
