package com.huawei.hwebgappstore.control.core.data_center.listeners;

/**
 * Result of parse and restore: a success flag plus a state code.
 */
public interface ParseAndRestoreFinishedListener {
	/**
	 * <text>当解析工具解析完毕回调方法</text>
	 * <text>A Callback method when parse finished</text>
	 * @param isSucceed 是否成功
	 * @param state 状态码
	 */
	public void done(boolean isSucceed, int state);
}
