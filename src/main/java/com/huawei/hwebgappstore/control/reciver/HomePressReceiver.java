package com.huawei.hwebgappstore.control.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This receiver indicates that the user has pressed home key
 * 
 */
public class HomePressReceiver extends BroadcastReceiver {

	/**
	 * when the user has pressed home; nothing is done
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
