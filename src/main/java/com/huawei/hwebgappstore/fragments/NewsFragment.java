/*
 * A news screen with a rotating strip of focus images above a pull-to-load news list. It shows
 * cached JSON from the app cache directory ("NewsFragment1" for focus items, "NewsFragment2" for
 * the list) straight away. It then starts FocusNewsTask and FirstPageTask, which read the network,
 * or the same cache files when offline, and replace what is shown. Pulling from the list end runs
 * RefreshListener, which appends further pages through NewsPageTask. The first online JSON of each
 * kind is kept in focusJson and newsListJson, and CacheSaveTask writes it back to the cache when
 * the fragment is destroyed.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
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
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "ValidFragment", "NewApi" })
public class NewsFragment extends EBGBaseFragment {

	/* 新闻tab */
	PullToRefreshListView newsListView;
	private NewsListAdapter newsAdapter;

	// Cleared whenever new focus data arrives; nothing here adds to it.
	private List<ImageView> imageViews;
	private List<ImageView> pendingImageViews;
	CircleFlowIndicator flowIndicator;
	ViewFlow viewFlow;
	RelativeLayout topCenterLayout;// 焦点图和圆点图包围控件
	ImageView leftButton, rightButton5;

	// Number of the next page to request; FirstPageTask resets it to 1 and then advances it to 2
	// after the first page.
	int pageIndex = 1;
	// Parsed from the first page response; NewsPageTask never updates it.
	int totalPage;

	int screenWidth;

	private ArrayList<String> focusTitles;

	NewsFocusBean[] focusBeans;
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new UiHandler(this);

	TextView detailTitle;
	TextView circleTitle;

	View popupView;// 弹窗
	String[] popupItems;
	private ListView popupList;
	private PopupMenuAdapter popupAdapter;

	// The same list object is handed to NewsListAdapter, so appending here and calling
	// notifyDataSetChanged updates the rows. Reassigning it would leave the adapter showing the
	// old list.
	List<ResponseInfoBean> pageInfos = new ArrayList<ResponseInfoBean>();
	List<ResponseBean> newsList = new ArrayList<ResponseBean>();

	RelativeLayout titleLayout;

	PopupWindow popupWindow;
	// Top of the window's visible display frame, in pixels, measured in onActivityCreated.
	float windowTop;
	View contentView;
	// JSON from the first successful online request of each kind; null until then, and
	// CacheSaveTask skips a null value.
	String focusJson, newsListJson;
	// The counts make only the first online response of each kind be stored for the cache; later
	// reloads never overwrite it.
	int focusRequestCount, listRequestCount;

	String[] categoryIds = { "", "41", "42" };
	String categoryId = "";

	LeftAndRightActivity hostActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.ebg_news_fragment_layout, null);
		leftButton = (ImageView) contentView.findViewById(R.id.left);

		rightButton5 = (ImageView) contentView.findViewById(R.id.right);

		detailTitle = (TextView) contentView.findViewById(R.id.detail_title);
		titleLayout = (RelativeLayout) contentView
				.findViewById(R.id.relativeLayout01);
		newsListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_list);
		circleTitle = (TextView) contentView.findViewById(R.id.tv_CircleTitle);

		searchButton = (ImageView) contentView.findViewById(R.id.search);
		satelliteMenu = (SatelliteMenu) contentView.findViewById(R.id.menu11);
		viewFlow = (ViewFlow) contentView.findViewById(R.id.viewflow2);
		flowIndicator = (CircleFlowIndicator) contentView
				.findViewById(R.id.viewflowindic);
		topCenterLayout = (RelativeLayout) contentView
				.findViewById(R.id.topCenterLayout);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The popup menu's item texts; PopupMenuAdapter reads its count and labels from this
		// array.
		popupItems = getResources().getStringArray(R.array.news_pop_array);

		View rootview = contentView.getRootView();
		// 获取可见区域，最顶部距离
		Rect r = new Rect();
		rootview.getWindowVisibleDisplayFrame(r);
		windowTop = r.top;

		hostActivity = (LeftAndRightActivity) getActivity();
		focusTitles = new ArrayList<String>();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// 请求焦点图片
		try {
			String hostName = "http://news.example/?";

			// 初始化焦点图片
			String[] urls = { hostName
					+ "m=event&"
					+ "a=getFocusNewsList"
			};
			// Both lists must exist before FocusNewsTask.onPostExecute clears imageViews.
			pendingImageViews = new ArrayList<ImageView>();
			imageViews = new ArrayList<ImageView>();
			// The focus request runs asynchronously. It can finish before or after the cached
			// focus items below are shown, and whichever is set last sets the adapter.
			new FocusNewsTask().execute(urls);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 调整新闻图片展示宽度和高度
		viewFlow.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
				screenWidth * 13 / 32));

		// 菜单初始化
		hostActivity.getSlidingMenu().addIgnoredView(viewFlow);

		// 底部刷新控件初始化
		newsListView.setScrollingWhileRefreshingEnabled(true);
		// Only pulling from the end of the list triggers a refresh, so the gesture loads further
		// pages rather than reloading the top.
		newsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		newsListView.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		newsListView.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		newsListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));

		// The first page is requested with an empty category id; the id is stored in categoryId
		// only once that load succeeds.
		String[] urls = { "" };
		new FirstPageTask().execute(urls);

		// 设置按钮点击事件
		leftButton.setOnClickListener(new LeftButtonListener(this));
		// 设置按钮点击事件
		rightButton5.setOnClickListener(new RightButtonListener(this));

		// 设置列表项选择监听器
		newsListView.setOnItemClickListener(new NewsItemClickListener(this));

		// 展示本地缓存的新闻列表
		File newsFile2 = new File(getActivity().getCacheDir().toString()
				+ "/NewsFragment2");
		String newsCache = "";

		// The cached list is shown before FirstPageTask returns. A missing or unreadable file
		// leaves newsList empty and the adapter shows no rows.
		if (newsFile2.exists()) {
			try {
				newsCache = FileUtils.readFile(newsFile2);
				ObjectMapper objMapper = new ObjectMapper();
				ResponseInfoBean cachePageInfo = objMapper.readValue(newsCache,
						ResponseInfoBean.class);

				// newsList is replaced only when the cached object has a list, so it is never set
				// to null.
				if (cachePageInfo.getList() != null) {
					this.newsList = objMapper.readValue(newsCache,
							ResponseInfoBean.class).getList();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The adapter must be created after the cached list is assigned, because it holds
		// whichever list newsList refers to at this point.
		newsAdapter = new NewsListAdapter(getActivity(), newsList);
		newsListView.setAdapter(newsAdapter);

		// Set a listener to be invoked when the list should be refreshed.
		newsListView.setOnRefreshListener(new RefreshListener(this));

		popupView = (View) getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null);
		popupList = (ListView) popupView.findViewById(R.id.popwindow_list);
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable is set on the popup window here.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);

		popupAdapter = new PopupMenuAdapter();
		popupList.setAdapter(popupAdapter);
		popupList.setOnItemClickListener(new PopupItemClickListener(this));

		File fileFocus = new File(getActivity().getCacheDir().toString()
				+ "/NewsFragment1");
		String cacheFocusValue = "";
		if (fileFocus.exists()) {
			try {
				cacheFocusValue = FileUtils.readFile(fileFocus);
				ObjectMapper objMapper = new ObjectMapper();
				focusBeans = objMapper.readValue(cacheFocusValue,
						NewsFocusBean[].class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// focusBeans stays null if the cache file is missing or fails to parse, and then no
			// cached focus strip is shown.
			if (focusBeans != null) {
				viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),
						focusBeans, screenWidth, false, ""));
				viewFlow.setmSideBuffer(focusBeans.length);
				viewFlow.setTimeSpan(15 * 1000);
				// The strip starts at position 1000 and turns every 15 seconds.
				viewFlow.setSelection(1000); // set the initial position
				viewFlow.startAutoFlowTimer();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	static final class PopupItemHolder {

		TextView itemText;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 with RESULT_OK shows the "result" extra as a toast, but only if it is
		// non-empty and a context is still available.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {

			Bundle bunde = data.getExtras();
			String scanResult = bunde.getString("result");
			if (!scanResult.isEmpty() && getSafeContext() != null) {
				Toast.makeText(getSafeContext(), "结果是：" + scanResult,
						Toast.LENGTH_SHORT).show();
			}
		}

		// Request 1006 answered with result 2031 switches to HomeChangeFragment, but only when the
		// "menu" extra equals "1".
		if (requestCode == 1006 && resultCode == 2031) {
			String menuSelectedValue = data.getStringExtra("menu");
			if (menuSelectedValue != null && "1".equals(menuSelectedValue)) {
				// 界面切换
				HomeChangeFragment langFragment = new HomeChangeFragment();
				navigator.navigateTo(langFragment, 0);
			}
		}
	}

	// Holds a list row's views so recycled rows skip repeated findViewById calls.
	final class NewsRowHolder {

		TextView titleView;
		TextView timeView;
		ImageView thumbView;

	}

	private final class NewsListAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		Context context;
		List<ResponseBean> items;

		public NewsListAdapter(Context context, List<ResponseBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {

			NewsRowHolder newsRowHolder;

			// A new row is inflated and its holder attached only when no recycled row is passed
			// in; otherwise the holder stored as the tag is reused.
			if (row == null) {
				newsRowHolder = new NewsRowHolder();
				LayoutInflater inflater = getActivity().getLayoutInflater();
				row = inflater.inflate(R.layout.news_list_row, null);

				newsRowHolder.titleView = (TextView) row
						.findViewById(R.id.textIile);
				newsRowHolder.timeView = (TextView) row
						.findViewById(R.id.newsTime);
				newsRowHolder.thumbView = (ImageView) row
						.findViewById(R.id.image);

				row.setTag(newsRowHolder);
			} else {
				newsRowHolder = (NewsRowHolder) row.getTag();
			}

			newsRowHolder.titleView.setText(items.get(position).getdDocTitle());
			// Shows only the first 10 characters of the date, the "yyyy-MM-dd" part of the form
			// FirstPageTask parses, so every dInDate must be at least 10 characters long.
			newsRowHolder.timeView.setText(items.get(position).getdInDate()
					.subSequence(0, 10));

			// Rows whose item has an empty image URL get CENTER_CROP; the image is still requested
			// through imageLoader either way.
			if (TextUtils.isEmpty(items.get(position).getImgUrl())) {
				newsRowHolder.thumbView
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			imageLoader.displayImage(items.get(position).getImgUrl(),
					newsRowHolder.thumbView, imageOptions);

			return row;
		}

	}

	private final class CacheSaveTask extends
			AsyncTask<FragmentActivity, Void, FragmentActivity> {

		/**
		 * Uses the activity passed in to find the cache directory, because it runs from onDestroy.
		 * Each write failure is only printed, and the task always returns null.
		 */
		protected FragmentActivity doInBackground(
				FragmentActivity... hostActivities) {

			try {
				if (focusJson != null) {
					File focusFile = new File(hostActivities[0].getCacheDir()
							.toString() + "/NewsFragment1");
					FileUtils.writeFile(focusJson, focusFile);
				}

				if (newsListJson != null) {
					File homeTwoFile = new File(hostActivities[0]
							.getCacheDir().toString() + "/NewsFragment2");
					FileUtils.writeFile(newsListJson, homeTwoFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private final class FocusNewsTask extends
			AsyncTask<String, Void, NewsFocusBean[]> {

		// 焦点图片处理
		@Override
		protected NewsFocusBean[] doInBackground(String... api) {
			NewsFocusBean[] newsBeans1 = null;
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				// When offline, the focus items come from the "NewsFragment1" cache file; a
				// missing or bad file ends in the catch and returns null.
				if (!isNetworkAvailable()) {
					File focusFile = new File(getActivity().getCacheDir()
							.toString() + "/NewsFragment1");
					String cacheFocusValue = FileUtils.readFile(focusFile);
					newsBeans1 = mapper.readValue(cacheFocusValue,
							NewsFocusBean[].class);
				} else {
					String focusJsonValue = ApiClient.fetchUrl(api[0]
							+ getString(R.string.lang));
					// Stores the raw JSON only for the first request, and only when the network is
					// still available after the fetch.
					if (focusRequestCount == 0 && isNetworkAvailable())
						focusJson = focusJsonValue;
					focusRequestCount++;
					newsBeans1 = mapper.readValue(focusJsonValue,
							NewsFocusBean[].class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newsBeans1;
		}

		@Override
		protected void onPostExecute(NewsFocusBean[] result) {
			// A null result means the fetch or parse failed, and a toast is shown if the fragment
			// still has a context.
			if (result != null) {
				try {
					focusBeans = result;
					imageViews.clear();
					focusTitles.clear();

					// Replaces the adapter that the cached items may have set earlier, with the
					// same 15-second timer and start position 1000.
					viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),
							result, screenWidth, true, ""));
					viewFlow.setmSideBuffer(focusBeans.length);
					viewFlow.setTimeSpan(15 * 1000);
					viewFlow.setSelection(1000); // set the initial position
					viewFlow.startAutoFlowTimer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (getSafeContext() != null)
					ToastUtil.showToast(getSafeContext(),
							getString(R.string.focus_data_acquirefail));
			}
			super.onPostExecute(result);
		}
	}

	final class NewsPageTask extends
			AsyncTask<String, Void, ResponseInfoBean> {

		@Override
		protected ResponseInfoBean doInBackground(String... params) {
			ResponseInfoBean responseInfo = null;
			try {
				responseInfo = new ApiClient().requestNewsList(params[0],
						params[1], getActivity()
								.getString(R.string.language), categoryId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseInfo;
		}

		@Override
		protected void onPostExecute(ResponseInfoBean result) {
			// On success the new items are appended to the shared newsList, and pageIndex advances
			// only then, so a failed page is requested again on the next pull. The refresh
			// indicator is closed on both success and failure.
			if (result != null) {
				pageInfos.add(result);
				for (ResponseBean newsBean : result.getList()) {
					newsList.add(newsBean);
				}

				newsAdapter.notifyDataSetChanged();
				newsListView.onRefreshComplete();
				pageIndex++;

			} else {
				newsListView.onRefreshComplete();
				if (getSafeContext() != null)
					ToastUtil.showToast(getSafeContext(),
							getString(R.string.focus_data_acquirefail));
			}

			super.onPostExecute(result);

		}

	}

	final class FirstPageTask extends
			AsyncTask<String, Void, ResponseInfoBean> {
		String requestCategoryId;

		@Override
		protected ResponseInfoBean doInBackground(String... params) {
			// params[0] is the category id to load; it is kept in requestCategoryId until
			// onPostExecute.
			ResponseInfoBean responseInfo = null;
			try {
				requestCategoryId = params[0];
				// When offline, the list comes from the "NewsFragment2" cache file in place of the
				// network; the category id is then ignored.
				if (!isNetworkAvailable()) {
					File file = new File(getActivity().getCacheDir()
							.toString() + "/NewsFragment2");
					String newsCache = FileUtils.readFile(file);
					ObjectMapper objMapper = new ObjectMapper();
					responseInfo = objMapper.readValue(newsCache,
							ResponseInfoBean.class);
				} else {
					responseInfo = new ApiClient().requestNewsList("20", "1",
							getActivity().getString(R.string.language),
							params[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseInfo;
		}

		@Override
		protected void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				// getTotalPage() must hold a numeric string, since Integer.valueOf parses it here.
				totalPage = Integer.valueOf(result.getTotalPage());

				if (listRequestCount == 0 && isNetworkAvailable()) {
					try {
						newsListJson = new ObjectMapper()
								.writeValueAsString(result);
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					}
				}
				listRequestCount++;
				pageIndex = 1;
				// A first-page load replaces all paged state; the earlier pages and items are
				// dropped before the new page is added.
				pageInfos.clear();

				newsList.clear();

				pageInfos.add(result);
				for (ResponseBean newsBean : result.getList()) {
					// A date that fails to parse makes that item be skipped, not added. The test
					// keeps an item only if its time is more than 86,400,000 ms (24 hours) before
					// now.
					Date now = new Date();
					try {
						Date difbet = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm:ss").parse(newsBean
								.getdInDate());

						// 只保留发布时间超过一天的新闻
						if (now.getTime() - difbet.getTime() > 1000 * 60 * 60 * 24) {
							newsList.add(newsBean);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}

				// A new adapter is built over the same newsList object, so NewsPageTask can go on
				// appending to it.
				newsAdapter = new NewsListAdapter(getActivity(), newsList);
				newsListView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
				// The category changes only after a successful load, so later pages use the
				// category that was asked for, also after an offline read of the cache.
				categoryId = requestCategoryId;
				pageIndex++;

			} else {
				if (getSafeContext() != null)
					ToastUtil.showToast(getSafeContext(),
							getString(R.string.focus_data_acquirefail));
			}
			super.onPostExecute(result);
			// The dialog shown in onPreExecute, with a 20-second timeout, is dismissed after both
			// success and failure.
			loadingDialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show(20000L);
		}

	}

	// Fills the category popup with one text row for each popupItems entry.
	private final class PopupMenuAdapter extends BaseAdapter {
		PopupItemHolder currentHolder = null;

		@Override
		public int getCount() {
			return popupItems.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row and holder are inflated on every call, so currentHolder only refers to the
			// most recently built row.
			currentHolder = new PopupItemHolder();
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			convertView = inflater.inflate(R.layout.popwindouw_list_item, null);
			currentHolder.itemText = (TextView) convertView
					.findViewById(R.id.tv_pop);
			convertView.setTag(currentHolder);

			currentHolder.itemText.setText(popupItems[position]);

			return convertView;
		}
	}

	// The cache files are written asynchronously after the activity is passed in, so only data
	// captured by the first online requests is saved.
	@Override
	public void onDestroy() {
		/**
		 * 提交之前保存在Fragment中新闻列表和焦点图字符串
		 */

		new CacheSaveTask().execute(getActivity());

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the same "News-List" name in onResume and onPause,
		// so the two calls pair up for each visible period.
		MobclickAgent.onPageStart("News-List"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("News-List");
	}
}
