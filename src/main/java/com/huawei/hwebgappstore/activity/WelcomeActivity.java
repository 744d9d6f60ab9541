/*
 * Shows a splash image, then uses a background task to refresh that image over the network, set up
 * a device id, register the device and, on first run, clear old image caches, before closing with
 * result code 2001. onCreate shows the launch image cached by an earlier run, or a bundled
 * drawable chosen by language, and then starts LaunchTask. LaunchTask.doInBackground does the
 * network and preference work and holds the screen for 2.5 seconds. Its onPostExecute may start a
 * Wi-Fi download and an update check, and then finishes the activity. The activity and the task
 * share the preferences, picUrlString, options and splashView fields.
 */
package com.huawei.hwebgappstore.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.async.CacheManager;
import com.huawei.hwebgappstore.async.DownloadTask;
import com.huawei.hwebgappstore.jsonbean.LaunchImgResponseBean;
import com.huawei.hwebgappstore.jsonbean.NewsIndexListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class WelcomeActivity extends Activity {

	ImageLoader imageLoader;

	DisplayImageOptions options;

	/**
	 * Launch-image URL from the last server response; it stays empty when offline, and the loader
	 * then shows the fallback drawable given to showImageForEmptyUri.
	 */
	String picUrlString = "";

	SharedPreferences preferences = null;
	Bitmap imageBitmap;

	CacheManager cacheManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ebg_welcome_layout);

		splashView = (ImageView) findViewById(R.id.imhWel);

		cacheManager = new CacheManager(this);

		preferences = getSharedPreferences("systemXml", Context.MODE_PRIVATE);

		try {

			// loadLaunchImage writes the same path, so a launch shows the image that an earlier
			// launch downloaded.
			File pic = cacheManager.getFile("/tempWelcome.png");

			if (pic.exists()) {
				imageBitmap = BitmapFactory.decodeFile(pic
						.getAbsolutePath());

				// decodeFile returns null for an unreadable or partly written file, and the view
				// is then left without an image.
				if (imageBitmap != null) {
					splashView.setImageBitmap(imageBitmap);
				}
			} else {
				// With no cached file, the language resource string decides between the two
				// bundled splash drawables.
				if (!((String) getString(R.string.language))
						.equals("Enterprise_WebAsset")) {
					splashView.setBackgroundResource(R.drawable.en_1136);
				} else {
					splashView.setBackgroundResource(R.drawable.cn_1136);
				}
			}

			// The result is discarded here; only the task's own calls act on connectivity.
			isNetworkAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final LaunchTask launchTask = new LaunchTask();
		launchTask.execute("");
	}

	/**
	 * Returns true only for an active network that is in state CONNECTED and also reports itself
	 * available; a missing service, no active network or any exception gives false.
	 */
	protected final boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.getState() == NetworkInfo.State.CONNECTED
							&& info.isAvailable()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	@Override
	public void onResume() {

		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("WelcomeScreen");

		// 页面再次启动
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {

		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd("WelcomeScreen");
		// 页面挂起
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		// Recycles the decoded splash bitmap only once; a bitmap that was never decoded or is
		// already recycled is skipped.
		if (imageBitmap != null) {
			if (!imageBitmap.isRecycled()) {
				imageBitmap.recycle(); // 回收图片所占的内存
				imageBitmap = null;
			}
		}

		super.onDestroy();
	}

	ImageView splashView;

	/**
	 * doInBackground runs all of loadLaunchImage off the UI thread and returns null; onPostExecute
	 * runs on the UI thread after the wait inside it and always ends the activity.
	 */
	final class LaunchTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object... arg0) {

			return loadLaunchImage();
		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute((String) result);
			final ConnectivityManager manager = ((ConnectivityManager)WelcomeActivity.this.getSystemService(WelcomeActivity.this.CONNECTIVITY_SERVICE));
		    //检查wifi是否可获得
		    final NetworkInfo wifiInfo = manager.getNetworkInfo(manager.TYPE_WIFI);

		    // The extra download runs only when Wi-Fi is connected and the "wifi" preference is
		    // true; that preference defaults to false.
		    if(wifiInfo.isConnected()){
		    	try {
		        boolean download = preferences.getBoolean("wifi", false);
		        if(download){
		        	// Fetches the news index in the background, then passes its download URL and
		        	// the cache directory path with a trailing slash to DownloadTask. A null
		        	// result makes b.getDownurl() throw inside the try, so that failure is only
		        	// logged.
		        	new AsyncTask<Void, Void, NewsIndexListBean>() {
		        		@Override
		        		protected NewsIndexListBean doInBackground(Void... v) {
		        			try {
		        				new ApiClient();
		        				return ApiClient.getNewsIndexList("");
		        			} catch (Exception e) {
		        				e.printStackTrace();
		        				return null;
		        			}
		        		}

		        		@Override
		        		protected void onPostExecute(NewsIndexListBean b) {
		        			try {
		        				new DownloadTask(b.getDownurl(),
		        						getCacheDir().getAbsolutePath()+"/",
		        						WelcomeActivity.this).execute();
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
			// The update check runs only when a network is available; auto popup is off, so what
			// follows an update check is decided by the listener.
			if (isNetworkAvailable()) {
				UmengUpdateAgent.setDownloadListener(null);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
				UmengUpdateAgent.update(WelcomeActivity.this);
			}
			// The result code, finish and fade transition run whether or not any of the network
			// steps above took place.
			setResult(2001);
			WelcomeActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		private String loadLaunchImage() {
			try {
				String urlString = "http://contentserver.example/content.php?act=launchimg";

				if (isNetworkAvailable()) {
					new ApiClient();
					// The language code resource is appended to the base query before the request.
					urlString = urlString + getString(R.string.lang);
					ArrayList q = new ArrayList();

					String bd1_esponse = ApiClient.request(urlString,
							q);

					 ObjectMapper mapper = new ObjectMapper();
						mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						// Unknown JSON fields are ignored so extra server fields don't fail
						// parsing; the launchimg568 value becomes the URL, and its downloaded
						// bytes overwrite the cached file that onCreate reads next time.
						LaunchImgResponseBean launchImgResponseBean = mapper.readValue(bd1_esponse,LaunchImgResponseBean.class);

						picUrlString = launchImgResponseBean.getLaunchimg568();

						File pic = cacheManager.getFile("/tempWelcome.png");
						cacheManager
								.saveFile(pic.getAbsolutePath(),
										ApiClient
												.downloadData(picUrlString));
				}
				// Display options follow the language string: in-memory cache only, no disk cache,
				// RGB_565 bitmaps, and a per-language fallback for an empty URI.
				if (((String) getString(R.string.language))
						.equals("Enterprise_WebAsset")) {
					options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.cn_1136)
							.cacheInMemory(true).cacheOnDisc(false)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
				} else {
					options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.en_1136)
							.cacheInMemory(true).cacheOnDisc(false)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
				}

				imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(picUrlString, splashView, options,
						new LaunchImageLoadListener(this), new LaunchImageFailListener(this));
				// Blocks this background thread for 2500 ms, so the splash stays up at least that
				// long before onPostExecute closes the activity.
				Thread.sleep(2500);

				preferences = getSharedPreferences("systemXml", Context.MODE_PRIVATE);

				// The device id is generated only while none is stored; later launches reuse the
				// saved "deviceUuid".
				if ("".equals(preferences.getString("deviceUuid", ""))) {
					SharedPreferences.Editor editor = preferences.edit();

					// Device id built from the telephony ids and the Android id
					final TelephonyManager tm = (TelephonyManager) getBaseContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
					final String tmDevice, tmSerial, androidId;
					// Concatenating with "" turns a null id into the text "null", so the hashCode
					// calls below never run on null.
					tmDevice = "" + tm.getDeviceId();
					tmSerial = "" + tm.getSimSerialNumber();
					androidId = ""
							+ android.provider.Settings.Secure.getString(
									getContentResolver(),
									android.provider.Settings.Secure.ANDROID_ID);

					// The high 64 bits are the Android id hash; the low 64 bits hold the device id
					// hash in their upper 32 bits, ORed with the serial hash. For example, a
					// device hash of 1 and a serial hash of 2 give low bits 0x0000000100000002.
					UUID deviceUuid = new UUID(androidId.hashCode(),
							((long) tmDevice.hashCode() << 32)
									| tmSerial.hashCode());
					String uuid = deviceUuid.toString();
					Log.d("debug", "uuid=" + uuid);

					editor.putString("deviceUuid", uuid);
					editor.commit();
				}

				// Registration runs on every launch with the stored id, and the two token
				// preferences default to empty strings.
				new ApiClient();
				ApiClient.registerDevice("android", preferences
						.getString("deviceUuid", ""), preferences
						.getString("devicetoken", ""), preferences
						.getString("usertoken", ""), getString(R.string.lang));

				SharedPreferences.Editor editor = preferences.edit();

				// isFirstRun defaults to true. The flag is set to false and committed before the
				// caches are cleared, so an exception during clearing doesn't repeat this block on
				// the next launch.
				boolean firstRun = preferences.getBoolean("isFirstRun", true);
				if (firstRun) {
					Log.d("debug", "第一次运行");
					editor.putBoolean("isFirstRun", false);
					editor.putInt("cameraCount", 0);
					editor.commit();

					try {
						// 以前的图片缓存全部删除
						String state = Environment.getExternalStorageState();
						boolean granted = (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				                == PackageManager.PERMISSION_GRANTED);
				         
						// The external image cache is cleared only when storage is mounted and
						// write permission is held; the app cache dir and the package's data cache
						// path are cleared either way.
						if (Environment.MEDIA_MOUNTED.equals(state) && granted) {
							CacheManager.clearDirectory(StorageUtils.getCacheDirectory(WelcomeActivity.this));
						}
				        	CacheManager.clearDirectory(getCacheDir());
				        	
				            String cacheDirPath = "/data/data/" + getPackageName() + "/cache/";
				            L.w("Can't define system cache directory! '%s' will be used.", cacheDirPath);
				            CacheManager.clearDirectory(new File(cacheDirPath));

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("debug", "不是第一次运行");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Swallows the back key, so the splash can only close through the task's finish.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
