/*
 * Holds the signed-in user's fields, which are filled through setters. Only account, country, role
 * code and role type can be read back, and isChinese is derived from country.
 */
package com.huawei.echannel.utils.login;

/**
 * The signed-in partner user as the user services describe it. Role type 1 is a reseller, any
 * other value a distributor.
 */
public class EpUserInfo {
    private String account;
    private String userName;
    private String country;
    private String roleCode;
    /**
     * Defaults to 0 until set, which by the rule above counts as a distributor.
     */
    private int roleType;
    private String partnerName;
    private String partnerType;
    private String imgPath;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Users located in China get Chinese names.
     */
    public boolean isChinese() {
        // Compares the country without regard to case against both the code and the full name, so
        // "cn" and "CHINA" give true and "Chn" gives false. A null country gives false, because
        // calling equalsIgnoreCase on a literal accepts null.
        return "CN".equalsIgnoreCase(country) || "China".equalsIgnoreCase(country);
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
