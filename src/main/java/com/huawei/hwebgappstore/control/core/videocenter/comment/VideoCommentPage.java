/*
 * Drives a reply-detail screen for one video comment: it shows the chosen parent comment at the
 * top of a paged list of its replies, and lets the user reply to or praise entries. The host calls
 * createView first, because openReply writes to the title and input helper that createView sets
 * up; openReply then starts the first load. Every network reply comes back through onSuccess2 or
 * onError2 and is routed by action key: 100 for a page of replies, 108 for a praise result and 110
 * for a cancel-praise result. The comments list is shared with the adapter, paging state lives in
 * currentPage and isLoadingMore, and the last tapped row is kept so that a praise result can
 * update it in place.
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
import com.huawei.hwebgappstore.control.core.videocenter.listener.CompletionListener;
import com.huawei.hwebgappstore.model.entity.CommonCommentBean;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.KeyboardUtil;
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
 * @Description 视频评论回复详情页
 */

public class VideoCommentPage implements LoginCallback2, ResponseCallback, OnLoadmoreListener, OnRefreshListener {
    /**
     * Must be a MainActivityHome, because loadComments, onSuccess2 and onError2 cast it to that
     * type.
     */
    private Activity activity;
    /**
     * True while a praise request is in flight; praiseComment returns early while it is set.
     */
    private boolean isPraising;
    private FrameLayout noDataLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView commentRecyclerView;
    private LinearLayout commentInputLayout;
    private LinearLayout commentListLayout;
    private CommentInputHelper inputHelper;
    private ImageView backButton;
    private ICTCommentAdapter commentAdapter;
    private TextView titleText;
    private TextView noMoreCommentText;
    /**
     * Backing list shared with the adapter; on page 1 the parent comment is put at index 0, ahead
     * of the replies.
     */
    private List<CommonCommentBean> comments = new ArrayList<>(15);
    /**
     * Set in onLoadmore and cleared in finishLoading, so only one load-more request runs at a time
     * and onError2 can tell whether to roll the page back.
     */
    private boolean isLoadingMore = false;
    /**
     * Adapter position of the last tapped row, used to redraw just that row after a praise result.
     */
    private int clickedPosition;
    /**
     * One-based page index sent as curentPage; reset to 1 by onRefresh and by the reply-box
     * callback.
     */
    private int currentPage = 1;
    private Gson gson;
    /**
     * Comment whose replies are listed; loadComments sends nothing while it is null.
     */
    private CommonCommentBean parentComment;
    private CommonCommentBean selectedComment;
    /**
     * Nickname of the parent's author, written into the reply data when answering a child reply.
     */
    private String parentNickName;
    /**
     * Receives onComplete when the back button is tapped.
     */
    private CompletionListener host;
    private View view;

    public VideoCommentPage(Activity activity, CompletionListener host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Order matters: initViews needs the inflated view, and bindListeners needs the refresh
     * layout, button and adapter that initViews creates.
     */
    public View createView() {
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_ict_video_comment, null);
        initViews();
        updateTitle();
        bindListeners();
        return view;
    }

    public void initViews() {
        gson = new Gson();
        noDataLayout = view.findViewById(R.id.nodata_layout);
        backButton = view.findViewById(R.id.iv_back);
        titleText = view.findViewById(R.id.tv_title);
        commentListLayout = view.findViewById(R.id.comment_list_layout);
        commentListLayout.setBackgroundColor(activity.getResources().getColor(R.color.bg));
        commentRecyclerView = view.findViewById(R.id.comment_list_recyclerview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Replies arrive page by page through auto load-more at the bottom, and pull-down refresh
        // is turned off.
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setBackgroundResource(R.color.bg);
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(activity, 15.0f));
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(activity, 12.0f));
        refreshLayout.setEnableRefresh(false);
        noMoreCommentText = view.findViewById(R.id.tv_no_more_comment);
        commentInputLayout = view.findViewById(R.id.layout_comment_ll);
        inputHelper = new CommentInputHelper(view, activity);
        inputHelper.setInputLimited(true);
        // The adapter gets the same list instance that onSuccess2 fills.
        commentAdapter = new ICTCommentAdapter(activity, comments, 1, true);
        commentRecyclerView.setLayoutManager(createLayoutManager());
        commentRecyclerView.setAdapter(commentAdapter);
    }

    public void updateTitle() {
        // Does nothing until a parent comment is set, so when createView calls it before openReply
        // the title stays as inflated.
        if (parentComment != null) {
            inputHelper.setPosition(57);
            if (parentComment != null) {
                // Marking the parent lets buildReplyData treat a tap on it as a reply to the
                // parent itself.
                parentComment.setIsParent(1);
                titleText.setText(String.format(Locale.ROOT, activity.getResources().getString(R.string.comment_reply_page),
                        parentComment.getUserCommentCont()));
            }
        }
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    /**
     * A null comment is ignored; otherwise the parent and nickname are stored, the title is set
     * and the current page is fetched, which is page 1 on a fresh page.
     */
    public void openReply(CommonCommentBean data, String parentNickName) {
        if (data != null) {
            this.parentNickName = parentNickName;
            inputHelper.setPosition(57);
            parentComment = data;
            if (parentComment != null) {
                parentComment.setIsParent(1);
                titleText.setText(String.format(Locale.ROOT, activity.getResources().getString(R.string.comment_reply_page),
                        data.getUserCommentCont()));
                loadComments();
            }
        }
    }

    public void bindListeners() {
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    host.onComplete();
                }
            }
        });
        setupKeyboardListener();

        // Each tap carries a flag: 0 opens the reply box, and any other value is a praise tap.
        commentAdapter.stOnItemClickListener(new ICTCommentAdapter.OnCommentActionListener() {
            @Override
            public void onCommentClick(int position, CommonCommentBean commentBean, int flag) {
                // Position and bean are stored before the login check, so a later praise result
                // updates this row.
                clickedPosition = position;
                selectedComment = commentBean;
                if (SCTApplication.getAccount() == null) {
                    // With no logged-in account, the privacy popup opens with this page as its
                    // login callback and the tap goes no further.
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(activity, VideoCommentPage.this, 0);
                    return;
                }
                if (flag == 0) {
                    if (inputHelper != null) {
                        showReplyInput(buildReplyData(commentBean), commentBean.gtNickName());
                    }
                } else if (commentBean.getIsPraise() == 0) {
                    praiseComment(commentBean.gtCommentID());
                }
            }

            @Override
            public void onReplyPageClick() {
            }
        });
    }

    private void setupKeyboardListener() {
        KeyboardUtil.register(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Copies the current params, then lifts the input bar by the keyboard height so it
                // sits above the keyboard.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(commentInputLayout.getLayoutParams());
                params.bottomMargin = keyboardHeight;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                commentInputLayout.setLayoutParams(params);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(commentInputLayout.getLayoutParams());
                // Puts the bar back on the bottom edge.
                params.bottomMargin = 0;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                commentInputLayout.setLayoutParams(params);
            }
        });
    }

    private void showReplyInput(CommonData data, String nickName) {
        // For a nickname X the hint becomes the reply string followed by @X; an empty nickname
        // keeps the previous hint.
        if (!TextUtils.isEmpty(nickName)) {
            String hint = activity.getString(R.string.reply) + "@" + nickName;
            inputHelper.getCommentEditText().setHint(hint);
        }
        // Clears any leftover draft before the new reply target is attached.
        inputHelper.getCommentEditText().setText("");
        inputHelper.setCommonData(data);
        inputHelper.setCommentLayoutVisible(true);
        inputHelper.setDataListener(new CommonDataCallback() {
            @Override
            public void onDataLoaded(CommonData commonData) {
                // When the helper reports data, the box is hidden and replies reload from page 1,
                // so the list is rebuilt with the parent at the top.
                inputHelper.setCommentLayoutVisible(false);
                currentPage = 1;
                loadComments();
            }
        });
    }

    /**
     * Builds the findComment request for the parent's replies at currentPage, 10 per page; the
     * result returns to onSuccess2 or onError2 with key 100.
     */
    public void loadComments() {
        try {
            if (parentComment != null) {
                Map<String, String> params = new HashMap<>(15);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", SCTApplication.getLoginUserId());
                jsonObject.put("commentID", parentComment.gtCommentID());
                jsonObject.put("pageSize", "10");
                jsonObject.put("curentPage", currentPage);
                jsonObject.put("language", SCTApplication.getLanguageIndex() + "");
                jsonObject.put("apptype", "0");
                jsonObject.put("interfaceVersion", "3.0.0.004");
                params.put("requestParamaters", jsonObject.toString());
                NetworkRequest request = new NetworkRequest("commentInfo/findComment",
                        this, activity, 100, true);
                ((MainActivityHome) activity).setFragmentSearchTarget(request);
                request.sendRequest(params);
            }
        } catch (JSONException e) {
            LogUtil2.logInfo(e.toString());
            ((MainActivityHome) activity).updateView(noDataLayout, comments.size(), !NetworkUtils2.isNetworkConnected(activity));
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int action_key) {
        switch (action_key) {
            case 100:
                // Page 1 replaces the list, clearing it and putting the parent first, while later
                // pages append. Example: page 1 with 10 replies gives 11 rows, and page 2 adds up
                // to 10 more.
                if (1 == currentPage) {
                    comments.clear();
                    comments.add(parentComment);
                }
                addComments(response);
                commentAdapter.setComments(comments);
                LogUtil2.logInfo("log");
                commentAdapter.notifyDataSetChanged();
                // Stops the footer spinner and clears isLoadingMore so the next load-more can
                // start.
                finishLoading();
                if (ListUtils.isEmpty(comments)) {
                    LogUtil2.logInfo("log");
                    ((MainActivityHome) activity).updateView(noDataLayout, comments.size(), !NetworkUtils2.isNetworkConnected(activity));
                }
                break;
            // After either praise result is handled, the isPraising lock is released.
            case 110:
                handleCancelPraiseResult(response);
                isPraising = false;
                break;
            case 108:
                handlePraiseResult(response);
                isPraising = false;
                break;
            default:
                break;
        }
    }

    public void finishLoading() {
        LogUtil2.logInfo("log");
        if (refreshLayout != null) {
            // The flag is cleared only when the refresh layout exists.
            isLoadingMore = false;
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    private void addComments(JSONObject response) {
        // Gson maps each element of list to a CommonCommentBean, which is appended; a
        // JSONException stops the loop but keeps the items already added.
        if (response.has("list")) {
            JSONArray jsonArray = response.optJSONArray("list");
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CommonCommentBean comment = gson.fromJson(jsonArray.get(i).toString(), CommonCommentBean.class);
                    comments.add(comment);
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
        // When the server sends totalCount, the title is rewritten with that number in place of
        // the comment text set by openReply.
        if (!TextUtils.isEmpty(response.optString("totalCount"))) {
            int count = Integer.parseInt(response.optString("totalCount"));
            titleText.setText(String.format(Locale.ROOT, activity.getResources().getString(R.string.comment_reply_page), count));
        }
    }

    //回复点赞结果处理
    private void handlePraiseResult(JSONObject response) {
        // On 200 the bean is marked praised, its count grows by one (4 becomes 5), and only the
        // tapped row is redrawn with the bean as payload; 501 means the comment was already
        // praised.
        if ("200".equals(response.optString("statuscode"))) {
            selectedComment.stIsPraise(1);
            int praiseCount = selectedComment.gtPraiseCount();
            praiseCount = praiseCount + 1;
            selectedComment.stPraiseCount(praiseCount);
            commentAdapter.notifyItemChanged(clickedPosition, selectedComment);
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.praise_success), true);
        } else if ("501".equals(response.optString("statuscode"))) {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.praise_already), true);
        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.praise_failure), true);
        }
    }

    //取消点赞结果处理
    private void handleCancelPraiseResult(JSONObject response) {
        // Cancel results are read from resultCode rather than statuscode; on 200 the bean is
        // unmarked and its count drops by one, for example 5 to 4.
        if ("200".equals(response.optString("resultCode"))) {
            selectedComment.stIsPraise(0);
            int praiseCount = selectedComment.gtPraiseCount();
            praiseCount = praiseCount - 1;
            selectedComment.stPraiseCount(praiseCount);
            commentAdapter.notifyItemChanged(clickedPosition, selectedComment);
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.circle_detail_cancle_praise_success));
        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.circle_detail_cancle_praise_fail));
        }
    }

    @Override
    public void onError2(Throwable ex, int action_key) {
        if (action_key == 100) {
            // A failed load-more rolls the page back: if page 3 fails, currentPage returns to 2
            // and the next load-more asks for 3 again.
            if (isLoadingMore && currentPage > 1) {
                currentPage--;
            }
            finishLoading();
        } else if (action_key == 108 || action_key == 110) {
            isPraising = false;
        }
        // For any action, an empty list switches on the no-data view using the connection state.
        if (ListUtils.isEmpty(comments)) {
            ((MainActivityHome) activity).updateView(noDataLayout, comments.size(), !NetworkUtils2.isNetworkConnected(activity));
        }
    }

    @Override
    public void loginCallback(int status, Object object) {
        // A login result only releases the praise lock; the tapped action is not replayed.
        isPraising = false;
    }

    //点赞
    private void praiseComment(int commentId) {
        // Praise taps made while offline are dropped with no message.
        if (NetworkUtils2.isNetworkConnected(activity)) {
            try {
                // This flag allows only one praise request at a time. It is cleared when a 108 or
                // 110 response or error arrives and in loginCallback.
                if (isPraising) {
                    return;
                }
                isPraising = true;
                Map<String, String> params = new HashMap<>(15);
                JSONObject jsonObject = new JSONObject();
                // The account falls back to an empty string when no one is logged in.
                jsonObject.put("account", SCTApplication.getAccount() == null ? ""
                        : SCTApplication.getAccount().getValueSTR2());
                jsonObject.put("language", SCTApplication.getLanguageIndex());
                jsonObject.put("appType", "0");
                jsonObject.put("type", "2");
                jsonObject.put("commentID", commentId);
                jsonObject.put("interfaceVersion", "3.0.0.004");
                params.put("requestParamaters", jsonObject.toString());
                new NetworkRequest("commentInfo/addUserCommentPraise", this,
                        activity, 108, true).sendRequest(params);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarts paging at page 1; onSuccess2 then rebuilds the list from scratch.
        currentPage = 1;
        loadComments();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Offline, the footer stops and a network toast shows. Otherwise load-more needs a
        // non-empty list and no request already running, or the footer is just closed.
        if (!NetworkUtils2.isNetworkConnected(activity)) {
            finishLoading();
            ToastUtil.showToast(activity, R.string.setting_network_bad, true);
        } else if (!ListUtils.isEmpty(comments) && !isLoadingMore) {
            isLoadingMore = true;
            currentPage++;
            loadComments();
        } else {
            finishLoading();
        }
    }

    /**
     * Builds the reply target for the input helper from the tapped comment.
     */
    private CommonData buildReplyData(CommonCommentBean commentBean) {
        CommonData commonData = new CommonData();
        commonData.setValueSTR6(commentBean.getDocName());
        // A reply to the parent targets the parent's own comment ID and sets valueNum2 to 1.
        if (1 == commentBean.gtIsParent()) {
            commonData.setValueNum3(commentBean.gtCommentID());
            commonData.setValueNum2(1);
        } else {
            try {
                // A child reply targets its parentId, and a null or non-numeric value gives -1.
                commonData.setValueNum3(Integer.parseInt(commentBean.getParentId()));
            } catch (NumberFormatException e) {
                commonData.setValueNum3(-1);
            }
            commonData.setValueSTR22("0");
            commonData.setValueSTR23(commentBean.getUserId());
            commonData.setValueSTR21(commentBean.gtNickName());
            // For child replies, the docName set above is replaced by the parent's nickname.
            commonData.setValueSTR6(parentNickName);
        }
        return commonData;
    }

    /**
     * Exposes the list view to the host.
     */
    public RecyclerView getCommentRecyclerView() {
        return commentRecyclerView;
    }
}
