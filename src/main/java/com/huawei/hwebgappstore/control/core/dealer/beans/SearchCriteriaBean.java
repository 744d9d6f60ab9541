/*
 * Carries the partner search form's current criteria: free-text address, partner name and ZS
 * number, the BaseDataBean picked for each of several option categories, and a dealer type number.
 * Unset text fields and selections stay null, and toString prints them as "null", nesting each
 * selection's own toString.
 */
package com.huawei.hwebgappstore.control.core.dealer.beans;

import com.huawei.hwebgappstore.model.entity.BaseDomain;

/**
 * 搜索条件
 */
public class SearchCriteriaBean implements BaseDomain {

    /**
     * Fixed serialization id; Java serialization compares it when an instance of this type is read
     * back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 渠道商类型，默认0
     */
    private int dealerType = 0;

    /**
     * 地址
     */
    private String address;
    /**
     * 国家
     */
    private BaseDataBean country;
    /**
     * 合作伙伴名称
     */
    private String partnerName;
    /**
     * 授权级别
     */
    private BaseDataBean authLevel;
    /**
     * 授权产品
     */
    private BaseDataBean authProduct;
    /**
     * CSP级别
     */
    private BaseDataBean cspLevel;
    /**
     * 协议
     */
    private BaseDataBean program;
    /**
     * ZS号
     */
    private String zsNo;

    /**
     * dealerType starts at 0 and has only this setter here; toString is the only place it is read
     * back.
     */
    public void setDealerType(int dealerType) {
        this.dealerType = dealerType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the selected option object itself, so a change to its select flag made elsewhere
     * also shows in these criteria.
     */
    public BaseDataBean getCountry() {
        return country;
    }

    public void setCountry(BaseDataBean country) {
        this.country = country;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public BaseDataBean getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(BaseDataBean authLevel) {
        this.authLevel = authLevel;
    }

    public BaseDataBean getAuthProduct() {
        return authProduct;
    }

    public void setAuthProduct(BaseDataBean authProduct) {
        this.authProduct = authProduct;
    }

    public BaseDataBean getCspLevel() {
        return cspLevel;
    }

    public void setCspLevel(BaseDataBean cspLevel) {
        this.cspLevel = cspLevel;
    }

    public BaseDataBean getProgram() {
        return program;
    }

    public void setProgram(BaseDataBean program) {
        this.program = program;
    }

    public String getZsNo() {
        return zsNo;
    }

    public void setZsNo(String zsNo) {
        this.zsNo = zsNo;
    }

    @Override
    public String toString() {
        return "SearchCriteriaBean{" +
                "dealerType=" + dealerType +
                ", address='" + address + '\'' +
                ", country=" + country +
                ", partnerName='" + partnerName + '\'' +
                ", authLevel=" + authLevel +
                ", authProduct=" + authProduct +
                ", cspLevel=" + cspLevel +
                ", program=" + program +
                ", zsNo='" + zsNo + '\'' +
                '}';
    }
}
