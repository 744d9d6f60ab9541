/*
 * Shows the detail page of one audio program and drives its playback by exchanging ICTMessage
 * events over EventBus with ICTPlayTrackService, which onResume starts. The constructors turn the
 * incoming DataInfo or ICTBean into a current bean, a playList and a parallel trackUrlList of web
 * URLs, and index points into both lists. User actions (play/pause, seek, previous, next,
 * play-list picks) post sticky control messages. The service's total-duration, progress, buffering
 * and service-created messages come back through trackDuration to update the seek bar, timers,
 * rotating cover and, when the service's index differs, the shown track. Comments are delegated to
 * CommentListUtils and CommentLayoutUtil and rebuilt for each track, and leaving by back can place
 * an ICTFlowLayout floating window through WindowManager, kept on MainActivity so it can be
 * removed later.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.core.common.CommonCommentFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.control.interf.CommentListUtilsListener;
import com.huawei.hwebgappstore.control.interf.DetailCommentListener;
import com.huawei.hwebgappstore.control.service.ICTPlayTrackService;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.common.ICTAddPlayCountsAction;
import com.huawei.hwebgappstore.model.core.common.ICTRefreshOldCollectData;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.filter.OnPhysicalBackKeyListener;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.Constants;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.ICTFlowLayout;
import com.huawei.hwebgappstore.view.PlayListPopupWindows;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.RippleExitAnimation;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for many callbacks; the two back-key hooks take effect when onResume
 * registers this fragment on MainActivity and stop when onDestroy clears them.
 */
public class ICTProgramDetailFragmentNew extends BaseFragment
        implements MainActivity.OnFragmentBakeKeyLinersener, HomePagePullToRefreshLayout.OnRefreshListener,
        View.OnClickListener, CommonCommentFragment.ICTCallback,
        PlayListPopupWindows.OnPopupClickListener, CommentListUtilsListener, DaoExecuter.DaoExecuterCallBack,
        OnPhysicalBackKeyListener {
    private static final String TAG = "ICTProgramDetailFragmentNew";
    private static final String ALREALDY_PRAISE = "501";
    private static final int NO_RETURN_VALUE = -1;
    private static final int POST_PRAISE = 1;
    private static final int PRAISE_LOGIN_CODE = 0;
    /**
     * Values of ICTMessage.what shared with the playback service: trackDuration handles total,
     * current, buffering and service-created, while this class sends the seek, play, pause,
     * previous, next and stop codes.
     */
    public static final int TRACK_TOTAL_DURATION = 1;
    public static final int TRACK_CURRENT_DURATION = 2;
    public static final int TRACK_BUFFERING_DURATION = 3;
    public static final int TRACK_SEEK_DURATION = 4;
    public static final int TRACK_PLAY = 5;
    public static final int TRACK_PAUSE = 6;
    public static final int TRACK_PRE = 7;
    public static final int TRACK_NEXT = 8;
    public static final int TRACK_STOP_AND_KILL_SERVICE = 9;
    public static final int TRACK_SERVICE_CREATE = 10;
    public static final int TRACK_CHANGE_PLAY_LIST = 11;
    private static final int HAS_COLLECTED = 5;
    public static boolean isRefresh = false;
    /**
     * Milliseconds the ripple exit animation runs in back().
     */
    private static final int EXIT_ANIMATION_DURATION = 250;
    private TextView detailTitleTv;
    private ImageView detailIv;
    private ImageView detailControlTrackIv;
    private SeekBar detailSeekBar;
    private TextView detailStartTimeTv;
    private TextView detailEndTimeTv;
    private TextView detailDateTv;
    private TextView detailPlayCountsTv;
    private TextView detailSummaryTv;
    private CommonCore commonCore;
    private String commentCount = "";
    private CommentListUtils commentListUtils;
    private RelativeLayout detail_comment_layout;

    private HomePagePullToRefreshLayout homeScrollViewLayout;
    private PullableScrollView detailPullableScrollview;
    private View rootView;
    private RelativeLayout llInputRl;
    private CommentLayoutUtil commentLayoutUtil;
    private TextView comment_count_tv;
    private RelativeLayout comment_count_rl;
    private LinearLayout comment_write_ll;
    private ImageView share_iv;
    private Context context;
    private int praiseCount;
    /**
     * Formats millisecond ints as mm:ss; SimpleDateFormat.format treats a Number as milliseconds
     * since the epoch, so 125000 prints as 02:05 in time zones whose offset is a whole number of
     * hours.
     */
    private SimpleDateFormat formatter;
    /**
     * Spins the cover image; paused and resumed by play/pause, ended on a track change or at the
     * end of playback, and started again when a total duration or, once after reopening from the
     * floating window, a progress update arrives.
     */
    private ObjectAnimator detailIvAnimator;
    private long lastCurrentTime = 0;
    private boolean isPraise = false;
    private boolean hasCollected = false; // 当前条目是否被收藏过
    private boolean showPlayList = false;// 是否有播放列表
    private WindowManager windowManager;
    /**
     * Built once in openFlowIct and reused; only x and y are rewritten from paramsX/paramsY before
     * each add.
     */
    private WindowManager.LayoutParams params;
    private FrameLayout grayFrameLayout;
    private BaseDialog iBaseDialog;
    protected SharePopupWindow mySharePop;
    private ImageView detailPreTrackIv;
    private ImageView detailNextTrackIv;
    private ICTBean bean;
    /**
     * Last total duration reported by the service, used as the seek bar maximum.
     */
    private int trackTotalDuration;
    /**
     * Position of the current track in playList and trackUrlList; sent as arg1 of play, previous
     * and next messages and overwritten by arg2 of the service's total-duration message.
     */
    private int index;
    /**
     * Floating window offsets; the constructors derive defaults from the screen size and
     * setParamsX/setParamsY let a caller replace them.
     */
    private int paramsX;
    private int paramsY;
    private List<ICTBean> playList;
    /**
     * Holds each playList bean's web URL in the same order, so one index selects both; it is the
     * obj of every TRACK_PLAY message.
     */
    private List<String> trackUrlList;
    /**
     * Most recent outgoing control message; each send builds a new ICTMessage, so objects already
     * posted are not changed afterwards.
     */
    private ICTMessage controlMsg;
    private CommonTopBar commonTopBar;
    private RelativeLayout icthome;
    protected PlayListPopupWindows playListPopupWindows;
    private UnitActionUtil unitActionUtil;
    private DataInfoDao dataInfoDao;
    private DataExtAttrDao dataExtAttrDao;
    protected List<DataInfo> collectDetaiDataInfos = null;
    private DaoExecuter daoExecuter;

    private String loadUrl = Constants.AUDIO_ICT_EBG_URL_ONLINE;// 音频链接
    /**
     * Default menu type, replaced in initData whenever arguments exist; Bundle.getInt yields 0 if
     * the key is absent.
     */
    private int sourceMenuType = 57;
    private OnBackListener onBackListener;
    /**
     * Bounds the exit ripple grows from; back() skips the animation while it is null.
     */
    private Rect mRect;
    /**
     * Local play state: starts true, is flipped by clickStartPauseIv, set true again by the
     * service-created, total-duration and collected-record paths, and passed to the floating
     * window.
     */
    private boolean isPlaying = true;
    private ICTAddPlayCountsAction ictAddPlayCountsAction;
    private DataInfo entity;
    /**
     * Scroll offset saved before jumping to the comments, so a second tap on the comment count can
     * return there.
     */
    private int lastScrollViewPosition = 0;
    private int screenHeight;// 屏幕高度
    private int screenWidth;// 屏幕宽度
    /**
     * One-shot flag: lets the first progress update start the cover rotation, then is cleared.
     */
    private boolean isOpenByICTFlow = false;
    /**
     * Set by the voice-result constructor; makes play messages carry arg2 = 1, except for the
     * service-created case right after a pause.
     */
    private boolean isOpenByOneData = false;
    /**
     * Set in onPause and consumed by the next service-created message, which then sends arg2 = 0
     * and clears it.
     */
    private boolean isOnPause = false;
    private boolean isBackFromComment = false; // 从评论列表返回

    /**
     * Builds bean, playList and trackUrlList from a DataInfo; collected records go through
     * covertDataInfo2ICTBeanFromCollect, which may finish asynchronously. context must be a
     * MainActivity because it is cast for display metrics and dialogs.
     */
    public ICTProgramDetailFragmentNew(Context context, DataInfo dataInfo, boolean isFromCollect) {
        this.context = context;
        formatter = new SimpleDateFormat("mm:ss");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        unitActionUtil = new UnitActionUtil(context);
        if (!isFromCollect) {
            covertDataInfo2ICTBean(dataInfo);
        } else {
            covertDataInfo2ICTBeanFromCollect(dataInfo);
        }
        // Usable height is the display height minus 112 dp minus the status bar; for example 1920
        // px at density 3 with a 72 px bar gives 1920 - 336 - 72 = 1512.
        screenHeight = DisplayUtil.getDisplay((MainActivity) context)[1]
                - DisplayUtil.dip2px(context, 112) - DisplayUtil.getStatusBarHeight((MainActivity) context);
        screenWidth = DisplayUtil.getDisplay((MainActivity) context)[0];
        // Default floating position from the screen size: with width 1080 and 77 dp = 231 px,
        // paramsX = -540 + 231 = -309; with the height above and 22 dp = 66 px, paramsY = 756 - 66
        // = 690.
        paramsX = -(screenWidth / 2) + DisplayUtil.dip2px(context, 77);
        Log.e4chw("KKK", "paramsX : " + paramsX + "  -100 : " + DisplayUtil.dip2px(context, -100));
        paramsY = (screenHeight / 2) - DisplayUtil.dip2px(context, 22);
        Log.e4chw("KKK", "paramsY : " + paramsY + " -250 : " + DisplayUtil.dip2px(context, 250));
        isOpenByOneData = false;
    }

    /**
     * Same as the three-argument constructor but records whether the page came from a voice
     * result, which later makes play messages carry arg2 = 1.
     */
    public ICTProgramDetailFragmentNew(Context context, DataInfo dataInfo, boolean isFromCollect,
                                       boolean isFromVoiceResult) {
        this(context, dataInfo, isFromCollect);
        isOpenByOneData = isFromVoiceResult;
    }

    /**
     * Opens on a given bean and its position; entity is built from the bean at once, while
     * playList and trackUrlList stay null until setPlayList is called.
     */
    public ICTProgramDetailFragmentNew(Context context, ICTBean bean, int index, boolean showPlayList) {
        Log.d("csc  ICTProgramDetailFragmentNew 02 " + bean.toString());
        this.context = context;
        this.bean = bean;
        this.index = index;
        this.showPlayList = showPlayList;
        formatter = new SimpleDateFormat("mm:ss");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        unitActionUtil = new UnitActionUtil(context);
        entity = createDataInfoBean(bean);
        screenHeight = DisplayUtil.getDisplay((MainActivity) context)[1]
                - DisplayUtil.dip2px(context, 112) - DisplayUtil.getStatusBarHeight((MainActivity) context);
        screenWidth = DisplayUtil.getDisplay((MainActivity) context)[0];
        paramsX = -(screenWidth / 2) + DisplayUtil.dip2px(context, 77);
        paramsY = (screenHeight / 2) - DisplayUtil.dip2px(context, 22);
        isOpenByOneData = false;
    }

    /**
     * Copies the SparseArray into playList by key 0..size-1, so keys must run contiguously from 0;
     * an absent key would add null, since SparseArray.get returns null for it. trackUrlList is
     * then rebuilt from the copied beans.
     */
    public void setPlayList(@NonNull SparseArray<ICTBean> dataList) {
        playList = new ArrayList<ICTBean>(15);
        int length = dataList.size();
        for (int i = 0; i < length; i++) {
            playList.add(dataList.get(i));
        }
        createDocNameList();
    }

    /**
     * Marks the page as reopened from the floating window so the first progress update starts the
     * cover rotation.
     */
    public void setOpenByICTFlow(boolean openByICTFlow) {
        isOpenByICTFlow = openByICTFlow;
    }

    public void setRect(Rect rect) {
        this.mRect = rect;
    }

    /**
     * Maps a list-item DataInfo into a one-track play list: the web URL goes to both bean and
     * trackUrlList, and entity is regenerated from the bean so comments use the same field mapping
     * as createDataInfoBean.
     */
    private void covertDataInfo2ICTBean(DataInfo dataInfo) {
        bean = new ICTBean();
        bean.setDocName(dataInfo.getDocName());
        bean.setImageUrl(dataInfo.getImageUrl());
        bean.setWebUrl(dataInfo.getWebUrl());
        bean.setTitleICT(dataInfo.getDocTitle());
        bean.setDesc(dataInfo.getSummary());
        bean.setPublishDate(dataInfo.getPublishDateForCN());
        bean.setPlayCounts(dataInfo.getProductCount());
        playList = new ArrayList<ICTBean>(15);
        playList.add(bean);
        trackUrlList = new ArrayList<String>(15);
        trackUrlList.add(bean.getWebUrl());
        entity = createDataInfoBean(bean);
        Log.d("csc  ICTProgramDetailFragmentNew " + entity.toString());
    }

    /**
     * Reverse mapping used for comments and collection: the bean's web URL is stored as
     * sourceDocPath, which exeDataInfo2Bean reads back, and play counts go into dataOne. Returns
     * null for a null bean, which callers check before touching comments.
     */
    private DataInfo createDataInfoBean(ICTBean bean) {
        if (bean == null) {
            return null;
        }
        Log.e("csc  createDataInfoBean = " + bean.toString());
        DataInfo dataInfo = new DataInfo();
        dataInfo.setDocName(bean.getDocName());
        dataInfo.setImageUrl(bean.getImageUrl());
        dataInfo.setSourceDocPath(bean.getWebUrl());
        dataInfo.setDocTitle(bean.getTitleICT());
        dataInfo.setSummary(bean.getDesc());
        dataInfo.setPublishDate(TimeUtils.stringToDate(bean.getPublishDate()));
        dataInfo.setDataOne(bean.getPlayCounts());
        dataInfo.setCatalogueId(21);
        // commentCount is parsed into source; a value that is not an integer is logged and source
        // is left unset by this method.
        try {
            dataInfo.setSource(Integer.parseInt(commentCount));
        } catch (NumberFormatException e) {
            Log.e(e.getMessage());
        }
        dataInfo.setVersionId(praiseCount);
        dataInfo.setLaguage(SCTApplication.appLanguage);
        dataInfo.setType(21);
        return dataInfo;
    }

    /**
     * Collected records may lack the audio URL. When the web URL is empty, the record is looked up
     * again by docName and the rest of the setup runs in the callback; otherwise the URL is
     * appended to the fresh trackUrlList straight away.
     */
    private void covertDataInfo2ICTBeanFromCollect(DataInfo dataInfo) {
        exeDataInfo2Bean(dataInfo);
        if (StringUtils.isEmpty(bean.getWebUrl())) {
            ICTRefreshOldCollectData ictRefreshOldCollectData = new ICTRefreshOldCollectData(context, 1);
            Map<String, Object> map = new HashMap<String, Object>(15);
            map.put("docName", bean.getDocName());
            unitActionUtil.doAction(ictRefreshOldCollectData, new IAfterUnitActionDo() {

                @Override
                public void doAfter(Object object) {
                    @SuppressWarnings("unchecked")
                    List<DataInfo> dataInfo = (ArrayList<DataInfo>) object;
                    // The refreshed record replaces entity through exeDataInfo2Bean, so source,
                    // versionId and the click flag (where createDataInfoBean keeps comment and
                    // praise counts) are copied from the old entity first; the lookup must return
                    // at least one record.
                    try {
                        dataInfo.get(0).setSource(entity.getSource());
                    } catch (NumberFormatException e) {
                        Log.e(e.getMessage());
                    }

                    dataInfo.get(0).setVersionId(entity.getVersionId());
                    dataInfo.get(0).setIsClickFlag(entity.getIsClickFlag());
                    exeDataInfo2Bean(dataInfo.get(0));

                    // With the URL known, playback is requested immediately with the same message
                    // shape as clickStartPauseIv, and the visible fields are refilled from the new
                    // bean.
                    trackUrlList.add(bean.getWebUrl());
                    isPlaying = true;
                    controlMsg = new ICTMessage();
                    controlMsg.setWhat(TRACK_PLAY);
                    controlMsg.setObj(trackUrlList);
                    controlMsg.setArg1(index);
                    if (isOpenByOneData) {
                        controlMsg.setArg2(1);
                    } else {
                        controlMsg.setArg2(0);
                    }
                    EventBus.getDefault().postSticky(controlMsg);
                    initVariableData();
                }
            }, map);
        } else {
            trackUrlList.add(bean.getWebUrl());
        }
    }

    /**
     * Fills in a missing play count: asks for the record by docName and, if a non-empty count
     * comes back, stores it on bean and shows it.
     */
    private void findAudioDatasByDocName(String docName) {
        //根据docName找到播放量
        ICTRefreshOldCollectData ictRefreshOldCollectData = new ICTRefreshOldCollectData(context, 1);
        Map<String, Object> map = new HashMap<String, Object>(15);
        map.put("docName", docName);
        unitActionUtil.doAction(ictRefreshOldCollectData, new IAfterUnitActionDo() {

            @Override
            public void doAfter(Object object) {
                @SuppressWarnings("unchecked")
                List<DataInfo> dataInfo = (ArrayList<DataInfo>) object;
                // The docName comparison drops replies for a track the user has already left,
                // since bean may have been replaced while the request was running.
                if (dataInfo != null && dataInfo.size() > 0 && !TextUtils.isEmpty(dataInfo.get(0).getDataOne())
                        && dataInfo.get(0).getDocName().equals(bean.getDocName())) {
                    bean.setPlayCounts(dataInfo.get(0).getDataOne());
                    detailPlayCountsTv.setText(bean.getPlayCounts());
                }
            }
        }, map);
    }

    /**
     * Maps a stored DataInfo into a new bean and a one-track playList, resetting trackUrlList to
     * empty; callers add the URL themselves once they know it.
     */
    private void exeDataInfo2Bean(DataInfo dataInfo) {
        bean = new ICTBean();
        bean.setDocName(dataInfo.getDocName());
        bean.setImageUrl(dataInfo.getImageUrl());
        bean.setWebUrl(dataInfo.getSourceDocPath());
        bean.setTitleICT(dataInfo.getDocTitle());
        bean.setDesc(dataInfo.getSummary());
        // Keeps only the text before the first space of the formatted date, dropping any time part
        // the format adds; a null date becomes a single space.
        bean.setPublishDate(dataInfo.getPublishDate() != null
                ? TimeUtils.DEFAULT_DATE_FORMAT.format(dataInfo.getPublishDate()).split(" ")[0] : " ");
        bean.setPlayCounts(dataInfo.getDataOne());
        playList = new ArrayList<ICTBean>(15);
        playList.add(bean);
        trackUrlList = new ArrayList<String>(15);
        entity = dataInfo;
    }

    /**
     * Rebuilds trackUrlList in playList order; both lists must stay index-aligned because play
     * messages send trackUrlList together with index.
     */
    private void createDocNameList() {
        trackUrlList = new ArrayList<String>(15);
        for (int i = 0; i < playList.size(); i++) {
            trackUrlList.add(playList.get(i).getWebUrl());
        }
    }

    /**
     * Creates the core, DAO helpers and executor from the application context rather than the
     * activity.
     */
    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        commonCore = CommonCore.getInstance(activity.getApplicationContext());
        dataExtAttrDao = new DataExtAttrDao(DbHelper.getInstance(activity.getApplicationContext()));
        daoExecuter = DaoExecuter.getNewInstance();
        dataInfoDao = new DataInfoDao(DbHelper.getInstance(activity.getApplicationContext()));
    }

    /**
     * Looks up views in rootView, so onCreateView must have inflated it first; also creates the
     * comment helpers, the delete dialog and the cover animator, which later methods use without
     * null checks.
     */
    @Override
    public void initView() {
        detail_comment_layout = (RelativeLayout) rootView.findViewById(R.id.detail_comment_rl);
        comment_count_tv = (TextView) rootView.findViewById(R.id.comment_count_tv);
        icthome = (RelativeLayout) rootView.findViewById(R.id.ict_home);
        share_iv = (ImageView) rootView.findViewById(R.id.share_iv);
        comment_count_rl = (RelativeLayout) rootView.findViewById(R.id.comment_count_rl);
        comment_write_ll = (LinearLayout) rootView.findViewById(R.id.comment_write_ll);
        grayFrameLayout = (FrameLayout) rootView.findViewById(R.id.gray_framelayout);
        commonTopBar = (CommonTopBar) rootView.findViewById(R.id.ict_detail_fragment_topbar);

        homeScrollViewLayout = (HomePagePullToRefreshLayout) rootView
                .findViewById(R.id.home_scrollview_layout);
        detailPullableScrollview = (PullableScrollView) rootView
                .findViewById(R.id.detail_pullable_scrollview);
        detailPullableScrollview.setLoadmoreEnable(true);
        commentListUtils = new CommentListUtils(rootView, (MainActivity) context);
        commentListUtils.setHomeScrollViewLayout(homeScrollViewLayout);
        commentListUtils.setICT(true);
        llInputRl = (RelativeLayout) rootView.findViewById(R.id.detail_comment_rl);
        commentLayoutUtil = new CommentLayoutUtil(rootView, (MainActivity) context);

        detailTitleTv = (TextView) rootView.findViewById(R.id.ict_detail_title);
        detailIv = (ImageView) rootView.findViewById(R.id.ict_detail_iv);
        detailSeekBar = (SeekBar) rootView.findViewById(R.id.ict_detail_seekbar);
        detailStartTimeTv = (TextView) rootView.findViewById(R.id.ict_detail_start_time);
        detailEndTimeTv = (TextView) rootView.findViewById(R.id.ict_detail_end_time);
        detailPreTrackIv = (ImageView) rootView.findViewById(R.id.ict_pre_track_iv);
        detailNextTrackIv = (ImageView) rootView.findViewById(R.id.ict_next_track_iv);
        detailControlTrackIv = (ImageView) rootView.findViewById(R.id.ict_detail_start_pause_iv);
        detailDateTv = (TextView) rootView.findViewById(R.id.ict_detail_date);
        detailPlayCountsTv = (TextView) rootView.findViewById(R.id.ict_detail_play_counts_tv);
        detailSummaryTv = (TextView) rootView.findViewById(R.id.ict_detail_summary_tv);
        initDeleteDialog();
        initDetailIvAnimator();
        Log.d("csc  initView 05 ");
    }

    /**
     * One full turn every 5 s at constant speed, repeating forever; it is only started when
     * playback messages arrive.
     */
    private void initDetailIvAnimator() {
        detailIvAnimator = ObjectAnimator.ofFloat(detailIv, "rotation", 0, 359);
        detailIvAnimator.setRepeatCount(ValueAnimator.INFINITE);
        detailIvAnimator.setInterpolator(new LinearInterpolator());
        detailIvAnimator.setDuration(5 * 1000);
    }

    /**
     * Only the cancel button is set here; the confirm action is attached each time the delete-all
     * entry is clicked in onClick.
     */
    private void initDeleteDialog() {
        iBaseDialog = new BaseDialog((MainActivity) context);
        iBaseDialog.init();
        iBaseDialog.setContentText(context.getResources().getString(R.string.ict_delete_all_items));
        iBaseDialog.setCancleButton(
                context.getResources().getString(R.string.cancle_c),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        iBaseDialog.dismissDialog();
                    }
                });

    }

    /**
     * preShare creates mySharePop, which initListener dereferences, and the comment helpers are
     * filled from entity before initVariableData passes entity to commentListUtils again. The
     * tracking calls at the end read bean without a null check, so a constructor must have set it.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            this.sourceMenuType = getArguments().getInt("sourceMenuType");
        }
        setCommonTopBar("");
        if (bean != null) {
            preShare();
            if (showPlayList) {
                prePlayListPop();
            }
        }
        if (entity != null) {
            Log.d("csc ict entity = " + entity.toString());
            commentListUtils.initData(entity);
            commentListUtils.getDataInfoIsCollected();
            commentListUtils.getCommentsAndPraises(unitActionUtil, SCTApplication.appLanguage);
            commentListUtils.getCommentFromNet();
            commentListUtils.showCommentList();
            commentListUtils.setSourceMenuType(this.sourceMenuType);
            commentLayoutUtil.setEntity(entity);
            commentLayoutUtil.setSourceMenuType(this.sourceMenuType);
        }
        initVariableData();
        // Records the view in user tracking and uploads a browse record for the current bean; the
        // numeric codes are passed through unchanged.
        UserTrackManager.getInstance(application).saveUserAction(
                5,
                "", 57, 0,
                bean.getDocName(), "",
                "", "", 1, 0);
        UplodaBrowserAction.getInstance(context).postUserBrowserRecode(
                bean, sourceMenuType, 2);
    }

    /**
     * Fills the header from bean and resets both timers to 00:00; an empty play count is fetched
     * asynchronously by docName.
     */
    private void initVariableData() {
        detailTitleTv.setText(bean.getTitleICT());
        Glide.with(context).asBitmap().load(bean.getImageUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(detailIv);
        detailDateTv.setText(bean.getPublishDate());
        detailPlayCountsTv.setText(bean.getPlayCounts());
        detailSummaryTv.setText(bean.getDesc());
        detailStartTimeTv.setText(context.getResources()
                .getString(R.string.ict_detail_time_colon, "00", "00"));
        detailEndTimeTv.setText(context.getResources()
                .getString(R.string.ict_detail_time_colon, "00", "00"));
        commentListUtils.initData(entity);
        if (TextUtils.isEmpty(bean.getPlayCounts())) {
            //播放量为空时，根据docName查询播放量
            findAudioDatasByDocName(bean.getDocName());
        }
    }

    /**
     * The left pair of buttons differ in what survives leaving: the first goes back and opens the
     * floating window so playback continues, the second goes back, removes the window and posts a
     * sticky stop message for the service. The play-list button only appears when showPlayList is
     * set.
     */
    private void setCommonTopBar(String titleText) {
        commonTopBar.setVisibility(View.VISIBLE);
        commonTopBar.setLeftTwoImageView(R.drawable.topbar_comment_back_up, R.drawable.ict_flow_close);
        commonTopBar.setLeftBackText(R.string.common_back_text);
        int backText = ((MainActivity) getActivity()).getBackTextId();
        commonTopBar.setLeftBackText(backText);
        commonTopBar.setCenterTextView(titleText);
        commonTopBar.setleftTwoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                openFlowIct();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                closeFlowIct();
                controlMsg = new ICTMessage();
                controlMsg.setWhat(TRACK_STOP_AND_KILL_SERVICE);
                EventBus.getDefault().postSticky(controlMsg);
            }
        });
        if (showPlayList) {
            commonTopBar.setRightImageViewForICT(R.drawable.play_list);
            commonTopBar.setRightOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPlayListPop();
                }
            });
        }
    }

    /**
     * Starts the ripple from mRect when set, tells onBackListener, then pops this fragment with an
     * empty back bundle.
     */
    private void back() {
        //退出动画效果
        if (mRect != null) {
            RippleExitAnimation.create(context, mRect.left, mRect.top, mRect.right, mRect.bottom)
                    .setDuration(EXIT_ANIMATION_DURATION).start();
        }
        if (onBackListener != null) {
            onBackListener.onBack();
        }
        Bundle bundle = new Bundle();
        setBackBundle(bundle);
        getManager().back();
    }

    /**
     * mySharePop must already exist here; preShare creates it in initData when bean is set.
     */
    @Override
    public void initListener() {
        comment_write_ll.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        comment_count_rl.setOnClickListener(this);
        detailControlTrackIv.setOnClickListener(this);
        detailPreTrackIv.setOnClickListener(this);
        detailNextTrackIv.setOnClickListener(this);
        homeScrollViewLayout.setOnRefreshListener(this);
        commentListUtils.setCommentListUtilsListener(this);
        mySharePop.setDissmissListener(new BasePopupWindow.OnDissmissListener() {

            @Override
            public void onDissmiss() {
                grayFrameLayout.setVisibility(View.GONE);
            }
        });
        // Only releasing the thumb seeks: onStopTrackingTouch sends the progress as arg1, while
        // onProgressChanged only updates the start time, for user drags and service updates alike.
        detailSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                controlMsg = new ICTMessage();
                controlMsg.setWhat(TRACK_SEEK_DURATION);
                controlMsg.setArg1(seekBar.getProgress());
                EventBus.getDefault().postSticky(controlMsg);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                detailStartTimeTv.setText(formatter.format(progress));
            }
        });
        // Counts a sent comment by parsing the shown count and adding one; if the text is not a
        // plain integer, parseInt throws and the catch leaves the text as it was.
        commentLayoutUtil.setDetailCommentListener(new DetailCommentListener() {
            @Override
            public void commentResult(CommonData commentData) {
                try {
                    commentListUtils.commentSendResult(commentData);
                    if (comment_count_tv != null) {
                        comment_count_tv.setText(String.valueOf(
                                Integer.parseInt(comment_count_tv.getText().toString().trim()) + 1));

                    }
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
            }
        });
        // Any drag on the scroll view hides the send box and keyboard and brings back the input
        // row; returning false lets the scroll view still handle the scroll.
        detailPullableScrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        commentLayoutUtil.showLayoutSend(false);
                        llInputRl.setVisibility(View.VISIBLE);
                        ((MainActivity) getActivity()).setKeyBordInVisible();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("cmc MotionEvent.ACTION_UP");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        // Inflated without a parent; initView reads its children from rootView.
        rootView = layoutInflater.inflate(R.layout.ict_detail_fragment, null);
        return rootView;
    }

    /**
     * Opens the floating window before leaving, whereas onPhysicalBakKeyClick leaves first and may
     * skip the window.
     */
    @Override
    public void onFragmentBakeKeyLinersener() {
        Log.e4chw("ZZC", " onFragmentBakeKeyLinersener ");
        openFlowIct();
        back();
    }

    /**
     * Undoes onResume by clearing the MainActivity back hooks and unregistering from EventBus;
     * also destroys the share popup and clears the isPlay flag on every playList bean. Playback
     * itself is not stopped here.
     */
    @Override
    public void onDestroy() {
        ((MainActivity) getActivity()).setOnFragmentBackKeyLinersener(null);
        ((MainActivity) getActivity()).setOnPhysicalBackKeyListener(null);

        if (mySharePop != null) {
            mySharePop.destory();
        }
        if (playListPopupWindows != null) {
            playListPopupWindows = null;
        }
        clearPlayState();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onExecuterCallBack(Object object, int tag) {
        // No tag is handled, so every DAO result is ignored.
        switch (tag) {
            default:
                return;
        }
    }

    @Override
    public void onExecuterCallBack(int flag) {
        Log.e4chw("KKK", " collectDetaiDataInfos");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_write_ll:
                llInputRl.setVisibility(View.GONE);
                commentLayoutUtil.showLayoutSend(true);
                break;
            case R.id.comment_count_rl:
                // Toggles between the comments and the saved spot: at first lastScrollViewPosition
                // is 0, so a tap at the top (scrollY 0) saves 0 and jumps down; the next tap, now
                // with scrollY not 0, scrolls back to 0.
                if (lastScrollViewPosition == detailPullableScrollview.getScrollY()) {
                    scrollToComment();
                } else {
                    scrollToLastPosition();
                }
                break;
            case R.id.share_iv:
                // Shows the share popup over a gray overlay; the dismiss listener hides the
                // overlay again.
                mySharePop.showSharePop(rootView);
                grayFrameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ict_detail_start_pause_iv:
                clickStartPauseIv();
                break;
            case R.id.ict_pre_track_iv:
                clickPreTrackIv();
                break;
            case R.id.ict_next_track_iv:
                Log.e4chw("LLL", " ict_next_track_iv click");
                clickNextTrackIv();
                break;
            // Delete-all from the play list needs a network; the confirm button dismisses the
            // popup, leaves, posts a non-sticky stop message and removes the floating window.
            case R.id.all_play_list_delete:
                if (!NetworkUtils.isConnectivityAvailable(context)) {
                    ToastUtils.show(context, R.string.setting_network_bad, true);
                    return;
                }
                iBaseDialog.setOkButton(context.getResources().getString(
                        R.string.confirm),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (playListPopupWindows != null) {
                                    playListPopupWindows.dismiss();
                                }
                                back();
                                controlMsg = new ICTMessage();
                                controlMsg.setWhat(TRACK_STOP_AND_KILL_SERVICE);
                                EventBus.getDefault().post(controlMsg);
                                closeFlowIct();
                                iBaseDialog.dismissDialog();
                            }
                        });
                iBaseDialog.showDialog();
                break;
            case R.id.play_list_close:
                if (playListPopupWindows != null) {
                    playListPopupWindows.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Toggles between pause and play. Play resends the whole trackUrlList with index, and arg2 = 1
     * only when opened from a voice result; the rotation is paused and resumed rather than ended,
     * so it continues from the same angle.
     */
    private void clickStartPauseIv() {
        Log.e4chw("MOTO", "click ict_detail_start_pause_iv");
        if (isPlaying) {
            Log.e4chw("MOTO", "click ict_detail_start_pause_iv isPlaying true");
            detailControlTrackIv.setBackgroundResource(R.drawable.ict_start_btn);
            controlMsg = new ICTMessage();
            controlMsg.setWhat(TRACK_PAUSE);
            EventBus.getDefault().postSticky(controlMsg);
            isPlaying = false;
            detailIvAnimator.pause();
        } else {
            Log.e4chw("MOTO", "click ict_detail_start_pause_iv isPlaying false");
            detailControlTrackIv.setBackgroundResource(R.drawable.ict_pause_btn);
            controlMsg = new ICTMessage();
            controlMsg.setWhat(TRACK_PLAY);
            controlMsg.setObj(trackUrlList);
            controlMsg.setArg1(index);
            if (isOpenByOneData) {
                controlMsg.setArg2(1);
            } else {
                controlMsg.setArg2(0);
            }
            EventBus.getDefault().postSticky(controlMsg);
            isPlaying = true;
            detailIvAnimator.resume();
        }
    }

    /**
     * Rebuilds entity from the current bean and reloads collection state, counts and comments for
     * it; the old list is cleared first so the previous track's comments do not remain.
     */
    private void reloadCommentList() {
        entity = createDataInfoBean(bean);
        if (entity != null) {
            commentListUtils.clearCommentList();
            commentListUtils.initData(entity);
            commentListUtils.getDataInfoIsCollected();
            commentListUtils.getCommentsAndPraises(unitActionUtil, SCTApplication.appLanguage);
            commentListUtils.getCommentFromNet();
            commentListUtils.showCommentList();
            commentListUtils.setSourceMenuType(this.sourceMenuType);
            commentLayoutUtil.setEntity(entity);
            commentLayoutUtil.setSourceMenuType(this.sourceMenuType);
        }
    }

    /**
     * Does nothing for an empty or single-item list. Otherwise steps back with wrap-around: with 3
     * tracks, index 0 becomes -1 and then 2. The page switches at once, the rotation ends and the
     * seek bar resets, then TRACK_PRE tells the service the new index.
     */
    private void clickPreTrackIv() {
        if (ListUtils.isEmpty(playList) || playList.size() == 1) {
            return;
        }
        index -= 1;
        if (index == -1) {
            index = playList.size() - 1;
        }
        bean = playList.get(index);
        changeDetailContent(index);
        changePlayListState(index);
        preShare();
        reloadCommentList();
        resetSeekBar();
        detailControlTrackIv.setBackgroundResource(R.drawable.ict_pause_btn);
        detailIvAnimator.end();
        controlMsg = new ICTMessage();
        controlMsg.setWhat(TRACK_PRE);
        controlMsg.setArg1(index);
        EventBus.getDefault().postSticky(controlMsg);
    }

    /**
     * Mirror of clickPreTrackIv: with 3 tracks, index 2 becomes 3, which equals the size, so it
     * wraps to 0.
     */
    private void clickNextTrackIv() {
        if (ListUtils.isEmpty(playList) || playList.size() == 1) {
            return;
        }
        index += 1;
        if (index == playList.size()) {
            index = 0;
        }
        Log.e4chw("LLL", " fast click");
        bean = playList.get(index);
        changeDetailContent(index);
        changePlayListState(index);
        preShare();
        reloadCommentList();
        resetSeekBar();
        detailControlTrackIv.setBackgroundResource(R.drawable.ict_pause_btn);
        detailIvAnimator.end();
        controlMsg = new ICTMessage();
        controlMsg.setWhat(TRACK_NEXT);
        controlMsg.setArg1(index);
        EventBus.getDefault().postSticky(controlMsg);
    }

    /**
     * Clears timers and bars until the new track's total duration arrives; setMax(0) also pulls
     * the progress down to 0.
     */
    private void resetSeekBar() {
        detailStartTimeTv.setText(context.getResources()
                .getString(R.string.ict_detail_time_colon, "00", "00"));
        detailEndTimeTv.setText(context.getResources()
                .getString(R.string.ict_detail_time_colon, "00", "00"));
        detailSeekBar.setMax(0);
        detailSeekBar.setSecondaryProgress(0);
    }

    /**
     * Reads from playList at index rather than from bean, so it can run before bean is reassigned,
     * as in playListItemClick.
     */
    private void changeDetailContent(int index) {
        detailTitleTv.setText(playList.get(index).getTitleICT());
        Glide.with(context).asBitmap().load(playList.get(index).getImageUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(detailIv);
        detailDateTv.setText(playList.get(index).getPublishDate());
        detailPlayCountsTv.setText(playList.get(index).getPlayCounts());
        detailSummaryTv.setText(playList.get(index).getDesc());
        if (TextUtils.isEmpty(playList.get(index).getPlayCounts())) {
            //播放量为空时，根据docName查询播放量
            findAudioDatasByDocName(playList.get(index).getDocName());
        }
    }

    /**
     * Leaves exactly one bean marked as playing and refreshes the popup if it exists.
     */
    private void changePlayListState(int index) {
        clearPlayState();
        playList.get(index).setPlay(true);
        if (playListPopupWindows != null) {
            playListPopupWindows.refreshPlayList();
        }
    }

    /**
     * Also run from onDestroy, so the beans are not left marked as playing when the page closes.
     */
    private void clearPlayState() {
        if (playList != null) {
            int length = playList.size();
            for (int i = 0; i < length; i++) {
                if (playList.get(i).isPlay()) {
                    playList.get(i).setPlay(false);
                }
            }
        }
    }

    /**
     * Builds the entity for sharing: the link is loadUrl followed by "?docName=" and the bean's
     * docName. Returns null when bean is null.
     */
    private DataInfo convert2DataInfo() {
        if (bean == null) {
            return null;
        }
        DataInfo entity = new DataInfo();
        entity.setDocName(bean.getDocName());
        entity.setDocPath(loadUrl + "?docName=" + bean.getDocName());
        entity.setImageUrl(bean.getImageUrl());
        entity.setDocTitle(bean.getTitleICT());
        entity.setType(10);
        return entity;
    }

    /**
     * Creates the share popup once; later calls only swap in the entity for the current track.
     */
    protected void preShare() {
        if (mySharePop == null) {
            mySharePop = new SharePopupWindow(context, convert2DataInfo());
            mySharePop.initData();
            mySharePop.setDissmissListener(new BasePopupWindow.OnDissmissListener() {

                @Override
                public void onDissmiss() {
                    grayFrameLayout.setVisibility(View.GONE);

                }
            });
        } else {
            mySharePop.setShareEntity(convert2DataInfo());
        }
    }

    /**
     * Created lazily once; showPlayListPop relies on it, and both are reached only when
     * showPlayList is set.
     */
    private void prePlayListPop() {
        if (playListPopupWindows == null) {
            playListPopupWindows = new PlayListPopupWindows(getActivity(), playList, this, this);
        }
    }

    private void showPlayListPop() {
        playListPopupWindows.showAtLocation(comment_count_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    /**
     * The isRegistered check is needed because EventBus throws when a subscriber registers twice.
     * Registering delivers the latest sticky ICTMessage at once, and trackDuration ignores codes
     * it does not handle. startService on a running service only delivers another start, and any
     * floating window is removed while the full page is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((MainActivity) getActivity()).setOnFragmentBackKeyLinersener(this);
        ((MainActivity) getActivity()).setOnPhysicalBackKeyListener(this);
        Intent ictPlayTrackServiceIntent = new Intent(context, ICTPlayTrackService.class);
        context.startService(ictPlayTrackServiceIntent);
        closeFlowIct();
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void goToBackground() {
    }

    @Override
    public void onCancel() {
        if (playListPopupWindows != null) {
            playListPopupWindows.dismiss();
        }
    }

    /**
     * Jumps to the picked track with a TRACK_PRE message carrying the position in arg1, the same
     * shape clickPreTrackIv sends; the header is updated from playList before bean is reassigned.
     */
    @Override
    public void playListItemClick(int position) {
        index = position;
        controlMsg = new ICTMessage();
        controlMsg.setWhat(TRACK_PRE);
        controlMsg.setArg1(index);
        changeDetailContent(index);
        bean = playList.get(index);
        preShare();
        reloadCommentList();
        resetSeekBar();
        detailIvAnimator.end();
        EventBus.getDefault().postSticky(controlMsg);
    }

    @Override
    public void onRefreshPlayList() {

    }

    /**
     * Stops everything: removes the floating window, posts a non-sticky stop message and leaves
     * the page.
     */
    @Override
    public void onClearPlayList() {
        if (playListPopupWindows != null) {
            playListPopupWindows.dismiss();
        }
        closeFlowIct();
        controlMsg = new ICTMessage();
        controlMsg.setWhat(TRACK_STOP_AND_KILL_SERVICE);
        EventBus.getDefault().post(controlMsg);
        back();
    }

    public void setOnBackListener(OnBackListener listener) {
        this.onBackListener = listener;
    }

    @Override
    public void onRefresh(HomePagePullToRefreshLayout homePagePullToRefreshLayout) {
        Log.d(TAG);
    }

    /**
     * Pull-up loads more comments; without a network it ends the load-more state at once so the
     * layout does not stay waiting, and shows a toast.
     */
    @Override
    public void onLoadMore(HomePagePullToRefreshLayout homePagePullToRefreshLayout) {
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            homeScrollViewLayout.loadmoreFinish();
            // 没有网络
            ToastUtils.show(getActivity(), R.string.setting_network_bad, true);
        } else {
            commentListUtils.onLoadMore(unitActionUtil);
        }
    }

    @Override
    public void onScroll(int t) {
        Log.d(TAG);
    }

    /**
     * Shows the count as formatted by CommonCore; the text stays empty if onAttach has not set
     * commonCore.
     */
    @Override
    public void updateCommentCount(int commentCount) {
        String strCount = "";
        if (commonCore != null) {
            strCount = commonCore.getCommentAndPraiseCount(commentCount);
        }
        comment_count_tv.setText(strCount);
    }

    /**
     * Leaves the page and opens the floating window, except right after returning from another
     * page through onBackResume; the flag is reset either way so the next press behaves normally.
     */
    @Override
    public void onPhysicalBakKeyClick() {
        Log.e4chw("ZZC", " onPhysicalBakKeyClick ");
        back();

        if (!isBackFromComment) {
            openFlowIct();
        }
        isBackFromComment = false;
    }

    /**
     * Returns true when the top activity of the first running task belongs to another package; an
     * empty task list gives false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Receives service messages on the main thread, including sticky ones posted before
     * registration. Handled messages are removed from the sticky store so a later registration
     * does not replay stale values; control codes this fragment posts itself fall through to
     * default.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void trackDuration(ICTMessage event) {
        Log.e4chw("MOTO", "ICTProgramDetailFragmentNew event.what : " + event.getWhat());
        switch (event.getWhat()) {
            case TRACK_TOTAL_DURATION:
                doTotalDuRation(event);
                AddPlayCounts();
                break;
            case TRACK_CURRENT_DURATION:
                Log.e4chw("MOTO", " current duration : " + event.getArg1());
                // arg1 is the current position and arg2 the total, both in milliseconds as
                // formatted by formatter; for example 30000 of 180000 shows 00:30 and 03:00.
                detailStartTimeTv.setText(formatter.format(event.getArg1()));
                detailSeekBar.setProgress(event.getArg1());
                detailSeekBar.setMax(event.getArg2());
                detailEndTimeTv.setText(formatter.format(event.getArg2()));
                detailControlTrackIv.setBackgroundResource(R.drawable.ict_pause_btn);
                //播放结束时，停止动画
                if (event.getArg1() == event.getArg2()) {
                    detailIvAnimator.end();
                    detailControlTrackIv.setBackgroundResource(R.drawable.ict_start_btn);
                }
                // Only after reopening from the floating window does the first progress update
                // start the rotation; clearing the flag keeps later updates from restarting it.
                if (!detailIvAnimator.isRunning() && isOpenByICTFlow) {
                    detailIvAnimator.start();
                    isOpenByICTFlow = false;
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
            case TRACK_BUFFERING_DURATION:
                Log.e4chw("MOTO", " buffering duration : " + event.getArg1());
                detailSeekBar.setSecondaryProgress(event.getArg1());
                EventBus.getDefault().removeStickyEvent(event);
                break;
            case TRACK_SERVICE_CREATE:
                // With no track URLs yet, no play request is sent and the event is not removed
                // here.
                if (!ListUtils.isEmpty(trackUrlList)) {
                    isPlaying = true;
                    controlMsg = new ICTMessage();
                    controlMsg.setWhat(TRACK_PLAY);
                    controlMsg.setObj(trackUrlList);
                    controlMsg.setArg1(index);
                    // arg2 = 1 only for a voice-result page that was not just paused; otherwise 0,
                    // and the pause flag is consumed.
                    if (isOpenByOneData && !isOnPause) {
                        controlMsg.setArg2(1);
                    } else {
                        controlMsg.setArg2(0);
                        isOnPause = false;
                    }
                    EventBus.getDefault().postSticky(controlMsg);
                    EventBus.getDefault().removeStickyEvent(event);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Reports a play for the track at index: docId is docName without its first three characters
     * (docName "abc42" gives "42"), so docName needs at least three characters; no callback
     * handles the reply.
     */
    private void AddPlayCounts() {
        ictAddPlayCountsAction = new ICTAddPlayCountsAction(context, 1);
        Map<String, Object> map = new HashMap<String, Object>(15);
        map.put("docId", playList.get(index).getDocName().substring(3));
        map.put("docName", playList.get(index).getDocName());
        map.put("operateType", "6");
        map.put("accountId", Utils.getUploadUser(context));
        unitActionUtil.doAction(ictAddPlayCountsAction, null, map);
    }

    /**
     * arg1 is the new track's total length and arg2 the index the service is playing. When that
     * differs from index, content, play marks, share data and comments switch to it before
     * AddPlayCounts reads index.
     */
    private void doTotalDuRation(ICTMessage event) {
        detailControlTrackIv.setBackgroundResource(R.drawable.ict_pause_btn);
        Log.e4chw("MOTO", " total duration : " + event.getArg1());
        trackTotalDuration = event.getArg1();
        detailEndTimeTv.setText(formatter.format(event.getArg1()));
        detailSeekBar.setMax(trackTotalDuration);
        detailSeekBar.setEnabled(true);
        if (index != event.getArg2()) {
            index = event.getArg2();
            changeDetailContent(index);
            changePlayListState(index);
            bean = playList.get(index);
            preShare();
            reloadCommentList();
        }
        if (!detailIvAnimator.isRunning()) {
            detailIvAnimator.start();
        }
        EventBus.getDefault().removeStickyEvent(event);
        isPlaying = true;
    }

    /**
     * Adds a new ICTFlowLayout at paramsX/paramsY with the current play state, list and index, and
     * stores it on MainActivity so closeFlowIct can remove it. The flags keep it from taking
     * focus, let touches outside it reach the windows below and report outside touches to it.
     */
    private void openFlowIct() {
        if (params == null) {
            params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.x = paramsX;
        params.y = paramsY;

        ICTFlowLayout flowLayoutView = new ICTFlowLayout(context);
        flowLayoutView.setParams(params, isFlowRight(params.x));
        flowLayoutView.setPlay(isPlaying);
        flowLayoutView.setPlayList(playList);
        flowLayoutView.setShowPlayList(showPlayList);
        flowLayoutView.setIndex(index);
        windowManager.addView(flowLayoutView, params);
        ((MainActivity) context).setIctFlowLayout(flowLayoutView);

    }

    /**
     * True only when paramsX equals the mirror of the default position: with width 1080 and 77 dp
     * = 231 px, right is 540 - 231 = 309, so 309 counts as right and the default -309 does not.
     */
    private boolean isFlowRight(int paramsX) {
        int right = (screenWidth / 2) - DisplayUtil.dip2px(context, 77);
        return paramsX == right;
    }

    /**
     * Removes the window only if MainActivity still holds one, then clears that reference so a
     * second call does nothing.
     */
    private void closeFlowIct() {
        if (windowManager != null && ((MainActivity) context).getIctFlowLayout() != null) {
            windowManager.removeView(((MainActivity) context).getIctFlowLayout());
            ((MainActivity) context).setIctFlowLayout(null);
        }
    }

    /**
     * Saves the current offset, then scrolls to the home block's height plus 174 px; posting runs
     * the scroll on a later turn of the message loop, after pending layout.
     */
    private void scrollToComment() {
        if (icthome != null) {
            final int webviewBottom = icthome.getHeight() + 174;
            lastScrollViewPosition = detailPullableScrollview.getScrollY();
            detailPullableScrollview.post(new Runnable() {
                @Override
                public void run() {
                    detailPullableScrollview.scrollTo(0, webviewBottom);
                }
            });
        }
    }

    /**
     * Called when this page is shown again after another page; the flag makes the next physical
     * back skip the floating window, and the back bundle goes to the comment list.
     */
    @Override
    public void onBackResume(int requestCode, Bundle backBundle) {
        super.onBackResume(requestCode, backBundle);
        isBackFromComment = true;
        if (commentListUtils != null) {
            commentListUtils.onBackResume(backBundle);
        }
    }

    /**
     * Returns to the offset saved by scrollToComment, posted for the same reason as there.
     */
    private void scrollToLastPosition() {
        detailPullableScrollview.post(new Runnable() {
            @Override
            public void run() {
                Log.e("csc  scrollToLastPosition lastScrollViewPosition = " + lastScrollViewPosition);
                detailPullableScrollview.scrollTo(0, lastScrollViewPosition);
            }
        });
    }

    /**
     * Replaces the context used for resources, dialogs and the MainActivity casts, so it must
     * still be a MainActivity.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Overrides the floating window's x; isFlowRight then compares this value against the mirrored
     * default.
     */
    public void setParamsX(int paramsX) {
        this.paramsX = paramsX;
    }

    public void setParamsY(int paramsY) {
        this.paramsY = paramsY;
    }

    /**
     * back() calls onBack before the page is popped.
     */
    public interface OnBackListener {
        public void onBack();

        void changeCollectState(boolean state);
    }
}
