/*
 * Declares the setup hooks a fragment with a switchable top menu provides: top-level menu data,
 * then the expand layout's data, view and listeners.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import com.huawei.hwebgappstore.model.entity.DataInfo;

import java.util.List;

/**
 * 需要实现顶部菜单切换的fragment需要实现该接口
 */
public interface ExpandLayout {
	void initTopDatas(List<DataInfo> parents);

	void initExpandLayoutData();

	void initExpandLayoutView();

	void initExpandLayoutListener();
}
