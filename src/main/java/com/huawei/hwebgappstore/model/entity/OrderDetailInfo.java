/*
 * Holds one order or shipment-batch record as plain strings, plus a nested list of records of the
 * same type for child entries, and implements Serializable with a fixed version id. Setters store
 * values unchanged and most getters return them unchanged. The submit, publish, accept and sign
 * date getters instead pass the stored text through TimeUtils.getTime on each read. A set of
 * static boolean methods, each named after a field, reports whether that field of a given instance
 * is empty by delegating to EtextUtils.isEmpty. toString dumps every instance field in its raw
 * stored form, so it shows the unconverted date strings rather than the getter output.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.echannel.utils.EtextUtils;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Every instance field is a String except detailList, so amounts, counts and Y/N flags are held as
 * text; any parsing or validation is left to the code that reads them.
 */
public class OrderDetailInfo implements Serializable {

    /**
     * Fixed version id for Java serialization. Keeping it unchanged lets streams written before a
     * compatible field change still deserialize. Changing it makes previously serialized instances
     * fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -5847361097397750214L;
    /**
     * The static contractName(info) method reads this field. A field and a method may share a name
     * because Java keeps fields and methods in separate namespaces, and the same pairing repeats
     * for most fields below.
     */
    private String contractName;
    private String hwContractNO;
    private String contractId;
    private String quoteNo;
    private String shipmentBatchNO;
    /**
     * Has a getter and setter but no static emptiness check. It is also a different field from
     * poStatus further down, and each is set and read on its own.
     */
    private String status;
    private String returnTotal;
    private String type;
    private String shipmentBatchGather;
    private String contractNumber; // 合同编号
    private String podSignDate;
    private String customerPONo;
    private String poStatusText;
    private String poStatusName;
    private String poStatusNameCN;
    private String poStatusNameEN;
    /**
     * Amount kept as text, so no rounding or numeric parsing happens in this class. Callers that
     * sum or compare it must parse it themselves, and a non-numeric value is stored and returned
     * as given.
     */
    private String netAmount;
    private String currency;
    /**
     * Stored as given. getSignDate returns TimeUtils.getTime(signDate) rather than this raw text,
     * while toString prints the raw value.
     */
    private String signDate;
    private String productLineName;
    private String productLineNameCN;
    private String productLineNameEN;
    private String productLineId;
    private String interest; // 利息
    private String invoiceStatusNameEn;
    private String paymentStatusName;
    private String paymentStatusNameCN;
    private String paymentStatusNameEN;


    /**
     * The setter accepts any string, so the Y/N form is not enforced here. The static shortFlag
     * method only tests whether the value is empty.
     */
    private String shortFlag; // 是否short货 Y/N

    private String operatedByName; // 操作人姓名

    private String completedShipment; // 批次内是否所有物料都已发货 Y/N

    /**
     * A count held as a String with no numeric check. A value such as "abc" would be stored,
     * returned and printed unchanged, and only emptiness can be tested through the static method.
     */
    private String arrivalBatchesCount; // 该批次下已到货批次数目

    private String invoiceStatusName;
    private String invoiceStatusNameCN;

    private String createdAccount;

    private String createdBy;

    private String lastUpdateUserCN; // 最后更新人(中文名)

    private String resellerContactName;

    private String creationDate;

    private String creationUserCN; // 创建人(中文名)

    private String lastUpdatedBy;

    private String lastUpdateDate;

    /**
     * The spelling resllerContactPhone is used alike by the field, its getter and setter, its
     * static check and its toString label. Renaming it means changing every one of these, and it
     * changes the toString output.
     */
    private String resllerContactPhone;
    /**
     * 批次编号
     */
    private String batchNo;
    /**
     *批次状态
     */
    private String batchStatus;

    /**
     * 批次状态描述
     */
    private String batchStatusName;

    private String customerCode;

    private String contractCoordinator;

    private String reserveContractCoordinator;

    private String customerName;

    private String poStatus;

    private String signAmount;

    /**
     * Child records of the same type. toString prints this list through the list's own toString,
     * which calls this class's toString on each element. The nesting must therefore not loop back
     * to this record or an ancestor, or printing would recurse without end.
     */
    private List<OrderDetailInfo> detailList;

    private String w3Account;

    private String country;

    /**
     * Starts as "N" on every new instance rather than null, so getCommerceShipContFlag returns "N"
     * until the setter replaces it. Passing null to the setter replaces that default with null.
     */
    private String commerceShipContFlag = "N"; // 判断子单是否存在合同编号

    /**
     * getEtaTime returns this raw text with no TimeUtils conversion, unlike the submit, publish
     * and accept date getters.
     */
    private String etaTime;

    /**
     * 提交时间
     */
    private String submitDate;
    /**
     * 发布时间
     */
    private String publishDate;
    /**
     * 接受时间
     */
    private String acceptDate;
    /**
     * 签署时间
     */
    private String singDate;

    /**
     *  生成补单标志
     */
    private String makeupFlag;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReturnTotal() {
        return returnTotal;
    }

    public void setReturnTotal(String returnTotal) {
        this.returnTotal = returnTotal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShipmentBatchGather() {
        return shipmentBatchGather;
    }

    public void setShipmentBatchGather(String shipmentBatchGather) {
        this.shipmentBatchGather = shipmentBatchGather;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getPodSignDate() {
        return podSignDate;
    }

    public void setPodSignDate(String podSignDate) {
        this.podSignDate = podSignDate;
    }

    /**
     * Returns EtextUtils.isEmpty applied to the raw contractName of the given record. The method
     * reads the field directly, so a null info throws NullPointerException before isEmpty is
     * reached. Each field-named static method below follows this same pattern for its own field.
     */
    public static boolean contractName (OrderDetailInfo info){
        return EtextUtils.isEmpty(info.contractName);
    }

    /**
     * Takes the record as an argument instead of reading its own instance, so it can test any
     * OrderDetailInfo. The result is whatever EtextUtils.isEmpty decides for hwContractNO.
     */
    public static boolean hwContractNO (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.hwContractNO);
    }
    public static boolean contractId (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.contractId);
    }

    public static boolean quoteNo (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.quoteNo);
    }
    /**
     * Tests the raw field. getShipmentBatchNO returns that same value, so this check agrees with
     * testing the getter's result.
     */
    public static boolean shipmentBatchNO (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.shipmentBatchNO);
    }

    public String getShipmentBatchNO() {
        return shipmentBatchNO;
    }

    public void setShipmentBatchNO(String shipmentBatchNO) {
        this.shipmentBatchNO = shipmentBatchNO;
    }

    /**
     * Reads customerPONo directly; its getter also returns it unconverted, so both describe the
     * same text.
     */
    public static boolean customerPONo  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.customerPONo);
    }
    public static boolean poStatusText  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.poStatusText);
    }
    /**
     * Only the generic poStatusName is tested. The CN and EN variants have no static check and
     * must be tested through their getters.
     */
    public static boolean poStatusName (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.poStatusName);
    }
    public static boolean netAmount (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.netAmount);
    }
    public static boolean currency (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.currency);
    }
    /**
     * Tests productLineName only; productLineNameCN and productLineNameEN are separate fields with
     * no static check of their own.
     */
    public static boolean productLineName (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.productLineName);
    }
    public static boolean productLineId (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.productLineId);
    }
    public static boolean interest (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.interest);
    }
    public static boolean operatedByName (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.operatedByName);
    }
    public static boolean completedShipment (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.completedShipment);
    }
    /**
     * Tests invoiceStatusName only. invoiceStatusNameCN and invoiceStatusNameEn are separate
     * fields and are not covered by this check.
     */
    public static boolean invoiceStatusName (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.invoiceStatusName);
    }
    /**
     * Tests paymentStatusName only. Its CN and EN variants have no static check.
     */
    public static boolean paymentStatusName (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.paymentStatusName);
    }
    public static boolean shortFlag (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.shortFlag);
    }
    public static boolean createdAccount (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.createdAccount);
    }
    public static boolean createdBy (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.createdBy);
    }
    /**
     * Tests the raw creationDate, which its getter also returns unconverted, unlike the
     * TimeUtils-converted date getters.
     */
    public static boolean creationDate (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.creationDate);
    }
    public static boolean lastUpdatedBy (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.lastUpdatedBy);
    }
    public static boolean lastUpdateDate (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.lastUpdateDate);
    }
    public static boolean arrivalBatchesCount (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.arrivalBatchesCount);
    }
    public static boolean resellerContactName (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.resellerContactName);
    }
    public static boolean resllerContactPhone  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.resllerContactPhone);
    }
    public static boolean batchNo  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.batchNo);
    }
    public static boolean batchStatus  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.batchStatus);
    }
    public static boolean batchStatusName  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.batchStatusName);
    }
    public static boolean customerCode (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.customerCode);
    }
    public static boolean customerName (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.customerName);
    }
    public static boolean poStatus (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.poStatus);
    }
    public static boolean signAmount  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.signAmount);
    }
    public static boolean w3Account  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.w3Account);
    }
    /**
     * Tests the stored etaTime. Because getEtaTime does no conversion, this matches the getter's
     * value.
     */
    public static boolean etaTime  (OrderDetailInfo info){
        return  EtextUtils.isEmpty(info.etaTime);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Tests submitDate as stored, before any formatting. The result reflects what the setter
     * received, not what getSubmitDate returns after TimeUtils.getTime.
     */
    public static boolean submitDate (OrderDetailInfo info){
        return EtextUtils.isEmpty(info.submitDate);
    }
    /**
     * Same raw-field test for publishDate; the getter's converted output is not what is checked
     * here.
     */
    public static boolean publishDate (OrderDetailInfo info){
        return EtextUtils.isEmpty(info.publishDate);
    }
    /**
     * Same raw-field test for acceptDate, independent of TimeUtils.
     */
    public static boolean acceptDate (OrderDetailInfo info){
        return EtextUtils.isEmpty(info.acceptDate);
    }
    /**
     * Tests singDate, the field behind getSingDate and setSingDate, as stored.
     */
    public static boolean singDate (OrderDetailInfo info){
        return EtextUtils.isEmpty(info.singDate);
    }
    /**
     * Tests makeupFlag, whose getter returns the stored value unchanged.
     */
    public static boolean makeupFlag (OrderDetailInfo info){
        return EtextUtils.isEmpty(info.makeupFlag);
    }


    /**
     * Returns TimeUtils.getTime(submitDate) instead of the stored string, so a value set and then
     * read back may differ from what was passed in. The output format, and the result for null or
     * empty input, are decided by TimeUtils.
     */
    public String getSubmitDate() {
        return TimeUtils.getTime(submitDate);
    }

    public String getCustomerPONo() {
        return customerPONo;
    }

    public void setCustomerPONo(String customerPONo) {
        this.customerPONo = customerPONo;
    }

    /**
     * Stores the text unchanged. Conversion happens on every read in getSubmitDate rather than
     * here, so each getter call converts again from this raw value.
     */
    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    /**
     * Applies the same read-time TimeUtils conversion as getSubmitDate, to publishDate.
     */
    public String getPublishDate() {
        return TimeUtils.getTime(publishDate);
    }

    /**
     * Stores the raw text; getPublishDate converts it on each read.
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * Converts acceptDate through TimeUtils.getTime on each call. The stored value stays raw, as
     * toString shows.
     */
    public String getAcceptDate() {
        return TimeUtils.getTime(acceptDate);
    }

    public void setAcceptDate(String acceptDate) {
        this.acceptDate = acceptDate;
    }

    /**
     * Returns singDate exactly as stored, without the TimeUtils step that the submit, publish and
     * accept getters apply.
     */
    public String getSingDate() {
        return singDate;
    }

    public void setSingDate(String singDate) {
        this.singDate = singDate;
    }

    public String getMakeupFlag() {
        return makeupFlag;
    }

    public void setMakeupFlag(String makeupFlag) {
        this.makeupFlag = makeupFlag;
    }


    public String getBatchStatusName() {
        return batchStatusName;
    }

    public void setBatchStatusName(String batchStatusName) {
        this.batchStatusName = batchStatusName;
    }

    public String getW3Account() {
        return w3Account;
    }

    public void setW3Account(String w3Account) {
        this.w3Account = w3Account;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getHwContractNO() {
        return hwContractNO;
    }

    public void setHwContractNO(String hwContractNO) {
        this.hwContractNO = hwContractNO;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getQuoteNo() {
        return quoteNo;
    }

    public void setQuoteNo(String quoteNo) {
        this.quoteNo = quoteNo;
    }

    public String getPoStatusText() {
        return poStatusText;
    }

    public void setPoStatusText(String poStatusText) {
        this.poStatusText = poStatusText;
    }

    public String getPoStatusName() {
        return poStatusName;
    }

    /**
     * Converts signDate through TimeUtils.getTime on every call. setSignDate, declared further
     * down, stores the value unconverted.
     */
    public String getSignDate() {
        return TimeUtils.getTime(signDate);
    }

    public void setPoStatusName(String poStatusName) {
        this.poStatusName = poStatusName;
    }

    public String getPoStatusNameCN() {
        return poStatusNameCN;
    }

    public void setPoStatusNameCN(String poStatusNameCN) {
        this.poStatusNameCN = poStatusNameCN;
    }

    public String getPoStatusNameEN() {
        return poStatusNameEN;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Stores the raw sign date. getSignDate formats it on each read, and toString prints this raw
     * form.
     */
    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setPoStatusNameEN(String poStatusNameEN) {
        this.poStatusNameEN = poStatusNameEN;
    }

    public String getProductLineName() {
        return productLineName;
    }

    public void setProductLineName(String productLineName) {
        this.productLineName = productLineName;
    }

    public String getProductLineNameCN() {
        return productLineNameCN;
    }

    public void setProductLineNameCN(String productLineNameCN) {
        this.productLineNameCN = productLineNameCN;
    }

    public String getProductLineNameEN() {
        return productLineNameEN;
    }

    public void setProductLineNameEN(String productLineNameEN) {
        this.productLineNameEN = productLineNameEN;
    }

    public String getProductLineId() {
        return productLineId;
    }

    public void setProductLineId(String productLineId) {
        this.productLineId = productLineId;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getOperatedByName() {
        return operatedByName;
    }

    public void setOperatedByName(String operatedByName) {
        this.operatedByName = operatedByName;
    }

    public String getCompletedShipment() {
        return completedShipment;
    }

    public void setCompletedShipment(String completedShipment) {
        this.completedShipment = completedShipment;
    }

    public String getArrivalBatchesCount() {
        return arrivalBatchesCount;
    }

    public void setArrivalBatchesCount(String arrivalBatchesCount) {
        this.arrivalBatchesCount = arrivalBatchesCount;
    }

    public String getInvoiceStatusName() {
        return invoiceStatusName;
    }

    public void setInvoiceStatusName(String invoiceStatusName) {
        this.invoiceStatusName = invoiceStatusName;
    }

    public String getInvoiceStatusNameCN() {
        return invoiceStatusNameCN;
    }

    public void setInvoiceStatusNameCN(String invoiceStatusNameCN) {
        this.invoiceStatusNameCN = invoiceStatusNameCN;
    }

    public String getInvoiceStatusNameEn() {
        return invoiceStatusNameEn;
    }

    public void setInvoiceStatusNameEn(String invoiceStatusNameEn) {
        this.invoiceStatusNameEn = invoiceStatusNameEn;
    }

    public String getPaymentStatusName() {
        return paymentStatusName;
    }

    public void setPaymentStatusName(String paymentStatusName) {
        this.paymentStatusName = paymentStatusName;
    }

    public String getPaymentStatusNameCN() {
        return paymentStatusNameCN;
    }

    public void setPaymentStatusNameCN(String paymentStatusNameCN) {
        this.paymentStatusNameCN = paymentStatusNameCN;
    }

    public String getPaymentStatusNameEN() {
        return paymentStatusNameEN;
    }

    public void setPaymentStatusNameEN(String paymentStatusNameEN) {
        this.paymentStatusNameEN = paymentStatusNameEN;
    }

    public String getShortFlag() {
        return shortFlag;
    }

    public void setShortFlag(String shortFlag) {
        this.shortFlag = shortFlag;
    }

    public String getCreatedAccount() {
        return createdAccount;
    }

    public void setCreatedAccount(String createdAccount) {
        this.createdAccount = createdAccount;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Stores the value that getCreationUserCN, declared further down, returns unchanged.
     */
    public void setCreationUserCN(String creationUserCN) {
        this.creationUserCN = creationUserCN;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }


    /**
     * Returns the raw creation date with no TimeUtils conversion, unlike getSignDate and
     * getSubmitDate.
     */
    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Returns lastUpdateDate unchanged, with no TimeUtils step applied.
     */
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getLastUpdateUserCN() {
        return lastUpdateUserCN;
    }

    public void setLastUpdateUserCN(String lastUpdateUserCN) {
        this.lastUpdateUserCN = lastUpdateUserCN;
    }

    public String getResellerContactName() {
        return resellerContactName;
    }

    public void setResellerContactName(String resellerContactName) {
        this.resellerContactName = resellerContactName;
    }

    public String getCreationUserCN() {
        return creationUserCN;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }


    public String getResllerContactPhone() {
        return resllerContactPhone;
    }

    public void setResllerContactPhone(String resllerContactPhone) {
        this.resllerContactPhone = resllerContactPhone;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getBatchStatus() {
        return batchStatus;
    }

    public void setBatchStatus(String batchStatus) {
        this.batchStatus = batchStatus;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getContractCoordinator() {
        return contractCoordinator;
    }

    public void setContractCoordinator(String contractCoordinator) {
        this.contractCoordinator = contractCoordinator;
    }

    public String getReserveContractCoordinator() {
        return reserveContractCoordinator;
    }

    public void setReserveContractCoordinator(String reserveContractCoordinator) {
        this.reserveContractCoordinator = reserveContractCoordinator;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPoStatus() {
        return poStatus;
    }

    public void setPoStatus(String poStatus) {
        this.poStatus = poStatus;
    }

    public String getSignAmount() {
        return signAmount;
    }

    public void setSignAmount(String signAmount) {
        this.signAmount = signAmount;
    }

    /**
     * Returns the list reference held by this record, not a copy. A caller that adds or removes
     * elements changes this record's children directly. The result is null until setDetailList is
     * called with a list.
     */
    public List<OrderDetailInfo> getDetailList() {
        return detailList;
    }

    /**
     * Keeps the caller's list object itself. Later changes the caller makes to that list appear
     * here and in toString.
     */
    public void setDetailList(List<OrderDetailInfo> detailList) {
        this.detailList = detailList;
    }

    public String getCommerceShipContFlag() {
        return commerceShipContFlag;
    }

    /**
     * Accepts any string, including null, and replaces the "N" set at construction.
     */
    public void setCommerceShipContFlag(String commerceShipContFlag) {
        this.commerceShipContFlag = commerceShipContFlag;
    }

    public String getEtaTime() {
        return etaTime;
    }

    public void setEtaTime(String etaTime) {
        this.etaTime = etaTime;
    }

    /**
     * Builds a brace-wrapped sequence of name='value' pairs from the raw fields. A null field
     * prints as 'null' because string concatenation turns null into that text, so a null
     * contractName gives contractName='null'. Date fields appear unconverted, and detailList is
     * appended last without quotes using the list's own toString.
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
