/*
 * Carries a clicked position and the number of first-level menu items, set together in the
 * constructor. Both can be changed through setters and are read through gt-prefixed getters.
 */
package com.huawei.hwebgappstore.model.entity;

public class BaseLv1ClickItem {
	private int clickPosition;
	
	private int size; //一级菜单个数
	
	public BaseLv1ClickItem(int clickPosition, int size){
		this.clickPosition = clickPosition;
		this.size = size;
	}
	
	public int gtClickPosition() {
		return clickPosition;
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	public int gtSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
