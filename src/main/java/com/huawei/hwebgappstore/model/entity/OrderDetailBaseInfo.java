/*
 * Holds the header facts of one order: its name and number, quote number, product line, customer,
 * the sign, accept, submit and publish dates, the cumulative shipment rate and the batch count.
 * Every field is a string except batchesCount, and all accessors store and return values
 * unchanged.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

/**
 * 订单基本信息
 *
 */
public class OrderDetailBaseInfo implements Serializable{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -5738842155216553423L;
	/**
	 * 订单名称
	 */
	private String poName;
	/**
	 * 订单编号
	 */
	private String poNumber;
	/**
	 * 工单的报价单号
	 */
	private String quoteNo;
	/**
	 * 订单签约日期
	 */
	private String signDate;
	/**
	 * 累计出货率
	 */
	private String completedShipment;
	/**
	 * 订单的产品线
	 */
	private String productLineName;
	/**
	 * 终端用户名称
	 */
	private String customerName;
	/**
	 * 批次数量
	 */
	private int batchesCount;
	/**
	 * 订单受理日期
	 */
	private String acceptDate;
	/**
	 * 订单提交日期
	 */
	private String submitDate;
	/**
	 * 订单发布日期
	 */
	private String publishDate;

	/**
	 * The publish, submit and accept dates are plain strings with no formatting, unlike the date
	 * getters in LogisticsInfo that reshape their text.
	 */
	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getAcceptDate() {
		return acceptDate;
	}

	public void setAcceptDate(String acceptDate) {
		this.acceptDate = acceptDate;
	}
	public String getPoName() {
		return poName;
	}
	public String getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public void setPoName(String poName) {
		this.poName = poName;
	}
	public String getQuoteNo() {
		return quoteNo;
	}
	public void setQuoteNo(String quoteNo) {
		this.quoteNo = quoteNo;
	}
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	/**
	 * Keeps the shipment rate as text exactly as supplied; no percentage math is done here.
	 */
	public String getCompletedShipment() {
		return completedShipment;
	}
	public void setCompletedShipment(String completedShipment) {
		this.completedShipment = completedShipment;
	}
	public String getProductLineName() {
		return productLineName;
	}
	public void setProductLineName(String productLineName) {
		this.productLineName = productLineName;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * Returns 0 when the count was never set, because the field is a primitive int.
	 */
	public int getBatchesCount() {
		return batchesCount;
	}
	public void setBatchesCount(int batchesCount) {
		this.batchesCount = batchesCount;
	}
	/**
	 * Lists acceptDate first and leaves out submitDate and publishDate.
	 */
	@Override
	public String toString() {
		return "OrderDetailBaseInfo [acceptDate=" + acceptDate + ", poName="
				+ poName + ", poNumber=" + poNumber + ", quoteNo=" + quoteNo
				+ ", signDate=" + signDate + ", completedShipment="
				+ completedShipment + ", productLineName=" + productLineName
				+ ", customerName=" + customerName + ", batchesCount="
				+ batchesCount + "]";
	}

 
	
	
}
