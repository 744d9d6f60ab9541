/*
 * Callbacks for a document download keyed by docId: progress with a state code, completion,
 * failure and unzip completion.
 */
package com.huawei.hwebgappstore.control.core.data_center.listeners;

public interface DownloadListener {

	/**
	 * 下载完成
	 */
	public void onFinished(String docId);

	/**
	 * 下载失败
	 */
	public void onFailed(String docId);

	/**
	 * 正在下载
	 */
	public void onLoading(float percent, int downloadState, String docId);

	/**
	 * 解压完成
	 */
	public void onUnzipFinished(String docId);
}
