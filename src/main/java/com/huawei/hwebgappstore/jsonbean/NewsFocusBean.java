/*
 * A news focus item with a thumbnail, title, name and web link. Accessors written as getdDocTitle
 * keep the bean property name the same as the field, dDocTitle. WebURL is instead bound through
 * its @JsonProperty field, and its accessors are hidden from Jackson.
 */
package com.huawei.hwebgappstore.jsonbean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class NewsFocusBean implements Serializable {

	private String dDocThumb;
	private String dDocTitle;
	private String dDocName;

	@JsonProperty("WebURL")
	private String WebURL;

	public String getdDocThumb() {
		return dDocThumb;
	}

	public void setdDocThumb(String dDocThumb) {
		this.dDocThumb = dDocThumb;
	}

	public String getdDocTitle() {
		return dDocTitle;
	}

	public void setdDocTitle(String dDocTitle) {
		this.dDocTitle = dDocTitle;
	}

	@JsonIgnore
	public String getWebURL() {
		return WebURL;
	}

	@JsonIgnore
	public void setWebURL(String webURL) {
		WebURL = webURL;
	}

	public String getdDocName() {
		return dDocName;
	}

	public void setdDocName(String dDocName) {
		this.dDocName = dDocName;
	}
}
