/*
 * Hosts the app's main screens: it stays hidden while WelcomeActivity runs and shows itself when a
 * result with code 2001 comes back. onCreate sets the content and right-side menu layouts, places
 * RightMenuFragment, starts the push service and registers a custom notification layout.
 * switchFragment swaps the main content after a 400 ms background delay, the back key must be
 * pressed twice within two seconds to quit, and analytics page events are paired in onResume and
 * onPause.
 */
package com.huawei.hwebgappstore.activity;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.fragments.RightMenuFragment;
import com.huawei.hwebgappstore.notifications.PushUtils;
import com.umeng.analytics.MobclickAgent;

public class LeftAndRightActivity extends EbgFrameBaseActivity {

	FragmentManager fragmentManager;
	private Fragment pendingFragment;
	/**
	 * Time in milliseconds of the last back press that showed the quit toast; the initial 0 means
	 * the first press always shows it.
	 */
	private long lastBackPress = 0;

	public LeftAndRightActivity() {
		super(R.string.left_and_right);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window stays hidden until onActivityResult sees result code 2001.
		setVisible(false);
	   	Intent intent=new Intent(LeftAndRightActivity.this, WelcomeActivity.class);
    	startActivityForResult(intent,1001);

		// set the Behind View
		 c.a.setMode(2);
		setContentView(R.layout.content_frame);
		 c.a.setSecondaryMenu(R.layout.menu_frame_two);
		 c.a.setSecondaryShadowDrawable(R.drawable.shadowright);

		// set the Above View
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, new RightMenuFragment())
				.commit();
		
		fragmentManager=getSupportFragmentManager();
		
		// customize the SlidingMenu
		 c.a.setTouchModeAbove(1);

		//推送
		PushUtils.pushConfig=PushUtils.loadPushConfig(getApplicationContext());
		String packageName = getPackageName();
        Resources resource = this.getResources();
		PushManager.startWork(getApplicationContext(),
                0,
                PushUtils.getMetaValue(LeftAndRightActivity.this,"api_key"));
        //设置自定义通知样式
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                this.getApplicationContext(),
                resource.getIdentifier(
                        "notification_custom_builder",
                        "layout", packageName), resource.getIdentifier(
                        "notification_icon", "id", packageName), resource
                        .getIdentifier("notification_title", "id", packageName),
                resource.getIdentifier("notification_text", "id", packageName));
        // Notifications are cleared when tapped and use the default vibration and sound, combined
        // as one bit mask.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        // 设置状态栏通知显示的图标
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", packageName));
        // 推送高级设置，通知栏样式设置为下面的ID
        PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	/**
	 * Records the target, calls c.a.c(), then hands the fragment to FragmentLoader, which replaces
	 * the content frame only after its delay.
	 */
	public final void switchFragment(Fragment f) {
		pendingFragment = f;

		 c.a.c();
		new FragmentLoader().execute(f);
	}

	private final class FragmentLoader extends
			AsyncTask<Fragment, Void, Fragment> {

		@Override
		protected Fragment doInBackground(Fragment... params) {
			return loadFragment(params);
		}

		@Override
		protected void onPostExecute(Fragment result) {
			super.onPostExecute(result);
			// commitAllowingStateLoss lets the replacement go through even if the activity state
			// was saved during the 400 ms wait, where a plain commit would throw.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, result).commitAllowingStateLoss();
		}

		private Fragment loadFragment(Fragment... params) {
			try {
				// The wait only postpones the swap; the fragment passed in is returned unchanged,
				// and an interrupt just ends the wait early.
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return params[0];
		}

	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键需连按两次才退出
			// E.g. a first press at 10000 ms shows the toast; a second at 11500 is 1500 ms later
			// and finishes the activity, while one at 12500 is 2500 ms later, so it shows the
			// toast again and restarts the two-second window.
			if (System.currentTimeMillis() - lastBackPress > 2000) {
				Toast.makeText(this, getString(R.string.again_to_quit),
						Toast.LENGTH_SHORT).show();
				lastBackPress = System.currentTimeMillis();
				return true;
			}
			this.finish();
			return true;
		}
		// Keys other than back are reported as unhandled without calling super.
		return false;
	}
	public void onResume(){
		super.onResume();
		
		//友盟数据统计
		MobclickAgent.onPageStart("LeftAndRightScreen");
		MobclickAgent.onResume(this);
	
	}
	public void onPause(){
		super.onPause();
		
		//友盟数据统计
		MobclickAgent.onPageEnd("LeftAndRightScreen");
		MobclickAgent.onPause(this);
	}
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		 // Only the result code is checked, not the request code; any other code leaves the window
		 // hidden.
		 if(resultCode==2001){
  
			setVisible(true);
	    }
		super.onActivityResult(requestCode, resultCode, data);  
	}  
}
