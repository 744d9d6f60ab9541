/*
 * Holds one function-list entry as loose fields with no checks. The parent id tells a section from
 * a function. For a function, the type tells which kind of target it opens.
 */
package com.huawei.hwebgappstore.model.entity;

/**
 * One entry of the partner function list (public/functionList): a section title when parentId is
 * 0, else a function that opens a native screen (functionType 0), a web page (1) or a download (2).
 */
public class CooperativePartnerBean {

    /**
     * Numeric code of the function. As a plain int it reads 0 when the entry carries no code.
     */
    private int functionCode;

    /**
     * Expected to be 0, 1 or 2. Any other number is stored as it is. An unset field reads 0, which
     * is the native-screen case.
     */
    private int functionType;

    private String isMain;

    /**
     * Kept as text rather than a boolean. The getter returns whatever string was set, and null
     * before that.
     */
    private String isShow;

    private int language;

    private int leaf;

    /**
     * 0 marks a section title. Because an int defaults to 0, an entry whose parent id was never
     * set also reads as a section.
     */
    private int parentId;

    private int recordId;

    private String title;

    private String webUrl;

    private String description;

    public int getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(int functionCode) {
        this.functionCode = functionCode;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setLeaf(int leaf) {
        this.leaf = leaf;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
