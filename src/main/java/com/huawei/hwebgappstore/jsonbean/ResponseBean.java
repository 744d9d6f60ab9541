/*
 * A general document record: title, id, name, comments, input date, image URL, a count, and two
 * links. The d-prefixed accessors keep names such as dDocTitle unchanged as bean property names.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class ResponseBean implements Serializable {
	private String imgUrl;
	private String videoCount;// 文章浏览次数、视频观看次数

	public String getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	private String dDocTitle;
	private String dID;
	private String dDocName;
	private String xComments;
	/**
	 * The raw date string is kept as it arrives, and no date parsing happens here.
	 */
	private String dInDate;

	public String getdDocTitle() {
		return dDocTitle;
	}

	public void setdDocTitle(String dDocTitle) {
		this.dDocTitle = dDocTitle;
	}

	public String getdInDate() {
		return dInDate;
	}

	public void setdInDate(String dInDate) {
		this.dInDate = dInDate;
	}

	public String getWebURL() {
		return webURL;
	}

	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}

	private String webURL;
	private String URL;

	public String getdID() {
		return dID;
	}

	public void setdID(String dID) {
		this.dID = dID;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getdDocName() {
		return dDocName;
	}

	public void setdDocName(String dDocName) {
		this.dDocName = dDocName;
	}

	public String getxComments() {
		return xComments;
	}

	public void setxComments(String xComments) {
		this.xComments = xComments;
	}

}
