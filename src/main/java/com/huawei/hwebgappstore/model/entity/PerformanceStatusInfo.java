/*
 * Holds one contract's or order's status-tracking record as plain strings. The record is filled
 * through setters, read back through getters, and implements Serializable with a fixed
 * serialVersionUID. Every setter stores its argument unchanged. Eleven date getters pass the
 * stored string through DateUtil.formatDate, getApd uses DateUtil.formatShortDate, and the
 * remaining getters return the field as stored, while toString prints every raw field. The static
 * compare* helpers each return true when the record is null or when their getter's result is empty
 * by ObjectUtils.isEmpty, so callers can test whether a field is missing without a null check of
 * their own.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.hwebgappstore.util.DateUtil;

import java.io.Serializable;

/**
 * Every field is a String that stays null until its setter runs; nothing here validates or parses
 * values on the way in, so any checking or reshaping happens only on the way out through the
 * getters.
 */
public class PerformanceStatusInfo implements Serializable {
	/**
	 * Fixed version id for Java serialization: previously serialized instances still deserialize
	 * while it and the fields stay compatible, and changing it makes those older forms fail to
	 * load.
	 */
	private static final long serialVersionUID = 1496431944958086264L;
	private String contractId;//报备编号
	private String hwContractNO; // HW合同编号/华为合同编号
	private String batchNo; // 交易号
	private String batchStatus; // 订单状态
	private String batcStatusName;//订单状态名称
	private String batcStatusNameCN;//订单状态中文名称
	private String batcStatusNameEN;//订单状态英文名称
	private String singDate; // 合同签订日期
	private String transModeName;//交易类型名称
	private String tranModeNameCN;//交易类型中文名称
	private String tranModeNameEN;//交易类型英文名称
	/**
	 * getInvoiceTime returns this exactly as stored, with no DateUtil formatting, unlike singDate
	 * or submitDate.
	 */
	private String invoiceTime;
	/**
	 * getBatchLastUpdateDate hands this back raw rather than through DateUtil, so
	 * compareBatchLastUpdateDate tests the unformatted string.
	 */
	private String batchLastUpdateDate; // 订单更新时间
	/**
	 * factShipmentTime and raisingTime are returned unformatted by their getters, so their compare
	 * helpers test the raw values.
	 */
	private String factShipmentTime;
	private String raisingTime;
	private String logisticsInfo; // 物流信息
	/**
	 * Returned raw by getOrderCreationDate; it is not passed through DateUtil like the other order
	 * dates.
	 */
	private String orderCreationDate; // 服务器返回的订单创建时间
	private String rowIdx; // 行号
	private String shipmentBatchGather; // 批量发货信息
	/**
	 * getEtaTime returns this as stored, with no formatting.
	 */
	private String etaTime;
	private String w3Account;//W3帐号
	private String w3Fullname;//W3姓名
	private String w3MobileCode;//W3手机号码
	private String shipmentBatch; // 出货批次
	private String deliveryCity; // 交货城市
	private String publishDate; // 软/授权下发时间
	private String submitDate; // 订单提交时间
	private String omDownloadDate; // 渠道订单下发时间
	/**
	 * Read back through DateUtil.formatDate, so both getStockUpTime and compareStockUpTime see the
	 * formatted value, not this field.
	 */
	private String stockUpTime;
	/**
	 * The only field read through DateUtil.formatShortDate instead of formatDate, so its output
	 * format can differ from the other dates.
	 */
	private String apd; // 应出货日期
	private String asdDate; // 理论预计出货日期
	private String shipmentTime; // 原计划出货日期
	/**
	 * Kept as a free-form string and returned as stored; no boolean conversion happens here.
	 */
	private String whetherDelivery;
	/**
	 * getAtaDate formats this with DateUtil.formatDate before returning it.
	 */
	private String ataDate;
	private String podSingDate; // 客户回单日期
	private String shipToAddress; // 送货地址
	private String epd; // 预计交货时间
	private String acceptDate; // 客户验收日期
	private String softwareBatch; // 软/授权发货批次
	/**
	 * Returned raw by getChargeBatch and tested raw by compareChargeBatch.
	 */
	private String chargeBatch;

	public void setW3Fullname(String w3Fullname) {
		this.w3Fullname = w3Fullname;
	}

	public String getW3Fullname() {
		return w3Fullname;
	}

	public String getW3MobileCode() {
		return w3MobileCode;
	}

	public void setW3MobileCode(String w3MobileCode) {
		this.w3MobileCode = w3MobileCode;
	}

	public String getW3Account() {
		return w3Account;
	}

	public void setW3Account(String w3Account) {
		this.w3Account = w3Account;
	}

	public void setAcceptDate(String acceptDate) {
		this.acceptDate = acceptDate;
	}

	/**
	 * The value handed back goes through DateUtil.formatDate, so it can differ from what
	 * setAcceptDate received; toString still shows the stored string.
	 */
	public String getAcceptDate() {
		return DateUtil.formatDate(acceptDate);
	}

	public String getEpd() {
		return DateUtil.formatDate(epd);
	}

	public void setEpd(String epd) {
		this.epd = epd;
	}

	public void setShipToAddress(String shipToAddress) {
		this.shipToAddress = shipToAddress;
	}

	public String getShipToAddress() {
		return shipToAddress;
	}

	/**
	 * Formatted the same way as acceptDate; callers comparing against the value they set should
	 * use the raw input, not this result.
	 */
	public String getPodSingDate() {
		return DateUtil.formatDate(podSingDate);
	}

	public void setPodSingDate(String podSingDate) {
		this.podSingDate = podSingDate;
	}

	public String getContractId() {
		return contractId;
	}

	public String getHwContractNO() {
		return hwContractNO;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public void setHwContractNO(String hwContractNO) {
		this.hwContractNO = hwContractNO;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public String getBatchStatus() {
		return batchStatus;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setBatchStatus(String batchStatus) {
		this.batchStatus = batchStatus;
	}

	public String getBatcStatusName() {
		return batcStatusName;
	}
	public String getBatcStatusNameCN() {
		return batcStatusNameCN;
	}

	public void setBatcStatusName(String batcStatusName) {
		this.batcStatusName = batcStatusName;
	}
	public void setBatcStatusNameCN(String batcStatusNameCN) {
		this.batcStatusNameCN = batcStatusNameCN;
	}
	public String getBatcStatusNameEN() {
		return batcStatusNameEN;
	}

	/**
	 * Returns the formatted submit date, which is the value compareSubmitDate checks for
	 * emptiness.
	 */
	public String getSubmitDate() {
		return DateUtil.formatDate(submitDate);
	}

	public void setBatcStatusNameEN(String batcStatusNameEN) {
		this.batcStatusNameEN = batcStatusNameEN;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getAsdDate() {
		return DateUtil.formatDate(asdDate);
	}

	public void setAsdDate(String asdDate) {
		this.asdDate = asdDate;
	}

	public void setSingDate(String singDate) {
		this.singDate = singDate;
	}

	public String getSingDate() {
		return DateUtil.formatDate(singDate);
	}

	public String getTransModeName() {
		return transModeName;
	}

	public void setTransModeName(String transModeName) {
		this.transModeName = transModeName;
	}
	
	public String getTranModeNameCN() {
		return tranModeNameCN;
	}

	public String getTranModeNameEN() {
		return tranModeNameEN;
	}

	public void setTranModeNameCN(String tranModeNameCN) {
		this.tranModeNameCN = tranModeNameCN;
	}
	public void setTranModeNameEN(String tranModeNameEN) {
		this.tranModeNameEN = tranModeNameEN;
	}
	public String getInvoiceTime() {
		return invoiceTime;
	}

	public void setInvoiceTime(String invoiceTime) {
		this.invoiceTime = invoiceTime;
	}

	public void setBatchLastUpdateDate(String batchLastUpdateDate) {
		this.batchLastUpdateDate = batchLastUpdateDate;
	}

	/**
	 * Unlike the neighbouring date getters, this returns the field unchanged.
	 */
	public String getBatchLastUpdateDate() {
		return batchLastUpdateDate;
	}

	public String getStockUpTime() {
		return DateUtil.formatDate(stockUpTime);
	}

	public void setStockUpTime(String stockUpTime) {
		this.stockUpTime = stockUpTime;
	}

	public void setApd(String apd) {
		this.apd = apd;
	}

	/**
	 * Uses formatShortDate, so compareApd judges emptiness on this short-formatted result.
	 */
	public String getApd() {
		return DateUtil.formatShortDate(apd);
	}

	public String getShipmentTime() {
		return DateUtil.formatDate(shipmentTime);
	}

	public void setShipmentTime(String shipmentTime) {
		this.shipmentTime = shipmentTime;
	}
	
	public String getFactShipmentTime(){
		return factShipmentTime;
	}
	public String getRaisingTime(){
		return raisingTime;
	}
	
	public void setFactShipmentTime(String factShipmentTime){
		this.factShipmentTime=factShipmentTime;
	}
	
	public void setRaisingTime(String raisingTime){
		this.raisingTime=raisingTime;
	}
	
	public String getLogisticsInfo(){
	
		return logisticsInfo;
	}
	
	public void setLogisticsInfo(String logisticsInfo){
		this.logisticsInfo=logisticsInfo;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishDate() {
		return DateUtil.formatDate(publishDate);
	}

	public String getOmDownloadDate() {
		return DateUtil.formatDate(omDownloadDate);
	}

	public void setOmDownloadDate(String omDownloadDate) {
		this.omDownloadDate = omDownloadDate;
	}

	public void setOrderCreationDate(String orderCreationDate) {
		this.orderCreationDate = orderCreationDate;
	}

	/**
	 * Returns the creation date exactly as the setter stored it, with no formatting.
	 */
	public String getOrderCreationDate() {
		return orderCreationDate;
	}

	public String getWhetherDelivery() {
		return whetherDelivery;
	}

	public void setWhetherDelivery(String whetherDelivery) {
		this.whetherDelivery = whetherDelivery;
	}

	public void setAtaDate(String ataDate) {
		this.ataDate = ataDate;
	}

	/**
	 * Formats through DateUtil.formatDate, matching the other arrival and delivery dates.
	 */
	public String getAtaDate() {
		return DateUtil.formatDate(ataDate);
	}

	public String getDeliveryCity() {
		return deliveryCity;
	}

	public void setDeliveryCity(String deliveryCity) {
		this.deliveryCity = deliveryCity;
	}

	public void setRowIdx(String rowIdx) {
		this.rowIdx = rowIdx;
	}

	public String getRowIdx() {
		return rowIdx;
	}

	public String getShipmentBatch() {
		return shipmentBatch;
	}

	public void setShipmentBatch(String shipmentBatch) {
		this.shipmentBatch = shipmentBatch;
	}

	public void setShipmentBatchGather(String shipmentBatchGather) {
		this.shipmentBatchGather = shipmentBatchGather;
	}

	public String getShipmentBatchGather() {
		return shipmentBatchGather;
	}

	public String getSoftwareBatch() {
		return softwareBatch;
	}

	public void setSoftwareBatch(String softwareBatch) {
		this.softwareBatch = softwareBatch;
	}

	public void setChargeBatch(String chargeBatch) {
		this.chargeBatch = chargeBatch;
	}

	public String getChargeBatch() {
		return chargeBatch;
	}

	public void setEtaTime(String etaTime) {
		this.etaTime = etaTime;
	}

	public String getEtaTime() {
		return etaTime;
	}

	@Override
	public String toString() {
		// Concatenates the fields directly rather than calling the getters, so dates appear as
		// stored and not formatted, and a null field prints as the text null inside its quotes.
		return "PerformanceStatusInfo{" +
				"contractId='" + contractId + '\'' +
				", hwContractNO ='" + hwContractNO + '\'' +
				", batchNo='" + batchNo + '\'' +
				", batchStatus='" + batchStatus + '\'' +
				", batcStatusName ='" + batcStatusName + '\'' +
				", batcStatusNameCN='" + batcStatusNameCN + '\'' +
				", batcStatusNameEN ='" + batcStatusNameEN + '\'' +
				", singDate='" + singDate + '\'' +
				", transModeName ='" + transModeName + '\'' +
				", tranModeNameCN='" + tranModeNameCN + '\'' +
				", tranModeNameEN ='" + tranModeNameEN + '\'' +
				", invoiceTime='" + invoiceTime + '\'' +
				", batchLastUpdateDate ='" + batchLastUpdateDate + '\'' +
				", factShipmentTime='" + factShipmentTime + '\'' +
				", raisingTime ='" + raisingTime + '\'' +
				", logisticsInfo='" + logisticsInfo + '\'' +
				", orderCreationDate ='" + orderCreationDate + '\'' +
				", rowIdx='" + rowIdx + '\'' +
				", shipmentBatchGather ='" + shipmentBatchGather + '\'' +
				", etaTime='" + etaTime + '\'' +
				", w3Account ='" + w3Account + '\'' +
				", w3Fullname='" + w3Fullname + '\'' +
				", w3MobileCode ='" + w3MobileCode + '\'' +
				", shipmentBatch='" + shipmentBatch + '\'' +
				", deliveryCity ='" + deliveryCity + '\'' +
				", publishDate='" + publishDate + '\'' +
				", submitDate='" + submitDate + '\'' +
				", omDownloadDate ='" + omDownloadDate + '\'' +
				", stockUpTime='" + stockUpTime + '\'' +
				", apd='" + apd + '\'' +
				", asdDate ='" + asdDate + '\'' +
				", ataDate='" + ataDate + '\'' +
				", shipmentTime='" + shipmentTime + '\'' +
				", whetherDelivery ='" + whetherDelivery + '\'' +
				", podSingDate='" + podSingDate + '\'' +
				", shipToAddress='" + shipToAddress + '\'' +
				", epd='" + epd + '\'' +
				", acceptDate ='" + acceptDate + '\'' +
				", softwareBatch='" + softwareBatch + '\'' +
				", chargeBatch ='" + chargeBatch + '\'' +
				'}';
	}

	/**
	 * Returns true when there is no record or its HW contract number is empty by
	 * ObjectUtils.isEmpty, and false only for a non-null record that carries a value. Every
	 * compare* method below follows this same null-first, then-empty pattern for one field.
	 */
	public static boolean compareHwContractNO(PerformanceStatusInfo pInfo) {
		// The null record is handled first, so the getter is never called on null.
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getHwContractNO());
		}
	}

	public static boolean compareContractId(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getContractId());
		}
	}

	public static boolean compareBatchNo(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getBatchNo());
		}
	}

	public static boolean compareBatcStatusName(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getBatcStatusName());
		}
	}
	
	public static boolean compareBatchStatus(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getBatchStatus());
		}
	}
	
	public static boolean compareBatcStatusNameCN(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getBatcStatusNameCN());
		}
	}

	/**
	 * Tests getSingDate, the output of DateUtil.formatDate, so the result depends on what
	 * formatDate returns for the stored value rather than on the raw field.
	 */
	public static boolean compareSingDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getSingDate());
		}
	}
	
	public static boolean compareBatcStatusNameEN(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getBatcStatusNameEN());
		}
	}

	public static boolean compareTransModeName(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getTransModeName());
		}
	}
	
	public static boolean compareTranModeNameEN(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getTranModeNameEN());
		}
	}
	public static boolean compareTranModeNameCN(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getTranModeNameCN());
		}
	}
	public static boolean compareInvoiceTime(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getInvoiceTime());
		}
	}
	
	public static boolean compareFactShipmentTime(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getFactShipmentTime());
		}
	}
	/**
	 * Because its getter does no formatting, this checks the raw update date.
	 */
	public static boolean compareBatchLastUpdateDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getBatchLastUpdateDate());
		}
	}
	
	public static boolean compareRaisingTime(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getRaisingTime());
		}
	}
	
	/**
	 * Checks the raw creation date, since getOrderCreationDate applies no formatting.
	 */
	public static boolean compareOrderCreationDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getOrderCreationDate());
		}
	}
	public static boolean compareLogisticsInfo(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getLogisticsInfo());
		}
	}
	
	public static boolean compareRowIdx(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getRowIdx());
		}
	}
	
	public static boolean compareShipmentBatchGather(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getShipmentBatchGather());
		}
	}

	public static boolean compareW3Account(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getW3Account());
		}
	}

	public static boolean compareEtaTime(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getEtaTime());
		}
	}
	
	public static boolean compareW3Fullname(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getW3Fullname());
		}
	}
	
	public static boolean compareShipmentBatch(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getShipmentBatch());
		}
	}
	
	public static boolean compareW3MobileCode(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getW3MobileCode());
		}
	}
	
	public static boolean compareDeliveryCity(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getDeliveryCity());
		}
	}
	
	public static boolean compareSubmitDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getSubmitDate());
		}
	}
	public static boolean comparePublishDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getPublishDate());
		}
	}
	
	public static boolean compareOmDownloadDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getOmDownloadDate());
		}
	}

	/**
	 * Tests the value after DateUtil.formatShortDate, not the stored apd string.
	 */
	public static boolean compareApd(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getApd());
		}
	}

	/**
	 * Like the other formatted dates, this emptiness test runs on the formatted stock-up time.
	 */
	public static boolean compareStockUpTime(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getStockUpTime());
		}
	}

	public static boolean compareAsdDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getAsdDate());
		}
	}

	public static boolean compareShipmentTime(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getShipmentTime());
		}
	}

	public static boolean compareAtaDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getAtaDate());
		}
	}

	public static boolean compareWhetherDelivery(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getWhetherDelivery());
		}
	}

	public static boolean compareShipToAddress(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getShipToAddress());
		}
	}

	public static boolean comparePodSingDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getPodSingDate());
		}
	}

	public static boolean compareEpd(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getEpd());
		}
	}

	public static boolean compareSoftwareBatch(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getSoftwareBatch());
		}
	}

	/**
	 * Checks the acceptance date after formatting via getAcceptDate.
	 */
	public static boolean compareAcceptDate(PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getAcceptDate());
		}
	}

	/**
	 * Follows the same pattern: a null record returns true before any getter is called.
	 */
	public static boolean compareChargeBatch(
			PerformanceStatusInfo pInfo) {
		if (pInfo == null) {
			return true;
		} else {
			return ObjectUtils.isEmpty(pInfo.getChargeBatch());
		}
	}
}
