/*
 * Carries the parameters of an order-list query as a plain mutable holder of five values, each
 * read and written through its own accessor pair with no validation; the ints default to 0 and the
 * strings to null.
 */
package com.huawei.hwebgappstore.model.entity;

public class OrderListParamterObj {
	private String account;
	private int orderModeleId;
	private String partnerLevel;
	private int scope;
	/* 提交时间的筛选 */
	private int submitDateFlag;

	public int getSubmitDateFlag() {
		return submitDateFlag;
	}

	public void setSubmitDateFlag(int submitDateFlag) {
		this.submitDateFlag = submitDateFlag;
	}

	/**
	 * Because of the gt/st prefixes, and because scope pairs gtScope with setScope, JavaBeans
	 * introspection sees only submitDateFlag as a full read-write property.
	 */
	public String gtAccount() {
		return account;
	}

	public void stAccount(String account) {
		this.account = account;
	}

	public int gtOrderModeleId() {
		return orderModeleId;
	}

	public void stOrderModeleId(int orderModeleId) {
		this.orderModeleId = orderModeleId;
	}

	public String gtPartnerLevel() {
		return partnerLevel;
	}

	public void stPartnerLevel(String partnerLevel) {
		this.partnerLevel = partnerLevel;
	}

	public int gtScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

}
