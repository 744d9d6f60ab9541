/*
 * Reacts to the Twitter composer result broadcast. An upload-success action launches a score task
 * with argument 60 and, when no common data is loaded, also shows the success toast. Any other
 * action shows the failure toast.
 */
package com.huawei.hwebgappstore.control.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.util.ToastUtil;

/**
 * TwitterResultReceiver callback after post the twitter
 * 
 */
public class TwitterResultReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
			if (SCTApplication.loadCommonData() == null) {
				ToastUtil.show(context, R.string.share_success, true);
			}
			// The score task runs on every success, whether or not the toast above was shown.
			ScoreTaskLauncher.launch(context.getApplicationContext(), null, 60);
			
		} else {
			ToastUtil.show(context, context.getResources().getString(R.string.share_fail), false);
		}
	}
}
