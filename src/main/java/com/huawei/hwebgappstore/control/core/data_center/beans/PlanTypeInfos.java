/*
 * Holds a catalogue id, a plan type and the list of SearchTypeBean plan options, using plain
 * getters and setters. No value is checked, and the list is kept by reference.
 */
package com.huawei.hwebgappstore.control.core.data_center.beans;

import com.huawei.hwebgappstore.control.core.datacenter.beans.SearchTypeBean;

import java.util.List;

public class PlanTypeInfos {
    private List<SearchTypeBean> planTypes;
    private String catalogueId;
    private String planType;

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public List<SearchTypeBean> getPlanTypes() {
        return planTypes;
    }

    public void setPlanTypes(List<SearchTypeBean> planTypes) {
        this.planTypes = planTypes;
    }
}
