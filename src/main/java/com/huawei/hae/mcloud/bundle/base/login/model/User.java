/*
 * Holds the user record a login returns: its token, error details and profile fields. Some fields
 * only have getters and others only have setters, so the class is filled partly by field reading,
 * such as Gson's, and partly by the setters.
 */
package com.huawei.hae.mcloud.bundle.base.login.model;

/**
 * The logged-in user as the login services return it (read with Gson) and as the storages keep it.
 * login is "successed" for a successful login; errorCode and errorMessage tell why one failed.
 */
public class User {

    /**
     * login, loginName and mtoken have no setter, so a User made with new and the setters here
     * leaves them null.
     */
    private String login;
    private String loginName;
    private String mtoken;
    private int errorCode;
    private String errorMessage;
    private String dynamicPublicRsaKey;
    private String uid;
    private String userType;
    private String magUserType;
    private String email;
    private String employeeNumber;
    private String userCN;
    private String userNameEN;
    private String userNameZH;

    public String getLogin() {
        return login;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMtoken() {
        return mtoken;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * errorCode is the only error field with a setter; errorMessage keeps whatever was read in.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDynamicPublicRsaKey() {
        return dynamicPublicRsaKey;
    }

    /**
     * uid, magUserType, email, employeeNumber and the three name fields can be written through
     * this class, but it gives no way to read them back.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setMagUserType(String magUserType) {
        this.magUserType = magUserType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setUserCN(String userCN) {
        this.userCN = userCN;
    }

    public void setUserNameEN(String userNameEN) {
        this.userNameEN = userNameEN;
    }

    public void setUserNameZH(String userNameZH) {
        this.userNameZH = userNameZH;
    }
}
