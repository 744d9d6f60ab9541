/*
 * Group held in SearchBean.productfeedback: a searchkeyname label and a list of
 * ProductfeedbackChildrenBean name/id pairs, mirroring IndustryfeedbackBean.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;
import java.util.List;

public class ProductfeedbackBean implements Serializable{

	private String searchkeyname;

	public String getSearchkeyname() {
		return searchkeyname;
	}

	public void setSearchkeyname(String searchkeyname) {
		this.searchkeyname = searchkeyname;
	}

	/**
	 * Null until it is set; no empty list is created here.
	 */
	private List<ProductfeedbackChildrenBean> children;

	public List<ProductfeedbackChildrenBean> getChildren() {
		return children;
	}

	public void setChildren(List<ProductfeedbackChildrenBean> children) {
		this.children = children;
	}

}
