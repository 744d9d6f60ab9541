/*
 * Serializable record of one shipment-tracking entry. It holds a PO name and number, the shipment
 * batch and batch number, the logistics company and waybill number, the ETA, and a contact's name
 * and phone. All fields are strings with no checks or defaults, so any field not set stays null;
 * toString lists every field.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

public  class BaseInfoTrack implements Serializable{
	/**
	 * Explicit serialVersionUID, so serialized compatibility depends on this constant rather than
	 * on a computed one.
	 */
	private static final long serialVersionUID = 5088411848780896383L;
	private String poName;// PO名称
	private String poNumber;// PO号
	private String shipmentBatch;// 发运批次
	private String batchNo;// 批次号
	private String logisticsCompany;// 物流公司
	private String billNo;// 运单号
	/**
	 * ETA is held as free text, not as a parsed date, so no format is enforced.
	 */
	private String eta;// ETA
	private String linkMan;// 联系人
	private String linkPhone;// 联系人电话

	/**
	 * Only stores the value; it sits apart from its getter and does no validation.
	 */
	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public String getPoName() {
		return poName;
	}

	public void setPoName(String poName) {
		this.poName = poName;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public String getShipmentBatch() {
		return shipmentBatch;
	}

	public void setShipmentBatch(String shipmentBatch) {
		this.shipmentBatch = shipmentBatch;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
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

	public String getEta() {
		return eta;
	}

	public void setEta(String eta) {
		this.eta = eta;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	/**
	 * Concatenates every field, so unset ones appear as the word null.
	 */
	@Override
	public String toString() {
		return "BaseInfoTrack [poName=" + poName + ", poNumber=" + poNumber
				+ ", shipmentBatch=" + shipmentBatch + ", batchNo=" + batchNo
				+ ", logisticsCompany=" + logisticsCompany + ", billNo="
				+ billNo + ", eta=" + eta + ", linkMan=" + linkMan
				+ ", linkPhone=" + linkPhone + "]";
	}

}
