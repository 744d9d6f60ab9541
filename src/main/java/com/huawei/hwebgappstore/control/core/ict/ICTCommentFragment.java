/*
 * Shows a paged list of comments on one document and lets the user post a comment, reply to a
 * comment, or praise a comment. initData reads the document from the arguments, and loadComments
 * does nothing until that document is stored. loadComments sends a page request tagged 100, and
 * onSuccess2 routes each response by its tag: 100 fills the list, 108 handles a praise and 110
 * handles a cancelled praise. currentPage, loadingMore and praiseRequesting are shared between the
 * request and response paths. Each successful post or praise raises updateCount, which is handed
 * back as "updateNum" with result code 200 when the user leaves.
 */
package com.huawei.hwebgappstore.control.core.ict;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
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
import com.huawei.hwebgappstore.model.entity.CommonCommentBean;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.KeyboardUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ICT 资讯评论 Fragment
 * 
 * 操作：发表评论/回复、查看评论列表、点赞评论
 */
public class ICTCommentFragment extends BaseSwipeBackFragment
        implements LoginCallback2, ResponseCallback, OnLoadmoreListener, OnRefreshListener {

    //region 核心成员
    private Context context;
    private Bundle arguments;
    private View rootView;
    /**
     * Helper that supplies the list's layout manager, parses a response into comment beans and
     * converts a comment into the CommonData that reply mode uses.
     */
    private ICTCommentHelper helper;
    //endregion

    //region UI 成员
    private CommonTopBar topBar;
    private RecyclerView commentList;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout noDataLayout;
    private TextView emptyText, noMoreText;
    private LinearLayout commentLayout;
    private CommentInputHelper commentInputHelper;
    //endregion

    //region 分页状态
    private boolean loadingMore = false;
    /**
     * Page number, starting at 1 and sent as "curentPage". It goes back to 1 after a post, a
     * refresh or an updated child result, goes up in loadMore, and steps back after a failed
     * load-more.
     */
    private int currentPage = 1;
    //endregion

    //region 数据模型
    private ICTCommentAdapter adapter;
    /**
     * The adapter receives this same list and it is passed again through setComments. Page 1
     * responses clear it first, and later pages append to it.
     */
    private List<CommonCommentBean> comments = new ArrayList<>(15);
    private DataInfo docInfo;
    private Gson gson;
    //endregion

    //region 操作状态
    private CommonCommentBean selectedComment;
    /**
     * Set while a praise request is in flight so repeated taps are dropped. Responses 108 and 110
     * clear it, and so does any error.
     */
    private boolean praiseRequesting;
    /**
     * Counts successful posts and successful praises; a cancelled praise leaves it unchanged. Any
     * value above 0 is reported back to the previous page.
     */
    private int updateCount = 0;
    /**
     * Adapter position of the last clicked comment, used for the partial refresh after a praise
     * response.
     */
    private int position;
    //endregion

    //region 来源标识
    private int sourceMenuType = -1;
    //endregion

    //region 生命周期
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the host activity because loadComments and showEmptyState cast it to
        // MainActivityHome, so the host must be of that type.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and then wrapped by attachToSwipeBack so the page can be
        // dismissed by swiping.
        rootView = inflater.inflate(R.layout.fragment_ict_comment, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        helper = new ICTCommentHelper(context);
        gson = new Gson();

        noDataLayout = (FrameLayout) rootView.findViewById(R.id.nodata_layout);
        commentList = (RecyclerView) rootView.findViewById(R.id.comment_list_recyclerview);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty_comment);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(context, 15.0F));
        refreshLayout.setBackgroundResource(R.color.line);
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(context, 12.0F));
        // Pull-down refresh is switched off, so only the load-more footer drives paging from the
        // layout. Page 1 reloads come from onResume, a posted comment or a child's updateNum.
        refreshLayout.setEnableRefresh(false);
        noMoreText = (TextView) rootView.findViewById(R.id.tv_no_more_comment);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.layout_comment_ll);
        topBar = (CommonTopBar) rootView.findViewById(R.id.comment_reply_topbar);

        commentInputHelper = new CommentInputHelper(rootView, getActivity());
        commentInputHelper.setLayoutVisible(true);

        // The adapter shares the comments list, so clearing or appending to it here changes what
        // the adapter holds before notifyDataSetChanged runs.
        adapter = new ICTCommentAdapter(context, comments, 0, true);
        commentList.setLayoutManager(helper.createLayoutManager());
        commentList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        arguments = getArguments();
        if (arguments != null) {
            // If "entity" is missing, docInfo stays null and setDataTwo throws. The catch only
            // logs that error, so the top bar is never set up and loadComments sends nothing.
            try {
                docInfo = (DataInfo) arguments.getSerializable("entity");
                sourceMenuType = arguments.getInt("sourceMenuType");
                commentInputHelper.setPosition(sourceMenuType);
                docInfo.setDataTwo("12");
                adapter.setDocName(docInfo.getDocName());
                // Starts in document mode: the input posts to docInfo, has no CommonData reply
                // target and shows the default hint.
                setupCommentInput(docInfo, null, "");
                commentInputHelper.setInputLimited(false);
                setupTopBar(docInfo.getCommentCount());
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    private void setupTopBar(int commentCount) {
        topBar.setVisibility(View.VISIBLE);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The back label comes from the host activity's current menu title, which again requires a
        // MainActivityHome host.
        int type = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(type);
        // Uses Locale.ROOT so the count is always formatted the same way. Each list response with
        // a totalCount replaces this title.
        topBar.setCenterTextView(String.format(Locale.ROOT,
                context.getResources().getString(R.string.ict_comment_reply_page), commentCount));
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only result code 200 with a bundle counts. For example, a child page that returns
        // updateNum 2 causes a reload from page 1, and that response clears the list first.
        if (200 == resultCode && data != null) {
            refreshIfUpdated(data);
        }
    }

    private void refreshIfUpdated(Bundle data) {
        if (data.getInt("updateNum", 0) > 0) {
            currentPage = 1;
            loadComments();
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Position and comment are saved before the login check. Without a logged-in user, only
        // the privacy popup appears; loginCallback has an empty body, so the action is not resumed
        // afterwards.
        adapter.stOnItemClickListener(new ICTCommentAdapter.OnCommentActionListener() {
            @Override
            public void onReplyPageClick() {
            }

            @Override
            public void onCommentClick(int pos, CommonCommentBean comment, int actionType) {
                position = pos;
                selectedComment = comment;
                if (SCTApplication.getLoginUser() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, ICTCommentFragment.this, 0);
                } else {
                    handleItemClick(comment, actionType);
                }
            }
        });

        setupKeyboardListener();
    }

    /**
     * Reports updateCount the same way onBackPressed does, then leaves through the support
     * activity instead of the default back handling.
     */
    private void handleBack() {
        if (updateCount > 0) {
            Bundle result = new Bundle();
            result.putInt("updateNum", updateCount);
            setFragmentResult(200, result);
        }
        getSupportActivity().goBack();
    }

    /**
     * Action 0 switches the input to reply mode: the comment becomes the CommonData target, the
     * hint becomes "reply@nickname" and input is limited. Any other action sends a praise only
     * when getIsPraise is 0, so a comment already praised is ignored.
     */
    private void handleItemClick(CommonCommentBean comment, int actionType) {
        if (actionType == 0) {
            if (commentInputHelper != null) {
                CommonData data = helper.toCommonData(comment);
                setupCommentInput(null, data, comment.gtNickName());
                commentInputHelper.setInputLimited(true);
            }
        } else if (comment.getIsPraise() == 0) {
            praiseComment(comment.gtCommentID());
        }
    }

    /**
     * When the keyboard hides and the box is empty, the input falls back from reply mode to
     * commenting on the document. If text was typed, the reply target is kept.
     */
    private void setupKeyboardListener() {
        KeyboardUtil.register(getFragmentActivity(),
                new KeyboardUtil.KeyboardListener() {
                    @Override
                    public void onKeyboardHidden(int keyboardHeight) {
                        commentInputHelper.setEditFocus(false);
                        if (TextUtils.isEmpty(commentInputHelper.getCommentEditText().getText().toString())) {
                            setupCommentInput(docInfo, null, "");
                            commentInputHelper.setInputLimited(false);
                        }
                    }

                    @Override
                    public void onKeyboardShown(int keyboardHeight) {
                    }
                });
    }

    /**
     * Callers pass either docInfo for document mode or commonData with a nickname for reply mode.
     * The typed text is always cleared, and the post callback is registered again each time.
     */
    private void setupCommentInput(DataInfo docInfo, CommonData commonData, String name) {
        if (!TextUtils.isEmpty(name)) {
            String hintText = getString(R.string.reply) + "@" + name;
            commentInputHelper.getCommentEditText().setHint(hintText);
        } else {
            commentInputHelper.getCommentEditText().setHint(
                    context.getResources().getString(R.string.ict_write_comment_detail));
        }
        commentInputHelper.getCommentEditText().setText("");
        commentInputHelper.setDocInfo(docInfo);
        // Reply mode passes a null docInfo, and that is when the comment layout is explicitly
        // shown.
        if (docInfo == null) {
            commentInputHelper.setCommentLayoutVisible(true);
        }
        commentInputHelper.setCommonData(commonData);
        commentInputHelper.setDataListener(dataCallback);
    }

    /**
     * Runs after a post: focus is dropped, the input goes back to document mode, updateCount is
     * raised and page 1 is reloaded so the new comment shows up.
     */
    private CommonDataCallback dataCallback = new CommonDataCallback() {
        @Override
        public void onDataLoaded(CommonData data) {
            commentInputHelper.setEditFocus(false);
            setupCommentInput(docInfo, null, "");
            commentInputHelper.setInputLimited(false);
            updateCount++;
            currentPage = 1;
            loadComments();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with whatever currentPage holds at that moment. handleCommentList clears the
        // list only when that value is 1.
        loadComments();
    }

    /**
     * Builds the request JSON with a page size of 10 and the document name, and sends it tagged
     * 100 so the response reaches handleCommentList.
     */
    private void loadComments() {
        try {
            if (docInfo != null) {
                Map<String, String> paramMap = new HashMap<>(15);
                JSONObject json = new JSONObject();
                json.put("account", SCTApplication.getAccount());
                json.put("pageSize", "10");
                json.put("docName", docInfo.getDocName());
                LogUtil2.logInfo("Log");
                json.put("curentPage", currentPage);
                json.put("language", "" + SCTApplication.getLanguage());
                json.put("interfaceVersion", "3.0.0.004");
                json.put("apptype", "0");
                paramMap.put("requestParamaters", json.toString());
                LogUtil2.logInfo("Log");
                NetworkRequest request = new NetworkRequest("commentInfo/findComment",
                        this, context, 100, true);
                ((MainActivityHome) context).setFragmentSearchTarget(request);
                request.sendRequest(paramMap);
                LogUtil2.logInfo("Log");
            }
        } catch (JSONException e) {
            // If the JSON cannot be built, nothing is sent and the host's empty view is updated
            // with the current count and whether the device is offline.
            LogUtil2.logInfo(e.toString());
            ((MainActivityHome) context).updateView(noDataLayout, comments.size(), !NetworkUtils2.isNetworkConnected(context));
        }
    }
    //endregion

    //region 网络响应处理
    @Override
    public void onSuccess2(JSONObject json, int type) {
        // Response tags not listed here are ignored. The praise flag is cleared only after its own
        // response has been handled.
        switch (type) {
            case 100:
                handleCommentList(json);
                break;
            case 108:
                handlePraiseResponse(json);
                praiseRequesting = false;
                break;
            case 110:
                LogUtil2.logInfo("log");
                handleCancelPraiseResponse(json);
                praiseRequesting = false;
                break;
        }
    }

    /**
     * Whole-list refresh. For example, if page 2 returns no rows while 10 are already shown, the
     * list stays non-empty, no empty state appears, and loading still ends.
     */
    private void handleCommentList(JSONObject json) {
        if (1 == currentPage) {
            comments.clear();
        }
        appendComments(json);
        if (ListUtils.isEmpty(comments)) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        LogUtil2.logInfo("log");
        adapter.setComments(comments);
        adapter.notifyDataSetChanged();
        finishLoading();
        showEmptyState();
    }

    /**
     * totalCount is read as text. When present it must parse as a decimal integer, and it updates
     * the title count.
     */
    private void appendComments(JSONObject json) {
        comments.addAll(helper.parseCommentList(json));
        if (!TextUtils.isEmpty(json.optString("totalCount"))) {
            int count = Integer.parseInt(json.optString("totalCount"));
            topBar.setCenterTextView(String.format(Locale.ROOT,
                    context.getResources().getString(R.string.ict_comment_reply_page), count));
        }
    }

    /**
     * Clears loadingMore and stops both the footer and header animations. The null check covers
     * calls made before initView has run.
     */
    private void finishLoading() {
        if (refreshLayout != null) {
            LogUtil2.logInfo("log");
            loadingMore = false;
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    private void handlePraiseResponse(JSONObject json) {
        LogUtil2.logInfo("log");
        // Status "200" marks the comment praised and raises its count by one, for example from 4
        // to 5. The item is refreshed with the comment as its payload.
        if ("200".equals(json.optString("statuscode"))) {
            // 点赞成功
            selectedComment.stIsPraise(1);
            int newCount = selectedComment.gtPraiseCount() + 1;
            selectedComment.stPraiseCount(newCount);
            updateCount++;
            adapter.notifyItemChanged(position, selectedComment);
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.praise_success));
        } else if ("501".equals(json.optString("statuscode"))) {
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.praise_already));
            LogUtil2.logInfo("log");
        } else {
            // 点赞失败
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.praise_failure));
        }
    }

    /**
     * Reads "resultCode", while the praise response reads "statuscode". On "200" it unmarks the
     * comment and lowers its count, for example from 5 to 4.
     */
    private void handleCancelPraiseResponse(JSONObject json) {
        if ("200".equals(json.optString("resultCode"))) {
            selectedComment.stIsPraise(0);
            int newCount = selectedComment.gtPraiseCount() - 1;
            selectedComment.stPraiseCount(newCount);
            adapter.notifyItemChanged(position, selectedComment);
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.circle_detail_cancle_praise_success));
        } else {
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.circle_detail_cancle_praise_fail));
        }
    }

    @Override
    public void onError2(Throwable error, int type) {
        praiseRequesting = false;
        // Errors for any request type clear the praise flag. A list-load error gives back its page
        // and ends the load; with nothing shown it falls back to the empty view.
        if (type == 100) {
            // Only a failed load-more is rolled back. For example, a failed request for page 3
            // resets currentPage to 2, so the next load-more asks for page 3 again. Page 1 is
            // never lowered.
            if (loadingMore && currentPage > 1) {
                currentPage--;
            }
            finishLoading();
        }
        showEmptyState();
    }

    /**
     * Acts only when no comments are held. It passes the count 0 and an offline flag to the host,
     * which chooses what the empty view shows.
     */
    private void showEmptyState() {
        if (ListUtils.isEmpty(comments)) {
            ((MainActivityHome) context).updateView(noDataLayout, comments.size(), !NetworkUtils2.isNetworkConnected(context));
        }
    }

    @Override
    public void loginCallback(int type, Object data) {
    }
    //endregion

    //region 点赞逻辑
    @Override
    public void onPause() {
        // The soft keyboard is hidden before the base class handles the pause.
        hideSoftInput();
        super.onPause();
    }

    private void praiseComment(int commentId) {
        LogUtil2.logInfo("log");
        // When offline, the tap is dropped without a toast and praiseRequesting is left unchanged.
        if (NetworkUtils2.isNetworkConnected(context)) {
            if (praiseRequesting) {
                return;
            }
            // The flag is set before sending, so a second tap before the response arrives returns
            // early.
            praiseRequesting = true;
            requestPraise(commentId);
        }
    }

    private void requestPraise(int commentId) {
        try {
            Map<String, String> paramMap = new HashMap<>(15);
            JSONObject json = new JSONObject();
            // Uses the logged-in user's account value, or an empty string when nobody is logged
            // in.
            json.put("account", SCTApplication.getLoginUser() != null ? SCTApplication.getLoginUser().getValueSTR2() : "");
            json.put("language", SCTApplication.getLanguage());
            json.put("appType", "0");
            json.put("type", "2");
            json.put("commentID", commentId);
            json.put("interfaceVersion", "3.0.0.004");
            paramMap.put("requestParamaters", json.toString());
            new NetworkRequest("commentInfo/addUserCommentPraise",
                    this, context, 108, true).sendRequest(paramMap);
        } catch (Exception e) {
            LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
        }
    }
    //endregion

    //region 加载更多 & 刷新
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        LogUtil2.logInfo("Log");
        // When offline, the footer is stopped immediately and a network toast is shown, so the
        // load-more indicator does not keep spinning.
        if (!NetworkUtils2.isNetworkConnected(getActivity())) {
            finishLoading();
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
        } else {
            loadMore();
        }
    }

    private void loadMore() {
        // Advances only when comments are already shown and no load is in flight. For example,
        // with 10 rows and loadingMore false, the page goes from 1 to 2. Otherwise the footer is
        // simply closed.
        if (!ListUtils.isEmpty(comments) && !loadingMore) {
            loadingMore = true;
            currentPage++;
            loadComments();
        } else {
            finishLoading();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        LogUtil2.logInfo("Log");
        // Refresh always restarts at page 1, so the response replaces the list.
        currentPage = 1;
        loadComments();
    }
    //endregion

    //region 返回与回传
    @Override
    public boolean onBackPressed() {
        // Closes the emoji panel and drops focus before leaving, then posts the update count the
        // same way handleBack does.
        if (commentInputHelper != null) {
            commentInputHelper.hideEmojiPanel();
            commentInputHelper.setEditFocus(false);
        }
        if (updateCount > 0) {
            Bundle result = new Bundle();
            result.putInt("updateNum", updateCount);
            setFragmentResult(200, result);
        }
        return super.onBackPressed();
    }

    @Override
    public void onSupportInvisible() {
        if (commentInputHelper != null) {
            commentInputHelper.hideEmojiPanel();
            commentInputHelper.setEditFocus(false);
        }
        // The update count is also posted when the page becomes hidden, so the previous page
        // receives it even when the user does not leave by the back button.
        if (updateCount > 0) {
            Bundle result = new Bundle();
            result.putInt("updateNum", updateCount);
            setFragmentResult(200, result);
        }
        super.onSupportInvisible();
    }
    //endregion
}
