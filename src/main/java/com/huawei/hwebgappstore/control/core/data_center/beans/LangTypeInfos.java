/*
 * Pairs a language type with its list of SearchTypeBean languages, as a plain mutable holder that
 * stores and returns the list as passed.
 */
package com.huawei.hwebgappstore.control.core.data_center.beans;

import com.huawei.hwebgappstore.control.core.datacenter.beans.SearchTypeBean;

import java.util.List;

public class LangTypeInfos {
    private String langType;
    private List<SearchTypeBean> languages;

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public List<SearchTypeBean> getLanguages() {
        return languages;
    }

    public void setLanguages(List<SearchTypeBean> languages) {
        this.languages = languages;
    }
}
