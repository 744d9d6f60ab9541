/*
 * Callback contract for download progress updates and completion, each tagged with the download's
 * identifier.
 */
package com.huawei.hwebgappstore.control.core.main;

/**
 * 下载监听接口
 * 
 */
public interface DetailDownloadListener {
	
	 void onDownloading(int total, int downloadSize, int progress,
			String speed, String downloadId);

	 void onDownloadFinish(String path, String downloadId);
}
