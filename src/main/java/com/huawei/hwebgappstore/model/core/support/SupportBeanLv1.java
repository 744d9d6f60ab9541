/*
 * Holds one second-level support menu entry as plain strings, set one at a time and grouped under
 * a SupportBeanLv0. functionCode, localImgUrl, title and extraInfo have getters; the other fields
 * are only written and show up only in toString.
 */
package com.huawei.hwebgappstore.model.core.support;

public class SupportBeanLv1{
    /**
     * Every field starts as an empty string, so a getter returns empty text, never null, until its
     * setter is called.
     */
    private String functionCode = "";
    private String functionType = "";
    private String isMain = ""; 
    private String isShow = "";
    private String language = "";
    private String leaf = "";
    private String localImgUrl = "";
    private String parentId = "";
    private String recordId = "";
    private String title = "";
    private String extraInfo = "";

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }



    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }




    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }


    public String getLocalImgUrl() {
        return localImgUrl;
    }

    /**
     * The value is stored as given; nothing checks that it points at an existing image.
     */
    public void setLocalImgUrl(String localImgUrl) {
		this.localImgUrl= localImgUrl;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Builds one line of text from the fields for logging, in the same bracketed style as
     * SupportBeanLv0.
     */
    @Override
    public String toString() {
        return "SupportBeanLv1 [" +
                "functionCode=" + functionCode +
                ", functionType=" + functionType +
                ", isMain=" + isMain +
                ", functionType=" + functionType + 
                ", isShow=" + isShow + 
                ", language=" + language + 
                ", leaf=" + leaf + 
                ", localImgUrl=" + localImgUrl +
                ", parentId=" + parentId +
                ", recordId=" + recordId + 
                ", title=" + title + "]";
    }
}
