/*
 * Shows one comment with its replies. It reads the comment from the "commentEntity" argument and
 * binds it to a header. Replies are fetched from "commentInfo/findComment", 10 per page, into a
 * RecyclerView inside a pullable scroll view. A pull-up raises pageIndex and sets isLoadingMore,
 * so onCommentsLoaded appends instead of replacing, and onError2 gives the page back on failure.
 * Replies posted through inputHelper are put first and raise replyCount, which drives the title
 * and the end-of-list label; onDestroy writes the count back into the comment and returns it as
 * the fragment result.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

import com.huawei.hwebgappstore.common.callback.LoginCallback2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.adapter.DetailCommentAdapter;
import com.huawei.hwebgappstore.control.callback.CommonDataCallback;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.CommonDataListener;
import com.huawei.hwebgappstore.view.util.CommentPraiseCallback;
import com.huawei.hwebgappstore.view.util.CommentPraiseManager;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network results arrive in onSuccess2 and onError2 keyed by request code 1, and login results
 * arrive in loginCallback. The adapter is given this fragment as its listener.
 */
public class CommentReplyFragment extends BaseSwipeBackFragment implements LoginCallback2, ResponseCallback, HomePagePullToRefreshLayout.RefreshListener, CommonDataListener {
    private TextView replyButton;
    private String pageTitle = "";
    private HomePagePullToRefreshLayout refreshLayout;
    private DetailCommentAdapter commentAdapter;
    private CommonData commentData;
    private RecyclerView commentList;
    /**
     * Taken from the passed comment's valueNum3 and sent as "commentID" when requesting replies.
     */
    private int commentId;
    private String docName;
    /**
     * Set true just before the first request and cleared in onSuccess2 or onError2; while it is
     * set, onLoadMore only cancels the pull.
     */
    private boolean isLoadingComments;
    private boolean needRefresh = true;
    private boolean needLoadMore = true;
    private Bundle arguments;
    private PullableScrollView scrollView;
    protected TextView noMoreCommentView;
    protected LinearLayout commentLayout;
    protected CommentInputHelper inputHelper;
    private RoundImageView userImage;
    private ImageView userImageBg;
    private TextView userName;
    private TextView commentContent;
    private TextView commentTime;
    private View bottomLine;
    /**
     * Looked up with the same id as replyButton, so both fields hold one view, and it is hidden in
     * bindCommentData.
     */
    private TextView hiddenReplyButton;
    protected Context context;
    private String replyUserName;
    private TextView praiseCount;
    private ImageView praiseIcon;
    /**
     * Holds the comment whose praise waits for login, between onItemSelected and loginCallback.
     */
    private CommonData pendingPraiseData;
    private LinearLayout praiseContainer;
    /**
     * Starts from the passed comment's valueNum4 and grows by one per posted reply; it sets the
     * title, the end-of-list label and the count handed back in onDestroy.
     */
    private int replyCount;
    /**
     * One-based page number sent as "curentPage"; onLoadMore raises it and onError2 lowers it
     * again.
     */
    protected int pageIndex = 1;
    protected boolean isLoadingMore = false;
    private View rootView;
    private CommonTopBar topBar;
    /**
     * The same list object is handed to the adapter; a fresh load replaces this reference and
     * passes the new list through setComments.
     */
    protected List<CommonData> comments = new ArrayList<>(15);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources, toasts and image loading, and cast back to Activity in initData, so
        // it must be set before initData runs.
        this.context = activity;
    }

    @Override
    public void initView() {
        // Relies on rootView, which onCreateView sets, so views are found only after inflation.
        this.topBar = rootView.findViewById(R.id.comment_reply_topbar);
        replyButton = rootView.findViewById(R.id.comment_reply_btn);

        this.refreshLayout = rootView.findViewById(R.id.comment_reply_scrollview_layout);
        this.scrollView = rootView.findViewById(R.id.comment_scrollView);
        this.commentList = rootView.findViewById(R.id.comment_list_recyclerview);
        this.scrollView.setPullEnabled(true);
        noMoreCommentView = rootView.findViewById(R.id.tv_no_more_comment);
        commentLayout = rootView.findViewById(R.id.layout_comment_ll);
        // The helper is built over the inflated layout; its edit text receives the reply hints
        // below.
        inputHelper = new CommentInputHelper(rootView, getFragmentActivity());
        userImage = rootView.findViewById(R.id.userimage_iv);
        userName = rootView.findViewById(R.id.username_tv);
        commentContent = rootView.findViewById(R.id.comment_content_tv);
        commentTime = rootView.findViewById(R.id.comment_time_tv);
        userImageBg = rootView.findViewById(R.id.userimage_bg_iv);
        hiddenReplyButton = rootView.findViewById(R.id.comment_reply_btn);
        praiseIcon = rootView.findViewById(R.id.comment_parise);
        praiseCount = rootView.findViewById(R.id.parise_count);
        praiseContainer = rootView.findViewById(R.id.comment_praise_container);
        bottomLine = rootView.findViewById(R.id.comment_item_bottom_line);

    }

    @Override
    public void initData() {
        arguments = getArguments();
        if (arguments != null) {
            commentData = (CommonData) arguments.get("commentEntity");
            if (null != commentData) {
                replyCount = commentData.getValueNum4();
                // Puts the reply count into the title string; for example, 5 replies format as
                // that string with 5. Locale.ROOT keeps the number's formatting independent of the
                // device locale.
                pageTitle = String.format(Locale.ROOT, context.getResources().getString(R.string.comment_reply_page), replyCount);

                docName = commentData.getValueSTR6();
                commentId = commentData.getValueNum3();
                replyUserName = commentData.getValueSTR1();
            }
        }
        ((Activity) context).getWindow()
                .setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupTopBar(pageTitle);
        replyButton.setVisibility(View.GONE);

        // The adapter shares the comments list, so changes made to it need only a notify call.
        commentAdapter = new DetailCommentAdapter(getFragmentActivity(), comments,this,true);
        commentList.setHasFixedSize(true);
        commentList.setAdapter(commentAdapter);
        commentList.setNestedScrollingEnabled(false); // 关键：禁用嵌套滚动让 ScrollView 处理所有滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(getFragmentActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        commentList.setLayoutManager(layoutManager);
        bindCommentData();

        // Hands the parent comment to the input helper. The callback below runs with each reply it
        // posts.
        inputHelper.setCommonData(commentData);
        inputHelper.setDataListener(new CommonDataCallback() {
            @Override
            public void onDataLoaded(CommonData commentEntity) {
                try {
                    // The new reply goes first in the list. The title and the end-of-list label
                    // are recomputed from the raised count, and any error is only logged.
                    comments.add(0, commentEntity);
                    commentAdapter.notifyDataSetChanged();
                    replyCount++;
                    pageTitle = String.format(Locale.ROOT, context.getResources().getString(R.string.comment_reply_page), replyCount);
                    topBar.setCenterTextView(pageTitle);
                    updateNoMoreView();
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
        // By default replies address the parent comment's author; onItemRemoved and the
        // scroll-view touch handler change or restore this hint.
        String hintReply = getString(R.string.reply) + "@" + replyUserName;
        inputHelper.getCommentEditText().setHint(hintReply);
        inputHelper.getCommentEditText().setFocusable(true);
        inputHelper.getCommentEditText().setFocusableInTouchMode(true);

        // The flag is raised before the request so that a pull-up during the first load is
        // ignored.
        isLoadingComments = true;
        requestComments();
    }

    private void setupTopBar(String title) {
        topBar.setVisibility(View.VISIBLE);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The host must be MainActivityHome, which supplies the back text shown beside the icon.
        int menuResId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuResId);
        topBar.setCenterTextView(title);
    }

    private void bindCommentData() {
        if (commentData == null) {
            return;
        }
        try {
            // An avatar load failure is only logged, so the rest of the header is still bound.
            ImageLoaderFactory.createDefault().loadImage(context,
                    userImage, commentData.getValueSTR4(), 9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        // Loads the background image through Glide, downscaled to 300 by 300 and cached on disk in
        // every form.
        Glide.with(context)
                .load(commentData.getValueSTR5())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                .into(userImageBg);

        try {
            String content = commentData.getValueSTR2();
            // Non-empty text gets emoji spans and then mention highlighting in comment_use_color;
            // empty text or any error shows an empty string.
            if (!TextUtils.isEmpty(content)) {
                SpannableString spannable = EmojiSpanHelper.toEmojiSpannable(context, content);
                spannable = EmojiSpanHelper.highlightMentions(context, spannable,
                        context.getResources().getColor(R.color.comment_use_color));
                commentContent.setText(spannable);
            } else {
                commentContent.setText("");
            }
        } catch (Exception e) {
            commentContent.setText("");
            LogUtil2.logError(e.getMessage());
        }
        if (null != SCTApplication.getCurrentUser()) {
            // When the logged-in user's valueSTR2 equals the comment's author name, the user's own
            // valueSTR1 is shown instead.
            if (SCTApplication.getCurrentUser().getValueSTR2().equals(commentData.getValueSTR1())) {
                userName.setText(SCTApplication.getCurrentUser().getValueSTR1());
            } else {
                userName.setText(commentData.getValueSTR1());
            }
        } else {
            userName.setText(commentData.getValueSTR1());
        }
        commentTime.setText(commentData.getValueSTR3());
        bottomLine.setVisibility(View.GONE);
        hiddenReplyButton.setVisibility(View.GONE);

        // Bind praise state
        praiseCount.setText(ViewUtil.formatCount(commentData.getValueNum2()));
        // valueNum1 of 0 means not yet praised; any other value shows the selected icon.
        praiseIcon.setImageResource(commentData.getValueNum1() == 0 ?
                R.drawable.comment_praise_unselect : R.drawable.comment_praise_select);

        praiseContainer.setOnClickListener(v -> onPraiseClick());
    }

    private void onPraiseClick() {
        // Checks run in order: network first, then login, then whether the comment is already
        // praised. Only the last case reaches the server.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
            return;
        }

        // When logged out, onItemSelected stores the comment and opens the login popup;
        // loginCallback resumes the praise.
        if (!ViewUtil.isLoggedIn()) {
            onItemSelected(commentData);
            return;
        }

        if (commentData.getValueNum1() == 0) {
            CommentPraiseManager.getInstance().postPraise(context, buildPraiseParams(commentData.getValueNum3()),
                    new CommentPraiseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Counts the praise on any success callback, without reading
                            // statuscode. A count of 4 shows 5, and valueNum1 becomes 1 so a
                            // second tap gets the already-praised toast.
                            int newCount = commentData.getValueNum2();
                            commentData.setValueNum1(1);
                            commentData.setValueNum2(commentData.getValueNum2() + 1);
                            newCount = newCount + 1;
                            praiseCount.setText(ViewUtil.formatCount(newCount));
                            praiseIcon.setImageResource(R.drawable.comment_praise_select);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            ToastUtil.showToast(context,
                                    context.getResources().getString(R.string.praise_failure));
                        }
                    });
        } else {
            ToastUtil.showToast(context, R.string.praise_already, true);
        }
    }

    @Override
    public void onItemSelected(CommonData commentData) {
        ToastUtil.showToast(getFragmentActivity(),R.string.is_login,true);
        pendingPraiseData = commentData;
        PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), this, 1);
    }

    @Override
    public void onItemRemoved(CommonData commentData) {
        String hintReply = getString(R.string.reply) + "@" + commentData.getValueSTR1();
        inputHelper.getCommentEditText().setHint(hintReply);
        inputHelper.getCommentEditText().setText("");
        String commentText = commentData.getValueSTR2();
        if (commentText != null && commentText.length() > 0) {
            //防止出现叠加的情况,只保留最后一个//@
            int atIndex = commentText.indexOf("//@");
            // Only an index above 0 trims, so "nice//@bob:hi" from alice becomes atName
            // "//@alice:nice"; text that begins with "//@" is kept whole.
            if (atIndex > 0) {
                commentText = commentText.substring(0, atIndex);
            }
        }
        inputHelper.setPointNickName(commentData.getValueSTR1());
        inputHelper.setAtName("//@" + commentData.getValueSTR1() + ":" + commentText);
        inputHelper.setEditFocus(true);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the host's stack.
                getSupportActivity().pop();
            }
        });
        // onRefresh is empty, so only the pull-up does any work.
        refreshLayout.stOnRefreshListener(this);

        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘并清除输入框的内容
                inputHelper.setInputFocus(false);
                // Any touch on the scroll view resets the input to replying to the parent comment,
                // dropping a reply target set by onItemRemoved.
                inputHelper.getCommentEditText().setText("");
                String hintReply = getString(R.string.reply) + "@" + replyUserName;
                inputHelper.getCommentEditText().setHint(hintReply);
                inputHelper.getCommentEditText().setFocusable(true);
                inputHelper.setAtName("");
                inputHelper.setPointNickName("");
                inputHelper.getCommentEditText().setFocusableInTouchMode(true);
                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 必须返回rootView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and wrapped by wrapContent; initView reads from rootView
        // afterwards.
        rootView = inflater.inflate(R.layout.comment_reply_fragment, null);
        return wrapContent(rootView);
    }

    @Override
    public void onRefresh(HomePagePullToRefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(HomePagePullToRefreshLayout refreshLayout) {
        // Offline, the pull is cancelled with a toast and the page stays unchanged; during the
        // first load it is just cancelled. Otherwise the next page is requested in append mode.
        boolean isNetworkConnected = NetworkUtils2.isNetworkConnected(getFragmentActivity());
        if (!isNetworkConnected) {
            // 网络不通
            this.refreshLayout.cancelRefresh();
            ToastUtil.showToast(getFragmentActivity(),
                    R.string.setting_network_bad , true);
        } else if(isLoadingComments){
            this.refreshLayout.cancelRefresh();
            return;
        } else {
            // load more
            pageIndex = pageIndex + 1;
            isLoadingMore = true;
            requestComments();
        }
    }


    public void onPageScroll(int offset) {
    }

    /**
     * 将服务端返回的评论数据填充到列表
     *
     * @param jObj 服务端返回的评论数据
     */
    private void onCommentsLoaded(JSONObject jObj) {
        try {
            // A fresh load empties the old list and replaces it with the parsed page. A load-more
            // appends to it and clears isLoadingMore.
            if (!isLoadingMore) {
                if(null != comments ){
                    comments.clear();
                }
                comments = parseCommentList(jObj);
                if (null == commentAdapter) {
                    commentAdapter = new DetailCommentAdapter(getFragmentActivity(), comments,this,true);
                    commentList.setAdapter(commentAdapter);
                } else {
                    commentAdapter.setComments(comments);
                    commentAdapter.notifyDataSetChanged();
                }
            } else {
                //加载更多通过上拉事件触发
                comments.addAll(parseCommentList(jObj));
                commentAdapter.setComments(comments);
                commentAdapter.notifyDataSetChanged();
                isLoadingMore = false;
            }
            // Ends the pull indicator; an exception before this line is only logged, and the
            // indicator is not cancelled.
            refreshLayout.cancelRefresh();
        } catch (Exception jsonException) {
            LogUtil2.logInfo(jsonException.toString());
        }
    }

    /**
     * Reads the "list" array. A missing array or bad entry is logged, and the entries parsed so
     * far are returned, which may be none.
     */
    private ArrayList<CommonData> parseCommentList(JSONObject jObj) throws JSONException {
        ArrayList<CommonData> commentList = new ArrayList<>(15);
        try {
            JSONArray commentArray = jObj.getJSONArray("list");
            int length = commentArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject commentObj = commentArray.getJSONObject(i);
                commentList.add(parseComment(commentObj));
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        return commentList;
    }

    /**
     * Maps reply JSON into CommonData slots: nickName when non-empty, else userName, to STR1;
     * comment, lastUpdateDate, userImageUrl and imageUrl to STR2 to STR5; isPraise, praiseCount,
     * commentID and userCommentCont to Num1 to Num4. bindCommentData reads the header comment
     * through the same slots.
     */
    private CommonData parseComment(JSONObject commentObj) {
        CommonData commonData = new CommonData();
        try {
            commonData.setValueSTR1(commentObj.optString("userName"));
            if (!TextUtils.isEmpty(commentObj.getString("nickName"))) {
                commonData.setValueSTR1(commentObj.optString("nickName"));
            }
            commonData.setValueSTR2(commentObj.optString("comment"));
            commonData.setValueSTR3(commentObj.optString("lastUpdateDate"));
            commonData.setValueSTR4(commentObj.optString("userImageUrl"));
            commonData.setValueSTR5(commentObj.optString("imageUrl"));
            commonData.setValueNum1(commentObj.optInt("isPraise"));
            commonData.setValueNum2(commentObj.optInt("praiseCount"));
            commonData.setValueNum3(commentObj.optInt("commentID"));
            commonData.setValueNum4(commentObj.optInt("userCommentCont"));
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        return commonData;
    }

    protected void requestComments() {
        // Sends nothing when offline, so no result callback follows.
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            try {
                Map<String, String> params = new HashMap<String, String>(15);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("account", SCTApplication.getLoginUserId());
                jsonObj.put("docName", docName);
                jsonObj.put("commentID", commentId);
                jsonObj.put("pageSize", "" + 10);
                jsonObj.put("curentPage", pageIndex);
                jsonObj.put("language", SCTApplication.getLanguageIndex() + "");
                jsonObj.put("apptype", "" + 0);
                jsonObj.put("interfaceVersion", "3.0.0.004");

                params.put("requestParamaters", jsonObj.toString());

                // Request code 1 is the code onSuccess2 and onError2 match.
                requestTask = new NetworkRequest("commentInfo/findComment",
                        this, getFragmentActivity(), 1, false);
                ((MainActivityHome) getFragmentActivity()).setFragmentSearchTarget(requestTask);
                requestTask.sendRequest(params);
            } catch (JSONException e) {
                LogUtil2.logInfo( e.toString());
            }
        }
    }

    /**
     * Updates the "No more comments" label visibility.
     */
    protected void updateNoMoreView() {
        // The end label shows once the current page start exceeds the count, since nextEnd is
        // always larger than curStart. For example, 25 replies on page 3 gives curStart 30, above
        // 25, so the label shows; on page 2 (20) it stays hidden. With 8 replies, page 1 already
        // shows it, but exactly 10 keeps load-more open.
        int nextEnd = (pageIndex + 1) * 10;
        int curStart = pageIndex * 10;

        if (replyCount == 0) {
            // Disabling pulls here is not undone in this class, so the list stops paging once this
            // branch runs.
            refreshLayout.setLoadMoreEnabled(false);
            refreshLayout.setRefreshEnabled(false);
            noMoreCommentView.setText(context.getResources().getString(R.string.no_reply_yet));
            noMoreCommentView.setVisibility(View.VISIBLE);
        } else if (nextEnd > replyCount && curStart > replyCount)
        {
            refreshLayout.setLoadMoreEnabled(false);
            refreshLayout.setRefreshEnabled(false);
            noMoreCommentView.setText(context.getResources().getString(R.string.xlistview_footer_no_more));
            noMoreCommentView.setVisibility(View.VISIBLE);
        } else {
            noMoreCommentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess2(JSONObject result,int code) {
        if (1 == code) {
            isLoadingComments = false;
            updateNoMoreView();
            onCommentsLoaded(result);
        }
    }

    @Override
    public void onError2(Throwable ex,int code) {
        // Cleared for any failing request so a later pull-up can load more.
        isLoadingComments = false;
        // A failed load-more gives its page back and ends, as a loaded one does.
        if (1 == code && isLoadingMore) {
            pageIndex = pageIndex - 1;
            isLoadingMore = false;
            refreshLayout.cancelRefresh();
        }
    }

    /**
     * Builds the praise body. The account is the current user's valueSTR2, or empty when logged
     * out; a JSON error is logged and an empty map returned.
     */
    private Map<String, String> buildPraiseParams(int commentId) {
        Map<String, String> params = new HashMap<>(15);
        try {
            int language = SCTApplication.getLanguageIndex();
            JSONObject json = new JSONObject();
            json.put("account", SCTApplication.getCurrentUser() != null
                    ? SCTApplication.getCurrentUser().getValueSTR2() : "");
            json.put("appType", "0");
            json.put("language", language);
            json.put("type", "2");
            json.put("commentID", commentId);
            json.put("interfaceVersion", "3.0.0.004");
            params.put("requestParamaters", json.toString());
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return params;
    }

    @Override
    public void loginCallback(int requestCode, Object dataObj) {
        // The pending praise is cleared whatever the request code, so a later login does not
        // replay it.
        if (1 == requestCode && pendingPraiseData != null) {
            praiseComment(pendingPraiseData);
        }
        pendingPraiseData = null;
    }

    private void praiseComment(final CommonData data) {
        // Has the same already-praised guard as onPraiseClick, but checks the server status
        // through handlePraiseResult.
        if (data.getValueNum1() == 0) {
            CommentPraiseManager.getInstance().postPraise(context,
                    buildPraiseParams(data.getValueNum3()), new CommentPraiseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            handlePraiseResult(response, data);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            ToastUtil.showToast(context,
                                    context.getResources().getString(R.string.praise_failure));
                        }
                    });
        } else {
            ToastUtil.showToast(context, R.string.praise_already, true);
        }
    }

    private void handlePraiseResult(JSONObject response, CommonData data) {
        String statuscode = response.optString("statuscode");
        // Both 200 and 501 mark the comment praised, but only 200 adds one; for example, a count
        // of 7 with "501" shows the selected icon and stays 7. Other codes change nothing.
        if ("200".equals(statuscode) || "501".equals(statuscode)) {
            // A matching commentID means the praised item is the header comment; otherwise it is a
            // list row, changed in place and redrawn through the adapter.
            if (data.getValueNum3() == commentData.getValueNum3()) {
                int previousCount = commentData.getValueNum2();
                commentData.setValueNum1(1);
                if ("200".equals(statuscode)) {
                    commentData.setValueNum2(commentData.getValueNum2() + 1);
                    previousCount += 1;
                }
                praiseCount.setText(ViewUtil.formatCount(previousCount));
                praiseIcon.setImageResource(R.drawable.comment_praise_select);
            } else {
                data.setValueNum1(1);
                int previousCount = data.getValueNum2();
                if ("200".equals(statuscode)) {
                    data.setValueNum2(previousCount + 1);
                }
                commentAdapter.notifyDataSetChanged();
            }
            // Language index 0 reads "msg_ch"; any other index reads "msg_en". An empty message
            // shows no toast.
            String message = response.optString(
                    SCTApplication.getLanguageIndex() == 0 ? "msg_ch" : "msg_en");
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showToast(context, message);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Closes the emoji panel and drops input focus before the default back handling.
        if (null != inputHelper) {
            inputHelper.hideEmojiPanel();
            inputHelper.setEditFocus(false);
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        Bundle bundle = new Bundle();
        // The updated reply count goes back into the comment, which returns under "commentEntity"
        // with result code 0. The window goes back to ADJUST_PAN, undoing initData.
        commentData.setValueNum4(replyCount);
        inputHelper.setEditFocus(false);
        bundle.putSerializable("commentEntity",commentData);
        ((MainActivityHome) context).getWindow()
                .setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setFragmentResult(0, bundle);
        super.onDestroy();
    }
}
