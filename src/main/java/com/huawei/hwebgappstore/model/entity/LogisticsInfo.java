/*
 * Carries the logistics details of one shipment batch of a contract: contract and batch
 * identifiers, destination, transport mode, carrier, contact people and tracking entries. It
 * extends BaseResponse, so it can be filled as a response object. Static helpers named after
 * fields take an instance and report whether that field is empty, as ObjectUtils.isEmpty judges
 * it. The getters for podUploadDate and eta reshape the stored text through DateUtil.formatDate,
 * while the other getters return the raw field. Six setters log a fixed message before storing
 * their value.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.hwebgappstore.model.BaseResponse;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.DateUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 物流信息实体
 *
 */
public class LogisticsInfo extends BaseResponse implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 3415980624961994533L;
    /**
     * 实际发货日期
     */
    private String podUploadDate;
    /**
     * 华为合同名称
     */
    private String contractName;
    /**
     * 华为合同编号(订单编码)
     */
    private String hwContractNO;
    /**
     * 出货批次
     */
    private String shipmentBatch;
    /**
     * 海滩表中Shipment Set
     */
    private String fulfillmentSet;
    /**
     * 批次编号
     */
    private String batchNo;
    /**
     * 目的地 城市
     */
    private String deliveryCity;
    /**
     * 运输方式
     */
    private String transMode;
    /**
     * 子合同0的预计到达ETA时间
     */
    private String eta;
    /**
     * 物流公司
     */
    private String logisticsCompany;
    /**
     * 运单号
     */
    private String billNo;
    /**
     * 目的地 国家
     */
    private String country;


    /**
     * 详细地址
     */
    private String detailDeliveryAddress;
    /**
     * 用户批量修改日期
     */
    private String batchUpdateDate;
    /**
     * 物流信息联系人姓名
     */
    private String linkMan;
    /**
     * 联系人电话
     */
    private String linkPhone;
    /**
     * 物流信息联系人中文姓名
     */
    private String linkManCN;
    /**
     * 物流信息联系人英文姓名
     */
    private String linkManEN;
    /**
     * 物流track信息
     */
    private List<TrackingInfo> trackingVOs;

    /**
     * 物流单号
     */
    private String trackingNo;
    /**
     * 物流名称
     */
    private String carrier;

    /**
     * Reads the private field directly instead of going through gtContractName. The same pattern
     * repeats in each static check below, and a null argument throws NullPointerException when the
     * field is read.
     */
    public static boolean contractName(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.contractName);
    }

    public static boolean hwContractNO(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.hwContractNO);
    }

    public static boolean shipmentBatch(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.shipmentBatch);
    }

    public static boolean deliveryCity(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.deliveryCity);
    }

    public static boolean batchNo(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.batchNo);
    }

    public static boolean eta(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.eta);
    }

    public static boolean logisticsCompany(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.logisticsCompany);
    }

    public static boolean billNo(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.billNo);
    }

    public static boolean transMode(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.transMode);
    }

    public static boolean detailDeliveryAddress(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.detailDeliveryAddress);
    }

    public static boolean linkMan(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.linkMan);
    }

    public static boolean linkPhone(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.linkPhone);
    }

    /**
     * Checks a List rather than a string, so the result depends on how ObjectUtils.isEmpty treats
     * a collection.
     */
    public static boolean trackingVOs(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.trackingVOs);
    }

    public String getFulfillmentSet() {
        return fulfillmentSet;
    }

    public static boolean batchUpdateDate(LogisticsInfo logisticsInfo){
        return ObjectUtils.isEmpty(logisticsInfo.batchUpdateDate);
    }

    public void setFulfillmentSet(String fulfillmentSet) {
        this.fulfillmentSet = fulfillmentSet;
    }

    /**
     * Returns null or empty input as it is. Any other value must be "date time" text with a space
     * and a colon-separated time part. The date part goes through DateUtil.formatDate, and only
     * the hours and minutes of the time are kept. For stored "D 13:45:30" the result is
     * formatDate("D") + " 13:45". Text with no space, or a time part with no colon, makes the
     * array indexing throw ArrayIndexOutOfBoundsException.
     */
    public String getPodUploadDate() {
        if (podUploadDate == null || "".equals(podUploadDate) || podUploadDate.length() == 0) {
            return podUploadDate;
        }
        // 格式为“日期 时:分:秒”，只保留到分钟
        String[] array = podUploadDate.split(" ");
        String[] timeArray = array[1].split(":");
        String date = DateUtil.formatDate(array[0]);
        // Joins only the first two time parts, which drops the seconds and anything after the
        // second colon.
        date = date + " " + timeArray[0] + ":" + timeArray[1];
        return date;
    }

    public String gtContractName() {
        return contractName;
    }

    /**
     * Stores the raw text, because formatting happens only when the value is read, so the stored
     * value keeps its seconds.
     */
    public void setPodUploadDate(String podUploadDate) {
        this.podUploadDate = podUploadDate;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String gtHwContractNO() {
        return hwContractNO;
    }

    public void setHwContractNO(String hwContractNO) {
        this.hwContractNO = hwContractNO;
    }

    public void setShipmentBatch(String shipmentBatch) {
        this.shipmentBatch = shipmentBatch;
    }

    public String getShipmentBatch() {
        return shipmentBatch;
    }

    public String gtBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }


    /**
     * Formats the value on every read and leaves the stored eta untouched; setEta stores raw text.
     */
    public String getEta() {
        return DateUtil.formatDate(eta);
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    /**
     * This gt-prefixed reader, like the others, returns the field with no change; only
     * getPodUploadDate and getEta reshape text.
     */
    public String gtBillNo() {
        return billNo;
    }

    public String getDetailDeliveryAddress() {
        return detailDeliveryAddress;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setDetailDeliveryAddress(String detailDeliveryAddress) {
        this.detailDeliveryAddress = detailDeliveryAddress;
    }

    public String getBatchUpdateDate() {
        return batchUpdateDate;
    }

    public void setBatchUpdateDate(String batchUpdateDate) {
        this.batchUpdateDate = batchUpdateDate;
    }

    public String getTransMode() {
        return transMode;
    }

    public void setTransMode(String transMode) {
        this.transMode = transMode;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String gtLinkMan() {
        return linkMan;
    }

    public String gtLinkPhone() {
        return linkPhone;
    }

    public String gtCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<TrackingInfo> gtTrackingVOs() {
        return trackingVOs;
    }

    /**
     * Logs a fixed message before storing; the setters for the tracking list, the contact names,
     * the tracking number and the carrier do the same.
     */
    public void setLinkPhone(String linkPhone) {
        LogUtil2.logInfo("log");
        this.linkPhone = linkPhone;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * gtTrackingVOs.
     */
    public void setTrackingVOs(List<TrackingInfo> trackingVOs) {
        LogUtil2.logInfo("log");
        this.trackingVOs = trackingVOs;
    }

    public String getLinkManCN() {
        return linkManCN;
    }

    public void setLinkManCN(String linkManCN) {
        LogUtil2.logInfo("log");
        this.linkManCN = linkManCN;
    }

    public String getLinkManEN() {
        return linkManEN;
    }

    public void setLinkManEN(String linkManEN) {
        LogUtil2.logInfo("log");
        this.linkManEN = linkManEN;
    }

    public String gtTrackingNo() {
        return trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        LogUtil2.logInfo("log");
        this.trackingNo = trackingNo;
    }

    public String gtCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        LogUtil2.logInfo("log");
        this.carrier = carrier;
    }
}
