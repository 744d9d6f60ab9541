/*
 * Middle level of the solution tree: one entry in SolutionBean.children with its own name and id,
 * plus a children list of SolutionChildrenBean leaves.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;
import java.util.List;

public class SolutionClassifyBean implements Serializable{
	private String solutionsname;
	private String solutionsid;
	
	public String getSolutionsname() {
		return solutionsname;
	}
	public void setSolutionsname(String solutionsname) {
		this.solutionsname = solutionsname;
	}
	public String getSolutionsid() {
		return solutionsid;
	}
	public void setSolutionsid(String solutionsid) {
		this.solutionsid = solutionsid;
	}
	/**
	 * Returns the held list directly, and it is null until it is set.
	 */
	public List<SolutionChildrenBean> getChildren() {
		return children;
	}
	public void setChildren(List<SolutionChildrenBean> children) {
		this.children = children;
	}
	private List<SolutionChildrenBean> children;

}
