/*
 * Technology group inside SearchBean: a searchkeyname label and a list of TechnologyChildrenBean
 * name/id entries, the same shape as IndustryBean.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;
import java.util.List;

public class TechnologyBean implements Serializable{
	private String searchkeyname;

	public String getSearchkeyname() {
		return searchkeyname;
	}

	public void setSearchkeyname(String searchkeyname) {
		this.searchkeyname = searchkeyname;
	}

	private List<TechnologyChildrenBean> children;

	public List<TechnologyChildrenBean> getChildren() {
		return children;
	}

	public void setChildren(List<TechnologyChildrenBean> children) {
		this.children = children;
	}
	

}
