/*
 * Holds the fields of a login or logout response on top of the inherited errCode, errMsg and
 * errDetail, and presents them to the account module through IPhxAccount.PxUser. Three interface
 * methods read plain fields: getUserId returns userId, getUserName returns uid and getNickName
 * returns userNameZH, so setting those fields is what changes the account-facing values. Every
 * setter stores its argument as given, and nothing is validated or derived except in
 * needTwoFactor. The object is Serializable together with its nested Warning, but only the fields
 * declared here are written, because the superclass is not Serializable.
 */
package com.huawei.cbg.phoenix.face.login.beans;

import com.huawei.cbg.phoenix.face.network.PxResponseBaseBean;
import com.huawei.cbg.phoenix.modules.IPhxAccount;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * User related information
 */
public class User extends PxResponseBaseBean implements IPhxAccount.PxUser, Serializable {
    /**
     * Explicit stream version: Java serialization rejects a stream whose value differs, so stored
     * Users stay readable only while this number is kept.
     */
    private static final long serialVersionUID = -6114275051983099672L;

    private String auType;

    private String dynamicPublicRsaKey;

    private String email;

    private String employeeNumber;

    /**
     * Separate from the inherited errCode. Each int keeps its own value and stays 0 until its own
     * setter runs.
     */
    private int errorCode;

    /**
     * Also independent of the inherited errMsg.
     */
    private String errorMessage;

    /**
     * Kept as the raw string; needTwoFactor compares it as text and does not treat it as a
     * boolean.
     */
    private String isSFReg;

    private String login;

    private String loginName;

    private String logoutResult;

    private String magUserType;

    private String mailAddr;

    private String mtoken;

    private String needSFReg;

    private String phoneNumber;

    private String pubKeyFlag;

    private String sferrorCode;

    private String uid;

    private String userCN;

    private String userId;

    private String userNameEN;

    private String userNameZH;

    /**
     * User Type
     */
    private String userType;

    private String verifyCode;

    /**
     * Null until setWarning is called, and read back through getWarnint.
     */
    private Warning warning;

    /**
     * Only the fields declared here are read. Under Java serialization rules PxResponseBaseBean is
     * not Serializable, so its no-arg constructor runs instead, and errCode, errMsg and errDetail
     * come back as 0 and null.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
    }

    /**
     * Counterpart of readObject: it writes User's own fields, with Warning's code and message, but
     * not the inherited error fields.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
    }

    public String getAuType() {
        return auType;
    }

    public String getDynamicPublicRsaKey() {
        return dynamicPublicRsaKey;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getIsSFReg() {
        return isSFReg;
    }

    public String getLogin() {
        return login;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLogoutResult() {
        return logoutResult;
    }

    public String getMagUserType() {
        return magUserType;
    }

    public String getMailAddr() {
        return mailAddr;
    }

    public String getMtoken() {
        return mtoken;
    }

    public String getNeedSFReg() {
        return needSFReg;
    }

    /**
     * The nickname is userNameZH, so it is null whenever only userNameEN was set.
     */
    @Override
    public String getNickName() {
        return this.getUserNameZH();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPubKeyFlag() {
        return pubKeyFlag;
    }

    public String getSferrorCode() {
        return sferrorCode;
    }

    public String getUid() {
        return uid;
    }

    public String getUserCN() {
        return userCN;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * The account-facing user name is uid, not loginName or userId; these three fields are set
     * independently.
     */
    @Override
    public String getUserName() {
        return this.getUid();
    }

    public String getUserNameEN() {
        return userNameEN;
    }

    public String getUserNameZH() {
        return userNameZH;
    }

    public String getUserType() {
        return userType;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * Counterpart of setWarning. It returns the stored instance itself, so changes made to it show
     * through this User.
     */
    public Warning getWarnint() {
        return warning;
    }

    /**
     * True only when isSFReg equals "false" ignoring case. "FALSE" gives true, while null, "" and
     * "true" give false. needSFReg is not consulted.
     */
    public boolean needTwoFactor() {
        return "false".equalsIgnoreCase(isSFReg);
    }

    public void setAuType(String auType) {
        this.auType = auType;
    }

    public void setDynamicPublicRsaKey(String dynamicPublicRsaKey) {
        this.dynamicPublicRsaKey = dynamicPublicRsaKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setIsSFReg(String isSFReg) {
        this.isSFReg = isSFReg;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLogoutResult(String logoutResult) {
        this.logoutResult = logoutResult;
    }

    public void setMagUserType(String magUserType) {
        this.magUserType = magUserType;
    }

    public void setMailAddr(String mailAddr) {
        this.mailAddr = mailAddr;
    }

    public void setMtoken(String mtoken) {
        this.mtoken = mtoken;
    }

    public void setNeedSFReg(String needSFReg) {
        this.needSFReg = needSFReg;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPubKeyFlag(String pubKeyFlag) {
        this.pubKeyFlag = pubKeyFlag;
    }

    public void setSferrorCode(String sferrorCode) {
        this.sferrorCode = sferrorCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserCN(String userCN) {
        this.userCN = userCN;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNameEN(String userNameEN) {
        this.userNameEN = userNameEN;
    }

    public void setUserNameZH(String userNameZH) {
        this.userNameZH = userNameZH;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setWarning(Warning warning) {
        this.warning = warning;
    }

    /**
     * Every field declared here except mtoken is printed, in an order unlike the declarations. The
     * inherited errCode, errMsg and errDetail are left out, and warning prints through its own
     * toString or as "null".
     */
    @Override
    public String toString() {
        return "User{"
                + "uid=" + uid
                + ", userCN=" + userCN
                + ", MagUserType=" + magUserType
                + ", userId=" + userId
                + ", userNameEN=" + userNameEN
                + ", userNameZH=" + userNameZH
                + ", userType=" + userType
                + ", loginName=" + loginName
                + ", verifyCode=" + verifyCode
                + ", dynamicPublicRsaKey=" + dynamicPublicRsaKey
                + ", needSFReg=" + needSFReg
                + ", mailAddr=" + mailAddr
                + ", phoneNumber=" + phoneNumber
                + ", sferrorCode=" + sferrorCode
                + ", isSFReg=" + isSFReg
                + ", auType=" + auType
                + ", errorCode=" + errorCode
                + ", errorMessage=" + errorMessage
                + ", employeeNumber=" + employeeNumber
                + ", email=" + email
                + ", com.huawei.cbg.phoenix.login=" + login
                + ", logoutResult=" + logoutResult
                + ", pubKeyFlag=" + pubKeyFlag
                + ", warning=" + warning
                + '}';
    }

    /**
     * Nested warning from the login response; Serializable so it is stored along with its User.
     */
    public static class Warning implements Serializable {
        /**
         * Package-private, so code in this package can set code and message without calling the
         * setters.
         */
        String code;

        String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Produces "code=X, message=Y" without braces. A null part prints as "null": code "E1"
         * with no message gives "code=E1, message=null".
         */
        @Override
        public String toString() {
            return "code=" + code + ", message=" + message;
        }
    }
}
