/*
 * Holds one app entry: a related ID, name, icon and three link URLs, all kept as raw strings.
 * Jackson fills each capitalised JSON key straight into its field through @JsonProperty. The
 * @JsonIgnore on the accessors stops Jackson from also building a property named after the getter.
 */
package com.huawei.hwebgappstore.jsonbean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HWAppDataListResponseBean implements Serializable{
	/**
	 * The key must match the response's casing exactly, and a key missing from the JSON leaves its
	 * field null.
	 */
	@JsonProperty("RelatedAppID")
	private String RelatedAppID;
	@JsonProperty("AppName")
	private String AppName;
	@JsonProperty("AppIcon")
	private String AppIcon;
	@JsonProperty("IOSLinkURL")
	private String IOSLinkURL;
	@JsonProperty("AndroidLinkURL")
	private String AndroidLinkURL;
	@JsonProperty("LinkURL")
	private String LinkURL;
	
	@JsonIgnore
	public String getRelatedAppID() {
		return RelatedAppID;
	}
	@JsonIgnore
	public void setRelatedAppID(String relatedAppID) {
		RelatedAppID = relatedAppID;
	}
	@JsonIgnore
	public String getAppName() {
		return AppName;
	}
	@JsonIgnore
	public void setAppName(String appName) {
		AppName = appName;
	}
	@JsonIgnore
	public String getAppIcon() {
		return AppIcon;
	}
	@JsonIgnore
	public void setAppIcon(String appIcon) {
		AppIcon = appIcon;
	}
	@JsonIgnore
	public String getIOSLinkURL() {
		return IOSLinkURL;
	}
	@JsonIgnore
	public void setIOSLinkURL(String iosLinkURL) {
		IOSLinkURL = iosLinkURL;
	}
	@JsonIgnore
	public String getAndroidLinkURL() {
		return AndroidLinkURL;
	}
	@JsonIgnore
	public void setAndroidLinkURL(String androidLinkURL) {
		AndroidLinkURL = androidLinkURL;
	}

	/**
	 * LinkURL is stored apart from IOSLinkURL and AndroidLinkURL, and nothing in this class picks
	 * one of them over the others.
	 */
	public String getLinkURL() {
		return LinkURL;
	}
	public void setLinkURL(String linkURL) {
		LinkURL = linkURL;
	}
	
	
	
}
