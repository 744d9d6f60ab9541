/*
 * Plain mutable bean for the result part of an app version check, nested in WeLinkAppVersion.
 * Every field is a String with a getter and setter, so numeric-looking values stay as text and any
 * parsing or comparison is left to callers; unset fields stay null.
 */
package com.huawei.cbg.phoenix.update.wk.bean;

public class WeLinkAppVersionResult {

    private String status;

    private String isTip;

    private String tipZH;

    private String tipEN;

    private String updateUrl;

    private String size;

    private String newVer;

    private String newVerName;

    private String md5;

    public WeLinkAppVersionResult() {
        super();
    }

    /**
     * isTip is held as a String, not a boolean, so callers must compare its text themselves.
     */
    public String getIsTip() {
        return isTip;
    }

    public String getMd5() {
        return md5;
    }

    public String getNewVer() {
        return newVer;
    }

    public String getNewVerName() {
        return newVerName;
    }

    /**
     * The size is returned as the raw string; nothing here parses or validates it.
     */
    public String getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public String getTipEN() {
        return tipEN;
    }

    public String getTipZH() {
        return tipZH;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setIsTip(String isTip) {
        this.isTip = isTip;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
    }

    public void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTipEN(String tipEN) {
        this.tipEN = tipEN;
    }

    public void setTipZH(String tipZH) {
        this.tipZH = tipZH;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    @Override
    public String toString() {
        // Lists all nine fields in declaration order, with null fields shown as the text null,
        // which makes it usable for logging a whole result.
        return "{status=" + status + ", isTip=" + isTip + ", tipZH=" + tipZH + ", tipEN=" + tipEN
                + ", updateUrl=" + updateUrl + ", size=" + size + ", newVer=" + newVer
                + ", newVerName=" + newVerName + ", md5=" + md5 + "}";
    }

}
