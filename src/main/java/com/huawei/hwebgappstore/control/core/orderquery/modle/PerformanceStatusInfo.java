/*
 * Holds one performance status record for an order batch, mostly as strings, and exposes some of
 * them through getters. The getters fall into three kinds. The flag and shipping-method getters
 * turn null into an empty string. The date getters pass the stored text through
 * OrderResponseChecker.formatDate before returning it. The rest return the stored value unchanged.
 * Identity is narrow: equals and hashCode both look only at shipmentBatchGather, so records that
 * differ in every other field still count as the same, and toString reports raw stored values
 * rather than formatted ones.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import com.huawei.hwebgappstore.model.BaseResponse;

import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;

import java.io.Serializable;

/**
 * Performance status information
 */
public class PerformanceStatusInfo extends BaseResponse implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances of this class fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1496431944958086264L;

    private String contractId;// contract id
    private String hwContractNO;// contract No.
    private String batchNo;// batch id
    private String batchStatus;// batch status
    private String batcStatusName;// batch status name
    private String batcStatusNameCN;// batch status name CN
    private String batcStatusNameEN;// batch status name EN
    private String singDate;// sign date
    private String transModeName;// transport mode name
    private String tranModeNameCN;// transport mode name CN
    private String tranModeNameEN;// transport mode name EN
    private String invoiceTime;// date of billing
    private String batchLastUpdateDate;// Date of last batch update
    private String factShipmentTime;// actual shipment time
    /**
     * Several fields from here on, such as raisingTime and etaTime, have no getter in this class
     * and are read only by toString.
     */
    private String raisingTime;
    private String logisticsInfo;// Logistics information
    private String orderCreationDate;// Order creation time
    private String rowIdx;// row index
    private String shipmentBatchGather;
    private String etaTime;
    private String w3Account;
    private String w3Fullname;// account name
    private String w3MobileCode;// Mobile phone number
    private String shipmentBatch;// specific batch
    private String deliveryCity;// destination
    private String publishDate;
    private String submitDate;// Date of placing an order
    private String stockUpTime;
    private String omDownloadDate;// Scheduled download date
    private String apd;
    private String asdDate;
    private String podSingDate;// POD sign date
    private String ataDate;// Actual time of cargo arrival
    private String shipmentTime;// Real cargo delivery time
    private String whetherDelivery;// Is it partial shipment or at one time?
    private String shipToAddress;// Shipping address
    private String epd;
    private String acceptDate;// Order acceptance date
    private String softwareBatch;
    private String chargeBatch;
    private String contractNumber;
    private String type;
    private String status;

    /**
     * flag, transModeCode and shippableFlag have null-safe getters but are left out of toString,
     * so they never appear in its output.
     */
    private String flag; // flag value
    private String transModeCode; // Shipping method code
    private String shippableFlag;

    /**
     * Returns an empty string instead of null, so callers can compare or display the value without
     * a null check; an explicit empty value and a missing one look the same to them.
     */
    public String getShippableFlag() {
        if (shippableFlag == null) {
            return "";
        }
        return shippableFlag;
    }

    public String getTransModeCode() {
        if (transModeCode == null) {
            return "";
        }
        return transModeCode;
    }

    public String getFlag() {
        if (flag == null) {
            return "";
        }
        return flag;
    }

    /**
     * Separate from shipmentBatch: the two fields are stored independently and nothing here copies
     * one into the other, so they can hold different values.
     */
    private String SHIPMENT_BATCH;// upper shipmentBatch

    /**
     * Returns SHIPMENT_BATCH as stored, including null, unlike the flag getters above.
     */
    public String getUpperShipmentBatch() {
        return SHIPMENT_BATCH;
    }

    public String getW3Fullname() {
        return w3Fullname;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    /**
     * Date getters return the formatted form of the stored text, not the raw field; toString still
     * prints the raw value.
     */
    public String getAcceptDate() {
        return OrderResponseChecker.formatDate(acceptDate);
    }

    public String getEpd() {
        return OrderResponseChecker.formatDate(epd);
    }

    /**
     * Plain getters like this one return null when the field is unset; only the flag-style getters
     * substitute an empty string.
     */
    public String getShipToAddress() {
        return shipToAddress;
    }

    public String getPodSingDate() {
        return OrderResponseChecker.formatDate(podSingDate);
    }

    public String getSubmitDate() {
        return OrderResponseChecker.formatDate(submitDate);
    }

    public String getAsdDate() {
        return OrderResponseChecker.formatDate(asdDate);
    }

    public String getSingDate() {
        return OrderResponseChecker.formatDate(singDate);
    }

    public String getApd() {
        return OrderResponseChecker.formatDate(apd);
    }

    public String getShipmentTime() {
        return OrderResponseChecker.formatDate(shipmentTime);
    }

    public String getPublishDate() {
        return OrderResponseChecker.formatDate(publishDate);
    }

    public String getOmDownloadDate() {
        return OrderResponseChecker.formatDate(omDownloadDate);
    }

    public String getWhetherDelivery() {
        return whetherDelivery;
    }

    public String getAtaDate() {
        return OrderResponseChecker.formatDate(ataDate);
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public String getShipmentBatch() {
        return shipmentBatch;
    }

    public String getShipmentBatchGather() {
        return shipmentBatchGather;
    }

    public String getSoftwareBatch() {
        return softwareBatch;
    }

    public String getChargeBatch() {
        return chargeBatch;
    }

    /**
     * Prints raw field values, so unset fields show as the text null and dates appear unformatted;
     * SHIPMENT_BATCH and the three flag fields are omitted.
     */
    @Override
    public String toString() {
        return "{" +
                "contractId='" + contractId + '\'' +
                ", hwContractNO='" + hwContractNO + '\'' +
                ", batchNo='" + batchNo + '\'' +
                ", batchStatus='" + batchStatus + '\'' +
                ", batcStatusName='" + batcStatusName + '\'' +
                ", batcStatusNameCN='" + batcStatusNameCN + '\'' +
                ", batcStatusNameEN='" + batcStatusNameEN + '\'' +
                ", singDate='" + singDate + '\'' +
                ", transModeName='" + transModeName + '\'' +
                ", tranModeNameCN='" + tranModeNameCN + '\'' +
                ", tranModeNameEN='" + tranModeNameEN + '\'' +
                ", invoiceTime='" + invoiceTime + '\'' +
                ", batchLastUpdateDate='" + batchLastUpdateDate + '\'' +
                ", factShipmentTime='" + factShipmentTime + '\'' +
                ", raisingTime='" + raisingTime + '\'' +
                ", logisticsInfo='" + logisticsInfo + '\'' +
                ", orderCreationDate='" + orderCreationDate + '\'' +
                ", rowIdx='" + rowIdx + '\'' +
                ", shipmentBatchGather='" + shipmentBatchGather + '\'' +
                ", etaTime='" + etaTime + '\'' +
                ", w3Account='" + w3Account + '\'' +
                ", w3Fullname='" + w3Fullname + '\'' +
                ", w3MobileCode='" + w3MobileCode + '\'' +
                ", shipmentBatch='" + shipmentBatch + '\'' +
                ", deliveryCity='" + deliveryCity + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", submitDate='" + submitDate + '\'' +
                ", stockUpTime='" + stockUpTime + '\'' +
                ", omDownloadDate='" + omDownloadDate + '\'' +
                ", apd='" + apd + '\'' +
                ", asdDate='" + asdDate + '\'' +
                ", podSingDate='" + podSingDate + '\'' +
                ", ataDate='" + ataDate + '\'' +
                ", shipmentTime='" + shipmentTime + '\'' +
                ", whetherDelivery='" + whetherDelivery + '\'' +
                ", shipToAddress='" + shipToAddress + '\'' +
                ", epd='" + epd + '\'' +
                ", acceptDate='" + acceptDate + '\'' +
                ", softwareBatch='" + softwareBatch + '\'' +
                ", chargeBatch='" + chargeBatch + '\'' +
                ", contractNumber='" + contractNumber + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Equality rests only on shipmentBatchGather: two records are equal when both values are null
     * or both are equal strings, whatever their other fields hold. Example: two records with
     * shipmentBatchGather "B1" but different batchNo are equal, so a HashSet keeps only the first
     * one added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Exact class match rather than instanceof, so an instance of a subclass is never equal to
        // a plain PerformanceStatusInfo even with the same shipmentBatchGather.
        if (getClass() != o.getClass())
            return false;
        PerformanceStatusInfo other = (PerformanceStatusInfo) o;
        if (shipmentBatchGather == null ? other.shipmentBatchGather != null
                : !shipmentBatchGather.equals(other.shipmentBatchGather))
            return false;
        return true;
    }

    /**
     * Hashes the same single field that equals compares, keeping the contract that equal records
     * share a hash code; a null shipmentBatchGather hashes to 0.
     */
    @Override
    public int hashCode() {
        return shipmentBatchGather == null ? 0 : shipmentBatchGather.hashCode();
    }

}
