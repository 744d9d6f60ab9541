package com.huawei.hwebgappstore.model.core.umeng;

import android.content.Context;

/**
 * 统计分析功能的空实现，所有方法均不做任何操作
 * 
 */
public class MobclickAgentUmeng {
	/**
	 * Stores the flag only; no method in this class reads it.
	 */
	private static boolean isOpenUmengStrack = false;

	/**
	 * 初始化统计分析功能
	 */
	public static void initMobclickAgentUmeng() {

	}

	public static void openUmentStrack(boolean isOpenUmengStrack) {
		MobclickAgentUmeng.isOpenUmengStrack = isOpenUmengStrack;
	}

	/**
	 * 页面暂停回调，与onResume配对使用
	 */
	public static void onPause(Context context) {

	}

	/**
	 * 页面启动回调，与onPause配对使用
	 */
	public static void onResume(Context context) {

	}

	// --------Add custom event begin---------
	public static void onEvent(Context context, String enentId) {
	
	}

	// ---------Page tracking by user begin-------
	/**
	 * 手动统计页面开始，同onPageEnd配对使用
	 */
	public static void onPageStart(String pageName) {

	}

	/**
	 * 手动统计页面结束，同onPageStart配对使用
	 */
	public static void onPageEnd(String pageName) {

	}
	// ---------Page tracking by user end-------

}
