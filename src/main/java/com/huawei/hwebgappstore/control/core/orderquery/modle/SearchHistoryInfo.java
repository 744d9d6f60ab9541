/*
 * Holds one search history entry: the searched text, its type and its date, all as strings.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import com.huawei.hwebgappstore.model.BaseResponse;

import java.io.Serializable;

/**
 * Search history entry
 */
public class SearchHistoryInfo extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 8299613508624008032L;

    /**
     * search content
     */
    private String searchContent;

    /**
     * search type
     */
    private String searchType;

    /**
     * Date of the search
     */
    private String searchDate;

    /**
     * searchContent and searchType have getter and setter pairs, while searchDate can only be set;
     * no method in this class reads it back.
     */
    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }


}
