/*
 * Same shape as DownloadFileManager but with a single-thread pool, so tasks run one at a time in
 * the order given. The pool exists only after getInstance; before that, startThread does nothing
 * and submit returns null. A shut-down pool is replaced by a new one on the next call.
 */
package com.huawei.hwebgappstore.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadThreadManager {

	private static ExecutorService pool = null;

	private static DownloadThreadManager threadManager = null;
	
	private DownloadThreadManager(){
		
	}

	public static ExecutorService getPool() {
		return pool;
	}
	
	public static DownloadThreadManager getInstance(){
		if(threadManager == null){
			threadManager = new DownloadThreadManager();
			pool =  Executors.newFixedThreadPool(1);
		}
		return threadManager;
	}

	public void startThread(Runnable thread) {
		if (pool != null) {
		     if(pool.isShutdown()){
		    	 pool = Executors.newFixedThreadPool(1); 
		     }
			pool.execute(thread);
		}
	}
	
	public Future submit(Runnable thread){
		Future future = null;
		if (pool != null) {
		     if(pool.isShutdown()){
		    	 pool = Executors.newFixedThreadPool(1); 
		     }
		    future = pool.submit(thread);
		}
		return future;
	}

}
