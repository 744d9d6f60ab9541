/*
 * Shows a paged list of status posts from ApiClient in a pull-to-refresh list, and pulling up at
 * the bottom appends the next page. The first load runs in onActivityCreated. When offline it
 * parses a JSON file from the cache directory, and onDestroy writes the last online first page
 * back to that file. Category data (years, products, industries) loads once into fields in a
 * separate task. The title bar opens a popup list that only changes the title text. Links in post
 * text are rerouted to an in-app web page.
 */
package com.huawei.hwebgappstore.fragments;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.activityebg.WebViewSite;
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
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.Mode;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.OnRefreshListener;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 微博列表界面
 */
@SuppressLint("ValidFragment")
public class VoiceWeiboFragment extends EBGBaseFragment {
	
	/**
	 * Set to PULL_FROM_END in onActivityCreated, so a pull at the bottom fires the refresh
	 * listener, which starts LoadMoreTask.
	 */
	private PullToRefreshListView pullToRefreshList;
	
	private WeiboAdapter weiboAdapter;

	/**
	 * Backing data of WeiboAdapter. LoadDataTask clears and refills it, while LoadMoreTask only
	 * appends. Each change is followed by notifyDataSetChanged on the UI thread.
	 */
	private List<SpaceStatusesBean> statuses = new ArrayList<SpaceStatusesBean>();
	
	private List<ResponseInfoBean> responseInfos = new ArrayList<ResponseInfoBean>();
	
	/**
	 * Next page number sent to ApiClient.getWeiboStatuses. It starts at 1 and rises by one only
	 * after a non-null result, so the first successful load makes the next load-more ask for page
	 * 2.
	 */
	private int page = 1;
	
	/**
	 * JSON string of the latest online result from LoadDataTask. SaveCacheTask writes it to the
	 * cache file that LoadDataTask reads when offline. It stays null if no online load succeeded.
	 */
	private String cacheSourceUrl;
	
	/**
	 * 标题栏
	 */
	private RelativeLayout titleLayout;
	
	/**
	 * 标题文字
	 */
	private TextView titleView;
	
	/**
	 * 顶部导航条
	 */
	RelativeLayout topCenterLayout;
	
	private ListView popupList;
	
	private View popupView;
	
	private String[] popupItems;
	
	private PopupAdapter popupAdapter;
	
	PopupWindow popupWindow;
	
	/**
	 * Top edge of the window's visible frame, used as the popup's vertical offset together with
	 * the title bar height.
	 */
	private float statusBarHeight;
	
	int screenWidth;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the root element's layout_* attributes are not applied
		// here. The views below are fields and base-class fields shared with onActivityCreated.
		rootView = inflater.inflate(R.layout.ebg_weibo_fragment_layout, null);
		backButton = (ImageView) rootView.findViewById(R.id.left);
		rightButton = (ImageView) rootView.findViewById(R.id.right);
		titleView = (TextView) rootView.findViewById(R.id.detail_title);
		satelliteMenu = (SatelliteMenu) rootView.findViewById(R.id.menu11);
		pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_list);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout01);
		searchButton = (ImageView) rootView.findViewById(R.id.search);
		topCenterLayout = (RelativeLayout) rootView.findViewById(R.id.topCenterLayout);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The visible display frame's top is taken as the status bar height. This is why it is
		// measured here, once the view is attached, rather than in onCreateView.
		View view = rootView.getRootView();
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		
		// Failed loads show the error drawable, images are cached in memory and on disk, and
		// RGB_565 halves memory per pixel compared with ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
		           .showImageOnFail(R.drawable.ic_error_new)
		           .cacheInMemory(true)
		           .cacheOnDisc(true)
		           .considerExifParams(true)
		           .bitmapConfig(Bitmap.Config.RGB_565)
		           .build();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		/**
		 * 弹出窗口的列表
		 */
		popupItems = getResources().getStringArray(R.array.weibo_pop_array);
		statusBarHeight = rect.top;
		// The host must be a LeftAndRightActivity, or this cast throws ClassCastException. The
		// back and right buttons call into it to drive its menus.
		activity = (LeftAndRightActivity) getActivity();
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				activity.controlMenuWithSatellite();
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				activity.menus.controlMenu();
			}
		});
		topCenterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				showPopupWindow();
			}
		});
		// The popup is built once and reused by showPopupWindow. It is full width and as tall as
		// its list.
		popupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
		popupList = (ListView) popupView.findViewById(R.id.popwindow_list);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A focusable popup needs a non-null background to be dismissed by an outside touch or the
		// back key. An empty BitmapDrawable gives it one without drawing anything.
		BitmapDrawable drawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setAnimationStyle(R.style.animation);
		popupAdapter = new PopupAdapter();
		popupList.setAdapter(popupAdapter);
		// Picking an entry changes only the title text and closes the popup. No reload is started.
		popupList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// 切换标题栏的目录
				titleView.setText(popupItems[position]);
				// 选中某个列表项后隐藏弹出框
				popupWindow.dismiss();
			}
		});
		
		pullToRefreshList.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshList.setMode(Mode.PULL_FROM_END);
		// Sets the pull, release and loading labels on both the start and end loading layouts.
		pullToRefreshList.getLoadingLayoutProxy(true,true).setPullLabel(getString(R.string.continue_downpull));
	     // 当界面下滑到一定距离，提示释放刷新内容
		pullToRefreshList.getLoadingLayoutProxy(true,true).setReleaseLabel(getString(R.string.release_downpull));
	     // 当内容加载中，提示内容
		pullToRefreshList.getLoadingLayoutProxy(true,true).setRefreshingLabel(getString(R.string.loading_downpull));
		weiboAdapter = new WeiboAdapter(getActivity());
		pullToRefreshList.setAdapter(weiboAdapter);
		// Initial load. LoadDataTask shows the loading dialog, fetches the current page (1) or the
		// cached copy, and then increments page.
		String[] params = new String[3];

		params[0] = filterKeyword;
		params[1] = filterCategory;
		params[2] = filterOrder;
		new LoadDataTask().execute(params);
		pullToRefreshList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				
			}
		});
		// Runs when the user pulls at the list end. Every early return calls onRefreshComplete, or
		// the loading indicator would stay visible.
		pullToRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 判断用户设备的网络是否可用
				if (!isNetworkAvailable()) {
					showToast(R.string.network_error);
					pullToRefreshList.onRefreshComplete();
					return;
				}
				// Loads more only when the last row is visible. For example, with a count of 20,
				// the last visible position 19 gives 19 - 19 = 0.
				if(0 == pullToRefreshList.getRefreshableView().getLastVisiblePosition() - (pullToRefreshList.getRefreshableView().getCount() - 1)){
					// 判断是否有抓取更多
					if(page == 1){
						pullToRefreshList.onRefreshComplete();
						return;
					}
					String[] params = new String[3];

					params[0] = filterKeyword;
					params[1] = filterCategory;
					params[2] = filterOrder;
					new LoadMoreTask().execute(params);
				}
			}
		});
		// Category data is fetched only when online. Offline, the year, product and industry
		// fields stay empty.
		if(isNetworkAvailable()) {
			// 获取分类数据
			new LoadSearchTask().execute();
		}
		
		
	}
	
	/**
	 * 显示弹出框
	 */
	public final void showPopupWindow() {
		
		// Anchors the popup at the top left just under the title bar. For example, a 50 px status
		// bar and a 96 px title bar place it at y = 146.
		popupWindow.showAtLocation(titleLayout, Gravity.TOP | Gravity.LEFT,	0,  (int) (statusBarHeight + titleLayout.getHeight()));
		
	}
	
	/**
	 * 数据适配器
	 * @ClassName:WeiboAdapter 
	 */
	private final class WeiboAdapter extends BaseAdapter {
		Context context;

		/**
		 * The context is stored, but getView inflates through getActivity().
		 */
		public WeiboAdapter(Context context) {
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

		/**
		 * Reuses the row's ViewHolder when convertView is recycled, so findViewById runs only once
		 * per row view.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			
			if(convertView == null) {
				
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ebg_weibo_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.textTitle);
				viewHolder.time = (TextView) convertView.findViewById(R.id.textTime);
				viewHolder.comment = (TextView) convertView.findViewById(R.id.textComment);
				viewHolder.repost = (TextView) convertView.findViewById(R.id.textTranspond);
				viewHolder.like = (TextView) convertView.findViewById(R.id.textsupport);
				viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.video_image);
				
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(statuses.get(position).getText());
			// Runs only when the TextView's text is Spannable. It copies the text, removes all
			// spans, and puts a LinkSpan over each former URLSpan range, so a tap opens
			// WebViewSite instead of the default link handler.
			if (viewHolder.title.getText() instanceof Spannable) {  
	            int end = viewHolder.title.getText().length();  
	            Spannable sp = (Spannable) viewHolder.title.getText();  
	            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
	            SpannableStringBuilder style = new SpannableStringBuilder(viewHolder.title.getText());  
	            style.clearSpans();  
	            for (URLSpan url : urls) {  
	                LinkSpan myURLSpan = new LinkSpan(url.getURL());  
	                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
	            }  
	            viewHolder.title.setText(style);  
	        } 
			
			// hh is the 12-hour field and no am/pm marker is printed, so 14:05 is shown as 02:05.
			Date now = new Date(statuses.get(position).getCreated_at());
			String time = new SimpleDateFormat("yyyy/MM/dd hh:mm").format(now);
			viewHolder.time.setText(time);
			// Each counter is its label string with the number appended directly after it.
			viewHolder.comment.setText(getString(R.string.weibo_comments_count) + statuses.get(position).getComments_count());
			viewHolder.repost.setText(getString(R.string.weibo_reposts_count) + statuses.get(position).getReposts_count());
			viewHolder.like.setText(getString(R.string.weibo_attitudes_count) + statuses.get(position).getAttitudes_count());
			// 判断是否有图片链接
			if(statuses.get(position).getRetweeted_status() != null) 
			{
				// "".equals(null) is false, so the null test after it is reached without an
				// exception. An empty URI is still passed in those cases, so the loader resets a
				// recycled row's image instead of leaving the previous picture.
				if("".equals(statuses.get(position).getRetweeted_status().getBmiddle_pic()) || statuses.get(position).getRetweeted_status().getBmiddle_pic() == null) {
					imageLoader.displayImage("", viewHolder.videoImage, imageOptions);
				} else {
					imageLoader.displayImage(statuses.get(position).getRetweeted_status().getBmiddle_pic(), viewHolder.videoImage, imageOptions);
				}
			} else {
				imageLoader.displayImage("", viewHolder.videoImage, imageOptions);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holder
	 * @ClassName:ViewHolder 
	 */
	final class ViewHolder {
		
		TextView title;
		
		TextView time;
		
		TextView comment;
		
		TextView repost;
		
		TextView like;			
		
		ImageView videoImage;
		
	}
	
	/**
	 * 加载更多
	 * @ClassName:LoadMoreTask 
	 */
	final class LoadMoreTask extends AsyncTask<Object, Integer, Object> {
		/**
		 * Set here but never read in this class.
		 */
		private boolean started = false;
		
		
		@Override
		protected Object doInBackground(Object... params) {
			return fetchPage();
		}

		@Override
		protected void onPostExecute(Object result) {
			// On success, the new statuses are appended and page advances. On failure, page is
			// unchanged, so the next pull retries the same page. onRefreshComplete runs in both
			// cases.
			EnterpriseSpaceBean enterpriseSpaceBean = (EnterpriseSpaceBean) result;
			if(enterpriseSpaceBean != null) {
				if(enterpriseSpaceBean.getStatuses() != null)
					statuses.addAll(enterpriseSpaceBean.getStatuses());
				weiboAdapter.notifyDataSetChanged();
				page++;
			} else {
				// getSafeContext is null once the fragment is detached, and the toast is skipped
				// then.
				if(getSafeContext() != null)
				   Toast.makeText(getSafeContext(), getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			pullToRefreshList.onRefreshComplete();
			super.onPostExecute(enterpriseSpaceBean);
		}
		
		/**
		 * 请求API获取数据
		 */
		private EnterpriseSpaceBean fetchPage(){
			EnterpriseSpaceBean enterpriseSpaceBean = null;
			try{
				ApiClient client = new ApiClient();
				String param1 = String.valueOf(page);
				String param2 = getString(R.string.lang);
				enterpriseSpaceBean = ApiClient.getWeiboStatuses(param1);
				return enterpriseSpaceBean;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}	
			
		}
	}
	
	/**
	 * 加载数据
	 * @ClassName:LoadDataTask 
	 */
	private final class LoadDataTask extends AsyncTask<Object, Integer, Object>{

	
		@Override
		protected Object doInBackground(Object... params) {
			return fetchData();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Replaces the list rather than appending, so this task always holds the first page.
			// The loading dialog is dismissed on both branches.
			EnterpriseSpaceBean enterpriseSpaceBean = (EnterpriseSpaceBean) result;
			if(enterpriseSpaceBean != null) {
				statuses.clear();
				if(enterpriseSpaceBean.getStatuses() != null) 
				statuses.addAll(enterpriseSpaceBean.getStatuses());
				weiboAdapter.notifyDataSetChanged();
				pullToRefreshList.onRefreshComplete();
				page++;
			} else {
				pullToRefreshList.onRefreshComplete();
				if(getSafeContext() != null)
				   Toast.makeText(getSafeContext(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(enterpriseSpaceBean);
			loadingDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts and dismissed in onPostExecute.
			loadingDialog.show(25000L);
			
		}
		
		/**
		 * 请求API获取数据，无网络时读取缓存
		 */
		private EnterpriseSpaceBean fetchData() {
			EnterpriseSpaceBean enterpriseSpaceBean = null;
			try{
				// Offline, the cached JSON is parsed back into an EnterpriseSpaceBean. A missing
				// or unreadable file throws, which ends in null and the content-failure toast.
				if(!isNetworkAvailable()) {
					File cacheFile = new File(getActivity().getCacheDir().toString() + "/EnterpriseSpaceWeiboFragment");
					String fileStr = FileUtils.readFile(cacheFile);
					ObjectMapper mapper = new ObjectMapper();
					enterpriseSpaceBean = mapper.readValue(fileStr, EnterpriseSpaceBean.class);
				} else {
					ApiClient client = new ApiClient();
					String param1 = String.valueOf(page);
					String param2 = getString(R.string.lang);
					enterpriseSpaceBean = ApiClient.getWeiboStatuses(param1);
					if (enterpriseSpaceBean != null) {
						// Only a non-null online result is serialized, so an empty response never
						// overwrites the string that SaveCacheTask will store.
						cacheSourceUrl = new ObjectMapper().writeValueAsString(enterpriseSpaceBean);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}	
			return enterpriseSpaceBean;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result code pair with the extra "menu" equal to "1" swaps in
		// HomeChangeFragment through the navigator.
		if(requestCode == 1007 && resultCode == 2026){
			String indexStr = data.getStringExtra("menu");
			if(indexStr != null && "1".equals(indexStr)){
				HomeChangeFragment fragment = new HomeChangeFragment();
				navigator.changeFragment(fragment, 0);
			}
		}
	}
	
    /**
     * Writes cacheSourceUrl to the same cache path that LoadDataTask.fetchData reads. It takes the
     * activity as a parameter because the fragment may be detached by the time the background work
     * runs.
     */
    private final class SaveCacheTask extends AsyncTask<FragmentActivity, Object, FragmentActivity>{

		@Override
		protected FragmentActivity doInBackground(FragmentActivity... params) {
			try {
				// Nothing is written if no online load succeeded, so an older cache file is kept.
				if(cacheSourceUrl != null) {
					File cacheFile = new File(params[0].getCacheDir().toString() + "/EnterpriseSpaceWeiboFragment");
					FileUtils.writeFile(cacheSourceUrl, cacheFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return null;
			
		}
    	
    }
    
    @Override
    public void onDestroy() {
    	
    	// Started before super.onDestroy with the activity captured now. Write errors are only
    	// printed.
    	SaveCacheTask saveCacheTask = new SaveCacheTask();
    	saveCacheTask.execute(getActivity());
    	
    	super.onDestroy();
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the time on screen is
		// counted.
		MobclickAgent.onPageStart("PalmVideoListScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PalmVideoListScreen");
	}
	/**
	 * Category data filled once by LoadSearchTask. Nothing in this class reads it back.
	 */
	YearBean year;
    
    private ProductBean1 product;
    
    private IndustryBean industry;
    
    private IndustryfeedbackBean industryFeedback;
    
    private ProductfeedbackBean productFeedback;
    
    private TechnologyBean technology;
    
    /**
     * First entry is the "all" label, followed by the server's years in reverse. For example,
     * children [a, b, c] gives [all, c, b, a].
     */
    private ArrayList<String> yearNames = new ArrayList<String>();
    
    private List<ProductChildrenBean> productChildren = new ArrayList<ProductChildrenBean>();
    
    private List<IndustryChildrenBean> industryChildren = new ArrayList<IndustryChildrenBean>();
	
    /**
	 * 异步加载更新
	 */
	private final class LoadSearchTask extends AsyncTask<Object, Integer, Object> {
	
		@Override
		protected Object doInBackground(Object... params) {
			return fetchSearchData();
		}

		@Override
		protected void onPostExecute(Object result) {
			// On success, it copies the year, product, industry, feedback and technology sections
			// into the fields. The lists are appended to, not cleared.
			SearchBean searchBean = (SearchBean) result;
			// A result that comes back after the user left the screen is dropped, as getString
			// would throw then.
			if(searchBean != null && getSafeContext() != null) {
				year = searchBean.getYear();
				yearNames.add(getString(R.string.all_str));
				ArrayList<String> children = (ArrayList<String>) year.getChildren();
				ArrayList<String> child = new ArrayList<String>();
				for(int i = children.size() - 1; 0 <= i; i--) {
					child.add(children.get(i));
				}
				yearNames.addAll(child);
				product = searchBean.getProduct();
				productChildren.addAll(product.getChildren());
				industry = searchBean.getIndustry();
				industryChildren.addAll(industry.getChildren());
				industryFeedback = searchBean.getIndustryfeedback();
				productFeedback = searchBean.getProductfeedback();
				technology = searchBean.getTechnology();
			} else {
				if(getSafeContext() != null)
				Toast.makeText(getSafeContext(), getString(R.string.video_kinds_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(searchBean);
		}
		
		/**
		 * Requests category data for the language given by the lang string resource. Any exception
		 * returns null, which leads to the failure toast.
		 */
		private SearchBean fetchSearchData(){
			SearchBean searchBean = null;
			try{
				ApiClient client = new ApiClient();
				String param2 = getString(R.string.lang);
				searchBean = ApiClient.getSearchData(param2);
				return searchBean;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}	
			
		}
	}
	
	/**
	 * Left as empty strings and passed as task parameters. The fetch methods build their requests
	 * from page or the language resource instead.
	 */
	private String filterKeyword = "";
    
    private String filterCategory = "";
    
    private String filterOrder = "";
    
	private final class PopupAdapter extends BaseAdapter {
		PopupHolder holder = null;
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
		/**
		 * Inflates a new row on every call without reusing convertView. The holder field is
		 * overwritten each time.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			holder = new PopupHolder();
			convertView = inflater.inflate(R.layout.popwindouw_list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_pop);
			convertView.setTag(holder);
			holder.textView.setText(popupItems[position]);
			return convertView;
		}
		
		private final class PopupHolder {
			TextView textView;
		}
	}
	
	private final class LinkSpan extends ClickableSpan {
	
	    private String url;
	      
	    LinkSpan(String url) {  
	          
	        this.url = url;  
	    }
	  
	    @Override  
	    public void onClick(View view) { 
	        Intent intent = new Intent(getActivity(), WebViewSite.class);
	    	intent.putExtra("webURL", url);
			intent.putExtra("webTitle", getString(R.string.event_weibo_str));
			
			startActivity(intent);
	        
	    	view.setBackgroundColor(Color.parseColor("#00000000"));
	    }  
	  
	      
	}
}
