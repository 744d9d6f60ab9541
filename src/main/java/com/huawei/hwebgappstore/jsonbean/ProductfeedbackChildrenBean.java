/*
 * Leaf of ProductfeedbackBean that pairs a feedback name with its id, both strings. The id field
 * is declared after its accessors, and that order has no effect on behaviour.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class ProductfeedbackChildrenBean implements Serializable {
	private String productfeedbackname;

	public String getProductfeedbackname() {
		return productfeedbackname;
	}

	public void setProductfeedbackname(String productfeedbackname) {
		this.productfeedbackname = productfeedbackname;
	}

	public String getProductfeedbackid() {
		return productfeedbackid;
	}

	public void setProductfeedbackid(String productfeedbackid) {
		this.productfeedbackid = productfeedbackid;
	}

	private String productfeedbackid;

}
