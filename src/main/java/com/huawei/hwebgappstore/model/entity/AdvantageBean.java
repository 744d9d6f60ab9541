/*
 * Plain holder pairing a productId and an hwProductId with an advantage text. It does not
 * implement BaseDomain, so it cannot be the entity type of a MidDataDao.
 */
package com.huawei.hwebgappstore.model.entity;

public class AdvantageBean {
	private String productId;
	private String hwProductId;
	private String advantage;
	

	public AdvantageBean() {
		super();
	}

	public AdvantageBean(String productId, String hwProductId, String advantage) {
		super();
		this.productId = productId;
		this.hwProductId = hwProductId;
		this.advantage = advantage;
	}


	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getHwProductId() {
		return hwProductId;
	}

	public void setHwProductId(String hwProductId) {
		this.hwProductId = hwProductId;
	}

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}


	/**
	 * Single-quotes each value, so a null field prints as 'null'.
	 */
	@Override
	public String toString() {
		return "AdvantageBean{" +
				"productId='" + productId + '\'' +
				", hwProductId='" + hwProductId + '\'' +
				", advantage='" + advantage + '\'' +
				'}';
	}
}
