/*
 * Holds ten independent lists of BaseDataBean, one per category, with a plain getter and setter
 * for each. Every list starts empty, so a fresh bean never returns null from a getter unless a
 * setter has stored null.
 */
package com.huawei.hwebgappstore.control.core.dealer.beans;

import java.util.ArrayList;
import java.util.List;

public class BaseDataListBean {
	/**
	 * The 15 only presizes the backing array: each list starts empty and grows past 15 entries as
	 * needed.
	 */
	private List<BaseDataBean> authLevelList = new ArrayList<>(15);
	private List<BaseDataBean> authProductList = new ArrayList<>(15);
	private List<BaseDataBean> countryList = new ArrayList<>(15);
	private List<BaseDataBean> cspLevelList = new ArrayList<>(15);
	private List<BaseDataBean> programList = new ArrayList<>(15);
	/**
	 * Like the other fields, it is read and written only through its own getter and setter, with
	 * no extra checks.
	 */
	private List<BaseDataBean> halfList = new ArrayList<>(15);
	private List<BaseDataBean> servicePartnerList = new ArrayList<>(15);
	private List<BaseDataBean> solutionPartnerList = new ArrayList<>(15);
	private List<BaseDataBean> tier1List = new ArrayList<>(15);
	private List<BaseDataBean> tier2List = new ArrayList<>(15);

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this bean's
	 * data; all ten getters behave this way.
	 */
	public List<BaseDataBean> getAuthLevelList() {
		return authLevelList;
	}

	/**
	 * Stores the given reference without copying it, and accepts null, which the getter would then
	 * return; all ten setters behave this way.
	 */
	public void setAuthLevelList(List<BaseDataBean> authLevelList) {
		this.authLevelList = authLevelList;
	}

	public List<BaseDataBean> getAuthProductList() {
		return authProductList;
	}

	public void setAuthProductList(List<BaseDataBean> authProductList) {
		this.authProductList = authProductList;
	}

	public List<BaseDataBean> getCountryList() {
		return countryList;
	}

	public void setCountryList(List<BaseDataBean> countryList) {
		this.countryList = countryList;
	}

	public List<BaseDataBean> getCspLevelList() {
		return cspLevelList;
	}

	public void setCspLevelList(List<BaseDataBean> cspLevelList) {
		this.cspLevelList = cspLevelList;
	}

	/**
	 * No getter or setter depends on another, so the lists can be filled in any order.
	 */
	public List<BaseDataBean> getProgramList() {
		return programList;
	}

	public void setProgramList(List<BaseDataBean> programList) {
		this.programList = programList;
	}

	public List<BaseDataBean> getHalfList() {
		return halfList;
	}

	public void setHalfList(List<BaseDataBean> halfList) {
		this.halfList = halfList;
	}

	public List<BaseDataBean> getServicePartnerList() {
		return servicePartnerList;
	}

	public void setServicePartnerList(List<BaseDataBean> servicePartnerList) {
		this.servicePartnerList = servicePartnerList;
	}

	public List<BaseDataBean> getSolutionPartnerList() {
		return solutionPartnerList;
	}

	public void setSolutionPartnerList(List<BaseDataBean> solutionPartnerList) {
		this.solutionPartnerList = solutionPartnerList;
	}

	public List<BaseDataBean> getTier1List() {
		return tier1List;
	}

	public void setTier1List(List<BaseDataBean> tier1List) {
		this.tier1List = tier1List;
	}

	public List<BaseDataBean> getTier2List() {
		return tier2List;
	}

	public void setTier2List(List<BaseDataBean> tier2List) {
		this.tier2List = tier2List;
	}
	
	
}
