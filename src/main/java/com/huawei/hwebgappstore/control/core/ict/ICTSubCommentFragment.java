/*
 * Shows one parent comment followed by its paged replies, lets a logged-in user reply to a comment
 * or praise it, and reports how many replies were posted when the page goes away. initData reads
 * the parent bean from the fragment arguments, and onResume then calls loadCommentList. Responses
 * come back through onSuccess2 or onError2, which route on the request id: 100 is the list, and
 * 108 and 110 are praise results. currentPage, isLoadingMore and isRequesting are shared between
 * the load-more handler, the reply callback and both response callbacks. initData and initListener
 * use inputBar, topBar, refreshLayout and commentAdapter, which are created in initView, so
 * initView must run first.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.huawei.hwebgappstore.model.network.NetworkRequest;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ict 评论回复
 */
public class ICTSubCommentFragment extends BaseSwipeBackFragment implements
		LoginCallback2, ResponseCallback, OnLoadmoreListener,
		OnRefreshListener {
    /**
     * Built over the same commentList instance, so in-place changes to the list show once
     * notifyDataSetChanged runs.
     */
    private ICTCommentAdapter commentAdapter;
    private LinearLayout listLayout; // 评论列表布局
    private LinearLayout commentLayout;
    private Context context;
    /**
     * Set in onLoadmore and cleared in finishRefreshing. While true, further load-more calls are
     * ignored, and on a list error it allows the page rollback.
     */
    private boolean isLoadingMore = false;
    private FrameLayout noDataLayout; // 评论回复列表缺省页
    private Gson gson;
    private SmartRefreshLayout refreshLayout; // 刷新加载更多组件
    private Bundle arguments; //页面传递参数
    private View rootView; //当前评论fragment view
    private RecyclerView commentRecyclerView; //评论
    /**
     * Goes up by one for each reply posted from this page. When above 0, it is sent back as
     * "updateNum" with result code 200 when the page is left or hidden. It is never reset, so the
     * total keeps growing.
     */
    private int replyCount = 0; //新增回复数量
    /** 当前请求的分页页码, 默认为1 */
    private int currentPage = 1;
    private CommonCommentBean parentComment; //父评论
    /**
     * Guards the praise request so only one is in flight. It is set just before sending and
     * cleared on a 108/110 response, on a 108/110 error, or in loginCallback.
     */
    private boolean isRequesting;
    private String docName; //文档名称
    private CommentInputHelper inputBar;
    private TextView noMoreCommentText; //页面展示没有更多了
    private CommonTopBar topBar;
    /**
     * After a page-1 response, index 0 holds parentComment and the replies follow in server order.
     */
    private List<CommonCommentBean> commentList;
    /**
     * clickedPosition and selectedComment record the last tapped item. The praise handlers update
     * whatever they hold when the response arrives.
     */
    private int clickedPosition;
    private CommonCommentBean selectedComment;

    /**
     * The list is created here so the adapter built in initView never gets null.
     */
    public ICTSubCommentFragment() {
        commentList = new ArrayList<>(15);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later cast to MainActivityHome in several places, so the host activity must be that
        // type.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. attachToSwipeBack wraps the view so the page can be dismissed
        // by swiping.
        rootView = inflater.inflate(R.layout.fragment_ict_comment, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        gson = new Gson();
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.nodata_layout);
        topBar = (CommonTopBar) rootView.findViewById(R.id.comment_reply_topbar);
        listLayout = (LinearLayout) rootView.findViewById(R.id.comment_list_layout);
        listLayout.setBackgroundColor(context.getResources().getColor(R.color.bg));
        commentRecyclerView = (RecyclerView) rootView.findViewById(R.id.comment_list_recyclerview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-down refresh is disabled further on, so pages normally advance only through
        // load-more. The footer auto-loads when the list bottom is reached.
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setBackgroundResource(R.color.bg);
        // The header and footer heights are given in dp and converted to pixels for this screen.
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(context, 15.0F));
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(context, 12.0F));
        refreshLayout.setEnableRefresh(false);
        noMoreCommentText = (TextView) rootView.findViewById(R.id.tv_no_more_comment);

		commentLayout = (LinearLayout) rootView.findViewById(R.id.layout_comment_ll);
        inputBar = new CommentInputHelper(rootView, getActivity());
        inputBar.setInputLimited(true);
        // The same commentList instance is handed to the adapter, so later clear and append calls
        // on it change what the adapter shows.
        commentAdapter = new ICTCommentAdapter(context, commentList, 1, true);
        commentRecyclerView.setLayoutManager(createLayoutManager());
        commentRecyclerView.setAdapter(commentAdapter);
    }

    /** 创建垂直线性布局管理器 */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        return linearLayoutManager;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        arguments = this.getArguments();
        if (arguments != null) {
            try {
                // A cast or lookup failure is logged and leaves parentComment null. In that case
                // no title is shown and onResume never loads the list.
                parentComment = (CommonCommentBean) arguments.getSerializable("CommonCommentBean");
            } catch (Exception e){
                LogUtil2.logError(e.getMessage());
            }
            docName = arguments.getString("docName");
            inputBar.setPosition(57);
            if (parentComment != null) {
                // Marks the bean as the parent, so toCommonData takes the branch that uses its own
                // comment ID.
                parentComment.setIsParent(1);
                // The title starts with the bean's reply count until a list response with
                // "totalCount" replaces it.
                showTopBar(parentComment.getUserCommentCont());
            }
        }
    }

    /**
     * TopBar显示
     */
    private void showTopBar(int replyCont) {
        topBar.setVisibility(View.VISIBLE);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Casting the activity throws ClassCastException if the fragment is hosted elsewhere.
        int mainMenuTitle = ((MainActivityHome)getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(mainMenuTitle);
        topBar.setCenterTextView(String.format(Locale.ROOT, context.getResources().
                getString(R.string.comment_reply_page), replyCont));
    }

    /**
     * 事件注册
     */
    @Override
    public void initListener() {
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        topBar.setleftOnClickListener(// 返回事件
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getSupportActivity().popFragment();
                    }
                });
        // An isParent value of 0 opens the reply box aimed at that comment. Any other value
        // requests a praise, but only when the comment is not praised yet (getIsPraise 0), so taps
        // on already praised comments do nothing.
        commentAdapter.stOnItemClickListener(new ICTCommentAdapter.OnCommentActionListener() {
            @Override
            public void onCommentClick(int position, CommonCommentBean comment, int isParent) {
                // These are stored before the login check, so they change even when the privacy
                // popup is shown instead.
                clickedPosition = position;
                selectedComment = comment;
                if (SCTApplication.getLoginUser() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, ICTSubCommentFragment.this, 0);            //未登录
                    return;
                }
                if (isParent == 0) {
                    if (inputBar != null) {
                        showReplyInput(toCommonData(comment), comment.gtNickName());
                    }
                } else {
                    if (comment.getIsPraise() == 0) {
                        requestPraise(comment.gtCommentID());
                    }
                }
            }

            @Override
            public void onReplyPageClick() {
            }
        });
    }

    /**
     * 展示回复输入框
     *
     * @param data        数据
     * @param nickName    nickName
     */
    private void showReplyInput(final CommonData data, String nickName) {
        // The hint becomes the reply label plus "@nick" only when a nickname exists. Otherwise the
        // previous hint stays.
        if (!TextUtils.isEmpty(nickName)) {
            String replyString = getString(R.string.reply) + "@" + nickName;
            inputBar.getCommentEditText().setHint(replyString);
        }
        // Clears any leftover draft so a new target never inherits text typed for another comment.
        inputBar.getCommentEditText().setText("");
        inputBar.setCommonData(data);
        inputBar.setCommentLayoutVisible(true);
        // Runs after a reply is posted. It hides the box, counts the reply, and reloads from page
        // 1 so the parent is re-inserted at index 0 with the new reply underneath.
        inputBar.setDataListener(new CommonDataCallback() {
            @Override
            public void onDataLoaded(CommonData data) {
                inputBar.setCommentLayoutVisible(false);
                replyCount++;
                currentPage = 1;
                loadCommentList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume with whatever currentPage holds at that moment. Nothing loads
        // without a parent comment.
        if (null != parentComment) {
            loadCommentList();
        }
    }

    /** 回复页获取评论列表数据 */
    public void loadCommentList() {
        try {
            if (null != parentComment) {
                // The body is serialized to a JSON string and sent as the single
                // "requestParamaters" value. pageSize goes as the string "10", and the page number
                // goes under "curentPage" as an int.
                Map<String, String> requestParamaters = new HashMap<>(15);
                JSONObject requestBodyJson = new JSONObject();
                requestBodyJson.put("commentID", parentComment.gtCommentID());
                requestBodyJson.put("account", SCTApplication.getUserAccount());
                requestBodyJson.put("pageSize", "10");
                requestBodyJson.put("curentPage", currentPage);
                requestBodyJson.put("language", "" + SCTApplication.getLanguage());
                requestBodyJson.put("interfaceVersion", "3.0.0.004");
                requestBodyJson.put("apptype", "0");
                requestParamaters.put("requestParamaters", requestBodyJson.toString());
                // Request id 100 sends the reply back through onSuccess2 case 100 or onError2.
                NetworkRequest request = new NetworkRequest("commentInfo/findComment", this, context, 100, true);
                ((MainActivityHome) context).setFragmentSearchTarget(request);
                request.sendRequest(requestParamaters);
            }
        } catch (JSONException e) {
            // If the body cannot be built, no request is sent, and the empty-state view is updated
            // with the current size and offline flag.
            LogUtil2.logInfo(e.toString());
            ((MainActivityHome) context).updateView(noDataLayout,  commentList.size(), !NetworkUtils2.isNetworkConnected(context));
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int requestId) {
        switch (requestId) {
            case 100:
                // Page 1 rebuilds the list with the parent first, while later pages append. For
                // example, page 1 with 10 replies gives 11 items, and page 2 with 4 more gives 15.
                if (ICTSubCommentFragment.this.currentPage == 1) {
                    commentList.clear();
                    commentList.add(parentComment);
                }
                parseCommentList(result);
                commentAdapter.setComments(commentList);
                commentAdapter.notifyDataSetChanged();
                finishRefreshing();
                // The empty-state view is only refreshed here when the list has no items at all.
                if (ListUtils.isEmpty(commentList)) {
                    LogUtil2.logInfo("log");
                    ((MainActivityHome) context).updateView(noDataLayout, commentList.size(), !NetworkUtils2.isNetworkConnected(context));
                }
                break;
            case 108:
                this.handlePraiseResult(result);
                // Clearing the guard here lets the next praise tap send again.
                this.isRequesting = false;
                break;
            case 110:
                LogUtil2.logInfo("log");
                this.handleCancelPraiseResult(result);
                this.isRequesting = false;
                break;
            default:
                break;
        }
    }

    /**
     * 完成刷新/加载更多操作
     */
    public void finishRefreshing() {
        // Clears the load-more flag and stops both refresh animations. The null check covers calls
        // made before initView has created the layout.
        LogUtil2.logInfo("log");
        if (refreshLayout != null) {
            isLoadingMore = false;
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    /**
     *
     * 解析评论列表JSONObject成List评论列表数据模型
     */
    private void parseCommentList(JSONObject result) {
        // Appends straight into commentList. A JSONException at element i keeps the earlier
        // elements and drops the rest.
        if (result.has("list")) {
            JSONArray jsonArray = result.optJSONArray("list");
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CommonCommentBean comment = gson.fromJson(jsonArray.get(i).toString(), CommonCommentBean.class);
                    commentList.add(comment);
                }
            } catch (JSONException exception) {
                LogUtil2.logError(exception.getMessage());
            }
        }
        // A non-empty "totalCount" replaces the title count. For example, "23" makes the title
        // show 23 replies.
        if (!TextUtils.isEmpty(result.optString("totalCount"))) {
            int totalNum = Integer.parseInt(result.optString("totalCount"));
            topBar.setCenterTextView(
                    String.format(Locale.ROOT, context.getResources().getString(R.string.comment_reply_page), totalNum));
        }
    }

    private void handlePraiseResult(JSONObject result) {
        // A statuscode of "200" marks the stored comment praised and raises its count, for example
        // 4 to 5. It then redraws only that row, using the bean as payload. "501" means it was
        // already praised, and any other code shows a failure toast.
        if ("200".equals(result.optString("statuscode"))) {
            selectedComment.stIsPraise(1);
            int newCount = selectedComment.gtPraiseCount() + 1;
            selectedComment.stPraiseCount(newCount);
            commentAdapter.notifyItemChanged(clickedPosition, selectedComment);
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.praise_success));
        } else if ("501".equals(result.optString("statuscode"))) {
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.praise_already));
        } else {
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.praise_failure));
        }
    }

    private void handleCancelPraiseResult(JSONObject result) {
        // On success this reverses the praise, for example count 5 to 4, and redraws the row. Any
        // other code only shows a toast.
        if ("200".equals(result.optString("resultCode"))) {
            selectedComment.stIsPraise(0);
            int newCount = selectedComment.gtPraiseCount() - 1;
            selectedComment.stPraiseCount(newCount);
            commentAdapter.notifyItemChanged(clickedPosition, selectedComment);
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.circle_detail_cancle_praise_success));
        } else {
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.circle_detail_cancle_praise_fail));
        }
    }

    @Override
    public void loginCallback(int requestCode, Object loginResult) {
        // Only the praise guard is released here. The tapped action is not retried after logging
        // in.
        isRequesting = false;
    }

    @Override
    public void onError2(Throwable ex, int requestId) {
        if (requestId == 100) {
            // Only the list request adjusts paging. A failed praise request just releases the
            // guard.
            if (isLoadingMore && currentPage > 1) {
                currentPage--;
            }
            finishRefreshing();
        } else if (requestId == 108 || requestId == 110) {
            isRequesting = false;
        }
        // After any error, the empty-state view is refreshed if the list holds no items.
        if (ListUtils.isEmpty(commentList)) {
            ((MainActivityHome) context).updateView(noDataLayout, commentList.size(),
                    !NetworkUtils2.isNetworkConnected(context));
        }
    }

    private void requestPraise(int commentId) {
        // Offline taps are dropped without a toast, and the guard is not touched.
        if (NetworkUtils2.isNetworkConnected(context)) {
            try {
                // Extra taps while a praise is in flight are ignored.
                if (isRequesting) {
                    return;
                }
                isRequesting = true;
                Map<String, String> requestParamaters = new HashMap<>(15);
                JSONObject requestBodyJson = new JSONObject();
                requestBodyJson.put("language", SCTApplication.getLanguage());
                String info  = "";
                // The account is an empty string when no user is logged in. The click listener
                // already shows the popup in that case before reaching here.
                if(null != SCTApplication.getLoginUser()) {
                    info = SCTApplication.getLoginUser().getValueSTR2();
                }
                requestBodyJson.put("account", info);
                requestBodyJson.put("appType", "0");
                requestBodyJson.put("type", "2");
                requestBodyJson.put("interfaceVersion", "3.0.0.004");
                requestBodyJson.put("commentID", commentId);
                requestParamaters.put("requestParamaters", requestBodyJson.toString());
                // Request id 108 routes the reply to handlePraiseResult or releases the guard in
                // onError2.
                NetworkRequest request = new NetworkRequest("commentInfo/addUserCommentPraise", ICTSubCommentFragment.this, context, 108, true);
                request.sendRequest(requestParamaters);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Offline: stops the footer animation and warns the user, without moving to the next page.
        if (!NetworkUtils2.isNetworkConnected(getActivity())) {
            finishRefreshing();
            ToastUtil.showResToast(getActivity(), R.string.setting_network_bad, true);
            return;
        }
        // If there is nothing to page from or a load is already running, it only stops the footer.
        if (ListUtils.isEmpty(commentList) || isLoadingMore) {
            finishRefreshing();
            return;
        }
        isLoadingMore = true;
        // The page number goes up before the request and is rolled back on error, so a failed
        // page is asked for again the next time.
        currentPage++;
        loadCommentList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page-1 response clears the list and re-inserts the parent, so a refresh never
        // duplicates items.
        currentPage = 1;
        loadCommentList();
    }

    /**
     * For the parent, valueNum3 is its own comment ID and valueNum2 is 1. For a reply, valueNum3
     * is the parsed parentId, or -1 when it is null or not numeric (for example "abc"). A reply
     * also carries the target's nickname, "0", the target's user ID, and the page's docName, which
     * overwrites valueSTR6.
     */
    private CommonData toCommonData(CommonCommentBean model) {
        CommonData data = new CommonData();
        data.setValueSTR6(model.getDocName());
        if (model.gtIsParent() == 1) {
            data.setValueNum3(model.gtCommentID());
            data.setValueNum2(1);
        } else {
            try {
                int parentId = Integer.parseInt(model.getParentId());
                data.setValueNum3(parentId);
            } catch (NumberFormatException c) {
                data.setValueNum3(-1);
            }
            data.setValueSTR21(model.gtNickName());
            data.setValueSTR22("0");
            data.setValueSTR23(model.getUserId());
            data.setValueSTR6(docName);
        }
        return data;
    }

    @Override
    public boolean onBackPressed() {
        // Drops focus from the comment input before the page closes.
        if (inputBar != null) {
            inputBar.setEditFocus(false);
        }
        // The caller receives result 200 with "updateNum" so it can adjust its own reply count.
        // Nothing is sent when no reply was posted.
        if (replyCount > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("updateNum", replyCount);
            setFragmentResult(200, bundle);
        }
        return super.onBackPressed();
    }

    @Override
    public void onSupportInvisible() {
        // Same as onBackPressed: focus is dropped and the reply count is reported whenever the
        // page becomes invisible, so the result can be set more than once with a growing count.
        if (inputBar != null) {
            inputBar.setEditFocus(false);
        }
        if (replyCount > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("updateNum", replyCount);
            setFragmentResult(200, bundle);
        }
        super.onSupportInvisible();
    }
}
