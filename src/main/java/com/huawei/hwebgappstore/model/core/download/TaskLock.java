/*
 * Lets a download thread park while its task is paused and wakes it on resume, using the task's
 * own status (0 running, 1 paused) and condition together with one shared ReentrantLock.
 */
package com.huawei.hwebgappstore.model.core.download;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskLock {

	private ReentrantLock lock = new ReentrantLock();

	public Lock getLock() {
		return this.lock;
	}

	// status 0: running, 1: paused
	public void requestPause(DownloadTask2 task) {
		if (task != null && task.getStatus() == 0) {
			task.setStatus(1);
		}
	}

	public void signalResume(DownloadTask2 task) {
		if (task != null) {
			try {
				// The lock is held while the status is set and the condition signalled, and it is
				// released in finally even if signalling throws.
				lock.lock();
				task.setStatus(0);
				task.getCondition().signal();
				LogUtil2.logDebug("cmc taskHelper signal resume");
			} catch (Exception e) {
				LogUtil2.logDebug(e.getMessage());
			} finally {
				lock.unlock();
			}
		}
	}

	public void waitIfPaused(DownloadTask2 task) throws Exception {
		if (task.getStatus() == 1) {
			// Waits only while the calling thread already holds the lock taken through getLock;
			// the loop checks the status again after each wake-up.
			while (lock.isHeldByCurrentThread() && task.getStatus() == 1) {
				task.getCondition().await();
			}
		} else {
			LogUtil2.logDebug("cmc else TaskHelper checkStatus task tag  : "
					+ task.getUrl() + "  task status : " + task.getStatus());
		}
	}
}
