/*
 * Mutable bean describing one plugin's version-check result: identifying fields, update details
 * and status values. It holds no logic beyond getters, setters and toString. Every field except
 * version_status is a String that starts as null, while version_status starts at 0.
 */
package com.huawei.cbg.phoenix.update.wk.bean;

public class WeLinkPluginVersionResult {
    private String status;

    /**
     * The only numeric field; an unset value reads as 0, which a caller cannot tell apart from an
     * explicit 0.
     */
    private int version_status;

    private String pkgName;

    private String aliasName;

    private String nameZH;

    private String nameEN;

    private String icon;

    private String pluginType;

    private String updateType;

    /**
     * tipEN and tipZH are independent strings; nothing here falls back from one to the other when
     * one is missing.
     */
    private String tipEN;

    private String tipZH;

    private String updateUrl;

    private String md5;

    /**
     * size, newVer and newVerName are kept as text, so any numeric comparison of versions or sizes
     * must parse them first.
     */
    private String size;

    private String newVer;

    private String newVerName;

    public WeLinkPluginVersionResult() {
        super();
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getIcon() {
        return icon;
    }

    public String getMd5() {
        return md5;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameZH() {
        return nameZH;
    }

    public String getNewVer() {
        return newVer;
    }

    public String getNewVerName() {
        return newVerName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPluginType() {
        return pluginType;
    }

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

    public String getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getVersion_status() {
        return version_status;
    }

    /**
     * Setters store the value as given, with no check, so null or empty strings pass through
     * unchanged.
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameZH(String nameZH) {
        this.nameZH = nameZH;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
    }

    public void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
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

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersion_status(int version_status) {
        this.version_status = version_status;
    }

    @Override
    public String toString() {
        // Prints all sixteen fields in declaration order; null fields appear as the text null.
        return "{status=" + status + ", version_status=" + version_status + ", pkgName=" + pkgName
                + ", aliasName=" + aliasName + ", nameZH=" + nameZH + ", nameEN=" + nameEN
                + ", icon=" + icon + ", pluginType=" + pluginType + ", updateType=" + updateType
                + ", tipEN=" + tipEN + ", tipZH=" + tipZH + ", updateUrl=" + updateUrl + ", md5="
                + md5 + ", size=" + size + ", newVer=" + newVer + ", newVerName=" + newVerName
                + "}";
    }

}
