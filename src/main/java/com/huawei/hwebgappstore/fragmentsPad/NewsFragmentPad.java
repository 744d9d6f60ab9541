/*
 * Shows news on a tablet layout: an auto-scrolling carousel of focus items above a list that puts
 * two news items in each row, with a popup menu that reloads the list for another category.
 * onActivityCreated starts FocusNewsLoadTask and NewsListLoadTask, then fills both views at once
 * from the JSON cache files NewsFragment1 and NewsFragment2 in the app cache directory.
 * NewsListLoadTask loads the first page and resets paging. NewsPageLoadTask appends later pages
 * when the list is pulled at its end; both tasks share newsItems, currentPage, totalPage and
 * languageCode. The first online result of each kind is kept in memory and written back to the
 * cache files by CacheSaveTask in onDestroy.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.custom.CircleFlowIndicator;
import com.huawei.hwebgappstore.custom.FocusPagerAdapter;
import com.huawei.hwebgappstore.custom.ViewFlow;
import com.huawei.hwebgappstore.jsonbean.NewsFocusBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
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
public class NewsFragmentPad extends EBGBaseFragmentPad {

	private ArrayList<String> focusTitles;
	private List<ImageView> focusImageViews;
	private List<ImageView> focusImageViewsBackup;
	private NewsRowAdapter newsAdapter;
	PullToRefreshListView pullListView;
	// One response bean per loaded page, in load order; a full reload in NewsListLoadTask clears
	// it and starts again with the first page.
	List<ResponseInfoBean> pageInfos = new ArrayList<ResponseInfoBean>();
	PopupWindow popupWindow;
	View popupView;
	private ListView popupList;
	// Five sixths of the screen width in pixels, set in onActivityCreated; the carousel size, the
	// popup width and the thumbnail size in every list row are all derived from it.
	int pageWidth;
	private PopupMenuAdapter popupAdapter;
	View contentView;
	String[] popupItems;
	RelativeLayout mainLayout;
	NewsFocusBean[] focusNews;
	// The adapter holds this same list object, and both load tasks clear or extend it in place, so
	// notifyDataSetChanged is enough to show changes.
	List<ResponseBean> newsItems = new ArrayList<ResponseBean>();
	// currentPage is the next page number NewsPageLoadTask will request, and loading stops once it
	// exceeds totalPage from the last full reload.
	int totalPage;
	int currentPage = 1;
	// Indexed by popup menu position; the chosen entry is passed as the last argument of
	// getNewsList.
	String[] categoryIds = { "", "41", "42" };
	/**
	 * 图片轮播
	 */
	ViewFlow viewFlow;
	CircleFlowIndicator flowIndicator;
	TextView circleTitle;
	TextView detailTitle;
	RelativeLayout topCenterLayout;
	// Set only by the first successful online fetch of each kind, and written to the cache files
	// when the fragment is destroyed; while null, the existing cache file is left unchanged.
	String cachedFocusJson;
	String cachedNewsListJson;
	int focusFetchCount;
	int listFetchCount;
	// The category id currently in effect, read on the background thread by both list tasks.
	String languageCode = "";
	int screenHeight;
	float statusBarHeight;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.ebg_news_fragment_layout_pad,
				null);
		detailTitle = (TextView) contentView.findViewById(R.id.detail_title);
		mainLayout = (RelativeLayout) contentView
				.findViewById(R.id.relativeLayout01);
		pullListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_list);
		circleTitle = (TextView) contentView.findViewById(R.id.tv_CircleTitle);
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
		// Must be loaded before PopupMenuAdapter is asked for its count.
		popupItems = getResources().getStringArray(R.array.news_pop_array);

		View decorView = contentView.getRootView();
		Rect r = new Rect();

		decorView.getWindowVisibleDisplayFrame(r);
		// The top of the visible window frame, that is the pixels taken by the status bar.
		statusBarHeight = r.top;
		focusTitles = new ArrayList<String>();

		/**
		 * 适配屏幕
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1200-pixel-wide screen gives pageWidth 1200 * 5 / 6 = 1000.
		pageWidth = dm.widthPixels * 5 / 6;
		screenHeight = dm.heightPixels;
		try {
			FocusNewsLoadTask newsLoadTask = new FocusNewsLoadTask();
			String newsFocusUrl = "http://portal.example/?m=event&a=getFocusNewsList";
			String[] parameters = { newsFocusUrl };
			// The lists are created before the task starts because its onPostExecute clears them.
			focusImageViewsBackup = new ArrayList<ImageView>();
			focusImageViews = new ArrayList<ImageView>();
			newsLoadTask.execute(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The carousel is a quarter as tall as it is wide, e.g. 1000 x 250 pixels.
		viewFlow.setLayoutParams(new FrameLayout.LayoutParams(pageWidth,
				pageWidth / 4));
		pullListView.setScrollingWhileRefreshingEnabled(true);
		// Only a pull at the bottom triggers a refresh, and that refresh is used as "load next
		// page".
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));

		// AsyncTask delivers onPostExecute on the main thread only after this method returns, so
		// the cached list and its adapter below are in place before the fresh result replaces
		// them.
		NewsListLoadTask newsListLoadTask = new NewsListLoadTask();
		String[] parameters2 = { "" };
		newsListLoadTask.execute(parameters2);
		File fileList = new File(getActivity().getCacheDir().toString()
				+ "/NewsFragment2");
		if (fileList.exists()) {
			try {
				String json1 = FileUtils.readFile(fileList);
				ObjectMapper mapper = new ObjectMapper();
				// The cached list is used only when it parses and is non-null; otherwise the list
				// stays empty until the task finishes.
				if (mapper.readValue(json1, ResponseInfoBean.class).getList() != null) {
					newsItems = mapper.readValue(json1,
							ResponseInfoBean.class).getList();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		newsAdapter = new NewsRowAdapter(getActivity(), newsItems);
		pullListView.setAdapter(newsAdapter);

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// E.g. with totalPage 3, the first load leaves currentPage at 2, pulls
						// fetch pages 2 and 3, and then currentPage 4 skips the fetch.
						if (currentPage <= totalPage) {
							NewsPageLoadTask pageLoadTask = new NewsPageLoadTask();
							// page size, page number
							String[] pageParameters = { "20", String.valueOf(currentPage) };
							pageLoadTask.execute(pageParameters);
						} else {
							// No page is left, so the refresh is completed at once to stop the
							// loading indicator.
							pullListView.onRefreshComplete();
						}
					}
				});


		popupView = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null);// popWindow布局文件
		popupList = (ListView) popupView.findViewById(R.id.popwindow_list);
		popupWindow = new PopupWindow(popupView, pageWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		popupAdapter = new PopupMenuAdapter();
		popupList.setAdapter(popupAdapter);
		popupList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions outside 0..2 leave languageCode unchanged, so the list reloads
						// for the current category.
						switch (position) {
						case 0:
							languageCode = categoryIds[0];
							break;
						case 1:
							languageCode = categoryIds[1];
							break;
						case 2:
							languageCode = categoryIds[2];
							break;
						}
						String[] parameters = { languageCode };
						// A full reload resets paging and the list for the new category.
						new NewsListLoadTask().execute(parameters);
						popupWindow.dismiss();
					}
				});
		
		File focusFile = new File(getActivity().getCacheDir()
				.toString() + "/NewsFragment1");
		// The focus cache shows something at once while FocusNewsLoadTask runs. If the file cannot
		// be parsed, the carousel is left for FocusNewsLoadTask to fill.
		if (focusFile.exists()) {
			String json = null;
			try {
				json = FileUtils.readFile(focusFile);
				focusNews = new ObjectMapper().readValue(json,
						NewsFocusBean[].class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// focusNews stays null when the cache file cannot be read or parsed.
			if (focusNews == null) {
				return;
			}
			viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),
					focusNews, pageWidth, false, "pad"));
			// The side buffer is set to the number of focus items.
			viewFlow.setmSideBuffer(focusNews.length);
			viewFlow.setTimeSpan(15000L);
			viewFlow.setSelection(1000);
			viewFlow.startAutoFlowTimer();
		}
	}

	// Each row p shows items[2p] on the left and items[2p+1] on the right, reading from the list
	// object it was given.
	final class NewsRowAdapter extends BaseAdapter {

		Context context;
		List<ResponseBean> items;

		@Override
		public final Object getItem(int index) {
			return items.get(index);
		}

		public NewsRowAdapter(Context context, List<ResponseBean> items) {
			this.context = context;
			this.items = items;
		}

		// two news items per row
		@Override
		public final int getCount() {
			// Rounds up, e.g. 5 items give 5 / 2 + 1 = 3 rows.
			return items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {

			NewsRowHolder holder;
			if (convertView == null) {
				holder = new NewsRowHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.news_list_row_pad, null);
				holder.title1 = ((TextView) convertView.findViewById(R.id.textIile1));
				holder.title2 = ((TextView) convertView.findViewById(R.id.textIile2));
				holder.time1 = ((TextView) convertView.findViewById(R.id.newsTime1));
				holder.time2 = ((TextView) convertView.findViewById(R.id.newsTime2));
				holder.image1 = ((ImageView) convertView.findViewById(R.id.image1));
				holder.image2 = ((ImageView) convertView.findViewById(R.id.image2));
				holder.container1 = (RelativeLayout) convertView.findViewById(R.id.tv_layoutNew1);
				holder.container2 = (RelativeLayout) convertView.findViewById(R.id.tv_layoutNew2);
				convertView.setTag(holder);
			} else {
				holder = (NewsRowHolder) convertView.getTag();
			}

			/**
			 * 适配屏幕
			 */
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
					pageWidth * 5 / 24, pageWidth * 5 / 24 / 16 * 9);
			// The thumbnail box built above is pageWidth * 5 / 24 wide and 9/16 of that tall with
			// integer steps, e.g. pageWidth 1000 gives 208 wide and 208 / 16 * 9 = 117 high.
			layoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
			layoutParam.setMargins(5, 10, 10, 10);

			// A full pair when the right item exists; when the count is odd, the last row (e.g.
			// row 2 of 5 items, where 2*2+1 == 5) shows only the left item.
			if (position * 2 + 1 < items.size()) {
				holder.image1.setLayoutParams(layoutParam);
				imageLoader.displayImage(items.get(position * 2).getImgUrl(), holder.image1, imageOptions);
				holder.title1.setText(items.get(position * 2).getdDocTitle());
				// The first ten characters, the yyyy-MM-dd part of the date format parsed
				// elsewhere; the date string must have at least ten characters.
				holder.time1.setText(items.get(position * 2).getdInDate().subSequence(0, 10));
				// The listener looks the item up when clicked, using the row position captured
				// when the view was bound.
				holder.container1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String id1 = items.get(position * 2).getId();
						callback.openNewsDetail("com.huawei.hwebgappstore.activity.newsDetail_webView", id1);
					}
				});

				holder.image2.setLayoutParams(layoutParam);
				holder.image2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(items.get(position * 2 + 1).getImgUrl(),
						holder.image2, imageOptions);
				holder.title2.setText(items.get(position * 2 + 1).getdDocTitle());
				holder.time2.setText(items.get(position * 2 + 1).getdInDate().subSequence(0, 10));
				holder.container2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String id2 = items.get(position * 2 + 1).getId();
						callback.openNewsDetail("com.huawei.hwebgappstore.activity.newsDetail_webView", id2);
					}
				});

			} else if (position * 2 + 1 == items.size()) {
				holder.image1.setLayoutParams(layoutParam);
				imageLoader.displayImage(items.get(position * 2).getImgUrl(), holder.image1, imageOptions);
				holder.title1.setText(items.get(position * 2).getdDocTitle());
				holder.time1.setText(items.get(position * 2).getdInDate().subSequence(0, 10));
				holder.container1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String id1 = items.get(position * 2).getId();
						callback.openNewsDetail("com.huawei.hwebgappstore.activity.newsDetail_webView", id1);
					}
				});
				holder.image2.setLayoutParams(layoutParam);
				// The right slot is hidden and its text and listener cleared, so a recycled row
				// does not keep a previous item.
				holder.image2.setVisibility(View.GONE);
				holder.title2.setText("");
				holder.time2.setText("");
				holder.container2.setOnClickListener(null);
			}
			return convertView;
		}

	}

	@SuppressWarnings("rawtypes")
	final class NewsPageLoadTask extends AsyncTask {
		private NewsPageLoadTask() {
		}

		@Override
		protected final Object doInBackground(Object... arg0) {

			return fetchNewsPage((String[]) arg0);
		}

		@Override
		protected final void onPostExecute(Object result) {

			ResponseInfoBean result1 = (ResponseInfoBean) result;
			if (result1 != null) {
				pageInfos.add(result1);
				// Appends to the shared list, so the new rows follow those already shown.
				newsItems.addAll(result1.getList());
				newsAdapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				// The page number advances only on success, so a failed page is requested again on
				// the next pull.
				currentPage++;
			} else {
				pullListView.onRefreshComplete();
				if (getHostActivity() != null) {
					ToastUtil.showToast(
							getHostActivity(),
							getString(R.string.focus_data_acquirefail));
				}
			}
			super.onPostExecute(result);
		}

		private ResponseInfoBean fetchNewsPage(String... params) {

			ResponseInfoBean response = null;
			try {
				ApiClient api = new ApiClient();
				String locale = getActivity().getString(R.string.language);
				// The category comes from languageCode as it is when the background work runs.
				response = api.getNewsList(params[0], params[1], locale, languageCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	private final class FocusNewsLoadTask extends
			AsyncTask<String, Void, NewsFocusBean[]> { // new focus loader task
		private FocusNewsLoadTask() {

		}

		@Override
		protected final NewsFocusBean[] doInBackground(String... arg0) {

			return fetchFocusNews(arg0);
		}

		@Override
		protected final void onPostExecute(NewsFocusBean[] result1) {

			// A null result means the fetch or parse failed; the carousel keeps whatever the cache
			// filled in.
			if (result1 != null) {
				try {
					focusNews = result1;

					focusImageViews.clear();
					focusTitles.clear();
					viewFlow.setAdapter(new FocusPagerAdapter(
							getActivity(), result1, pageWidth, true,
							"pad"));
					viewFlow.setmSideBuffer(focusNews.length); 
					viewFlow.setTimeSpan(15000L);
					viewFlow.setSelection(1000);
					viewFlow.startAutoFlowTimer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (getHostActivity() != null) {
					ToastUtil.showToast(
							getHostActivity(),
							getString(R.string.focus_data_acquirefail));
				}
			}
			super.onPostExecute(result1);
		}

		private NewsFocusBean[] fetchFocusNews(String... arg0) {

			NewsFocusBean[] focusNewses = null;

			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
				// Offline, the cache file is parsed; if it is missing or unreadable the exception
				// leaves the result null and a toast follows.
				if (!isNetworkConnected()) {
					File cached = new File(getActivity().getCacheDir()
							.toString() + "/NewsFragment1");
					String json = FileUtils.readFile(cached);
					focusNewses = mapper.readValue(json,
							NewsFocusBean[].class);
				} else {
					// The request URL is the base URL with the language string resource appended.
					String json = ApiClient.getJson(arg0[0]
							+ getString(R.string.lang));
					// Only the raw JSON of the first online fetch is kept for the cache.
					if (focusFetchCount == 0) {
						if (isNetworkConnected()) {
							cachedFocusJson = json;
						}
					}
					focusFetchCount++;
					focusNewses = mapper.readValue(json,
							NewsFocusBean[].class);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return focusNewses;
		}
	}

	// Loads the first page of the news list for a category and resets paging; the single parameter
	// is the category id.
	final class NewsListLoadTask extends AsyncTask {
		String categoryId;

		private NewsListLoadTask() {
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is dismissed at the end of onPostExecute on both the success and
			// the failure path.
			progressDialog.show(20000L);
		}

		@Override
		protected final Object doInBackground(Object... arg0) {
			return fetchNewsList((String[]) arg0);
		}

		@Override
		protected final void onPostExecute(Object result) {
			ResponseInfoBean result1 = (ResponseInfoBean) result;
			if (result1 != null) {
				totalPage = Integer.valueOf(result1.getTotalPage());
				// The parsed bean, not the raw response, is serialized for the cache, and only for
				// the first fetch made while connected.
				if (listFetchCount == 0 && isNetworkConnected()) {
					try {
						cachedNewsListJson = new ObjectMapper()
								.writeValueAsString(result1);
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					}
				}
				listFetchCount++;
				// Reset to 1, then increased to 2 further down, because this response already
				// holds page 1.
				currentPage = 1;
				pageInfos.clear();
				
				// Cleared in place so the list object shared with the adapter stays the same.
				newsItems.clear();

				pageInfos.add(result1);
				for (ResponseBean bean : result1.getList()) {
					// An item is kept only when its date parses and is more than 86,400,000 ms
					// (one day) before now; an item whose date fails to parse is dropped.
					Date d = new Date();
					try {
						Date dateDateNow = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(bean.getdInDate());
						if (d.getTime() - dateDateNow.getTime() > 86400000L) {
							newsItems.add(bean);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				newsAdapter = new NewsRowAdapter(getActivity(), newsItems);
				pullListView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
				// categoryId is the category fetchNewsList was asked for, online or from the cache.
				languageCode = categoryId;
				currentPage++;
			} else {
				if (getHostActivity() != null) {
					ToastUtil.showToast(getHostActivity(),
							getString(R.string.focus_data_acquirefail));
				}
			}
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

		private ResponseInfoBean fetchNewsList(String... params) {

			ResponseInfoBean newsList = null;
			try {
				// Recorded here so onPostExecute can make it the current category.
				categoryId = params[0];
				// Offline, the cached list is used whatever category was asked for.
				if (!isNetworkConnected()) {
					File cached2 = new File(getActivity().getCacheDir()
							.toString() + "/NewsFragment2");
					String json2 = FileUtils.readFile(cached2);
					newsList = (new ObjectMapper()).readValue(json2,
							ResponseInfoBean.class);
				} else {
					ApiClient api = new ApiClient();
					String locale = getActivity().getString(R.string.language);
					// A full reload always asks for page 1 with 20 items.
					newsList = api.getNewsList("20", "1",
							locale, params[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newsList;
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 returning OK shows the non-empty "result" extra as a toast.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			Bundle bundle = data.getExtras();

			String scanResult = bundle.getString("result");
			if (!scanResult.isEmpty() && getHostActivity() != null) {
				Toast.makeText(getHostActivity(), "结果是：" + scanResult,
						Toast.LENGTH_SHORT).show();
			}
		}
		// Request 1006 with result 2031 switches to HomeChangeFragment when the "menu" extra is
		// "1".
		if (requestCode == 1006
				&& resultCode == 2031) {
			String callMethod = data
					.getStringExtra("menu");
			if (callMethod != null && "1".equals(callMethod)) {
				callback.changeFragment(new HomeChangeFragment(), 0);
			}
		}
	}

	// Supplies one text row per entry of popupItems.
	private final class PopupMenuAdapter extends BaseAdapter { // Popup menu

		PopupItemHolder holder = null;

		private PopupMenuAdapter() {
		}

		@Override
		public final int getCount() {
			return popupItems.length;
		}

		@Override
		public final Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {

			LayoutInflater _LayoutInflater = LayoutInflater
					.from(getActivity());
			// A new row is inflated on every call; convertView is not reused.
			holder = new PopupItemHolder();
			convertView = _LayoutInflater.inflate(
					R.layout.popwindouw_list_item, null);
			holder.label = ((TextView) convertView.findViewById(R.id.tv_pop));
			convertView.setTag(holder);
			holder.label.setText(popupItems[position]);
			return convertView;
		}
	}

	final class NewsRowHolder { // News list row Holder
		TextView title1, title2;
		TextView time1, time2;
		ImageView image1, image2;
		RelativeLayout container1, container2;
	}

	static final class PopupItemHolder { // Popup menu item Holder
		TextView label;
	}

	// Writes the kept JSON strings to NewsFragment1 and NewsFragment2 in the given activity's
	// cache directory, off the main thread.
	private final class CacheSaveTask extends AsyncTask {

		private CacheSaveTask() {
		}

		@Override
		protected final Object doInBackground(Object... arg0) {

			return saveCaches((FragmentActivity[]) arg0);
		}

		private FragmentActivity saveCaches(FragmentActivity... arg0) {

			try {
				// A string that is still null means nothing was fetched online, so the older cache
				// file is left as it is.
				if (cachedFocusJson != null) {
					File cacheFile1 = new File(arg0[0].getCacheDir()
							.toString() + "/NewsFragment1");
					FileUtils.writeFile(cachedFocusJson, cacheFile1);
				}
				if (cachedNewsListJson != null) {
					File cacheFile2 = new File(arg0[0].getCacheDir()
							.toString() + "/NewsFragment2");
					FileUtils.writeFile(cachedNewsListJson, cacheFile2);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			return null;
		}
	}

	@Override
	public void onDestroy() {

		// The activity is handed to the task so the background write can find its cache directory.
		new CacheSaveTask().execute(new FragmentActivity[] { getActivity() });
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here and the page end in onPause mark the time this screen is
		// visible.
		MobclickAgent.onPageStart("News-List");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("News-List");
	}
}
