/*
 * Wraps each call to the HwaService statistics library in a static method that catches any
 * Exception, logs its message at debug level and returns normally, so a failing statistics call
 * never reaches the caller. Every method passes its arguments through unchanged. Only
 * getCurrentVersion returns a value, and it falls back to a default on failure.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;

import com.huawei.hwebgappstore.util.Log;
import com.huawei.it.hwa.android.mobstat.HwaService;

import java.util.Map;

public class HwaServiceFactory {

	public static void initHwaService(Context context) {
		try {
			HwaService.init(context);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	public static void startWithAppKey(String email, String appName, String appkey, String analysisURL) {
		try {
			HwaService.startWithAppKey(email, appName, appkey, analysisURL);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	public static void setEnvironment(Boolean isDebug) {
		try {
			HwaService.setEnvironment(isDebug);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	public static void setDebugOn(boolean isDebug) {
		try {
			HwaService.setDebugOn(isDebug);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	/**
	 * The boolean argument is never read. The result is whatever HwaService.currentVersion()
	 * returns.
	 */
	public static String getCurrentVersion(boolean param) {
		// This initial value is what the caller gets back when currentVersion() throws, because
		// the catch block leaves version untouched.
		String version = "";
		try {
			version = HwaService.currentVersion();
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
		return version;
	}

	public static void updateUserID(String uid) {
		try {
			HwaService.updateUserID(uid);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	public static void onEventDuration(Context context, String appName, long duration, Map<String, String> params) {
		try {
			HwaService.onEventDuration(context, appName, duration, params);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		try {
			HwaService.onEvent(context, eventId, params);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	public static void onEventStart(Context context, String appName, Map<String, String> params) {
		try {
			HwaService.onEventStart(context, appName, params);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}

	public static void onEventEnd(Context context, String appName, Map<String, String> params) {
		try {
			HwaService.onEventEnd(context, appName, params);
		} catch (Exception e) {
			Log.d(e.getMessage());
		}
	}
}
