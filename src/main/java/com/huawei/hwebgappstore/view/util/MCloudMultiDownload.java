/*
 * Thin static pass-through to EDM. download hands the params and callback to EDM.download and
 * returns its string, while pause and resume act on a download task id, with resume attaching a
 * callback again.
 */
package com.huawei.hwebgappstore.view.util;

import com.huawei.hae.mcloud.bundle.edm.EDM;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;

import java.util.Map;

public class MCloudMultiDownload {

	public static String download(Map<String, String> params,
			EDMCallback edmCallback) {
		return EDM.download(params, edmCallback);
	}

	/**
	 * tasId下载任务id
	 */
	public static void pause(String tasId) {
		EDM.pause(tasId);
	}

	public static void resume(String tasId, EDMCallback edmCallback) {
		EDM.resume(tasId, edmCallback);
	}
}
