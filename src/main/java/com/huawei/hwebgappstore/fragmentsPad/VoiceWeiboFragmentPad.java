/*
 * Shows a paged list of weibo statuses in a pull-to-refresh list and a filter popup anchored under
 * the content area. onActivityCreated builds the popup and the list, then starts
 * RefreshStatusesTask for the first page and, only when online, SearchDataTask for the filter
 * values. The tasks and StatusAdapter share the statuses list and pageNumber: a refresh replaces
 * the list, LoadMoreStatusesTask appends to it, and each successful fetch moves pageNumber on by
 * one. Offline, the first page is read from a cache file that CacheSaveTask writes in onDestroy
 * from the JSON kept in downloadUrl.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activityebgPad.WebViewSitePad;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.EnterpriseSpaceBean;
import com.huawei.hwebgappstore.jsonbean.IndustryBean;
import com.huawei.hwebgappstore.jsonbean.IndustryChildrenBean;
import com.huawei.hwebgappstore.jsonbean.IndustryfeedbackBean;
import com.huawei.hwebgappstore.jsonbean.ProductBean1;
import com.huawei.hwebgappstore.jsonbean.ProductChildrenBean;
import com.huawei.hwebgappstore.jsonbean.ProductfeedbackBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.jsonbean.SearchBean;
import com.huawei.hwebgappstore.jsonbean.SpaceStatusesBean;
import com.huawei.hwebgappstore.jsonbean.TechnologyBean;
import com.huawei.hwebgappstore.jsonbean.YearBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *微博页面界面
 *
 */
@SuppressLint("ValidFragment")
public class VoiceWeiboFragmentPad extends EBGBaseFragmentPad {
	private TextView titleView;
	private PullToRefreshListView pullListView;
	private StatusAdapter statusAdapter;
	/**
	 * Backs StatusAdapter; RefreshStatusesTask replaces its contents and LoadMoreStatusesTask
	 * appends to them, both on the UI thread in onPostExecute.
	 */
	private List<SpaceStatusesBean> statuses = new ArrayList<SpaceStatusesBean>();// 微博数据
	private List<ResponseInfoBean> responseInfos = new ArrayList<ResponseInfoBean>();// 获取总数据
	/* 筛选类别 */
	private ProductBean1 productBean;// 产品系列
	private IndustryBean industryBean;// 行业方案
	private TechnologyBean technologyBean;// 技术支持
	private IndustryfeedbackBean industryFeedbackBean;// 行业方案反馈
	private ProductfeedbackBean productFeedbackBean;// 产品系列反馈
	YearBean yearBean;

	/**
	 * Next page to request from the server; starts at 1 and grows only after a non-null result, so
	 * a failed fetch is retried with the same page.
	 */
	private int pageNumber = 1;
	/**
	 * Filled by SearchDataTask: the "all" label first, then the server's years in reverse order.
	 */
	private ArrayList<String> yearNames = new ArrayList<String>();
	private List<ProductChildrenBean> productChildren = new ArrayList<ProductChildrenBean>();
	private List<IndustryChildrenBean> industryChildren = new ArrayList<IndustryChildrenBean>();
	/**
	 * All three start empty and are what the first RefreshStatusesTask receives as its parameters.
	 */
	private String category1 = "";
	private String category2 = "";
	private String category3 = "";
	/**
	 * Holds the JSON text of the last page fetched online, not a link; CacheSaveTask writes it to
	 * the cache file, and it stays null until an online refresh succeeds.
	 */
	private String downloadUrl;

	/* 筛选下拉框 */
	PopupWindow popupWindow;
	private ListView popupListView;
	private String[] popupItems;

	private PopupAdapter popupAdapter;
	private View popupView;

	private RelativeLayout contentLayout;
	/**
	 * Top of the window's visible frame in pixels, such as below a status bar; showPopupWindow
	 * adds it to the content height to place the popup.
	 */
	private float windowTop;

	RelativeLayout topLayout;
	/**
	 * Five sixths of the screen width in pixels, so a 1200 px wide screen gives 1000.
	 */
	int popupWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.ebg_weibo_fragment_layout_pad, null);

		titleView = (TextView) rootView.findViewById(R.id.detail_title);
		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_list);

		contentLayout = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout01);

		topLayout = (RelativeLayout) rootView
				.findViewById(R.id.topCenterLayout);

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1007 with result 2026 and a "menu" extra of "1" switches to the home
		// fragment; every other result is ignored.
		if (requestCode == 1007 && resultCode == 2026) {
			String menu = data.getStringExtra("menu");
			if (menu != null && "1".equals(menu)) {
				callback.changeFragment(new HomeChangeFragment(), 0);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = rootView.getRootView();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// Failed loads show the error drawable, images are cached in memory and on disc, and
		// RGB_565 stores two bytes per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_error_new).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		/*
		 * 屏幕适配 popwindow
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		popupWidth = screenWidth * 5 / 6;
		popupItems = getResources().getStringArray(R.array.weibo_pop_array);
		windowTop = frame.top;
		topLayout.setOnClickListener(new TopLayoutClickListener(this));

		popupView = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null);
		popupListView = (ListView) popupView.findViewById(R.id.popwindow_list);
		// Focusable plus a background drawable lets the popup close on an outside touch or the
		// back key.
		popupWindow = new PopupWindow(popupView, popupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);

		popupAdapter = new PopupAdapter();
		popupListView.setAdapter(popupAdapter);
		popupListView.setOnItemClickListener(new PopupItemClickListener(this));

		pullListView.setScrollingWhileRefreshingEnabled(true);
		// Only pulling past the bottom of the list starts a refresh, so the gesture works as
		// load-more; the labels are set for both ends.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		/*
		 * 替换上拉加载的标签 
		 */
		pullListView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
		statusAdapter = new StatusAdapter(getActivity());
		pullListView.setAdapter(statusAdapter);
		String[] params = { category1, category2, category3 };
		// 获得微博页面数据
		new RefreshStatusesTask().execute(params);
		pullListView.setOnItemClickListener(new StatusItemClickListener(this));
		pullListView.setOnRefreshListener(new StatusRefreshListener(this));
		//获得筛选条件的数据
		if (isNetworkConnected()) {
			new SearchDataTask().execute();
		}

	}
	//设置popup下拉框显示位置
	public final void showPopupWindow() {
		// Anchors the popup to the top-right of the window; with windowTop 50 and a content height
		// of 120, its top edge sits at y = 170.
		popupWindow.showAtLocation(contentLayout, Gravity.TOP | Gravity.RIGHT, 0,
				(int) (windowTop + contentLayout.getHeight()));
	}

	final class StatusViewHolder {// 微博ViewHolder
		TextView titleView;
		TextView timeView;
		TextView commentView;
		TextView repostView;
		TextView supportView;
		ImageView imageView;
	}

	/**
	 * Writes downloadUrl in the background to the same cache file that fetchStatuses reads
	 * offline; nothing is written while downloadUrl is null, and any exception is printed and
	 * swallowed.
	 */
	private final class CacheSaveTask extends
			AsyncTask<FragmentActivity, Void, FragmentActivity> {

		@Override
		protected FragmentActivity doInBackground(FragmentActivity... params) {
			return saveCache(params);
		}

		private FragmentActivity saveCache(FragmentActivity... params) {
			try {
				if (downloadUrl != null) {
					File cache = new File(params[0].getCacheDir()
							.toString()
							+ "/EnterpriseSpaceWeiboFragment");
					FileUtils.writeFile(downloadUrl, cache);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private final class RefreshStatusesTask extends
			AsyncTask<String, Void, EnterpriseSpaceBean> {
		//子线程中获得数据
		@Override
		protected EnterpriseSpaceBean doInBackground(String... params) {
			return fetchStatuses(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading indicator before the background work starts; onPostExecute hides
			// it on both success and failure.
			progressDialog.showLoading((long) 25000);
		}

		//获得服务器返回的数据，无网络时读取缓存
		private EnterpriseSpaceBean fetchStatuses(String... params) {
			EnterpriseSpaceBean responseInfo = null;
			try {
				String jsons = "";
				// Offline path: a missing or unparsable cache file throws, is caught below, and
				// yields null, which ends in the failure toast.
				if (!isNetworkConnected()) {
					File cache = new File(getActivity().getCacheDir()
							+ "/EnterpriseSpaceWeiboFragment");
					jsons = FileUtils.readFile(cache);
					ObjectMapper objectMapper = new ObjectMapper();
					responseInfo = objectMapper.readValue(jsons,
							EnterpriseSpaceBean.class);
				} else {
					ApiClient apiClient = new ApiClient();
					String page = String.valueOf(pageNumber);
					String kind = getString(R.string.lang);
					// Requests page pageNumber; pageNumber is read here on the background thread,
					// and only a non-null result is serialized for caching.
					responseInfo = ApiClient.getWeiboStatuses(page);
					if (responseInfo != null) {
						downloadUrl = new ObjectMapper().writeValueAsString(responseInfo);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseInfo;
		}

		@Override
		protected void onPostExecute(EnterpriseSpaceBean result) {
			// Replaces the list and then advances the page, so the first refresh asks for page 1
			// and leaves pageNumber at 2 for the next load-more.
			if (result != null) {
				statuses.clear();
				if (result.getStatuses() != null)
					statuses.addAll(result.getStatuses());
				statusAdapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				pageNumber++;
			} else {
				// The list shown so far is kept; the refresh indicator is still stopped, and the
				// toast appears only while the fragment has a context.
				pullListView.onRefreshComplete();
				/*
				 * 防止界面退出之后，相关信息仍然弹出的问题
				 */
				if (getAppContext() != null)
					Toast.makeText(getAppContext(),
							getString(R.string.content_data_acquirefail),
							Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
			progressDialog.hideLoading();
		}

	}

	/*
	 * 子线程中获得搜索的数据
	 */
	private final class SearchDataTask extends
			AsyncTask<Object, Void, SearchBean> {

		@Override
		protected SearchBean doInBackground(Object... params) {
			return fetchSearchData();
		}

		/**
		 * Asks the server for the filter categories in the language named by the lang string
		 * resource.
		 */
		private SearchBean fetchSearchData() {
			SearchBean searchBean = null;
			try {
				ApiClient apiClient = new ApiClient();
				String s = getString(R.string.lang);
				searchBean = ApiClient.getSearchData(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchBean;
		}

		@Override
		protected void onPostExecute(SearchBean result) {
			// A result that comes back after the user left the screen is dropped, as getString
			// would throw then.
			if (result != null && getAppContext() != null) {

				yearBean = result.getYear();
				yearNames.add(getString(R.string.all_str));
				// The cast needs getChildren to return an ArrayList; the loop reverses it, so
				// years [2012, 2013, 2014] end up as [all, 2014, 2013, 2012].
				ArrayList<String> childernyearBean = (ArrayList<String>) yearBean.getChildren();
				ArrayList<String> tempyearBean = new ArrayList<String>();
				for (int i = childernyearBean.size() - 1; i >= 0; i--) {
					tempyearBean.add(childernyearBean.get(i));
				}
				yearNames.addAll(tempyearBean);
				productBean = result.getProduct();
				// These lists are appended to, not cleared, so a second successful run would add
				// every entry again.
				productChildren.addAll(productBean.getChildren());
				industryBean = result.getIndustry();
				industryChildren.addAll(industryBean.getChildren());
				industryFeedbackBean = result.getIndustryfeedback();
				productFeedbackBean = result.getProductfeedback();
				technologyBean = result.getTechnology();
			} else {
				/*
				 * 防止界面退出之后，相关信息仍然弹出的问题
				 */
				if (getAppContext() != null)
					Toast.makeText(getAppContext(),
							getString(R.string.video_kinds_acquirefail),
							Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);

		}

	}

	/**
	 * Fetches page pageNumber and appends it to statuses; unlike a refresh, it has no offline
	 * cache and shows no loading dialog.
	 */
	final class LoadMoreStatusesTask extends
			AsyncTask<Object, Void, EnterpriseSpaceBean> {
		private boolean isLoading = false;
		@Override
		protected EnterpriseSpaceBean doInBackground(Object... params) {
			return fetchMoreStatuses();
		}

		//获得更多的微博数据
		private EnterpriseSpaceBean fetchMoreStatuses() {
			EnterpriseSpaceBean responseInfo = null;
			try {
				ApiClient apiClient = new ApiClient();
				String page = String.valueOf(pageNumber);
				String kind = getString(R.string.lang);
				responseInfo = ApiClient.getWeiboStatuses(page);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseInfo;
		}

		@Override
		protected void onPostExecute(EnterpriseSpaceBean result) {
			if (result != null) {
				if (result.getStatuses() != null)
					statuses.addAll(result.getStatuses());
				statusAdapter.notifyDataSetChanged();
				pageNumber++;
			} else {
				/*
				 * 防止界面退出之后，相关信息仍然弹出的问题
				 */
				if (getAppContext() != null)
					Toast.makeText(getAppContext(),
							getString(R.string.more_data_acquirefail),
							Toast.LENGTH_SHORT).show();
			}
			// Stops the pull indicator whether or not the page arrived, so the user can pull
			// again.
			pullListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/* 微博适配器 */
	private final class StatusAdapter extends BaseAdapter {

		Context context;

		public StatusAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return statuses.size();
		}

		@Override
		public Object getItem(int position) {
			return statuses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StatusViewHolder holder = null;
			// New rows get a StatusViewHolder stored as the view's tag; recycled rows reuse it
			// instead of looking up their child views again.
			if (convertView == null) {
				convertView = getActivity()
						.getLayoutInflater()
						.inflate(R.layout.ebg_weibo_list_row_pad,
								null);
				holder = new StatusViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.textTitle);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.textTime);
				holder.commentView = (TextView) convertView
						.findViewById(R.id.textComment);
				holder.repostView = (TextView) convertView
						.findViewById(R.id.textTranspond);
				holder.supportView = (TextView) convertView
						.findViewById(R.id.textsupport);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.video_image);

				convertView.setTag(holder);
			} else {
				holder = (StatusViewHolder) convertView.getTag();
			}
			holder.titleView.setText(statuses.get(position).getText());
			// 检测文本中链接
			CharSequence text = holder.titleView.getText();
			// When the TextView holds a Spannable, each URLSpan it found is swapped for a LinkSpan
			// with the same start and end, so a tap opens the in-app web view.
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) holder.titleView.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// Removes every span copied from the text, so only the LinkSpans added in the loop
				// remain.
				style.clearSpans();
				for (URLSpan url : urls) {
					LinkSpan myURLSpan = new LinkSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				holder.titleView.setText(style);
			}
			// created_at is read as milliseconds since the epoch; the pattern uses the default
			// time zone and "hh" gives hours 01–12.
			Date date = new Date(statuses.get(position).getCreated_at());
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy/MM/dd hh:mm");
			String time = format.format(date);

			holder.timeView.setText(time);

			holder.commentView.setText(getString(R.string.weibo_comments_count)
					+ statuses.get(position).getComments_count());
			holder.repostView.setText(getString(R.string.weibo_reposts_count)
					+ statuses.get(position).getReposts_count());
			holder.supportView
					.setText(getString(R.string.weibo_attitudes_count)
							+ statuses.get(position).getAttitudes_count());

			// Only a retweeted status's middle-size picture is loaded; otherwise an empty URI is
			// still passed, so a recycled row drops the picture of its previous status.
			if (statuses.get(position).getRetweeted_status() != null) {
				String urlMore = statuses.get(position).getRetweeted_status()
						.getBmiddle_pic();

				if (("".equals(urlMore) || urlMore == null)) {
					imageLoader.displayImage("", holder.imageView,
							imageOptions);
				} else {
					imageLoader.displayImage(
							statuses.get(position).getRetweeted_status()
									.getBmiddle_pic(), holder.imageView,
							imageOptions);
				}
			} else {
				imageLoader.displayImage("", holder.imageView, imageOptions);
			}
			return convertView;
		}

	}

	/**
	 * Opens its URL in WebViewSitePad with the weibo title, then makes the clicked view's
	 * background fully transparent.
	 */
	private final class LinkSpan extends ClickableSpan {// 可点击的蓝色下划线文字
		private String url;

		LinkSpan(String urlString) {
			this.url = urlString;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(getActivity(), WebViewSitePad.class);
			intent.putExtra("webURL", url);
			intent.putExtra("webTitle", getString(R.string.event_weibo_str));
			startActivity(intent);
			widget.setBackgroundColor(Color.parseColor("#00000000"));
		}

	}

	/**
	 * 下拉菜单适配器
	 */
	private final class PopupAdapter extends BaseAdapter {
		/**
		 * Each call inflates a new row and ignores convertView; this field is overwritten by every
		 * getView.
		 */
		PopupViewHolder popviewHolder = null;

		@Override
		public int getCount() {
			// popupItems is loaded in onActivityCreated, so the popup list must not be laid out
			// before that.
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
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			popviewHolder = new PopupViewHolder();
			convertView = inflater.inflate(R.layout.popwindouw_list_item, null);
			popviewHolder.label = (TextView) convertView
					.findViewById(R.id.tv_pop);
			convertView.setTag(popviewHolder);
			popviewHolder.label.setText(popupItems[position]);
			return convertView;
		}

		private final class PopupViewHolder {
			TextView label;
		}

	}
	@Override
	public void onDestroy() {
		// 调用异步任务保存缓存
		new CacheSaveTask().execute(getActivity());
		super.onDestroy();
	}
	@Override
	public void onResume() {
	super.onResume();
	// Paired with onPageEnd in onPause under the same page name, so analytics times each visit to
	// this screen.
	MobclickAgent.onPageStart("PalmVideoListScreen");
	}
	@Override
	public void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("PalmVideoListScreen");
	}

}
