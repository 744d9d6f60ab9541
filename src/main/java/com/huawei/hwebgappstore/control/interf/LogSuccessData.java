/*
 * Callback that callers implement to act once login succeeds.
 */
package com.huawei.hwebgappstore.control.interf;

public interface LogSuccessData {
	/**
	 * 
	 * <h1>接口回调，用于获取登陆成功后的数据<br>
	 * <h2>该接口不做操作，只是用于触发操作，操作方法由调用类实现
	 * 
	 */
	public void getLogSuccessMark();
}
