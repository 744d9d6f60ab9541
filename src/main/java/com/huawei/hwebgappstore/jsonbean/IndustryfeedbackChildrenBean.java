/*
 * Leaf entry of IndustryfeedbackBean that pairs a display name with an id, both plain strings.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class IndustryfeedbackChildrenBean implements Serializable{
	private String industryfeedbackname;

	public String getIndustryfeedbackname() {
		return industryfeedbackname;
	}

	public void setIndustryfeedbackname(String industryfeedbackname) {
		this.industryfeedbackname = industryfeedbackname;
	}

	public String getIndustryfeedbackid() {
		return industryfeedbackid;
	}

	public void setIndustryfeedbackid(String industryfeedbackid) {
		this.industryfeedbackid = industryfeedbackid;
	}

	/**
	 * The id is text, so comparing two ids compares strings unless the caller parses them first.
	 */
	private String industryfeedbackid;
	
	

}
