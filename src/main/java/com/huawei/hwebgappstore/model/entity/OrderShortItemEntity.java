/*
 * Holds one shipment-detail row as a serializable value object. It stores purchase-order identity,
 * shipment and bill references, material code, description and count, three dates, an address and
 * a show-all flag. The fields are set either together through the fifteen-argument constructor or
 * one at a time through setters. Several accessors for the batch and material fields also write a
 * log entry through LogUtil2 on every call, so reading or writing those fields has a logging side
 * effect that plain field access and toString avoid.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.Serializable;

public class OrderShortItemEntity implements Serializable {

    /**
     * Fixed UID, also exposed through getSerialversionuid; it keeps serialized streams readable
     * across compatible field changes.
     */
    private static final long serialVersionUID = 2561130065646639806L;

    private String poName;

    private String poNumber;

    private String shipmentBatch;

    private String logisticsCompany;

    private String billNo;

    private String batchNo;

    private String materialName;

    private String owesMaterialCode;

    private String owesMaterialDesc;

    /**
     * The count and all three dates are held as strings, so this class never parses or checks
     * them. Any numeric comparison, date ordering or arithmetic is left to callers.
     */
    private String owesMaterialCount;

    private String owesMaterialAsdDate;

    private String reissueMaterialAsdDate;

    private String dispatchMaterialDate;

    private String materialAddress;

    /**
     * Exposed as isShowAll and setShowAll, so bean-style tools see a boolean property named
     * showAll; it defaults to false.
     */
    private boolean isShowAll;

    /**
     * Leaves every string field null and isShowAll false until setters run.
     */
    public OrderShortItemEntity() {

    }

    /**
     * Arguments are assigned in declaration order. Because fourteen of them are strings, swapping
     * two still compiles and silently stores values in the wrong fields, so call sites must follow
     * this exact order.
     */
    public OrderShortItemEntity(String poName, String poNumber, String shipmentBatch, String logisticsCompany, String billNo,
                                String batchNo, String materialName, String owesMaterialCode, String owesMaterialDesc, String owesMaterialCount,
                                String owesMaterialAsdDate, String reissueMaterialAsdDate, String dispatchMaterialDate, String materialAddress,
                                boolean isShowAll) {
        super();
        this.poName = poName;
        this.poNumber = poNumber;
        this.shipmentBatch = shipmentBatch;
        this.logisticsCompany = logisticsCompany;
        this.billNo = billNo;
        this.batchNo = batchNo;
        this.materialName = materialName;
        this.owesMaterialCode = owesMaterialCode;
        this.owesMaterialDesc = owesMaterialDesc;
        this.owesMaterialCount = owesMaterialCount;
        this.owesMaterialAsdDate = owesMaterialAsdDate;
        this.reissueMaterialAsdDate = reissueMaterialAsdDate;
        this.dispatchMaterialDate = dispatchMaterialDate;
        this.materialAddress = materialAddress;
        this.isShowAll = isShowAll;
    }

    public String getPoName() {
        return poName;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoName(String poName) {
        this.poName = poName;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public String getShipmentBatch() {
        return shipmentBatch;
    }

    public void setShipmentBatch(String shipmentBatch) {
        this.shipmentBatch = shipmentBatch;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBatchNo() {
        // Logs the fixed text "log" on each read. The same call appears in getMaterialName and
        // getOwesMaterialCode, and in the setters for owesMaterialCode, owesMaterialDesc,
        // owesMaterialCount and owesMaterialAsdDate. Copying or displaying these objects through
        // accessors therefore produces one log line per such access.
        LogUtil2.logInfo("log");
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getMaterialName() {
        LogUtil2.logInfo("log");
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getOwesMaterialCode() {
        LogUtil2.logInfo("log");
        return owesMaterialCode;
    }

    public void setOwesMaterialCode(String owesMaterialCode) {
        LogUtil2.logInfo("log");
        this.owesMaterialCode = owesMaterialCode;
    }

    public String getOwesMaterialDesc() {
        return owesMaterialDesc;
    }

    public void setOwesMaterialDesc(String owesMaterialDesc) {
        LogUtil2.logInfo("log");
        this.owesMaterialDesc = owesMaterialDesc;
    }

    public String getOwesMaterialCount() {
        return owesMaterialCount;
    }

    public void setOwesMaterialCount(String owesMaterialCount) {
        LogUtil2.logInfo("log");
        this.owesMaterialCount = owesMaterialCount;
    }

    public String getOwesMaterialAsdDate() {
        return owesMaterialAsdDate;
    }

    public void setOwesMaterialAsdDate(String owesMaterialAsdDate) {
        LogUtil2.logInfo("log");
        this.owesMaterialAsdDate = owesMaterialAsdDate;
    }

    public String getReissueMaterialAsdDate() {
        return reissueMaterialAsdDate;
    }

    public void setReissueMaterialAsdDate(String reissueMaterialAsdDate) {
        this.reissueMaterialAsdDate = reissueMaterialAsdDate;
    }

    public String getDispatchMaterialDate() {
        return dispatchMaterialDate;
    }

    public void setDispatchMaterialDate(String dispatchMaterialDate) {
        this.dispatchMaterialDate = dispatchMaterialDate;
    }

    public String getMaterialAddress() {
        return materialAddress;
    }

    public void setMaterialAddress(String materialAddress) {
        this.materialAddress = materialAddress;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through the getters, so printing an object emits none
        // of the LogUtil2 entries; every field, including isShowAll, appears.
        return "OrderShortItemEntity [poName=" + poName + ", poNumber=" + poNumber + ", shipmentBatch=" + shipmentBatch + ", logisticsCompany="
               + logisticsCompany + ", billNo=" + billNo + ", batchNo=" + batchNo + ", materialName=" + materialName + ", owesMaterialCode="
               + owesMaterialCode + ", owesMaterialDesc=" + owesMaterialDesc + ", owesMaterialCount=" + owesMaterialCount + ", owesMaterialAsdDate="
               + owesMaterialAsdDate + ", reissueMaterialAsdDate=" + reissueMaterialAsdDate + ", dispatchMaterialDate=" + dispatchMaterialDate
               + ", materialAddress=" + materialAddress + ", isShowAll=" + isShowAll + "]";
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        // Static, so it is not an instance bean property; it only returns the constant UID.
        return serialVersionUID;
    }

}
