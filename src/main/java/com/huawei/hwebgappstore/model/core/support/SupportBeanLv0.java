/*
 * Holds one top-level support menu entry as strings, with its next-level entries in a list of
 * SupportBeanLv1. Only title and childList can be read back; the other fields are write-only and
 * show up only in toString.
 */
package com.huawei.hwebgappstore.model.core.support;

import java.util.List;

public class SupportBeanLv0 {
    /**
     * String fields start empty, so getTitle and toString never show null for a field that was
     * never set. childList has no default and stays null until setChildList runs.
     */
    private String recordId = "";
    private String parentId = "";
    private String title = "";
    private String functionType = "";
    private String language = "";
    private String leaf = "";
    private String isMain = "";
    private String isShow = "";
    private List<SupportBeanLv1> childList; // 下一级的数据

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public List<SupportBeanLv1> getChildList() {
        return childList;
    }

    /**
     * The caller's list is stored as given, not copied, so later changes to it show through
     * getChildList.
     */
    public void setChildList(List<SupportBeanLv1> childList) {
        this.childList = childList;
    }


    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }


    /**
     * childList is printed through the list's own toString, which for standard Java lists calls
     * each SupportBeanLv1's toString.
     */
    @Override
    public String toString() {
        return "SupportBeanLv0 [recordId=" + recordId + ", parentId=" + parentId + ", title=" + title + ", functionType="
                + functionType + ", language=" + language + ", leaf=" + leaf + ", isMain="
                + isMain + ", isShow=" + isShow + ", childList=" + childList + "]";
    }


}
