/*
 * Serializable model of one shipment batch. It holds the batch number in stored and display form,
 * a status code and status name, the ship-to address and the shipment-batch marker. It also holds
 * short-goods and show-all flags, both starting false.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

public class BatchOrGatherEntity implements Serializable {
	private static final long serialVersionUID = -249366440485394899L;
	private String batchNo; // 批次号
	/**
	 * Set independently of batchNo; nothing here derives one value from the other.
	 */
	private String batchNo4Show; // 批次号(用于页面显示,没有R)
	private String batchStatus; // 批次状态
	private String batchStatusName; // 批次状态名称
	private String shipToAddress; // 地址
	private String shipmentBatch;// 发运批次标志

	private boolean shortFlag;// 短货标志
	/**
	 * Because the field is named isShowAll, its accessors are isShowAll and setShowAll.
	 */
	private boolean isShowAll;// 是否展示部分行项

	public String getShipmentBatch() {
		return shipmentBatch;
	}

	public void setShipmentBatch(String shipmentBatch) {
		this.shipmentBatch = shipmentBatch;
	}

	public String getBatchStatusName() {
		return batchStatusName;
	}

	public void setBatchStatusName(String batchStatusName) {
		this.batchStatusName = batchStatusName;
	}

	public String getBatchNo4Show() {
		return batchNo4Show;
	}

	public void setBatchNo4Show(String batchNo4Show) {
		this.batchNo4Show = batchNo4Show;
	}

	public String getShipToAddress() {
		return shipToAddress;
	}

	public void setShipToAddress(String shipToAddress) {
		this.shipToAddress = shipToAddress;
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

	public boolean isShortFlag() {
		return shortFlag;
	}

	public void setShortFlag(boolean shortFlag) {
		this.shortFlag = shortFlag;
	}

	public boolean isShowAll() {
		return isShowAll;
	}

	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}

	/**
	 * Prints only batchNo, batchStatus and the two flags. It leaves out the display number, status
	 * name, address and shipment batch.
	 */
	@Override
	public String toString() {
		return "BatchOrGatherEntity [batchNo=" + batchNo + ", batchStatus="
				+ batchStatus + ", shortFlag=" + shortFlag + ", isShowAll="
				+ isShowAll + "]";
	}

}
