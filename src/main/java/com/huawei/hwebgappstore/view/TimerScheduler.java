/*
 * Sends periodic messages to a handler from one Timer and keeps at most one task. startPeriodic
 * cancels any earlier task and starts the new one with no delay, and stop cancels it.
 */
package com.huawei.hwebgappstore.view;

import android.os.Handler;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.Timer;

public class TimerScheduler {
	
	private Timer timer;
	private HandlerTimerTask task;
	private Handler handler;
	
	public TimerScheduler(Handler handler){
		this.handler = handler;
		timer = new Timer();
	}
	
	public void startPeriodic(long period){
		if(null != task){
			task.cancel();
			task = null;
			LogUtil2.logInfo("LOG");
		}
		task = new HandlerTimerTask(handler);
		timer.schedule(task, 0, period);
		
	}
	
	public void stop(){
		if(task != null){
			task.cancel();
			task = null;
		}
	}

}
