/*
 * Leaf of the solution tree under SolutionClassifyBean, holding a name, an id and an extenquestr
 * string, all stored as given with no checks.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class SolutionChildrenBean implements Serializable{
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
	public String getExtenquestr() {
		return extenquestr;
	}
	public void setExtenquestr(String extenquestr) {
		this.extenquestr = extenquestr;
	}
	private String solutionsid;
	private String extenquestr;

}
