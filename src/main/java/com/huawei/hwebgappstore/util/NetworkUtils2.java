/*
 * Answers connectivity questions from ConnectivityManager's per-network NetworkInfo.
 * getNetworkType reports a connected or connecting Wi-Fi (1) or mobile (2) link, else 0;
 * isNetworkConnected reports whether any network is connected, and isNetworkAvailable simply
 * returns its result.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {

	/**
	 * Get current network connection state
	 * 
	 * @param context
	 *            Context
	 * @return int 1 means wifi, 2 means mobile, otherwise return 0
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// check the wifi network
		NetworkInfo wifiInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi is checked first, so when both links are up the result is 1; CONNECTING counts the
		// same as CONNECTED here.
		if (wifiInfo != null
				&& (wifiInfo.getState() == NetworkInfo.State.CONNECTED || wifiInfo
						.getState() == NetworkInfo.State.CONNECTING)) {
			return 1;
		}

		// check sim card network
		NetworkInfo mobInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobInfo != null
				&& (mobInfo.getState() == NetworkInfo.State.CONNECTED || mobInfo
						.getState() == NetworkInfo.State.CONNECTING)) {
			return 2;
		}

		return 0;
	}
	
	/**
	 * 网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, a missing service or a missing info array each answer false.
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
		if (networkInfos == null) {
			return false;
		}

		for (int index = 0; index < networkInfos.length; index++) {
			// Unlike getNetworkType, only the CONNECTED state counts here, so a network that is
			// still CONNECTING gives false.
			if (NetworkInfo.State.CONNECTED == networkInfos[index].getState()) {
				return true;
			}
		}

		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}
}
