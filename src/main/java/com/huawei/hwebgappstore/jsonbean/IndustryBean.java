/*
 * One group inside SearchBean: a searchkeyname label with a list of IndustryChildrenBean entries,
 * held through plain accessors.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;
import java.util.List;

public class IndustryBean implements Serializable{
	private String searchkeyname;

	public String getSearchkeyname() {
		return searchkeyname;
	}

	public void setSearchkeyname(String searchkeyname) {
		this.searchkeyname = searchkeyname;
	}

	/**
	 * Stays null, not empty, until it is set, so code that loops over it has to check for null
	 * first.
	 */
	private List<IndustryChildrenBean> children;

	public List<IndustryChildrenBean> getChildren() {
		return children;
	}

	public void setChildren(List<IndustryChildrenBean> children) {
		this.children = children;
	}

	
	
}
