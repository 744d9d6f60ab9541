/*
 * A searchkeyname label plus a list of IndustryChildrenBean entries, with the same fields and
 * child type as IndustryBean, so both can be filled from the same data shape.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;
import java.util.List;

public class SearchKeyNameBean implements Serializable{
	private String searchkeyname;

	public String getSearchkeyname() {
		return searchkeyname;
	}

	public void setSearchkeyname(String searchkeyname) {
		this.searchkeyname = searchkeyname;
	}

	private List<IndustryChildrenBean> children;

	public List<IndustryChildrenBean> getChildren() {
		return children;
	}

	public void setChildren(List<IndustryChildrenBean> children) {
		this.children = children;
	}
}
