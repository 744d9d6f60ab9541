/*
 * Product group inside SearchBean: a searchkeyname label with a list of ProductChildrenBean
 * entries, the same shape as IndustryBean and TechnologyBean.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;
import java.util.List;

public class ProductBean1 implements Serializable {
	private List<ProductChildrenBean> children;
	private String searchkeyname;

	public String getSearchkeyname() {
		return searchkeyname;
	}

	public void setSearchkeyname(String searchkeyname) {
		this.searchkeyname = searchkeyname;
	}

	public List<ProductChildrenBean> getChildren() {
		return children;
	}

	public void setChildren(List<ProductChildrenBean> children) {
		this.children = children;
	}

}
