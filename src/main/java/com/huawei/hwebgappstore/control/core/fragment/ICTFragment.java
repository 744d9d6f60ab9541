/*
 * Loads audio program data from a server and shows it as an auto-advancing banner carousel, a
 * paged recommended list and a hot list that can be swapped for another batch. Each onResume posts
 * a home request with flag 1, and a tap on the "more" view posts a change request with flag 2.
 * callBack routes the reply to a parser by flag. The parsers fill SparseArrays that the list
 * adapters also hold, then refresh the views. A Handler reposts nextBanner every three seconds;
 * touches on the banner, onStop and each new home reply clear or restart it. A loading overlay
 * covers the screen until the first good reply, and a no-network panel appears when data is
 * missing or the request fails.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTBannerAdapter;
import com.huawei.hwebgappstore.control.adapter.ICTProgramItemAdapter;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.control.core.support.SupportWebViewFragment;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.Constants;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.RippleEnterAnimation;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener interface is implemented by this one instance, which registers itself on its
 * views, adapters, the refresh layout and each detail screen it opens.
 */
public class ICTFragment extends BaseFragment implements
		MainActivity.OnFragmentBakeKeyLinersener, NetWorkCallBack,
		View.OnClickListener, ICTProgramItemAdapter.OnItemClickListener, ICTProgramDetailFragmentNew.OnBackListener, HomePagePullToRefreshLayout.OnRefreshListener, ICTBannerAdapter.OnItemClickListener {
	private Context context;

	private View rootView;

	private ViewPager banner;

	private LinearLayout navigationPoint;

	private CommonTopBar topBar;

	/**
	 * The banner timer and the delayed back navigation both post to this handler, so each
	 * removeCallbacksAndMessages(null) call below clears both kinds of pending work.
	 */
	private Handler handler = new Handler();

	private RecyclerView newProgramsRv;

	private RecyclerView hotProgramsRv;

	private RelativeLayout heartListenRl;

	private RelativeLayout classifyRl;

	private HttpsUtils httpsUtils;

	private TextView moreTv;

	/**
	 * Request flags passed to HttpsUtils and handed back to callBack and callError, which use them
	 * to choose how to handle the reply.
	 */
	private static final int HOME_PAGE_CODE = 1;

	private static final int HOME_PAGE_CHANGE_CODE = 2;

	/**
	 * Never changed in this class, so loadBanner's page check always passes.
	 */
	private int currentPage = 1;

	/**
	 * A value of -1 means no random program has been picked yet, so the first draw in
	 * listenToHeartProgram can land on any index.
	 */
	private int currentRandomIndex = -1;

    /**
     * Page number the server returns with each home or change reply; postTopList sends it as the
     * next change page.
     */
    private String recommendResultPage = "1";

    /**
     * Sent as recommandPage in home requests; postTopList overwrites it with recommendResultPage,
     * so later home requests carry the last change page.
     */
    private String recommendHomePage = "1";
	/**
	 * 切换banner时间
	 */
	private static final int DELAY_MILLIS = 3000;

	/**
	 * Moves the pager forward one item and reposts itself, so it keeps running until the handler
	 * is cleared. It never wraps the index itself; the dots map the growing position back with a
	 * modulo.
	 */
	private Runnable nextBanner = new Runnable() {
		@Override
		public void run() {
			int cur = banner.getCurrentItem();
			cur++;
			banner.setCurrentItem(cur);
			handler.postDelayed(this, DELAY_MILLIS);
		}
	};
	/**
	 * Replaced by the server's htmlUrl when a first-page home reply contains that key.
	 */
	private String htmlUrl = Constants.AUDIO_ICT_EBG_URL_ONLINE;

	/**
	 * The banner is rebuilt only while this is true; onBack sets it to false, so returning from a
	 * detail screen keeps the existing banner.
	 */
	private boolean isFirstIn = true;

	private static final int ENTER_ANIMATION_DURATION = 250;
	private FrameLayout not_network;

	/**
	 * 当前推荐页数
	 */
	private int currentRecommendPage = 1;
	/**
	 * Keyed by position. The recommended and top lists are the same instances given to the two
	 * adapters, so the parsers write straight into the adapters' data.
	 */
	private  SparseArray<ICTBean> bannerList = new SparseArray<ICTBean>(
			15);
	private SparseArray<ICTBean> randomList = new SparseArray<ICTBean>(
			15);
	private SparseArray<ICTBean> recommendList = new SparseArray<ICTBean>(
			15);
	private SparseArray<ICTBean> topList = new SparseArray<ICTBean>(
			15);
	private ICTProgramItemAdapter recommendAdapter;
	private ICTProgramItemAdapter hotAdapter;
	/**
	 * Holds the image views for the banner pages, keyed by page index; loadBanner clears and
	 * refills it on each build.
	 */
	private SparseArray<ImageView> bannerIv = new SparseArray<ImageView>(15);

	@Override
	public void initView() {
		topBar = (CommonTopBar) rootView.findViewById(R.id.ict_main_fragment_topbar);
		banner = (ViewPager) rootView.findViewById(R.id.ict_main_banner);
		navigationPoint = (LinearLayout) rootView
				.findViewById(R.id.ll_banner_point);
		heartListenRl = (RelativeLayout) rootView
				.findViewById(R.id.listen_follow_heart_rl);
		classifyRl = (RelativeLayout) rootView
				.findViewById(R.id.classify_programs_rl);
		moreTv = (TextView) rootView.findViewById(R.id.ict_hot_more);
		newProgramsRv = (RecyclerView) rootView
				.findViewById(R.id.new_programs_recyclerview);
		hotProgramsRv = (RecyclerView) rootView
				.findViewById(R.id.hot_programs_recyclerview);
		ictScrollView = (PullableScrollView) rootView.findViewById(R.id.ict_scrollView);
		// Pull-down refresh is off and pull-up load-more is on, so dragging past the bottom
		// reaches onLoadMore.
		ictScrollView.setRefreshEnable(false);
		ictScrollView.setLoadmoreEnable(true);

		ictScrollViewLayout = (HomePagePullToRefreshLayout) rootView.findViewById(R.id.ict_scrollview_layout);
		//固定展示数据量
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(context, 1);
        myGridLayoutManager.setEvent(false);
        myGridLayoutManager.setScrollEnable(false);
        newProgramsRv.setLayoutManager(myGridLayoutManager);
		//横线
        newProgramsRv.addItemDecoration(new DividerItemDecoration(context,
				DividerItemDecoration.VERTICAL));
		MyGridLayoutManager myGridLayoutManager1 = new MyGridLayoutManager(context, 1);
		myGridLayoutManager1.setEvent(false);
		myGridLayoutManager1.setScrollEnable(false);
		hotProgramsRv.setLayoutManager(myGridLayoutManager1);

		hotProgramsRv.addItemDecoration(new DividerItemDecoration(context,
				DividerItemDecoration.VERTICAL));
		// The panel shown when data is missing or offline; tapping it retries the home request
		// through onClick.
		not_network=(FrameLayout) rootView.findViewById(R.id.not_network);
		mLoadingLayout = (MyLoadingView) rootView
				.findViewById(R.id.setting_my_score_fragment_loading_layout);
		loadingBg = rootView.findViewById(R.id.loading_bg);
	}

	@Override
	public void initData() {
		//显示loading
		setLoadingViewState(true);
		setCommonTopBar("ICT有话说");
        // Both adapters are created here before any request returns, so the parsers' later
        // notifyDataSetChanged calls always have an adapter to reach.
        recommendAdapter = new ICTProgramItemAdapter(context, recommendList, this, 1);
        newProgramsRv.setAdapter(recommendAdapter);
        hotAdapter = new ICTProgramItemAdapter(context, topList, this, 2);
        hotProgramsRv.setAdapter(hotAdapter);
		UserTrackManager.getInstance(application).saveUserAction(1, "", 57, 0,
				"", "", "", "", 1, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including when the user comes back from a detail screen, and
		// reuses the current recommend page number.
		initHomePageData();
	}


	private void setCommonTopBar(String name) {
		topBar = (CommonTopBar) rootView.findViewById(R.id.ict_main_fragment_topbar);
		topBar.setVisibility(View.VISIBLE);
		topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
		topBar.setLeftBackText(R.string.common_back_text);
		// The back-text id supplied by the activity replaces the default back text set just before
		// it.
		int backTitleId = ((MainActivity) getActivity()).getBackTextId();
		topBar.setLeftBackText(backTitleId);
		topBar.setCenterTextView(name);
		topBar.setleftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getManager().back();
			}
		});
	}

	/**
	 * 初始化监听
	 */
	@Override
	public void initListener() {
		banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Enables only the dot at position modulo the banner count. With 4 banners,
				// position 6 lights dot 2. With 2 or 3 banners the doubled pages fold back onto
				// the same dots.
				if (null != navigationPoint) {
					int count = navigationPoint.getChildCount();
					for (int j = 0; j < count; j++) {
						if (null != bannerList && 0 != bannerList.size()) {
							if (j == (position % bannerList.size())) {
								navigationPoint.getChildAt(j).setEnabled(true);
							} else {
								navigationPoint.getChildAt(j).setEnabled(false);
							}
						} else {
							navigationPoint.getChildAt(j).setEnabled(false);
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		banner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing the banner stops auto-advance. Lifting or cancelling restarts a full
				// three-second wait. Returning false lets the ViewPager still handle the swipe.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (null != handler) {
						handler.removeCallbacksAndMessages(null);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (null != handler) {
						handler.removeCallbacksAndMessages(null);
						handler.postDelayed(nextBanner, DELAY_MILLIS);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch stops the content under the loading overlay from reacting
				// while it is shown.
				return true;
			}
		});
		heartListenRl.setOnClickListener(this);
		classifyRl.setOnClickListener(this);
		not_network.setOnClickListener(this);


		ictScrollViewLayout.setOnRefreshListener(this);

		moreTv.setOnClickListener(this);
	}

	@Override
	public void onAttach(SCTFragmentActivity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	private void loadBanner() {
		// An empty list gets a blank placeholder bean put into bannerList itself, so the pager has
		// one page and initBannerPoint sees one entry with an empty image URL. Lists of 2 or 3 are
		// doubled into views, so size 3 yields views 0 to 5 built from beans 0,1,2,0,1,2. Any
		// other size gets one view per bean.
		if (1 == currentPage) {
			if (null != bannerList) {
				bannerIv.clear();
				int size = bannerList.size();
				if (0 == size) {
					size = 1;
					ICTBean b = new ICTBean();
					b.setTitleICT("");
					b.setImageUrl("");
					b.setWebUrl("");
					bannerList.put(0, b);
				}
				if (2 == size) {
					for (int i = 0; i < size * 2; i++) {
						ICTBean b = bannerList.get(i % 2);
						addBannerItem(i, b);
					}
				} else if (3 == size) {
					for (int i = 0; i < size * 2; i++) {
						ICTBean b = bannerList.get(i % 3);
						addBannerItem(i, b);
					}
				} else {
					for (int i = 0; i < size; i++) {
						ICTBean b = bannerList.get(i);
						addBannerItem(i, b);
					}
				}
				ICTBannerAdapter adapter = new ICTBannerAdapter(context,
						bannerIv,1);
				adapter.setItemClickListener(this);
				banner.setAdapter(adapter);
				initBannerPoint();
			}
		}
	}

	@Override
	public void onItemClick(String url) {
		// A banner tap with a non-empty URL opens a web view screen given that URL under the "url"
		// key; an empty URL is only logged.
		if (!StringUtils.isEmpty(url)) {
			SupportWebViewFragment fragment = new SupportWebViewFragment(context);
			Bundle bundle = new Bundle();
			bundle.putString("url",url);
			fragment.setArguments(bundle);
			((MainActivity) context).replaceFragment(fragment, "SupportWebViewFragmentFromICT");
		}else{
			Log.e("url is empty");
		}
	}
	/**
	 * 控制banner开始切换
	 */
	private void startAutoBanner() {
		// Clearing first keeps repeated calls, which happen on every home reply, from stacking
		// several timers that would speed up the carousel.
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(nextBanner, DELAY_MILLIS);
		}
	}

	/**
	 * 停止banner切换
	 */
	private void stopAutoBanner() {
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 添加轮播点
	 */
	private void initBannerPoint() {
		// A single banner with an empty image URL, which is the placeholder case, hides the dot
		// row entirely.
		if (1 == bannerList.size()) {
			if (StringUtils.isEmpty(bannerList.get(0).getImageUrl())) {
				navigationPoint.setVisibility(View.GONE);
				return;
			}
		}
		// Each dot is 10 by 10 pixels with a 10-pixel left margin, and only the first starts
		// enabled to match page 0.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
		lp.leftMargin = 10;
		navigationPoint.removeAllViews();
		for (int i = 0; i < bannerList.size(); i++) {
			View pointView = new View(context);
			pointView.setBackgroundResource(R.drawable.point_background);
			pointView.setLayoutParams(lp);
			if (0 == i) {
				pointView.setEnabled(true);
			} else {
				pointView.setEnabled(false);
			}
			navigationPoint.addView(pointView);
		}
		navigationPoint.setVisibility(View.VISIBLE);
	}

	/**
	 * 添加ImageView
	 *
	 * @param index
	 *            下标
	 */
	private void addBannerItem(int index, ICTBean b) {
		// The bean rides in the view's tag under R.id.data; no image is loaded here.
		ImageView iv = new ImageView(context);
		iv.setTag(R.id.data, b);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerIv.put(index, iv);
	}

	/**
	 * 初始化首页接口数据
	 */
	private void initHomePageData() {
		// When offline nothing is sent and nothing is shown; the start, restart and click paths
		// show the no-network panel themselves.
		if (NetworkUtils.isConnectivityAvailable(context)) {
			Map<String, String> params = new HashMap<>(
					15);
			JSONObject object = new JSONObject();
			try {
				object.put("typeId", "12");
				object.put("recommandPage", recommendHomePage);
				object.put("currentPage", currentRecommendPage);
				// Ten items per page, which matches the (page - 1) * 10 keying in
				// parseRecommendList.
				object.put("pageIndex", 10);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			params.put("requestParamaters", object.toString());
			httpsUtils = new HttpsUtils("audioVoice/findAudioHomeDatas", ICTFragment.this,
					context, 1, false);
			httpsUtils.post(params);
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		rootView = layoutInflater.inflate(R.layout.ict_main_fragment, null);
		return rootView;
	}

	@Override
	public void onFragmentBakeKeyLinersener() {
		// The back-key press waits 850 ms before going back. The onStop clearing of the handler
		// also removes this pending call.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getManager().back();
			}
		}, 850);
	}

	@Override
	public void callBack(JSONObject data, int flag) {
		switch (flag) {
		case HOME_PAGE_CODE:
			Log.e4chw("MOTO", "ICTFragment HOME_PAGE_CODE data : " + data.toString());
			// The load-more spinner is finished after every home reply, whether or not the data is
			// usable.
			parseHomePageDate(data);
			ictScrollViewLayout.loadmoreFinish();
			//如果数据格式是空，则显示无网络界面
            if (bannerList.size() > 0
                    && recommendList.size() > 0 && topList.size() > 0
                    && randomList.size() > 0) {
                not_network.setVisibility(View.GONE);
				setLoadingViewState(false);
            } else {
                showNoNetwork();
            }
			break;
        case HOME_PAGE_CHANGE_CODE:
            Log.e4chw("MOTO", "ICTFragment HOME_PAGE_CHANGE_CODE data : " + data.toString());
            parseMoreChangeData(data);
            break;
		default:
			break;
		}
	}

	/**
	 * 解析换一换数据
	 *
	 * @param data
	 *            返回的json
	 */
	private void parseMoreChangeData(JSONObject data) {
		// Nothing changes unless resultCode is "200" and resultMsg is "success". Top entries are
		// replaced by index, so keys beyond the new array's length keep their old beans.
		if ("200".equals(data.optString("resultCode"))
				&& "success".equals(data.optString("resultMsg"))) {
			//换一换
            if (data.has("topList")) {
				parseTopList(data.optJSONArray("topList"));
            }
			if (data.has("recommendResultPage")) {
				recommendResultPage = data.optString("recommendResultPage");
			}
		}
	}


	/**
	 * 解析首页数据
	 *
	 * @param data
	 *            返回的json
	 */
	private void parseHomePageDate(JSONObject data) {
		try {
			// The recommended list is parsed on every page. Random, banner and top data, the
			// result page and htmlUrl are read only when on the first page, so load-more replies
			// just append recommendations.
			if ("200".equals(data.optString("resultCode"))
					&& "success".equals(data.optString("resultMsg"))) {
				if (data.has("recommendlist")) {
					JSONArray recommendList = data.getJSONArray("recommendlist");
					parseRecommendList(recommendList);
				}
				if (currentRecommendPage <= 1) {
					if (data.has("randomList")) {
						JSONArray randomList = data.getJSONArray("randomList");
						parseRandomList(randomList);
					}
					if (data.has("bannerList")) {
						JSONArray bannerList = data.getJSONArray("bannerList");
						parseBannerList(bannerList);
					}
					if (data.has("topList")) {
						JSONArray topList = data.optJSONArray("topList");
						parseTopList(topList);
					}
					if (data.has("recommendResultPage")) {
						recommendResultPage = data.optString("recommendResultPage");
					}
					if (data.has("htmlUrl")) {
						htmlUrl = data.getString("htmlUrl");
					}
				}
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		// Runs even when the result code fails or JSON parsing throws, redrawing whatever the
		// lists already hold.
		refreshHomeView();
	}

	/**
	 * 刷新控件
	 */
	private void refreshHomeView() {
		// The banner is built only before the first return from a detail screen; the recommended
		// list is rebound and the timer restarted every time.
		if (isFirstIn) {
			loadBanner();
		}
		loadRecommend();
		startAutoBanner();
	}

	private void loadRecommend() {
		if (recommendList != null) {
            // Calling setData with the same SparseArray the adapter was built with, then
            // notifying, redraws the appended items.
            recommendAdapter.setData(recommendList);
            recommendAdapter.notifyDataSetChanged();
		}
	}

	private void loadTopList() {
		if (topList != null) {
            hotAdapter.setData(topList);
            hotAdapter.notifyDataSetChanged();

		}
	}

	private void parseTopList(JSONArray topList) {
		// Null entries are skipped but their index is not reused, so a gap is left at that key.
		// isNew is always false for hot items. Refreshing the hot list here serves both the home
		// path and the change path.
		for (int i = 0; i < topList.length(); i++) {
			JSONObject jsonObject = topList.optJSONObject(i);
			if (jsonObject != null) {
				ICTBean subListBean = new ICTBean();
				subListBean.setTitleICT(jsonObject.optString("title"));
				subListBean.setDesc(jsonObject.optString("desc"));
				subListBean
						.setPublishDate(jsonObject.optString("publishDate"));
				subListBean.setDocName(jsonObject.optString("docName"));
				subListBean.setImageUrl(jsonObject.optString("imageUrl"));
				subListBean.setWebUrl(jsonObject.optString("webUrl"));
				subListBean.setPlayCounts(jsonObject.optString("playCounts"));
				subListBean.setAuthor(jsonObject.optString("author"));
				subListBean.setIsNew(false);
				if (this.topList != null) {
					this.topList.put(i, subListBean);
				}
			}
        }
        loadTopList();
    }

	private void parseRecommendList(JSONArray recommendlist) {
		for (int i = 0; i < recommendlist.length(); i++) {
			JSONObject jsonObject = recommendlist.optJSONObject(i);
			ICTBean subListBean = new ICTBean();
			subListBean.setTitleICT(jsonObject.optString("title"));
			subListBean.setDesc(jsonObject.optString("desc"));
			subListBean.setPublishDate(jsonObject.optString("publishDate"));
			subListBean.setDocName(jsonObject.optString("docName"));
			subListBean.setImageUrl(jsonObject.optString("imageUrl"));
			subListBean.setWebUrl(jsonObject.optString("webUrl"));
            subListBean.setPlayCounts(jsonObject.optString("playCounts"));
            subListBean.setAuthor(jsonObject.optString("author"));
            subListBean.setIsNew(jsonObject.optBoolean("newFlag"));
			if (recommendList != null) {
				// The key is offset by page, so page 3 item 4 lands at 24. SparseArray.append is
				// quick for ascending keys and falls back to put otherwise.
				recommendList.append((currentRecommendPage - 1) * 10 + i,
						subListBean);
			}
		}
	}

	private void parseRandomList(JSONArray randomList) {
		for (int i = 0; i < randomList.length(); i++) {
			JSONObject jsonObject = randomList.optJSONObject(i);
			ICTBean bean = new ICTBean();
			bean.setDocName(jsonObject.optString("docName"));
			bean.setWebUrl(jsonObject.optString("webUrl"));
			bean.setImageUrl(jsonObject.optString("imageUrl"));
			bean.setTitleICT(jsonObject.optString("title"));
			bean.setPublishDate(jsonObject.optString("publishDate"));
			bean.setDesc(jsonObject.optString("desc"));
			if (this.randomList != null) {
				// Entries are keyed by array index, so a later first-page reply overwrites them in
				// place.
				this.randomList.put(i, bean);
			}
		}
	}

	private void parseBannerList(JSONArray bannerList) {
		for (int i = 0; i < bannerList.length(); i++) {
			JSONObject jsonObject = bannerList.optJSONObject(i);
			ICTBean bean = new ICTBean();
			// Banner beans carry only a title, an image URL and a web URL.
			bean.setTitleICT(jsonObject.optString("title"));
			bean.setImageUrl(jsonObject.optString("imageUrl"));
			bean.setWebUrl(jsonObject.optString("webUrl"));
			if (randomList != null) {
				this.bannerList.put(i, bean);
			}
		}
	}

	@Override
	public void callError(Throwable error, int flag) {
		// Only a failed home request hides the loading overlay and shows the no-network panel; a
		// failed change request is just logged.
		if (1 == flag) {
			setLoadingViewState(false);
			showNoNetwork();
		}
		Log.e(error.getMessage());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Three of the lists are dropped here; the null checks in the parse and load methods
		// depend on that.
		if (null != bannerList) {
			bannerList = null;
		}
		if (null != randomList) {
			randomList = null;
		}
		if (null != recommendList) {
			recommendList = null;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// The timer is not restarted in onStart. It comes back with the next home reply, which the
		// resume request triggers.
		stopAutoBanner();

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Going offline while away shows the no-network panel right away instead of waiting for a
		// request that initHomePageData would skip.
		if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
			setLoadingViewState(false);
			showNoNetwork();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
			setLoadingViewState(false);
			showNoNetwork();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listen_follow_heart_rl:
			openRandomProgram();
			break;
		case R.id.classify_programs_rl:
			openProgramListFragment();
			break;
			case R.id.ict_hot_more:
				// The change request needs a connection; offline, the user only gets a toast.
				if (NetworkUtils.isConnectivityAvailable(getActivity())) {
					postTopList();
				} else {
					ToastUtils.show(context, getResources().getString(R.string.setting_network_bad), true);
				}

				break;
		case R.id.not_network:
			// Offline taps leave the panel visible. Online taps hide it and resend the home
			// request with the current page counters.
			if (NetworkUtils.isConnectivityAvailable(getActivity())) {
				not_network.setVisibility(View.GONE);
				initHomePageData();
			}
			break;
		default:
			break;
		}
	}

    private void postTopList() {
		if (NetworkUtils.isConnectivityAvailable(context)) {
			Map<String, String> params = new HashMap<String, String>(
					15);
			JSONObject object = new JSONObject();
			// Copied before the request is built, so this change page and later home requests ask
			// for the same recommend page.
			recommendHomePage = recommendResultPage;
			try {
				object.put("typeId", "12");
				object.put("currentPage", recommendResultPage);
				object.put("language", 0);
				object.put("appType", 0);
				// The flag-2 HttpsUtils sends its reply to callBack's change branch.
				object.put("interfaceVersion", SCTApplication.appVersion);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			params.put("requestParamaters", object.toString());
			httpsUtils = new HttpsUtils("audioVoice/recommendedAudioVoice", ICTFragment.this,
					context, 2, false);
			httpsUtils.post(params);
		}
    }
    private void openProgramListFragment() {
		((MainActivity) context).replaceFragment(
				new ICTProgramListFragment(getActivity()),
				"ICTProgramListFragment");
	}

	private void openRandomProgram() {
		if (!NetworkUtils.isConnectivityAvailable(context)) {
			ToastUtils.show(getActivity(), R.string.setting_network_bad);
			return;
		}
		// With an empty list nothing opens. Otherwise a new random index is drawn first, and the
		// whole random list is passed as the detail screen's play list.
		if (randomList.size() > 0) {
			listenToHeartProgram();
			ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(
					context, randomList.get(currentRandomIndex),
					currentRandomIndex, false);
			ictProgramDetailFragment.setPlayList(randomList);
			ictProgramDetailFragment.setOnBackListener(this);
			((MainActivity) context).replaceFragment(
					ictProgramDetailFragment, "ICTProgramDetailFragment");
		}
	}

	private void listenToHeartProgram() {
		// Draws an index in [0, size). If it equals the previous pick, it draws again recursively,
		// unless there is one item or none. With size 5 and previous 2, drawing 2 again retries.
		int index = (int) (randomList.size() * Math.random() + 0);
		// 只有一条时无法换成不同的节目
		if (index != currentRandomIndex || randomList.size() <= 1) {
			currentRandomIndex = index;
		} else {
			listenToHeartProgram();
		}
	}

	@Override
	public void openDetail(int position, int type, View view) {
		if (NetworkUtils.isConnectivityAvailable(context)) {
			Rect rect = new Rect();
			// Type 1 opens from the recommended list and any other type opens from the hot list.
			// In both cases the whole list becomes the play list and this fragment becomes the
			// back listener.
			if ( 1 == type   ) {
				if (recommendList != null) {
					ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(
							context, recommendList.get(position), position, false);
					ictProgramDetailFragment.setPlayList(recommendList);
					ictProgramDetailFragment.setOnBackListener(this);
					// The ripple animation is given the tapped view and the rect; the same rect is
					// then handed to the detail screen.
					RippleEnterAnimation
							.create(view,
									2,
									rect).setDuration(ENTER_ANIMATION_DURATION)
							.start();
					ictProgramDetailFragment.setRect(rect);
					((MainActivity) context).replaceFragment(
							ictProgramDetailFragment, "ICTProgramDetailFragment");
				}
			} else {
                if (topList != null) {
                    ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(
                            context, topList.get(position), position, false);
                    ictProgramDetailFragment.setPlayList(topList);
                    ictProgramDetailFragment.setOnBackListener(this);
                    RippleEnterAnimation
                            .create(view,
                                    2,
                                    rect).setDuration(ENTER_ANIMATION_DURATION)
                            .start();
                    ictProgramDetailFragment.setRect(rect);
                    ((MainActivity) context).replaceFragment(
                            ictProgramDetailFragment, "ICTProgramDetailFragment");
                }
			}
		} else {
			ToastUtils.show(getActivity(), R.string.setting_network_bad);
		}
	}

	@Override
	public void onBack() {
		// Set when a detail screen reports back, so the following resume request does not rebuild
		// the banner.
		isFirstIn = false;
	}

	@Override
	public void changeCollectState(boolean isCollect) {

	}

	private void showNoNetwork() {
		not_network.setVisibility(View.VISIBLE);
		// Language 0 and 1 pick different backgrounds; any other value leaves the panel's current
		// background.
		if (SCTApplication.appLanguage == 0) {
			not_network.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.default_no_network_pressed));
		} else if (SCTApplication.appLanguage == 1) {
			not_network.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.default_no_network_en_pressed));

		}
	}
	
	private View loadingBg;
	private MyLoadingView mLoadingLayout;

	private HomePagePullToRefreshLayout ictScrollViewLayout;

	private PullableScrollView ictScrollView;

	private void setLoadingViewState(boolean isStart) {
		// Showing the overlay and its background also starts the shimmer, and hiding them stops
		// it, so the animation never runs while the overlay is gone.
		if (true == isStart) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			loadingBg.setVisibility(View.VISIBLE);
			mLoadingLayout.getShimmerFrameLayout().startShimmerAnimation();
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			loadingBg.setVisibility(View.GONE);
			mLoadingLayout.getShimmerFrameLayout().stopShimmerAnimation();
		}
	}

	@Override
	public void onRefresh(HomePagePullToRefreshLayout homePagePullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(HomePagePullToRefreshLayout homePagePullToRefreshLayout) {
		Log.e4chw("BBB", " onLoadMore");

		// Offline, the spinner is finished at once. Online, the page counter moves forward first
		// so initHomePageData asks for the next ten items, and callBack finishes the spinner when
		// the reply arrives.
		if (!NetworkUtils.isConnectivityAvailable(context)) {
			ictScrollViewLayout.loadmoreFinish();
			ToastUtils.show(context, R.string.setting_network_bad, true);
		} else {
			currentRecommendPage++;
			initHomePageData();
		}
	}

	@Override
	public void onScroll(int scrollY) {

	}
}
