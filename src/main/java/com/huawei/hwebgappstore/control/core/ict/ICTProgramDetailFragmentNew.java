/*
 * Runs the full-screen detail page for one audio track and keeps it in step with a background
 * playback service that it only talks to through ItemState events. Outgoing events carry a numeric
 * position code plus an index, url list or seek offset. Incoming sticky events update the seek
 * bar, the time labels, the play/pause icon and two rotating cover animators. Praise, comment
 * counts and collect state come from network requests and a DAO executor and are reloaded on every
 * track change. When the page is left, a floating mini-player view is added to the WindowManager,
 * and it is removed again when the page is closed or returns to the top.
 */
package com.huawei.hwebgappstore.control.core.ict;

import com.huawei.hwebgappstore.common.callback2.DataMarker;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.fragment.DetailInteractionHelper;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTPlayListAdapter;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.EmptyCallback;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.control.service.ICTPlayTrackService;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.core.common.AudioDataTask;
import com.huawei.hwebgappstore.model.core.common.OperateLogTask;
import com.huawei.hwebgappstore.model.core.listing.CommentCountRequest;
import com.huawei.hwebgappstore.model.core.listing.PraiseDocRequest;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ICTFlowLayout;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.pop.DetailPopup;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.RippleExitAnimation;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one ICT audio track. It drives playback only by posting sticky ItemState
 * objects on the default EventBus, and it redraws its own views from the ItemState objects it
 * receives back. The context passed in must be a MainActivityHome, because every constructor and
 * several handlers cast it to that type.
 */
@SuppressLint("ValidFragment")
public class ICTProgramDetailFragmentNew extends BaseSwipeBackFragment implements View.OnClickListener, LoginCallback2, ResponseCallback, DataMarker, ICTPlayListAdapter.PlayListActionListener, DaoExecuter.DaoExecuterCallBack {

    /**
     * Kept from onCreateView so showPlayListPopup can inflate the list layout each time the popup
     * opens.
     */
    private LayoutInflater inflater;
    /**
     * Tracks in play order; currentIndex points into this list. setPlayList, setDataInfo and
     * setCurrentInfo replace it, and the last two leave it with one bean.
     */
    private List<ICTBean> playList;
    /**
     * Urls sent as the tag of outgoing code-5 events. buildWebUrlList skips null beans and empty
     * urls, while refresh copies every entry.
     */
    private List<String> webUrlList;
    private View rootView;
    private ImageView backIv, detailIv, detailIvBg, closeIv, playMenuIv;
    private TextView toolbarTitleTv, titleTv, startTimeTv, endTimeTv, dateTv, playCountsTv, summaryTv, commentCountTv, praiseCountTv;
    private RelativeLayout commentLayout, homeLayout;
    private RelativeLayout popContainer;
    private ImageView praiseIv, collectIv, shareIv, preTrackIv, nextTrackIv, startPauseIv;
    private SeekBar seekBar;
    private FrameLayout grayLayout, popLayout;
    private String currentSource = "";
    protected SharePopup sharePopup;
    private OrderStatusHelper dataModel;
    private DataInfo currentDataInfo;
    private DataExtAttrDao dataExtAttrDao;
    private DaoExecuter daoExecuter;
    private DataInfoDao dataInfoDao;
    protected List<DataInfo> collectList = null;
    private ICTBean currentBean;
    /**
     * praiseCount and commentCount come from the loadPraiseState reply. totalDuration is the count
     * of the last code-1 event.
     */
    private int currentIndex, praiseCount, commentCount = 0, totalDuration;
    /**
     * Last ItemState this fragment built. Each send creates a new object, so an event that was
     * posted earlier is never changed afterwards.
     */
    private ItemState ictEvent;
    private ObjectAnimator detailIvAnimator, detailBgAnimator;
    private long lastTouchTime = 0;
    private DetailPopup playListPopup;
    /**
     * isPraised stops a second praise request for the same track. isCollected mirrors the stored
     * collect state and is set from the DAO callback or by the collect toggle.
     */
    private boolean isPraised = false, isCollected = false;
    /**
     * Treats an int as milliseconds and prints its minute and second fields; used for the seek bar
     * times.
     */
    private SimpleDateFormat timeFormat;
    private String ictUrl = "https://share.example/unistar/mmc/res/mmc/doc/audio/html/index_new.html";
    /**
     * Menu type passed to the browse reporter and to the comment fragment.
     */
    private int sourceMenuType = 57;
    /**
     * This screen's view of playback. It starts true, togglePlayPause and code-6 events flip it,
     * and code-1 events set it back to true.
     */
    private boolean isPlaying = true;
    /**
     * Static, so the value is shared by every instance. It is set true when an item is
     * un-collected and is never reset in this class.
     */
    public static boolean sCollectChanged;
    private int pendingPosition = 0;
    /**
     * fromPlayList decides whether the play-list menu icon is shown in the title bar.
     */
    private boolean isSuspended = false, fromPlayList = false;
    private Context context;
    private WindowManager windowManager;
    /**
     * Created once by showFloatingLayout and reused afterwards; only x and y are rewritten on each
     * call.
     */
    private WindowManager.LayoutParams floatParams;
    private int screenWidth;
    /**
     * Window offsets for the floating mini-player, measured from the screen centre; setPopupX and
     * setPopupY can override them.
     */
    private int popupY;
    private int popupX, popupHeight;
    private OnCollectChangeListener collectListener;
    private BaseDialog dialog;
    /**
     * isPaused is set in onPause and read once by handleEndOfTrack, which then clears it.
     */
    private boolean isAutoPlay = false, isPaused = false, hasResultBundle = false;
    private OnBackListener backListener;
    /**
     * Screen rectangle used as the origin of the ripple exit animation; when it is null no ripple
     * is shown.
     */
    private Rect anchorRect;
    private OperateLogTask playCountRequest;
    private PresenterLauncher netHelper;

    /**
     * Builds the page from a track that is already loaded. playList stays null until setPlayList
     * is called, and setupPopupWindow reads its size, so the list must be set before the view is
     * built.
     */
    public ICTProgramDetailFragmentNew(Context context, ICTBean ictBean,
                                       int index, boolean isFromPlayList) {
        this.context = context;
        this.currentBean = ictBean;
        this.currentIndex = index;
        this.fromPlayList = isFromPlayList;
        timeFormat = new SimpleDateFormat("mm:ss");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        netHelper = new PresenterLauncher(context);
        // praiseCount and commentCount are still 0 here, so the DataInfo stores zero in its source
        // and version fields.
        currentDataInfo = toDataInfo(currentBean);
        MainActivityHome home = (MainActivityHome) context;
        // Float area height is the screen height minus 112dp and the status bar. For example, on a
        // 2340 px screen at density 3 with a 72 px status bar this gives 2340 − 336 − 72 = 1932.
        popupHeight = DensityUtil2.getScreenSize(home)[1] - DensityUtil2.dp2px(context, 112) - DensityUtil2.getStatusBarHeight(home);
        screenWidth = DensityUtil2.getScreenSize(home)[0];
        // Places the float near the left edge: on a 1080 px wide screen at density 3, popupX =
        // −540 + 246 = −294 and popupY = 966 − 300 = 666.
        popupX = -(screenWidth / 2) + DensityUtil2.dp2px(context, 82);
        popupY = popupHeight / 2 - DensityUtil2.dp2px(context, 100);
        isAutoPlay = false;
    }

    /**
     * Builds the page from a DataInfo. When the page is not opened from a play list, the fields
     * are copied straight across. Otherwise loadPlayInfo may fetch the play url by document name
     * first.
     */
    public ICTProgramDetailFragmentNew(Context context, DataInfo dataInfo,
                                       boolean isFromPlayList) {
        this.context = context;
        timeFormat = new SimpleDateFormat("mm:ss");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        netHelper = new PresenterLauncher(context);
        // setDataInfo reads webUrl, while loadPlayInfo reads sourceDocPath through setCurrentInfo,
        // so the two kinds of caller fill different DataInfo fields.
        if (!isFromPlayList) {
            setDataInfo(dataInfo);
        } else {
            loadPlayInfo(dataInfo);
        }
        MainActivityHome home = (MainActivityHome) context;
        popupHeight = DensityUtil2.getScreenSize(home)[1] - DensityUtil2.dp2px(context, 112) - DensityUtil2.getStatusBarHeight(home);
        screenWidth = DensityUtil2.getScreenSize(home)[0];
        popupX = -(screenWidth / 2) + DensityUtil2.dp2px(context, 82);
        popupY = popupHeight / 2 - DensityUtil2.dp2px(context, 100);
        isAutoPlay = false;
    }

    /**
     * Same as the three-argument constructor, but isAutoPlay is set afterwards. The code-5 events
     * built later then carry status 1 instead of 0.
     */
    public ICTProgramDetailFragmentNew(Context context, DataInfo dataInfo,
                                       boolean isFromPlayList, boolean isAutoPlay) {
        this(context, dataInfo, isFromPlayList);
        this.isAutoPlay = isAutoPlay;
    }

    /**
     * Copies the SparseArray with get(i) for i from 0 to size−1, so this relies on keys 0..n−1. A
     * key that is missing adds null. The url list is then rebuilt from the new play list.
     */
    public void setPlayList(@NonNull SparseArray<ICTBean> descPlayList) {
        this.playList = new ArrayList<ICTBean>(15);
        for (int i = 0; i < descPlayList.size(); i++) {
            this.playList.add(descPlayList.get(i));
        }
        buildWebUrlList();
    }

    public void setSuspended(boolean isSuspended) {
        this.isSuspended = isSuspended;
    }

    public void setAnchorRect(Rect anchorRect) {
        this.anchorRect = anchorRect;
    }

    /**
     * Turns a DataInfo into a one-item play list with one matching url, then derives
     * currentDataInfo back from the bean so both describe the same track.
     */
    private void setDataInfo(DataInfo docInfo) {
        currentBean = new ICTBean();
        currentBean.stDocName(docInfo.getDocName());
        currentBean.stImageUrl(docInfo.getImageUrl());
        currentBean.stWebUrl(docInfo.getWebUrl());
        currentBean.stTitleICT(docInfo.getDocTitle());
        currentBean.stDesc(docInfo.getSummary());
        currentBean.stPublishDate(docInfo.getPublishDateForCN());
        currentBean.stPlayCounts(docInfo.getProductCount());
        this.playList = new ArrayList<ICTBean>(15);
        this.playList.add(currentBean);
        this.webUrlList = new ArrayList<String>(15);
        this.webUrlList.add(currentBean.gtWebUrl());
        currentDataInfo = toDataInfo(currentBean);
    }

    /**
     * Converts a bean into the DataInfo used for database writes. Play count goes into dataOne,
     * the web url into sourceDocPath, and the current comment and praise counts into source and
     * versionId. A null bean gives null.
     */
    private DataInfo toDataInfo(ICTBean bean) {
        if (bean == null) {
            return null;
        }
        DataInfo docInfo = new DataInfo();
        docInfo.setDocName(bean.gtDocName());
        docInfo.setImageUrl(bean.gtImageUrl());
        docInfo.setSourceDocPath(bean.gtWebUrl());
        docInfo.setDocTitle(bean.gtTitleICT());
        docInfo.setSummary(bean.gtDesc());
        Date date = DateUtil.parseDate(bean.gtPublishDate());
        docInfo.setPublishDate(date);
        docInfo.setDataOne(bean.gtPlayCounts());
        // Language index 0 selects 21, and any other index selects 22. The same rule sets the type
        // a few lines below.
        int cataId = SCTApplication.getLanguageIndex() == 0 ? 21 : 22;
        docInfo.setCatalogueId(cataId);
        try {
            docInfo.setSource(commentCount);
        } catch (NumberFormatException e) {
            LogUtil2.logError(e.getMessage());
        }
        docInfo.setVersionId(praiseCount);
        docInfo.setLaguage(SCTApplication.getLanguageIndex());
        int type = SCTApplication.getLanguageIndex() == 0 ? 21 : 22;
        docInfo.setType(type);
        return docInfo;
    }

    // 播放地址为空时按文档名查询音频信息
    private void loadPlayInfo(DataInfo dataInfo) {
        // setCurrentInfo resets playList to this one bean and webUrlList to an empty list, so on
        // either branch the url list ends up with at most this track's url.
        setCurrentInfo(dataInfo);
        if (StringUtil.isBlankOrNullText(currentBean.gtWebUrl())) {
            AudioDataTask request = new AudioDataTask(context, 1);
            Map<String, Object> paramster = new HashMap<String, Object>(15);
            paramster.put("docName", currentBean.gtDocName());
            netHelper.launch(request, new ObjectCallback() {
                @Override
                public void onObject(Object object) {
                    try {
                        // Only the first record of the reply is used. A cast failure or an empty
                        // list is caught below and only logged, so the page keeps its placeholder
                        // data.
                        List<DataInfo> dataInfos = (ArrayList<DataInfo>) object;
                        try {
                            // Carries the comment count, praise count and click flag from the
                            // DataInfo passed in over to the fetched record, so setCurrentInfo
                            // does not lose them.
                            dataInfos.get(0).setSource(
                                    currentDataInfo.getSource());
                        } catch (NumberFormatException e) {
                            LogUtil2.logError(e.getMessage());
                        }
                        dataInfos.get(0).setVersionId(
                                currentDataInfo.getVersionId());
                        dataInfos.get(0).setIsClickFlag(
                                currentDataInfo.getIsClickFlag());
                        setCurrentInfo(dataInfos.get(0));
                        webUrlList.add(currentBean.gtWebUrl());
                        // Once the url is known, playback is requested with the one-url list and
                        // currentIndex. Status 1 is sent only when the page was built with
                        // auto-play.
                        isPlaying = true;
                        ictEvent = new ItemState();
                        ictEvent.setPosition(5);
                        ictEvent.setTag(webUrlList);
                        ictEvent.setCount(currentIndex);
                        if (isAutoPlay) {
                            ictEvent.setStatus(1);
                        } else {
                            ictEvent.setStatus(0);
                        }
                        EventBus.getDefault().postSticky(ictEvent);
                        updateDetailViews();
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
            }, paramster);
        } else {
            webUrlList.add(currentBean.gtWebUrl());
        }
    }

    /**
     * Fetches the play count of one document by name and shows it. Both the request and its reply
     * run through netHelper.
     */
    private void loadPlayCount(final String docName) {
        AudioDataTask request = new AudioDataTask(context, 1);
        Map<String, Object> paramster = new HashMap<String, Object>(15);
        paramster.put("docName", docName);
        netHelper.launch(request, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                List<DataInfo> dataInfos = null;
                try {
                    dataInfos = (ArrayList<DataInfo>) object;
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                // The doc-name check drops a reply that belongs to an earlier track, for example
                // when the user has skipped ahead before the count arrived.
                if (dataInfos != null
                        && dataInfos.size() > 0
                        && !TextUtils.isEmpty(dataInfos.get(0).getDataOne())
                        && dataInfos.get(0).getDocName()
                        .equals(currentBean.gtDocName())
                        && !TextUtils.isEmpty(dataInfos.get(0).getDataOne())) {
                    currentBean.stPlayCounts(dataInfos.get(0).getDataOne());
                    playCountsTv.setText(TextUtils.isEmpty(currentBean
                            .gtPlayCounts()) ? "0" : currentBean
                            .gtPlayCounts());
                }
            }
        }, paramster);
    }

    // 更新当前信息
    private void setCurrentInfo(DataInfo dataInfo) {
        // Replaces currentBean and resets both lists. The url list is left empty, so each caller
        // has to add the url itself.
        currentBean = new ICTBean();
        currentBean.stDocName(dataInfo.getDocName());
        currentBean.stImageUrl(dataInfo.getImageUrl());
        currentBean.stWebUrl(dataInfo.getSourceDocPath());
        currentBean.stTitleICT(dataInfo.getDocTitle());
        currentBean.stDesc(dataInfo.getSummary());
        // Keeps only the part of the formatted publish date before the first space, dropping the
        // time. When there is no date it stores a single space.
        currentBean.stPublishDate(dataInfo.getPublishDate() != null ? DateUtil.dateTimeFormat.format(
                dataInfo.getPublishDate()).split(" ")[0]
                : " ");
        currentBean.stPlayCounts(dataInfo.getDataOne());
        this.playList = new ArrayList<ICTBean>(15);
        this.playList.add(currentBean);
        this.webUrlList = new ArrayList<String>(15);
        currentDataInfo = dataInfo;
    }

    /**
     * 构建playlist中的所有url
     */
    private void buildWebUrlList() {
        // Adds only non-null beans with a non-empty url. For example, a list of [a, null, b with
        // empty url, c] yields the urls of a and c.
        this.webUrlList = new ArrayList<String>(15);
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i) != null && !TextUtils.isEmpty(playList.get(i).gtWebUrl())) {
                this.webUrlList.add(playList.get(i).gtWebUrl());
            }
        }
    }

    /**
     * Creates the collect helpers on the application context; queryEnshrineState and the collect
     * toggle need them before they can run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataModel = OrderStatusHelper.getInstance(activity
                .getApplicationContext());
        dataExtAttrDao = new DataExtAttrDao(
                DatabaseManager.getInstance(activity
                        .getApplicationContext()));
        daoExecuter = DaoExecuter.getNewInstance();
        dataInfoDao = new DataInfoDao(
                DatabaseManager.getInstance(activity
                        .getApplicationContext()));
    }

    @Override
    public void initView() {
        commentCountTv = (TextView) rootView.findViewById(R.id.comment_count_tv);
        praiseCountTv = (TextView) rootView.findViewById(R.id.tv_praise_btn);
        commentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commont);
        praiseIv = (ImageView) rootView.findViewById(R.id.praise_iv);
        collectIv = (ImageView) rootView.findViewById(R.id.collect_iv);
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.ict_home);
        shareIv = (ImageView) rootView.findViewById(R.id.share_iv);
        grayLayout = (FrameLayout) rootView.findViewById(R.id.gray_framelayout);
        titleTv = (TextView) rootView.findViewById(R.id.ict_detail_title);
        detailIv = (ImageView) rootView.findViewById(R.id.ict_detail_iv);
        detailIvBg = (ImageView) rootView.findViewById(R.id.ict_detail_iv_bg);
        seekBar = (SeekBar) rootView.findViewById(R.id.ict_detail_seekbar);
        startTimeTv = (TextView) rootView.findViewById(R.id.ict_detail_start_time);
        endTimeTv = (TextView) rootView.findViewById(R.id.ict_detail_end_time);
        preTrackIv = (ImageView) rootView.findViewById(R.id.ict_pre_track_iv);
        nextTrackIv = (ImageView) rootView.findViewById(R.id.ict_next_track_iv);
        startPauseIv = (ImageView) rootView.findViewById(R.id.ict_detail_start_pause_iv);
        dateTv = (TextView) rootView.findViewById(R.id.ict_detail_date);
        playCountsTv = (TextView) rootView.findViewById(R.id.ict_detail_play_counts_tv);
        summaryTv = (TextView) rootView.findViewById(R.id.ict_detail_summary_tv);
        popLayout = (FrameLayout) rootView.findViewById(R.id.pop_layout);
        // setupPopupWindow puts playList.size() into the popup title, so the play list must
        // already be set.
        setupPopupWindow();
        setupDeleteDialog();
        setupIconRotation();
        setupBgRotation();
    }

    /**
     * Gives the popup a 16:9 area plus 20dp. For a 1080 px wide screen at density 3, height =
     * 607.5 + 60 = 667.5, which is cast to 667 before DensityUtil2 adjusts it.
     */
    private void setupPopupWindow() {
        int width = DensityUtil2.getScreenSize((Activity) context)[0];
        float height = width * 9f / 16f;
        height += DensityUtil2.dp2px(context, 20);
        int h = DensityUtil2.getPopupHeight(context, (int) height);
        playListPopup = new DetailPopup(context, popLayout, h);
        String topTextStr = context.getResources().getString(R.string.ict_play_list)
                + context.getResources().getString(
                R.string.ict_play_list_number_text, playList.size());
        playListPopup.setDetailText(topTextStr);
        playListPopup.getDetailTv().setTextSize(14);
        playListPopup.getDetailTv().setTextColor(
                context.getResources().getColor(R.color.black));
        playListPopup.getDetailTv().getPaint().setFakeBoldText(true);
        playListPopup.getDetailTopRightTv().setText(
                R.string.clear_search_record_btn);
        playListPopup.getDetailTopRightTv().setTextSize(14);
        playListPopup.getDetailTopRightTv().setTextColor(
                context.getResources().getColor(R.color.setting_user_bg));
        playListPopup.getDetailTopRightTv().getPaint().setFakeBoldText(true);
        // Clicks on the popup's top-right text go through onClick, where the id decides the
        // action.
        playListPopup.getDetailTopRightTv().setOnClickListener(ICTProgramDetailFragmentNew.this);
        playListPopup.hideDetailIcon();
        popContainer = playListPopup.getRlContent();
    }

    /**
     * Rotates the cover image a full turn every 5 seconds at constant speed and repeats forever
     * until it is ended or paused; setupBgRotation builds the same animator for the background
     * image.
     */
    private void setupIconRotation() {
        detailIvAnimator = ObjectAnimator.ofFloat(detailIv, "rotation",
                new float[]{0.0F, 359.0F});
        detailIvAnimator.setRepeatCount(ValueAnimator.INFINITE);
        detailIvAnimator.setInterpolator(new LinearInterpolator());
        detailIvAnimator.setDuration(5000L);
    }

    private void setupBgRotation() {
        detailBgAnimator = ObjectAnimator.ofFloat(detailIvBg, "rotation",
                new float[]{0.0F, 359.0F});
        detailBgAnimator.setRepeatCount(ValueAnimator.INFINITE);
        detailBgAnimator.setInterpolator(new LinearInterpolator());
        detailBgAnimator.setDuration(5000L);
    }

    /**
     * Only the cancel button is set here. showDeleteConfirm sets the OK action each time the
     * dialog is shown.
     */
    private void setupDeleteDialog() {
        dialog = new BaseDialog((MainActivityHome) context);
        dialog.createDialog();
        dialog.setContent(context.getResources().getString(
                R.string.ict_delete_all_items));
        dialog.setCancelButton(context.getResources().getString(R.string.cancle_c),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            sourceMenuType = 57;
        }
        bindTitleBar(context.getResources().getString(
                R.string.common_nomarl_choose41));
        if (currentBean != null) {
            showSharePopup();
        }
        updateDetailViews();
        StatisticsManager.getInstance(application).postRecord(5,
                "", 57, 0, currentBean.gtDocName(), "", "",
                "", 1, 0);
        BrowseRecordReporter.getInstance(context).recordIct(currentBean,
                sourceMenuType, 2);
    }

    /**
     * Shows the current bean's fields and resets both time labels to zero. When the play count is
     * empty, it starts loadPlayCount, which fills the label in later.
     */
    private void updateDetailViews() {
        titleTv.setText(currentBean.gtTitleICT());
        // Glide crops the cover into a circle and shows the default drawable while it loads and
        // when loading fails.
        Glide.with(context).asBitmap().load(currentBean.gtImageUrl()).
                apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .placeholder(R.drawable.ict_default_detail_write).error(
                        R.drawable.ict_default_detail_write)).into(detailIv);
        dateTv.setText(currentBean.gtPublishDate());
        playCountsTv.setText(TextUtils.isEmpty(currentBean.gtPlayCounts()) ? "0"
                : currentBean.gtPlayCounts());
        summaryTv.setText(currentBean.gtDesc());
        startTimeTv.setText(context.getResources().getString(
                R.string.ict_detail_time_colon, "00", "00"));
        endTimeTv.setText(context.getResources().getString(
                R.string.ict_detail_time_colon, "00", "00"));
        if (TextUtils.isEmpty(currentBean.gtPlayCounts())) {
            loadPlayCount(currentBean.gtDocName());
        }
    }

    /**
     * Finds the title-bar views and wires them. Back and close both leave the page; only back
     * leaves the floating mini-player on screen.
     */
    private void bindTitleBar(String title) {
        backIv = (ImageView) rootView.findViewById(R.id.iv_back);
        closeIv = (ImageView) rootView.findViewById(R.id.iv_close);
        toolbarTitleTv = (TextView) rootView.findViewById(R.id.tv_title);
        playMenuIv = (ImageView) rootView.findViewById(R.id.iv_play_menu);
        toolbarTitleTv.setText(title);
        // The float is added before the page closes, so playback keeps a visible control after the
        // user goes back.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatingLayout();
                closePlayer();
            }
        });
        // Removes any float and posts a sticky code-9 event, so a subscriber that registers later
        // still receives it.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePlayer();
                removeFlowLayout();
                ictEvent = new ItemState();
                ictEvent.setPosition(9);
                EventBus.getDefault().postSticky(ictEvent);
            }
        });
        // The play-list icon is shown only when the page was built as coming from a play list.
        if (fromPlayList) {
            playMenuIv.setVisibility(View.VISIBLE);
            playMenuIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlayListPopup();
                }
            });
        }
    }

    /**
     * Runs the exit effects and result first, then pops the fragment.
     */
    private void closePlayer() {
        dismissPlayer();
        popFragment();
    }

    /**
     * Plays the ripple only when there is an anchor and animations are enabled, calls the back
     * listener, and sets result code 0 with an empty bundle.
     */
    private void dismissPlayer() {
        if (anchorRect != null && ViewUtil.isAnimationEnabled()) {
            RippleExitAnimation.create(context, anchorRect.left, anchorRect.top, anchorRect.right, anchorRect.bottom).setDuration(250).start();
        }
        if (backListener != null) {
            backListener.onBack();
        }
        setFragmentResult(0, new Bundle());
    }

    @Override
    public void initListener() {
        commentLayout.setOnClickListener(this);
        praiseIv.setOnClickListener(this);
        collectIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        startPauseIv.setOnClickListener(this);
        preTrackIv.setOnClickListener(this);
        nextTrackIv.setOnClickListener(this);
        sharePopup.setDissmissListener(new BasePopupWindow.PopupDismissListener() {
            @Override
            public void onDismiss2() {
                grayLayout.setVisibility(View.GONE);
            }
        });
        // A seek is sent only when the drag ends, as a sticky code-4 event whose count is the
        // progress in the seek bar's own units.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ictEvent = new ItemState();
                ictEvent.setPosition(4);
                ictEvent.setCount(seekBar.getProgress());
                EventBus.getDefault().postSticky(ictEvent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Each progress change updates the start label. For example, 125000 formats as
                // 02:05 in a zone with a whole-hour offset.
                startTimeTv.setText(timeFormat.format(progress));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.ict_detail_fragment, null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void onDestroy() {
        if (sharePopup != null) {
            sharePopup.release();
        }
        clearPlayingFlags();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 访问数据库看收藏状态
     */
    protected void queryEnshrineState() {
        if (currentBean == null) {
            return;
        }
        try {
            daoExecuter.add(dataExtAttrDao, "isEnshrine2", this, 5,
                    SCTApplication.getLanguageIndex(), currentBean.gtDocName());
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onExecuterCallBack(Object result, int actionIndex) {
        if (actionIndex == 5) { // 是否收藏
            isCollected = (boolean) result;
            updateCollectIcon();
        }
    }

    private void updateCollectIcon() {
        if (isCollected) {
            collectIv.setImageResource(R.drawable.ico_ict_collect_yellow);
        } else {
            collectIv.setImageResource(R.drawable.ico_ict_collect_write);
        }
    }

    /**
     * 获取评论信息
     */
    private void loadPraiseState() {
        if (currentBean == null) {
            return;
        }
        final List<DataInfo> dataInfos = new ArrayList<DataInfo>(15);
        dataInfos.add(createCurrentInfo());
        CommentCountRequest request = new CommentCountRequest();
        Map<String, Object> paramster = new HashMap<String, Object>(15);
        paramster.put("luangage", SCTApplication.getLanguageIndex());
        paramster.put("dataInfos", dataInfos);
        paramster.put("account", SCTApplication.getAccount() == null ? ""
                : SCTApplication.getAccount().getValueSTR2());
        paramster.put("type", "12");
        netHelper.launch(request, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                // The callback ignores the returned object and reads the DataInfo that was put in
                // the params list, so it relies on the request filling in that same object.
                if (dataInfos.get(0).getIsPraise() == 1) {
                    praiseIv.setImageResource(R.drawable.ico_ict_praise_yellow);
                    isPraised = true;
                } else {
                    praiseIv.setImageResource(R.drawable.ico_ict_praise_write);
                    isPraised = false;
                }
                commentCountTv.setText(formatCommentCount(dataInfos));
                praiseCount = dataInfos.get(0).getPraiseCount();
                praiseCountTv.setText(String.valueOf(praiseCount));
                // Collect is enabled again only after the counts arrive.
                collectIv.setEnabled(true);
            }
        }, paramster);
    }

    /**
     * Minimal record used both for the count request and for opening comments: doc name plus type
     * id 12.
     */
    private DataInfo createCurrentInfo() {
        DataInfo currentInfo = new DataInfo();
        currentInfo.setDocName(currentBean.gtDocName());
        currentInfo.setTypeId(Integer.parseInt("12"));
        return currentInfo;
    }

    @Override
    public void onSuccess2(JSONObject jsonObject, int method) {
        if (method == 1) {
            handlePraiseResponse(jsonObject);
        }
    }

    /**
     * Handles the praise reply by its status code string: "200" means success, "501" means already
     * praised, and any other value shows a failure toast.
     */
    protected void handlePraiseResponse(JSONObject jsonObject) {
        try {
            String statusStr = getStatusCode(jsonObject);
            if ("200".equals(statusStr)) {
                // The message shown is chosen by language: index 0 uses msg_ch and any other uses
                // msg_en. A missing key gives an empty string.
                String msgEn = jsonObject.has("msg_en") ? jsonObject
                        .getString("msg_en") : "";
                String msgCh = jsonObject.has("msg_ch") ? jsonObject
                        .getString("msg_ch") : "";
                ToastUtil.show(
                        context,
                        getResources().getString(R.string.praise_success)
                                + (SCTApplication.getLanguageIndex() == 0 ? msgCh
                                : msgEn), true);
                isPraised = true;
                praiseIv.setImageResource(R.drawable.ico_ict_praise_yellow);
                // Shows one more than the loaded count without changing praiseCount; for example,
                // 4 is displayed as 5.
                praiseCountTv.setText(String.valueOf(praiseCount + 1));
            } else if ("501".equals(statusStr)) {
                ToastUtil.show(context, R.string.praise_already, true);
                // The icon is not changed here; only the flag that blocks further praise requests
                // is set.
                isPraised = true;
            } else {
                ToastUtil.show(context, R.string.praise_failure, true);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Casts the value to String, so a statuscode sent as a number raises an exception that the
     * catch below does not handle.
     */
    private String getStatusCode(JSONObject jsonObject) throws JSONException {
        return (String) jsonObject.get("statuscode");
    }

    /**
     * Stores the first record's comment count in commentCount, which openComment and
     * onFragmentResult rely on, then formats it for display.
     */
    private String formatCommentCount(List<DataInfo> dataInfos) {
        commentCount = dataInfos.get(0).getCommentCount();
        return ViewUtil.formatCount(commentCount);
    }

    /**
     * 打开评论
     */
    private void openComment() {
        // The label is empty after a track change until loadPraiseState answers, so comments
        // cannot be opened before the count is known.
        if (TextUtils.isEmpty(commentCountTv.getText().toString())) {
            return;
        }
        // Replaces currentDataInfo with the minimal record and then adds the comment count before
        // passing it to the comment fragment.
        this.currentDataInfo = createCurrentInfo();
        Bundle bundle = new Bundle();
        currentDataInfo.setCommentCount(commentCount);
        bundle.putSerializable("entity", currentDataInfo);
        bundle.putInt("sourceMenuType", sourceMenuType);
        ICTCommentFragment commentFragm = new ICTCommentFragment();
        commentFragm.setArguments(bundle);
        ((MainActivityHome) context).addFragment(commentFragm,
                "ICTProgramDetailCommentFragment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_commont:
                openComment();
                break;
            case R.id.collect_iv:
                toggleCollect();
                break;
            case R.id.share_iv:
                sharePopup.showPopup(rootView);
                grayLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.praise_iv:
                BrowseRecordReporter.getInstance(context).recordIct(
                        currentBean, sourceMenuType, 3);
                onPraiseClick();
                break;
            case R.id.ict_detail_start_pause_iv:
                // Every transport button sets isSuspended before acting.
                isSuspended = true;
                togglePlayPause();
                break;
            case R.id.ict_pre_track_iv:
                isSuspended = true;
                playPrevious();
                break;
            case R.id.ict_next_track_iv:
                isSuspended = true;
                playNext();
                break;
            case R.id.voice_result_detail_right_tv:
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before clearing the whole list. Without a network connection it shows
     * a toast and returns.
     */
    private void showDeleteConfirm() {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.setting_network_bad, true);
            return;
        }
        // The OK listener is replaced each time the dialog opens, so it always closes this
        // fragment.
        dialog.setOkButton(context.getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePlayer();
                        ictEvent = new ItemState();
                        ictEvent.setPosition(9);
                        // Unlike the close button, this code-9 event is posted without sticky, so
                        // only subscribers that are registered right now receive it.
                        EventBus.getDefault().post(ictEvent);
                        removeFlowLayout();
                        dialog.dismissDialog();
                    }
                });
        dialog.showDialog();
    }

    /**
     * When playing, it sends sticky code 6 and pauses both animators. Otherwise it sends code 5
     * with the url list, the index and an auto-play status, and resumes the animators.
     */
    private void togglePlayPause() {
        if (isPlaying) {
            startPauseIv.setBackgroundResource(R.drawable.ict_start_btn_write);
            ictEvent = new ItemState();
            ictEvent.setPosition(6);
            EventBus.getDefault().postSticky(ictEvent);
            isPlaying = false;
            detailIvAnimator.pause();
            detailBgAnimator.pause();
        } else {
            startPauseIv.setBackgroundResource(R.drawable.ict_pause_btn_write);
            ictEvent = new ItemState();
            ictEvent.setPosition(5);
            ictEvent.setCount(currentIndex);
            ictEvent.setTag(webUrlList);
            if (isAutoPlay) {
                ictEvent.setStatus(1);
            } else {
                ictEvent.setStatus(0);
            }
            EventBus.getDefault().postSticky(ictEvent);
            isPlaying = true;
            detailIvAnimator.resume();
            detailBgAnimator.resume();
        }
    }

    /**
     * Steps back one track with wrap-around and does nothing for lists of zero or one item. For
     * example, with 4 tracks, index 0 becomes −1 and is then set to 3.
     */
    private void playPrevious() {
        if (ListUtils.isEmpty(playList) || playList.size() == 1) {
            return;
        }
        // The counts are cleared until loadPraiseState refills them, which also blocks openComment
        // in the meantime.
        commentCountTv.setText("");
        praiseCountTv.setText("");
        praiseIv.setImageResource(R.drawable.ico_ict_praise_write);
        isPraised = false;
        currentIndex -= 1;
        if (currentIndex <= -1) {
            currentIndex = playList.size() - 1;
        }
        // Also brings an index that is past the end back to 0, for example after the list has
        // become shorter.
        if (currentIndex >= playList.size()) {
            currentIndex = 0;
        }
        currentBean = playList.get(currentIndex);
        bindTrack(currentIndex);
        markCurrentPlaying(currentIndex);
        showSharePopup();
        loadPraiseState();
        queryEnshrineState();
        resetProgress();
        startPauseIv.setBackgroundResource(R.drawable.ict_pause_btn_write);
        // The animators are ended, not paused, so the next code-2 event finds them stopped and
        // starts them from zero.
        detailIvAnimator.end();
        detailBgAnimator.end();
        // Announces the new index as code 7; playNext uses code 8 for the same kind of move
        // forward.
        ictEvent = new ItemState();
        ictEvent.setPosition(7);
        ictEvent.setCount(currentIndex);
        EventBus.getDefault().postSticky(ictEvent);
    }

    /**
     * Steps forward one track with wrap-around: with 4 tracks, index 3 becomes 4 and then 0. Lists
     * of zero or one item are left unchanged.
     */
    private void playNext() {
        if (ListUtils.isEmpty(playList) || playList.size() == 1) {
            return;
        }
        commentCountTv.setText("");
        praiseCountTv.setText("");
        praiseIv.setImageResource(R.drawable.ico_ict_praise_write);
        isPraised = false;
        currentIndex += 1;
        if (currentIndex >= playList.size()) {
            currentIndex = 0;
        }
        currentBean = playList.get(currentIndex);
        bindTrack(currentIndex);
        markCurrentPlaying(currentIndex);
        showSharePopup();
        loadPraiseState();
        queryEnshrineState();
        resetProgress();
        startPauseIv.setBackgroundResource(R.drawable.ict_pause_btn_write);
        detailIvAnimator.end();
        detailBgAnimator.end();
        ictEvent = new ItemState();
        ictEvent.setPosition(8);
        ictEvent.setCount(currentIndex);
        EventBus.getDefault().postSticky(ictEvent);
    }

    /**
     * Setting max to 0 pins the seek bar at zero until a code-1 event gives the new duration.
     */
    private void resetProgress() {
        startTimeTv.setText(context.getResources().getString(
                R.string.ict_detail_time_colon, "00", "00"));
        endTimeTv.setText(context.getResources().getString(
                R.string.ict_detail_time_colon, "00", "00"));
        seekBar.setMax(0);
        seekBar.setSecondaryProgress(0);
    }

    /**
     * Shows the track at index from playList. Unlike updateDetailViews it sets no placeholder and
     * leaves the time labels alone.
     */
    private void bindTrack(int index) {
        titleTv.setText(playList.get(index).gtTitleICT());
        Glide.with(context).asBitmap().load(playList.get(index).gtImageUrl()).
                apply(RequestOptions.bitmapTransform(new CircleCrop())).into(detailIv);
        dateTv.setText(playList.get(index).gtPublishDate());
        playCountsTv.setText(TextUtils.isEmpty(playList.get(index).gtPlayCounts()) ? "0"
                : playList.get(index).gtPlayCounts());
        summaryTv.setText(playList.get(index).gtDesc());
        if (TextUtils.isEmpty(playList.get(index).gtPlayCounts())) {
            loadPlayCount(playList.get(index).gtDocName());
        }
    }

    /**
     * After this call only the bean at index carries the play flag; the adapter and the floating
     * layout get the same list.
     */
    private void markCurrentPlaying(int index) {
        clearPlayingFlags();
        playList.get(index).stPlay(true);
    }

    /**
     * Clears the play flag on every bean; a null list is skipped.
     */
    private void clearPlayingFlags() {
        if (playList == null) {
            return;
        }
        int size = playList.size();
        for (int i = 0; i < size; i++) {
            if (playList.get(i).isPlay()) {
                playList.get(i).stPlay(false);
            }
        }
    }

    /**
     * When collected, this removes the stored collect state, shows a toast, sets the shared change
     * flags and notifies the listener with false. Otherwise addCollect stores it.
     */
    private void toggleCollect() {
        if (isCollected) {
            isCollected = false;
            updateCollectIcon();
            DataInfo info = toDataInfo(currentBean);
            info.setIsCollectFlag(0);
            try {
                daoExecuter.add(dataExtAttrDao, "setEnshrineState", this, -1,
                        toDataInfo(currentBean), false);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            ToastUtil.show(context, R.string.un_enshrine, true);
            // Both static flags tell other screens that the collect list has changed.
            DetailInteractionHelper.collectChanged = true;
            sCollectChanged = true;
            if (collectListener != null) {
                collectListener.onCollectChanged(isCollected);
            }
        } else {
            addCollect();
        }
    }

    /**
     * Inserts the record into the collect list table, then marks it as collected in the attribute
     * table through enshrineDocument.
     */
    private void addCollect() {
        collectList = new ArrayList<DataInfo>(15);
        DataInfo dataInfo = toDataInfo(currentBean);
        collectList.add(dataInfo);
        try {
            daoExecuter.add(dataInfoDao, "insertCollectList", this, -1,
                    collectList);
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        enshrineDocument();
    }

    /**
     * Records a browse event, switches the icon at once without waiting for the write, and stores
     * collect flag 1.
     */
    private void enshrineDocument() {
        BrowseRecordReporter.getInstance(context).recordIct(currentBean,
                sourceMenuType, 4);
        isCollected = true;
        updateCollectIcon();
        DataInfo info = toDataInfo(currentBean);
        info.setIsCollectFlag(1);
        try {
            daoExecuter.add(dataExtAttrDao, "setEnshrineState", this, -1, info,
                    true);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        // The toast is shown only when no account is set.
        if (SCTApplication.getAccount() == null) {
            ToastUtil.show(context, R.string.enshrine, true);
        }
        DetailInteractionHelper.collectChanged = true;
        // Starts score task 30 with a callback that does nothing.
        ScoreTaskLauncher.launch(context, new EmptyCallback(), 30);
    }

    /**
     * @Description 点赞
     */
    protected void onPraiseClick() {
        if (!NetworkUtils2.isNetworkConnected(context.getApplicationContext())) {
            ToastUtil.show(context, R.string.setting_network_bad, true);
        } else if (ViewUtil.isLoggedIn()) {
            if (!isPraised) {
                submitPraise();
            } else {
                ToastUtil.show(context, R.string.praise_already, true);
            }
        } else {
            ToastUtil.show(context, R.string.is_login, true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(
                    getFragmentActivity(), this, 0);
            // The floating player is shown, which leaves a float on screen while the login flow
            // runs.
            showFloatingLayout();
        }
    }

    /**
     * This fragment is passed as the response callback, so the reply arrives in onSuccess2 with
     * method 1.
     */
    private void postRequest(Map<String, String> paramters) {
        new PraiseDocRequest(context, 1, this, this, paramters)
                .requestPraise();
    }

    /**
     * @Description 提交点赞
     */
    protected void submitPraise() {
        postRequest(buildPraiseParams());
    }

    @NonNull
    private Map<String, String> buildPraiseParams() {
        Map<String, String> paramters = new HashMap<String, String>(15);
        try {
            int langage = SCTApplication.getLanguageIndex();
            JSONObject json = new JSONObject();
            json.put("account", SCTApplication.getAccount() == null ? ""
                    : SCTApplication.getAccount().getValueSTR2());
            json.put("docName", currentBean.gtDocName());
            json.put("language", langage);
            paramters.put("requestParamaters", json.toString());
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return paramters;
    }

    @Override
    public void onError2(Throwable error, int method) {
    }

    @Override
    public void loginCallback(int code, Object extras) {
        if (code == 0) {
            submitPraise();
        }
    }

    /**
     * Share path is ictUrl with the doc name added as a docName query parameter; type is 10. Null
     * when there is no current bean.
     */
    private DataInfo buildShareInfo() {
        if (currentBean == null) {
            return null;
        }
        DataInfo shareInfo = new DataInfo();
        shareInfo.setDocName(currentBean.gtDocName());
        shareInfo.setDocPath(ictUrl + "?docName=" + currentBean.gtDocName());
        shareInfo.setImageUrl(currentBean.gtImageUrl());
        shareInfo.setDocTitle(currentBean.gtTitleICT());
        shareInfo.setType(10);
        return shareInfo;
    }

    /**
     * Creates the share popup once and after that only rebinds it, so every track change updates
     * the shared content.
     */
    protected void showSharePopup() {
        if (null == sharePopup) {
            sharePopup = new SharePopup(context, buildShareInfo());
            sharePopup.setup();
            sharePopup.setDissmissListener(new BasePopupWindow.PopupDismissListener() {
                @Override
                public void onDismiss2() {
                    grayLayout.setVisibility(View.GONE);
                }
            });
        } else {
            sharePopup.bind(context, buildShareInfo());
        }
    }

    /**
     * Builds a new RecyclerView every time the popup opens. The adapter gets the same playList
     * object and this fragment as its action listener.
     */
    private void showPlayListPopup() {
        popContainer.removeAllViews();
        View contentView = inflater.inflate(R.layout.play_list_popup_layout,
                null);
        RecyclerView mListView = (RecyclerView) contentView
                .findViewById(R.id.play_list_rv);
        mListView.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        mListView
                .setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(new ICTPlayListAdapter(context, playList,
                ICTProgramDetailFragmentNew.this));
        playListPopup.setDismissOnClick(true);
        playListPopup.setListView(mListView);
        popContainer.addView(contentView);
        playListPopup.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        isSuspended = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPraiseState();
        queryEnshrineState();
        // Registering delivers the latest sticky ItemState at once, so the screen picks up the
        // playback state after it resumes. The guard stops a second registration when the fragment
        // resumes again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // From Android O on the playback service is started in the foreground; on older versions
        // it is a plain service start.
        Intent intent = new Intent(context, ICTPlayTrackService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // When this page is back on top, the floating mini-player that was shown on leaving is
        // removed.
        if (getSupportActivity().getTopFragment() instanceof ICTProgramDetailFragmentNew) {
            removeFlowLayout();
        }
        isSuspended = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        isSuspended = true;
        detailIvAnimator.end();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Jumps to position and sends code 7. bindTrack runs before currentBean is updated, and the
     * play flags are not changed here.
     */
    public void selectTrack(int position) {
        currentIndex = position;
        ictEvent = new ItemState();
        ictEvent.setPosition(7);
        ictEvent.setCount(currentIndex);
        bindTrack(currentIndex);
        currentBean = playList.get(currentIndex);
        showSharePopup();
        loadPraiseState();
        queryEnshrineState();
        resetProgress();
        detailIvAnimator.end();
        detailBgAnimator.end();
        EventBus.getDefault().postSticky(ictEvent);
    }

    @Override
    public void setPlayPosition(int index) {
        selectTrack(index);
    }

    @Override
    public void refresh() {
        if (playList != null && webUrlList != null) {
            webUrlList.clear();
            for (int i = 0; i < playList.size(); i++) {
                webUrlList.add(playList.get(i).gtWebUrl());
            }
            String topTextStr = context.getResources().getString(
                    R.string.ict_play_list)
                    + context.getResources().getString(
                    R.string.ict_play_list_number_text, playList.size());
            if (playListPopup != null) {
                playListPopup.setDetailText(topTextStr);
            }
        }
    }

    @Override
    public void onListEmptied() {
        removeFlowLayout();
        ictEvent = new ItemState();
        ictEvent.setPosition(9);
        EventBus.getDefault().post(ictEvent);
        closePlayer();
    }

    /**
     * The listener runs from dismissPlayer each time the page is left.
     */
    public void stOnBackListener(OnBackListener listener) {
        this.backListener = listener;
    }

    public void setCollectListener(OnCollectChangeListener listener) {
        this.collectListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        showFloatingLayout();
        closePlayer();
        return true;
    }

    @Override
    public void onLeavePage() {
        showFloatingLayout();
        dismissPlayer();
        super.onLeavePage();
    }

    /**
     * Receives ItemState on the main thread with priority 100, including the sticky one replayed
     * at registration. Codes 1, 2, 3 and 10 are removed from the sticky slot after use, so they
     * are not replayed later. Code 6 stays sticky.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN, sticky = true)
    public void trackDuration(ItemState ictEvent) {
        switch (ictEvent.getPosition()) {
            case 1:
                // Each code-1 event also sends one play-count log.
                handleProgressUpdate(ictEvent);
                reportPlayCount();
                break;
            case 2:
                // For code 2, count is the current position and status is the total, both
                // formatted as milliseconds.
                startTimeTv.setText(timeFormat.format(ictEvent.getCount()));
                seekBar.setProgress(ictEvent.getCount());
                seekBar.setMax(ictEvent.getStatus());
                endTimeTv.setText(timeFormat.format(ictEvent.getStatus()));
                startPauseIv.setBackgroundResource(R.drawable.ict_pause_btn_write);
                // The position equals a non-zero total only at the end: for example 180000 of
                // 180000 stops the animators and shows the start icon, while 90000 of 180000
                // starts them if they were stopped.
                if (ictEvent.getCount() > 0
                        && ictEvent.getCount() == ictEvent.getStatus()) {
                    detailIvAnimator.end();
                    detailBgAnimator.end();
                    startPauseIv
                            .setBackgroundResource(R.drawable.ict_start_btn_write);
                } else {
                    if (!detailIvAnimator.isRunning()) {
                        detailIvAnimator.start();
                        detailBgAnimator.start();
                        isSuspended = false;
                    }
                }
                // EventBus keeps one sticky event per class, and each new postSticky replaces it,
                // so this removes the event only if it is still the stored one.
                EventBus.getDefault().removeStickyEvent(ictEvent);
                break;
            case 3:
                // Code 3 count becomes the secondary progress of the seek bar.
                seekBar.setSecondaryProgress(ictEvent.getCount());
                EventBus.getDefault().removeStickyEvent(ictEvent);
                break;
            // The fragment's own sticky code-6 posts from the pause button also reach this case.
            case 6:
                isSuspended = true;
                startPauseIv.setBackgroundResource(R.drawable.ict_start_btn_write);
                isPlaying = false;
                detailIvAnimator.pause();
                detailBgAnimator.pause();
                break;
            case 10:
                handleEndOfTrack(ictEvent);
                break;
            default:
                break;
        }
    }

    /**
     * When there are no urls or playback was stopped, it posts sticky code 6 and pauses. Otherwise
     * it requests the list again at currentIndex with code 5.
     */
    private void handleEndOfTrack(ItemState endEvent) {
        if (ListUtils.isEmpty(webUrlList) || !isPlaying) {
            startPauseIv.setBackgroundResource(R.drawable.ict_start_btn_write);
            ictEvent = new ItemState();
            ictEvent.setPosition(6);
            EventBus.getDefault().postSticky(ictEvent);
            isPlaying = false;
            detailIvAnimator.pause();
            detailBgAnimator.pause();
        } else {
            ictEvent = new ItemState();
            ictEvent.setPosition(5);
            ictEvent.setTag(webUrlList);
            ictEvent.setCount(currentIndex);
            // Status 1 is sent only for auto-play when there was no onPause since the last end.
            // Otherwise status 0 is sent and the pause mark is cleared, so it affects only one
            // end.
            if (isAutoPlay && !isPaused) {
                ictEvent.setStatus(1);
            } else {
                ictEvent.setStatus(0);
                isPaused = false;
            }
            EventBus.getDefault().postSticky(ictEvent);
            EventBus.getDefault().removeStickyEvent(endEvent);
        }
    }

    /**
     * Logs one play of the current track as operate type 6. The reply callback is null, so the
     * outcome is ignored.
     */
    private void reportPlayCount() {
        playCountRequest = new OperateLogTask(context, 1);
        Map<String, Object> paramster = new HashMap<String, Object>(15);
        // The doc id is the doc name without its first three characters, so the name needs at
        // least three; for example "abcdef" gives "def".
        paramster.put("docId", playList.get(currentIndex).gtDocName().substring(3));
        paramster.put("docName", playList.get(currentIndex).gtDocName());
        paramster.put("operateType", "6");
        paramster.put("accountId", ViewUtil.getAccount(context));
        netHelper.launch(playCountRequest, null, paramster);
    }

    /**
     * The count is the total duration and the status is the index being played. When the service
     * reports an index different from currentIndex, the page switches to that track and reloads
     * its praise and collect state.
     */
    private void handleProgressUpdate(ItemState ictEvent) {
        startPauseIv.setBackgroundResource(R.drawable.ict_pause_btn_write);
        totalDuration = ictEvent.getCount();
        endTimeTv.setText(timeFormat.format(ictEvent.getCount()));
        seekBar.setMax(totalDuration);
        seekBar.setEnabled(true);
        // This keeps the page in step when the service moves to another track on its own, for
        // example after the end of a track.
        if (currentIndex != ictEvent.getStatus()) {
            currentIndex = ictEvent.getStatus();
            bindTrack(currentIndex);
            markCurrentPlaying(currentIndex);
            currentBean = playList.get(currentIndex);
            showSharePopup();
            loadPraiseState();
            queryEnshrineState();
        }
        EventBus.getDefault().removeStickyEvent(ictEvent);
        isPlaying = true;
    }

    /**
     * Adds a new ICTFlowLayout at popupX and popupY, seeded with the play state, list and index,
     * and stores it on the activity so removeFlowLayout can find it.
     */
    private void showFloatingLayout() {
        if (floatParams == null) {
            floatParams = new WindowManager.LayoutParams();
            floatParams.format = PixelFormat.TRANSPARENT;
            // The float neither takes focus nor blocks touches outside itself, may extend past the
            // screen edges, and is told about touches outside.
            floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The window type is chosen by Android version: application type before O, base
            // application type from O on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else {
                floatParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            }
        }
        floatParams.x = popupX;
        floatParams.y = popupY;
        ICTFlowLayout rootScrollLayout = new ICTFlowLayout(context);
        rootScrollLayout.initPosition(floatParams, isAtPopupX(floatParams.x));
        rootScrollLayout.setPlay(isPlaying);
        rootScrollLayout.setPlayList(playList);
        rootScrollLayout.setCanShowDetail(fromPlayList);
        rootScrollLayout.setCurrentIndex(currentIndex);
        // The activity keeps only the layout added most recently; each call replaces the stored
        // reference.
        windowManager.addView(rootScrollLayout, floatParams);
        ((MainActivityHome) context).setScrollLayout(rootScrollLayout);
    }

    /**
     * True when x is exactly the mirror of the default left offset. On a 1080 px screen at density
     * 3 that value is 540 − 246 = 294, while the default −294 gives false.
     */
    private boolean isAtPopupX(int x) {
        if (x == screenWidth / 2 - DensityUtil2.dp2px(context, 82)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes only the layout stored on the activity and clears the reference, so a second call
     * does nothing.
     */
    private void removeFlowLayout() {
        if (windowManager != null
                && ((MainActivityHome) context).getScrollLayout() != null) {
            windowManager.removeView(((MainActivityHome) context).getScrollLayout());
            ((MainActivityHome) context).setScrollLayout(null);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            hasResultBundle = true;
        }
        if (200 == resultCode && data != null) {
            int updateCount = data.getInt("updateNum", 0);
            if (updateCount > 0) {
                commentCountTv.setText(ViewUtil.formatCount(commentCount
                        + updateCount));
            }
        }
    }

    /**
     * Called from dismissPlayer each time the page is left or closed.
     */
    public interface OnBackListener {
        void onBack();
    }

    /**
     * Called from toggleCollect when an item is un-collected, with the new state.
     */
    public interface OnCollectChangeListener {
        void onCollectChanged(boolean collected);
    }

    /**
     * Overrides the float's x offset computed in the constructor; it applies the next time
     * showFloatingLayout runs.
     */
    public void setPopupX(int x) {
        this.popupX = x;
    }

    public void setPopupY(int y) {
        this.popupY = y;
    }

    @Override
    public void onExecuterCallBack(int actionIndex) {
    }
}
