/*
 * Builds a paged comment panel for one document: it inflates the layout, sets up a load-more list
 * backed by a SmartRefreshLayout, and wires a CommentInputHelper for top-level comments and
 * replies. createView must be called first, since it creates the views every other method uses.
 * loadComments posts a request tagged 100 for the current page. onSuccess2 then routes replies by
 * tag: 100 fills the shared comment list, while 108 and 110 update the clicked comment's praise
 * state. The fields currentPage, isLoadingMore, loading, clickedIndex and commonCommentBean carry
 * state between the click handlers, the requests and their callbacks. The host activity must be a
 * MainActivityHome, because several paths cast it.
 */
package com.huawei.hwebgappstore.control.core.videocenter.comment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.CommonDataCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.huawei.hwebgappstore.control.core.fragment.CommentInputHelper;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTCommentAdapter;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.listener.CommentSubmitListener;
import com.huawei.hwebgappstore.model.entity.CommonCommentBean;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.KeyboardUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network replies through ResponseCallback, each marked with an integer tag, and receives
 * load-more and refresh events from the refresh layout.
 */
public class CommentView implements LoginCallback2, ResponseCallback,
        OnLoadmoreListener, OnRefreshListener {
    private CommentSubmitListener listener;
    private Activity activity;
    private View rootView;
    private RecyclerView commentList;
    private ImageView backBtn;
    private TextView titleTextView;
    private ICTCommentAdapter commentAdapter;

    /**
     * Set when a load-more starts and cleared by finishLoading; it blocks a second load-more and
     * tells onError2 whether to roll the page back.
     */
    private boolean isLoadingMore = false;

    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the list shows once the adapter is notified.
     */
    private List<CommonCommentBean> list = new ArrayList<CommonCommentBean>(15);

    private CommentInputHelper commentFragment;
    /**
     * Incremented after each successful submit and each successful praise.
     */
    private int submitNum = 0;
    private Gson gson;
    private DataInfo dataInfo;
    private int position = -1;

    // index of the comment item that was last clicked
    private int clickedIndex;

    /**
     * True while a praise request is in flight, so repeated taps send only one request; cleared on
     * tag 108/110 replies and on any error.
     */
    private boolean loading;

    /**
     * One-based page number sent with each comment request; reset to 1 by refresh and after a
     * submit, raised by load-more.
     */
    private int currentPage = 1;

    private SmartRefreshLayout refreshLayout;

    private LinearLayout commentLayout;

    private FrameLayout nodataLayout;

    private TextView tvEmptyCommemt;

    private TextView tvNoMoreCommemt;

    private boolean isAllLoad = true;
    private boolean isOnLoad = true;

    /**
     * Bean of the last clicked item; the praise handlers change it in place so the row updates
     * without a reload.
     */
    private CommonCommentBean commonCommentBean;

    public CommentView(Activity activity, DataInfo dataInfo,
            CommentSubmitListener listener) {
        this.activity = activity;
        this.dataInfo = dataInfo;
        this.listener = listener;
    }

    /**
     * The order matters: initViews creates the views and helpers that loadData and bindListeners
     * use, and loadData already sends the first page request.
     */
    public View createView() {
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.fragment_ict_video_comment, null);
        initViews();
        loadData();
        bindListeners();
        return rootView;
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    /**
     * Finds the views, configures the refresh layout, and builds the input helper and the adapter
     * over the shared list.
     */
    public void initViews() {
        gson = new Gson();
        nodataLayout = (FrameLayout) rootView.findViewById(R.id.nodata_layout);
        backBtn = (ImageView) rootView.findViewById(R.id.iv_back);
        backBtn.setVisibility(View.GONE);
        titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
        commentList = (RecyclerView) rootView
                .findViewById(R.id.comment_list_recyclerview);
        tvEmptyCommemt = (TextView) rootView.findViewById(R.id.tv_empty_comment);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        refreshLayout.setBackgroundResource(R.color.line);
        // Header height 15dp and footer height 12dp are converted to pixels for the current screen
        // density.
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(activity, 15.0F));
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(activity, 12.0F));
        // Pull-down refresh is off, so the footer's load-more is the only paging gesture available
        // to the user.
        refreshLayout.setEnableRefresh(false);

        tvNoMoreCommemt = (TextView) rootView.findViewById(R.id.tv_no_more_comment);

        commentLayout = (LinearLayout) rootView.findViewById(R.id.layout_comment_ll);
        commentFragment = new CommentInputHelper(rootView, activity);
        commentFragment.setLayoutVisible(true);
        commentAdapter = new ICTCommentAdapter(activity, list, 0, true, listener);
        commentList.setLayoutManager(createLayoutManager());
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Does nothing without a DataInfo. Otherwise it puts the input into top-level comment mode,
     * shows the count carried by DataInfo until the server's totalCount replaces it, and requests
     * the current page; any exception is only logged.
     */
    public void loadData() {
        if (dataInfo != null) {
            try {
                commentFragment.setPosition(position);
                dataInfo.setDataTwo("12");
                commentAdapter.setDocName(dataInfo.getDocName());
                showReplyInput(dataInfo, null, "");
                commentFragment.setEditFocus(false);
                setTitleCount(dataInfo.getCommentCount());
                loadComments();
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * Locale.ROOT keeps the count formatted with ASCII digits whatever the device locale.
     */
    private void setTitleCount(int count) {
        String title = String.format(
                Locale.ROOT,
				activity.getResources().getString(R.string.ict_comment_reply_page),
                count);
        titleTextView.setText(title);
    }

    public void bindListeners() {
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        setKeyboardListener();
        commentAdapter
                .stOnItemClickListener(new ICTCommentAdapter.OnCommentActionListener() {
                    @Override
					public void onCommentClick(int index, CommonCommentBean bean, int type) {
                        // Index and bean are stored before the login check, so a later praise
                        // reply knows which row to update.
                        clickedIndex = index;
                        commonCommentBean = bean;
                        // Users who are not logged in get the privacy popup instead of the action;
                        // this class is passed in as the login callback.
                        if (null == SCTApplication.getLoginUser()) {
                            PrivacyPopupHelper.getInstance()
                                    .showPrivacyPopup(
                                            activity,
											CommentView.this, 0);
                        } else {
                            // Type 0 opens a reply to the clicked comment; any other type praises
                            // it, but only when it is not already praised, so further taps on a
                            // praised comment do nothing.
                            if (type == 0) {
                                if (commentFragment != null) {
									showReplyInput(null, toCommonData(bean), bean.gtNickName());
                                    commentFragment.setEditFocus(true);
                                }
                            } else {
                                if (bean.getIsPraise() == 0) {
									praiseComment(bean.gtCommentID());
                                }
                            }
                        }
                    }

                    @Override
                    public void onReplyPageClick() {
                        LogUtil2.logDebug("toComment");
                    }

                });
    }

    /**
     * Packs the replied-to comment's doc name and ID into a CommonData for the input helper.
     */
    private CommonData toCommonData(CommonCommentBean commonCommentBean) {
        CommonData data = new CommonData();
        data.setValueSTR6(commonCommentBean.getDocName());
        data.setValueNum3(commonCommentBean.gtCommentID());
        return data;
    }

    /**
     * Moves the input bar with the soft keyboard: the bar's layout params are copied and pinned to
     * the parent bottom, with a bottom margin equal to the keyboard height (for example 800 px
     * shown gives a margin of 800, hidden gives 0).
     */
    private void setKeyboardListener() {
        KeyboardUtil.register(activity,
                new KeyboardUtil.KeyboardListener() {

                    @Override
                    public void onKeyboardShown(int height) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                commentLayout.getLayoutParams());
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.bottomMargin = height;
                        commentLayout.setLayoutParams(params);
                    }

                    @Override
                    public void onKeyboardHidden(int height) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                commentLayout.getLayoutParams());
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.bottomMargin = 0;
                        commentLayout.setLayoutParams(params);
                        commentFragment.setCommentLayoutVisible(false);
                        // Reverts to top-level comment mode only when nothing was typed, so a
                        // half-written reply keeps its target.
                        if (TextUtils.isEmpty(commentFragment.getCommentEditText().getText().toString())) {
                            showReplyInput(dataInfo, null, "");
                            commentFragment.setEditFocus(false);
                        }
                    }
                });
    }

    private void showReplyInput(DataInfo dto, CommonData commonData, String name) {
        if(!TextUtils.isEmpty(name)) {
            StringBuilder hintBuilder = new StringBuilder(activity.getString(R.string.reply));
            hintBuilder.append("@").append(name);
            commentFragment.getCommentEditText().setHint(hintBuilder.toString());
        } else {
            commentFragment.getCommentEditText().setHint(activity.getResources().getString(R.string.ict_write_comment_detail));
        }
        commentFragment.getCommentEditText().setText("");
        commentFragment.setDocInfo(dto);
        if (dto == null) {
            // The limited-input flag is set only in reply mode; nothing in this method sets it
            // back to false.
            commentFragment.setInputLimited(true);
        }
        commentFragment.setCommonData(commonData);
        // A fresh callback is installed on every call. After a submit it hides the input, returns
        // to document mode and reloads page 1, so the list is replaced and the new comment shows.
        commentFragment.setDataListener(new CommonDataCallback() {
            @Override
            public void onDataLoaded(CommonData result) {
                commentFragment.setCommentLayoutVisible(false);
                showReplyInput(dataInfo, null, "");
                commentFragment.setEditFocus(false);
                submitNum++;
                currentPage = 1;
                loadComments();
            }

        });
    }

    /**
     * Sends the document name, a page size of 10, the current page and the language index, with
     * tag 100 and this class as the callback. If building the JSON fails, the host is told to show
     * the no-data view, with an offline flag.
     */
    public void loadComments() {
        try {
            if (dataInfo != null) {
                JSONObject json = new JSONObject();
                json.put("account", SCTApplication.getAccount());
                json.put("docName", dataInfo.getDocName());
                json.put("pageSize", "10");
                LogUtil2.logInfo("Log");
                json.put("curentPage", currentPage);
                json.put("language", SCTApplication.getLanguageIndex() + "");
                json.put("apptype", "0");
                json.put("interfaceVersion", "3.0.0.004");
                Map<String, String> paramMap = new HashMap<>(15);
                paramMap.put("requestParamaters", json.toString());
                LogUtil2.logInfo("Log");
                NetworkRequest request = new NetworkRequest(
                        "commentInfo/findComment", this, activity,
                        100, true);
                ((MainActivityHome) activity).setFragmentSearchTarget(request);
                request.sendRequest(paramMap);
                LogUtil2.logInfo("Log");
            }
        } catch (JSONException e) {
            LogUtil2.logInfo(e.toString());
            ((MainActivityHome) activity).updateView(nodataLayout, list.size(),
                    !NetworkUtils2.isNetworkConnected(activity));
            LogUtil2.logInfo("Log");
        }
    }

    /**
     * Must run after every tag-100 outcome; otherwise the footer keeps spinning and isLoadingMore
     * keeps blocking further load-mores.
     */
    public void finishLoading() {
        if (refreshLayout != null) {
            LogUtil2.logInfo("log");
            isLoadingMore = false;
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int tag) {
        switch (tag) {
            case 100:
                // Page 1 replaces the list and later pages append to it; after a submit or refresh
                // the old rows are dropped before the fresh first page is added.
                if (1 == currentPage) {
                    list.clear();
                }
                addComments(result);

                // An empty list shows the empty-comment text; a non-empty list hides both empty
                // views.
                if (ListUtils.isEmpty(list)) {
                    tvEmptyCommemt.setVisibility(View.VISIBLE);
                } else {
                    tvEmptyCommemt.setVisibility(View.GONE);
                    nodataLayout.setVisibility(View.GONE);
                }
                LogUtil2.logInfo("log");
                commentAdapter.setComments(list);
                commentAdapter.notifyDataSetChanged();
                finishLoading();
                // The host's no-data view is updated only when no comments exist at all.
                if (ListUtils.isEmpty(list)) {
                    ((MainActivityHome) activity)
                            .updateView(nodataLayout, list.size(), !NetworkUtils2
                                    .isNetworkConnected(activity));
                }
                break;

            // Praise reply; the loading flag is cleared after handling so the next praise can be
            // sent.
            case 108:
                LogUtil2.logInfo("log");
				handlePraiseResult(result);//点赞
                loading = false;
                break;

            case 110:
                LogUtil2.logInfo("lo  g");
                handleCancelPraiseResult(result);
                loading = false;
                break;
            default:
                break;
        }

    }

    /**
     * Each element of the "list" array is parsed with Gson into a bean and appended. A
     * JSONException stops parsing at that element, keeping the rows already added. When totalCount
     * is present, it overwrites the title count.
     */
    private void addComments(JSONObject result) {
        LogUtil2.logInfo("log");
        if (result.has("list")) {
            JSONArray commentList = result.optJSONArray("list");
            try {
                for (int i = 0; i < commentList.length(); i++) {
                    CommonCommentBean cb = gson.fromJson(commentList.get(i)
									.toString(),
                            CommonCommentBean.class);
                    list.add(cb);
                }
            } catch (JSONException e) {
                LogUtil2.logInfo("log");
                LogUtil2.logError(e.getMessage());
            }
        }
        if (!TextUtils.isEmpty(result.optString("totalCount"))) {
            int count = Integer.parseInt(result.optString("totalCount"));
            String title = String
                    .format(Locale.ROOT,
							activity.getResources().getString(R.string.ict_comment_reply_page),
                            count);
            titleTextView.setText(title);
        }
    }

    /**
     * statuscode "200" marks the bean praised and raises its count (4 becomes 5), then refreshes
     * just that row using the bean as payload. "501" shows the already-praised toast, and any
     * other code shows the failure toast.
     */
    private void handlePraiseResult(JSONObject result) {
        if ("200".equals(result.optString("statuscode"))) {
            commonCommentBean.stIsPraise(1);
            commonCommentBean.stPraiseCount(commonCommentBean.gtPraiseCount() + 1);
            submitNum++;
            commentAdapter.notifyItemChanged(clickedIndex, commonCommentBean);
			ToastUtil.show(activity,
					activity.getResources().getString(R.string.praise_success),
					true);
        } else {
            if ("501".equals(result.optString("statuscode"))) {
				ToastUtil.show(activity,
						activity.getResources().getString(R.string.praise_already),
						true);
            } else {
				ToastUtil.show(activity,
						activity.getResources().getString(R.string.praise_failure),
						true);
            }
        }
    }

    /**
     * Reads "resultCode" rather than "statuscode"; on "200" it clears the praised flag and lowers
     * the count by one before refreshing the row.
     */
    private void handleCancelPraiseResult(JSONObject result) {
        if ("200".equals(result.optString("resultCode"))) {
            commonCommentBean.stIsPraise(0);
            commonCommentBean.stPraiseCount(commonCommentBean.gtPraiseCount() - 1);
            commentAdapter.notifyItemChanged(clickedIndex, commonCommentBean);
            ToastUtil.show(activity,
                    activity.getResources().getString(
                            R.string.circle_detail_cancle_praise_success));
        } else {
            ToastUtil.show(activity,
                    activity.getResources().getString(
                            R.string.circle_detail_cancle_praise_fail));
        }
    }


    @Override
    public void onError2(Throwable error, int tag) {
        // Cleared for every tag, so a failed praise never blocks later praise taps.
        loading = false;
        if (tag == 100) {
            // Only a failed load-more rolls back: page 2 failing returns currentPage to 1, while a
            // failed page-1 load leaves it at 1.
            if (isLoadingMore && currentPage > 1) {
                currentPage--;
            }
            finishLoading();
        }
        // The empty-state check runs for errors of any tag.
        if (ListUtils.isEmpty(list)) {
            ((MainActivityHome) activity).updateView(nodataLayout, list.size(),
                    !NetworkUtils2.isNetworkConnected(activity));
        }
    }

    public RecyclerView getCommentList() {
        return commentList;
    }

    /**
     * When offline, it returns without a toast and without touching the loading flag. The account
     * comes from the logged-in user, or is an empty string without one, and the reply arrives
     * tagged 108.
     */
    private void praiseComment(int commentId) {
        LogUtil2.logInfo("log");
        if (NetworkUtils2.isNetworkConnected(activity)) {
            try {
                if (loading) {
                    return;
                }
                loading = true;
                LogUtil2.logInfo("log");
                Map<String, String> paramMap = new HashMap<>(15);
                JSONObject jb = new JSONObject();
                jb.put("account",
                        (SCTApplication.getLoginUser() != null) ? SCTApplication
                                .getLoginUser().getValueSTR2() : "");
                jb.put("language", SCTApplication.getLanguageIndex());
                jb.put("appType", "0");
                jb.put("type", "2");
                jb.put("commentID", commentId);
                jb.put("interfaceVersion", "3.0.0.004");
                paramMap.put("requestParamaters", jb.toString());
                LogUtil2.logInfo("log");
                NetworkRequest request = new NetworkRequest(
                        "commentInfo/addUserCommentPraise", this, activity,
                        108, true);
                request.sendRequest(paramMap);
            } catch (Exception e) {
                LogUtil2
                        .logError("loadDynamicForwardList loadDitoryData-->error: "
                                + e.getMessage());
            }
        }
    }

    /**
     * Login results from the privacy popup get no follow-up here; the user has to tap the action
     * again.
     */
    @Override
	public void loginCallback(int action, Object data) {
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        LogUtil2.logInfo("Log");
        if (!NetworkUtils2.isNetworkConnected(activity)) {
            finishLoading();
            ToastUtil.show(activity, R.string.setting_network_bad, true);
        } else {
            if (!ListUtils.isEmpty(list) && !isLoadingMore) {
                LogUtil2.logInfo("more Log");
                isLoadingMore = true;
                // The page number is raised before the request and rolled back on error, so a
                // failed page is asked for again on the next load-more.
                currentPage++;
                loadComments();
            } else {
                finishLoading();
            }
            LogUtil2.logInfo("Log");
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        LogUtil2.logInfo("Log");
        currentPage = 1;
        loadComments();
    }

}
