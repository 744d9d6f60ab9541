package com.huawei.hwebgappstore.control.core.data_center.listeners;

/**
 * Lets a page turn the OK button of the Activity that hosts it on or off.
 */
public interface SetButtonEnableCallback {
	/**
	 * <text>设置应当属于一个Activity的按钮是否可用（使用setEnable(boolean)）</text>
	 * <text>Set ourActivity‘s Button Enable</text>
	 * @param enable 是否可用
	 */
	public void setOkButtonEnable(boolean enable);
}
