/*
 * Timer task that posts an empty message to the given handler each time it runs.
 */
package com.huawei.hwebgappstore.view;

import android.os.Handler;

import java.util.TimerTask;

public class HandlerTimerTask extends TimerTask {
	
	private Handler handler;
	
	public HandlerTimerTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.obtainMessage().sendToTarget();
	}
}
