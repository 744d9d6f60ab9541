/*
 * Shows a news screen with an auto-scrolling banner of focus items above a pull-up list of
 * periodical articles. On activity creation it first fills both from JSON files in the app cache
 * directory, then starts FocusNewsTask and PeriodicalListTask to fetch fresh data; each task reads
 * the same cache file instead when no network is available. The first online response of each kind
 * is kept as a string, and CacheSaveTask writes it back to its cache file when the fragment is
 * destroyed. PeriodicalPageTask appends further issues to the same list, walking responseBeans by
 * pageIndex.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.custom.CircleFlowIndicator;
import com.huawei.hwebgappstore.custom.FocusPagerAdapter;
import com.huawei.hwebgappstore.custom.ViewFlow;
import com.huawei.hwebgappstore.jsonbean.NewsFocusBean;
import com.huawei.hwebgappstore.jsonbean.PeriodocalBean;
import com.huawei.hwebgappstore.jsonbean.PeriodocalInnerListBean;
import com.huawei.hwebgappstore.jsonbean.PeriodocalListBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 1、保证本地缓存仅保存第一页数据 2、在分页加载时不进行本地缓存
 */
@SuppressLint("ValidFragment")
public class HuaweiInsightFragment extends EBGBaseFragment {

	// Views
	private TextView titleView;

	CircleFlowIndicator circleIndicator;
	PullToRefreshListView listView;
	TextView detailTitle;
	ImageView leftButton;
	ImageView rightButton4;
	ViewFlow viewFlow;

	View rootView2;

	LeftAndRightActivity activity3;

	// Utilities
	private PeriodicalListAdapter periodicalAdapter;
	private String[] menuLabels = { "收藏" };

	private int[] menuIcons = { R.drawable.store_default };

	/**
	 * Issue index loaded by the online PeriodicalListTask; entry 0 becomes the first page and
	 * PeriodicalPageTask reads later entries by pageIndex.
	 */
	List<ResponseBean> responseBeans = new ArrayList<ResponseBean>();

	List<PeriodocalBean> periodicalBeans = new ArrayList<PeriodocalBean>();

	/**
	 * Row data shared by reference with periodicalAdapter, so the tasks change this list in place
	 * and then notify the adapter.
	 */
	List<PeriodocalListBean> periodicalItems = new ArrayList<PeriodocalListBean>();

	ResponseInfoBean responseInfo;

	private List<ImageView> listImageViews;

	// Focus news picture views
	private List<ImageView> focusImageViews;
	private ArrayList<String> focusTitles;
	// 焦点图Beans
	NewsFocusBean newsFocusBeans[];

	/**
	 * Responses handled so far; a response is kept for the cache only while its count is still
	 * zero, so only the first online fetch of each kind reaches disk.
	 */
	int focusRequestCount, periodicalRequestCount;

	/**
	 * Raw focus JSON for CacheSaveTask to write to the first cache file; stays null when no online
	 * fetch was made.
	 */
	String cachedFocusString;

	/**
	 * First periodical page re-serialized to JSON for CacheSaveTask to write to the second cache
	 * file.
	 */
	String cachedPeriodicalString;

	/**
	 * Size of responseBeans; PeriodicalPageTask fetches nothing while this is zero.
	 */
	int periodicalCount;

	// The width of screen
	int screenWidth;

	/**
	 * Index in responseBeans of the next issue to append; starts at 1 because entry 0 is the first
	 * page, and grows only after a page arrives.
	 */
	int pageIndex = 1;

	boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView2 = inflater.inflate(R.layout.ebg_insight_fragment_layout,
				null);
		leftButton = (ImageView) rootView2.findViewById(R.id.left);
		rightButton4 = (ImageView) rootView2.findViewById(R.id.right);
		detailTitle = (TextView) rootView2.findViewById(R.id.detail_title);
		listView = (PullToRefreshListView) rootView2.findViewById(R.id.pull_list);
		titleView = (TextView) rootView2.findViewById(R.id.tv_CircleTitle);

		// Both fields are declared in the base fragment.
		searchButton = (ImageView) rootView2.findViewById(R.id.search);
		satelliteMenu = (SatelliteMenu) rootView2.findViewById(R.id.menu11);

		titleView = (TextView) rootView2.findViewById(R.id.tv_CircleTitle);
		viewFlow = (ViewFlow) rootView2.findViewById(R.id.viewflow2);
		circleIndicator = (CircleFlowIndicator) rootView2.findViewById(R.id.viewflowindic);

		return rootView2;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity3 = (LeftAndRightActivity) this.getActivity();

		focusTitles = new ArrayList<String>();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		 screenWidth = displayMetrics.widthPixels;

		// Execute task to download focus news
		try {
			String[] params = new String[2];

			params[0] = "http://api.example/?m=event&a=getFocusNewsList";

			listImageViews = new ArrayList<ImageView>();
			focusImageViews = new ArrayList<ImageView>();
			// A task's onPostExecute runs on the main thread only after this method returns, so
			// the cached banner set up below appears first and is then replaced by the fetched
			// one.
			new FocusNewsTask().execute(params);
		} catch (Exception e) {
			e.printStackTrace();
	}
		// Gives the banner a fixed 32:13 shape from the screen width; for example, 1080 px wide
		// gives 1080 * 13 / 32 = 438 px high after integer division.
		viewFlow.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
				screenWidth * 13 / 32));
		// Adds the banner to the sliding menu's ignored views so that drags starting on it are
		// left to the banner.
		activity3.getSlidingMenu().addIgnoredView(viewFlow);

		listView.setScrollingWhileRefreshingEnabled(true); // 可以同时滑动和刷新了
		// Only a pull up from the end of the list starts a refresh, which goes to the listener set
		// below.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
		listView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
        listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));

		// Fills the list from the cached first page before any network call, so rows are visible
		// while PeriodicalListTask is still running.
		try {
			File f = new File(getActivity().getCacheDir().toString()
					+ "/HuaweiInsightFragment2");
			if (f.exists()) {
				String json = FileUtils.readFile(f);
				ObjectMapper mapper = new ObjectMapper();
				PeriodocalBean peroBean = mapper.readValue(json,
						PeriodocalBean.class);
				if (peroBean.getList() != null && peroBean.getList().size() > 0) {
					periodicalItems.addAll(peroBean.getList());
		}
			}
		} catch (Exception e3) {
			// Missing or unreadable cache is ignored
		}
		// Built after the cache read and bound to periodicalItems itself, so later changes to that
		// list show up after a notify.
		periodicalAdapter = new PeriodicalListAdapter(getActivity(),
				periodicalItems);
		listView.setAdapter(periodicalAdapter);

		String[] params = new String[1];
		params[0] = "http://api.example/content.php?act=getindexlist";
		// Its onPreExecute opens the loading dialog, and its onPostExecute closes it again.
		new PeriodicalListTask().execute(params);

		leftButton.setOnClickListener(new HomeNavigationListener(this));
		rightButton4.setOnClickListener(new RightButtonListener(this));
		listView.setOnItemClickListener(new FocusItemClickListener(this));

		listView.setOnRefreshListener(new PeriodicalRefreshListener(this));

		// 首先加载上一次访问之后的缓存数据
		// Read detailfocus
		File f = new File(getActivity().getCacheDir().toString()
				+ "/HuaweiInsightFragment1");
		if (f.exists()) {
			try {
				String json = FileUtils.readFile(f);

				ObjectMapper mapper = new ObjectMapper();
				newsFocusBeans = mapper.readValue(json, NewsFocusBean[].class);
			} catch (Exception e) {
				e.printStackTrace();
	}

			// The banner gets one side buffer per focus item and starts its auto-flow timer.
			if (newsFocusBeans != null) {
			viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),
					newsFocusBeans, screenWidth, false, ""));
			// If the cache file fails to parse, newsFocusBeans stays null and the banner setup
			// from the cache is skipped.
			viewFlow.setmSideBuffer(newsFocusBeans.length);
			viewFlow.setFlowIndicator(circleIndicator);
			viewFlow.setTimeSpan(15000);
			viewFlow.setSelection(1000);
			viewFlow.startAutoFlowTimer();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2031 for request 1004 with a "menu" extra of "1" is acted on: the
		// inherited fragmentChangeListener switches to a new HomeChangeFragment, and every other
		// result is ignored.
		if (requestCode == 1004 && resultCode == 2031) {
			String goToWhere = data.getStringExtra("menu");
			if (goToWhere != null) {
				if ("1".equals(goToWhere)) {
					fragmentChangeListener.changeFragment(new HomeChangeFragment(), 0);
				}
			}
}
	}

	/**
	 * Keeps a row's child views in its tag so that recycled rows skip findViewById.
	 */
	final class ListRowHolder {
		ImageView image;
		TextView titleText, timeText;
	}

	private final class PeriodicalListAdapter extends BaseAdapter {
		Context context;
		List<PeriodocalListBean> periodicals;

		public PeriodicalListAdapter(Context mContext,
				List<PeriodocalListBean> o) {
			this.context = mContext;
			this.periodicals = o;
		}

		public Object getItem(int i) {
			return periodicals.get(i);
		}

		@Override
		public int getCount() {
			return periodicals.size();
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses a recycled row when given and sets every field again, because that row still
		 * shows the previous item. The image URL comes from the first entry of the item's inner
		 * list, so that list must not be empty; one host name is swapped for another before the
		 * inherited imageLoader loads it.
		 */
		public View getView(int i, View view, ViewGroup viewGroup) {
			ListRowHolder holder = null;
			if (view == null) {
				holder = new ListRowHolder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.huaweiinsight_list_row, null);
				holder.titleText = (TextView) view.findViewById(R.id.textIile);
				holder.timeText = (TextView) view.findViewById(R.id.newsTime);
				holder.image = (ImageView) view.findViewById(R.id.image);
				view.setTag(holder);
			} else {
				holder = (ListRowHolder) view.getTag();
			}

			holder.titleText.setText(periodicals.get(i).getdDocTitle());
			holder.timeText.setText(periodicals.get(i).getdLinkTypeName());

			String iconPicURL = ((PeriodocalInnerListBean) periodicals.get(i)
					.getInnerList().get(0)).getURL().replace("www.vendor.example", "portal.vendor.example");
			imageLoader.displayImage(iconPicURL, holder.image, imageOptions);

			return view;
		}

	}

	private final class FocusNewsTask extends
	AsyncTask<String, Void, NewsFocusBean[]> {

		/**
		 * Runs off the main thread. Offline it parses the focus cache file; online it fetches
		 * params[0] with the lang string appended. Any exception, such as a missing cache file or
		 * bad JSON, ends in null, which onPostExecute reports with a toast.
		 */
		@Override
		protected NewsFocusBean[] doInBackground(String... params) {
			NewsFocusBean[] newsFocusBeans = null;
			try {
				ObjectMapper mapper = new ObjectMapper();
				// JSON fields with no matching bean property are skipped instead of failing the
				// whole parse.
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);

				if (!isNetworkAvailable()) {
					String jString = FileUtils
							.readFile(new File(getActivity().getCacheDir().toString()
									+ "/HuaweiInsightFragment1"));
					newsFocusBeans = mapper.readValue(jString, NewsFocusBean[].class);
				} else {

					String jString = ApiClient.getJsonString(params[0]
							+ getString(R.string.lang));

					// The raw string is kept before parsing, and only on the first online request.
					if (focusRequestCount == 0 && isNetworkAvailable()) {
						cachedFocusString = jString;
					}
					focusRequestCount++;

					newsFocusBeans = mapper.readValue(jString, NewsFocusBean[].class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return newsFocusBeans;
		}

		@Override
		protected void onPostExecute(NewsFocusBean[] result) {
			// A fresh adapter replaces the banner content, including any banner built from the
			// cache.
			if (result != null) {
				try {
					focusImageViews.clear();
					focusTitles.clear();

					viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),
							result, screenWidth, false, ""));
					viewFlow.setmSideBuffer(result.length);
					viewFlow.setFlowIndicator(circleIndicator);
					viewFlow.setTimeSpan(15000);
					viewFlow.setSelection(1000);
					viewFlow.startAutoFlowTimer();
				} catch (Exception e) {
					e.printStackTrace();
		}
			} else {
				// The toast is skipped when getSafeContext returns null.
				if (getSafeContext() != null) {
					ToastUtil.showToast(getSafeContext(), getString(R.string.focus_data_acquirefail));
				}
			}
			super.onPostExecute(result);
		}
	}

	private final class PeriodicalListTask extends
	AsyncTask<String, Void, PeriodocalBean> {

		/**
		 * Online, it first loads the issue index into responseBeans and periodicalCount, then
		 * fetches the page for entry 0. The language resource picks getPeriodical when it equals
		 * "Enterprise_WebAsset" and getLocalizedPeriodical otherwise. An empty index or any
		 * exception leaves the result null.
		 */
		@Override
		protected PeriodocalBean doInBackground(String... params) {
			PeriodocalBean peroBeans = null;
			try {
				if (!isNetworkAvailable()) {
					String jString = FileUtils
							.readFile(new File(getActivity().getCacheDir().toString()
									+ "/HuaweiInsightFragment2"));
					ObjectMapper mapper = new ObjectMapper();
					peroBeans = mapper.readValue(jString, PeriodocalBean.class);
				} else {
					ApiClient ac1 = new ApiClient();
					// These fields are written on the background thread, and PeriodicalPageTask
					// reads them later.
					responseInfo = ac1.getResponseInfo("1000", "1", getActivity()
							.getString(R.string.language), getActivity()
							.getString(R.string.enterprise_en_cn7068));
					responseBeans = responseInfo.getList();
					periodicalCount = responseBeans.size();
					if (periodicalCount > 0) {

						if (getActivity().getString(R.string.language).equals(
								"Enterprise_WebAsset")) {
							ApiClient ac = new ApiClient();
							peroBeans = ac
									.getPeriodical("1000", "1", responseBeans.get(0)
											.getdID());
						} else {
							ApiClient ac = new ApiClient();
							peroBeans = ac
									.getLocalizedPeriodical("1000", "1", responseBeans.get(0)
											.getdID());
						}
					}
		}
			} catch (Exception e) {
				e.printStackTrace();
		}

			return peroBeans;
	}

		@Override
		protected void onPostExecute(PeriodocalBean result) {
			if (result != null) {
				// Only the first online result is serialized, so later loads never replace the
				// cached first page.
				if (periodicalRequestCount == 0 && isNetworkAvailable()) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						cachedPeriodicalString = mapper.writeValueAsString(result);

					} catch (Exception e) {
						e.printStackTrace();
		}
				}
				periodicalRequestCount++;

				// Clears before adding, so loading the first page again does not duplicate rows.
				periodicalBeans.clear();
				periodicalItems.clear();

				periodicalBeans.add(result);

				if (result.getList() != null && result.getList().size() > 0) {
					periodicalItems.addAll(result.getList());
				}

				periodicalAdapter.notifyDataSetChanged();
			} else {
				// If the fetch failed while offline, the cache file is read again, its items are
				// appended and a new adapter over the same list is attached. If that read fails, a
				// toast is shown. An online failure changes nothing.
				if (!isNetworkAvailable()) {
					try {
						String jString = FileUtils
								.readFile(new File(getActivity().getCacheDir()
										.toString()
										+ "/HuaweiInsightFragment2"));
						ObjectMapper mapper = new ObjectMapper();
						PeriodocalBean peroBeans = mapper.readValue(jString,
								PeriodocalBean.class);
						periodicalBeans.add(peroBeans);
						periodicalItems.addAll(peroBeans.getList());
						periodicalAdapter = new PeriodicalListAdapter(
								getActivity(), periodicalItems);
						listView.setAdapter(periodicalAdapter);
					} catch (Exception e) {
						if (getSafeContext() != null) {
							ToastUtil.showToast(getSafeContext(),
									getString(R.string.focus_data_acquirefail));
		}
						e.printStackTrace();
	}
	}
	}
			super.onPostExecute(result);
			// Closes the dialog opened in onPreExecute on both success and failure.
			loadingDialog.dismiss();
	}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show(20000L);
		}
	}

	/**
	 * Writes each captured string that is not null to the cache file that the loaders read back.
	 * The activity is passed in as a parameter and supplies the cache directory, and every
	 * exception is swallowed.
	 */
	private final class CacheSaveTask extends
	AsyncTask<FragmentActivity, Void, FragmentActivity> {

		@Override
		protected FragmentActivity doInBackground(FragmentActivity... params) {
			try {
				// Save cache files , ignore all the exceptions.
				if (cachedFocusString != null) {
					File f = new File(params[0].getCacheDir().toString()
							+ "/HuaweiInsightFragment1");
					FileUtils.writeFile(cachedFocusString, f);
				}

				if (cachedPeriodicalString != null) {
					File f2 = new File(params[0].getCacheDir().toString()
							+ "/HuaweiInsightFragment2");
					FileUtils.writeFile(cachedPeriodicalString, f2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void onDestroy() {
		// Started before super.onDestroy(); getActivity() is passed to the task for its cache
		// directory.
		new CacheSaveTask().execute(getActivity());
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page name matches the onPageEnd call in onPause, so the two calls pair up.
		MobclickAgent.onPageStart("ICTInsights");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ICTInsights");
	}

	// 得到更多ListItem的异步任务
	final class PeriodicalPageTask extends
	AsyncTask<String, Void, PeriodocalBean> {

		/**
		 * Fetches the issue at pageIndex using params[0] and params[1] as page arguments. It
		 * returns null when periodicalCount is zero, and also when pageIndex runs past
		 * responseBeans and the caught exception ends the call.
		 */
		@Override
		protected PeriodocalBean doInBackground(String... params) {
			PeriodocalBean peroBeans = null;
			try {
				if (periodicalCount > 0) {
					ApiClient ac = new ApiClient();
					peroBeans = ac.getPeriodical(params[0],
							params[1], responseBeans.get(pageIndex).getdID());
				}
			} catch (Exception e) {
				e.printStackTrace();
		}
			return peroBeans;
	}

		@Override
		protected void onPostExecute(PeriodocalBean result) {
			// Appends without clearing, so each new page's rows come after the existing ones.
			if (result != null) {
				periodicalBeans.add(result);
				if (result.getList() != null) {
					periodicalItems.addAll(result.getList());
				}

				periodicalAdapter.notifyDataSetChanged();

				listView.onRefreshComplete(); // 告诉Handle刷新结束，恢复Listview的内容状态

				// Advances only on success, so a failed load tries the same entry again. For
				// example, the first pull loads responseBeans[1], and on success pageIndex becomes
				// 2.
				pageIndex++;
			} else {
				listView.onRefreshComplete(); // 告诉Handle刷新结束，恢复Listview的内容状态

				if (getSafeContext() != null) {
					ToastUtil.showToast(getSafeContext(), getString(R.string.focus_data_acquirefail));
	}
			}
			super.onPostExecute(result);
		}

	}
}
