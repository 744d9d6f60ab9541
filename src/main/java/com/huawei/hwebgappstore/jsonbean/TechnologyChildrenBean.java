/*
 * Leaf of TechnologyBean holding a technology name and an id as strings, either of which stays
 * null until it is set.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class TechnologyChildrenBean implements Serializable{
	private String technologyname;

	public String getTechnologyname() {
		return technologyname;
	}

	public void setTechnologyname(String technologyname) {
		this.technologyname = technologyname;
	}

	public String getTechnologyid() {
		return technologyid;
	}

	public void setTechnologyid(String technologyid) {
		this.technologyid = technologyid;
	}

	private String technologyid;

}
