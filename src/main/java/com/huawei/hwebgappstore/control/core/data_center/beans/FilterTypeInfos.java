/*
 * Holds a catalogue id, a filter type and that filter's list of SearchTypeBean options, set and
 * read through plain getters and setters. No value is checked, and the list is stored and returned
 * as passed.
 */
package com.huawei.hwebgappstore.control.core.data_center.beans;

import com.huawei.hwebgappstore.control.core.datacenter.beans.SearchTypeBean;

import java.util.List;

public class FilterTypeInfos {
    private String catalogueId;
    private String filterType;
    private List<SearchTypeBean> typeInfos;

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public List<SearchTypeBean> getTypeInfos() {
        return typeInfos;
    }

    public void setTypeInfos(List<SearchTypeBean> typeInfos) {
        this.typeInfos = typeInfos;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}
