/*
 * One row of a news index list: content type and its display form, creation time, name, title,
 * head picture, language, sequence and URL, all strings. Accessors such as getdContentType keep
 * the lowercase first letter, so each bean property name equals its field name.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class NewsIndexListItemBean implements Serializable{
	/**
	 * These fields are package-private, so other classes in this package can read them without
	 * going through the getters.
	 */
	String dContentType;
	String dCreateTime;
	String dDocName;
	String dDocTitle;
	String dHeadPic;
	String lang;
	/**
	 * seq is text, so sorting rows by it as a string puts "10" before "9".
	 */
	String seq;
	String url;
	String dContentTypedisp;
	public String getdContentType() {
		return dContentType;
	}
	public void setdContentType(String dContentType) {
		this.dContentType = dContentType;
	}
	public String getdCreateTime() {
		return dCreateTime;
	}
	public void setdCreateTime(String dCreateTime) {
		this.dCreateTime = dCreateTime;
	}
	public String getdDocName() {
		return dDocName;
	}
	public void setdDocName(String dDocName) {
		this.dDocName = dDocName;
	}
	public String getdDocTitle() {
		return dDocTitle;
	}
	public void setdDocTitle(String dDocTitle) {
		this.dDocTitle = dDocTitle;
	}
	public String getdHeadPic() {
		return dHeadPic;
	}
	public void setdHeadPic(String dHeadPic) {
		this.dHeadPic = dHeadPic;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getdContentTypedisp() {
		return dContentTypedisp;
	}
	public void setdContentTypedisp(String dContentTypedisp) {
		this.dContentTypedisp = dContentTypedisp;
	}
	
	
}
