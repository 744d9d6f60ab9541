/*
 * Plain mutable holder that pairs an integer index with a title string.
 */
package com.huawei.hwebgappstore.view.util;

/**
 * 带序号的标题
 */
public class IndexedTitle {
	private int index;
	private String title;

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
