package com.huawei.hwebgappstore.model.core.download;

/**
 * Callbacks a download task uses to report progress, state changes and completion to its owner.
 */
public interface TaskListener<T extends DownloadTask2> {
	/* fired when progress changed */
	void onTaskProgress(T task);

	/* fired when task changed state */
	void onTaskStateChanged(T task, int state);
	
	/* fired when task is completed*/
	void onTaskComplete(T task);
	
}
