/*
 * Runs the main pad screen on top of the review-drawer base. onCreate configures the Umeng update
 * agent, starts Baidu push with a custom notification layout, sets the two-pane layout and starts
 * device registration. On a fresh start with a left pane, it also adds the left menu and the home
 * fragment. switchFragment swaps the inner pane, sets the title and records currentFragment for
 * onActivityResult. Device registration stores a generated UUID once and reports it with the
 * stored tokens. On Wi-Fi with the "wifi" preference set, it then fetches the news index and
 * downloads the file it names into the cache directory.
 */
package com.huawei.hwebgappstore.activityebgPad;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.async.CacheManager;
import com.huawei.hwebgappstore.async.DownloadTask;
import com.huawei.hwebgappstore.fragmentsPad.HomeChangeFragmentPad;
import com.huawei.hwebgappstore.fragmentsPad.LeftMenuFragmentPad;
import com.huawei.hwebgappstore.fragmentsPad.SettingFragmentPad;
import com.huawei.hwebgappstore.jsonbean.NewsIndexListBean;
import com.huawei.hwebgappstore.notifications.PushUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

public class LeftAndRightActivityPad extends EBGBaseActivityPad {
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * shows the toast rather than finishing.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Set by switchFragment; onActivityResult casts it to SettingFragmentPad when the result code
	 * is 2036.
	 */
	public Fragment currentFragment;
	String placeholderText = "";
	CacheManager requestHelper2;
	public LeftMenuFragmentPad leftMenuFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestHelper2 = new CacheManager(this);
		// 清除下载监听
		com.umeng.update.UmengUpdateAgent.setDownloadListener(null);
		// 非Wifi下也检查更新
		com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 关闭自动弹出升级
		com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);

		// With automatic popups turned off, update results reach UpdateCheckListener instead.
		com.umeng.update.UmengUpdateAgent
				.setUpdateListener(new UpdateCheckListener(this));
		// 友盟安装升级
		com.umeng.update.UmengUpdateAgent.update(this);
		// 初始化使用相关参数
		PushUtils.pushConfig = PushUtils._bpush(getApplicationContext());
		// 获得包名
		final String PACKAGE_NAME = getPackageName();
		// Notification layout and view ids are looked up by name at run time; getIdentifier
		// returns 0 for a name that does not exist.
		final Resources resource = this.getResources();
		// The API key comes from PushUtils.getMetaValue under the name "api_key".
		PushManager.startWork(getApplicationContext(),
				0,
				PushUtils.getMetaValue(this, "api_key"));
		// Push: 功能通知栏
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				resource.getIdentifier("notification_custom_builder", "layout",
						PACKAGE_NAME), resource.getIdentifier(
						"notification_icon", "id", PACKAGE_NAME),
				resource.getIdentifier("notification_title", "id",
						PACKAGE_NAME), resource.getIdentifier(
						"notification_text", "id", PACKAGE_NAME));
		// FLAG_AUTO_CANCEL removes a notification from this builder once it is tapped.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		// 设置声音和震动
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_SOUND);
		// 通知栏居左小icon显示,以及下拉后的icon
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		// 设置通知布局图标
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", PACKAGE_NAME));
		// 向app 注册当前自定义的通知布局
		PushManager.setNotificationBuilder(this, 1, cBuilder);

		// Called after super.onCreate, which has already attached the review drawer to this
		// activity.
		setContentView(R.layout.left_right_pad);

		// Starts on every creation, including recreation after a configuration change.
		new DeviceRegisterTask().execute("");
		// Fragments are added only when the layout contains a left_fragment container.
		if (findViewById(R.id.left_fragment) != null) {

			// On recreation the fragment manager restores the fragments itself, so adding them
			// again would duplicate them; leftMenuFragment then stays null.
			if (savedInstanceState != null) {

				return;
			}

			// The menu fragment receives the launching intent's extras as its arguments.
			leftMenuFragment = new LeftMenuFragmentPad(true);
			leftMenuFragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction()
					.add(R.id.left_fragment, leftMenuFragment).commit();

			Fragment homeFragment = new HomeChangeFragmentPad();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.left_fragment_inner, homeFragment).commit();

		}

	}

	/**
	 * Replaces the inner pane and sets the title in both branches. Config ids -1 and 12 also push
	 * the change on the back stack so it can be popped; any other id does not.
	 * commitAllowingStateLoss lets the swap run even after state has been saved.
	 */
	public final void switchFragment(Fragment targetFragment,
			String betaDisplayText, int systemConfigId) {
		currentFragment = targetFragment;
		if (systemConfigId == -1 || systemConfigId == 12) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.left_fragment_inner, targetFragment).addToBackStack(null)
					.commitAllowingStateLoss();
			TextView betaTextView = (TextView) findViewById(R.id.title);
			betaTextView.setText(betaDisplayText);
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.left_fragment_inner, targetFragment)
					.commitAllowingStateLoss();
			TextView betaTextView = (TextView) findViewById(R.id.title);
			betaTextView.setText(betaDisplayText);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Exiting needs two back presses within 2000 ms. A press at 10000 ms shows the toast and
		// stores 10000; a second press at 11500 ms gives 1500, not over 2000, so the activity
		// finishes. Other keys return false without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(this, getString(R.string.again_to_quit),
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LeftAndRightScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LeftAndRightScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 设备注册
	 * */
	private final class DeviceRegisterTask extends
			AsyncTask<Object, Void, String> {
		@Override
		protected final String doInBackground(Object... params) {
			try {
				// Reassigns the shared prefs field to the same file before reading it on this
				// background thread.
				prefs = getSharedPreferences("systemXml", Context.MODE_PRIVATE);
				String s = prefs.getString("deviceUuid", "");
				// A UUID is generated only when none is stored, so the stored value persists
				// across launches.
				if ("".equals(s)) {
					SharedPreferences.Editor ed = prefs.edit();
					final TelephonyManager tm = (TelephonyManager) getBaseContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
					// Concatenating with "" turns a null id into the text "null", so hashCode is
					// never called on null.
					final String tmDevice = "" + tm.getDeviceId();
					final String tmSerial = "" + tm.getSimSerialNumber();
					final String androidId = ""
							+ android.provider.Settings.Secure.getString(
									getContentResolver(),
									android.provider.Settings.Secure.ANDROID_ID);
					// The Android ID hash supplies the high 64 bits. In the low 64 bits, the
					// device id hash is shifted into the upper half and OR-ed with the SIM serial
					// hash.
					UUID deviceUuid = new UUID(
							androidId.hashCode(),
							((long) tmDevice.hashCode() << 32)
									| tmSerial.hashCode());
					String deviceId = deviceUuid.toString();
					Log.d("debug", "uuid=" + deviceId);
					ed.putString("deviceUuid", deviceId);
					// commit writes synchronously, and this code runs on the task's background
					// thread.
					ed.commit();
				}
				// Registration is sent on every launch, with whatever device token and user token
				// are stored; failures are only printed.
				ApiClient apiClient = new ApiClient();
				apiClient.registerDevice("android",
						prefs.getString("deviceUuid", ""),
						prefs.getString("devicetoken", ""),
						prefs.getString("usertoken", ""), getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected final void onPostExecute(String url) {
			super.onPostExecute(url);
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		    android.net.NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    // wifi接入的情况下，开始下载更新 
		    if (wifiInfo.isConnected()) {  
		        try {  
		            NewsIndexListBean response = null;  
		            // The "wifi" preference, false when unset, decides whether the automatic
		            // download runs.
		            Boolean isAutoCheck = prefs.getBoolean("wifi", false);  
		          if(isAutoCheck){  
		        	  // A second task fetches the news index off the main thread; its result's
		        	  // download URL and the cache path ending in "/" are handed to DownloadTask.
		        	  new AsyncTask<Void, Void, NewsIndexListBean>() {
		        		  @Override
		        		  protected NewsIndexListBean doInBackground(Void... v) {
		        			  try {
		        				  ApiClient apiClient = new ApiClient();
		        				  return apiClient.fetchNewsIndex("");
		        			  } catch (Exception e) {
		        				  e.printStackTrace();
		        				  return null;
		        			  }
		        		  }

		        		  @Override
		        		  protected void onPostExecute(NewsIndexListBean result) {
		        			  try {
		        				  // A null index result makes getDownurl throw here; the catch
		        				  // only prints it, so nothing is downloaded.
		        				  DownloadTask downloadTask = new DownloadTask(result.getDownurl(), getCacheDir().getAbsolutePath()+"/", LeftAndRightActivityPad.this); 
		        				  downloadTask.execute(); 
		        			  } catch (Exception e) {
		        				  e.printStackTrace();
		        			  }
		        		  }
		        	  }.execute();
		          }  
		        } catch (Exception e) {  
		            e.printStackTrace();  
		        }  
		  }  
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2036 is forwarded, and currentFragment must then be a
		// SettingFragmentPad or the cast throws.
		if (resultCode == 2036
				&& currentFragment != null) {
			((SettingFragmentPad) currentFragment).deliverResult(data,
					requestCode, resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
