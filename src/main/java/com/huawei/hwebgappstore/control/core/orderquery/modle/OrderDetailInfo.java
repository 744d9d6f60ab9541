/*
 * Holds the detail of one contract or order as text fields: numbers, statuses in plain, CN and EN
 * forms, product line, payment and invoice states, batch data, coordinators, dates and audit
 * fields. An instance can hold child orders of the same type in detailList, forming a tree in
 * which each node is filled the same way. Most fields are private with only getters, and setters
 * exist just for interest, resllerContactPhone and detailList. getDnno is the one getter that
 * turns null into an empty string; every other getter returns its field as it is.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 合同详情
 */
public class OrderDetailInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization of this class compatible as long as fields
     * change in compatible ways.
     */
    private static final long serialVersionUID = -5847361097397750214L;

    private String contractName;

    private String hwContractNO;

    private String contractId;

    private String quoteNo;

    private String shipmentBatchNO;

    private String status;

    private String returnTotal;

    /**
     * 合同的类型，例如:Normal，SOHO
     */
    private String type;

    /**
     * shipmentBatchGather and shipmentBatchNO are separate text fields, each read back unchanged
     * by its own getter.
     */
    private String shipmentBatchGather;

    private String contractNumber;

    /**
     * pod签收日期
     */
    private String podSignDate;

    /**
     * 华为编码
     */
    private String customerPONo;

    /**
     * 订单状态
     */
    private String poStatusText;

    /**
     * 订单系统里面的名字
     */
    private String poStatusName;

    /**
     * 中文订单状态
     */
    private String poStatusNameCN;

    /**
     * 英文订单状态
     */
    private String poStatusNameEN;

    private String netAmount;

    /**
     * 币种
     */
    private String currency;

    /**
     * signDate and singDate are separate fields with their own getters, getSignDate and
     * getSingDate. Neither is derived from the other, so each must be filled on its own.
     */
    private String signDate;

    private String productLineName;

    private String productLineNameCN;

    private String productLineNameEN;

    private String productLineId;

    private String interest;

    private String invoiceStatusNameEn;

    /**
     * 付款状态
     */
    private String paymentStatusName;

    /**
     * 付款状态中文
     */
    private String paymentStatusNameCN;

    /**
     * 付款状态英文
     */
    private String paymentStatusNameEN;

    private String shortFlag;

    private String operatedByName;

    /**
     * 完成订单数量
     */
    private String completedShipment;

    /**
     * 到货批次
     */
    private String arrivalBatchesCount;

    /**
     * 开票状态名字
     */
    private String invoiceStatusName;

    /**
     * 开票状态中文名字
     */
    private String invoiceStatusNameCN;

    private String createdAccount;

    private String createdBy;

    private String lastUpdateUserCN;

    private String resellerContactName;

    private String creationDate;

    private String creationUserCN;

    private String lastUpdatedBy;

    private String lastUpdateDate;

    /**
     * 经销商的联系电话
     */
    private String resllerContactPhone;

    private String batchNo;

    /**
     * 批次状态。例:Acceptance, Internal Supply等
     */
    private String batchStatus;

    /**
     * 批次状态名字，例:受理，待内部供货。
     */
    private String batchStatusName;

    /**
     * 客户代码
     */
    private String customerCode;

    private String contractCoordinator;

    /**
     * 后备合同协调员
     */
    private String reserveContractCoordinator;

    private String customerName;

    private String poStatus;

    private String signAmount;

    private String w3Account;

    private String country;

    /**
     * Defaults to N, so an instance that never receives this flag reports N from
     * getCommerceShipContFlag instead of null. It is the only instance field here with a starting
     * value.
     */
    private String commerceShipContFlag = "N";

    private String etaTime;

    private String submitDate;

    private String publishDate;

    private String acceptDate;

    private String singDate;

    private String makeupFlag;

    /**
     * 子订单列表
     */
    private List<OrderDetailInfo> detailList;

    /**
     * Returns an empty string when dnno is null, so callers can concatenate or compare the result
     * without a null check. For example, an unset dnno yields "" while a stored value comes back
     * unchanged.
     */
    public String getDnno() {
        if (dnno == null) {
            return "";
        } else {
            return dnno;
        }
    }

    /**
     * Declared after its getter, which Java allows; the field starts null and the getter hides
     * that.
     */
    private String dnno;

    /**
     * Explicit no-argument constructor that only calls Object's constructor. Every field except
     * commerceShipContFlag starts null, including detailList.
     */
    public OrderDetailInfo() {
        super();
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getShipmentBatchGather() {
        return shipmentBatchGather;
    }

    public String getPodSignDate() {
        return podSignDate;
    }

    public String getShipmentBatchNO() {
        return shipmentBatchNO;
    }

    public String getCountry() {
        return country;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public String getCustomerPONo() {
        return customerPONo;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getAcceptDate() {
        return acceptDate;
    }

    public String getSingDate() {
        return singDate;
    }

    public String getMakeupFlag() {
        return makeupFlag;
    }

    public String getW3Account() {
        return w3Account;
    }

    public String getContractName() {
        return contractName;
    }

    public String getHwContractNO() {
        return hwContractNO;
    }

    public String getContractId() {
        return contractId;
    }

    public String getQuoteNo() {
        return quoteNo;
    }

    public String getPoStatusName() {
        return poStatusName;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getProductLineName() {
        return productLineName;
    }

    public String getInterest() {
        return interest;
    }

    /**
     * Replaces interest without any check; null is accepted and is then printed as null by
     * toString.
     */
    public void setInterest(String interest) {
        this.interest = interest;
    }

    /**
     * Returns the count as text, so parse it before arithmetic and expect null when it was never
     * set.
     */
    public String getCompletedShipment() {
        return completedShipment;
    }

    public String getArrivalBatchesCount() {
        return arrivalBatchesCount;
    }

    /**
     * Returns only the plain invoice status name; invoiceStatusNameCN and invoiceStatusNameEn have
     * no getters here.
     */
    public String getInvoiceStatusName() {
        return invoiceStatusName;
    }

    public String getPaymentStatusName() {
        return paymentStatusName;
    }

    public String getShortFlag() {
        return shortFlag;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getResllerContactPhone() {
        return resllerContactPhone;
    }

    /**
     * Stores the given phone text unchanged, including null.
     */
    public void setResllerContactPhone(String resllerContactPhone) {
        this.resllerContactPhone = resllerContactPhone;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getBatchStatus() {
        return batchStatus;
    }

    /**
     * Returns the name field only; getBatchStatus reads a separate field, and neither is derived
     * from the other.
     */
    public String getBatchStatusName() {
        return batchStatusName;
    }

    public String getContractCoordinator() {
        return contractCoordinator;
    }

    public String getReserveContractCoordinator() {
        return reserveContractCoordinator;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * getPoStatus and getPoStatusName read two different fields. The CN and EN variants of the
     * name are only reachable through toString.
     */
    public String getPoStatus() {
        return poStatus;
    }

    /**
     * Returns the list object itself, not a copy, so changes a caller makes to it change this
     * order. It is null unless set.
     */
    public List<OrderDetailInfo> getDetailList() {
        return detailList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getDetailList
     * and toString. Passing null removes the children.
     */
    public void setDetailList(List<OrderDetailInfo> detailList) {
        this.detailList = detailList;
    }

    public String getCommerceShipContFlag() {
        return commerceShipContFlag;
    }

    public String getEtaTime() {
        return etaTime;
    }

    /**
     * Writes the fields from contractName to makeupFlag in declared order as name='value'.
     * detailList is printed through List.toString, which calls toString on every child, so a deep
     * tree gives long text. The list must not contain this order or one of its ancestors, or the
     * recursion never ends.
     */
    @Override
    public String toString() {
        return "{" +
                "contractName='" + contractName + '\'' +
                ", hwContractNO='" + hwContractNO + '\'' +
                ", contractId='" + contractId + '\'' +
                ", quoteNo='" + quoteNo + '\'' +
                ", shipmentBatchNO='" + shipmentBatchNO + '\'' +
                ", status='" + status + '\'' +
                ", returnTotal='" + returnTotal + '\'' +
                ", type='" + type + '\'' +
                ", shipmentBatchGather='" + shipmentBatchGather + '\'' +
                ", contractNumber='" + contractNumber + '\'' +
                ", podSignDate='" + podSignDate + '\'' +
                ", customerPONo='" + customerPONo + '\'' +
                ", poStatusText='" + poStatusText + '\'' +
                ", poStatusName='" + poStatusName + '\'' +
                ", poStatusNameCN='" + poStatusNameCN + '\'' +
                ", poStatusNameEN='" + poStatusNameEN + '\'' +
                ", netAmount='" + netAmount + '\'' +
                ", currency='" + currency + '\'' +
                ", signDate='" + signDate + '\'' +
                ", productLineName='" + productLineName + '\'' +
                ", productLineNameCN='" + productLineNameCN + '\'' +
                ", productLineNameEN='" + productLineNameEN + '\'' +
                ", productLineId='" + productLineId + '\'' +
                ", interest='" + interest + '\'' +
                ", invoiceStatusNameEn='" + invoiceStatusNameEn + '\'' +
                ", paymentStatusName='" + paymentStatusName + '\'' +
                ", paymentStatusNameCN='" + paymentStatusNameCN + '\'' +
                ", paymentStatusNameEN='" + paymentStatusNameEN + '\'' +
                ", shortFlag='" + shortFlag + '\'' +
                ", operatedByName='" + operatedByName + '\'' +
                ", completedShipment='" + completedShipment + '\'' +
                ", arrivalBatchesCount='" + arrivalBatchesCount + '\'' +
                ", invoiceStatusName='" + invoiceStatusName + '\'' +
                ", invoiceStatusNameCN='" + invoiceStatusNameCN + '\'' +
                ", createdAccount='" + createdAccount + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", lastUpdateUserCN='" + lastUpdateUserCN + '\'' +
                ", resellerContactName='" + resellerContactName + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", creationUserCN='" + creationUserCN + '\'' +
                ", lastUpdatedBy='" + lastUpdatedBy + '\'' +
                ", lastUpdateDate='" + lastUpdateDate + '\'' +
                ", resllerContactPhone='" + resllerContactPhone + '\'' +
                ", batchNo='" + batchNo + '\'' +
                ", batchStatus='" + batchStatus + '\'' +
                ", batchStatusName='" + batchStatusName + '\'' +
                ", customerCode='" + customerCode + '\'' +
                ", contractCoordinator='" + contractCoordinator + '\'' +
                ", reserveContractCoordinator='" + reserveContractCoordinator + '\'' +
                ", customerName='" + customerName + '\'' +
                ", poStatus='" + poStatus + '\'' +
                ", signAmount='" + signAmount + '\'' +
                ", w3Account='" + w3Account + '\'' +
                ", country='" + country + '\'' +
                ", commerceShipContFlag='" + commerceShipContFlag + '\'' +
                ", etaTime='" + etaTime + '\'' +
                ", submitDate='" + submitDate + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", acceptDate='" + acceptDate + '\'' +
                ", singDate='" + singDate + '\'' +
                ", makeupFlag='" + makeupFlag + '\'' +
                ", detailList=" + detailList +
                '}';
    }
}
