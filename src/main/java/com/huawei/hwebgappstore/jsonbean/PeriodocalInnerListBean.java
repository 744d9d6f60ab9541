/*
 * Deepest level of the periodical tree: one linked document under a PeriodocalListBean. It adds
 * linkDID and a link type name and id to the title, name, webURL, xComments and URL fields that
 * the upper levels carry.
 */
package com.huawei.hwebgappstore.jsonbean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PeriodocalInnerListBean implements Serializable{

	private String linkDID;
	private String dDocTitle;
	private String dDocName;

	private String dLinkTypeName;
	/**
	 * dLinkTypeName and dLinkTypeID are set separately, and nothing here checks that both are
	 * present.
	 */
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

	/**
	 * webURL and URL are separate fields bound from the keys "webURL" and "URL", and neither one
	 * is filled from the other.
	 */
	private String webURL;
	private String xComments;

	/**
	 * Bound only from the JSON key "URL", because the accessors below are ignored by Jackson.
	 */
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

	public String getdDocName() {
		return dDocName;
	}

	public void setdDocName(String dDocName) {
		this.dDocName = dDocName;
	}

}
