/*
 * Holds one search-category entry: a single string, a Chinese name, an index and a head string,
 * all kept as text with no checks.
 */
package com.huawei.hwebgappstore.model.core.search;

/**
 * 搜索回车查询的分类
 */
public class SortGroupData {
    /**
     * Fields start as empty strings, so getters return an empty string rather than null until a
     * setter stores null.
     */
    private String singleStr= "";
    private String chinaName = "";
    private String index = "";
    private String headStr = "";

    public String getHeadStr() {
        return headStr;
    }

    public void setHeadStr(String headStr) {
        this.headStr = headStr;
    }

    public void setChinaName(String chinaName) {
        this.chinaName = chinaName;
    }

    public String getChinaName() {
        return chinaName;
    }

    public void setSingleStr(String singleStr) {
        this.singleStr = singleStr;
    }

    public String getSingleStr() {
        return singleStr;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
