/*
 * Shows a tablet home screen with an auto-scrolling carousel of focus news on top and a two-column
 * list of news items below, which grows when the user pulls up at the end. Background tasks load
 * focus items and the first content page from the network, or from JSON cache files when there is
 * no network, and post their results to the views on the UI thread. The first online responses are
 * kept as JSON strings in focusJson and contentJson, and onDestroy writes them back to the cache
 * directory for the next offline start. Items from every loaded page are merged into the shared
 * items list, and ListAdapter reads that list two entries per row.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.huawei.hwebgappstore.jsonbean.NewsFocusBean;
import com.huawei.hwebgappstore.jsonbean.NewsIndexListBean;
import com.huawei.hwebgappstore.jsonbean.NewsIndexListItemBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InlinedApi", "NewApi" })
public class HomeChangeFragmentPad extends EBGBaseFragmentPad{

	private View rootView7;
	// Current carousel entries, filled from the NewsFragment1 cache file at startup and replaced
	// by FocusLoadTask when the network load succeeds.
	private NewsFocusBean[] focusBeans;
	private String[]tabNames={"收藏"};
	private int[]defaultImages={R.drawable.store_default};
	private TextView titleView;
	private ViewFlow viewFlow;
	private CircleFlowIndicator focusIndicator;
	private PullToRefreshListView listView;
	private ListAdapter adapter;
	// One bean per loaded page, while items holds the flattened news entries of all pages, in the
	// order the pages arrived.
	private List<NewsIndexListBean>indexBeans=new ArrayList<NewsIndexListBean>();
	List<NewsIndexListItemBean> items=new ArrayList<NewsIndexListItemBean>();
	private FrameLayout topFrame;
	// Carousel width, five sixths of the screen width, which also sizes the list thumbnails.
	private int flowWidth;
	private int screenHeight;
	// JSON of the first online focus response, written to HomeChangeFragment1 by CacheSaveTask; it
	// stays null when no online load happened.
	private String focusJson;
	// JSON of the first online content page with data, written to HomeChangeFragment2 by
	// CacheSaveTask.
	private String contentJson;
	// Next page to request for more content; page 1 is loaded by ContentLoadTask, so this starts
	// at 2 and only advances after a successful MoreContentTask.
	int pageNumber=2;
	// Counts finished focus fetches so that only the first response is kept for caching;
	// contentRequestCount does the same for content results.
	private int focusRequestCount;
	private int contentRequestCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView7=inflater.inflate(R.layout.home_change_layout_pad, null);
		titleView=(TextView)rootView7.findViewById(R.id.detail_title);
		listView=(PullToRefreshListView) rootView7.findViewById(R.id.pull_list);
		viewFlow= (ViewFlow)rootView7.findViewById(R.id.viewflow2);
		focusIndicator=(CircleFlowIndicator)rootView7.findViewById(R.id.viewflowindic);
		topFrame=(FrameLayout) rootView7.findViewById(R.id.frame_top);
		return rootView7;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory; failed loads
		// show the error drawable, and images are cached in memory and on disc.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_error_new)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer math, e.g. a 1280-pixel-wide screen gives 1280*5/6 = 1066.
		flowWidth=dm.widthPixels*5/6;
		screenHeight=dm.heightPixels;
		try {
			// fetchFocus appends the language string resource to this URL before requesting it.
			String urls[]={"http://enterprise.example/?m=event&a=getFocusNewsList"};
			 new FocusLoadTask().execute(urls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//将轮播广告区域的高度,重新设置
		android.widget.FrameLayout.LayoutParams lp=new android.widget.FrameLayout.LayoutParams(
				flowWidth, screenHeight/3);
		// The carousel is set to flowWidth by one third of the screen height, e.g. 1066 x 266 on a
		// 1280x800 screen.
		viewFlow.setLayoutParams(lp);
		
		listView.setScrollingWhileRefreshingEnabled(true);
		// With PULL_FROM_END, only a pull past the bottom of the list triggers the refresh
		// listener, so pulling acts as "load more"; scrolling stays enabled while a load runs.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		listView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
        listView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
        listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
		
		adapter = new ListAdapter(getActivity());
		listView.setAdapter(this.adapter);
		// The cached first page is shown right away so the list is not empty while ContentLoadTask
		// runs; a missing or unreadable file just leaves items as it is.
		try {
			File homeChangeFrag2=new File(getActivity().getCacheDir().toString()+"/HomeChangeFragment2");
			if(homeChangeFrag2.exists()){
				String contect=FileUtils.readFile(homeChangeFrag2);
				ObjectMapper mapper=new ObjectMapper();
				NewsIndexListBean bean = mapper.readValue(contect, NewsIndexListBean.class);
				items=bean.getData();
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String ids[]={"1"};
        // Requests content page "1"; its result replaces the cached entries shown above.
        new ContentLoadTask().execute(ids);
		// The listener is registered after the first load starts and receives this fragment.
		listView.setOnRefreshListener(new HomeChangeRefreshListener(this));
		
		/**
		 * 判断从缓存中读取图片是否为空
		 */
		File productsFrag1=new File(getActivity().getCacheDir().toString()+"/NewsFragment1");
		// The carousel is first filled from the NewsFragment1 cache, and FocusLoadTask replaces it
		// when its result arrives.
		if(productsFrag1.exists()){
			String replyString = null;
			try {
				replyString = FileUtils.readFile(productsFrag1);
				ObjectMapper objectMapper = new ObjectMapper();
				focusBeans=objectMapper.readValue(replyString, NewsFocusBean[].class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return only skips the carousel setup below, since this block is the last step of
			// the method.
			if (focusBeans == null) {
				return;
			}
	        viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),focusBeans,flowWidth,false,"pad"));
			// The side buffer equals the number of focus items, and the carousel starts at
			// position 1000, with one auto-advance every 15000 ms.
			viewFlow.setmSideBuffer(focusBeans.length);
			viewFlow.setFlowIndicator(focusIndicator);
			viewFlow.setTimeSpan(15000);
			viewFlow.setSelection(1000); // 设置初始位置
			viewFlow.startAutoFlowTimer();
		}
		
	}
	
	
	
	
    // Loads focus items off the UI thread and, on success, rebuilds the carousel the same way
    // onActivityCreated does from the cache.
    private final class FocusLoadTask extends AsyncTask<String, Void, NewsFocusBean[]> {
		@Override
		protected final NewsFocusBean[] doInBackground(String... params) {
			return fetchFocus(params);
		}
		@Override
		protected final void onPostExecute(NewsFocusBean[] bean) {
			// A null result means both the fetch or cache read and the JSON parse failed inside
			// fetchFocus.
			if(bean != null){
		        try {
		        	focusBeans=bean;
		        	viewFlow.setAdapter(new FocusPagerAdapter(getActivity(),focusBeans,flowWidth,false,"pad"));
					viewFlow.setmSideBuffer(focusBeans.length);
					viewFlow.setFlowIndicator(focusIndicator);
					viewFlow.setTimeSpan(15000);
					viewFlow.setSelection(1000); // 设置初始位置
					viewFlow.startAutoFlowTimer();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				// getAppContext is checked because the fragment may be detached by the time the
				// task ends.
				if(getAppContext() !=null)
					Toast.makeText(getAppContext(),getString(R.string.focus_data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(bean);
		}
		
		/**
		 * Offline, reads HomeChangeFragment1 from the cache; online, fetches the URL plus the
		 * language string. Unknown JSON properties are ignored, and any exception is printed,
		 * giving null.
		 */
		private final NewsFocusBean[] fetchFocus(String... uri){
			NewsFocusBean[] focusBeans=null;
			try {
				ObjectMapper objectMapper = new ObjectMapper();
				// ignore the err of "not found property"
				objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				if(!isNetworkConnected()){
					File homeChangeFrag1=new File(getActivity().getCacheDir().toString()+"/HomeChangeFragment1");
					String replyString = FileUtils.readFile(homeChangeFrag1);
					focusBeans=objectMapper.readValue(replyString, NewsFocusBean[].class);
				}else{
					String json=ApiClient.fetchJson(uri[0]+getString(R.string.lang));
					// Only the first fetch is stored for caching, and only if the network is still
					// up after the request returns.
					if(focusRequestCount==0){
						if(isNetworkConnected()){
							focusJson=json;
						}
					}
					focusRequestCount++;
					focusBeans = objectMapper.readValue(json, NewsFocusBean[].class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return focusBeans;
		}
	}
    
    // Loads a content page by id, either from HomeChangeFragment2 offline or from ApiClient
    // online, and shows it as the first page of the list.
    private final class ContentLoadTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object... params) {
			return fetchContent((String[])params);
		}
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected final void onPostExecute(Object result) {
			NewsIndexListBean bean = (NewsIndexListBean)result;
			if(bean != null){
				// Only the first result, received online with at least one entry, replaces the
				// list and is kept in contentJson; later or offline results just increase the
				// counter, leaving the entries already shown from the cache.
				if(contentRequestCount==0){
					if(isNetworkConnected()){
						try {
							if(bean.getData()!=null){
								if(bean.getData().size()>0){
									ObjectMapper mapper=new ObjectMapper();
									contentJson=mapper.writeValueAsString(bean);
									indexBeans.clear();
									items.clear();
									indexBeans.add(bean);
									items.clear();
									items.addAll(bean.getData());
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						}
					}
				}
				contentRequestCount++;
			}else{
				if(getAppContext() !=null)
					Toast.makeText(getAppContext(),getString(R.string.content_data_acquirefail),Toast.LENGTH_SHORT).show();
			}
			// The pull indicator is reset whether or not data arrived, so the list never stays
			// stuck in the loading state.
			listView.onRefreshComplete();
			super.onPostExecute(bean);
		}
		
		private final NewsIndexListBean fetchContent(String... uri){
			NewsIndexListBean bean=null;
			try {
				if(!isNetworkConnected()){
					File homeChangeFrag2=new File(getActivity().getCacheDir().toString()+"/HomeChangeFragment2");
					String replyText = FileUtils.readFile(homeChangeFrag2);
					ObjectMapper mapper = new ObjectMapper();
					bean = mapper.readValue(replyText, NewsIndexListBean.class);
				}else{
					ApiClient client=new ApiClient();
					bean = client.fetchNewsIndexList(uri[0],getString(R.string.lang));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
	}
	// Writes the kept JSON responses to the cache directory in the background; the activity is
	// passed in so its cache directory is read from the task thread.
	@SuppressWarnings("unchecked")
	
	private final class CacheSaveTask extends AsyncTask{
		@Override
		protected final Object doInBackground(Object... params) {
			return saveCache((FragmentActivity[])params);
		}
		
		/**
		 * Each file is written only when its JSON was set during this fragment's life, so a run
		 * with no online data leaves the old cache files as they were; errors are printed and
		 * ignored.
		 */
		private final FragmentActivity saveCache(FragmentActivity... content){
			try {
				if(focusJson!=null){
					File homeChangeFrag=new File(content[0].getCacheDir().toString()+"/HomeChangeFragment1");
					FileUtils.writeFile(focusJson, homeChangeFrag);
				}
				if(contentJson!=null){
					File homeChangeFrag2=new File(content[0].getCacheDir().toString()+"/HomeChangeFragment2");
					FileUtils.writeFile(contentJson, homeChangeFrag2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	// Fetches one more page by URL and appends its entries to the list; it never reads the offline
	// cache.
	final class MoreContentTask extends AsyncTask{
		@Override
		protected final Object doInBackground(Object... uris) {
			return fetchPage((String[])uris);
		}
		@Override
		protected final void onPostExecute(Object result) {
			NewsIndexListBean bean = (NewsIndexListBean)result;
			if(bean!=null){
				
				indexBeans.add(bean);
				if (bean.getData() != null) {
					items.addAll(bean.getData());
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// The page counter moves on only after a non-null page, so a failed request asks
				// for the same page again on the next pull.
				pageNumber++;
				
			}else{
				listView.onRefreshComplete();
				if(getAppContext() !=null)
					Toast.makeText(getAppContext(),getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(bean);
		}
		
		private final NewsIndexListBean fetchPage(String... uri){
			NewsIndexListBean bean=null;
			try {
				ApiClient client=new ApiClient();
				bean = client.fetchNewsIndexList(uri[0],getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
	}
	
	// Shows items in pairs, left and right, so row n holds items 2n and 2n+1.
	final class ListAdapter extends BaseAdapter {

		Context context;

		public ListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Row count rounds up, e.g. 5 items give 5/2+1 = 3 rows, and 4 items give 2.
			return items.size()%2==0?items.size()/2:items.size()/2+1;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View conView, ViewGroup arg2) {
			ViewHolder holder;

			if (conView == null) {
				
				holder = new ViewHolder();
				conView = getActivity().getLayoutInflater().inflate(R.layout.home_list_row_pad,
						null);
				holder.titleLeft = (TextView) conView
						.findViewById(R.id.textIile1);
				holder.titleRight = (TextView)conView.findViewById(R.id.textIile2);
				holder.timeLeft=(TextView)conView.findViewById(R.id.newsTime1);
				holder.timeRight=(TextView)conView.findViewById(R.id.newsTime2);
				holder.imageLeft=(ImageView)conView.findViewById(R.id.image1);
				holder.imageRight=(ImageView)conView.findViewById(R.id.image2);
				holder.layoutLeft=(RelativeLayout)conView.findViewById(R.id.tv_layoutNew1);
				holder.layoutRight=(RelativeLayout)conView.findViewById(R.id.tv_layoutNew2);
				conView.setTag(holder);
			} else {
				
				holder = (ViewHolder) conView.getTag();
			}
			
			// Thumbnails are five twenty-fourths of flowWidth wide, with a height of 9/16 of that,
			// in integer steps, e.g. flowWidth 1066 gives 222 wide and 222/16*9 = 117 high.
			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(
					flowWidth*5/24, flowWidth*5/24/16*9);
			lp.gravity=Gravity.RIGHT|Gravity.TOP;
			lp.setMargins(5, 10, 10, 10);
			// A full row fills both halves; when item 2n is the last one, the row below shows it
			// alone on the left.
			if((position*2+1)<items.size()){
				// Entries without a head picture hide the image view so the title uses the space;
				// the loader is still called with the empty value.
				if(items.get(position*2).getdHeadPic()==null||items.get(position*2).getdHeadPic().equals("")){
					holder.imageLeft.setVisibility(View.GONE);
				}else{
					holder.imageLeft.setVisibility(View.VISIBLE);
				}
				holder.imageLeft.setLayoutParams(lp);
				imageLoader.displayImage(items.get(position*2).getdHeadPic(), holder.imageLeft, imageOptions);

				holder.titleLeft.setText(items.get(position*2).getdDocTitle());
				holder.timeLeft.setText(DateUtils.formatDate(items.get(position*2).getdCreateTime()));
				// Click listeners get this adapter and the row position, not the item index.
				holder.layoutLeft.setOnClickListener(new LeftNewsClickListener(this, position));
				
				if(items.get(position*2+1).getdHeadPic()==null||items.get(position*2+1).getdHeadPic().equals("")){
					holder.imageRight.setVisibility(View.GONE);
				}else{
					holder.imageRight.setVisibility(View.VISIBLE);
				}
				holder.imageRight.setLayoutParams(lp);
				imageLoader.displayImage(items.get(position*2+1).getdHeadPic(), holder.imageRight, imageOptions);

				holder.titleRight.setText(items.get(position*2+1).getdDocTitle());
				holder.timeRight.setText(DateUtils.formatDate(items.get(position*2+1).getdCreateTime()));
				holder.layoutRight.setOnClickListener(new RightNewsClickListener(this, position));
			}else if((position*2+1)==items.size()){
				if(items.get(position*2).getdHeadPic()==null||items.get(position*2).getdHeadPic().equals("")){
					holder.imageLeft.setVisibility(View.GONE);
				}else{
					holder.imageLeft.setVisibility(View.VISIBLE);
				}
				holder.imageLeft.setLayoutParams(lp);
				imageLoader.displayImage(items.get(position*2).getdHeadPic(), holder.imageLeft, imageOptions);

				holder.titleLeft.setText(items.get(position*2).getdDocTitle());
				holder.timeLeft.setText(DateUtils.formatDate(items.get(position*2).getdCreateTime()));
				holder.layoutLeft.setOnClickListener(new SingleNewsClickListener(this, position));
				holder.imageRight.setLayoutParams(lp);
				holder.imageRight.setVisibility(View.GONE);
				// The right half is cleared, hidden and made unclickable because a recycled row
				// may still show the data and listener of an earlier full row.
				holder.titleRight.setText("");
				holder.timeRight.setText("");
				holder.layoutRight.setOnClickListener(null);
			}
			
			return conView;
		}

	}

	

	/**
	 * 自定义ViewHolder存放listView的控件
	 */
	final class ViewHolder {
		/**
		 * Holds the views of one two-column row, so getView finds them through the tag instead of
		 * searching the layout again.
		 */
		TextView titleLeft;
		TextView timeLeft;
		TextView titleRight;
		TextView timeRight;
		
		ImageView imageLeft;
		ImageView imageRight;
		RelativeLayout layoutLeft;
		RelativeLayout layoutRight;
	}
	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK is handled: the "result" extra is shown in a toast
		// when it is not empty.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			String result = data.getExtras().getString("result");
			if (!result.isEmpty()&&getAppContext()!=null) {
				Toast.makeText(getAppContext(), "结果是：" + result, Toast.LENGTH_SHORT)
						.show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	

	

	
	@Override
	public void onDestroy() {
		// Saving starts before super.onDestroy so the activity can still be handed to the task.
		new CacheSaveTask().execute(new FragmentActivity[]{getActivity()});
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same name, so each visit is
		// counted once.
		MobclickAgent.onPageStart("TopToday"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TopToday");//统计页面
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
