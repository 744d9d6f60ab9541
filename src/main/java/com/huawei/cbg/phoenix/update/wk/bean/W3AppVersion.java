package com.huawei.cbg.phoenix.update.wk.bean;

/**
 * Bean for an app version response; most values, including fileSize and latestVersionCode, are
 * kept as strings, so any numeric use needs parsing by the caller.
 */
public class W3AppVersion {

    private String latestVersion;

    /**
     * Separate from md5; nothing in this class links or compares the two hashes.
     */
    private String clientMD5;

    private String valid;

    private String version;

    private String fileSize;

    private String latestVerContent;

    private String md5;

    private int version_status;

    /**
     * An int, unlike the string latestVersion and latestVersionCode, so it defaults to 0 when no
     * value is set.
     */
    private int msLatestVersion;

    private String latestVersionCode;

    private String status;

    private String updateUrl;

    /**
     * po create method
     */
    public W3AppVersion() {
        super();
    }

    /**
     * @return the clientMD5
     */
    public String getClientMD5() {
        return clientMD5;
    }

    /**
     * @return the fileSize
     */
    public String getFileSize() {
        return fileSize;
    }

    /**
     * @return the latestVerContent
     */
    public String getLatestVerContent() {
        return latestVerContent;
    }

    /**
     * @return the latestVersion
     */
    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * @return the latestVersionCode
     */
    public String getLatestVersionCode() {
        return latestVersionCode;
    }

    /**
     * @return the md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * @return the msLatestVersion
     */
    public int getMsLatestVersion() {
        return msLatestVersion;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the updateUrl
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * @return the valid
     */
    public String getValid() {
        return valid;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return the version_status
     */
    public int getVersion_status() {
        return version_status;
    }

    /**
     * @param clientMD5
     *            the clientMD5 to set
     */
    public void setClientMD5(String clientMD5) {
        this.clientMD5 = clientMD5;
    }

    /**
     * @param fileSize
     *            the fileSize to set
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @param latestVerContent
     *            the latestVerContent to set
     */
    public void setLatestVerContent(String latestVerContent) {
        this.latestVerContent = latestVerContent;
    }

    /**
     * @param latestVersion
     *            the latestVersion to set
     */
    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * @param latestVersionCode
     *            the latestVersionCode to set
     */
    public void setLatestVersionCode(String latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    /**
     * @param md5
     *            the md5 to set
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * @param msLatestVersion
     *            the msLatestVersion to set
     */
    public void setMsLatestVersion(int msLatestVersion) {
        this.msLatestVersion = msLatestVersion;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param updateUrl
     *            the updateUrl to set
     */
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /**
     * @param valid
     *            the valid to set
     */
    public void setValid(String valid) {
        this.valid = valid;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @param version_status
     *            the version_status to set
     */
    public void setVersion_status(int version_status) {
        this.version_status = version_status;
    }

    /**
     * Labels do not all match field names: Versoin, LatestVerContent and MS_LATEST_VERSION appear
     * in the text, so searching logs by field name can miss them.
     */
    @Override
    public String toString() {
        return "{latestVersion=" + latestVersion + ", clientMD5=" + clientMD5 + ", valid=" + valid
                + ", Versoin=" + version + ", fileSize=" + fileSize + ", LatestVerContent="
                + latestVerContent + ", md5=" + md5 + ", version_status=" + version_status
                + ", MS_LATEST_VERSION=" + msLatestVersion + ", latestVersionCode="
                + latestVersionCode + ", status=" + status + ", updateUrl=" + updateUrl + "}";
    }

}
