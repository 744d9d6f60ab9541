/*
 * Holds five string values named for a privacy version, a creation date, an operation date, a URL
 * and an operation type. Each starts as an empty string rather than null, and the accessors store
 * and return values unchanged.
 */
package com.huawei.hwebgappstore.model.entity.setting;

public class PrivacyInfoEntity {
    /**
     * Because of these initialisers, a fresh instance returns empty strings, not null, from every
     * getter until a setter stores something else.
     */
    private String pricacyVersion = "";
    private String createDate = "";
    private String operateDate = "";
    private String url = "";
    private String operateType = "";

    public String getPricacyVersion() {
        return pricacyVersion;
    }

    /**
     * Setters accept null and store it as given, which replaces the empty-string default.
     */
    public void setPricacyVersion(String pricacyVersion) {
        this.pricacyVersion = pricacyVersion;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an empty field shows as ''.
        return "PrivacyInfoEntity{" + "pricacyVersion='" + pricacyVersion + '\'' + ", " + "createDate=" +
                "'" + createDate + '\'' + ", " + "operateDate='" + operateDate + '\'' + ", " + "url=" +
                "'" + url + '\'' + ", " + "operateType='" + operateType + '\'' + '}';
    }
}
