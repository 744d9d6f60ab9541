/*
 * Serializable pair of a child industry's id and name. Both default to the empty string but are
 * replaced by the constructor arguments.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

public class ChildIndustryBean implements Serializable{
	/**
	 * Public, unlike the private serialVersionUID in the other entities.
	 */
	public static final long serialVersionUID = 1000000000007L;
	/** 子行业ID */
    private String industryID = "";
    /** 子行业名称 */
    private String industryname = "";
    
	public ChildIndustryBean(String industryID, String industryname) {
		super();
		this.industryID = industryID;
		this.industryname = industryname;
	}
	public String getIndustryID() {
		return industryID;
	}
	public void setIndustryID(String industryID) {
		this.industryID = industryID;
	}
	/**
	 * Turns the literal text "null" into an empty string, while a real null is returned as null.
	 * toString still prints the raw stored value.
	 */
	public String getIndustryname() {
		return "null".equals(industryname)?"":industryname;
	}
	public void setIndustryname(String industryname) {
		this.industryname = industryname;
	}
	@Override
	public String toString() {
		return "ChildIndustryBean{" +
				"industryID='" + industryID + '\'' +
				", industryname='" + industryname + '\'' +
				'}';
	}
}
