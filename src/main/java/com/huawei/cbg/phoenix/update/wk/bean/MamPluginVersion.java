package com.huawei.cbg.phoenix.update.wk.bean;

/**
 * Same fields as MamAppVersion, but kept as a separate type for plugin entries; changes made to
 * one are not carried over to the other.
 */
public class MamPluginVersion {
    private String bundleId;

    private String status;

    private String versionInfoZh;

    /**
     * The underscore name is part of the accessor names too, so renaming it changes what a
     * reflection-based mapper binds to.
     */
    private int version_status;

    private String versionInfoEn;

    private String updateInfoZh;

    private String updateInfoEn;

    private String downloadUrl;

    /**
     * po create method
     */
    public MamPluginVersion() {
        super();
    }

    /**
     * @return the bundleId
     */
    public String getBundleId() {
        return bundleId;
    }

    /**
     * @return the downloadUrl
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the updateInfoEn
     */
    public String getUpdateInfoEn() {
        return updateInfoEn;
    }

    /**
     * @return the updateInfoZh
     */
    public String getUpdateInfoZh() {
        return updateInfoZh;
    }

    /**
     * @return the versionInfoEn
     */
    public String getVersionInfoEn() {
        return versionInfoEn;
    }

    /**
     * @return the versionInfoZh
     */
    public String getVersionInfoZh() {
        return versionInfoZh;
    }

    /**
     * @return the version_status
     */
    public int getVersion_status() {
        return version_status;
    }

    /**
     * @param bundleId
     *            the bundleId to set
     */
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * @param downloadUrl
     *            the downloadUrl to set
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param updateInfoEn
     *            the updateInfoEn to set
     */
    public void setUpdateInfoEn(String updateInfoEn) {
        this.updateInfoEn = updateInfoEn;
    }

    /**
     * @param updateInfoZh
     *            the updateInfoZh to set
     */
    public void setUpdateInfoZh(String updateInfoZh) {
        this.updateInfoZh = updateInfoZh;
    }

    /**
     * @param versionInfoEn
     *            the versionInfoEn to set
     */
    public void setVersionInfoEn(String versionInfoEn) {
        this.versionInfoEn = versionInfoEn;
    }

    /**
     * @param versionInfoZh
     *            the versionInfoZh to set
     */
    public void setVersionInfoZh(String versionInfoZh) {
        this.versionInfoZh = versionInfoZh;
    }

    /**
     * @param version_status
     *            the version_status to set
     */
    public void setVersion_status(int version_status) {
        this.version_status = version_status;
    }

    /**
     * Field order here differs from MamAppVersion, and the label downLoadUrl does not match the
     * field name downloadUrl.
     */
    @Override
    public String toString() {
        return "{bundleId=" + bundleId + ", status=" + status + ", versionInfoZh=" + versionInfoZh
                + ", version_status=" + version_status + ", versionInfoEn=" + versionInfoEn
                + ", updateInfoZh=" + updateInfoZh + ", updateInfoEn=" + updateInfoEn
                + ", downLoadUrl=" + downloadUrl + "}";
    }

}
