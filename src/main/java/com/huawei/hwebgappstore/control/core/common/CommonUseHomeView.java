/*
 * Builds and runs the home screen. It fills the module grid, the top media area (looping video,
 * gif, still image or banner pager), the ELive ticker, a recommended list and a paged hot-news
 * list. Data arrives three ways: local queries queued on DaoExecuter come back through
 * onExecuterCallBack, network HomeRequests come back through PresenterLauncher callbacks, and
 * EventBus subscribers react to download, update and playback events. Call createView before
 * loadData, because initAdapters attaches adapters to views that bindViews looks up; after that,
 * resumeView, pauseView, pauseAll and release follow the host fragment's lifecycle. Two Handlers
 * share the page state: scrollHandler runs the delayed loads, polls for scroll stop and scrolls
 * back to the top, and muteHandler decides three seconds later whether the mute button stays
 * shown.
 */
package com.huawei.hwebgappstore.control.core.common;

import com.huawei.hwebgappstore.common.callback.LoginCallback2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DividerItemDecoration;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.fragment.adapter.CommonUseAdapter;
import com.huawei.hwebgappstore.control.core.fragment.adapter.HomeBannerViewPagerAdapter;
import com.huawei.hwebgappstore.control.core.fragment.adapter.HomePageHotNews0Holder;
import com.huawei.hwebgappstore.control.core.fragment.adapter.HomePageHotNewsAdapter;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.ict.adapter.NewICTRecyclerAdapter;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.HomePullableScrollView;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.OnScrollChangedListener;
import com.huawei.hwebgappstore.control.core.search.SearchRecordFragment;
import com.huawei.hwebgappstore.control.core.zxing.CaptureFragment;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.DownloadVideoEvent;
import com.huawei.hwebgappstore.model.HomeDataInfoCore;
import com.huawei.hwebgappstore.model.JsonPayload;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.UpdateUIEvent;
import com.huawei.hwebgappstore.model.VolumeChangeEvent;
import com.huawei.hwebgappstore.model.core.common.CommonModleDbHelper;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.common.HomeRequest;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.CollectionUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CustomVideoView;
import com.huawei.hwebgappstore.view.my.MyGridView;
import com.huawei.hwebgappstore.view.my.MyVideoPlayer;
import com.huawei.hwebgappstore.view.recyclerview.HeightMaxRecyclerView;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.viewpage.BannerIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页view
 */
public class CommonUseHomeView implements HomePageHotNewsAdapter.OnItemClickListener, CommonUseAdapter.OnItemClickListener,
                                      DaoExecuter.DaoExecuterCallBack, MyVideoPlayer.VideoStateListener,
                                      MyVideoPlayer.StartBtnClickListener,
                                      HomePagePullToRefreshLayout.RefreshListener {

	private HomePullableScrollView homeScrollView;                      //可滚动的视图
	private HomePagePullToRefreshLayout refreshLayout;
	private View rootView;

	private List<CommonUseModle> commonUseModels;                     //常用模块列表Model
	private MyGridView subscriberGrid;                               //常用模块列表控件
	private CommonUseAdapter commonUseAdapter;                       //常用模块列表适配器

	private RelativeLayout screenOneLayout; 								  //第一屏
	private RelativeLayout topBgLayout; 							   		  //顶部图片背景

	private RelativeLayout topControlLayout;                          //右下角按钮布局面板

	private ImageView topImage; 							   				  //产品展示单张图层

	private RelativeLayout topBannerLayout; 							   	  //多个banner面板布局
	private CustomVideoView topVideoView; 							   		  //视频布局的SurfaceView
	private ImageView topGifView; 						   	  //gif图层
	private ImageView muteButton;                                     //静音切换按钮

	private View topClickView;                                        //视频控制浮层布局
	private TextView topSummaryText;
	private TextView topTitleText;
	private TextView topAttrText;

	private TextView topBtnText; 							   				  //点击进入详情按钮

	private RecyclerView productRecyclerView; 						    	  //推荐的数据
	private ViewPager bannerViewPager; 			        			          //轮播图控件
	private BannerIndicator bannerIndicator; 					          //轮播下方原点指示器，和轮播一起使用
	private HomeBannerViewPagerAdapter bannerAdapter; 			      //轮播图适配器
	private RelativeLayout eliveLayout;                               //elive布局
	private ViewFlipper eliveFlipper;                                 //elive轮询切换
	private TextView eliveText;                                     //ELive按钮
	private TextView eliveMoreText;                                 //ELive更多
	private TextView hotNewsMoreText;                                 //推荐更多按钮
	private NewICTRecyclerAdapter ictAdapter;    					  //ICT列表适配器
	private List<DataInfo> ictDataList;                               //ICT列表数据

	private List<HomePageHotNewsBean> hotNewsBeans;                 //推荐列表数据
	private HomePageHotNewsAdapter hotNewsAdapter; //推荐列表适配器
	private List<HomePageHotNewsBean> hotNewsList; //热门资讯数据
	/**
	 * Holds hot-news pages after the first. They are appended to hotNewsList only when
	 * checkHotNewsLoadMore sees the user near the end of the list, so the list does not grow while
	 * it is being read.
	 */
	private List<HomePageHotNewsBean> pendingHotNews; //延迟刷新的新闻数据
	private LinearLayoutManager hotNewsLayoutManager;
	private RelativeLayout hotNewsLayout;                             //热门资讯布局
	private HomePageHotNewsAdapter hotNewsListAdapter;  //热门资讯列表适配器
	private HeightMaxRecyclerView hotNewsRecyclerView; //热门资讯列表控件

	/**
	 * Both arrays come from the adapters' getPlayedPositions; their values are adapter positions
	 * of video items. They are refreshed only in playVisibleVideo, so they can be null until the
	 * first auto-play pass.
	 */
	private SparseIntArray hotNewsPlayedPositions; //热门资讯列表视频位置
	private SparseIntArray productPlayedPositions; //推荐列表视频位置

	/**
	 * Each typeNPosition holds the adapter position of the video now playing in the list of that
	 * type. resetVideoPositions sets all of them to -1 except the one for the playing type. Type 1
	 * is productRecyclerView and type 4 is hotNewsRecyclerView.
	 */
	private int type2Position;//当前界面中类型为2的视频的位置
	private int type1Position;//当前界面中类型为1的视频的位置
	private int type3Position;//当前界面中类型为3的视频的位置

	/**
	 * Only one list video player is tracked at a time. Each new play pauses the previous one
	 * through stopVideo before replacing this reference.
	 */
	private MyVideoPlayer currentVideoPlayer; //当前播放的视频对象

	private View eventBottomLine; //热门资讯上方的分割线

	private int type4Position;//当前界面中类型为4的视频的位置

	private StatisticsManager statisticsManager; //统计上报
	private PresenterLauncher dataLoader;
	private CommonUseFragment commonUseFragment;

	private DataInfoDao dataInfoDao; //数据库操作类
	private DaoExecuter daoExecuter;//数据库操作调度类
	private HomeDataInfoCore homeDataInfoCore; //首页数据管理类
	private MessageDao messageDao; //消息数据库
	private LocalBroadcastManager localBroadcastManager; //本地广播管理
	private PushMessageReceiver2 pushReceiver; //接收推送消息广播

	private CommonModleDbHelper commonModelDbHelper;
	private CommonUseDataLoader commonUseDataLoader;

	private LinearLayout logoLayout; //当前面板logo
	private View allButtonLayout; //顶部全部按钮布局
	private View searchButtonLayout;                   //查询按钮浮层
	private ImageView searchButton;                                  //查询按钮
	private ImageView logoImage;                       //logo按钮
	private ImageView menuImage;               //menu按钮
	private ObjectAnimator fadeInImageAnimator; //视频渐隐动画器
	private ObjectAnimator fadeOutVideoAnimator; //图片渐显动画器
	private ObjectAnimator fadeOutImageAnimator; //图片隐藏动画器
	private String userAccount;             //用户的账号

	private Context context;
	private RelativeLayout titleBarLayout; //标题栏布局
	private FrameLayout parentLayout;
	/**
	 * Set by pauseAll and cleared by resumeView.
	 */
	private boolean paused = false;        //该页面是否已暂停
	private DataInfo topInfo;                                       //顶部视频Model
	private boolean recyclerScrolling = false;                //热门资讯列表是否在滚动
	private int languageCode = 0;                       //语言类型
	private int pageType = 1;                                    	     //页面类型
	/**
	 * Becomes true once a version check returns a map. After that, a failed check no longer falls
	 * back to re-querying local data.
	 */
	private boolean versionResponded;                        //是否接受到检查版本的返回
	private boolean firstResume = true;                     //是否首次进入页面
	/**
	 * The page number sent with the next hot-news request. loadNextPage moves it forward and
	 * reloadHomeData resets it to 1.
	 */
	private int currentPage = 1;                   //热门资讯当前页码
	private boolean userClicked = false;           //是否由用户点击触发
	private boolean videoStopped = false; //顶部视频是否已停止播放
	/**
	 * Keeps cacheTopImage from starting a second download of the top image. resumeView clears it.
	 */
	private boolean downloading = false;                     //顶部配图是否正在下载
	private RequestOptions requestOptions = new RequestOptions();    //图片加载参数

	/**
	 * The scrollY seen at the previous scroll-stop check. Two equal readings in a row mean
	 * scrolling has stopped.
	 */
	private int lastScrollY = 0;                        //最后滑动的记录距离
	private float touchDownY = 0; //{@link MotionEvent#ACTION_DOWN}时的Y值
	/**
	 * The two what codes only need to differ from each other: scrollHandler uses them to tell the
	 * scroll-stop check from the scroll-to-top loop.
	 */
	private int scrollCheckWhat = -9983761; //message主键
	private int scrollResetWhat = 74502; //message主键

	/**
	 * scrollY at the last ACTION_MOVE, compared with the current value to find the drag direction.
	 */
	private float lastScrollOffset = 0; //最后滑动偏移量
	private boolean hotNewsLoading = false;   //是否正在加载热门新闻
	private boolean needReloadHome = false; //进入时是否需要刷新首页

	/**
	 * Set by onFullScreenChanged and read by resumeVideo to decide whether to restart the list
	 * player.
	 */
	private boolean videoPlaying = false; //是否播放视频，在退出时是否恢复视频播放

	private Rect visibleRect = new Rect();//判断分割线是否可见
	/**
	 * The ELive items the flipper shows now. isSameAsCached compares new data against it so the
	 * flipper is rebuilt only when the items change.
	 */
	private List<DataInfo> cachedDataList = new ArrayList<DataInfo>(15);
	/**
	 * pauseAll sets this to whether a list video was playing, and resumeView restarts auto-play
	 * only when it is true. It starts true, so the first resume also tries auto-play.
	 */
	private boolean resumeVideoOnShow = true; //暂停时列表视频是否在播放

	/**
	 * True while a fetched page waits in pendingHotNews. The scroll listener then checks for
	 * load-more as soon as the list reaches its bottom.
	 */
	private boolean pendingAppend = false;
	/**
	 * Index in hotNewsList of the last clicked item, which updateCommentCounts later refreshes; -1
	 * means nothing has been clicked.
	 */
	private int clickedIndex = -1;

	/**
	 * One Bundle reused by openRecommend, which clears it before each use.
	 */
	private Bundle fragmentArgs = new Bundle();


	/**
	 * Only creates the data helpers and registers the push receiver for the local broadcast
	 * action; release unregisters it. No view exists yet, so createView and then loadData must
	 * follow before any other method touches views.
	 */
	public CommonUseHomeView(final Context context, CommonUseFragment commonUseFragment,
	                         int[] productImageWh, int fragmentType) {
		this.context = context;
		pageType = fragmentType;
		this.commonUseFragment = commonUseFragment;
		statisticsManager = StatisticsManager
                                .getInstance(this.context.getApplicationContext());
		dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(this.context));
		daoExecuter = DaoExecuter.getNewInstance();
		homeDataInfoCore = new HomeDataInfoCore(this.context);
		messageDao = new MessageDao(DatabaseManager.getInstance(this.context));
		localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
		pushReceiver = new PushMessageReceiver2(this.context);
		IntentFilter filter = new IntentFilter("com.huawei.hwebgappstore.SAVE_JPUSH_MESSAGE");
		localBroadcastManager.registerReceiver(pushReceiver, filter);
		commonModelDbHelper = new CommonModleDbHelper(this.context);
		commonUseDataLoader = new CommonUseDataLoader(this.context);
	}

	/**
	 * 检查是否需要加载更多热门资讯
	 */
	private void checkHotNewsLoadMore() {
		// Uses completely visible positions, so a row that is partly on screen does not count as
		// reached.
		int firstVisibleItem = ((LinearLayoutManager) hotNewsRecyclerView.getLayoutManager()).
				findFirstCompletelyVisibleItemPosition();
		int lastVisibleItem = ((LinearLayoutManager) hotNewsRecyclerView.getLayoutManager()).
				findLastCompletelyVisibleItemPosition();
		// A list of exactly ten items is one full first page. Its layout height is saved then, and
		// from then on it is applied as the minimum height so the list keeps its size while more
		// pages are added.
		if (hotNewsList.size() == 10) {
			listHeight = hotNewsRecyclerView.getLayoutManager().getHeight();
		}
		if (hotNewsList.size() >= 10) {
			hotNewsRecyclerView.setMinHeight(listHeight);
		}
		// Triggers when the item eight from the end lies strictly between the first and last fully
		// visible rows, or when the last row is fully visible. Example with 20 items: the
		// threshold index is 12, so first 10 and last 14 triggers, while first 2 and last 9 does
		// not.
		if ((firstVisibleItem< hotNewsList.size() - 8 && lastVisibleItem > hotNewsList.size() - 8)
				|| lastVisibleItem == hotNewsList.size() - 1) {
			// A page fetched earlier is shown first, and only then is the next page requested, so
			// one page always stays buffered ahead of the user.
			if (pendingHotNews.size() > 0) {
				pendingAppend = false;
				hotNewsList.addAll(pendingHotNews);
				pendingHotNews.clear();
				hotNewsListAdapter.notifyDataSetChanged();
			}

			// loadNextPage does nothing while a request is in flight, so calling this method
			// repeatedly during scrolling does not send duplicate requests.
			if (NetworkUtils2.isNetworkConnected(context.getApplicationContext())) {
				LogUtil2.logError("---------------------------2");
				loadNextPage();
			}
		}
	}


	/**
	 * 释放资源
	 */
	public void release() {
		// The receiver is set to null after unregistering, so a second release skips it. Removing
		// all scrollHandler messages also cancels delayed load runnables and any scroll polling
		// still queued.
		if (null != homeDataInfoCore) {
			homeDataInfoCore.destory();
		}
		if (null != pushReceiver) {
			localBroadcastManager.unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}

		EventBus.getDefault().unregister(this);//取消注册EventBus事件
		scrollHandler.removeCallbacksAndMessages(null);
		// Resetting these two flags makes the next resumeView behave like the first one:
		// restoreLoadState skips its reload, and a failed version check again falls back to local
		// data.
		versionResponded = false; //重置版本检查状态
		firstResume = true;
	}

	/**
	 * 暂停页面
	 */
	public void pauseView() {
		// resumeView registers EventBus again. stopVideo pauses the list player and pauseVideo
		// pauses the top video, so both kinds of video stop.
		EventBus.getDefault().unregister(this);//取消注册EventBus事件
		bannerIndicator.stopAutoScroll();
		stopVideo();
		pauseVideo();
	}

	/**
	 * 初始化view
	 */
	@SuppressLint("InflateParams")
	public View createView() {
		// Inflates without a parent. The host fragment attaches the returned view. bindViews must
		// run before bindListeners because the listeners are set on the views it finds.
		rootView = LayoutInflater.from(context)
				.inflate(R.layout.common_use_view, null );
		bindViews();
		bindListeners();
		return rootView;
	}

	/**
	 * The flipper is restarted directly here, in addition to the auto-start setup in
	 * startEliveFlipper.
	 */
	public void resumeView() {
		if (null != eliveFlipper) {
			eliveFlipper.startFlipping();
		}
		// The isRegistered check is needed because resumeView can run several times while only
		// pauseView and release unregister.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);//注意此处注册EventBus事件
		}

		paused = false;
		videoStopped = false;
		downloading = false;
		// The top media is redrawn only when the home fragment is the one on screen. This keeps
		// the top video from starting behind another page.
		if (((MainActivityHome) context).getCurrentFragment() instanceof CommonUseFragment) {
			showTopMediaFromPrefs();
		}
		startEliveFlipper();
		updateScrollEnabled();
		requestMessageCount();

		// The first three branches together cover any change in login state since the account was
		// last saved: a different user, a logout, or a new login. Each one reloads everything from
		// page one.
		if (null != userAccount && null != SCTApplication.getLoginUserId() &&
				!userAccount.equals(SCTApplication.getLoginUserId())) {
			reloadHomeData();
		} else if (null != userAccount && null == SCTApplication.getLoginUserId()) {
			//切换账号到未登录
			reloadHomeData();
		} else if (null == userAccount && null != SCTApplication.getLoginUserId()) {
			//未登录到登录
			reloadHomeData();
		} else {
			// With no login change, home data is fetched only if the recommended list is empty or
			// a clicked item asked for a reload, and hot news only if it is empty and no request
			// is running.
			if (hotNewsBeans.size() <= 0 || needReloadHome) {
				loadHomeDataDelayed();
				needReloadHome = false;
			}
			if (hotNewsList.size() <= 0 && !hotNewsLoading) {
				loadHotNewsFromNet();
			}
		}
		restoreLoadState();

		// Auto-play resumes only if a list video was playing when pauseAll ran.
		if (resumeVideoOnShow) {
			playVisibleVideo();
		}
		// When offline, the list is refilled from the local cache. loadLocalHotNews clears it
		// first, so offline resumes always show the stored items.
		if (!NetworkUtils2.isNetworkConnected(context)) {
			loadLocalHotNews();
		}
	}

	/**
	 * 恢复加载状态
	 */
	private void restoreLoadState() {
		// The first resume comes straight after loadData, which already started every load, so
		// only later resumes reload here.
		if (firstResume) {
			firstResume = false;
		} else {
			boolean homeDataLoading =
					PreferenceUtil.getBoolean(context, "home_data_loading", false);
			boolean homeDataNormal =
					PreferenceUtil.getBoolean(context, "home_data_normal", false);

			// The two preference flags record whether a home-data load is running or has finished
			// normally. Only when neither is set is a new version check scheduled.
			if (!homeDataLoading && !homeDataNormal) {
				loadHomeDataDelayed();
			}
			// Rebuilds the module grid with the font colour saved for the current top image.
			loadCommonUse(getTopImageColor());
			bannerIndicator.startAnimation();
		}
		// After returning from a screen opened by a click in this view, the click flag is only
		// consumed. Otherwise the activity's search is enabled again when the page is scrolled
		// past the refresh layout.
		if (!userClicked) {
			if (homeScrollView.getScrollY() > refreshLayout.getBottom()) {
				((MainActivityHome) context).setFragmentSearchable(true);
			}
		} else {
			userClicked = false;
		}
	}

	/**
	 * 更新首页数据
	 */
	private void reloadHomeData() {
		// The buffered page is discarded so that items fetched for the previous account are not
		// appended to the new first page.
		currentPage = 1;
		if (null != pendingHotNews) {
			pendingHotNews.clear();
		}
		loadHomeDataDelayed();
		if (!hotNewsLoading) {
			loadHotNewsFromNet();
		}
		// scrollToOffset also stops the list video and resets the hot-news list to its first row.
		scrollToOffset(0, 0);
		((MainActivityHome) context).setFragmentScrollable(false);
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// The order matters. checkVersion and requestHotNewsPage launch through dataLoader.
		// languageCode and userAccount are saved for later requests and for the account comparison
		// in resumeView. initAdapters needs the views from createView.
		dataLoader = new PresenterLauncher(context);
        languageCode = SCTApplication.getLanguageIndex();
        userAccount = SCTApplication.getLoginUserId();

        initAdapters();

		// Fills the grid at once with no font colour. It is rebuilt with the stored colour when
		// the top image finishes loading.
		loadCommonUse("");

        if (NetworkUtils2.isNetworkConnected(context)) {
			// Type -1 queues the top-info query and the banner/product query, so cached content
			// shows before any network reply.
			queryDataByType(-1);//Topbar部分

			//加载热门新闻
            boolean homeDataLoading =
                    PreferenceUtil.getBoolean(context, "home_data_loading", false);
            boolean homeDataNormal =
                    PreferenceUtil.getBoolean(context, "home_data_normal", false);
			// If a home-data load is running, a hot-news update is flagged, or a request is
			// already in flight, the cached list is shown instead of starting another network
			// request.
			final boolean homeDataUpdate =
					PreferenceUtil.getBoolean(context, "home_data_hot_news_update", false);
			if (!homeDataLoading && !homeDataNormal) {
				loadHomeDataDelayed();
			}
			if (!homeDataLoading && !homeDataUpdate && !hotNewsLoading) {
				loadHotNewsFromNet();
			} else {
				loadLocalHotNews();
			}
		} else {
			queryDataByType(-1);
			loadLocalHotNews();
		}
	}

	/**
	 * 播放顶部视频
	 */
	public void openPushLink(String url) {

		//播放视频之前，通知底部Tab页暂停播放
    	ItemState itemState = new ItemState();
    	// Posts a sticky ItemState with position 12. Its count is 0 when isHomeTabActive reports
    	// true and 1 otherwise. Because it is sticky, subscribers that register later still
    	// receive it. trackControl here ignores position 12.
    	itemState.setPosition(12);
		if (CommonActivityHelper.getInstance().isHomeTabActive(this.context)) {
			itemState.setCount(0);
		} else {
			itemState.setCount(1);
		}
    	EventBus.getDefault().postSticky(itemState);

		topVideoView.setVideoPath(url);
		topVideoView.start();
		topVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
						// Waits for the first rendered frame so the placeholder image is hidden
						// only when real video is on screen. Then it loops the clip and schedules
						// the three-second mute-button check.
						if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

							topVideoView.setBackgroundColor(0x00000000);
							topImage.setVisibility(View.GONE);
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                            muteHandler.removeCallbacksAndMessages(null);
                            muteHandler.sendMessageDelayed(muteHandler.obtainMessage(1001, null), 3000);

                            //当首页可见时，播放视频，否则暂停
                            if (!(((MainActivityHome) context).getCurrentFragment() instanceof CommonUseFragment)
                            || CommonActivityHelper.getInstance().isHomeTabActive(context)
                            || (null != topVideoView && topVideoView.getVisibility() == View.VISIBLE
                            && homeScrollView.getScrollY() >= DensityUtil2.dp2px(context, 144f))) {
                                topVideoView.pause();
                            }

							// Returning true reports that this info event was handled.
							return true;
						}
						return false;
					}
				});
			}
		});

		// These listeners are set after every openPushLink call, so each new source gets the same
		// error and completion handling.
		setVideoListeners();
	}

	/**
	 * 设置监听器
	 */
	private void setVideoListeners() {
		//发生错误监听
		topVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// On error the video is paused and playback stopped. Returning true reports the
				// error as handled.
				pauseVideo();
				topVideoView.stopPlayback();
				return true;
			}
		});
		//播放完毕监听
		topVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When playback ends and the video was not stopped on purpose, the still image is
				// shown again in its place.
				if (!videoStopped) {
					topImage.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 暂停播放顶部视频
	 */
	public void pauseVideo() {
		// Turning off on-top Z ordering lets other views draw over the video surface again.
		topVideoView.setZOrderOnTop(false);
		// videoStopped makes repeat calls do nothing until resumeView clears it. The white
		// background covers the last frame left on the surface.
		if (!videoStopped) {
			videoStopped = true;
			topVideoView.pause();
			topVideoView.setBackgroundColor(0xFFFFFFFF);
		}
	}

	/**
	 * 设置动画
	 */
	private void setupAnimators() {
		// All three animators are built anew each time a video is shown, so they always target the
		// current views. This one fades the video to 0.8 alpha over 200 ms, then hides it and the
		// mute button and marks the video as stopped.
		fadeInImageAnimator = ObjectAnimator.ofFloat(topVideoView, "alpha", 1f, 0.8f);
		fadeInImageAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				topVideoView.setVisibility(View.GONE);
				setMuteVisible(false);
				videoStopped = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		fadeInImageAnimator.setDuration(200);
		// Keeps the image at full alpha for 300 ms and hides it when the animation ends.
		fadeOutImageAnimator = ObjectAnimator.ofFloat(topImage, "alpha", 1f, 1f);
		fadeOutImageAnimator.setInterpolator(new AccelerateInterpolator());
		fadeOutImageAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				topImage.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		fadeOutImageAnimator.setDuration(300);
		// Fades the image from 0.8 to full alpha over 200 ms and makes sure it is visible at the
		// end.
		fadeOutVideoAnimator = ObjectAnimator.ofFloat(topImage, "alpha", 0.8f, 1f);
		fadeOutVideoAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				topImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		fadeOutVideoAnimator.setDuration(200);
	}

	/**
	 * 从本地获取热门新闻
	 */
	private void loadLocalHotNews() {
		// The list is emptied at once. The callback then replaces the hotNewsList reference with
		// the presenter's result, and the adapter receives the new list only through
		// showEliveAndHotNews.
		hotNewsList.clear();
		HotNewsPresenter modelLoader = new HotNewsPresenter(context);
		HashMap<String, Object> hotNewsMap = new HashMap<String, Object>(15);
		// An empty parameter map is passed; HotNewsPresenter gets no paging arguments here.
		new PresenterLauncher(context).launch(modelLoader, new ObjectCallback() {
			@Override
			public void onObject(Object result) {
				hotNewsList = (List<HomePageHotNewsBean>) result;
				if (hotNewsList.size() > 0) {
					hotNewsLayout.setVisibility(View.VISIBLE);
					showEliveAndHotNews();
				} else {
					hotNewsLayout.setVisibility(View.GONE);
				}
			}
		}, hotNewsMap);
	}

	/**
	 * 从网络获取热门新闻
	 */
	private void loadHotNewsFromNet() {

		// The loading flag is set before the 1.5 s delay, so any call that arrives meanwhile sees
		// a request as running. The flag is cleared in the response callback, or right away when
		// offline.
		LogUtil2.logError("csc getHotNewsFromNet + currentPage = " + currentPage);
		if (NetworkUtils2.isNetworkConnected(context)) {
			hotNewsLoading = true;
			scrollHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Request type 5 matches the return code 5 that handleHotNewsResponse accepts.
					requestHotNewsPage(5);
				}
			}, 1500);
		} else {
			hotNewsLoading = false;
		}

	}

	/**
	 * 延时检查首页数据版本
	 */
	private void loadHomeDataDelayed() {
        // The check runs through scrollHandler, so release can cancel it before it fires. Nothing
        // is scheduled while offline.
        if (NetworkUtils2.isNetworkConnected(context)) {
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVersion(1);
                }
            }, 1000);
        }
	}

	/**
	 * 初始化数据列表和adapter
	 */
	private void initAdapters() {
		// The lists must exist first, because both adapters are built over these same list
		// objects.
		initLists();
		initProductList();
		hotNewsRecyclerView_setup();
	}

	/**
	 * 创建推荐列表的adapter和view
	 */
	private void initProductList() {
		// ictAdapter is filled only later, by onDataChanged.
		ictAdapter = new NewICTRecyclerAdapter(context, ictDataList);

		// The recommended list reuses the hot-news adapter in mode 1, and hotNewsBeans, which
		// arrangeHotNews fills, is its backing list. The mode number matches type 1 in the video
		// selection code.
		hotNewsAdapter = new HomePageHotNewsAdapter(context,
				hotNewsBeans, this,this,1);
		hotNewsAdapter.stOnItemClickListener(this);
		productRecyclerView.setAdapter(hotNewsAdapter);
		productRecyclerView.setFocusableInTouchMode(false);
		productRecyclerView.setNestedScrollingEnabled(false);
		productRecyclerView.addItemDecoration(new DividerItemDecoration(
				1,
				context.getResources().getColor(R.color.found_divide_color),
				DensityUtil2.dp2px(context, 20)));
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(RecyclerView.VERTICAL);
		productRecyclerView.setLayoutManager(manager);
		// Consuming MOVE events keeps this list from scrolling by itself, so drags scroll the
		// outer page instead.
		productRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
	}

	/**
	 * 给热门资讯所在的RecyclerView对象设置adapter，设置分割线和LayoutManger
	 */
	private void hotNewsRecyclerView_setup() {
		// Mode 4 matches type 4 in playVisibleVideo and onItemClick.
		hotNewsListAdapter = new HomePageHotNewsAdapter(context, hotNewsList,
				this,this,4);
		hotNewsListAdapter.stOnItemClickListener(this);
		hotNewsRecyclerView.setAdapter(hotNewsListAdapter);
		hotNewsRecyclerView.addItemDecoration(new DividerItemDecoration(
				1,
				context.getResources().getColor(R.color.found_divide_color),
				DensityUtil2.dp2px(context, 20)));
		// This layout manager replaces the plain LinearLayoutManager set in findHotNewsViews.
		// Auto-measure lets the list take its height from its content inside the scroll view.
		hotNewsLayoutManager = new MyLinerLayoutManager(context);
		hotNewsLayoutManager.setOrientation(RecyclerView.VERTICAL);
		hotNewsLayoutManager.setAutoMeasureEnabled(true);
		hotNewsRecyclerView.setLayoutManager(hotNewsLayoutManager);
	}

	/**
	 * 初始化数据列表
	 */
	private void initLists() {
        ictDataList = new ArrayList<DataInfo>(15);
        hotNewsBeans = new ArrayList<HomePageHotNewsBean>(15);
		hotNewsList = new ArrayList<HomePageHotNewsBean>(15);
		pendingHotNews = new ArrayList<HomePageHotNewsBean>(15);
	}

	/**
	 * 绑定所有的view
	 */
	public synchronized void bindViews() {
		// synchronized makes overlapping calls bind one after another. updateScrollEnabled is
		// called as soon as the refresh layout and scroll view are found, because it needs both.
		parentLayout = (FrameLayout) rootView.findViewById(R.id.fl_parent);
		titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.layout_titlebar);
		refreshLayout = (HomePagePullToRefreshLayout) rootView.findViewById(R.id.home_scrollview_layout);
		homeScrollView = (HomePullableScrollView) rootView.findViewById(R.id.home_pullable_scrollview);

		updateScrollEnabled();

        //首屏整张背景
		topBgLayout = (RelativeLayout) rootView.findViewById(R.id.home_top_bg);

		// resize background
		ViewGroup.LayoutParams lp = topBgLayout.getLayoutParams();
		int fixedWidth = -1;
		// The first-screen background is 11/15 of the screen height. Example: 1920 px gives 1408
		// px. The width of -1 matches the parent.
		int fixedHeight = DensityUtil2.getScreenHeight((MainActivityHome) context) * 11 / 15;
		lp.width = fixedWidth;
		lp.height = fixedHeight;
		topBgLayout.setLayoutParams(lp);

		//常用模块列表
		subscriberGrid = (MyGridView) rootView.findViewById(R.id.home_subscriber);

		screenOneLayout = (RelativeLayout) rootView.findViewById(R.id.home_screen_one);

		topBannerLayout = (RelativeLayout) rootView.findViewById(R.id.home_top_banner_rl);
		topImage = (ImageView) rootView.findViewById(R.id.home_top_img);
		topGifView = (ImageView) rootView.findViewById(R.id.home_top_gif);
		topImage.setImageResource(R.drawable.home_top_default_img);	//设置默认界面
		bannerViewPager = (ViewPager) rootView.findViewById(R.id.home_top_banner_viewPager);
		bannerIndicator = (BannerIndicator) rootView.findViewById(R.id.home_top_banner_indicator);
		RelativeLayout.LayoutParams bannerParms = new RelativeLayout
                .LayoutParams(bannerIndicator.getLayoutParams());
		// resize banner indicator margin
		bannerParms.setMargins(0, fixedHeight - DensityUtil2.dp2px(context, 64),
				DensityUtil2.dp2px(context, 20), 0);
		bannerParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bannerIndicator.setLayoutParams(bannerParms);

		findHotNewsViews();
	}

	/**
	 * 其余view的引用查询
	 */
	private void findHotNewsViews() {
		eliveLayout = (RelativeLayout) rootView.findViewById(R.id.elive_rl);
		eliveText = (TextView) rootView.findViewById(R.id.elive);
		eliveMoreText = (TextView) rootView.findViewById(R.id.elive_more);
		eliveFlipper = (ViewFlipper) rootView.findViewById(R.id.elive_flipper);

		topVideoView = (CustomVideoView)rootView.findViewById(R.id.home_top_video);
		muteButton = (ImageView) rootView.findViewById(R.id.mute_btn);
		topClickView = rootView.findViewById(R.id.top_click_view);
		topControlLayout = (RelativeLayout) rootView.findViewById(R.id.home_top_control_rl);

		topTitleText = (TextView) rootView.findViewById(R.id.home_top_title);
		topSummaryText = (TextView) rootView.findViewById(R.id.home_top_summary);
		topAttrText = (TextView) rootView.findViewById(R.id.home_top_attr);
		topBtnText = (TextView) rootView.findViewById(R.id.home_top_btn);

		productRecyclerView = (RecyclerView) rootView.findViewById(R.id.gridview_product_recommend_top);
		hotNewsMoreText = (TextView) rootView.findViewById(R.id.hotnews_more);
		eventBottomLine = rootView.findViewById(R.id.v_line_event_bottom);

		allButtonLayout = rootView.findViewById(R.id.home_topbar_all_btnlayout);
        // The top-bar "all" button is shown only for language index 0.
        if (SCTApplication.getLanguageIndex() == 0) {
            allButtonLayout.setVisibility(View.VISIBLE);
        } else {
            allButtonLayout.setVisibility(View.GONE);
        }
		searchButtonLayout = rootView.findViewById(R.id.home_search_btnlayout);

		logoLayout = (LinearLayout) rootView.findViewById(R.id.layout_logo);
		logoImage = (ImageView) rootView.findViewById(R.id.iv_logo);
		searchButton = (ImageView) rootView.findViewById(R.id.home_search_btn);
		menuImage = (ImageView) rootView.findViewById(R.id.home_menu_img);
		hotNewsRecyclerView = (HeightMaxRecyclerView) rootView.findViewById(R.id.hotnews_recyclerview);
		ViewGroup.LayoutParams lp = hotNewsRecyclerView.getLayoutParams();
		hotNewsRecyclerView.setLayoutParams(lp);

		hotNewsRecyclerView.setLayoutManager(new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL,false));

        hotNewsLayout = (RelativeLayout) rootView.findViewById(R.id.home_hot_news_rl);
		// Fills visibleRect once. After that, getLocalVisibleRect in the scroll listeners
		// overwrites it on every use.
		homeScrollView.getHitRect(visibleRect);
	}

	/**
	 * Pull-down refresh is allowed only for language index 0. Other languages lose both the
	 * gesture and the refresh.
	 */
	private void updateScrollEnabled() {
		if (SCTApplication.getLanguageIndex() == 0) {
			refreshLayout.setRefreshEnabled(true);
			homeScrollView.setPullDownEnabled(true);
		} else {
			homeScrollView.setPullDownEnabled(false);
			refreshLayout.setRefreshEnabled(false);
		}
	}

	/**
	 * Null entries are skipped, so the result can be shorter than the input.
	 */
	private List<HomePageHotNewsBean> toHotNewsBeans(List<DataInfo> dataList) {
		List<HomePageHotNewsBean> hotNewsBeans = new ArrayList<HomePageHotNewsBean>(15);
		for (int i = 0; i < dataList.size(); i++) {
			DataInfo info = dataList.get(i);
			if (null != info) {
				hotNewsBeans.add(CommonActivityHelper.getInstance().toHotNewsBean(info));
			}
		}
		return hotNewsBeans;
	}

	/**
	 * 按类型查询本地数据，-1为顶部信息和推荐列表
	 *
	 * @param type
	 */
	private void queryDataByType(int type) {
		// Each case queues an asynchronous DAO call. The number given after this is the code that
		// onExecuterCallBack switches on: 7 reaches showTopInfo, 9 showProductList and 10
		// showTopBanner, while other codes are ignored there. Failures while queueing are only
		// logged.
		try {
			switch (type) {
				case -1:
					daoExecuter.add(homeDataInfoCore, "getDataByType", this, 7, 4, languageCode);
					daoExecuter.add(homeDataInfoCore, "getBannerDataByType", this, 9, languageCode, 3, 5, 7, 8);
					break;
				case 1:
					daoExecuter.add(homeDataInfoCore, "getDataByType", this, 1, 5, languageCode);
					break;
				case 3:
					daoExecuter.add(homeDataInfoCore, "getDataByType", this, 6, 7, languageCode);
					break;
				case 4:
					daoExecuter.add(homeDataInfoCore, "getDataByType", this, 7, 4, languageCode);
					break;
				case 5:
					daoExecuter.add(homeDataInfoCore, "deleteNewHomeBgDatas", this, 8, 4, languageCode);
					break;
				case 6:
					daoExecuter.add(homeDataInfoCore, "getDataByType", this, 10, 4, languageCode);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	/**
	 * 显示顶部背景文字，视频，图片
	 * @param list
	 */
	private void showTopInfo(List<DataInfo> list) {
		// Only the first item is used. An empty or null list hides only the detail button and
		// leaves the other texts as they were.
		if (!ListUtils.isEmpty(list)) {
			topInfo = list.get(0);

			String imagePath = topInfo.getImageUrl();
			if (!StringUtil.isEmpty(imagePath)) {
				cacheTopImage(imagePath, topInfo);
			}

			// 更新背景文本信息
			if (!StringUtil.isEmpty(topInfo.getDocTitle())) {
				topTitleText.setVisibility(View.VISIBLE);
				// Pipe characters in the title and summary are turned into line breaks before
				// display.
				topTitleText.setText(
						CommonActivityHelper.getInstance().replacePipesWithNewlines(topInfo.getDocTitle()));
			} else {
				topTitleText.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(topInfo.getSummary())) {
				topSummaryText.setVisibility(View.VISIBLE);
				topSummaryText.setText(
						CommonActivityHelper.getInstance().replacePipesWithNewlines(topInfo.getSummary()));
			} else {
				topSummaryText.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(topInfo.getDescription())) {
				topAttrText.setVisibility(View.VISIBLE);
				topAttrText.setText(topInfo.getDescription());
			} else {
				topAttrText.setVisibility(View.GONE);
			}
		} else {
			topBtnText.setVisibility(View.GONE);
		}
	}

	private void cacheTopImage(String imagePath, DataInfo tempInfo) {
		// The file name is the last path segment. Example: ".../img/bg.mp4" gives "bg.mp4".
		String docName = imagePath.substring(imagePath.lastIndexOf("/")+1);

		// Each preference key holds a language suffix plus the app version added by
		// buildLanguageKey.
		String infoFilePath = PreferenceUtil.getString(context,
                buildLanguageKey(tempInfo.getLaguage() == 0 ?
                        "TOPIMGINFOPATH_ZH" : "TOPIMGINFOPATH_EN"));

		// When the stored path lies outside the app's external downloads folder, the method looks
		// for the same file name in the language-specific download folder. If it is there, the
		// preferences are pointed at it.
		if (!TextUtils.isEmpty(infoFilePath)
                && !infoFilePath.contains(context
				.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
				.getAbsolutePath())) {
			String downloadDir = context
					.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
					.getAbsolutePath()
					+
					(1 == tempInfo.getLaguage()
							? "/EBG/download/mainbg_cn/"
							: "/EBG/download/mainbg_zh/");
			String filePath = downloadDir + docName;
			// Builds the PNG preview path from the same base name. Example: "bg.mp4" gives
			// downloadDir + "bg.png".
			String color = downloadDir
					+ docName.substring(0, docName.lastIndexOf(".")) + ".png";
			File colorFile = new File(filePath);
			if (colorFile.exists()) {
				PreferenceUtil.putString(context, buildLanguageKey(tempInfo.getLaguage() == 0
                                ? "TOPIMGINFOPATH_ZH"
                                : "TOPIMGINFOPATH_EN"), filePath);
				PreferenceUtil.putString(context, buildLanguageKey(tempInfo.getLaguage() == 0
                                ? "TOPIMGINFOPNG_ZH"
                                : "TOPIMGINFOPNG_EN"), color);
				infoFilePath = filePath;
			}
		}
		// A download starts when no path is stored or the stored path does not contain the current
		// file name, which means the top image has changed. messageCallBack stores the new paths
		// when a successful DownloadVideoEvent arrives.
		if (TextUtils.isEmpty(infoFilePath)
				|| (null != infoFilePath && !infoFilePath.contains(docName))) {
			if (!downloading) {
				downloading = true;
				ViewUtil.downloadFile(context, imagePath,
                        tempInfo.getRegion(), tempInfo.getLaguage());
			}
		}
	}

	/**
	 * productCode is passed to the adapter; callers give the top image's font colour or an empty
	 * string. A new list and adapter are built on every call.
	 */
	public void loadCommonUse(String productCode) {
		commonUseModels = new ArrayList<CommonUseModle>(15);
		commonUseModels.clear();
		if (!ListUtils.isEmpty(commonModelDbHelper.loadCommonUses(
                SCTApplication.getLanguageIndex(),
				32))) {
			commonUseModels.addAll(commonModelDbHelper.loadCommonUses(
					SCTApplication.getLanguageIndex(),
					32));
		} else {
			// With no saved modules for the language, the default list for the account type is
			// used. Type "1" is used when none is stored.
			String accountType = ViewUtil.getAccountType(context);
			if (StringUtil.isEmpty(accountType)) {
				accountType = "1";
			}
			commonUseModels.addAll(commonUseDataLoader.loadUserModleList(
                    SCTApplication.getLanguageIndex(), accountType));
		}
		// The "more" entry always comes last, so a click on it reaches onItemClick with the last
		// index.
		CommonUseModle moreModle = new CommonUseModle();
		moreModle.setMoreModle(true);
		moreModle.setCommonSmallDrawableIdStr("home_model_all_icon_grey");
		moreModle.setTitle(context.getResources().getString(R.string.common_nomarl_choose8));
		commonUseModels.add(moreModle);
		commonUseAdapter = new CommonUseAdapter(commonUseModels, context, productCode);
		commonUseAdapter.setListener(this);
		subscriberGrid.setAdapter(commonUseAdapter);
		subscriberGrid.setFocusableInTouchMode(false);

	}

	public void openDetail(DataInfo data, String title, int sourceMenuType, boolean isHindCommentLayout) {
		// A null item does nothing, which also covers a click on the top area before topInfo is
		// loaded.
		if (null == data) {
			return;
		}
		// Items whose directory type flag is "Y" open an external link with ACTION_VIEW in a new
		// task instead of the in-app detail page.
		if ("Y".equalsIgnoreCase(data.getDirectoryTypeIds())) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://verbose.douyin.com/NTBE6n/"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}

		DetailProductFragmentNew fragment = new DetailProductFragmentNew();
		Bundle bundle = new Bundle();

		// The detail fragment reads the entity, its document path and name, the source menu type
		// and whether to hide the comment layout from these keys. The entity type is fixed at
		// 1003.
		bundle.putSerializable("entity", data);
		bundle.putInt("entityType", 1003);
		bundle.putString("url", data.getDocPath());
		bundle.putString("docName", data.getDocName());
		if (title != null) {
			bundle.putString("title", title);
		}
		bundle.putInt("sourceMenuType", sourceMenuType);
		bundle.putBoolean("isHindCommentLayout", isHindCommentLayout);
		fragment.setArguments(bundle);
		((MainActivityHome) context).showFragment(fragment, "DetailProductFragment1003");

		// The item is marked clicked once and saved, so later opens skip the database write.
		if (data.getIsClickFlag() == 0) {
			data.setIsClickFlag(1);
			dataInfoDao.updateClickFlag(data);
		}
	}

	/**
	 * 设置点击和滚动监听器
	 */
	public void bindListeners() {
		// Every clickable view shares viewClickListener, which chooses the action by view id.
		topControlLayout.setOnClickListener(viewClickListener);
		logoLayout.setOnClickListener(viewClickListener);
		topVideoView.setOnClickListener(viewClickListener);

		muteButton.setOnClickListener(viewClickListener);

		topImage.setOnClickListener(viewClickListener);
		topBtnText.setOnClickListener(viewClickListener);
		topGifView.setOnClickListener(viewClickListener);
		topClickView.setOnClickListener(viewClickListener);
		hotNewsMoreText.setOnClickListener(viewClickListener);
		eliveText.setOnClickListener(viewClickListener);
		eliveMoreText.setOnClickListener(viewClickListener);
		searchButtonLayout.setOnClickListener(viewClickListener);
		refreshLayout.stOnRefreshListener(this);

        allButtonLayout.setOnClickListener(viewClickListener);

		setScrollTouchListener();
		setHotNewsTouchListeners();
		setHotNewsScrollListener();
	}

    /**
     * 首页滚动视图的触摸监听器
     */
	private void setScrollTouchListener() {
		// Returns false, so the scroll view still handles every event itself.
		homeScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownY = event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						// A lift that moved the finger starts the scroll-stop polling in
						// scrollHandler after 5 ms; a plain tap does not.
						if (event.getRawY() != touchDownY) {
							scrollHandler.sendMessageDelayed(
									scrollHandler.obtainMessage(scrollCheckWhat, v), 5);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Direction is 1 when scrollY has grown since the last move, 2 when it has
						// shrunk, and 0 otherwise.
						scrollDirection = 0;

						if (homeScrollView.getScrollY() - lastScrollOffset > 0) {
							// Dragging down from very near the top snaps the page to 56dp. Example
							// at 3x density: scrollY 100 px moves smoothly to 168 px.
							if (homeScrollView.getScrollY()
									< DensityUtil2.dp2px(context, 56f)) {
                                homeScrollView.smoothScrollTo(0, DensityUtil2.dp2px(context, 56f));
							}

							scrollDirection = 1;
						} else if (homeScrollView.getScrollY() - lastScrollOffset < 0) {
							scrollDirection = 2;
						}

                        updateTopBarStyle();
						lastScrollOffset = homeScrollView.getScrollY();
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * 热门资讯列表触摸监听和首页滚动监听
	 */
	private void setHotNewsTouchListeners() {
		// onHotNewsScroll has an empty body, so this listener only lets the event through.
		hotNewsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (!recyclerScrolling) {
						onHotNewsScroll();
					}
				}
				return false;
			}
		});

		homeScrollView.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScroll(HomePullableScrollView scrollView, int x, int oldx, int y, int oldy) {
				// 分割线可见时由外层滚动视图拦截滚动
				if (eventBottomLine.getLocalVisibleRect(visibleRect)) {
					homeScrollView.setCanIntercept(true);
					hotNewsRecyclerView.setNestedScrollingEnabled(false);
				} else {
					homeScrollView.setCanIntercept(false);
					hotNewsRecyclerView.setNestedScrollingEnabled(true);
				}
			}
		});
	}

	private void setHotNewsScrollListener() {
		hotNewsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Any state change ends the scrolling flag that onScrolled sets.
				recyclerScrolling = false;
				// A waiting page is flushed as soon as the list reaches its bottom. The check
				// after it can run the same test a second time when nothing is loading.
				if (pendingAppend && isRecyclerAtBottom(hotNewsRecyclerView)) {
					checkHotNewsLoadMore();
				}

				if (!hotNewsLoading) {
					checkHotNewsLoadMore();
				}

                updateTopBarState();

				// Auto-play is chosen only once the list is idle, so a fling does not start videos
				// on the way.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					playVisibleVideo();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int x, int y) {
				super.onScrolled(recyclerView, x, y);
				recyclerScrolling = true;

				// At the bottom of the list, or with the divider visible, pull-up load-more is
				// enabled and the outer view takes over scrolling. Otherwise load-more is off and
				// the list scrolls itself.
				if (isRecyclerAtBottom(hotNewsRecyclerView)
						|| eventBottomLine.getLocalVisibleRect(visibleRect)) {
					refreshLayout.setLoadMoreEnabled(true);
					refreshLayout.setPullUpEnabled(true);
					homeScrollView.setCanIntercept(true);
					hotNewsRecyclerView.setNestedScrollingEnabled(false);
				} else {
					refreshLayout.setLoadMoreEnabled(false);
					refreshLayout.setPullUpEnabled(false);
					homeScrollView.setCanIntercept(false);
					hotNewsRecyclerView.setNestedScrollingEnabled(true);
				}
				if (y > 0 || !paused) {
					return;
				}
			}
		});
	}

	/**
	 * At the bottom when visible extent plus offset reaches the total range. Example: range 3000,
	 * extent 1000, offset 2000 gives true.
	 */
	private static boolean isRecyclerAtBottom(RecyclerView recycler) {
		if (null == recycler) {
			return false;
		}
		return recycler.computeVerticalScrollExtent()
				+ recycler.computeVerticalScrollOffset()
				>= recycler.computeVerticalScrollRange();
	}

    /**
     * 更新顶部状态栏
     */
	private void updateTopBarState() {
		// Two thresholds: at or above half the first screen, the fragment is not scrollable; past
		// the refresh layout's bottom, it is. Between the two the setting is left as it was.
		// Example: with the first screen ending at 1400, scrollY 600 turns it off.
		if (homeScrollView.getScrollY() <= screenOneLayout.getBottom() / 2) {
            ((MainActivityHome) context).setFragmentScrollable(false);
        }

        if (homeScrollView.getScrollY() > refreshLayout.getBottom()) {
            ((MainActivityHome) context).setFragmentScrollable(true);
        }
	}

    /**
     * 根据滚动位置修改标题栏中的图标、背景，控制顶部视频播放
     */
	private void updateTopBarStyle() {
        // Within 144dp of the top the bar is transparent with white icons. The top video pauses if
        // isHomeTabActive is true, and otherwise restarts with the mute button shown and its
        // three-second check rescheduled.
        if (homeScrollView.getScrollY() < DensityUtil2.dp2px(context, 144f)) {
            logoImage.setBackgroundResource(R.drawable.iv_logo_white);
            searchButton.setBackgroundResource(R.drawable.home_topbar_search_white);
			menuImage.setBackgroundResource(R.drawable.home_topbar_all_white);
			titleBarLayout.setBackgroundResource(R.color.transparent);

            if (null != topVideoView && topVideoView.getVisibility() == View.VISIBLE) {
                if (CommonActivityHelper.getInstance().isHomeTabActive(context)) {
                    topVideoView.pause();
                } else {
                    muteHandler.removeCallbacksAndMessages(null);
                    muteHandler.sendMessageDelayed(muteHandler.
							obtainMessage(1001, null), 3000);
                    setMuteVisible(true);
                    topVideoView.start();
                }
            }
		} else {
            // Further down, the top video is paused and the bar turns white with black icons.
            if (null != topVideoView && topVideoView.getVisibility() == View.VISIBLE) {
                topVideoView.pause();
            }

            logoImage.setBackgroundResource(R.drawable.iv_logo_black);
            searchButton.setBackgroundResource(R.drawable.home_topbar_search_black);
            menuImage.setBackgroundResource(R.drawable.home_topbar_all_black);
            titleBarLayout.setBackgroundResource(R.color.white);
		}
	}

    /**
     * 滚动到Y轴指定位置
     */
	public void scrollToOffset(int offsetX, int offsetY) {
		// fling(0) stops any fling still running so smoothScrollTo is not overridden. The reset
		// message sent 400 ms later keeps scrolling to the top until scrollY is 0.
		stopVideo();
		homeScrollView.fling(0);
		homeScrollView.smoothScrollTo(offsetX, offsetY);
		hotNewsRecyclerView.scrollToPosition(0);
		scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollResetWhat,
				homeScrollView), 400);
	}

    /**
     * 播放在屏幕中央附近的完全可见的视频
     */
	private void playVisibleVideo() {
        // Auto-play needs network type 1 and the preference, which defaults to on.
        boolean isWifiPlay = PreferenceUtil.
                getBoolean(context, "is_wifi_play_video", true);
        boolean canPlay = false;
        //当前联网环境为wifi环境时，播放视频
        if (1 == NetworkUtils2.
                getNetworkType(context) && isWifiPlay) {
            canPlay = true;
        }

		if (canPlay) {
			Map<String, Integer> productVideoNearCenter, hotNewsVideoNearCenter;
			// Positions are read again on every pass, because the adapters change them as items
			// bind.
			productPlayedPositions = hotNewsAdapter.getPlayedPositions();
			hotNewsPlayedPositions = hotNewsListAdapter.getPlayedPositions();

			productVideoNearCenter = findVideoNearCenter(productRecyclerView,
					productPlayedPositions, type1Position, 1);
			hotNewsVideoNearCenter = findVideoNearCenter(hotNewsRecyclerView,
					hotNewsPlayedPositions, type4Position, 4);

			List<Map<String, Integer>> maps = new ArrayList<Map<String, Integer>>(15);

			if (!CollectionUtils.isEmpty(productVideoNearCenter)) {
				maps.add(productVideoNearCenter);
			}
			if (!CollectionUtils.isEmpty(hotNewsVideoNearCenter)) {
				maps.add(hotNewsVideoNearCenter);
			}

			Map<String, Integer> maxPositions = null;
			// Candidates come from both lists. The closest one is chosen only when isHomeTabActive
			// is false and the top video is not playing, so list videos never play over the top
			// clip.
			if (!ListUtils.isEmpty(maps) && !CommonActivityHelper.getInstance()
					.isHomeTabActive(context) && !topVideoView.isPlaying() && canPlay) {
				maxPositions = CommonActivityHelper.getInstance().selectClosestWindowMap(maps);
				playMappedVideo(maxPositions);
			}
		} else {
			// Without auto-play, the current player is only paused once it is no longer fully on
			// screen.
			if (currentVideoPlayer == null) {
				return;
			}
			if (!isFullyVisible(currentVideoPlayer)) {
				currentVideoPlayer.pause();
			}
		}
	}

	/**
	 * 返回最接近屏幕中心的完全可见视频的位置
	 * @param recyclerView
	 * @param playedPositions
	 * @param typePosition
	 * @param type
	 * @return
	 */
	private Map<String, Integer> findVideoNearCenter(RecyclerView recyclerView,
                                    SparseIntArray playedPositions,
                                    int typePosition,
                                    int type) {
		// Returns an empty map when no video position is known or none is fully visible. Otherwise
		// it holds type, position, lastYY (the item's centre on screen) and centerWindowY for
		// selectClosestWindowMap.
		Map<String, Integer> maxPositions;
		int centerPosition = 0;
		int centerWindowY;
		maxPositions = new HashMap<String, Integer>(15);

		if (playedPositions == null || playedPositions.size() == 0) {
			return maxPositions;
		}

		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.
                                               getLayoutManager();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The target is the middle of the display. Example: with a 1920 px screen, centerWindowY
		// is 960.
		centerWindowY = displayMetrics.heightPixels / 2;
		int lastYY = Integer.MAX_VALUE;
		boolean canplay;
		for (int i = 0; i < playedPositions.size(); i++) {
			canplay = false;
			int position = playedPositions.valueAt(i);
			View view = layoutManager.findViewByPosition(position);
			if (view != null) {
				//判断整个视图是否可见
				if (isFullyVisible(view)) {
					canplay = true;
					// centerPosition first holds the view's top on screen and is then replaced by
					// the adapter position. Example: views at top 300 and top 800, both 400 px
					// tall, have centres 500 and 1000. Their distances from 960 are 460 and 40, so
					// the second wins.
					centerPosition = getScreenY(view);
					int tempCenterY = centerPosition + view.getHeight()/2;
					// The test uses <=, so an item exactly as close as the best so far replaces
					// it, and a later item wins a tie.
					if (Math.abs(tempCenterY - centerWindowY) <= Math.abs(lastYY - centerWindowY)) {
						lastYY = tempCenterY;
						centerPosition = position;
					} else {
						canplay = false;
					}
				} else {
					// A video that was playing in this list and is now partly off screen is
					// paused.
					if (position == typePosition) {
						stopVideo();
					}

					canplay = false;
				}

				if (canplay) {
					maxPositions.put("type", type);
					maxPositions.put("position", centerPosition);
					maxPositions.put("lastYY", lastYY);
					maxPositions.put("centerWindowY", centerWindowY);
				}
			}
		}
		return maxPositions;
	}

	private void playMappedVideo(Map<String, Integer> maxPositions) {
		// Types other than 1 and 4 leave recyclerView null, so the method returns without playing.
		int position = maxPositions.get("position");
		int type = maxPositions.get("type");
		RecyclerView recyclerView = null;
		HomePageHotNews0Holder itemHolder = null;
		if (1 == type) {
		    recyclerView = productRecyclerView;
		} else if (4 == type) {
		    recyclerView = hotNewsRecyclerView;
		}

		// Only an on-screen video holder with auto-play on is started. onPauseClicked turns
		// auto-play off, so a video the user paused is not restarted.
		if (recyclerView != null
				&& recyclerView.findViewHolderForAdapterPosition(position) != null
				&& recyclerView.findViewHolderForAdapterPosition(position)
                instanceof HomePageHotNews0Holder
				&& ((HomePageHotNews0Holder) recyclerView
                .findViewHolderForAdapterPosition(position)).getAutoPlay()) {
				itemHolder = (HomePageHotNews0Holder)
						recyclerView.findViewHolderForAdapterPosition(position);
		}

		if (null == itemHolder) {
			return;
		}

		// The previous player is paused before the reference changes, so at most one tracked list
		// video plays.
		stopVideo();
		currentVideoPlayer = itemHolder.getVideoPlayer();
		resetVideoPositions(position, type);
        CommonActivityHelper.getInstance().refreshMainPage(context);
		currentVideoPlayer.play();
		if (null != currentVideoPlayer) {
			currentVideoPlayer.showBottomBar();
		}
	}

	/**
	 * 记录当前播放视频所在类型的位置，其余类型置为-1
	 */
	private void resetVideoPositions(int position, int type) {
		// Resetting all four first means only the list that now plays keeps a position.
		// findVideoNearCenter compares against these values to know which video to stop.
		type1Position = -1;
		type2Position = -1;
		type3Position = -1;
		type4Position = -1;

		if (type == 1) {
			type1Position = position;
		} else if (type == 2) {
			type2Position = position;
		} else if (type == 3) {
			type3Position = position;
		} else if (type == 4) {
			type4Position = position;
		}
	}

	/**
	 * stop Video
	 */
	public void stopVideo() {
		// Only pauses; the reference stays, so resumeVideo and later passes can still reach the
		// player.
		if (null == currentVideoPlayer) {
			return;
		}

		currentVideoPlayer.pause();
	}

	/**
	 * verify if this view is fully visible
	 *
	 * @param v
	 * @return true if the view is fully visible,
     * false otherwise.
	 */
	private boolean isFullyVisible(View v) {
		// Fully visible means the local visible rect spans the whole height. Example: a 300 px
		// view gives top 0 and bottom 300; half scrolled off, top becomes 150 and the check fails.
		Rect r = new Rect();
		int vHeight = v.getHeight();
		return v.getLocalVisibleRect(r) && r.top == 0 && r.bottom == vHeight;
	}

	/**
	 * 取得目标控件Y在屏幕上的真实位置
	 * @param targetView
	 * @return
	 */
	private int getScreenY(View targetView) {
		// Index 1 of getLocationOnScreen is the y coordinate on the whole screen, which can be
		// compared with the display centre.
		int location[] = new int[2];
		targetView.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * 查询数据库获取消息数
	 */
	private void requestMessageCount() {
		// Without a stored type-2 account, all messages for the language are counted. Otherwise
		// the IM count for that account is requested. Both results return through
		// onExecuterCallBack, and queueing errors are only logged.
		String account = messageDao.getUerAccount(2);
		if (StringUtil.isEmpty(account)) {
			try {
				daoExecuter.add(messageDao, "getMessageCount", this, 3, SCTApplication.getLanguageIndex());
			} catch (Exception e) {
				LogUtil2.logInfo(e.getMessage());
			}
		} else {
			try {
				daoExecuter.add(messageDao, "getMsgIMCount", this, 3, languageCode, account);
			} catch (Exception e) {
				LogUtil2.logError(e.toString());
			}
		}
	}

	/**
	 * 点击后切换静音状态
	 */
	private void toggleMute() {
		// The mute state comes from isStreamMute on API 23 and later; on older versions a music
		// volume of 0 counts as muted.
		AudioManager audioM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (null != audioM) {
			boolean muted = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				muted = audioM.isStreamMute(AudioManager.STREAM_MUSIC);
			} else {
				muted = audioM.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? false : true;
			}
			VolumeChangeEvent event = new VolumeChangeEvent();
			if (muted) {
				muteButton.setImageResource(R.drawable.mute_btn_close);
				audioM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_UNMUTE,
						0);
				// If unmuting still leaves the volume at 0, it is set to a third of the maximum
				// and the system volume UI is shown. Example: a maximum of 15 gives 5.
				if (audioM.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
					audioM.setStreamVolume(AudioManager.STREAM_MUSIC,
							audioM.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3,
							AudioManager.FLAG_SHOW_UI);
				}
				event.setVolume(1);
			} else {
				muteButton.setImageResource(R.drawable.mute_btn_open);
				audioM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_MUTE,
						0);
				event.setVolume(0);
			}
			// The posted VolumeChangeEvent has volume 1 after unmuting and 0 after muting, so
			// other players can follow the change.
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * 跳转到检索页
	 */
	private void openSearch() {
		// When login is needed, the search page opens from the popup callback, which ignores the
		// result code; otherwise it opens directly.
		if (ViewUtil.needLogin()) {
			PrivacyPopupHelper.getInstance().showPrivacyPopup(context,
					new LoginCallback2() {
				@Override
				public void loginCallback(int result, Object data) {
					((MainActivityHome) context).pushFragment(new
                            SearchRecordFragment(), "SearchRecordFragment");
				}
			}, 1005);
		} else {
			((MainActivityHome) context).showFragment(new
                    SearchRecordFragment(), "SearchRecordFragment");
		}
	}

    /**
     * 点击logo按钮滚动到顶部
     */
	private void scrollToTop() {
		// Acts only while the activity reports the fragment as active, so a logo tap on another
		// page does not scroll this one.
		if (((MainActivityHome) context).isFragmentActive()) {
			scrollToOffset(0, 0);
			((MainActivityHome) context).setFragmentScrollable(false);
		}
	}

	/**
	 * 跳转到推荐页面
	 */
	private void openRecommend() {
		// The factory builds the recommend page from id 15 and the context. The reused bundle is
		// cleared first so no earlier arguments remain.
		fragmentArgs.clear();
		BaseSwipeBackFragment fragment = FragmentFactory.
                createFragment(15, new Object[] {
                this.context
            });
		fragmentArgs.putString("title", context.getString(R.string.recommend));
		fragment.setArguments(fragmentArgs);
		((MainActivityHome) context).showFragment(fragment, "RecommendFragment");
	}

	/**
	 * 打开ELive
	 */
	private void openElive() {
		try {
			// The URL is the tag of the flipper's current child. A missing child or tag throws,
			// and the exception is only logged.
			String url = ((TextView) eliveFlipper.getCurrentView()).getTag(R.id.data).toString();
			if (!TextUtils.isEmpty(url)) {
				CommonActivityHelper.getInstance().openSupportWebView(context, url);
			}
		} catch (Exception e) {
			LogUtil2.logInfo(e.getMessage());
		}
	}

	/**
	 * 跳转到详情并上报
	 *
	 * @param entity entity
	 */
	public void openDetailWithReport(DataInfo entity) {
		// Items without a document path are ignored. Otherwise the detail opens with source type
		// 68 and the comment layout hidden, and the view action is recorded for statistics.
		if (null == entity || TextUtils.isEmpty(entity.getDocPath())) {
			return;
		}
		openDetail(entity, null, 68, true);
		statisticsManager.recordAction(entity.getDocName(), "", 1003, 3, 0);
	}

	/**
	 * 检查版本
	 */
	public void checkVersion(final int type) {
		HomeRequest homeRequest =
				new HomeRequest(context, type, 1);
		Map<String, Object> map = new HashMap<String, Object>(15);
		map.put("languageCode", languageCode);
		map.put("interfaceVersionCode", "3.0.0.004");
		dataLoader.launch(homeRequest, new ObjectCallback() {
			@Override
			public void onObject(Object result) {
				// The context is checked again because the callback runs later.
				if (null == context) {
					return;
				}
				// A failed request reloads local data only if no version check has ever answered.
				if (result instanceof Throwable) {
					if (!versionResponded) {
						queryDataByType(-1);
					}
					return;
				}
				if (null != result) {
					int code = 0;
					try {
						Map<?, ?> response = (HashMap<?, ?>) result;
						versionResponded = true;
						// Any code except 3 reloads local data. When the code is missing or the
						// cast fails, code stays 0 and the data is reloaded.
						code = (Integer) response.get("code");
					} catch (Exception e) {
						LogUtil2.logError(e.getMessage());
					}
					if (code != 3) {
						queryDataByType(-1);
					}
				}
			}
		}, map);
	}

	/**
	 * 请求热门资讯数据
	 */
	public void requestHotNewsPage(final int type) {
		// The page number is read at send time. A loadNextPage that runs while this request is in
		// flight therefore does not change it.
		HomeRequest homeRequest =
				new HomeRequest(context, type, 1);
		Map<String, Object> map = new HashMap<String, Object>(15);
		map.put("languageCode", languageCode);
		map.put("interfaceVersionCode", "3.0.0.005");
		map.put("appType", "0");
		homeRequest.setCurrentPage(currentPage);
		dataLoader.launch(homeRequest, new ObjectCallback() {
			@Override
			public void onObject(Object result) {

                // Load-more and the scroll hand-off go back to their idle state before the data is
                // handled, so a pull-up that started the request does not stay active.
                refreshLayout.setLoadMoreEnabled(false);
                refreshLayout.setPullUpEnabled(false);
                homeScrollView.setCanIntercept(false);
                hotNewsRecyclerView.setNestedScrollingEnabled(true);

				// The flag is cleared before handling, so handleHotNewsResponse can call
				// loadNextPage at once.
				hotNewsLoading = false;
				handleHotNewsResponse(result);
			}
		}, map);
	}

	/**
	 * 处理返回的数据
	 *
	 * @param result
	 */
	private void handleHotNewsResponse(Object result) {
		// A null result returns before finishRefresh, so the refresh indicator is left as it was.
		if (null == result) {
			return;
		}
		refreshLayout.finishRefresh();
		if (result instanceof Throwable) {
			loadLocalHotNews();
		} else {
			try {
				Map<?, ?> resultMap = (HashMap<?, ?>) result;
				int returnCode;
				returnCode = (Integer) resultMap.get("code");
				// Only return code 5 is accepted; any other code leaves the list unchanged.
				if (5 != returnCode) {
					return;
				}
				if (currentPage == 1) {
					// A first page replaces the whole list. It also saves the account and clears
					// the video positions, which belong to the old items.
					hotNewsList.clear();
				    userAccount = SCTApplication.getLoginUserId();
                    hotNewsListAdapter.getPlayedPositions().clear();
				}
				if (currentPage == 1) {
					hotNewsList.addAll((List<HomePageHotNewsBean>) resultMap.get("dataList"));
					showEliveAndHotNews();
					// A full first page of ten or more items fetches page 2 into the buffer right
					// away.
					if (hotNewsList.size() >= 10) {
						loadNextPage();
					}
				} else {
					// Later pages only go into the buffer; checkHotNewsLoadMore appends them when
					// the user gets near the end.
					pendingHotNews.addAll((List<HomePageHotNewsBean>) resultMap.get("dataList"));
					pendingAppend = true;
				}

			} catch (Exception e) {
				// A malformed response clears the loading flag so the next trigger can try again.
				hotNewsLoading = false;
				LogUtil2.logError(e.getMessage());
			}
		}
	}

	private void showEliveAndHotNews() {
		// The section is shown when there are items but is not hidden here when the list is empty.
		if (hotNewsList.size() > 0) {
			hotNewsLayout.setVisibility(View.VISIBLE);
		}
		hotNewsListAdapter.setItems(hotNewsList);
		try {
			if (homeScrollView.getScrollY() > refreshLayout.getBottom()) {
				((MainActivityHome) context).setFragmentScrollable(true);
			}
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

	//callback function of sqlite
	@Override
	public void onExecuterCallBack(Object result, int type) {
		// Results arrive asynchronously, so the context is checked before any view is touched.
		if (null == context) {
			return;
		}
		switch (type) {
        	// Code 3 clears the activity's fragment state; codes without a case are ignored.
        	case 3:
        		if (null != context) {
        			((MainActivityHome) context).clearFragment();
        		}
        		break;
        	case 7:
        		showTopInfo((List<DataInfo>) result);
        		break;
        	case 9:
        		showProductList((List<DataInfo>) result);
        		break;
        	case 10:
        		showTopBanner((List<DataInfo>) result);
        		break;
			default:
				break;
		}
	}

	/**
	 * An empty result hides the recommended list. A missing layout preference leaves it visible
	 * with its old items.
	 */
	private void showProductList(List<DataInfo> dataInfoList) {
		if (ListUtils.isEmpty(dataInfoList)) {
			productRecyclerView.setVisibility(View.GONE);
			return;
		}
		productRecyclerView.setVisibility(View.VISIBLE);

		String layout = PreferenceUtil
                .getString(context, SCTApplication.getLanguageIndex() == 0 ? "displayLayout" : "displayLayout_en");
		if (TextUtils.isEmpty(layout)) {
			return;
		}

		int firstStartIndex = 0;
		int secondStartIndex = 0;
		int thirdStartIndex = 0;
		int firstEndIndex = -1;
		int secondEndIndex = -1;

        //找两个零和三段区间，确定第一区间、第二区间和第三区间的数量
		final String[] info = layout.split("-");
		for (int i = 0; i < info.length; i++) {
			if ("0".equals(info[i])) {
				if (firstEndIndex == -1) {
					firstEndIndex = i;
				} else {
					secondEndIndex = i;
				}
			} else if (i >= firstEndIndex && firstEndIndex != -1) {
                if ((i > firstEndIndex) && ((i < secondEndIndex) || (secondEndIndex == -1))) {
                    secondStartIndex = Integer.valueOf(info[i]);
                } else if ((i > secondEndIndex) && (secondEndIndex > 0)) {
                    thirdStartIndex = Integer.valueOf(info[i]);
                }
			} else {
                firstStartIndex = Integer.valueOf(info[i]);
			}
		}

		arrangeHotNews(dataInfoList, firstStartIndex, secondStartIndex, thirdStartIndex);
		hotNewsAdapter.notifyDataSetChanged();
	}

	/**
	 * 将类型为8（ELive），类型为3（轮播），类型为7，类型为5的数据整理出来
	 */
	private void arrangeHotNews(List<DataInfo> dataList,
                                int firstStartIndex,
                                int secondStartIndex,
                                int thridStartIndex) {
		// Items are sorted by hot type: 8 is ELive, 3 banner, 7 ordinary and 5 the single featured
		// item. Items of any other type are dropped.
		List<DataInfo> eliveDataList = new ArrayList<DataInfo>(15);
		List<DataInfo> typeSevenList = new ArrayList<DataInfo>(15);
		List<DataInfo> bannerList = new ArrayList<DataInfo>(15);
		List<DataInfo> rightTopList = new ArrayList<DataInfo>(15);
		for (int i = 0; i < dataList.size(); i++) {
			DataInfo dataInfo = dataList.get(i);
			if (dataInfo != null) {
				if (dataInfo.getDataHottype() == 8) {
					eliveDataList.add(dataInfo);
				} else if (dataInfo.getDataHottype() == 3) {
					bannerList.add(dataInfo);
				} else if (dataInfo.getDataHottype() == 7) {
			        typeSevenList.add(dataInfo);
                } else if (dataInfo.getDataHottype() == 5) {
                    rightTopList.add(dataInfo);
                }
			}
		}
        // The ELive flipper is rebuilt only when its items changed, so a refresh does not restart
        // the animation.
        if (!isSameAsCached(eliveDataList)) {
            showElive(eliveDataList);
        }

		hotNewsBeans.clear();
		// Output order: first slice of type 7, one banner entry, second slice, featured entry,
		// third slice. Each slice is added only if enough type-7 items exist up to its end.
		// Example: counts 2, 3, 4 with 7 items add 0–2 and 2–5, but skip the third slice because
		// it needs 9.
		if (firstStartIndex > 0 && typeSevenList.size() >= firstStartIndex) {
			hotNewsBeans.addAll(toHotNewsBeans(typeSevenList.subList(0, firstStartIndex)));
		}

        if (0 < bannerList.size()) {
            //轮播图数据
            HomePageHotNewsBean homePageHotNewsBean = new HomePageHotNewsBean();
            // All type-3 items go into one entry with file type 5, which the adapter shows as a
            // banner row.
            homePageHotNewsBean.setBannerList(bannerList);
            homePageHotNewsBean.stFileType(String.valueOf(5));
            hotNewsBeans.add(homePageHotNewsBean);
        }

		if (secondStartIndex > 0
                && (typeSevenList.size() >= (firstStartIndex + secondStartIndex))) {
			hotNewsBeans.addAll(toHotNewsBeans(
                    typeSevenList.subList(firstStartIndex, firstStartIndex + secondStartIndex)));
		}

        if (0 < rightTopList.size()) {
            HomePageHotNewsBean homePageHotNewsBean =
                    CommonActivityHelper.getInstance().toHotNewsBean(rightTopList.get(0));
            // Only the first type-5 item is used, shown with file type 6.
            homePageHotNewsBean.stFileType(String.valueOf(6));
            if (null != homePageHotNewsBean) {
                hotNewsBeans.add(homePageHotNewsBean);
            }
        }

        if (thridStartIndex > 0
                && (typeSevenList.size() >= (firstStartIndex + secondStartIndex + thridStartIndex))) {
			hotNewsBeans.addAll(toHotNewsBeans(
                    typeSevenList.subList(firstStartIndex + secondStartIndex,
                            firstStartIndex + secondStartIndex + thridStartIndex)));
		}

	}

    /**
     * 比较ELive数据是否都已缓存
     * @param dataList dataList
     * @return true false
     */
    private boolean isSameAsCached(List<DataInfo> dataList) {
        // Returns true when the sizes match and every new item has a cached item with the same
        // path and title. Order does not matter, and two equal new items can match the same cached
        // one.
        if (cachedDataList == null || dataList == null) {
            return true;
        }
        if (cachedDataList.size() != dataList.size()) {
            return false;
        }
        for (int j = 0; j < dataList.size(); j++) {
            DataInfo currentData = dataList.get(j);
            int k;
            for (k = 0; k < cachedDataList.size(); k++) {
                DataInfo cachedData = cachedDataList.get(k);
                if (!TextUtils.equals(cachedData.getDocPath(), currentData.getDocPath())
                        || !TextUtils.equals(cachedData.getDocTitle(), currentData.getDocTitle())) {
                    continue;
                }
                break;
            }
            if (k == cachedDataList.size()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cache is emptied before the empty check, so an empty list leaves nothing cached and the
     * ELive row hidden.
     */
    private void showElive(final List<DataInfo> eliveDataList) {
		// cachedDataList holds the set that is currently shown. It is replaced on each call.
		cachedDataList.clear();
		if (eliveDataList == null || eliveDataList.size() == 0) {
			eliveLayout.setVisibility(View.GONE);
			return;
		}
		cachedDataList.addAll(eliveDataList);
		eliveLayout.setVisibility(View.VISIBLE);
		// 清除存在的旧数据
		eliveFlipper.removeAllViews();

		for (int i = 0; i < eliveDataList.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(eliveDataList.get(i).getDocTitle());
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(context.getResources().getColor(R.color.font_black));
			textView.setTextSize(14);
			// The tag holds the path that openElive reads for the "ELive" button.
			textView.setTag(R.id.data, eliveDataList.get(i).getDocPath());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Children are added in list order, so the displayed child index also indexes
					// eliveDataList.
					int position = eliveFlipper.getDisplayedChild();
					CommonActivityHelper.getInstance()
							.openSupportWebView(context, eliveDataList.get(position).getDocPath());
				}
			});

			eliveFlipper.addView(textView);
		}

		startEliveFlipper();
	}

	private void startEliveFlipper() {
		// Set up only once: isAutoStart stays true after the first call, so later calls keep the
		// animations and the 3.5 s interval already set.
		if (eliveFlipper != null) {
			if (!eliveFlipper.isAutoStart()) {
				eliveFlipper.setInAnimation(context, R.anim.elive_in);
				eliveFlipper.setOutAnimation(context, R.anim.elive_out);
				eliveFlipper.setAutoStart(true);
				eliveFlipper.setFlipInterval(3500);
			}
		}
	}

	/**
	 * Fewer than two banner items leaves the top area unchanged, with the single image or video
	 * still shown.
	 */
	private void showTopBanner(List<DataInfo> list) {
		if (ListUtils.isEmpty(list) || list.size() <= 1) {
			return;
		}
		topBannerLayout.setVisibility(View.VISIBLE);
		topImage.setVisibility(View.GONE);

		// The indicator's current page is kept when the new list is still long enough. Example:
		// index 3 with 2 items restarts at 0.
		int index = bannerIndicator.getCurrentIndex();
		if (index >= list.size()) {
			index = 0;
		}
		bannerAdapter = new HomeBannerViewPagerAdapter(context, list, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each page carries its DataInfo in the R.id.data tag; pages without a document
				// path do not react.
				DataInfo entity = (DataInfo) v.getTag(R.id.data);
				if (!TextUtils.isEmpty(entity.getDocPath())) {
                    openDetail(entity, null, -1, true);
                }
			}
		});
		setupBanner(index);
	}

	private void setupBanner(int position) {
	    // The indicator is bound after the adapter is set, and the current item is restored before
	    // auto-scroll starts again.
	    bannerViewPager.setAdapter(bannerAdapter);
	    bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is on the banner, pull-down is off so horizontal swipes are not
                // read as refresh drags. Moving also stops auto-scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        homeScrollView.setPullDownEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting re-enables pull-down only for language index 0, the same rule as
                        // updateScrollEnabled, and restarts the auto-scroll.
                        if (SCTApplication.getLanguageIndex() == 0) {
                            homeScrollView.setPullDownEnabled(true);
                        }
                        bannerIndicator.startAnimation();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        homeScrollView.setPullDownEnabled(false);
                        bannerIndicator.stopAutoScroll();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        bannerIndicator.setViewPager(bannerViewPager, bannerAdapter);
	    bannerViewPager.setCurrentItem(position);
	    bannerIndicator.startAnimation();
    }

	public void pauseAll() {
		// Stops the ticker and pauses the top video with its still image shown over it.
		if (null != eliveFlipper) {
			eliveFlipper.stopFlipping();
		}
		if (null != topVideoView && topVideoView.isPlaying()) {
			topVideoView.pause();
			topImage.setVisibility(View.VISIBLE);
		}
		// Saves whether a list video is playing so resumeView can decide whether to restart
		// auto-play.
		if (null != currentVideoPlayer && currentVideoPlayer.isPlaying()) {
			resumeVideoOnShow = true;
		} else {
			resumeVideoOnShow = false;
		}
    	// Posts the same sticky ItemState as openPushLink with count 1, then pauses the list video
    	// and marks the page paused.
    	ItemState itemState = new ItemState();
    	itemState.setPosition(12);
    	itemState.setCount(1);
    	EventBus.getDefault().postSticky(itemState);
    	stopVideo();
		paused = true;
	}

	public HomePagePullToRefreshLayout getRefreshLayout() {
		return refreshLayout;
	}

	public int getPageType() {
		return pageType;
	}

	@Override
	public void onRefresh(HomePagePullToRefreshLayout pullToRefreshLayout) {
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.cancelRefresh();
		}
		VoiceFragment fragment = new VoiceFragment();
		((MainActivityHome) context).showFragment(fragment, "VoiceFragment");
	}

	@Override
	public void onLoadMore(HomePagePullToRefreshLayout pullToRefreshLayout) {
        // Offline, the load-more indicator is closed and a network toast is shown.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            refreshLayout.finishRefresh();
            ToastUtil.show(context, R.string.setting_network_bad, true);
        } else {
		    loadNextPage();
        }
	}

	private void loadNextPage() {
		if (!hotNewsLoading) {
			// Fewer than ten items means the first page was short, so page 1 is requested again.
			// Example: 10 items on page 1 leads to page 2.
			if (hotNewsList.size() >= 10) {//如果加载数据后，显示的信息少于10条，后面每次都加载第一页数据
				currentPage++;
			} else {
				currentPage = 1;
			}
			loadHotNewsFromNet();
		}
	}

    public void onDataChanged(int type) {
		// Only change type 3 has an effect. It gives ictDataList to its adapter and refreshes the
		// hot-news section.
		if (null == context) {
			return;
		}
		if (3 == type) {
			ictAdapter.setData(ictDataList);
			showEliveAndHotNews();
			return;
		}
    }

	@Override
	public void onItemClick(int position) {
		// The position also covers the "more" entry, which is always last in commonUseModels.
		commonUseFragment.onModuleClicked(commonUseModels.get(position));
	}

	@Override
	public void onItemClick(DataInfo info, int position, int type, boolean needReload) {
		// The click index is saved for updateCommentCounts, and userClicked makes restoreLoadState
		// skip the search re-enable on return.
		clickedIndex = position;
		userClicked = true;
		stopVideo();
		// A click that needs a reload makes the next resumeView fetch home data again.
		if (needReload) {
			needReloadHome = true;
		}
		RecyclerView recyclerView = null;
		SparseIntArray playedPositions;
		// Types 1 and 4 select a list for sending video progress. Types 5 and 6 open details
		// directly, 6 with a statistics record. Types 2 and 3 do nothing here.
		switch (type) {
			case 1:
				recyclerView = productRecyclerView;
				playedPositions = productPlayedPositions;
				break;
			case 2:
			case 3:
				playedPositions = null;
				break;
			case 4:
				recyclerView = hotNewsRecyclerView;
				playedPositions = hotNewsPlayedPositions;
				break;
			case 5:
				if (info != null) {
					openDetail(info, null, -1, true);
				}
				playedPositions = null;
				break;
			case 6:
				if (info != null) {
					openDetailWithReport(info);
				}
				playedPositions = null;
				break;
			default:
				playedPositions = null;
				break;
		}
		// The playback time is sent only when the clicked position is one of the known video
		// positions of that list.
		if (playedPositions != null) {
			for (int i = 0; i < playedPositions.size(); i++) {
				int playedPosition = playedPositions.valueAt(i);
				if (playedPosition == position) {
					postVideoProgress(playedPosition, recyclerView);
					return;
				}
			}
		}
	}

	/**
	 * 将点击的视频播放进度发送给详情页
	 */
	private void postVideoProgress(int position, RecyclerView recyclerView) {
		try {
			// The cast and the null holder for an off-screen position both end up in the catch and
			// are only logged.
			HomePageHotNews0Holder holder =
					(HomePageHotNews0Holder) recyclerView.findViewHolderForAdapterPosition(position);
			int currentTime = holder.getVideoPlayer().getCurrentSeconds();
			JSONObject object = new JSONObject();
			object.put("currentTime", currentTime);
			object.put("MyVideoPlayer", holder.getVideoPlayer());
			// The sticky JsonPayload is addressed to the detail fragment's simple class name. It
			// carries the current second and the player, so the detail page can continue from
			// there.
			EventBus.getDefault()
					.postSticky(new JsonPayload(DetailFragment.class.getSimpleName(), object));
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
	}

    @Override
    public void onExecuterCallBack(int dao) {

    }

	/**
	 * 接收推送消息广播
	 */
	private static final class PushMessageReceiver2 extends BroadcastReceiver {
		/**
		 * Being static, the receiver has no link to the outer view; it keeps only the context it
		 * was given.
		 */
		private Context context;
		private PushMessageReceiver2(Context context) {
			this.context = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			((MainActivityHome) this.context).clearFragment();
		}
	}

	@Override
	public void onPlayClicked(View v, HomePageHotNewsBean entity) {
		// The player the user pressed becomes the tracked one after the old one is paused. Its
		// holder is marked auto-play so later passes of playVisibleVideo may resume it.
		stopVideo();
		currentVideoPlayer = (MyVideoPlayer) v;
		if (hotNewsList != null && hotNewsRecyclerView != null && entity != null) {
			// indexOf gives -1 for an unknown entity, and no holder is found for -1, so nothing is
			// marked.
			int position = hotNewsList.indexOf(entity);
			if (hotNewsRecyclerView.findViewHolderForAdapterPosition(position)
                    instanceof HomePageHotNews0Holder) {
				((HomePageHotNews0Holder) hotNewsRecyclerView.
                        findViewHolderForAdapterPosition(position)).setAutoPlay(true);
			}
		}
		CommonActivityHelper.getInstance().refreshMainPage(context);
	}

	@Override
	public void onPauseClicked(View v, HomePageHotNewsBean entity) {
        // Turning auto-play off keeps playMappedVideo from restarting a video the user paused.
        if (hotNewsList != null && hotNewsRecyclerView != null && entity != null) {
            int position = hotNewsList.indexOf(entity);
            if (hotNewsRecyclerView.findViewHolderForAdapterPosition(position)
                    instanceof HomePageHotNews0Holder) {
                ((HomePageHotNews0Holder) hotNewsRecyclerView.
                        findViewHolderForAdapterPosition(position)).setAutoPlay(false);
            }
		}
	}

	@Override
	public void onFullScreenChanged(boolean isPlaying, View v) {
		// Saves whether the full-screen player was playing so resumeVideo can continue it on
		// return.
		videoPlaying = isPlaying;
        if (!CommonActivityHelper.getInstance().isHomeTabActive(context)) {
            CommonActivityHelper.getInstance().refreshMainPage(context);
        }
	}

	/**
	 * Returns true only when it restarted a player, so the caller knows whether playback resumed.
	 */
	public boolean resumeVideo() {
		if (videoPlaying) { // 是否播放视频，在退出时是否恢复视频播放
			if (null != currentVideoPlayer) {
				currentVideoPlayer.play();
				return true;
			}
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void messageCallBack(DownloadVideoEvent event) {
		// A successful download saves the file path, font colour and PNG preview under the current
		// language's versioned keys, then redraws the top area.
		if (event.isResult()) {
			PreferenceUtil.putString(context, buildLanguageKey(SCTApplication.getLanguageIndex() == 0
                            ? "TOPIMGINFOPATH_ZH" : "TOPIMGINFOPATH_EN"),
			        event.getFilePath());
			PreferenceUtil.putString(context, buildLanguageKey(SCTApplication.getLanguageIndex() == 0
                                ? "TOPIMGINFOCOLOR_ZH" : "TOPIMGINFOCOLOR_EN"),
			        event.getFontColor());
			PreferenceUtil.putString(context, buildLanguageKey(SCTApplication.getLanguageIndex() == 0
                            ? "TOPIMGINFOPNG_ZH" : "TOPIMGINFOPNG_EN"),
					event.getMessage());

			showTopMediaFromPrefs();
		}

		// The sticky event is removed in every case, so it is not delivered again on the next
		// EventBus registration.
		EventBus.getDefault().removeStickyEvent(event);//清除粘性事件
	}

	/**
	 * 更新热门新闻或者产品新闻
	 *
	 * @param eventData eventData
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateHomeData(UpdateUIEvent eventData) {
		// Type 1 reloads local top and product data, type 5 the cached hot news, and type 6
		// whatever is still missing. Type 100 stops the list video. The sticky event is removed
		// afterwards.
		if (null != eventData) {
			if (eventData.getTypeId() == 1 && eventData.isBUpdate()) {
				queryDataByType(-1);
			} else if (eventData.getTypeId() == 5 && eventData.isBUpdate()) {
				loadLocalHotNews();
			} else if (eventData.getTypeId() == 6) {
				if (hotNewsBeans.size() <= 0) {
					loadHomeDataDelayed();
				}
				if (hotNewsList.size() <= 0 && !hotNewsLoading) {
					loadHotNewsFromNet();
				}
			} else if (100 == eventData.getTypeId()) {
				stopVideo();
			}
		}
		EventBus.getDefault().removeStickyEvent(eventData);//清除粘性事件
	}

    /**
     * 从Preferences中读取相关文件，显示顶部媒体
     */
	private void showTopMediaFromPrefs() {
		// The three values are read with the current language and versioned keys, so switching
		// language picks up the other cached media.
		String path = PreferenceUtil.getString(context, buildLanguageKey(SCTApplication.getLanguageIndex() == 0
                    ? "TOPIMGINFOPATH_ZH" : "TOPIMGINFOPATH_EN"));
		String imagePath = PreferenceUtil.getString(context, buildLanguageKey(SCTApplication.getLanguageIndex() == 0
                            ? "TOPIMGINFOPNG_ZH" : "TOPIMGINFOPNG_EN"));
		String color = PreferenceUtil.getString(context, buildLanguageKey(SCTApplication.getLanguageIndex() == 0
                            ? "TOPIMGINFOCOLOR_ZH" : "TOPIMGINFOCOLOR_EN"));

        //设置Glide参数
		requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE).
				dontTransform();
		requestOptions.error(R.drawable.home_top_default_img);
		requestOptions.format(DecodeFormat.PREFER_ARGB_8888);

		if (null != topVideoView && topVideoView.isPlaying()) {				//如果正在播放，暂停播放
			topVideoView.pause();
		}
		//有本地文件路径就显示，否则重新查询
		if (!TextUtils.isEmpty(path)) {
			showTopMedia(path, imagePath, color);
		} else {
			queryDataByType(5);
			queryDataByType(4);
		}
	}

	/**
	 * 按文件类型显示顶部视频、gif或图片
	 * @param path
	 * @param imagePath
	 * @param color
	 */
	private void showTopMedia(String path, String imagePath, String color) {
		// The media kind is chosen from the path text. ".mp4" with a preview image plays video,
		// and ".gif" with a preview shows the animation. Anything else, including either kind
		// without a preview, is loaded as a still image, and the banner data is queried.
		if (path.contains(".mp4") && !TextUtils.isEmpty(imagePath)) {
			loadImage(imagePath, color, topImage);

			setupAnimators();
			topBannerLayout.setVisibility(View.GONE);
			topGifView.setVisibility(View.GONE);
			topVideoView.setVisibility(View.VISIBLE);
			setMuteVisible(true);

			// The mute state is worked out as in toggleMute, and a volume of 0 then forces muted
			// whatever isStreamMute said.
			boolean isMute = false;
			AudioManager audioM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (null != audioM) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					isMute = audioM.isStreamMute(AudioManager.STREAM_MUSIC);
				} else {
					isMute = audioM.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? false : true;
				}
				isMute = audioM.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? isMute : true;
				muteButton.setImageResource(isMute ?
						R.drawable.mute_btn_open : R.drawable.mute_btn_close);
			}

			openPushLink(path);
            // The grid is rebuilt with the stored font colour right away, without waiting for the
            // video.
            loadCommonUse(color);
		} else if (path.contains(".gif") && !TextUtils.isEmpty(imagePath)) {
			topVideoView.setVisibility(View.GONE);
			setMuteVisible(false);
			showTopGif(path, imagePath, color);
		} else {
			topVideoView.setVisibility(View.GONE);
			setMuteVisible(false);
			loadImage(path, color, topImage);
			topImage.setVisibility(View.VISIBLE);
			queryDataByType(6);
		}
	}

	private void setMuteVisible(boolean visible) {
		// The mute button can show only while the top video itself is visible.
		if (topVideoView.getVisibility() == View.VISIBLE) {
			muteButton.setVisibility(visible ? (View.VISIBLE) : View.GONE);
		} else {
			muteButton.setVisibility(View.GONE);
		}
	}

	private void showTopGif(String path, String previewImagePath, final String color) {
		// The preview is loaded into topImage, which stays hidden while the gif view shows the
		// animation.
		loadImage(previewImagePath, color, topImage);
		topImage.setVisibility(View.GONE);
		topBannerLayout.setVisibility(View.GONE);
		topGifView.setVisibility(View.VISIBLE);

		Glide.with(context)
				.asGif().load(new File(path)).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e,
                                        Object object,
                                        Target<GifDrawable> target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable result,
                                           Object model,
                                           Target<GifDrawable> target,
                                           DataSource dataSource,
                                           boolean isFirstResource) {
                // The grid is rebuilt with the image's font colour once the gif is ready.
                // Returning false lets Glide put the drawable into the view itself.
                loadCommonUse(color);
                return false;
            }
        }).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(topGifView);
	}

	// 为键名追加后缀
    private String buildLanguageKey(String key) {
        // Adds the app version to each preference key, so values saved by another version are not
        // read.
        return key + ((MainActivityHome) context).getAppVersion();
    }

    /**
     * 加载本地图片到指定控件
     *
     * @param filePath
     * @param fontColor
     * @param imageView
     */
	private void loadImage(String filePath, final String fontColor, ImageView imageView) {
		// A missing file leaves the view unchanged and does not rebuild the grid.
		final File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		Glide.with(context)
                .asBitmap().load(file).apply(requestOptions).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e,
                                        Object object,
                                        Target<Bitmap> target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource,
                                           Object model,
                                           Target<Bitmap> target,
                                           DataSource dataSource,
                                           boolean isFirstResource) {
                // Each finished image load rebuilds the module grid with the given colour;
                // returning false lets Glide display the bitmap.
                loadCommonUse(fontColor);
                return false;
            }
        }).into(imageView);
	}

	/**
	 * 返回常用模块列表Model
	 * @return commonUseModels
	 */
	public List<CommonUseModle> getCommonUseModels(){
		return commonUseModels;
	}

	/**
	 * 取得保存的字体颜色
	 * @return
	 */
	public String getTopImageColor(){
        return PreferenceUtil.getString(context, buildLanguageKey(SCTApplication.getLanguageIndex() == 0
                    ? "TOPIMGINFOCOLOR_ZH"
                    : "TOPIMGINFOCOLOR_EN"));
	}

    /**
     * Sticky with priority 100, so the last posted ItemState is delivered on registration.
     * Position 5 pauses the top video. Positions 6 and 9 restart it only when it is visible, the
     * first tab is selected, the page is within 144dp of the top and home is current. Other
     * positions, including 12, are ignored.
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void trackControl(ItemState itemState) {
        switch (itemState.getPosition()) {
            case 5:
                if (null != topVideoView && topVideoView.getVisibility() == View.VISIBLE) {
                    topVideoView.pause();
                }
                break;
            case 6:
            case 9:		//播放控制
                if (null != topVideoView
                        && topVideoView.getVisibility() == View.VISIBLE
                        && ((MainActivityHome) context).getFragmentIndex() == 0
                        && homeScrollView.getScrollY()
                        < DensityUtil2.dp2px(context, 144f)
                        && ((MainActivityHome) context).getCurrentFragment()
                        instanceof CommonUseFragment) {
                    topVideoView.start();
                }
                break;
            default:
                break;
        }
    }

	/**
	 * 同步静音按钮状态
	 * @param toggleState
	 */
	public void setMuteState(boolean toggleState) {
		// The icon follows the given state and the three-second check is rescheduled. Both
		// adapters are notified at the current video positions, so the players in the list update
		// too.
		if (null != muteButton && null != topVideoView && topVideoView.getVisibility() == View.VISIBLE) {
			if (toggleState) {
				muteButton.setImageResource(R.drawable.mute_btn_open);
			} else {
				muteButton.setImageResource(R.drawable.mute_btn_close);
			}
			muteHandler.removeCallbacksAndMessages(null);
			muteHandler.sendMessageDelayed(muteHandler.obtainMessage(1001, null), 3000);
		}
        CommonActivityHelper.getInstance().notifyHotNewsChanged(hotNewsListAdapter, type4Position);
        CommonActivityHelper.getInstance().notifyHotNewsChanged(hotNewsAdapter, type1Position);
	}

    private void onHotNewsScroll() {
    }

    /**
     * Saved from the layout manager when the hot-news list holds exactly ten items, then used as
     * its minimum height.
     */
    private int listHeight = 0;
	/**
	 * Set during ACTION_MOVE: 0 is no change, 1 means scrollY grew, 2 means it shrank.
	 */
	private int scrollDirection = 0;

	/**
	 * The no-argument Handler uses the looper of the thread that builds this view.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == scrollCheckWhat) {
				View v = (View) msg.obj;
                final int needWindowHeight = 56;
                // Near the top (56 px or less of scroll) or while the top video plays, the list
                // video is paused and its reference dropped.
                if ((needWindowHeight >= v.getScrollY()) || topVideoView.isPlaying()) {
                   stopVideo();
                   currentVideoPlayer = null;
                }

				// Scrolling counts as stopped when two checks 20 ms apart read the same scrollY.
				// Example: 500 then 520 checks again, and 520 then 520 starts auto-play.
				if (lastScrollY == v.getScrollY()) {
					// play the video
					playVisibleVideo();
				} else {
					// not scroll stop, check again later
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollCheckWhat,
							v), 20);
					lastScrollY = v.getScrollY();
				}
                // The bar style, fragment scrolling and pull-down state are updated on every poll,
                // not just at the end.
                updateTopBarStyle();
                updateTopBarState();
                updateScrollEnabled();
				onHotNewsScroll();
			} else if (msg.what == scrollResetWhat) {
				View v = (View) msg.obj;
				// The page is scrolled to the top again every 200 ms until scrollY reads 0,
				// because a running fling can move it again. Then the top bar is restyled once.
				if (v.getScrollY() != 0) {
					v.scrollTo(0, 0);
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollResetWhat,
							msg.obj), 200);
				} else {
					updateTopBarStyle();
				}
			}
		}
	};

	public void updateCommentCounts(DataInfo dataInfo) {
		// Out-of-range indexes, including the initial -1, are ignored. Otherwise the clicked item
		// gets the comment and like counts from the returned data and only its row is redrawn.
		if (clickedIndex >= 0 && clickedIndex < hotNewsList.size()) {
			hotNewsList.get(clickedIndex).stCommentCounts(String.valueOf(dataInfo.getCommentCount()));
			hotNewsList.get(clickedIndex).stPraiseCounts(String.valueOf(dataInfo.getPraiseCount()));
			hotNewsListAdapter.notifyItemChanged(clickedIndex);
		}
	}

    private Handler muteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1001 is the three-second check scheduled after playback or mute changes. The
            // mute state is computed as in showTopMedia: the button stays visible only while muted
            // and hides otherwise.
            if (null != msg && msg.what == 1001 && null != muteButton) {
                boolean isMute = false;
                AudioManager audioM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (null != audioM) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isMute = audioM.isStreamMute(AudioManager.STREAM_MUSIC);
                    } else {
                        isMute = audioM.getStreamVolume(AudioManager.STREAM_MUSIC) > 0
                                ? false : true;
                    }
                    isMute = audioM.getStreamVolume(AudioManager.STREAM_MUSIC) > 0
                            ? isMute : true;
                    muteButton.setImageResource(isMute ?
                            R.drawable.mute_btn_open
                            : R.drawable.mute_btn_close);
                    setMuteVisible(isMute);
                }
            }
        }
    };

	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored while the page is not visible. Every other click sets userClicked
			// for restoreLoadState.
			if (!commonUseFragment.isPageVisible()) {
				return;
			}
			int id = v.getId();
			userClicked = true;
			switch (id) {
				case R.id.elive:
					openElive();
					break;
				case R.id.elive_more:
                    CommonActivityHelper.getInstance()
							.openSupportWebView(context, null);
					break;
				case R.id.home_search_btnlayout:
					openSearch();
					break;
				case R.id.home_top_btn:
				case R.id.home_top_control_rl:
				case R.id.home_top_gif:
				case R.id.home_top_img:
				case R.id.home_top_video:
				case R.id.top_click_view:
					// A top item with no document path does nothing. When topInfo is null, the
					// call goes to openDetail, which returns at once.
					if (topInfo != null && TextUtils.isEmpty(topInfo.getDocPath())) {
						return;
					}
                    openDetail(topInfo, null, -1, true);
					break;
				case R.id.home_topbar_all_btnlayout:
					// The top-bar "all" button opens CaptureFragment.
					CaptureFragment activityFragment = new CaptureFragment(true);
					((MainActivityHome) context).showFragment(activityFragment, "CaptureFragment");
					break;
				case R.id.hotnews_more:
					openRecommend();
					break;
				case R.id.layout_logo:
					scrollToTop();
					break;
				case R.id.mute_btn:
					toggleMute();
					break;
				default:
					break;
			}
		}
	};

}
