/*
 * Shows a document page in a WebView together with praise and review counters and an animated icon
 * menu. onCreate resolves the page URL, reads the document details from intent extras, wires the
 * buttons, configures and loads the WebView, and starts the background tasks. One unnamed task
 * fetches the praise state and picks which icon set to add. PraiseReviewTask fills the counters,
 * and BlueWebTask sends the document name together with device and user details. The right button,
 * the praise layout and the first menu icon all run PraiseTask, and a successful praise runs
 * PraiseReviewTask again to refresh the counts.
 */
package com.huawei.hwebgappstore.activityebg;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.BlueWebResponseBean;
import com.huawei.hwebgappstore.jsonbean.PraiseReviewResponseBean;
import com.huawei.hwebgappstore.sat.RayLayout;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.MenuHelper;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMFacebookHandler;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.List;

public class WebViewSite extends EBGBaseActivity {
	RayLayout itemLayout;
	WebView webView;
	String url;
	ProgressBar loadProgress;
	private ImageView leftButton, rightButton, okButton;
	String docName,docTitle,inDate,imageUrl,notification;
	LinearLayout praiseLayout,reviewLayout;
	TextView praiseText,reviewText;
	
	UMFacebookHandler facebookHandler = null;
	UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"http://share.example/shareredirect.php?url=http://www.sina.com.cn&title=test", RequestType.SOCIAL);
	
	private TextView titleText;
	private SatelliteMenu satelliteMenu;
	/**
	 * Menu icon sets for addIcons. They differ only in the first drawable, and the first item
	 * (position 0) is the one that submits a praise.
	 */
	private final static int[] defaultIcons = new int[] {R.drawable.composer_camera,
		R.drawable.composer_music, R.drawable.composer_place, R.drawable.composer_sleep};
	static final int[] likedIcons = new int[] {R.drawable.ic_5,
		R.drawable.composer_music, R.drawable.composer_place, R.drawable.composer_sleep};
	private Handler handler = new Handler();
	/**
	 * zoomEnabled comes from the "zoom" extra and switches zoom support, built-in zoom controls
	 * and the wide viewport together.
	 */
	boolean enabledFlag = true, zoomEnabled = false;
	private String title="";
	boolean displayMenu = true;
	
	
	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		setContentView(R.layout.webinfo_site);
		itemLayout = (RayLayout) findViewById(R.id.item_layout);
		itemLayout.setClipChildren(false);
		leftButton = (ImageView) findViewById(R.id.left);
		rightButton = (ImageView) findViewById(R.id.right);
		okButton = (ImageView) findViewById(R.id.rightok);
		satelliteMenu = (SatelliteMenu) findViewById(R.id.menu11);
		titleText = (TextView) findViewById(R.id.detail_title);
		webView = (WebView) findViewById(R.id.webview_site);
		loadProgress = (ProgressBar) findViewById(R.id.loadDataProBar);
		praiseLayout = (LinearLayout) findViewById(R.id.praiseLinearLayout);
		reviewLayout = (LinearLayout) findViewById(R.id.reviewLinearLayout);
		praiseText = (TextView) findViewById(R.id.praise_tv);
		reviewText = (TextView) findViewById(R.id.review_tv);
		webView.getSettings().setJavaScriptEnabled(true);
		// The WebView stays hidden until onPageFinished shows it, so the page is never seen
		// half-rendered.
		webView.setVisibility(View.GONE);
		
		
		// Offline: prefer a copy of the page stored on external storage, if present
		if(!isNetworkConnected()){
			String filePath = getIntent().getStringExtra("webURL") ;
			String str1 = filePath.replaceAll("http://", "file://"+Environment.getExternalStorageDirectory().getPath()+"/" );
			String str2 = filePath;
			File fStr1 = new File(str1.replaceFirst("^file://", ""));
			if(fStr1.exists()){
				url = str1;
			}else{
				url = str2;
			}
		}else{
			url = getIntent().getStringExtra("webURL");
		}
		title = getIntent().getStringExtra("webTitle");
		displayMenu = getIntent().getBooleanExtra("displayMenu", true);
		
		docTitle = getIntent().getStringExtra("dDocTitle");
		inDate = getIntent().getStringExtra("dInDate");
		imageUrl = getIntent().getStringExtra("urlimg");
		zoomEnabled = getIntent().getBooleanExtra("zoom", false);
		
		notification = getIntent().getStringExtra("notification");
		
		titleText.setText(title);
		

		// Fetches the praise state for the resolved url and the inherited userToken. "1" adds the
		// liked icons; any other value adds the default icons and shows the right button. A null
		// result from a failed call adds no icons at all.
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					ApiClient apiClient = new ApiClient();
					return apiClient.getPraiseState(params[0], params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String praiseState) {
				if (praiseState == null) {
					return;
				}
				if ("1".equals(praiseState)) {
					addIcons(likedIcons);
				} else {
					addIcons(defaultIcons);
					rightButton.setVisibility(View.VISIBLE);
					okButton.setVisibility(View.GONE);
				}
			}
		}.execute(url, userToken);

		docName = getIntent().getStringExtra("dDocName");
		
		if(displayMenu){
			satelliteMenu.setVisibility(View.VISIBLE);
		}else{
			satelliteMenu.setVisibility(View.GONE);
		}
		
		// 1031 is also the request code used when opening CommentListActivity and checked in
		// onActivityResult.
		MenuHelper
				.initMenu(this, satelliteMenu, 1031, 2031);
		
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
       
        
		webView.setWebChromeClient(new WebChromeClient() {
        });
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unless the notification extra is "1", the button just finishes. Otherwise it
				// makes sure LeftAndRightActivity is shown.
				if(!"1".equals(notification)){
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
				}else{
					Intent intent = new Intent();
					intent.setClass(WebViewSite.this, LeftAndRightActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
					// getRunningTasks(1) gives the top task. If LeftAndRightActivity is already
					// its base, finishing this screen is enough to reveal it, so it is not started
					// again.
					List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1); 
					if(rti.size()>0){
						if((rti.get(0).baseActivity).equals(intent.getComponent())) { 
							WebViewSite.this.finish(); 
						}else { 
							WebViewSite.this.startActivity(intent); 
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
						}
					}else { 
						WebViewSite.this.startActivity(intent); 
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
					}
					
				}
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The UI switches to the liked state before the server answers. removeAllViews is
				// required because addIcons appends to the existing children rather than replacing
				// them.
				rightButton.setVisibility(View.GONE);
				okButton.setVisibility(View.VISIBLE);
				itemLayout.removeAllViews();
				addIcons(likedIcons);

				PraiseTask pt = new PraiseTask();
				if (isNetworkConnected()) {
					pt.execute(docName, userToken);
				} else {
					ToastUtil.show(WebViewSite.this,
							getResources().getString(R.string.network_unenable));
				}
			}
		});
		
		praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The layout is disabled before the request to block repeated taps, and it stays
				// disabled even when the network check fails.
				praiseLayout.setEnabled(false);
				PraiseTask pt = new PraiseTask();
				if (isNetworkConnected()) {
					pt.execute(docName, userToken);
				} else {
					ToastUtil.show(WebViewSite.this,
							getResources().getString(R.string.network_unenable));
				}
			}
		});
		
		reviewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Precondition: inDate must be non-null and at least 15 characters long, otherwise
				// substring throws.
				String dInDate = inDate.substring(0, 15);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("dDocTitle", docTitle);
				bundle.putString("dDocName", docName);
				bundle.putString("dInDate", dInDate);
				bundle.putString("urlimg", imageUrl);
				bundle.putString("titleText",titleText.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(WebViewSite.this, CommentListActivity.class);
				// onActivityResult handles result 2024 (login) and 2032 (refresh counts) for this
				// request code.
				startActivityForResult(intent, 1031);
				overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
			}
		});
		
		webView.setVisibility(View.GONE);
		webView.loadUrl(url);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	        webView.getSettings().setDomStorageEnabled(true);
	        webView.getSettings().setDatabaseEnabled(true);
		  	// The database and the application cache share one "webcache" folder inside the app's
		  	// private files directory.
		  	String dbPath =getFilesDir().getAbsolutePath()   + "/webcache";
		  	webView.getSettings().setDatabasePath(dbPath);
		  	webView.getSettings().setAppCachePath(dbPath);
		  	webView.getSettings().setAppCacheEnabled(true);
		  	// The page opens at 25 percent scale, which together with the wide viewport (when zoom
		  	// is on) fits wide pages on the screen.
		  	webView.setInitialScale(25);
		  	webSettings.setSupportZoom(zoomEnabled);
		  	webSettings.setBuiltInZoomControls(zoomEnabled);
		  	webSettings.setUseWideViewPort(zoomEnabled);

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// This also runs for the fallback error page, so the view becomes visible
					// after a failure too.
					webView.setVisibility(View.VISIBLE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL here and returning true keeps every link navigation inside
					// this WebView.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// On a load error the page is replaced with the bundled asset page.
					webView.loadUrl("file:///android_asset/nodata.html");
				}
			});
			// Both tasks are keyed by docName, which is read from the intent earlier in onCreate.
			new PraiseReviewTask().execute(docName);
			new BlueWebTask().execute(docName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Only the first key event is consumed, so a held
		// key does not skip several pages.
		if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			webView.goBack();
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			
				// Mirrors the left button. LeftAndRightActivity is started unless it is already
				// the base of the top task, and this screen always finishes afterwards.
				if("1".equals(notification)){
					Intent intent = new Intent(); 
					intent.setClass(WebViewSite.this, LeftAndRightActivity.class); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
					List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1); 
					if(rti.size()>0){
						if(!(rti.get(0).baseActivity).equals(intent.getComponent())) { 
							WebViewSite.this.startActivity(intent); 
						}
					}else{
						WebViewSite.this.startActivity(intent); 
					}
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login from the comment screen, the token is reloaded so later praise
		// requests use the new user.
		if(requestCode == 1031 && resultCode == 2024){
			String result = data.getStringExtra("login");
			if("ok".equals(result)){
				userToken = systemPrefs.getString("usertoken", "");
			}
		}
		// Result 2032 refreshes the praise and review counts.
		if(requestCode == 1031 && resultCode == 2032){
			new PraiseReviewTask().execute(docName);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle so the WebView resumes or pauses its own processing.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	/**
	 * The clicked item scales from 1 to 2 and every other item scales from 1 to 0, all about their
	 * centres while fading to transparent. fillAfter keeps that end state until resetItems clears
	 * it, and setAnimation starts the set on the next draw, which the caller's invalidate
	 * requests.
	 */
	private static Animation createItemAnimation(View view, boolean isClicked, long duration) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(new ScaleAnimation(1.0f, isClicked ? 2.0f : 0.0f, 1.0f, isClicked ? 2.0f : 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		animationSet.setFillAfter(true);
		view.setAnimation(animationSet);
		return animationSet;
	}

	/**
	 * Clearing each child's animation drops the kept end state before the layout's
	 * switchState(false) is called.
	 */
	private void resetItems() {
		int childCount = itemLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			itemLayout.getChildAt(i).clearAnimation();
		}
		itemLayout.switchState(false);
	}
	
	/**
	 * Appends one ImageView per resource id. Only position 0 has an action, which is submitting a
	 * praise. On any click, all items animate for 400 ms, resetItems runs 400 ms later through the
	 * handler, and the item's action runs at once.
	 */
	final void addIcons(int[] resIds) {
		int count = resIds.length;
		for (int i = 0; i < count; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(resIds[i]);

			// The loop index is copied into a final local so each listener keeps its own position.
			final int position = i;
			final View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					switch (position) {
					case 0: {
						if (isNetworkConnected()) {
							PraiseTask pt = new PraiseTask();
							pt.execute(docName, userToken);
						} else {
							ToastUtil.show(
									WebViewSite.this,
									getResources().getString(
											R.string.network_unenable));
						}
					}
					}
				}
			};

			itemLayout.addView(item);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The clicked item grows while the others shrink, then the menu is reset
					int childCount = itemLayout.getChildCount();
					for (int j = 0; j < childCount; j++) {
						View child = itemLayout.getChildAt(j);
						createItemAnimation(child, child == view, 400L);
					}
					itemLayout.invalidate();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							resetItems();
						}
					}, 400L);
					// The action runs immediately and does not wait for the animation.
					listener.onClick(view);
				}
			});
		}
	}

	/**
	 * Takes docName and the user token. The docName field is set on the background thread so that
	 * onPostExecute can refresh the counts for the same document. Only status "1" shows the server
	 * message, disables the praise layout and reloads the counts; a null result does nothing.
	 */
	final class PraiseTask extends AsyncTask<String, Void, BlueWebResponseBean> {
		String docName;

		@Override
		protected final BlueWebResponseBean doInBackground(String... uri) {
			return submitPraise(uri);
		}

		@Override
		protected final void onPostExecute(BlueWebResponseBean result) {

			if(result != null && result.getStatus().equals("1")){
				ToastUtil.show(WebViewSite.this, result.getErrormsg());
				praiseLayout.setEnabled(false);
				new PraiseReviewTask().execute(docName);
			}
			super.onPostExecute(result);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		private BlueWebResponseBean submitPraise(String... docName) {

			BlueWebResponseBean rvb = null;
			try {

				this.docName = docName[0];
				ApiClient apiClient = new ApiClient();
				// The language code comes from the R.string.lang resource, so it follows the app's
				// locale.
				rvb = apiClient.addPraise(docName[0], docName[1], WebViewSite.this.getString(R.string.lang));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return rvb;
		}

	}
	
	/**
	 * Sends "android", the stored deviceUuid and usertoken (each defaulting to an empty string)
	 * together with the document name. Exceptions are printed and give a null result.
	 */
	private final class BlueWebTask extends AsyncTask<String, Integer, BlueWebResponseBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BlueWebResponseBean doInBackground(String... params) {
			return loadBlueWeb(params);
		}

		@Override
		protected void onPostExecute(BlueWebResponseBean result) {
			super.onPostExecute(result);
		}

		private BlueWebResponseBean loadBlueWeb(String... strings) {
			BlueWebResponseBean result = null;
			try {
				ApiClient apiClient = new ApiClient();
				result = apiClient.getBlueWeb("android", systemPrefs.getString(
						"deviceUuid", ""), strings[0], systemPrefs.getString("usertoken", ""));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	
	/**
	 * Fetches the praise and review counts for a document. Only a non-null result with status "1"
	 * updates the two text views; a failure leaves the previous values.
	 */
	private final class PraiseReviewTask extends AsyncTask<String, Integer, PraiseReviewResponseBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PraiseReviewResponseBean doInBackground(String... params) {

			return loadPraiseReview(params);
		}

		@Override
		protected void onPostExecute(PraiseReviewResponseBean result) {
			if (result != null && result.getStatus().equals("1")) {
				praiseText.setText(result.getData().getPraisecount());
				reviewText.setText(result.getData().getReviewcount());
			}
			super.onPostExecute(result);
		}

		private PraiseReviewResponseBean loadPraiseReview(String... strings) {
			PraiseReviewResponseBean result = null;
			try {
				ApiClient apiClient = new ApiClient();
				result = apiClient.getPraiseReview(strings[0], WebViewSite.this.getString(R.string.lang));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}
	
}
