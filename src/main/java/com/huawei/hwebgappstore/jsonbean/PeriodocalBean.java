/*
 * Top of a three-level periodical tree: this bean's list holds PeriodocalListBean entries, and
 * each of those holds an innerList of PeriodocalInnerListBean. Every level binds title, name,
 * webURL and xComments by property name. Each level also has a separate URL field filled from the
 * JSON key "URL".
 */
package com.huawei.hwebgappstore.jsonbean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class PeriodocalBean implements Serializable {
	private String dDocTitle;
	private String dDocName;
	private String webURL;
	private String xComments;

	public String getdDocTitle() {
		return dDocTitle;
	}

	public void setdDocTitle(String dDocTitle) {
		this.dDocTitle = dDocTitle;
	}

	public String getWebURL() {
		return webURL;
	}

	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}

	public String getxComments() {
		return xComments;
	}

	public void setxComments(String xComments) {
		this.xComments = xComments;
	}

	public String getdDocName() {
		return dDocName;
	}

	public void setdDocName(String dDocName) {
		this.dDocName = dDocName;
	}

	@JsonProperty("URL")
	private String URL;

	@JsonIgnore
	public String getURL() {
		return URL;
	}

	@JsonIgnore
	public void setURL(String URL) {
		this.URL = URL;
	}

	private List<PeriodocalListBean> list;

	public List<PeriodocalListBean> getList() {
		return list;
	}

	public void setList(List<PeriodocalListBean> list) {
		this.list = list;
	}
	
	

}
