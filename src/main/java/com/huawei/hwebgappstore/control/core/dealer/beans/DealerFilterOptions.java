/*
 * Holds the option lists behind the partner map filter menu, one BaseDataBean list per filter
 * category; DealerDataListener.onFilterOptionsLoaded hands over a filled instance. Every list
 * starts as an empty ArrayList, so a fresh instance never returns null from a getter; only passing
 * null to a setter changes that. The initial capacity of 15 only presizes storage: each list
 * starts with size 0 and grows past 15 as items are added.
 */
package com.huawei.hwebgappstore.control.core.dealer.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作伙伴地图筛选菜单
 */
public class DealerFilterOptions {

    /**
     * 国家
     */
    private List<BaseDataBean> countryList = new ArrayList<>(15);
    /**
     * 授权级别
     */
    private List<BaseDataBean> authLevelList = new ArrayList<>(15);
    /**
     * 企业级别CSP企业级别
     */
    private List<BaseDataBean> cspLevelList = new ArrayList<>(15);
    /**
     * 授权产品
     */
    private List<BaseDataBean> authProductList = new ArrayList<>(15);
    /**
     * 协议
     */
    private List<BaseDataBean> programList = new ArrayList<>(15);
    /**
     * 合作伙伴类型
     */
    private List<BaseDataBean> partnerTypeList = new ArrayList<>(15);
    /**
     * 渠道商类型
     */
    private List<BaseDataBean> dealerTypeList = new ArrayList<>(15);
    /**
     * 区域
     */
    private List<BaseDataBean> regionList = new ArrayList<>(15);
    /**
     * 州省
     */
    private List<BaseDataBean> stateList = new ArrayList<>(15);
    /**
     * 语言
     */
    private List<BaseDataBean> languageList = new ArrayList<>(15);

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the returned list
     * changes what this options object holds.
     */
    public List<BaseDataBean> getCountryList() {
        return countryList;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes to that list show up here, and
     * passing null makes getCountryList return null.
     */
    public void setCountryList(List<BaseDataBean> countryList) {
        this.countryList = countryList;
    }

    /**
     * The same rules hold for every getter and setter pair below: getters hand out the stored
     * list, and setters replace it without copying.
     */
    public List<BaseDataBean> getAuthLevelList() {
        return authLevelList;
    }

    public void setAuthLevelList(List<BaseDataBean> authLevelList) {
        this.authLevelList = authLevelList;
    }

    public List<BaseDataBean> getCspLevelList() {
        return cspLevelList;
    }

    public void setCspLevelList(List<BaseDataBean> cspLevelList) {
        this.cspLevelList = cspLevelList;
    }

    public List<BaseDataBean> getAuthProductList() {
        return authProductList;
    }

    public void setAuthProductList(List<BaseDataBean> authProductList) {
        this.authProductList = authProductList;
    }

    public List<BaseDataBean> getProgramList() {
        return programList;
    }

    public void setProgramList(List<BaseDataBean> programList) {
        this.programList = programList;
    }

    public List<BaseDataBean> getPartnerTypeList() {
        return partnerTypeList;
    }

    public void setPartnerTypeList(List<BaseDataBean> partnerTypeList) {
        this.partnerTypeList = partnerTypeList;
    }

    public List<BaseDataBean> getDealerTypeList() {
        return dealerTypeList;
    }

    public void setDealerTypeList(List<BaseDataBean> dealerTypeList) {
        this.dealerTypeList = dealerTypeList;
    }

    public List<BaseDataBean> getRegionList() {
        return regionList;
    }

    public void setRegionList(List<BaseDataBean> regionList) {
        this.regionList = regionList;
    }

    public List<BaseDataBean> getStateList() {
        return stateList;
    }

    public void setStateList(List<BaseDataBean> stateList) {
        this.stateList = stateList;
    }

    public List<BaseDataBean> getLanguageList() {
        return languageList;
    }

    public void setLanguageList(List<BaseDataBean> languageList) {
        this.languageList = languageList;
    }

}
