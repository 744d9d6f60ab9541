package com.huawei.hwebgappstore.jsonbean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Middle level of the periodical tree: one entry in PeriodocalBean.list. It has the same document
 * and link-type fields as PeriodocalInnerListBean, plus innerList, which holds the next level
 * down.
 */
public class PeriodocalListBean implements Serializable {

	private String dDocTitle;

	private String linkDID;
	private String dDocName;
	private String webURL;
	private String xComments;

	private String dLinkTypeName;
	private String dLinkTypeID;

	public String getdLinkTypeName() {
		return dLinkTypeName;
	}

	public void setdLinkTypeName(String dLinkTypeName) {
		this.dLinkTypeName = dLinkTypeName;
	}

	public String getdLinkTypeID() {
		return dLinkTypeID;
	}

	public void setdLinkTypeID(String dLinkTypeID) {
		this.dLinkTypeID = dLinkTypeID;
	}

	public String getdDocTitle() {
		return dDocTitle;
	}

	public void setdDocTitle(String dDocTitle) {
		this.dDocTitle = dDocTitle;
	}

	@JsonProperty("URL")
	private String URL;

	/**
	 * Stays null when the key is absent, so an entry with no sub-items key (null) differs from one
	 * with an empty array (an empty list).
	 */
	private List<PeriodocalInnerListBean> innerList;

	public String getLinkDID() {
		return linkDID;
	}

	public void setLinkDID(String linkDID) {
		this.linkDID = linkDID;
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

	@JsonIgnore
	public String getURL() {
		return URL;
	}

	@JsonIgnore
	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getdDocName() {
		return dDocName;
	}

	public void setdDocName(String dDocName) {
		this.dDocName = dDocName;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned list show up in this
	 * bean.
	 */
	public List<PeriodocalInnerListBean> getInnerList() {
		return innerList;
	}

	public void setInnerList(List<PeriodocalInnerListBean> innerList) {
		this.innerList = innerList;
	}

}
