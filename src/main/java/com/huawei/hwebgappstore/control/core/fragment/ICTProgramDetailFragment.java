/*
 * Shows one audio program in a WebView, with a bottom bar for commenting, praising, collecting and
 * sharing, and an optional playlist popup. The program comes from the detailed constructor or from
 * setDataInfoFromCollect, and setPlayList supplies the playlist. Each path fills docNameList, and
 * these must run before initData, because onFinishLoad only hands tracks to the page when
 * docNameList is set. When the page finishes loading, it gets the current docName, the whole list
 * and the user folder through a javascript: URL. When the page changes track, it calls the
 * ChangeMethod bridge, which posts an EventBus Message; webViewCallBack then swaps the current
 * bean on the main thread. onResume refetches comment and praise counts through UnitActionUtil and
 * collect state through DaoExecuter, and their callbacks update the bar icons.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.callback.NetWorkFailureListener;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.common.CommonCommentFragment;
import com.huawei.hwebgappstore.control.core.data_center.utils.Utils;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.score.CollectIAfterUnitActionDo;
import com.huawei.hwebgappstore.control.core.score.HttpReqSender;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.BaseListFragment.DetailFragmentPostUtils;
import com.huawei.hwebgappstore.model.core.BaseListFragment.GetCommentsAndPraises;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.Constants;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BaseWebviewNew;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.PlayListPopupWindows;
import com.huawei.hwebgappstore.view.util.RippleExitAnimation;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ICT-program-detail
 */
public class ICTProgramDetailFragment extends BaseFragment implements MainActivity.OnFragmentBakeKeyLinersener,
        DaoExecuter.DaoExecuterCallBack, BaseWebviewNew.LoadStateListener, NetWorkCallBack, View.OnClickListener,
        ForumCallback, NetWorkFailureListener, CommonCommentFragment.ICTCallback,
        PlayListPopupWindows.OnPopupClickListener {

    /**
     * 当前源头级菜单
     */
    private int sourceMenuType = 57;

    /**
     * Request code given to DetailFragmentPostUtils; callBack uses it to route the server answer
     * to showSuccessResult.
     */
    private static final int POST_PRAISE = 1;

    /**
     * Server statuscode meaning the user had praised before; it sets isPraise without changing the
     * icon.
     */
    private static final String ALREALDY_PRAISE = "501";

    /**
     * Tag for the isEnshrine DAO query; onExecuterCallBack reads the result as a boolean under
     * this tag.
     */
    private static final int HAS_COLLECTED = 5;

    private View rootView;

    private CommonCore commonCore;

    private CommonTopBar commonTopBar;

    private DaoExecuter daoExecuter;

    private DataExtAttrDao dataExtAttrDao;

    private TextView comment_count_tv;

    private ImageView praise_iv, collect_iv;

    private ImageView share_iv;

    private LinearLayout comment_write_ll;

    private BaseWebviewNew baseWebview;

    private RelativeLayout detail_comment_layout, comment_count_rl;

    /**
     * Program on screen; webViewCallBack replaces it with the playList entry matching the page's
     * new track, so share, counts and collect state follow it.
     */
    private ICTBean bean;

    protected PlayListPopupWindows playListPopupWindows;

    /**
     * Same order as docNameList; webViewCallBack maps a position found in docNameList straight to
     * this list.
     */
    private List<ICTBean> playList;

    /**
     * Formatted comment count last shown; createDataInfoBean parses it back to an int, so until
     * the count fetch finishes it is empty and the parse fails.
     */
    private String commentCount = "";

    //上次触摸事件的Y坐标
    private int mLastY = 0;

    //标志是否对滑动事件处理
    private boolean isTouchAble = false;

    //标志是否点过赞
    private boolean isPraise = false;

    //标志是否已被收藏
    private boolean hasCollected = false;

    //点赞时跳转登录的回调码
    private static final int PRAISE_LOGIN_CODE = 0;

    /**
     * Praise count from the last fetch; stored in the versionId of the DataInfo built for
     * collecting.
     */
    private int praiseCount;

    //标识是否显示播放列表
    private boolean showPlayList = false;

    //docNameList用于切换播放曲目时传递
    private JSONArray docNameList;

    /**
     * Position in docNameList of the track to start or switch to; read in onFinishLoad and set in
     * playListItemClick.
     */
    private int index;

    //不需要返回值的数据库操作标记
    private static final int NO_RETURN_VALUE = -1;

    private ObjectAnimator animatorVisible;

    private ObjectAnimator animatorGone;

    /**
     * The animators use this as true after the bar has been slid down out of view and false while
     * it sits at translation 0.
     */
    private boolean isCommentVisible;

    private Context context;

    protected SharePopupWindow mySharePop;

    /**
     * One-element list handed to insertCollectList when the program is collected.
     */
    protected List<DataInfo> collectDetaiDataInfos = null;

    private UnitActionUtil unitActionUtil;

    private FrameLayout grayFrameLayout;

    private BaseDialog iBaseDialog;

    //静态变量，当前列表项是否刷新
    public static boolean isRefresh = false;

    /**
     * Used only for inserting the collected program into the collect list.
     */
    private DataInfoDao dataInfoDao;

    private OnBackListener onBackListener;

    //音乐开始加载的url
    private String loadUrl = Constants.AUDIO_ICT_EBG_URL_ONLINE;

    // 保存即将离开页面元素所在坐标区域
    private Rect mRect;

    //退出页面动画时间
    private static final int EXIT_ANIMATION_DURATION = 250;

    // 只带Context参数的构造方法
    @SuppressWarnings("unused")
    public ICTProgramDetailFragment(Context context) {
        // Leaves bean null, so it needs setDataInfoFromCollect before initData; context is later
        // cast to MainActivity and must be one.
        super();
        this.context = context;
    }

    // 带节目数据参数的构造方法
    public ICTProgramDetailFragment(Context context, ICTBean bean, int index, boolean showPlayList) {
        super();
        // context is cast to MainActivity by the delete dialog and the comment screen, so it must
        // be that activity.
        this.context = context;
        this.bean = bean;
        this.index = index;
        this.showPlayList = showPlayList;
    }

    public void setPlayList(@NonNull SparseArray<ICTBean> dataList) {
        // Reads keys 0 to size-1 with get, so the SparseArray is expected to hold consecutive keys
        // from 0; a missing key adds null.
        playList = new ArrayList<>(15);
        int length = dataList.size();
        for (int i = 0; i < length; i++) {
            playList.add(dataList.get(i));
        }
        // Rebuilds docNameList so its positions match playList again.
        createDocNameList();
    }

    //从列表实体类到ICBBean实体
    public void setDataInfoFromCollect(DataInfo dataInfo) {
        // Used when opening from a collected item: builds a bean and a one-name docNameList, so
        // index should stay 0 here.
        covertDataInfo2ICTBean(dataInfo);
    }

    //设置view的矩形坐标
    public void setRect(Rect rect) {
        mRect = rect;
    }

    private void covertDataInfo2ICTBean(DataInfo dataInfo) {
        bean = new ICTBean();
        bean.setDocName(dataInfo.getDocName());
        bean.setImageUrl(dataInfo.getImageUrl());
        bean.setWebUrl(dataInfo.getWebUrl());
        bean.setTitleICT(dataInfo.getDocTitle());
        bean.setPublishDate(dataInfo.getPublishDateForCN());
        // A single-entry list lets onFinishLoad still send the track even without a playlist.
        docNameList = new JSONArray();
        docNameList.put(bean.getDocName());
    }

    //生成docNameList
    private void createDocNameList() {
        // Rebuilt from scratch each time, since the popup may have reordered or removed entries
        // since the last build.
        docNameList = new JSONArray();
        for (int i = 0; i < playList.size(); i++) {
            docNameList.put(playList.get(i).getDocName());
        }
    }

    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        // Built with the constructor's context rather than the attaching activity.
        unitActionUtil = new UnitActionUtil(context);
        commonCore = CommonCore.getInstance(activity.getApplicationContext());
        dataExtAttrDao = new DataExtAttrDao(
                DbHelper.getInstance(activity.getApplicationContext()));
        daoExecuter = DaoExecuter.getNewInstance();
        dataInfoDao = new DataInfoDao(DbHelper.getInstance(activity.getApplicationContext()));
    }

    @Override
    public void initView() {
        baseWebview = (BaseWebviewNew) rootView.findViewById(R.id.common_detail_basewbv);
        detail_comment_layout = (RelativeLayout) rootView
                .findViewById(R.id.detail_comment_rl);
        comment_count_tv = (TextView) rootView
                .findViewById(R.id.comment_count_tv);
        praise_iv = (ImageView) rootView.findViewById(R.id.praise_iv);
        collect_iv = (ImageView) rootView.findViewById(R.id.collect_iv);
        // Kept disabled until getCommentCountAndPraise finishes, so a collect records real comment
        // and praise counts.
        collect_iv.setEnabled(false);
        share_iv = (ImageView) rootView.findViewById(R.id.share_iv);
        comment_count_rl = (RelativeLayout) rootView
                .findViewById(R.id.comment_count_rl);
        comment_write_ll = (LinearLayout) rootView
                .findViewById(R.id.comment_write_ll);
        grayFrameLayout = (FrameLayout) rootView
                .findViewById(R.id.gray_framelayout);
        commonTopBar = (CommonTopBar) rootView.findViewById(R.id.ict_detail_fragment_topbar);
        initDeleteDialog();
    }

    //播放清空后删除确认框
    private void initDeleteDialog() {
        // Only the cancel button is set here; onClick attaches the OK action each time the
        // delete-all button is pressed.
        iBaseDialog = new BaseDialog((MainActivity) context);
        iBaseDialog.init();
        iBaseDialog.setContentText(context.getResources().getString(R.string.ict_delete_all_items));
        iBaseDialog.setCancleButton(context.getResources().getString(R.string.cancle_c),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iBaseDialog.dismissDialog();
                    }
                });
    }

    @Override
    public void initData() {
        // A missing key makes getInt return 0, which replaces the default menu type.
        if(getArguments()!=null){
            sourceMenuType = getArguments().getInt("sourceMenuType");
        }
        setCommonTopBar("");
        // The page loads first; track data is pushed only later from onFinishLoad.
        baseWebview.loadUrl(loadUrl);
        baseWebview.addProgressView(commonTopBar.getTopBarLineLayout());
        baseWebview.setLoadStateListener(this);
        if (bean != null) {
            // The share popup and playlist popup are only built when a bean exists.
            preShare();
            if (showPlayList) {
                prePlayListPop();
            }
        }
        //Webview项目，此方法改名需要JavaScript端确认
        baseWebview.addJavascriptInterface(new ChangeMethod(), "ICTChangeTrack");
        
        // 保存用戶動作和瀏覽記錄
        UserTrackManager.getInstance(application).saveUserAction(
                5, "",
                57, 0,
                bean.getDocName(), "", "", "",
                1, 0);
        // Records a browse of this program with action code 2; the praise and collect paths send
        // codes 3 and 4.
        UplodaBrowserAction.getInstance(context).postUserBrowserRecode(bean, sourceMenuType, 2);
    }

    //设置标题栏
    private void setCommonTopBar(String title) {
        // Resets the bar for a fresh page; the title is left empty by initData.
        commonTopBar.setVisibility(View.VISIBLE);
        commonTopBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        commonTopBar.setLeftBackText(R.string.common_back_text);
        // The activity's back label replaces the generic one set just above.
        int backText = ((MainActivity) getActivity()).getBackTextId();
        commonTopBar.setLeftBackText(backText);
        commonTopBar.setCenterTextView(title);
        commonTopBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICTProgramDetailFragment.this.back();
            }
        });
        // The playlist button only exists when the fragment was opened with showPlayList, matching
        // prePlayListPop.
        if (showPlayList) {
            commonTopBar.setRightImageViewForICT(R.drawable.play_list);
            commonTopBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlayListPop();
                }
            });
        }
        // false means the comment bar is shown, so the first upward swipe slides it away.
        isCommentVisible = false;
    }

    /**
     * Shared exit path for the top bar, the back key, clearing the playlist and the delete-all
     * dialog.
     */
    private void back() {

        //启动放大动画
        if (mRect != null) {
            // Plays a ripple exit animation over the screen area of the item that opened this
            // page, when setRect supplied one.
            RippleExitAnimation.create(context, mRect.left, mRect.top, mRect.right, mRect.bottom)
                    .setDuration(EXIT_ANIMATION_DURATION).start();
        }
        // Turns off content and file access on the WebView before leaving.
        baseWebview.getSettings().setAllowContentAccess(false);
        baseWebview.getSettings().setAllowFileAccess(false);
        baseWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        baseWebview.getSettings().setAllowFileAccessFromFileURLs(false);
        // Calls the page's audioPause function so playback stops as the fragment leaves.
        baseWebview.loadUrl("javascript:audioPause()");

        if (onBackListener != null) {
            onBackListener.onBack();
        }

        // An empty bundle is handed back to the previous fragment.
        Bundle bundle = new Bundle();
        setBackBundle(bundle);
        getManager().back();
    }

    @Override
    public void initListener() {
        // Before initListener sets isTouchAble, swipes do not move the bar.
        setBaseWebViewTouchListener();
        comment_write_ll.setOnClickListener(this);
        praise_iv.setOnClickListener(this);
        collect_iv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        comment_count_rl.setOnClickListener(this);

        // Needs mySharePop, which preShare only creates when a bean is set.
        mySharePop.setDissmissListener(new BasePopupWindow.OnDissmissListener() {
            @Override
            public void onDissmiss() {
                grayFrameLayout.setVisibility(View.GONE);
            }
        });

        if (playListPopupWindows != null) {
            // Dismissing the playlist sends the possibly edited list back to the page through
            // onRefreshPlayList.
            playListPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onRefreshPlayList();
                }
            });
        }
        isTouchAble = true;
    }

    private void setBaseWebViewTouchListener() {
        // Shows or hides the comment bar by comparing each move's raw Y with the previous event's.
        baseWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Returns true while touch is disabled, which consumes the move so the
                        // WebView does not scroll either.
                        if (!isTouchAble) {
                            return true;
                        }
                        // Example: previous Y 500, now 480 gives -20, a finger moving up, so the
                        // bar hides; now 520 gives +20 and shows it.
                        int delY = y - mLastY;
                        if (delY < 0) {
                            dismissCommentLayout();
                        } else {
                            showCommentLayout();
                        }
                }
                // Updated on every action, including the press, so the first move is measured from
                // where the finger went down.
                mLastY = y;
                // false lets the WebView scroll normally after the bar is handled.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        // Inflated without a parent; the fragment manager in BaseFragment attaches the view.
        rootView = layoutInflater.inflate(R.layout.ict_detail_webview_fragment, null);
        return rootView;
    }

    @Override
    public void onFragmentBakeKeyLinersener() {
        back();
    }

    @Override
    public void onDestroy() {
        // Resets playing flags, stops loading and audio, and pauses timers before taking the
        // WebView out of its parent and destroying it.
        if (baseWebview != null) {
            clearPlayState();
            baseWebview.onPause();
            baseWebview.stopLoading();
            baseWebview.setWebViewClient(null);
            baseWebview.loadUrl("javascript:audioPause()");
            baseWebview.pauseTimers();
            ((ViewGroup) baseWebview.getParent()).removeView(baseWebview);
            baseWebview.destroy();
            baseWebview = null;
        }
        ((MainActivity) getActivity()).setOnFragmentBackKeyLinersener(null);
        if (mySharePop != null) {
            mySharePop.destory();
        }
        if (playListPopupWindows != null) {
            playListPopupWindows = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStartLoad() {

    }

    protected void getICTBeanIsCollected() {
        // Queues the DAO's isEnshrine query with language and docName; the answer arrives in
        // onExecuterCallBack under HAS_COLLECTED.
        if (bean != null) {
            try {
                daoExecuter.add(dataExtAttrDao, "isEnshrine", this, HAS_COLLECTED, SCTApplication.appLanguage,
                        bean.getDocName());
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    }

    @Override
    public void onExecuterCallBack(Object object, int tag) {
        switch (tag) {
            case HAS_COLLECTED :
                // The DAO result must be a Boolean; the icon then matches it.
                hasCollected = (boolean) object;
                changeEnshrineState();
                break;
            default:break;
        }

    }

    //是否显示为被收藏状态
    private void changeEnshrineState() {
        // Used both for DAO answers and for the instant icon change when the user collects or
        // un-collects.
        if (hasCollected) {
            collect_iv.setImageResource(R.drawable.ict_collected);
        } else {
            collect_iv.setImageResource(R.drawable.ict_collect);
        }
    }

    /**
     * Runs for the NO_RETURN_VALUE writes; nothing here waits for them.
     */
    @Override
    public void onExecuterCallBack(int tag) {

    }

    @Override
    public void onFinishLoad() {
        // Example: docNameList ["a","b"] with index 1 sends javascript:getAudioContent('b',
        // '["a","b"]','<user folder>').
        StringBuilder urlBuilder = new StringBuilder();
        if (docNameList != null) {
            try {
                // The fragment may already be destroyed when a late load finish arrives.
                if (baseWebview == null) return;
                urlBuilder.append("javascript:getAudioContent(")
                .append('\'').append(docNameList.get(index)).append('\'')
                .append(", ")
                .append('\'').append(docNameList.toString()).append("',")
                        .append('\'').append(Utils.getDefaultFolderUser()).append("')");
                baseWebview.loadUrl(urlBuilder.toString());

            } catch (JSONException e) {
                // JSONArray.get throws when index is past the end of the list, so no call is sent
                // then.
                Log.e(e.getMessage());
            }
        }
        // The bar is shown and swipes enabled even when there was no list to send.
        isTouchAble = true;
        detail_comment_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorLoad() {
        // After a failed load, the bar is hidden and swipes stay ignored.
        isTouchAble = false;
        detail_comment_layout.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChangedLoad(int progress) {

    }

    private void getCommentCountAndPraise() {
        // Sends a one-item list holding only docName; the action fills that same DataInfo, which
        // doAfter reads back through dataInfos.
        if (bean != null) {
            final List<DataInfo> dataInfos = new ArrayList<>(15);
            dataInfos.add(convertICTBean2DataInfo());
            GetCommentsAndPraises action = new GetCommentsAndPraises();
            Map<String, Object> params = new HashMap<>(15);
            params.put("luangage", SCTApplication.appLanguage);
            params.put("dataInfos", dataInfos);
            // Not logged in sends an empty account.
            params.put("account", SCTApplication.getLoginUser() == null ? "" : SCTApplication.getLoginUser().getValueSTR2());
            params.put("type", "12");
            unitActionUtil.doAction(action,
                    new IAfterUnitActionDo() {
                        @Override
                        public void doAfter(Object object) {
                            // Only ever switches the icon and flag to praised, never back.
                            if (dataInfos.get(0).getIsPraise() == 1) {
                                praise_iv.setImageResource(R.drawable.ict_praised);
                                isPraise = true;
                            }
                            //把服务器上的评论量，从数据库返回到整数整理后，显示在界面上。
                            comment_count_tv.setText(getCommentCount(dataInfos));
                            // 得到点赞数
                            praiseCount = dataInfos.get(0).getPraiseCount();
                            // Counts are known now, so collecting can record them.
                            collect_iv.setEnabled(true);
                        }
                    }, params);
        }
    }

    private DataInfo convertICTBean2DataInfo() {
        DataInfo dataInfo = new DataInfo();
        dataInfo.setDocName(bean.getDocName());
        return dataInfo;
    }

    @Override
    public void callBack(JSONObject data, int code) {
        // Only the praise request is handled; other codes are ignored.
        switch (code) {
            case POST_PRAISE:
                showSuccessResult(data);
                break;
            default:break;
        }
    }

    protected void showSuccessResult(JSONObject data) {
        // 200 means success, 501 already praised, and anything else failure; a missing statuscode
        // throws JSONException, which is logged with no toast.
        try {
            String codeSuccess = parseSuccessCode(data);
            if ("200".equals(codeSuccess)) {
                String msgCh = "";
                String msg_en = "";
                if (data.has("msg_ch")) {
                    msgCh = data.getString("msg_ch");
                }
                if (data.has("msg_en")) {
                    msg_en = data.getString("msg_en");
                }
                ToastUtils
                        .show(context,
                                getResources().getString(R.string.praise_success)
                                        + (SCTApplication.appLanguage != 0 ? msg_en : msgCh),
                                true);
                isPraise = true;
                praise_iv.setImageResource(R.drawable.ict_praised);
            } else if (ALREALDY_PRAISE.equals(codeSuccess)) {
                ToastUtils.show(context,
                        R.string.praise_already,true);
                isPraise = true;
            } else {
                ToastUtils.show(context, R.string.praise_failure, true);
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
    }

    private String parseSuccessCode(JSONObject data) throws JSONException {
        String statuscode;
        // statuscode must be a JSON string for this cast.
        statuscode = (String) data.get("statuscode");
        return statuscode;
    }

    @Override
    public void callError(Throwable error, int code) {

    }

    //返回格式化后的评论数
    private String getCommentCount(List<DataInfo> dataInfos) {
        // Also stores the formatted text in commentCount, which createDataInfoBean parses when
        // collecting.
        int count = dataInfos.get(0).getCommentCount();
        commentCount = commonCore.getCommentAndPraiseCount(count);
        return commentCount;
    }

    private void showCommentLayout() {
        // Runs only when the bar is hidden, so repeated downward moves don't restart the
        // animation.
        if (isCommentVisible) {
            float currentTranslationY = detail_comment_layout.getTranslationY();
            // Animates from the current offset back to 0 over 800 ms.
            animatorVisible = ObjectAnimator.ofFloat(detail_comment_layout,
                    "translationY", currentTranslationY, 0);
            animatorVisible.setDuration(800);
            animatorVisible.start();
            isCommentVisible = false;
        }
    }

    private void dismissCommentLayout() {
        // Runs only when the bar is shown, so repeated upward moves start one animation.
        if (!isCommentVisible) {
            float currentTranslationY = detail_comment_layout.getTranslationY();
            animatorGone = ObjectAnimator.ofFloat(detail_comment_layout,
                    "translationY", 0, DisplayUtil.dip2px(context, 50) + currentTranslationY);
            animatorGone.setDuration(800);
            animatorGone.start();
            isCommentVisible = true;
        }
    }

    protected void replaceToCommentFragment(boolean isShowInputMethod) {
        // The comment screen gets the doc, a fixed type id, whether to open the keyboard and the
        // menu source; this fragment is its ICT callback.
        Bundle bundle = new Bundle();
        bundle.putString("docName", bean.getDocName());
        bundle.putString("typeId", "12");
        bundle.putBoolean("isShowInputMethod", isShowInputMethod);
        bundle.putInt("sourceMenuType", sourceMenuType);

        CommonCommentFragment commentFragment = new CommonCommentFragment();
        commentFragment.setArguments(bundle);
        commentFragment.setICTCallBack(this);
        ((MainActivity) context).replaceFragment(commentFragment, "CommonCommentFragment");
    }

    @Override
    public void onClick(View v) {
        // Besides the bar buttons, this also handles the playlist popup's delete-all and close
        // views, since the popup gets this as its click listener.
        switch (v.getId()) {
            case R.id.comment_write_ll: // INPUTEVENT
            case R.id.comment_count_rl:
                replaceToCommentFragment(true);
                break;
            case R.id.praise_iv: // UPVOTEEVENT
                UplodaBrowserAction.getInstance(context).postUserBrowserRecode(bean, sourceMenuType, 3);
                execPraise();
                break;
            case R.id.share_iv: // SHAREEVENT
                mySharePop.showSharePop(rootView);
                grayFrameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.collect_iv: // COLLECTEVENT
                execCollect();
                break;
            // Clearing needs a network; otherwise only a toast is shown.
            case R.id.all_play_list_delete:
                if(!NetworkUtils.isConnectivityAvailable(context)){
                    ToastUtils.show(context, R.string.setting_network_bad, true);
                    return;
                }
                // Confirming closes the popup, leaves the page and dismisses the dialog.
                iBaseDialog.setOkButton(context.getResources().getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (playListPopupWindows != null) {
                                    playListPopupWindows.dismiss();
                                }
                                back();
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
            default:break;
        }
    }

    private void execCollect() {
        // Acts as a toggle: the icon changes at once and the DAO write is queued without waiting
        // for a result.
        if (hasCollected) {
            hasCollected = false;
            changeEnshrineState();
            DataInfo dataInfo = createDataInfoBean();
            dataInfo.setIsCollectFlag(0);
            try {
                daoExecuter.add(dataExtAttrDao, "setEnshrineState", this,
                        NO_RETURN_VALUE, createDataInfoBean(), false);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            ToastUtils.show(context, R.string.un_enshrine,true);
            // Static flag read outside this class; nothing here sets it back to false.
            isRefresh = true;
            if (onBackListener != null) {
                onBackListener.changeCollectState(false);
            }
        } else {
            doCollectDoc();
        }
    }

    private void doCollectDoc() {
        // Inserts the program into the collect list, then marks it collected straight away without
        // waiting for the insert.
        collectDetaiDataInfos = new ArrayList<>(15);
        DataInfo dataInfo = createDataInfoBean();
        collectDetaiDataInfos.add(dataInfo);
        try {
            daoExecuter.add(dataInfoDao, "insertCollectList", this,
                    NO_RETURN_VALUE, collectDetaiDataInfos);
        } catch (Exception e) {
            Log.e(e.toString());
        }
        afterGetCollectInfo();
    }

    private void afterGetCollectInfo() {
        // Records collect action code 4, updates the icon, and stores the collected state as true.
        UplodaBrowserAction.getInstance(context).postUserBrowserRecode(bean, sourceMenuType, 4);
        hasCollected = true;
        changeEnshrineState();
        DataInfo dataInfo = createDataInfoBean();
        dataInfo.setIsCollectFlag(1);
        try {
            daoExecuter.add(dataExtAttrDao, "setEnshrineState", this,
                    NO_RETURN_VALUE, dataInfo, true);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        // A toast is shown only for users who are not logged in.
        if(SCTApplication.getLoginUser() == null){
            ToastUtils.show(context, R.string.enshrine,true);
        }
        // Sends a score request with CollectIAfterUnitActionDo and the fixed value 30.
        HttpReqSender.sendHandleScoreReq(context,
                new CollectIAfterUnitActionDo(),
                30);
    }

    private DataInfo createDataInfoBean() {
        // Some DataInfo fields are reused here: summary holds the publish date, source the comment
        // count and versionId the praise count.
        DataInfo dataInfo = new DataInfo();
        dataInfo.setDocName(bean.getDocName());
        dataInfo.setImageUrl(bean.getImageUrl());
        dataInfo.setWebUrl(bean.getWebUrl());
        dataInfo.setDocTitle(bean.getTitleICT());
        dataInfo.setSummary(bean.getPublishDate());
        //一个动量的类别。
        dataInfo.setCatalogueId(21);
        try {
            // Example: commentCount "12" gives source 12; an empty or non-numeric string is logged
            // and source keeps its default.
            dataInfo.setSource(Integer.parseInt(commentCount));
        } catch (NumberFormatException e) {
            Log.e(e.getMessage());
        }
        dataInfo.setVersionId(praiseCount);
//        保存语言类型
        dataInfo.setLaguage(SCTApplication.appLanguage);
//        指定数据类型，区分动量与其他类。
        dataInfo.setType(21);

        return dataInfo;
    }

    protected void execPraise() {
        // Checks network, then login, then the isPraise flag, and shows a toast for each failed
        // check.
        if (NetworkUtils.isConnectivityAvailable(context.getApplicationContext())) {
            if (com.huawei.hwebgappstore.view.util.Utils.isLogin()) {
                // 是否点过赞
                if (!isPraise) {
                    postPraise();
                } else {
                    ToastUtils.show(context, R.string.praise_already, true);
                }
            } else {
                ToastUtils.show(context, R.string.is_login, true);
                ((MainActivity) getActivity()).replaceFragment(new LoginActivity(
                        this, PRAISE_LOGIN_CODE, false), "postPraise");
            }
        } else {
            ToastUtils.show(context, R.string.setting_network_bad, true);
        }
    }

    /*
     * 请求服务器点赞
     */
    protected void postPraise() {
        @NonNull Map<String, String> map = getPostHeadMap();
        postUtils(map);
    }

    private void postUtils(Map<String, String> map) {
        // Passes this as both the result callback and the failure listener, so answers reach
        // callBack or onFailure.
        DetailFragmentPostUtils detailFragmentPostUtils = new DetailFragmentPostUtils(context,
                POST_PRAISE, this, this, map);
        detailFragmentPostUtils.postUtils();
    }

    @NonNull
    private Map<String, String> getPostHeadMap() {
        // Single entry requestParamaters holding a JSON string of account, docName and language;
        // on an exception the map comes back empty.
        Map<String, String> map = new HashMap<>(15);
        try {
            int language = SCTApplication.appLanguage;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", SCTApplication.getLoginUser() == null ? "" : SCTApplication.getLoginUser().getValueSTR2());
            jsonObject.put("docName", bean.getDocName());
            jsonObject.put("language", language);
            map.put("requestParamaters", jsonObject.toString());
        } catch (Exception e) {
            Log.e(e.toString());
        }
        return map;
    }

    @Override
    public void loginCallback(int statusCode, Object object) {
        // Only a login started from the praise button resumes the praise request.
        switch (statusCode) {
            case PRAISE_LOGIN_CODE:
                postPraise();
                break;
            default:break;
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        ToastUtils.show(context, R.string.praise_failure, true);
    }

    private DataInfo convert2DataInfo() {
        // Share entity; null when no program is set.
        if (bean == null) return null;
        DataInfo entity = new DataInfo();
        entity.setDocName(bean.getDocName());
        //方便收藏
        entity.setDocPath(loadUrl + "?docName=" + bean.getDocName());
        entity.setImageUrl(bean.getImageUrl());
        entity.setDocTitle(bean.getTitleICT());
        //收藏类型
        entity.setType(10);
        return entity;
    }

    protected void preShare() {
        // Created once and reused; on a track change only its entity is replaced.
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

    private void prePlayListPop() {
        if (playListPopupWindows == null) {
            // this serves as both the popup's click listener and its popup listener; playList is
            // whatever setPlayList stored.
            playListPopupWindows = new PlayListPopupWindows(getActivity(),playList,this,this);
        }
    }

    private void showPlayListPop() {
        // Needs prePlayListPop to have run, which the top bar button only allows when showPlayList
        // is set.
        playListPopupWindows.showAtLocation(comment_count_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the pauseTimers from onDestroy of another WebView, since WebView timers are
        // shared across instances.
        if (baseWebview != null) {
            baseWebview.resumeTimers();
        }
        // Refetched on every resume, so counts and collect state are current after coming back
        // from the comment or login screen.
        getCommentCountAndPraise();
        getICTBeanIsCollected();
        // The check avoids registering twice, since EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((MainActivity) getActivity()).setOnFragmentBackKeyLinersener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, track changes from the page are not delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so the page only gets this bridge and never the fragment; it is called on the
     * WebView's JavaScript thread.
     */
    private static class ChangeMethod {
        @JavascriptInterface
        public void changeTrack(String docName) {
            // The docName goes out as a Message with what 0 on the default bus, so the subscriber
            // below handles it on the main thread.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = docName;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * For what 0, finds the page's new docName in docNameList and uses the same position in
     * playList for the new bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webViewCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                if (docNameList != null) {
                    try {
                        for (int i = 0; i < docNameList.length(); i++) {
                            if (docNameList.get(i).equals(msg.obj)) {
                                // Depends on docNameList and playList sharing the same order,
                                // which createDocNameList ensures.
                                bean = playList.get(i);
                                preShare();
                                getCommentCountAndPraise();
                                getICTBeanIsCollected();
                                changePlayListState(i);
                                playListPopupWindows.changeTrack();
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(e.getMessage());
                    }
                }
                break;
            default:break;
        }
    }

    private void changePlayListState(int i) {
        // Clears all playing flags and then sets one, so exactly index i is marked playing.
        int length = playList.size();
        for (int j = 0; j < length; j++) {
            if (playList.get(j).isPlay()) {
                playList.get(j).setPlay(false);
            }
        }
        playList.get(i).setPlay(true);
    }

    private void clearPlayState() {
        // Opening from a collected item never sets a playlist, so there is nothing to reset.
        if (playList == null) return;
        int length = playList.size();
        for (int j = 0; j < length; j++) {
            if (playList.get(j).isPlay()) {
                playList.get(j).setPlay(false);
            }
        }
    }

    //切入后台时暂停
    @Override
    public void goToBackground() {
        // Pauses the page's audio when the app goes to the background.
        baseWebview.loadUrl("javascript:audioPause()");
    }

    @Override
    public void onCancel() {
        // Cancel from the playlist popup only closes it.
        if (playListPopupWindows != null) {
            playListPopupWindows.dismiss();
        }
    }

    @Override
    public void playListItemClick(int position) {
        // Rebuilds first so index refers to the list as edited in the popup.
        createDocNameList();
        index = position;
        StringBuilder urlBuilder = new StringBuilder();
        try {
            if (baseWebview != null) {
                // Example: list ["a","b","c"] with position 2 sends javascript:getNewDocName('c');
                // a position past the end throws JSONException, which is logged.
                urlBuilder.append("javascript:getNewDocName(")
                        .append('\'').append(docNameList.get(index))
                        .append("')");
                baseWebview.loadUrl(urlBuilder.toString());
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
    }

    @Override
    public void onRefreshPlayList() {
        // Sends the whole current list so the page's queue matches the popup, for example
        // '["a","c"]' after removing b.
        createDocNameList();
        StringBuilder urlBuilder = new StringBuilder();
        if (baseWebview != null) {
            urlBuilder
                    .append("javascript:getNewDocNameStr(")
                    .append('\'').append(docNameList.toString())
                    .append("')");
            baseWebview.loadUrl(urlBuilder.toString());
        }
    }

    @Override
    public void onClearPlayList() {
        if (playListPopupWindows != null) {
            playListPopupWindows.dismiss();
        }
        back();
    }

    /**
     * Notified when leaving and when the user un-collects the program here.
     */
    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    /**
     * onBack is called from back(); changeCollectState(false) is called only by the un-collect
     * path.
     */
    public interface OnBackListener {
        void onBack();
        void changeCollectState(boolean isCollected);
    }

    //    判断程序是否后台运行
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // Returns true when the top activity of the first running task returned by getRunningTasks
        // belongs to another package, and false for an empty list.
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
}
