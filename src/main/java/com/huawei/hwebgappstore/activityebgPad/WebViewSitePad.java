/*
 * Shows a web page in a WebView for a tablet layout and wraps it with document actions: a radial
 * icon menu, share, write, add, praise and review controls. onCreate reads the page URL, title and
 * document id from the launching Intent. When offline, it swaps the URL for a copy on external
 * storage if that file exists. It then starts background tasks that call ApiClient off the UI
 * thread and update the buttons and praise/review counters in onPostExecute. Further inner tasks
 * load industry/product spinner data, submit a consultation and add a praise. Each of these
 * reports its outcome with a toast.
 */
package com.huawei.hwebgappstore.activityebgPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.BlueWebResponseBean;
import com.huawei.hwebgappstore.jsonbean.IndustryChildrenBean;
import com.huawei.hwebgappstore.jsonbean.PraiseReviewResponseBean;
import com.huawei.hwebgappstore.jsonbean.ProductChildrenBean;
import com.huawei.hwebgappstore.sat.RayLayout;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMFacebookHandler;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewSitePad extends EBGBaseActivityPad {
	WebView webView;
	ProgressBar progressBar;
	String webUrl;
	/**
	 * Document id from the "dDocName" extra; used as the key for the praise/review count lookups.
	 */
	String docName3;
	String docTitle;
	String docInDate;
	private ImageView leftButton;
	ImageView rightButton;
	ImageView okButton;
	private ImageView shareButton;
	private ImageView writeButton;
	private TextView titleText;
	private LinearLayout sayLayout;
	String imageUrl;
	private ViewGroup rootView;
	RayLayout itemLayout;
	TextView praiseText2;
	TextView reviewText;
	LinearLayout praiseLayout;
	LinearLayout reviewLayout;
	Spinner industrySpinner;
	Spinner productSpinner;
	IndustryAdapter industryAdapter;
	ProductAdapter productAdapter;
	UMFacebookHandler facebookHandler = null;
	/**
	 * Created once per activity instance with a fixed share descriptor and a social request type.
	 */
	UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"http://share.example/shareredirect.php?url=http://www.sina.com.cn&title=test",
			RequestType.SOCIAL);

	boolean sharePending = true;
	private String webTitle = "";

	private static final int[] menuIconIds = { R.drawable.composer_music,
			R.drawable.composer_place, R.drawable.composer_sleep };
	/**
	 * Each of these three icons becomes one menu item; its array index is the position handed to
	 * that item's click listener.
	 */
	private static final int[] menuIconIdsBackup = { R.drawable.composer_music,
			R.drawable.composer_place, R.drawable.composer_sleep };
	/**
	 * Defaults to true when the Intent carries no "displayMenu" extra.
	 */
	boolean displayMenu = true;
	
	String shareTitle = "";
	String shareUrl = "";
	/**
	 * Starts as empty lists so reads before CategoryLoadTask finishes see size 0; the task
	 * replaces both with the lists from its result map.
	 */
	List<IndustryChildrenBean> industryList = new ArrayList<IndustryChildrenBean>();
	List<ProductChildrenBean> productList = new ArrayList<ProductChildrenBean>();

	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Plays the slide-in-from-right pair of animations; the back button and left button play
		// the mirror pair on finish.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		// Inflated without a parent and handed to the base class's menuDrawer, which hosts it as
		// the content view.
		rootView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.webinfo_site_pad, null);
		menuDrawer.setContentView(rootView);
		itemLayout = (RayLayout) rootView.findViewById(R.id.item_layout);
		// Lets menu items draw outside the layout bounds, which the 2x scale in
		// createDisappearAnimation needs to stay visible.
		itemLayout.setClipChildren(false);

		leftButton = (ImageView) findViewById(R.id.left);
		rightButton = (ImageView) findViewById(R.id.right);
		okButton = (ImageView) findViewById(R.id.rightok);
		shareButton = (ImageView) findViewById(R.id.rightshare);
		writeButton = (ImageView) findViewById(R.id.write_img);
		sayLayout = (LinearLayout) findViewById(R.id.sayLayout);

		titleText = (TextView) findViewById(R.id.detail_title);
		webView = (WebView) findViewById(R.id.webview_site);
		progressBar = (ProgressBar) findViewById(R.id.loadDataProBar);
		praiseLayout = (LinearLayout) findViewById(R.id.praiseLinearLayout);
		reviewLayout = (LinearLayout) findViewById(R.id.reviewLinearLayout);
		praiseText2 = (TextView) findViewById(R.id.praise_tv);
		reviewText = (TextView) findViewById(R.id.review_tv);
		
		imageUrl = this.getIntent().getStringExtra("urlimg");

		webView.getSettings().setJavaScriptEnabled(true);
		// The WebView starts hidden.
		webView.setVisibility(View.GONE);

		if (isNetworkAvailable()) {
			webUrl = this.getIntent().getStringExtra("webURL");
		} else {
			// Offline: use the copy of the page stored on external storage if there is one
			String tempUrl = this.getIntent().getStringExtra("webURL");
			String tempUrl2 = tempUrl.replaceAll("http://", "file://" + Environment
					.getExternalStorageDirectory().getPath() + "/");
			File file = new File(tempUrl2.replaceFirst("file://", ""));
			if (file.exists()) {
				webUrl = tempUrl2;
			} else {
				webUrl = tempUrl;
			}
		}
		webTitle = this.getIntent().getStringExtra("webTitle");
		displayMenu = this.getIntent().getBooleanExtra("displayMenu", true);
		docTitle = getIntent().getStringExtra("dDocTitle");
		docInDate = getIntent().getStringExtra("dInDate");
		titleText.setText(webTitle);
		// Must run after itemLayout is found above, since the icon views are added to it.
		addIconViews(menuIconIdsBackup);

		// Asks the server whether this page is already added for the user. "1" shows okButton and
		// hides rightButton; any other non-null status does the reverse. Null, which means the
		// request threw, leaves both buttons as the layout set them.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					return new ApiClient().getSiteAddStatus(params[0], params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String addStatus) {
				if (addStatus == null) {
					return;
				}
				if ("1".equals(addStatus)) {
					rightButton.setVisibility(View.GONE);
					okButton.setVisibility(View.VISIBLE);
				} else {
					rightButton.setVisibility(View.VISIBLE);
					okButton.setVisibility(View.GONE);
				}
			}
		}.execute(webUrl, prefs.getString("usertoken", ""));
		docName3 = this.getIntent().getStringExtra("dDocName");
		// Copies the id into the inherited docName field so base-class code sees the same
		// document.
		docName = docName3;
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebChromeClient(new SiteWebChromeClient(this));

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.out_to_right);
			}
		});
		// Each listener receives this activity so it can reach the views and fields above.
		shareButton.setOnClickListener(new ShareClickListener(this));
		sayLayout.setOnClickListener(new SayClickListener(this));
		rightButton.setOnClickListener(new RightClickListener(this));
		praiseLayout.setOnClickListener(new PraiseClickListener(this));
		reviewLayout.setOnClickListener(new ReviewClickListener(this));

		webView.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setDatabaseEnabled(true);
	    // One directory inside the app's private files area serves as both the web database path
	    // and the app-cache path.
	    String dbPath = getFilesDir().getAbsolutePath() + "/webcache";
	    webView.getSettings().setDatabasePath(dbPath);
	    
	    webView.getSettings().setAppCachePath(dbPath);
	    webView.getSettings().setAppCacheEnabled(true);
		webView.loadUrl(webUrl);
		
		try {
			// Pauses the calling UI thread for 500 ms after loadUrl. An interrupt only prints the
			// trace and the method carries on.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		webView.setWebViewClient(new SiteWebViewClient(this));

		// Both tasks key on the document id; PraiseReviewTask fills the counters when it returns.
		new PraiseReviewTask().execute(docName3);
		
		new WebInfoTask().execute(docName3);
	}
	
	/**
	 * Fetches page info for platform "android" with the stored device uuid and user token.
	 */
	private final class WebInfoTask extends
	AsyncTask<String, Integer, BlueWebResponseBean> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(BlueWebResponseBean result) {
		super.onPostExecute(result);
	}

	@Override
	protected BlueWebResponseBean doInBackground(String... params) {
		try {
			ApiClient myClient = new ApiClient();
			// Missing prefs fall back to empty strings; any exception yields null instead of
			// propagating.
			BlueWebResponseBean model = myClient.getWebInfo("android", prefs
					.getString("deviceUuid", ""), params[0], prefs
					.getString("usertoken", ""));
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
	
	private final class PraiseReviewTask extends
			AsyncTask<String, Integer, PraiseReviewResponseBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(PraiseReviewResponseBean result) {
			 // Counters change only for a non-null result whose status is "1"; otherwise they keep
			 // their current text.
			 if (result != null) {

				 if (result.getStatus().equals("1")) {
					 praiseText2.setText(result.getData().getPraisecount());
					 reviewText.setText(result.getData().getReviewcount());		 
				 }
			  }
			super.onPostExecute(result);
		}

		@Override
		protected PraiseReviewResponseBean doInBackground(String... params) {
			try {
				ApiClient myClient = new ApiClient();
				// Sends the language string from resources, so the server answers for the active
				// locale.
				PraiseReviewResponseBean model = myClient.getPraiseReview(params[0],
						getString(R.string.lang));
				return model;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * anchorView is the view that contains both spinners; onPostExecute looks them up inside it,
	 * not in the activity.
	 */
	final class CategoryLoadTask extends
			AsyncTask<Object, Integer, Map<String,Object>> {
		View anchorView;
		public CategoryLoadTask(View anchorView) {
			this.anchorView = anchorView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Map<String,Object> result) {
			 if (result != null) {
				 // Unchecked casts: the map is expected to hold the lists under the keys
				 // "industry" and "product".
				 industryList = (List<IndustryChildrenBean>) result.get("industry");
				 productList = (List<ProductChildrenBean>) result.get("product");

				 industrySpinner = (Spinner) anchorView.findViewById(R.id.industry_spinner);
				 productSpinner = (Spinner) anchorView.findViewById(R.id.product_spinner);
				 
				 // An empty list leaves its spinner without an adapter and shows the failure
				 // toast. If both lists are empty, two toasts appear; a null map gives a single
				 // toast.
				 if(industryList.size() != 0){
					 industryAdapter = new IndustryAdapter(WebViewSitePad.this, industryList);
					 industrySpinner.setAdapter(industryAdapter);
					 // Selection callbacks are empty, so picking an item only changes the
					 // spinner's displayed value.
					 industrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
							}

							public void onNothingSelected(AdapterView<?> parent) {

							}

						});
				 }else {
					 Toast.makeText(WebViewSitePad.this,
								getString(R.string.content_data_acquirefail),
								Toast.LENGTH_SHORT).show();
				}
				
				 if(productList.size() != 0){
					 productAdapter = new ProductAdapter(WebViewSitePad.this, productList);
					 productSpinner.setAdapter(productAdapter);
					 productSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
							}

							public void onNothingSelected(AdapterView<?> parent) {

							}

						});
				 }else {
					 Toast.makeText(WebViewSitePad.this,
								getString(R.string.content_data_acquirefail),
								Toast.LENGTH_SHORT).show();
				}
			  }
			 else {
				 Toast.makeText(WebViewSitePad.this,
							getString(R.string.content_data_acquirefail),
							Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected Map<String,Object> doInBackground(
				Object... params) {
			try {
				ApiClient myClient = new ApiClient();
				Map<String,Object> model = myClient.getIndustryProductCategories(getString(R.string.lang));
				
				return model;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Spinner adapter over industry beans; getItem returns the name string rather than the bean,
	 * and item ids equal positions.
	 */
	private final class IndustryAdapter extends BaseAdapter {

		Context context;
		List<IndustryChildrenBean> industryItems;

		public IndustryAdapter(Context context,List<IndustryChildrenBean> industryItems) {
			this.context = context;
			this.industryItems = industryItems;
		}

		public int getCount() {
			return industryItems.size();
		}

		public Object getItem(int position) {
			return industryItems.get(position).getIndustryname();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call, ignoring convertView. The cast requires the
			// context to be an Activity.
			View view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.spinner_item_complete, null);
			TextView label = (TextView) view.findViewById(R.id.text1);
			label.setText(industryItems.get(position).getIndustryname());
			return view;
		}
	}

	/**
	 * Same shape as IndustryAdapter, reading product names into the shared spinner_item_complete
	 * row layout.
	 */
	private final class ProductAdapter extends BaseAdapter {

		Context context;
		List<ProductChildrenBean> productItems;

		public ProductAdapter(Context context,List<ProductChildrenBean> productItems) {
			this.context = context;
			this.productItems = productItems;
		}

		public int getCount() {
			return productItems.size();
		}

		public Object getItem(int position) {
			return productItems.get(position).getProductname();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.spinner_item_complete, null);
			TextView label = (TextView) view.findViewById(R.id.text1);
			label.setText(productItems.get(position).getProductname());
			return view;
		}
	}
	
	final class ConsultSubmitTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			 // "1" shows the success toast and any other string shows the failure toast. Null,
			 // meaning submitConsult threw, shows nothing.
			 if (result != null) {

				 if (result.equals("1")) {
					 Toast.makeText(WebViewSitePad.this,
								getString(R.string.purchas_consulte_submit),
								Toast.LENGTH_SHORT).show();
				 }else {
					 Toast.makeText(WebViewSitePad.this,
								getString(R.string.purchas_consulte_submitfail),
								Toast.LENGTH_SHORT).show();
					}
			  }
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			  try {
				ApiClient myClient = new ApiClient();
				// The whole argument array is passed through, so the caller decides the field
				// order.
				String model = myClient.submitConsult(params);
				
				return model;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		  }
		}
	
	final class PraiseTask extends
			AsyncTask<String, Integer, BlueWebResponseBean> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes background writes
		 * visible to onPostExecute.
		 */
		String lastUrl;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BlueWebResponseBean result) {
			 if (result != null) {

				 // On status "1" it shows the server's message and disables praiseLayout to block
				 // a second praise. It then reruns PraiseReviewTask with the same id so the
				 // counters show the new total.
				 if (result.getStatus().equals("1")) {
					 ToastUtil.showToast(WebViewSitePad.this, result.getErrormsg());
					 praiseLayout.setEnabled(false);
					 new PraiseReviewTask().execute(lastUrl);
				  }
			  }
			super.onPostExecute(result);
		}

		@Override
		protected BlueWebResponseBean doInBackground(String... params) {
			  try {
				lastUrl = params[0];
				ApiClient myClient = new ApiClient();
				// The first argument is the document id, the second is passed through as given,
				// and the language comes from resources.
				BlueWebResponseBean model = myClient.addPraise(params[0], params[1],
						getString(R.string.lang));
				
				return model;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		  }
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, with repeat count 0, steps back through WebView history when there
		// is any and consumes the event. Held repeats, or no history left, fall through to
		// finishing.
		if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.out_to_right);
			// After finishing with the slide-out animation, the key is still passed to the
			// superclass.
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returned from the login screen
		if (requestCode == 1031
				&& resultCode == 2024
				&& "ok".equals(data.getStringExtra("login"))) {
			// Reloads the stored token so later requests use the new login.
			userToken = prefs.getString("usertoken", "");
		}
		if (requestCode == 1031
				&& resultCode == 2032) {
			// Request 1031 with result 2032 only refreshes the praise/review counters for the
			// current document.
			new PraiseReviewTask().execute(docName3);
		}
		// Returned from the review list
		if (requestCode == 201 && resultCode == 211) {
			// Passes these two fixed strings as the refresh task's arguments.
			String[] params = new String[] {"211","false"};
			new RefreshReviewsTask().execute(params);}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity's lifecycle to the WebView so it resumes and pauses its own
		// processing together with the screen.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	// Grows (clicked item) or shrinks (other items) a menu item while fading it out
	static Animation createDisappearAnimation(View view, boolean isClicked, long duration) {
		// Scale pivots on the view's center (0.5 relative to self): the clicked item goes 1.0 to
		// 2.0, the others 1.0 to 0.0. In both cases alpha fades 1.0 to 0.0 over the caller's
		// duration.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(new ScaleAnimation(1.0f, isClicked ? 2.0f : 0.0f, 1.0f,
				isClicked ? 2.0f : 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// Fill-after keeps every item invisible at its end state until resetItemLayout clears the
		// animations.
		animationSet.setFillAfter(true);
		view.setAnimation(animationSet);
		return animationSet;
	}

	/**
	 * Clears each child's animation, which drops the faded, scaled end state, then calls
	 * switchState(false) on the layout.
	 */
	static void resetItemLayout(WebViewSitePad activity) {
		int childCount = activity.itemLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			activity.itemLayout.getChildAt(i).clearAnimation();
		}
		activity.itemLayout.switchState(false);
	}

	/**
	 * Appends one ImageView per id in array order, so the view index matches the array index. Each
	 * item's index is captured in its MenuItemClickListener, which RayItemClickListener wraps.
	 */
	private void addIconViews(int[] iconIds) {
		for (int i = 0, N = iconIds.length; i < N; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(iconIds[i]);
			final int p = i;
			MenuItemClickListener listenter = new MenuItemClickListener(this,p);

			// A second call would append duplicates; onCreate calls this once, with three icons.
			itemLayout.addView(item);
			item.setOnClickListener(new RayItemClickListener(this,listenter));
		}
	}
}
