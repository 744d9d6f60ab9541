/*
 * Top of a three-level solution tree: SolutionBean holds SolutionClassifyBean entries, and those
 * hold SolutionChildrenBean entries. Every level is named by solutionsname and identified by
 * solutionsid.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;
import java.util.List;

public class SolutionBean implements Serializable{
	private String solutionsname;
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
	private String solutionsid;
	/**
	 * Null until it is set, so a solution without classifications has no list at all.
	 */
	private List<SolutionClassifyBean> children;
	public List<SolutionClassifyBean> getChildren() {
		return children;
	}
	public void setChildren(List<SolutionClassifyBean> children) {
		this.children = children;
	}

}
