/*
 * Group held in SearchBean.industryfeedback, with the same two-level shape as IndustryBean: a
 * searchkeyname label and a list of IndustryfeedbackChildrenBean name/id pairs.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;
import java.util.List;

public class IndustryfeedbackBean implements Serializable{
	private String searchkeyname;

	public String getSearchkeyname() {
		return searchkeyname;
	}

	public void setSearchkeyname(String searchkeyname) {
		this.searchkeyname = searchkeyname;
	}

	private List<IndustryfeedbackChildrenBean> children;

	public List<IndustryfeedbackChildrenBean> getChildren() {
		return children;
	}

	public void setChildren(List<IndustryfeedbackChildrenBean> children) {
		this.children = children;
	}
	

}
