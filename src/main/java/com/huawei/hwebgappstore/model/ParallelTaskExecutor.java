/*
 * Lazily created singleton that runs Runnables on a shared pool of ten threads, built together
 * with the first instance.
 */
package com.huawei.hwebgappstore.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ParallelTaskExecutor {

  private static ExecutorService executor;

  private static ParallelTaskExecutor instance;


  private ParallelTaskExecutor() {
  }

  public static ParallelTaskExecutor getInstance() {
    if (instance == null) {
      instance = new ParallelTaskExecutor();
      executor = Executors.newFixedThreadPool(10);
    }
    return instance;
  }

  public void execute(Runnable runnable) {
    if (executor != null) {
      // A pool that was shut down is replaced by a fresh ten-thread pool so later tasks still run;
      // tasks beyond ten wait in its queue.
      if (executor.isShutdown()) {
        executor = Executors.newFixedThreadPool(10);
      }
      executor.execute(runnable);
    }
  }
}
