/*
 * Mutable parameter bag for a list screen. It holds URLs for info, types, tags and the time list,
 * the ints screenLeave, typeLeave and typeId, and a side-slide flag. All setters use the st prefix
 * and most getters the gt prefix; only getTagUrl, getScreenLeave and getTypeLeave use get.
 */
package com.huawei.hwebgappstore.model.entity;

/**
 * 基本列表参数对象
 */
public class BaseListParamterObj {
	/**
	 * 活动获取分类id的url
	 */
	private String infoUrl;
	/**
	 * Stays 0 until stScreenLeave is called.
	 */
	private int    screenLeave;
	/**
	 * 活动类型id
	 */
	private int typeId;
	/**
	 * typeLeave and typeUrl start as 0 and null; only isAllowSlideMenu has an explicit default,
	 * false.
	 */
	private int typeLeave;
	private String typeUrl;

	private String tagUrl;

	/**
	 * 时间坐标列表url
	 */
	private String timeUrl;

	/**
	 * 是否允许侧滑
	 */
	private boolean isAllowSlideMenu = false;

	/**
	 * 是否允许侧滑
	 */
	public boolean isAllowSlideMenu() {
		return isAllowSlideMenu;
	}

	/**
	 * 设置是否允许侧滑
	 */
	public void stAllowSlideMenu(boolean isAllowSlideMenu) {
		this.isAllowSlideMenu = isAllowSlideMenu;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void stTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}

	public String gtTimeUrl() {
		return timeUrl;
	}

	public void stTimeUrl(String timeUrl) {
		this.timeUrl = timeUrl;
	}

	public String gtInfoUrl() {
		return infoUrl;
	}

	public void stInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public int getScreenLeave() {
		return screenLeave;
	}

	public void stScreenLeave(int screenLeave) {
		this.screenLeave = screenLeave;
	}

	public int gtTypeId() {
		return typeId;
	}

	public void stTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeLeave() {
		return typeLeave;
	}

	public void stTypeLeave(int typeLeave) {
		this.typeLeave = typeLeave;
	}

	public String gtTypeUrl() {
		return typeUrl;
	}

	public void stTypeUrl(String typeUrl) {
		this.typeUrl = typeUrl;
	}

}
