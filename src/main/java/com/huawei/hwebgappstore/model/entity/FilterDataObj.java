/*
 * Holds one filter option: a data source string, whether it is selected, and a picture index. Only
 * the selection flag can change after construction, and the two-argument constructor leaves picid
 * at 0.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

public class FilterDataObj implements Serializable {
	// 数据源
	private String dataSource;
	// 是否选中
	private boolean isSelect;
	/**图片索引**/
	private int picid;
	
	public FilterDataObj(String dataSource, boolean isSelect) {
		super();
		this.dataSource = dataSource;
		this.isSelect = isSelect;
	}
	public FilterDataObj(String dataSource, boolean isSelect,int picid) {
		super();
		this.dataSource = dataSource;
		this.isSelect = isSelect;
		this.picid = picid;
	}
	/**
	 * 获取数据值
	 * @return 返回数据源
	 */
	public String getDataSource() {
		return dataSource;
	}
	/**
	 * 是否选中
	 * @return 返回是否选中
	 */
	public boolean isSelect() {
		return isSelect;
	}
	/**
	 * 设置是否选中
	 * @param isSelect 要设置的是否选中
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	
	
	
}
