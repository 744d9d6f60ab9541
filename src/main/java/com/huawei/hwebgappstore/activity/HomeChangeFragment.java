/*
 * Shows a home screen made of a rotating banner of focus items above a pull-to-refresh news list,
 * both fed from the network or, when offline, from files in the app cache directory.
 * onActivityCreated starts FocusLoader for the banner, fills the list from the cached content file
 * if one exists, then starts ContentLoader for page "1", whose result replaces the list.
 * NewsListLoader appends further pages to the same newsItems list that NewsAdapter renders. The
 * first online response of each loader is kept as JSON in focusJson and contentJson, and onDestroy
 * hands them to CacheSaver, which writes them to the cache files the loaders read when offline.
 */
package com.huawei.hwebgappstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.custom.CircleFlowIndicator;
import com.huawei.hwebgappstore.custom.FocusPagerAdapter;
import com.huawei.hwebgappstore.custom.ViewFlow;
import com.huawei.hwebgappstore.fragments.EBGBaseFragment;
import com.huawei.hwebgappstore.jsonbean.NewsFocusBean;
import com.huawei.hwebgappstore.jsonbean.NewsIndexListBean;
import com.huawei.hwebgappstore.jsonbean.NewsIndexListItemBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InlinedApi", "NewApi" })
public class HomeChangeFragment extends EBGBaseFragment {
	ImageView leftButton, rightButton2;
	PullToRefreshListView listView;
	View contentView;
	private NewsAdapter newsAdapter;
	private ArrayList<String> tabNames;
	TextView titleView;

	Button scanButton;
	FrameLayout topFrame;

	// Raw JSON of the first online banner and content responses; both stay null until such a
	// response arrives, and CacheSaver writes only the non-null ones.
	String focusJson, contentJson;
	// Incremented on each online banner fetch and each non-null content result; a response is
	// captured into focusJson or contentJson only while its count is still 0, so later refreshes
	// never replace the copy that gets cached.
	int focusRequestCount, contentRequestCount;/*加载计数*/
	// Banner items currently bound to viewFlow: set from the cache file at start and replaced
	// whenever FocusLoader succeeds.
	NewsFocusBean[] focusBeans;

	int screenWidth;
	LeftAndRightActivity parentActivity;
	ViewFlow viewFlow;
	CircleFlowIndicator flowIndicator;
	private TextView circleTitle;

	private String[] favoriteLabels = { "收藏" };

	private int[] iconIds = {
			R.drawable.store_default
	};

	boolean isLoaded = false;
	// Every page bean received, in arrival order, next to newsItems, the flattened row list that
	// NewsAdapter reads; the loaders change both only in onPostExecute, on the UI thread.
	List<NewsIndexListBean> newsPages = new ArrayList<NewsIndexListBean>();
	List<NewsIndexListItemBean> newsItems = new ArrayList<NewsIndexListItemBean>();
	// Next page number: it starts at 2 because onActivityCreated asks ContentLoader for page "1",
	// and NewsListLoader advances it only when a page arrives, so after a failure the number stays
	// the same.
	int pageNumber = 2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views are only looked up here and are configured in
		// onActivityCreated, once the host activity is available.
		contentView = inflater.inflate(R.layout.home_change_layout2, null);
		leftButton = (ImageView) contentView.findViewById(R.id.left);
		rightButton2 = (ImageView) contentView.findViewById(R.id.right);
		titleView = (TextView) contentView.findViewById(R.id.detail_title);
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_list);
		circleTitle = (TextView) contentView.findViewById(R.id.tv_CircleTitle);
		scanButton = (Button) contentView.findViewById(R.id.saomiao_bt);
		searchButton = (ImageView) contentView.findViewById(R.id.search);
		satelliteMenu = (SatelliteMenu) contentView.findViewById(R.id.menu11);
		circleTitle = (TextView) contentView.findViewById(R.id.tv_CircleTitle);
		viewFlow = (ViewFlow) contentView.findViewById(R.id.viewflow2);
		flowIndicator = (CircleFlowIndicator) contentView
				.findViewById(R.id.viewflowindic);
		topFrame = (FrameLayout) contentView.findViewById(R.id.frame_top);

		return contentView;

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires this fragment to be hosted by LeftAndRightActivity; any other host
		// throws ClassCastException here.
		parentActivity = ((LeftAndRightActivity) getActivity());
		tabNames = new ArrayList<String>();

		DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		try {
			String aUrl = "http://news-api.example/?m=event&a=getFocusNewsList";
			// FocusLoader appends the language string to this URL before fetching, and reads the
			// cached banner file instead when there is no network.
			new FocusLoader().execute(aUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Banner height is 13/32 of the screen width with integer division, e.g. a 1080-pixel-wide
		// screen gives 1080 * 13 / 32 = 438 pixels.
		viewFlow.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
				screenWidth * 13 / 32));
		parentActivity.a().a(viewFlow);
		listView.setScrollingWhileRefreshingEnabled(true);
		// The pull gesture is enabled only at the end of the list; the labels below are the texts
		// shown while pulling, on release and while loading.
		listView.setMode(PullToRefreshBase.b.PULL_FROM_END);

		listView.a(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		listView.a(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		listView.a(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));
		newsAdapter = new NewsAdapter(getActivity());
		listView.setAdapter(newsAdapter);
		// 从缓存文件读取首页内容列表
		try {
			// Shows the last saved content page right away so the list isn't empty while
			// ContentLoader runs; newsItems is replaced by the parsed list, which the adapter
			// picks up because it reads the field on every call, and a missing or unreadable file
			// leaves the list empty.
			File cInfo = new File(
					getActivity().getCacheDir().toString()
							+ "/HomeChangeFragment2");
			if (cInfo.exists()) {
				String contentJson = FileUtils.readFile(cInfo);
				NewsIndexListBean contentPage = new ObjectMapper().readValue(
						contentJson, NewsIndexListBean.class);
				if (contentPage.getData() != null) {
					newsItems = contentPage.getData();
				}
				newsAdapter.notifyDataSetChanged();
				listView.i();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//获取新闻中心列表
		ContentLoader contentLoader = new ContentLoader();
		// The result of page "1" clears and refills the list, so rows shown from the cache above
		// are overwritten once it returns.
		contentLoader.execute("1");
		leftButton.setOnClickListener(new HomeLeftClickListener(this));
		rightButton2.setOnClickListener(new HomeRightClickListener(this));
		listView.setOnItemClickListener(new HomeItemClickListener(this));

		scanButton.setOnClickListener(new HomeScanClickListener(this));

		listView.setOnRefreshListener(new HomeRefreshListener(this));
		//读取Focus数据,需现在viewFlow上加载
		File file =new File(getActivity().getCacheDir().toString()+"/NewsFragment1");
		if(file.exists()){
			try{
				String jsonStr = FileUtils.readFile(file);
				ObjectMapper mapper = new ObjectMapper();
				focusBeans=mapper.readValue(jsonStr, NewsFocusBean[].class);
			}catch(Exception e){
				e.printStackTrace();
			}
			if (focusBeans == null) {
				return;
			}
			
			// Same adapter and ViewFlow settings as FocusLoader.onPostExecute, so the banner is
			// set up the same way whether it is fed from the cache or the network.
			viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),
					focusBeans, screenWidth, false, ""));
			// If parsing failed above, the method has already returned, so focusBeans is not
			// null here.
			viewFlow.setmSideBuffer(focusBeans.length);
			viewFlow.setFlowIndicator(flowIndicator);
			viewFlow.setTimeSpan(15000);
			viewFlow.setSelection(1000);
			viewFlow.a();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// Handles request code 0 only: shows the "result" extra in a toast when it is non-empty and
	// the fragment still has a context.
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				// 此处的 RESULT_OK 是系统自定义得一个常量
				Bundle bundle = intent.getExtras();
				String result = bundle.getString("result");
				if (!result.isEmpty() && getSafeContext() != null) {
					Toast.makeText(getSafeContext(), "结果是：" + result,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy() {
		// Saving starts before super.onDestroy, while getActivity() still returns the host whose
		// cache directory CacheSaver writes to.
		new CacheSaver().execute(getActivity());
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the same name in onResume and onPause, so each
		// visible period is paired.
		MobclickAgent.onPageStart("TopToday");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TopToday");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	// Per-row view cache stored as the row's tag, so findViewById runs once per inflated row
	// instead of on every bind.
	final class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView timeView;
	}

	

	/**
	 * 加载热点信息内容
	 * 
	 */
	private final class ContentLoader extends
			AsyncTask<String/* String为excuse的参数属性，可以为0到多个 */, Void/* onProgressUpdate泛型 */, NewsIndexListBean>/* doInBackground和onPostExecute参数范型 */
	{

		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected NewsIndexListBean doInBackground(String... params) {
			// Offline it parses the cached content file; online it fetches page params[0] in the
			// app language. Any exception is printed and yields null, which onPostExecute reports
			// with a failure toast.
			NewsIndexListBean rList = null;

			try {
				if(!isNetworkAvailable()){
					File file = new File(getActivity().getCacheDir().toString()+"/HomeChangeFragment2");
					String contentJson = FileUtils.readFile(file);
					rList = new ObjectMapper().readValue(contentJson, NewsIndexListBean.class);
					
				}else{
					new ApiClient();
					rList = ApiClient.getNewsIndexList(params[0], getString(R.string.lang));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return rList;
		}

		@Override
		protected void onPostExecute(final NewsIndexListBean result) {
			if (result != null) {
				// Only the first result obtained while online is serialized for caching, so later
				// refreshes never replace what CacheSaver writes.
				if (contentRequestCount == 0 && isNetworkAvailable()) {
					try {
						contentJson = new ObjectMapper()
								.writeValueAsString(result);
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					}
				}
				contentRequestCount++;
				try {
					// A content result replaces the list rather than extending it: both
					// collections are cleared and refilled with this single page.
					newsPages.clear();
					newsItems.clear();
					newsPages.add(result);
					newsItems.clear();
					newsItems.addAll(result.getData());
					newsAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (getSafeContext() != null) {
					Toast.makeText(getSafeContext(),
							getString(R.string.content_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			listView.i();
			super.onPostExecute(result);
		}
	}

	final class NewsListLoader extends
			AsyncTask<String/* String为excuse的参数属性，可以为0到多个 */, Void/* onProgressUpdate泛型 */, NewsIndexListBean>/* doInBackground和onPostExecute参数范型 */
	{

		@Override
		protected NewsIndexListBean doInBackground(String... params) {
			// Always goes to the network, with no cache fallback; any exception is printed and
			// yields null.
			NewsIndexListBean rList = null;

			try {
				new ApiClient();
				rList = ApiClient.getNewsIndexList(params[0],getString(R.string.lang));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return rList;
		}

		@Override
		protected void onPostExecute(final NewsIndexListBean result) {
			if (result != null) {
				// Appends instead of replacing, so the list grows by one page per success; a page
				// with null data is still recorded in newsPages but adds no rows.
				newsPages.add(result);
				if (result.getData() != null) {
					newsItems.addAll(result.getData());
				}
				newsAdapter.notifyDataSetChanged();
				listView.i();
				pageNumber++;
			} else {
				listView.i();
				if (getSafeContext() != null) {
					Toast.makeText(getSafeContext(),
							getString(R.string.more_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}

	/***
	 * 保存Focus及内容Caches
	 * 
	 */
	private final class CacheSaver extends AsyncTask<FragmentActivity, Void, Object>
	{ 

		/**
		 * Writes focusJson and contentJson to the two cache files that FocusLoader and
		 * ContentLoader read when offline; a null field means no online response arrived, and the
		 * existing file is left unchanged.
		 */
		protected FragmentActivity saveCaches(FragmentActivity... params) {
			try {
				if (focusJson != null) {
					File cInfo = new File(params[0].getCacheDir().toString()
							+ "/HomeChangeFragment1");
					FileUtils.writeFile(focusJson, cInfo);

				}
				if (contentJson != null) {
					File cInfo = new File(params[0].getCacheDir().toString()
							+ "/HomeChangeFragment2");
					FileUtils.writeFile(contentJson, cInfo);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected Object doInBackground(FragmentActivity... params) {
			return saveCaches(params);
		}

	}

	private final class FocusLoader extends
			AsyncTask<String/* String为excuse的参数属性，可以为0到多个 */, Void/* onProgressUpdate泛型 */, NewsFocusBean[]>/* doInBackground和onPostExecute参数范型 */
	{

		@Override
		protected NewsFocusBean[] doInBackground(String... params) {
			NewsFocusBean[] rList = null;

			try {
				ObjectMapper mapper = new ObjectMapper();
				// Unknown JSON fields are ignored, so extra fields in the server reply don't fail
				// the parse.
				mapper.configure(
						DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);

				if (!isNetworkAvailable()) {
					File file = new File(getActivity().getCacheDir()
							.toString() + "/HomeChangeFragment1");

					String jsonStr = FileUtils.readFile(file);

					rList = mapper.readValue(jsonStr, NewsFocusBean[].class);

				} else {
					String jsonStr = ApiClient
							.getJson(params[0]+ getString(R.string.lang));
					// The raw text is captured before parsing, so the cache holds exactly what the
					// server sent, even if the parse below then fails.
					if (focusRequestCount == 0 && isNetworkAvailable()) {
						focusJson = jsonStr;
					}
					focusRequestCount++;
					rList = mapper.readValue(jsonStr, NewsFocusBean[].class);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return rList;
		}

		@Override
		protected void onPostExecute(final NewsFocusBean[] result) {
			if (result != null) {
				try {
					// focusBeans is updated before binding, so the side buffer below uses the new
					// item count.
					focusBeans = result;
					viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),
							result, screenWidth, false, ""));
					viewFlow.setmSideBuffer(focusBeans.length);
					viewFlow.setFlowIndicator(flowIndicator);
					viewFlow.setTimeSpan(15000);
					viewFlow.setSelection(1000);
					viewFlow.a();

				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {
				if (getSafeContext() != null) {
					Toast.makeText(getSafeContext(),
							getString(R.string.focus_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}

	// Reads the fragment's newsItems field on every call, so replacing or refilling that list and
	// then calling notifyDataSetChanged is all a refresh needs.
	private final class NewsAdapter extends BaseAdapter {
		Context context;

		public NewsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) {
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.home_list_row, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.textIile);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.newsTime);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(newsItems.get(position).getdDocTitle());
			// Second line of the row: the formatted creation time, eight spaces, then the content
			// type text.
			String timeStr = DateUtils.formatTime(newsItems.get(position).getdCreateTime()) + "        "+ newsItems.get(position).getdContentTypedisp();
			holder.timeView.setText(timeStr);
			// A null or empty picture URL hides the image and gives the title more room: size 18
			// on at most 2 lines, against size 14 on 3 lines next to a picture.
			if (newsItems.get(position).getdHeadPic() == null
					|| newsItems.get(position).getdHeadPic().equals("")) {
				holder.imageView.setVisibility(View.GONE);
				holder.titleView.setTextSize(18);
				holder.titleView.setMaxLines(2);
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.titleView.setTextSize(14);
				holder.titleView.setMaxLines(3);
			}
			imageLoader.displayImage(newsItems.get(position).getdHeadPic(),
					holder.imageView, imageOptions);
			return convertView;

		}

	}

}
