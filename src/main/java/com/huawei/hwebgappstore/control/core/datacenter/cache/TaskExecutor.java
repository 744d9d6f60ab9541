package com.huawei.hwebgappstore.control.core.datacenter.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide holder for one fixed-size thread pool shared by callers.
 */
public final class TaskExecutor {
	private static int poolSize = 1;
	private static TaskExecutor instance;
	private static ExecutorService executor;

	private TaskExecutor() {
	}

	private TaskExecutor(int poolSize) {
		TaskExecutor.poolSize = poolSize; // NOPMD
	}

	/**
	 * Get the instance of TaskExecutor
	 * 
	 * @param poolSize
	 *            number of task concurrency
	 * 
	 * @return the TaskExecutor's Instance
	 */
	public static TaskExecutor getInstance(int poolSize) {
		if (instance == null) {
			instance = new TaskExecutor(poolSize);
			executor = Executors.newFixedThreadPool(poolSize);
		}
		return instance;
	}

	/**
	 * submit a task, recreating the pool if it was shut down
	 * 
	 * @param job
	 *            the task to run
	 */
	public void execute(Runnable job) {
		if (executor != null) {
			// A shut-down pool is replaced with a new one of the stored size so submitted jobs
			// still run.
			if (executor.isShutdown()) {
				executor = Executors.newFixedThreadPool(poolSize);
			}
			executor.execute(job);
		}
	}
}
