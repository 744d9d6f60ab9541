/*
 * Keeps one process-wide executor with a single worker thread behind a lazily created singleton,
 * so tasks passed to startThread or submit run one at a time in the order queued. If that pool has
 * been shut down, the next call replaces it with a fresh one-thread pool.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.Download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EcatalogThreadManager {

	private static EcatalogThreadManager threadManager = null;

	private static ExecutorService threadPool = null;

	/**
	 * Returns null until getInstance has run once.
	 */
	public static ExecutorService getPool() {
		return threadPool;
	}

	public static EcatalogThreadManager getInstance() {
		if (threadManager == null) {
			threadManager = new EcatalogThreadManager();
			threadPool = Executors.newFixedThreadPool(1);
		}
		return threadManager;
	}

	public void startThread(Runnable thread) {
		// The task is silently dropped if the pool does not exist.
		if(threadPool != null) {
			if(threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(1);
			}
			threadPool.execute(thread);
		}
	}
	public Future submit(Runnable thread){
		if (threadPool != null) {
			if (threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(1);
			}
			// The returned Future yields null on completion because the task is a Runnable.
			return threadPool.submit(thread);
		}else {
			return null;
		}
	}
}
