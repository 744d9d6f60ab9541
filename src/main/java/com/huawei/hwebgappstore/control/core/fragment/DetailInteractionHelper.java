/*
 * Drives the interaction bar and comment preview of a document detail page. It binds the praise,
 * collect and comment views under a root view, loads the first comments and the comment and praise
 * counts over the network, sends praise requests, and records or clears collect state through
 * asynchronous DAO calls. Network replies arrive in onSuccess2 or onError2, keyed by request code.
 * DAO results arrive in onExecuterCallBack, keyed by the operation code passed to daoExecuter.add.
 * The methods share dataInfo, isPraised, isCollected and commentCountText, so setupCommentList or
 * bind must supply dataInfo before any action runs.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.DataMarker;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.callback.IndexChangeListener;
import com.huawei.hwebgappstore.control.core.ict.ICTCommentFragment;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTCommentAdapter;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.EmptyCallback;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.control.core.videocenter.listener.DataActionListener;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.core.collect.CollectDataDao;
import com.huawei.hwebgappstore.model.core.listing.CommentCountRequest;
import com.huawei.hwebgappstore.model.core.listing.DocInfoRequest;
import com.huawei.hwebgappstore.model.core.listing.PraiseDocRequest;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonCommentBean;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.CommentPraiseCallback;
import com.huawei.hwebgappstore.view.util.CommentPraiseManager;
import com.huawei.hwebgappstore.view.util.CommonDataListener;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all interaction affordances on the detail page:
 * comment list, praise, collect, and comment count display.
 */
public class DetailInteractionHelper implements LoginCallback2,
        ResponseCallback, DataMarker,
        DaoExecuter.DaoExecuterCallBack, CommonDataListener {

    /**
     * Request codes that route network replies in onSuccess2 and onError2. REQUEST_COLLECT is also
     * reused as the DAO operation code of the local collect lookup, so its handling in
     * onExecuterCallBack must stay separate from the network case.
     */
    private static final int REQUEST_COMMENT = 1;
    private static final int REQUEST_PRAISE = 2;
    private static final int REQUEST_COLLECT = 3;

    /**
     * Current collect state. collectAction and doCollect flip it locally before their DAO writes
     * finish, and the isEnshrineNew result (operation 5) overwrites it.
     */
    private boolean isCollected = false;

    /**
     * Static, so every instance shares it; the code here only ever sets it to true, when an item
     * is un-collected.
     */
    public static boolean collectChanged = false;

    /**
     * Seeded by bind or by the comment count reply. Once it is true, praiseAction shows the
     * already-praised toast instead of sending a request.
     */
    private boolean isPraised = false;
    /**
     * Praise total from the last count reply. A successful praise stores this value plus one into
     * dataInfo without changing the field itself.
     */
    private int praiseCount;

    private RelativeLayout commentTitleLayout;
    private TextView commentTitleView;

    // Data population for comment adapter
    private List<CommonCommentBean> commentList = new ArrayList<>(15);
    /**
     * Sent as the page number of the comment request. resetComments and a result from the full
     * comment page set it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Total comment count kept as text. It stays null until a count arrives, and openCommentPage
     * does nothing while it is null.
     */
    private String commentCountText;

    // UI references
    private TextView noMoreCommentView;
    private View rootView;
    private RecyclerView commentRecyclerView;
    private LinearLayout moreCommentLayout;
    private RelativeLayout commentContainer;
    private LinearLayout collectLayout;
    private RelativeLayout praiseLayout;
    private TextView praiseCountView;
    private LottieAnimationView collectIcon;
    private LottieAnimationView praiseIcon;

    // Data models
    private Gson gson;
    /**
     * Comment waiting for login: onItemSelected stores it and loginCallback with state 4 praises
     * it.
     */
    private CommonData pendingData;
    private HomePagePullToRefreshLayout refreshLayout;
    private OrderStatusHelper commentModel;
    private ICTCommentAdapter commentAdapter;

    private BaseWebview webview;
    private BrowseRecordReporter actionLogger;
    private StatisticsManager reporter;

    private Activity activity;
    private DataInfo dataInfo;
    private String collectSource;
    private CollectDataDao collectDao = null;
    private List<DataInfo> dataInfoList = null;
    /**
     * When true, the next comment reply appends to commentList instead of replacing it;
     * handleCommentResponse resets it to false either way.
     */
    private boolean isRefreshing = false;
    private DataActionListener videoActionListener;
    private DataInfoDao dataInfoDao;
    private DataExtAttrDao dataExtAttrDao;
    private DaoExecuter daoExecuter;

    /** Notifies listening fragments/activities when comment count changes. */
    private IndexChangeListener commentCountListener;

    /** Flag passed along with the action statistics. */
    private int reportFlag = 0;

    /** Menu type the page was opened from. */
    private int sourceMenuType = -1;

    /** When set, requests carry type 12 and collecting inserts the data directly. */
    private boolean isSpecialType = false;

    /**
     * Passed to fillDataInfo as its third argument, so when true every copy made for the DAO gets
     * its dataOne set.
     */
    private boolean collectDisabled = false;

    /**
     * Views must be bound before listeners are attached, since bindClickListeners uses the fields
     * that bindViews fills. With a null rootView both steps are skipped and the view fields stay
     * null. initDaos always runs and needs a non-null activity.
     */
    public DetailInteractionHelper(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
        bindViews(activity);
        bindClickListeners();
        initDaos();
    }

    public void setWebview(BaseWebview webview) {
        this.webview = webview;
    }

    private void initDaos() {
        // The DAOs and the statistics manager are given the application context rather than the
        // activity.
        dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(activity.getApplicationContext()));
        collectDao = new CollectDataDao(DatabaseManager.getInstance(activity.getApplicationContext()));
        dataExtAttrDao = new DataExtAttrDao(DatabaseManager.getInstance(activity.getApplicationContext()));
        // All DAO work of this helper is queued on this executer, and its results come back
        // through onExecuterCallBack.
        daoExecuter = DaoExecuter.getNewInstance();
        actionLogger = new BrowseRecordReporter(activity);
        reporter = StatisticsManager.getInstance(activity.getApplicationContext());
    }

    private void bindViews(Context ctx) {
        if (rootView == null) {
            return;
        }
        commentContainer = (RelativeLayout) rootView.findViewById(R.id.rl_layout_comment);
        praiseLayout = (RelativeLayout) rootView.findViewById(R.id.ll_praise_btn);
        collectLayout = (LinearLayout) rootView.findViewById(R.id.ll_collect_btn);
        commentTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_comment_title);
        commentTitleView = (TextView) rootView.findViewById(R.id.tv_comment_title);

        collectIcon = (LottieAnimationView) rootView.findViewById(R.id.iv_collect_btn);
        praiseIcon = (LottieAnimationView) rootView.findViewById(R.id.iv_praise_btn);
        praiseCountView = (TextView) rootView.findViewById(R.id.tv_praise_btn);
        noMoreCommentView = (TextView) rootView.findViewById(R.id.tv_no_more_comment);
        moreCommentLayout = (LinearLayout) rootView.findViewById(R.id.ll_more_comment);
        commentRecyclerView = (RecyclerView) rootView.findViewById(R.id.detailcomment_recyclerview);

        // Icons start in the unpraised and uncollected look. The real state is applied later by
        // requestCommentCount, refreshCollectIcon or the animations.
        collectIcon.setImageResource(R.drawable.ico_detail_fragment_uncollect_png);
        praiseIcon.setImageResource(R.drawable.ico_detail_fragment_unpraise_png);
    }

    public void setCommentCountListener(IndexChangeListener listener) {
        this.commentCountListener = listener;
    }

    private void bindClickListeners() {
        if (rootView == null) {
            return;
        }
        praiseLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int clickCount) {
                praiseAction();
            }
        });
        collectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int clickCount) {
                collectAction();
            }
        });
        moreCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentPage();
            }
        });
    }

    /** Initialize comment RecyclerView, adapter and layout manager. */
    public void setupCommentList(DataInfo dataInfo) {
        // Gson must exist before parseComments runs, so this method or bind has to be called
        // before any comment reply is handled.
        gson = new Gson();
        this.dataInfo = dataInfo;
        commentAdapter = new ICTCommentAdapter(activity, commentList, 2, false);
        // Taps on a single comment are ignored; only the reply-page action opens the full comment
        // page.
        commentAdapter.stOnItemClickListener(new ICTCommentAdapter.OnCommentActionListener() {
            @Override
            public void onCommentClick(int flag, CommonCommentBean info, int position) {
            }

            @Override
            public void onReplyPageClick() {
                openCommentPage();
            }
        });

        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setAdapter(commentAdapter);
        // Nested scrolling is turned off so the short preview list scrolls with the enclosing page
        // rather than on its own.
        commentRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentModel = OrderStatusHelper.getInstance(activity.getApplicationContext());
    }

    /** Open the full comment page. */
    public void openCommentPage() {
        // Both the data and a numeric count are needed. The count text is converted with
        // Integer.valueOf, so parseComments or requestCommentCount must have set it first.
        if (dataInfo == null || commentCountText == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Copies the latest count into the entity before it is passed on, so the comment page
        // starts with the same total.
        dataInfo.setCommentCount(Integer.valueOf(commentCountText));
        bundle.putSerializable("entity", dataInfo);
        bundle.putInt("sourceMenuType", sourceMenuType);
        // The hosting activity is cast to MainActivityHome to add the fragment, so this only works
        // when the helper was created with that activity.
        ICTCommentFragment fragment = new ICTCommentFragment();
        fragment.setArguments(bundle);
        ((MainActivityHome) activity).addFragment(fragment, "ICTCommentFragment");
    }

    /** Handle comment fetch response. */
    public void handleCommentResponse(JSONObject response) {
        try {
            // Old entries are dropped unless a refresh asked to keep them. The flag is cleared
            // either way, so the next reply replaces the list again. A null list is recreated.
            if (commentList != null) {
                if (!isRefreshing) {
                    commentList.clear();
                }
                isRefreshing = false;
            } else {
                commentList = new ArrayList<>(15);
            }
            parseComments(response);
            // When setupCommentList was never called, a fallback adapter with mode 0 is created
            // here. Otherwise the existing adapter receives the list and redraws.
            if (commentAdapter == null) {
                commentAdapter = new ICTCommentAdapter(activity, commentList, 0, false);
                commentRecyclerView.setAdapter(commentAdapter);
            } else {
                commentAdapter.setComments(commentList);
                commentAdapter.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } catch (Exception e) {
            // Any failure is only logged, including a non-numeric totalCount thrown from
            // parseComments, and finishRefresh is then skipped.
            LogUtil2.logInfo(e.toString());
        }
    }

    private void parseComments(JSONObject response) {
        if (response.has("list")) {
            JSONArray arr = response.optJSONArray("list");
            try {
                // At most three comments are parsed for the preview, whatever the page size of 10
                // sent by loadComments. With 10 entries, indexes 0, 1 and 2 are added and the rest
                // are ignored.
                for (int i = 0; i < arr.length() && i < 3; i++) {
                    CommonCommentBean item =
                            gson.fromJson(arr.get(i).toString(), CommonCommentBean.class);
                    commentList.add(item);
                }
            } catch (JSONException e) {
                // A bad element stops the loop, keeping the comments parsed before it.
                LogUtil2.logError(e.getMessage());
            }
        }
        // totalCount is read as a string and parsed, and a non-numeric value throws
        // NumberFormatException up to handleCommentResponse. The listener gets the count even when
        // the title view is missing, but dataInfo is only updated together with the title.
        if (!TextUtils.isEmpty(response.optString("totalCount"))) {
            int totalCount = Integer.parseInt(response.optString("totalCount"));
            commentCountText = totalCount + "";
            if (commentCountListener != null) {
                commentCountListener.onIndexChanged(totalCount);
            }
            if (commentTitleView != null) {
                dataInfo.setCommentCount(totalCount);
                commentTitleView.setText(activity.getResources().getString(R.string.detail_comment_title, commentCountText));
            }
        }
    }

    /** Toggle UI visibility based on comment count. */
    public void updateCommentEmptyState() {
        // A null or non-numeric commentCountText leaves count at 0, so the empty-state text is
        // shown.
        int count = 0;
        try {
            count = Integer.parseInt(commentCountText);
        } catch (NumberFormatException e) {
            // ignore invalid number
        }
        // This runs after onSuccess2 enables refresh and load-more for a comment reply, so both
        // end up disabled once the preview is updated.
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnabled(false);
            refreshLayout.setLoadMoreEnabled(false);
        }
        if (count == 0) {
            noMoreCommentView.setText(activity.getResources().getString(R.string.no_comments_yet));
            noMoreCommentView.setVisibility(View.VISIBLE);
            commentRecyclerView.setVisibility(View.GONE);
            moreCommentLayout.setVisibility(View.GONE);
        } else {
            moreCommentLayout.setVisibility(View.GONE);
            noMoreCommentView.setVisibility(View.GONE);
            commentRecyclerView.setVisibility(View.VISIBLE);
            // The more-comments row appears only when there are more than the three previewed
            // comments. A count of 3 shows the list alone; a count of 4 adds the row.
            if (count > 3) {
                moreCommentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void requestCommentCount(PresenterLauncher presenter, int languageIndex) {
        // Without a document name no request is sent, and the counts on screen stay as they are.
        if (StringUtil.isEmpty(dataInfo.getDocName())) {
            return;
        }
        // The list holds this.dataInfo itself, so the callback below reads the counts back from
        // the same object the page uses.
        final List<DataInfo> dataInfos = new ArrayList<>(15);
        dataInfos.add(dataInfo);
        CommentCountRequest request = new CommentCountRequest();
        Map<String, Object> params = new HashMap<>(15);
        params.put("luangage", languageIndex);
        params.put("dataInfos", dataInfos);
        params.put("account", getAccountValue());
        // In the special mode the request also carries type 12.
        if (isSpecialType) {
            params.put("type", "12");
        }
        presenter.launch(request, new ObjectCallback() {
            @Override
            public void onObject(Object result) {
                // The result object is ignored; the counts and the praise state come from the
                // first element of dataInfos.
                commentCountText = buildCommentCountText(dataInfos);
                praiseCount = dataInfos.get(0).getPraiseCount();
                isPraised = dataInfos.get(0).getIsPraise() == 1;
                int count = 0;
                String displayText = "0";
                // A non-numeric count text leaves count at 0 and the display text at "0".
                // Otherwise the number is shown through ViewUtil.formatCount, while listeners get
                // the raw value.
                try {
                    count = Integer.parseInt(commentCountText);
                    displayText = ViewUtil.formatCount(count);
                } catch (NumberFormatException e) {
                    LogUtil2.logError(e.getMessage());
                }
                if (commentCountListener != null) {
                    commentCountListener.onIndexChanged(count);
                }
                if (commentTitleView != null) {
                    dataInfo.setCommentCount(count);
                    commentTitleView.setText(activity.getResources().getString(R.string.detail_comment_title, displayText));
                }
                if (praiseCountView != null) {
                    dataInfo.setPraiseCount(praiseCount);
                    praiseCountView.setText(String.valueOf(praiseCount));
                }
                // The icon is set without animation here, since this is loaded state rather than a
                // user action.
                if (isPraised) {
                    praiseIcon.setImageResource(R.drawable.ico_detail_fragment_praiseed_png);
                } else {
                    praiseIcon.setImageResource(R.drawable.ico_detail_fragment_unpraise_png);
                }
            }
        }, params);
    }

    private String getAccountValue() {
        // Falls back to an empty account string when no user info is present.
        return SCTApplication.getUserInfo() != null
                ? SCTApplication.getUserInfo().getValueSTR2() : "";
    }

    private String buildCommentCountText(List<DataInfo> dataInfos) {
        // Turns the first element's comment count into text; the list must not be empty.
        return dataInfos.get(0).getCommentCount() + "";
    }

    /**
     * Starts the comment list again from its first page.
     */
    public void resetComments() {
        pageIndex = 1;
    }

    /**
     * Does nothing when offline or before dataInfo is set, so the preview keeps its old content.
     */
    public void loadComments() {
        if (NetworkUtils2.isNetworkConnected(activity)) {
            try {
                if (dataInfo != null) {
                    Map<String, String> params = new HashMap<>(15);
                    JSONObject json = new JSONObject();
                    json.put("account", SCTApplication.getAccount());
                    json.put("docName", dataInfo.getDocName());
                    // pageSize asks for 10 comments, while parseComments keeps only three of them.
                    json.put("pageSize", "10");
                    json.put("curentPage", pageIndex);
                    json.put("language", SCTApplication.getLanguageIndex() + "");
                    json.put("apptype", "0");
                    json.put("interfaceVersion", "3.0.0.004");
                    params.put("requestParamaters", json.toString());
                    // The reply comes back to onSuccess2 or onError2 with REQUEST_COMMENT. The
                    // request is handed to the hosting MainActivityHome before it is sent.
                    NetworkRequest request = new NetworkRequest("commentInfo/findComment", this, activity, REQUEST_COMMENT, false);
                    ((MainActivityHome) activity).setFragmentSearchTarget(request);
                    request.sendRequest(params);
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
            }
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        // Collect and praise replies go to their parsers. A comment reply first re-enables refresh
        // and load-more, then refills the list and updates the empty state.
        switch (requestCode) {
            case REQUEST_COLLECT:
                handleCollectJson(response);
                break;
            case REQUEST_COMMENT:
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnabled(true);
                    refreshLayout.setLoadMoreEnabled(true);
                }
                handleCommentResponse(response);
                updateCommentEmptyState();
                break;
            case REQUEST_PRAISE:
                handlePraiseJson(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError2(Throwable error, int requestCode) {
        // A failed comment load only ends the refresh. A failed collect shows a failure toast and
        // reports (2, 0) to the listener. Praise failures are not handled here.
        if (REQUEST_COMMENT == requestCode && refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (REQUEST_COLLECT == requestCode) {
            ToastUtil.showToast(activity, R.string.shrine_failure, true);
            if (videoActionListener != null) {
                videoActionListener.onDoWith(dataInfo, 2, 0);
            }
        }
    }

    /**
     * Called when a comment's praise needs a login. The comment is kept in pendingData, and the
     * privacy popup is shown with state 4, which loginCallback later uses to praise it.
     */
    @Override
    public void onItemSelected(CommonData commonData) {
        ToastUtil.showToast(activity, R.string.is_login, true);
        pendingData = commonData;
        PrivacyPopupHelper.getInstance().showPrivacyPopup(activity, this, 4);
    }

    /**
     * The state number is the one passed to showPrivacyPopup: 4 resumes a comment praise from
     * pendingData, and 5 retries the document praise through praiseAction.
     */
    @Override
    public void loginCallback(int loginState, Object resultData) {
        switch (loginState) {
            case 4:
                if (pendingData != null) {
                    sendPraiseForData(pendingData);
                }
                break;
            case 5:
                praiseAction();
                break;
            default:
                break;
        }
    }

    /**
     * Records the browse action first. Then it sends the praise, repeats the already-praised
     * state, or asks for login with state 5. The statistics call runs whenever the device is
     * online, even while login is pending; offline, only a toast is shown.
     */
    public void praiseAction() {
        actionLogger.recordDataInfo(dataInfo, sourceMenuType, 3);
        if (NetworkUtils2.isNetworkConnected(activity.getApplicationContext())) {
            if (ViewUtil.isLoggedIn()) {
                if (!isPraised) {
                    sendPraiseRequest();
                } else {
                    ToastUtil.showToast(activity, R.string.praise_already, true);
                    if (videoActionListener != null) {
                        // With a listener, the already-praised state is reported as (1, 3);
                        // otherwise the icon is just set to the praised image.
                        videoActionListener.onDoWith(dataInfo, 1, 3);
                    } else {
                        praiseIcon.setImageResource(R.drawable.ico_detail_fragment_praiseed_png);
                    }
                }
            } else {
                ToastUtil.showToast(activity, R.string.is_login, true);
                PrivacyPopupHelper.getInstance().showPrivacyPopup(activity, this, 5);
            }
            reporter.recordAction(dataInfo.getDocName(), "1", reportFlag, 3, 2000);
        } else {
            ToastUtil.showToast(activity, R.string.setting_network_bad, true);
        }
    }

    public void setSourceMenuType(int menuType) {
        this.sourceMenuType = menuType;
    }

    private void sendPraiseForData(final CommonData data) {
        // A valueNum1 of 0 means the comment is not yet praised; valueNum3 supplies the comment ID
        // for the request.
        if (data.getValueNum1() == 0) {
            LogUtil2.logInfo("LOG");
            CommentPraiseManager.getInstance()
                    .postPraise(activity, buildLikeParams(data.getValueNum3()), new CommentPraiseCallback() {
                        @Override
                        public void onSuccess(JSONObject params) {
                            // Success hands the reply and the same CommonData to
                            // handlePraiseResult, so the adapter row updates in place.
                            handlePraiseResult(params, data);
                            LogUtil2.logInfo("LOG");
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtil.showMessage(activity, activity.getResources().getString(R.string.praise_failure));
                        }
                    });
        } else {
            ToastUtil.showToast(activity, R.string.praise_already, true);
        }
    }

    /** Send praise request to the server. */
    protected void sendPraiseRequest() {
        // The reply arrives in onSuccess2 with REQUEST_PRAISE and goes to handlePraiseJson.
        requestPraise(buildPraiseParams());
    }

    private void requestPraise(Map<String, String> params) {
        new PraiseDocRequest(activity, REQUEST_PRAISE, this, this, params).requestPraise();
    }

    @NonNull
    private Map<String, String> buildPraiseParams() {
        Map<String, String> params = new HashMap<>(15);
        // Any JSON failure is logged, and the map is returned without requestParamaters.
        try {
            int languageIndex = SCTApplication.getLanguageIndex();
            JSONObject json = new JSONObject();
            json.put("language", languageIndex);
            json.put("account", getAccountValue());
            json.put("docName", dataInfo.getDocName());
            params.put("requestParamaters", json.toString());
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return params;
    }

    private void handlePraiseResult(JSONObject response, CommonData data) {
        String statusCode = response.optString("statuscode");
        // Both 200 and 501 mark the comment as praised, but only 200 adds to its count. With
        // valueNum2 at 7, a 200 reply makes it 8 and a 501 leaves it at 7. Other codes change
        // nothing.
        if ("200".equals(statusCode) || "501".equals(statusCode)) {
            data.setValueNum1(1);
            int praiseCount = data.getValueNum2();
            if ("200".equals(statusCode)) {
                data.setValueNum2(++praiseCount);
            }
            commentAdapter.notifyDataSetChanged();
            // The server message is chosen by language: msg_ch for language index 0, msg_en
            // otherwise. An empty message shows no toast.
            String langKey = SCTApplication.getLanguageIndex() == 0 ? "msg_ch" : "msg_en";
            String message = response.optString(langKey);
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(activity, message);
            }
        }
    }

    /**
     * Builds the comment-praise body. The account falls back to an empty string when no user info
     * is present, and any JSON failure leaves the map empty.
     */
    private Map<String, String> buildLikeParams(int commentID) {
        Map<String, String> params = new HashMap<>(15);
        try {
            int languageIndex = SCTApplication.getLanguageIndex();
            LogUtil2.logInfo("LOG");
            JSONObject json = new JSONObject();
            json.put("account", SCTApplication.getUserInfo() != null ? SCTApplication.getUserInfo().getValueSTR2() : "");
            json.put("language", languageIndex);
            json.put("appType", "0");
            json.put("type", "2");
            json.put("commentID", commentID);
            json.put("interfaceVersion", "3.0.0.004");
            params.put("requestParamaters", json.toString());
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return params;
    }

    /** Handles praise network response. */
    protected void handlePraiseJson(JSONObject response) {
        try {
            // readStatusCode throws when statuscode is missing, so such a reply goes straight to
            // the catch and nothing on screen changes.
            String statusCode = readStatusCode(response);
            if ("200".equals(statusCode)) {
                String msgChinese = response.has("msg_ch") ? response.getString("msg_ch") : "";
                String msgEnglish = response.has("msg_en") ? response.getString("msg_en") : "";
                ToastUtil.showMessageToast(activity, activity.getResources().getString(R.string.praise_success)
                        + (SCTApplication.getLanguageIndex() == 0 ? msgChinese : msgEnglish), true);
                if (videoActionListener != null) {
                    videoActionListener.onDoWith(dataInfo, 1, 1);
                }
                isPraised = true;
                if (praiseCountView != null) {
                    // Both the stored count and the shown text grow by one: a view showing 7
                    // becomes 8. If the view text is not an integer, parsing throws and the catch
                    // skips the animation below.
                    dataInfo.setPraiseCount(praiseCount + 1);
                    praiseCountView.setText(String.valueOf(Integer.parseInt(praiseCountView.getText().toString()
                            .trim()) + 1));
                }
            } else if ("501".equals(statusCode)) {
                // 501 also marks the document as praised, without changing the count.
                ToastUtil.showToast(activity, R.string.praise_already, true);
                isPraised = true;
                if (videoActionListener != null) {
                    videoActionListener.onDoWith(dataInfo, 1, 3);
                }
            } else {
                ToastUtil.showToast(activity, R.string.praise_failure, true);
                if (videoActionListener != null) {
                    videoActionListener.onDoWith(dataInfo, 1, 0);
                }
            }
            // Runs for every status handled above. A failed praise leaves the unpraised icon, and
            // a successful or repeated one plays the animation.
            playPraiseAnimation();
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    private void playPraiseAnimation() {
        // When praised, a one-shot Lottie animation plays and its end listener swaps in the static
        // praised image. Otherwise the unpraised image is shown directly.
        if (isPraised) {
            if (praiseIcon != null) {
                praiseIcon.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        praiseIcon.setImageResource(R.drawable.ico_detail_fragment_praiseed_png);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                praiseIcon.setImageAssetsFolder("images");
                praiseIcon.setAnimation("anim/zan.json");
                praiseIcon.loop(false);
                praiseIcon.playAnimation();
            }
        } else {
            if (praiseIcon != null) {
                praiseIcon.setImageResource(R.drawable.ico_detail_fragment_unpraise_png);
            }
        }
    }

    private String readStatusCode(JSONObject response) throws JSONException {
        // JSONObject.get returns the raw value, so a non-string statuscode fails the cast. The
        // caller catches both this and a missing key.
        return (String) response.get("statuscode");
    }

    /** Parse favorites list and determine collect status. */
    private void handleCollectJson(JSONObject response) {
        try {
            // Parsing runs on the DAO executer; its result returns as operation 6 and is handled
            // by handleCollectList.
            daoExecuter.add(collectDao, "parseCollectJson", this, 6, response, SCTApplication.getLanguageIndex());
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /** Dispatches DAO results to the matching handler. */
    @Override
    public void onExecuterCallBack(Object result, int operation) {
        LogUtil2.logInfo("log");
        try {
            // These operation codes match the codes passed to daoExecuter.add. REQUEST_COLLECT is
            // the isHaveCollectDataInfo query, 5 is isEnshrineNew, and 6 is parseCollectJson.
            // Inserts pass -1, so this method does not handle their results.
            if (operation == REQUEST_COLLECT) {
                List<DataInfo> collected = (List<DataInfo>) result;
                // An empty lookup means there is no local record, so the server is queried before
                // collecting.
                if (ListUtils.isEmpty(collected)) {
                    checkNetworkThenCollect();
                } else {
                    LogUtil2.logInfo("log");
                    // A local record skips the server only for types 11 and 12 opened from
                    // "myCollect"; every other case still goes through checkNetworkThenCollect.
                    if (dataInfo.getType() == 11 || dataInfo.getType() == 12) {
                        if (StringUtil.isEqual(collectSource, "myCollect")) {
                            doCollect();
                        } else {
                            checkNetworkThenCollect();
                        }
                    } else {
                        checkNetworkThenCollect();
                    }
                    LogUtil2.logInfo("log");
                }
            } else if (operation == 5) {
                // Operation 5 carries a Boolean from isEnshrineNew, and the icon is updated
                // without animation.
                isCollected = (Boolean) result;
                refreshCollectIcon();
                LogUtil2.logInfo("log");
            } else if (operation == 6) {
                handleCollectList((List<DataInfo>) result);
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    private void handleCollectList(List<DataInfo> dataInfoList) throws Exception {
        // Keeps the parsed list for insertCollectInfoFromList, which reads the field rather than a
        // parameter.
        this.dataInfoList = null;
        this.dataInfoList = dataInfoList;
        // A non-empty server list supplies the record to insert; an empty one falls back to a copy
        // of the current page's data.
        if (!ListUtils.isEmpty(this.dataInfoList)) {
            insertCollectInfoFromList();
        } else {
            DataInfo entity = fillDataInfo(dataInfo, webview, collectDisabled);
            if (entity != null) {
                // Types unknown to Utils.getSourceMenuType get one assigned. System messages map
                // through mapMenuType and keep their title; others become 1 for language index 0,
                // or 5 otherwise.
                if (Utils.getSourceMenuType(dataInfo.getType()) == -1) {
                    if ("SYSTEMMSG".equals(dataInfo.getNewsFrom())) {
                        entity.setDocTitle(dataInfo.getDocTitle());
                        entity.setType(mapMenuType(dataInfo.getType()));
                    } else {
                        entity.setType(SCTApplication.getLanguageIndex() == 0 ? 1 : 5);
                    }
                }
                // Operation -1 means no result is handled, and doCollect below runs without
                // waiting for the insert.
                daoExecuter.add(dataInfoDao, "insertCollectInfo", this, -1, entity);
            }
            doCollect();
            LogUtil2.logInfo("log");
        }
    }

    private void insertCollectInfoFromList() throws Exception {
        LogUtil2.logInfo("log");
        // This local dataInfo shadows the field; this.dataInfo below always means the page being
        // shown.
        DataInfo dataInfo = null;
        int i;
        // Picks the first entry with a known menu type. If none qualifies, i ends equal to the
        // size and the last entry is used, or the first one when the last is null. For example,
        // with two unknown entries, i becomes 2 and entry 1 gets its type set below.
        for (i = 0; i < dataInfoList.size(); i++) {
            dataInfo = dataInfoList.get(i);
            if (dataInfo != null && Utils.getSourceMenuType(dataInfo.getType()) != -1) {
                break;
            }
        }
        if (dataInfo == null) {
            dataInfo = dataInfoList.get(0);
        }
        LogUtil2.logInfo("log");
        if (i == dataInfoList.size() && dataInfo != null) {
            // Fallback type order: the page's own type if it is known, otherwise the mapMenuType
            // result for system messages, otherwise 1 or 5 by language.
            if (Utils.getSourceMenuType(this.dataInfo.getType()) != -1) {
                dataInfo.setType(this.dataInfo.getType());
            } else {
                if ("SYSTEMMSG".equals(this.dataInfo.getNewsFrom())) {
                    dataInfo.setType(mapMenuType(this.dataInfo.getType()));
                } else {
                    dataInfo.setType(SCTApplication.getLanguageIndex() == 0 ? 1 : 5);
                }
            }
        }
        LogUtil2.logInfo("log");
        // The server entry takes over these page fields so the stored record matches the page.
        dataInfo.setDataTwo(this.dataInfo.getDataTwo());
        dataInfo.setDataThree(this.dataInfo.getDataThree());
        dataInfo.setDataFour(this.dataInfo.getDataFour());
        dataInfo.setDocPath(this.dataInfo.getDocPath());
        DataInfo insertInfo = fillDataInfo(dataInfo, webview, collectDisabled);
        if (insertInfo != null) {
            if ("SYSTEMMSG".equals(this.dataInfo.getNewsFrom())) {
                insertInfo.setDocTitle(this.dataInfo.getDocTitle());
            }
            daoExecuter.add(dataInfoDao, "insertCollectInfo", this, -1, insertInfo);
        }
        doCollect();
        LogUtil2.logInfo("log");
    }

    /** Persist collect state and notify listener. */
    protected void doCollect() {
        // State and icon change before the DAO write completes. The animation only runs without a
        // listener, so a listener receives just one (2, 1) notice, from the call below.
        isCollected = true;
        if (videoActionListener == null) {
            refreshCollectIconAnimated();
        }
        dataInfo.setIsCollectFlag(1);
        try {
            // A copy from fillDataInfo is stored, so the webview title, image and path are saved
            // without changing dataInfo.
            DataInfo insertInfo = fillDataInfo(dataInfo, webview, collectDisabled);
            if (insertInfo != null) {
                daoExecuter.add(dataExtAttrDao, "setEnshrineState", this, -1, insertInfo, true);
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        if (videoActionListener != null) {
            videoActionListener.onDoWith(dataInfo, 2, 1);
        }
        // The collected toast is shown only when no user info is present.
        if (SCTApplication.getUserInfo() == null) {
            ToastUtil.showToast(activity, R.string.enshrine, true);
        }
        // Each collect also starts score task 30 and records a statistics action with "1".
        ScoreTaskLauncher.launch(activity, new EmptyCallback(), 30);
        reporter.recordAction(dataInfo.getDocName(), "1", reportFlag, 3, 1000);
    }

    private void refreshCollectIcon() {
        // Static images are used for a loaded state. With a listener, (2, 1) and (2, 2) report
        // collected and not collected instead.
        if (isCollected) {
            if (videoActionListener != null) {
                videoActionListener.onDoWith(dataInfo, 2, 1);
            } else {
                collectIcon.setImageResource(R.drawable.ico_detail_fragment_collected_png);
            }
        } else {
            if (videoActionListener != null) {
                videoActionListener.onDoWith(dataInfo, 2, 2);
            } else {
                collectIcon.setImageResource(R.drawable.ico_detail_fragment_uncollect_png);
            }
        }
    }

    public void setCollectDisabled(boolean disabled) {
        this.collectDisabled = disabled;
    }

    /**
     * Makes the same choice as refreshCollectIcon, but changes the icon through an animation, for
     * a user action.
     */
    private void refreshCollectIconAnimated() {
        if (isCollected) {
            if (videoActionListener != null) {
                videoActionListener.onDoWith(dataInfo, 2, 1);
            } else {
                animateCollectIcon(true);
            }
        } else {
            if (videoActionListener != null) {
                videoActionListener.onDoWith(dataInfo, 2, 2);
            } else {
                animateCollectIcon(false);
            }
        }
    }

    private void animateCollectIcon(final boolean collect) {
        // The static image is set when the animation ends, so the icon keeps its final look
        // afterwards. like.json plays when collecting and like_cancel.json when removing.
        collectIcon.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (collect) {
                    collectIcon.setImageResource(R.drawable.ico_detail_fragment_collected_png);
                } else {
                    collectIcon.setImageResource(R.drawable.ico_detail_fragment_uncollect_png);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        collectIcon.setImageAssetsFolder("images");
        if (collect) {
            collectIcon.setAnimation("anim/like.json");
        } else {
            collectIcon.setAnimation("anim/like_cancel.json");
        }
        collectIcon.loop(false);
        collectIcon.playAnimation();
    }

    private void checkNetworkThenCollect() {
        // Offline, collecting stops with a toast and isCollected is unchanged.
        if (NetworkUtils2.isNetworkConnected(activity.getApplicationContext())) {
            requestCollectState();
        } else {
            ToastUtil.showMessage(activity, activity.getResources().getString(R.string.setting_network_bad));
        }
    }

    private void requestCollectState() {
        // The server reply arrives in onSuccess2 as REQUEST_COLLECT and continues in
        // handleCollectJson.
        new DocInfoRequest(dataInfo.getType(), dataInfo.getDocName(), this, activity,
                REQUEST_COLLECT).requestDocInfo();
    }

    /** Detail page collect action handler. */
    public void collectAction() {
        // Removing a collect is done locally at once: state, animated icon, flag, a DAO write with
        // false, a toast, the static change flag and a statistics action with "0". Adding only
        // records the browse action here and leaves the state to the flows below.
        if (isCollected) {
            isCollected = false;
            refreshCollectIconAnimated();
            dataInfo.setIsCollectFlag(0);
            try {
                DataInfo insertInfo = fillDataInfo(dataInfo, webview, collectDisabled);
                daoExecuter.add(dataExtAttrDao, "setEnshrineState", this, -1, insertInfo, false);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            ToastUtil.showToast(activity, R.string.un_enshrine, true);
            collectChanged = true;
            reporter.recordAction(dataInfo.getDocName(), "0", reportFlag, 3, 1000);
        } else {
            actionLogger.recordDataInfo(dataInfo, sourceMenuType, 4);
            // In the special mode the data is inserted directly. Otherwise the local lookup starts
            // the query chain that ends in doCollect.
            if (isSpecialType) {
                insertCollectOnly();
            } else {
                queryCollectState();
            }
        }
    }

    private void insertCollectOnly() {
        // The page data itself is inserted as a one-element list, not a fillDataInfo copy, and
        // doCollect runs without waiting for the insert.
        dataInfoList = new ArrayList<>(15);
        DataInfo dataInfo = this.dataInfo;
        dataInfoList.add(dataInfo);
        try {
            daoExecuter.add(dataInfoDao, "insertCollectList", this, -1, dataInfoList);
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        doCollect();
    }

    private void queryCollectState() {
        if (dataInfo != null) {
            try {
                // The result returns as operation REQUEST_COLLECT. With dataInfo null, no lookup
                // is queued and nothing happens.
                daoExecuter.add(collectDao, "isHaveCollectDataInfo", this, REQUEST_COLLECT, dataInfo.getDocName(), SCTApplication.getLanguageIndex(), dataInfo.getDocPath());
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /** Checks whether the current document is collected. */
    public void checkEnshrineNew() {
        try {
            // The result returns as operation 5 and sets isCollected.
            daoExecuter.add(dataExtAttrDao, "isEnshrineNew", this, 5, SCTApplication.getLanguageIndex(), dataInfo.getDocName(), dataInfo.getDocPath());
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    public void checkEnshrineNewForInfo(DataInfo dataInfo) {
        try {
            // Looks up the given data, but the result still lands in operation 5 and updates this
            // helper's isCollected and icon.
            daoExecuter.add(dataExtAttrDao, "isEnshrineNew", this, 5, SCTApplication.getLanguageIndex(), dataInfo.getDocName(), dataInfo.getDocPath());
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /** Handle results returned from the full comment page. */
    public void handleActivityResult(int requestCode, int resultCode, Bundle data) {
        // A returned comment entity updates only the user image of the preview row with the same
        // comment ID, and requestCode is not used. index counts positions in commentList so that
        // row can be refreshed.
        if (data != null && data.get("commentEntity") != null) {
            CommonCommentBean comment = (CommonCommentBean) data.get("commentEntity");
            int index = -1;
            for (CommonCommentBean c : commentList) {
                index += 1;
                if (comment.gtCommentID() == c.gtCommentID()) {
                    c.stUserImageUrl(comment.gtUserImageUrl());
                    break;
                }
            }
            commentAdapter.notifyItemChanged(index);
        } else if (200 == resultCode && data != null
                && data.getInt("updateNum", 0) > 0) {
            // A result code of 200 with a positive updateNum reloads the preview from page 1.
            pageIndex = 1;
            loadComments();
        }
    }

    /**
     * Everything is made visible first, then updateCommentEmptyState hides what the count rules
     * out. The list is made visible last, whatever the count.
     */
    public void showCommentViews() {
        if (commentTitleLayout != null) commentTitleLayout.setVisibility(View.VISIBLE);
        if (commentContainer != null) commentContainer.setVisibility(View.VISIBLE);
        if (noMoreCommentView != null) noMoreCommentView.setVisibility(View.VISIBLE);
        if (moreCommentLayout != null) moreCommentLayout.setVisibility(View.VISIBLE);
        updateCommentEmptyState();
        if (commentRecyclerView != null) commentRecyclerView.setVisibility(View.VISIBLE);
    }

    public void hideCommentViews() {
        if (commentTitleLayout != null) commentTitleLayout.setVisibility(View.GONE);
        if (commentContainer != null) commentContainer.setVisibility(View.GONE);
        if (noMoreCommentView != null) noMoreCommentView.setVisibility(View.GONE);
        if (moreCommentLayout != null) moreCommentLayout.setVisibility(View.GONE);
        if (commentRecyclerView != null) commentRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Hides only the praise and collect buttons; the comment views are left as they are.
     */
    public void hideCollectViews() {
        if (praiseLayout != null) praiseLayout.setVisibility(View.GONE);
        if (collectLayout != null) collectLayout.setVisibility(View.GONE);
    }

    /**
     * Bind the current page data and the listener for praise and collect results.
     */
    public void bind(DataInfo dataInfo, DataActionListener videoActionListener) {
        // Sets state for pages that use a DataActionListener. The praise and collect flags come
        // from the data's 1/0 fields. With a listener set, icon updates are reported to it instead
        // of drawn here.
        this.gson = new Gson();
        this.dataInfo = dataInfo;
        this.isPraised = 1 == dataInfo.getIsPraise();
        this.isCollected = 1 == dataInfo.getIsCollectFlag();
        this.videoActionListener = videoActionListener;
        this.commentModel = OrderStatusHelper.getInstance(activity.getApplicationContext());
    }

    /**
     * Copy a DataInfo and fill it with the current webview state.
     */
    public static DataInfo fillDataInfo(@Nullable DataInfo dataInfo, BaseWebview webview, boolean isSpecialType) {
        if (dataInfo == null) {
            return null;
        }
        DataInfo copy;
        try {
            // A clone keeps edits off the caller's object. If cloning is not supported, the
            // original is edited in place.
            copy = dataInfo.clone();
        } catch (CloneNotSupportedException e) {
            copy = dataInfo;
        }
        // The third argument only controls dataOne; callers here pass collectDisabled.
        if (isSpecialType) {
            copy.setDataOne("nc");
        }
        if (webview == null) {
            return copy;
        }
        // Both branches apply the same updates. A non-empty page title replaces the title, the
        // page image fills only a missing image, and the path is always taken from currentWebUrl.
        if (webview.canGoBack()) {
            if (!TextUtils.isEmpty(webview.getPageTitle())) {
                copy.setDocTitle(webview.getPageTitle());
            }
            if (TextUtils.isEmpty(copy.getImageUrl())) {
                copy.setImageUrl(webview.getPageImageUrl());
            }
            copy.setDocPath(currentWebUrl(webview));
        } else {
            if (!TextUtils.isEmpty(webview.getPageTitle())) {
                copy.setDocTitle(webview.getPageTitle());
            }
            if (TextUtils.isEmpty(copy.getImageUrl())) {
                copy.setImageUrl(webview.getPageImageUrl());
            }
            copy.setDocPath(currentWebUrl(webview));
        }
        return copy;
    }

    // For local pages the previous history entry's url is used.
    private static String currentWebUrl(BaseWebview webview) {
        // Example: with history [remote page, file page] at current index 1, the url of entry 0 is
        // returned. At index 0 the current url is returned, which may be null.
        if (webview.getUrl() == null || webview.getUrl().contains("file://")) {
            WebBackForwardList history = webview.copyBackForwardList();
            if (history.getCurrentIndex() > 0) {
                return history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
            }
        }
        return webview.getUrl();
    }

    // Maps a menu type to its counterpart for the current language.
    private int mapMenuType(int type) {
        // The arrays are paired by position, so menuEn[i] and menuCn[i] are counterparts. Type 6
        // is found at index 1, giving 2 for language index 0 and 6 otherwise. An unknown type such
        // as 99 falls back to index 4, giving 104 or 105.
        Integer[] menuEn = new Integer[]{5, 6, 27, 7, 8, 105, 10, 12, 16, 18, 20, 22};
        Integer[] menuCn = new Integer[]{1, 2, 26, 3, 4, 104, 9, 11, 15, 17, 19, 21};
        int number = Arrays.asList(menuEn).indexOf(type);
        if (number >= 0) {
            return SCTApplication.getLanguageIndex() == 0 ? menuCn[number] : menuEn[number];
        }
        number = Arrays.asList(menuCn).indexOf(type);
        if (number >= 0) {
            return SCTApplication.getLanguageIndex() == 0 ? menuCn[number] : menuEn[number];
        } else {
            return SCTApplication.getLanguageIndex() == 0 ? menuCn[4] : menuEn[4];
        }
    }

    public DataInfo getDataInfo() {
        return dataInfo;
    }

    /**
     * Removal events from CommonDataListener are ignored.
     */
    @Override public void onItemRemoved(CommonData commonData) {

    }

    /**
     * The operation-only callback is ignored; all handled results come through the two-argument
     * overload.
     */
    @Override
    public void onExecuterCallBack(int operation) {
    }
}
