/*
 * Holds the summary of one contract as text: names and numbers, statuses, customer and reseller
 * data, exception code and text, coordinators, dates and audit fields, and is Serializable. Unlike
 * OrderDetailInfo, nearly every field starts as an empty string, so getters return "" rather than
 * null for values never set. resellerCIS is the exception and reads null. Only name,
 * agreementNumber, interest and w3Account have setters here.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import java.io.Serializable;

/**
 * 仅仅是合同信息
 */

public class OrderInfo implements Serializable {

    private static final long serialVersionUID = -2014553152518230197L;

    /**
     * The empty-string default means an unset name prints and compares as "", but setName can
     * still store null.
     */
    private String name = "";

    private String rowIdx = "";
    /**
     * 协议编号
     */
    private String agreementNumber = "";
    /**
     * 签订日期
     */
    private String signDate = "";
    /**
     * 华为编码
     */
    private String customerPONo = "";
    /**
     * 订单状态
     */
    private String poStatus = "";
    /**
     * 合同状态的名字
     */
    private String poStatusName = "";

    /**
     * 合同订单系统中文名字
     */
    private String poStatusNameCN = "";

    /**
     * 合同订单系统英文名字
     */
    private String poStatusNameEN = "";

    /**
     * The only field without an initializer, so getResellerCIS returns null when no value was
     * assigned and callers must check for it.
     */
    private String resellerCIS;
    /**
     * 客户名字
     */
    private String customerName = "";

    /**
     * 提交日期
     */
    private String submitDate = "";

    /**
     * 是否有物流信息
     */
    private String hasLogisticsInfo = "";
    /**
     * 异常编号
     */
    private String exceptionCode = "";
    /**
     * 异常描述
     */
    private String exceptionDesc = "";

    private String interest = "";

    /**
     * 创建者
     */
    private String createdBy = "";

    private String creationDate = "";

    private String creationUserCN = "";

    private String lastUpdatedBy = "";

    /**
     * 最后更新日期
     */
    private String lastUpdateDate = "";

    private String lastUpdateUserCN = "";

    /**
     * 存储多个备选合同协调员
     */
    private String reserveContractCoordinator = "";
    /**
     * 合同协调员
     */
    private String contractCoordinator = "";
    /**
     * 华为账号
     */
    private String w3Account = "";

    /**
     * 国家
     */
    private String country = "";

    /**
     * 角色类型 reseller 挂靠 客户
     */
    private String roleCode = "";

    /**
     * Defaults to N, the same starting value as the matching field in OrderDetailInfo.
     */
    private String commerceShipContFlag = "N";

    private String etaTime = "";

    private String resellerName = "";

    private String evaluate_flag = "";

    private String podSignDate = "";

    private String costomerCode = "";

    private String contractName = "";

    private String hwContractNO = "";

    public String getResellerCIS() {
        return resellerCIS;
    }

    public String getPodSignDate() {
        return podSignDate;
    }

    public String getCostomerCode() {
        return costomerCode;
    }

    public String getResellerName() {
        return resellerName;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Replaces w3Account without any check, so a null argument overwrites the empty-string
     * default.
     */
    public void setW3Account(String w3Account) {
        this.w3Account = w3Account;
    }

    public String getW3Account() {
        return w3Account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAgreementNumber(String agreementNumber) {
        this.agreementNumber = agreementNumber;
    }

    public String getAgreementNumber() {
        return agreementNumber;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getPoStatus() {
        return poStatus;
    }

    public String getCustomerPONo() {
        return customerPONo;
    }

    public String getPoStatusName() {
        return poStatusName;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * The exception code and description start empty, so these getters read "" when nothing was
     * ever set.
     */
    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionDesc() {
        return exceptionDesc;
    }

    /**
     * Accepts any value, including null, and replaces the empty default.
     */
    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getInterest() {
        return interest;
    }

    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Returns "" when etaTime was never set, because of the field default.
     */
    public String getEtaTime() {
        return etaTime;
    }

}
