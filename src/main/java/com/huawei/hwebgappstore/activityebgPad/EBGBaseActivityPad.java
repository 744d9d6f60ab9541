/*
 * Builds a base for pad screens. It prepares image-loader display options and reads the stored
 * user token and device UUID from the "systemXml" preferences. It also attaches an overlay drawer
 * at the end edge, holding a review panel for the document named by the "dDocName" extra. onCreate
 * starts two background tasks at once: one fills the praise and review counts, the other loads the
 * first page of reviews into the list that backs the adapter. The refresh task replaces the list
 * with page 1, while the load-more task appends the page held in pageIndex; both advance pageIndex
 * only after a successful response, so that field links successive requests.
 */
package com.huawei.hwebgappstore.activityebgPad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.custom.CircularImage;
import com.huawei.hwebgappstore.custom.LoadingDialog;
import com.huawei.hwebgappstore.jsonbean.PraiseReviewResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseData;
import com.huawei.hwebgappstore.jsonbean.ResponseDataList;
import com.huawei.hwebgappstore.jsonbean.ShowreViewListResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.Mode;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class EBGBaseActivityPad extends FragmentActivity {
	/**
	 * Opened on the "systemXml" file in onCreate; the device-registration task in
	 * LeftAndRightActivityPad reassigns it to the same file.
	 */
	protected SharedPreferences prefs = null;
	/**
	 * Read once in onCreate, defaulting to an empty string when nothing is stored under
	 * "deviceUuid".
	 */
	protected String deviceUuid;
	protected DisplayImageOptions imageOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected LoadingDialog requestHelper;
	protected MenuDrawer menuDrawer;
	protected TextView praiseText;
	protected TextView reviewCountText;
	protected TextView reviewButton;
	protected String docName;
	EditText reviewInput;
	protected String userToken;
	private ReviewListAdapter reviewAdapter;
	private PullToRefreshListView pullToRefreshList;
	/**
	 * Next page number to request. A refresh resets it to 1, and each successful response raises
	 * it by one, so it is 2 right after the first refresh.
	 */
	private int pageIndex = 1;
	/**
	 * Count from the latest successful response, shown after the review title.
	 */
	private int reviewCount;
	/**
	 * Written only by the refresh task, from the same count field as reviewCount.
	 */
	private int totalReviewCount;

	/**
	 * Both tasks append every successful response here, and its data part to dataList, so these
	 * lists grow for the life of the activity.
	 */
	private List<ShowreViewListResponseBean> reviewResponses = new ArrayList<ShowreViewListResponseBean>();

	private List<ResponseData> dataList = new ArrayList<ResponseData>();
	/**
	 * Shared with the adapter by reference: tasks change this list in place and then notify the
	 * adapter, so replacing it with a new list would detach the adapter.
	 */
	private List<ResponseDataList> reviewList = new ArrayList<ResponseDataList>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder, empty-URI and failure drawables plus memory and disc caching; RGB_565 uses
		// two bytes per pixel instead of four for ARGB_8888.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub_new)
				.showImageForEmptyUri(R.drawable.ic_empty_new)
				.showImageOnFail(R.drawable.ic_error_new).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		prefs = this.getSharedPreferences("systemXml", Context.MODE_PRIVATE);
		userToken = prefs.getString("usertoken", "");
		deviceUuid = prefs.getString("deviceUuid", "");

		requestHelper = new LoadingDialog(this);
		// The drawer on the END edge hosts the review panel inflated below; the refresh task opens
		// it for error code "211".
		menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
				Position.END);

		// Passed unchanged to both the praise request and every review-list request.
		docName = getIntent().getStringExtra("dDocName");
		ViewGroup reviewListViewGroup = (ViewGroup) getLayoutInflater().inflate(
				R.layout.review_detail_layout_pad, null);
		menuDrawer.setMenuView(reviewListViewGroup);

		praiseText = (TextView) reviewListViewGroup
				.findViewById(R.id.textPraise);
		reviewCountText = (TextView) reviewListViewGroup
				.findViewById(R.id.textReview);
		reviewInput = (EditText) reviewListViewGroup
				.findViewById(R.id.review_et);
		reviewButton = (TextView) reviewListViewGroup
				.findViewById(R.id.review_bt);
		reviewButton.setOnClickListener(new ReviewSubmitClickListener(this));
		pullToRefreshList = (PullToRefreshListView) reviewListViewGroup
				.findViewById(R.id.pull_list);
		pullToRefreshList.setScrollingWhileRefreshingEnabled(true);
		// Only a pull from the list's end fires the refresh listener; scrolling stays enabled
		// while loading.
		pullToRefreshList.setMode(Mode.PULL_FROM_END);
		pullToRefreshList.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		pullToRefreshList.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		pullToRefreshList.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));
		// Both tasks write reviewCountText, so the label ends with whichever finishes last: the
		// praise task's reviewcount or the list response's count.
		new PraiseCountTask().execute(docName);
		// An empty error code and "true" mean load page 1 at once, with no one-second wait, and do
		// not open the drawer afterwards.
		new RefreshReviewsTask().execute("", "true");
		// The adapter can be created after the task starts because onPostExecute is posted to the
		// main thread and cannot run before onCreate returns.
		reviewAdapter = new ReviewListAdapter(this, reviewList);
		pullToRefreshList.setAdapter(reviewAdapter);
		pullToRefreshList.setOnRefreshListener(new ReviewRefreshListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * True only when an active network exists and its state is CONNECTED; a connecting or absent
	 * network counts as unavailable.
	 */
	protected final boolean isNetworkAvailable() {
		NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (netInfo == null || netInfo.getState() != NetworkInfo.State.CONNECTED){
			return false;
		}
		return true;
	}

	/**
	 * 异步刷新评论列表
	 * */
	protected final class RefreshReviewsTask extends
			AsyncTask<String, Void, ShowreViewListResponseBean> {
		/**
		 * Taken from the first execute argument; the value "211" makes onPostExecute open the
		 * drawer.
		 */
		private String errorCode;
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The dialog receives 20000 as its limit and is dismissed in onPostExecute on both the
			// success and failure paths.
			requestHelper.showLoading(20000);
		}

		@Override
		protected final ShowreViewListResponseBean doInBackground(
				String... params) {
			ShowreViewListResponseBean response = null;
			// Every refresh restarts at the first page, dropping the paging position reached by
			// load-more.
			pageIndex = 1;
			errorCode = params[0];
			// A second argument of "true" requests at once; any other value sleeps one second
			// first. params must hold at least two strings.
			if (params[1].equals("true")) {

				try {
					ApiClient apiClient = new ApiClient();
					response = apiClient.showReviewList(docName,
							String.valueOf(pageIndex),
							getString(R.string.lang));
				} catch (Exception e) {
					// Failures are only printed and leave response null, which makes onPostExecute
					// show the failure toast.
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(1000);
					ApiClient apiClient = new ApiClient();
					response = apiClient.showReviewList(docName,
							String.valueOf(pageIndex),
							getString(R.string.lang));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected final void onPostExecute(ShowreViewListResponseBean response) {
			if (response != null) {
				pageIndex = 1;
				reviewResponses.add(response);
				// The count arrives as a string and is parsed; reviewCount and totalReviewCount
				// take the same value.
				reviewCount = Integer.parseInt(response.getData().getCount());
				totalReviewCount = Integer.parseInt(response.getData()
						.getCount());
				dataList.add(response.getData());
				// Old rows are replaced only when the new page has rows; an empty or missing list
				// keeps the earlier rows and skips the adapter notification.
				if (response.getData().getList() != null
						&& response.getData().getList().size() > 0) {
					reviewList.clear();
					reviewList.addAll(response.getData().getList());
					reviewAdapter.notifyDataSetChanged();
				}
				reviewCountText.setText(getString(R.string.review_title)
						+ reviewCount);
				// After loading page 1 this leaves pageIndex at 2, the page the load-more task
				// requests next.
				pageIndex++;
			} else {
				ToastUtil.show(EBGBaseActivityPad.this, getString(R.string.data_acquirefail));
			}
			super.onPostExecute(response);
			requestHelper.dismissLoading();
			// The drawer opens after loading only for code "211", which is then cleared.
			if("211".equals(errorCode)){
				menuDrawer.openMenu();
				errorCode = "";
			}
		}
	}

	/**
	 * 评论列表数据适配器
	 * */
	private final class ReviewListAdapter extends BaseAdapter {

		Context context;
		List<ResponseDataList> reviewItems;

		public ReviewListAdapter(Context context,
				List<ResponseDataList> reviewItems) {
			this.context = context;
			this.reviewItems = reviewItems;
		}

		@Override
		public final int getCount() {
			return reviewItems.size();
		}

		@Override
		public final Object getItem(int arg0) {
			return reviewItems.get(arg0);
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.review_list_row, null);
			// The view with id textIile shows the add time, and the one with id newsTime shows the
			// review content.
			TextView review = (TextView) convertView.findViewById(R.id.textIile);
			review.setText(reviewItems.get(position).getAddtime());
			TextView content = (TextView) convertView
					.findViewById(R.id.newsTime);
			content.setText(reviewItems.get(position).getContent());
			CircularImage headerIcon = (CircularImage) convertView
					.findViewById(R.id.image);
			// Rows whose addip is empty get center-crop scaling; other rows keep the scale type
			// from the layout.
			if (TextUtils.isEmpty(reviewItems.get(position).getAddip())) {
				headerIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Unlike imageOptions, these set no placeholder or failure drawable and no memory
			// cache.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The head image path is appended to a fixed base URL; string concatenation turns a
			// null path into the text "null".
			ImageLoader.getInstance().displayImage(
					"http://appstore.example/"
							+ reviewItems.get(position).getHeadimg(),
					headerIcon, options);
			return convertView;
		}
	}

	protected final class PraiseCountTask extends AsyncTask<String, Void, PraiseReviewResponseBean> {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final PraiseReviewResponseBean doInBackground(String... params) {
			PraiseReviewResponseBean response = null;
			try {
				ApiClient apiClient = new ApiClient();
				// params[0] is the document name passed from onCreate.
				response = apiClient.getPraiseReview(params[0], getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected final void onPostExecute(PraiseReviewResponseBean response) {
			// Labels change only when the status equals "1"; any other status leaves them as they
			// were.
			if (response != null && response.getStatus().equals("1")) {
				praiseText.setText(getString(R.string.praise_title)
						+ response.getData().getPraisecount());
				reviewCountText.setText(getString(R.string.review_title)
						+ response.getData().getReviewcount());
			}
			super.onPostExecute(response);
		}
	}

	/**
	 * 异步加载更多评论列表
	 * */
	private final class LoadMoreReviewsTask extends
			AsyncTask<Object, Void, ShowreViewListResponseBean> {

		@Override
		protected final ShowreViewListResponseBean doInBackground(
				Object... params) {
			ShowreViewListResponseBean response = null;
			try {
				ApiClient apiClient = new ApiClient();
				// Requests the page in pageIndex. It is 2 after the first refresh and rises after
				// each success.
				response = apiClient.showReviewList(docName,
						String.valueOf(pageIndex), getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected final void onPostExecute(ShowreViewListResponseBean response) {
			if (response != null) {
				reviewResponses.add(response);
				reviewCount = Integer.parseInt(response.getData().getCount());
				reviewCountText.setText(getString(R.string.review_title)
						+ reviewCount);
				dataList.add(response.getData());
				if (response.getData().getList() != null
						&& response.getData().getList().size() > 0) {
					// Appends rather than replaces, so pages accumulate in request order; the
					// adapter is notified even when the page added nothing.
					reviewList.addAll(response.getData().getList());
				}
				reviewAdapter.notifyDataSetChanged();
				// onRefreshComplete runs on both the success and failure paths, so the pull
				// indicator stops either way.
				pullToRefreshList.onRefreshComplete();
				// Raised only on success, so the next pull asks for the same page again after a
				// failure.
				pageIndex++;
			}else{
				pullToRefreshList.onRefreshComplete();
				ToastUtil.show(EBGBaseActivityPad.this, getString(R.string.data_acquirefail));
			}
			super.onPostExecute(response);
		}
	}
}
