/*
 * Holds one extra attribute of a document: its name and path, a type code, and a numeric and a
 * string value, all set and read through plain accessors.
 */
package com.huawei.hwebgappstore.model.entity;

public class DataExtAttr implements BaseDomain{

	private static final long serialVersionUID = 1197025277284564175L;
	private String docName="";
	/**
	 * Defaults to -99999999, not 0, so an untouched object differs from one set to 0.
	 */
	private int type=-99999999;
	private int valueNum=-99999999;
	private String valueSTR="";
	private String docPath;
	
	
	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getValueNum() {
		return valueNum;
	}
	public void setValueNum(int valueNum) {
		this.valueNum = valueNum;
	}
	public String getValueSTR() {
		return valueSTR;
	}
	public void setValueSTR(String valueStr) {
		this.valueSTR = valueStr;
	}
	public String getDocPath() {
		return docPath;
	}
	public void setDocPath(String docPath) {
		this.docPath = docPath;
	}
	/**
	 * Omits docPath; a fresh object prints DataExtAttr [docName=, type=-99999999,
	 * valueNum=-99999999, valueStr=].
	 */
	@Override
	public String toString() {
		return "DataExtAttr [docName=" + docName + ", type=" + type + ", valueNum=" + valueNum + ", valueStr="
				+ valueSTR + "]";
	}
	
	
	
}
