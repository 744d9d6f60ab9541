package com.huawei.hwebgappstore.control.adapter;

import android.view.View;

import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.List;

/**
 * 购物车数据变化监听器
 */
public interface ShoppingCartChangeListener {
	
	/**
	 * 检查是否是全选状态
	 */
	public void checkIsSelectAll();
	/**
	 * 更新购物车数据库所有数据
	 * @param addDataList
	 * @param updateDataList
	 */
	public void doDbAction(final List<CommonData> addDataList, final List<CommonData> updateDataList);
	/**
	 * 是否显示购物车的去购物按钮
	 */
	public void isShowGoBuyView(boolean isshow);
	
	/**
	 * 是否显示键盘
	 * @param target 显示键盘的最上层AdapterView
	 * @param isShow true显示,false 隐藏
	 */
	public void isShowKeyboard(View target,boolean isShow);
	/**
	 * Shows or hides the keyboard-related layout; true shows it.
	 */
	public void controlKeyboardLayoutShow(boolean isShow);
	
}
