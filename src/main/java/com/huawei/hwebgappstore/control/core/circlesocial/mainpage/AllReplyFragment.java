/*
 * Shows one comment with the replies under it, lets a logged-in user reply to or praise any row,
 * and reports how many replies were posted when leaving. The head comment arrives serialized in
 * the arguments; initData puts it in commentList, titles the bar with its count and requests the
 * first page of replies. loadComments, sendPraise and sendCancelPraise each post a JSON
 * requestParamaters string, and onSuccess2 tells their answers apart by tag (100 first page, 104
 * next page, 108 praise, 110 cancel praise). The adapter shares commentList with the fragment, so
 * changing that list and then notifying the adapter is what redraws the screen.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.CommentListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleCommentBean;
import com.huawei.hwebgappstore.control.core.fragment.CommentInputHelper;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for its own network requests and for pulls on refreshLayout; the login and
 * load-more callbacks do nothing.
 */
public class AllReplyFragment extends BaseSwipeBackFragment implements LoginCallback2, ResponseCallback,
        HomePagePullToRefreshLayout.RefreshListener {
    private PullableScrollView scrollView;
    private HomePagePullToRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonTopBar topBar;
    protected TextView noMoreText;

    /**
     * Busy flag: true from the end of initData until a response or error arrives, and while it is
     * true onRefresh stops at once instead of asking for another page.
     */
    private boolean dataLoaded;
    protected Context context;
    private View rootView;
    private Bundle arguments;
    private CommentListAdapter adapter;
    protected boolean loadingMore = false;
    /**
     * Handed to the adapter at construction and kept as the same instance, so clear and add on it
     * show up after a notify call; 15 is only the initial capacity.
     */
    protected List<CircleCommentBean> commentList = new ArrayList<>(15);
    protected LinearLayout commentLayout;
    /**
     * selectedBean and clickedPosition hold the row whose reply or praise button was pressed most
     * recently; the praise handlers update that row when the answer arrives.
     */
    private CircleCommentBean selectedBean;
    protected CommentInputHelper commentInputController;
    /**
     * The head comment from the arguments; its id becomes relationId and its dynamicId is reused
     * for every reply page request.
     */
    private CircleCommentBean commentBean;

    private String dynamicId;

    private String relationId;

    private String userId = "";
    private int clickedPosition;
    /**
     * commentCount starts at the head comment's count and drives the title; replyCount counts only
     * replies posted on this screen and is what goes back to the caller.
     */
    private int commentCount = 0;
    private int replyCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources, toasts, the adapter and every network request in the fragment.
        context = activity;
    }

    @Override
    public void initView() {
        userId = SCTApplication.getLoginUserId();
        topBar = (CommonTopBar) rootView.findViewById(R.id.comment_reply_topbar);
        refreshLayout = rootView.findViewById(R.id.comment_reply_scrollview_layout);
        scrollView = rootView.findViewById(R.id.comment_scrollView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.comment_list_recyclerview);
        scrollView.setPullUpEnabled(true);
        noMoreText = (TextView) rootView.findViewById(R.id.tv_no_more_comment);
        commentLayout = rootView.findViewById(R.id.layout_comment_ll);
        commentInputController = new CommentInputHelper(rootView, getFragmentActivity());

        adapter = new CommentListAdapter(context, commentList, 1);
        recyclerView.setLayoutManager(
                createLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Vertical list with auto-measure on, so the RecyclerView can size itself to its rows; smooth
     * scrollbar sizing is also enabled.
     */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        return layoutManager;
    }
    @Override
    public void initData() {
        arguments = this.getArguments();
        if (arguments != null) {
            try{
                commentBean = (CircleCommentBean) arguments.getSerializable("CircleCommentBean");
                relationId = commentBean.getId();
                dynamicId = commentBean.getDynamicId();
                commentCount = commentBean.getCommentCnt();
                // The head comment is shown as the first row before any reply arrives.
                commentList.add(commentBean);
                adapter.notifyDataSetChanged();

                updateTopBar(commentBean.getCommentCnt());
                // An empty lastItemId asks for the first page, answered with tag 100.
                loadComments(dynamicId, relationId, "");
            } catch(Exception e){
                LogUtil2.logError(e.getMessage());
            }
        }
        // Set after the first request is sent, so a pull before its answer is ignored; onSuccess2
        // and onError2 clear it.
        dataLoaded = true;
    }

    /**
     * Shows the bar with the back icon, the activity's menu title as back text, and the title
     * format filled with the count; getFragmentActivity must return a MainActivityHome or the cast
     * throws.
     */
    private void updateTopBar(int commentCnt) {
        topBar.setVisibility(View.VISIBLE);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int menuTitle = ((MainActivityHome)getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(String.format(Locale.ROOT,
                context.getResources().getString(R.string.circle_comment_reply_page),
                commentCnt));
    }

    @Override
    public void initListener() {
        // Leaving sets a result with code 200 and updateNum only if replies were posted here, e.g.
        // two replies give updateNum 2; with none, no result is set before going back.
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyCount>0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("updateNum", replyCount);
                    setFragmentResult(200, bundle);
                }
                getSupportActivity().goBack();
            }
        });
        refreshLayout.stOnRefreshListener(this);
        // The adapter reports the row and the button: actionIndex 0 opens the reply box, any other
        // index toggles praise on that row.
        adapter.stOnItemClickListener(new CommentListAdapter.OnCommentActionListener() {
            @Override
            public void onActionClick(int position, CircleCommentBean item, int actionIndex){
                selectedBean = item;
                clickedPosition = position;
                // A guest gets the privacy popup and nothing else, though the row is already
                // remembered in selectedBean and clickedPosition.
                if (SCTApplication.getLoginUser() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, AllReplyFragment.this, 0);
                    return;
                }
                if (actionIndex == 0) {//show reply editText
                    if (commentInputController != null) {
                        showReplyInput(item, item.getNickName());
                        commentInputController.setCommentLayoutVisible(true);
                    }
                }else{
                    // isPraise "0" means not yet praised, so a praise is sent; any other value,
                    // null included, sends a cancel.
                    if ("0".equals(selectedBean.getIsPraise())) {
                        sendPraise(selectedBean.getId());
                    }else{
                        sendCancelPraise(selectedBean.getId());
                    }
                }
            }
        });
    }

    private void showReplyInput(CircleCommentBean message, String nickName) {
        String topic = "";
        if (!TextUtils.isEmpty(nickName)) {
            topic = getString(R.string.reply) + "@" + nickName;
            commentInputController.getCommentEditText().setHint(topic);
        }
        commentInputController.getCommentEditText().setText("");
        commentInputController.setIsReply(true); //true代表是回复
        commentInputController.setCircleComment(message);
        // When the input helper calls back with data after a reply, both counters go up, the title
        // shows the new commentCount and the first page is fetched again, replacing the list
        // through tag 100; e.g. a head comment counting 5 shows 6 after one reply.
        commentInputController.setDataListener(new CommonDataCallback() {
            @Override
            public void onDataLoaded(CommonData commonData) {
                commentCount++;
                replyCount++;
                topBar.setCenterTextView(String.format(Locale.ROOT,
                        context.getResources().getString(R.string.circle_comment_reply_page),
                        commentCount));
                loadComments(dynamicId, relationId,"");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and wrapped by attachSwipeBack; initView finds every view
        // inside this rootView.
        rootView = inflater.inflate(R.layout.fragment_circle_all_replay, null);

        return attachSwipeBack(rootView);
    }

    @Override
    public void onRefresh(HomePagePullToRefreshLayout refreshView) {
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            refreshLayout.finishRefresh();
            ToastUtil.showResToast(getFragmentActivity(), R.string.setting_network_bad, true);
            return;
        }
        if (dataLoaded) {
            refreshLayout.finishRefresh();
            return;
        }
        loadingMore = true;
        if (!ListUtils.isEmpty(commentList)) {
            loadComments(dynamicId, relationId, commentList.get(commentList.size() - 1).getId());
        }else{
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(HomePagePullToRefreshLayout refreshView) {

    }

    public void onStateChanged(int newState) {

    }

    @Override
    public void loginCallback(int loginStateSucess, Object loginObj) {

    }

    /**
     * Requests up to 10 replies under relationId; an empty lastItemId asks for the first page (tag
     * 100, list replaced), any other value for rows after that id (tag 104, appended). Without
     * network it only shows a toast, and failures while building or sending are logged.
     */
    protected void loadComments(String dynamicId, String relationId, String lastItemId) {
        if (NetworkUtils2.isNetworkConnected(context)) {
            try {
                Map<String, String> params = new HashMap<>(15);
                final JSONObject object = new JSONObject();
                object.put("dynamicId", dynamicId);
                object.put("relationId", relationId);
                // The user id is read from SCTApplication at send time, not from the userId field.
                object.put("userId", SCTApplication.getLoginUserId());
                object.put("lastItemId", lastItemId);
                object.put("pageSize", 10);
                object.put("interfaceVersion", "3.0.0.002");
                object.put("appType", "0");
                object.put("language", String.valueOf(SCTApplication.getLanguage()));
                // All parameters travel as one JSON string under the requestParamaters key.
                params.put("requestParamaters", object.toString());
                NetworkRequest subListCommentsRequest;
                if (TextUtils.isEmpty(lastItemId)) {
                    subListCommentsRequest = new NetworkRequest("group/comment/subList", this,
                            context, 100, true);
                } else {
                    subListCommentsRequest = new NetworkRequest("group/comment/subList", this,
                            context, 104, true);
                }
                subListCommentsRequest.sendRequest(params);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad));
        }
    }

    @Override
    public void onSuccess2(JSONObject responseObjs, int requestTag) {
        refreshLayout.finishRefresh();
        dataLoaded = false;
        switch (requestTag) {
            case 100:
                // A first page empties the whole list, the head comment added by initData
                // included, before the new rows are parsed in.
                commentList.clear();
                parseComments(responseObjs);
                break;
            case 104:
                parseComments(responseObjs);
                break;
            case 108:
                handlePraiseResult(responseObjs);
                break;
            case 110:
                handleCancelPraiseResult(responseObjs);
                break;
        }
    }

    /**
     * Converts each dataList entry with Gson, appends it to commentList and redraws; an answer
     * without dataList changes nothing. A JSONException partway ends the loop, keeping the rows
     * added so far but skipping the redraw.
     */
    private void parseComments(JSONObject responseObjs) {
        if (responseObjs.has("dataList")) {
            JSONArray listArray = responseObjs.optJSONArray("dataList");
            try {
                for (int i = 0; i < listArray.length(); i++) {
                    CircleCommentBean bean = new Gson().fromJson(listArray.get(i).toString(),
                            CircleCommentBean.class);
                    commentList.add(bean);
                }
                adapter.setComments(commentList);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * On resultCode "200" the row is marked praised and its count raised; praiseCnt is a string,
     * so "4" is parsed, becomes 5 and is stored as "5". notifyItemChanged passes the bean as
     * payload so only that row is rebound. Any other code only shows a failure toast.
     */
    private void handlePraiseResult(JSONObject results) {
        if ("200".equals(results.optString("resultCode"))) {
            selectedBean.setIsPraise("1");
            int praisecount = Integer.parseInt(selectedBean.getPraiseCnt()) + 1;
            selectedBean.setPraiseCnt(String.valueOf(praisecount));
            adapter.notifyItemChanged(clickedPosition, selectedBean);
            ToastUtil.showToast(context, context.getResources().getString(R.string.praise_success));
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.praise_failure));
        }
    }

    /**
     * On "200" the row is marked unpraised and its count lowered, e.g. "5" becomes "4"; any other
     * code shows the cancel-failure toast.
     */
    private void handleCancelPraiseResult(JSONObject results) {
        if ("200".equals(results.optString("resultCode"))) {
            selectedBean.setIsPraise("0");
            int praisecount = Integer.parseInt(selectedBean.getPraiseCnt()) - 1;
            selectedBean.setPraiseCnt(String.valueOf(praisecount));
            adapter.notifyItemChanged(clickedPosition, selectedBean);
            ToastUtil.showToast(context, context.getResources().getString(R.string.circle_detail_cancle_praise_success));
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.circle_detail_cancle_praise_fail));
        }

    }


    @Override
    public void onError2(Throwable ex, int requestTag) {
        // A failed request unblocks paging and closes the spinner; no message is
        // shown.
        refreshLayout.finishRefresh();
        dataLoaded = false;
    }

    /**
     * Asks the praise endpoint to praise the comment with this id, with praiseFlag "0" and answer
     * tag 108. Without network nothing is sent and no message is shown.
     */
    private void sendPraise(String id) {
        if (NetworkUtils2.isNetworkConnected(context)) {
            try {
                Map<String, String> params = new HashMap<>(15);
                final JSONObject object = new JSONObject();
                object.put("praiseFlag", "0");
                object.put("w3Account", SCTApplication.getW3Account());
                object.put("interfaceVersion", "3.0.0.002");
                object.put("appType", "0");
                object.put("language", String.valueOf(SCTApplication.getLanguage()));
                object.put("groupId", id);
                object.put("source", 1);

                params.put("requestParamaters", object.toString());
                NetworkRequest getDirectoriesRequest;
                getDirectoriesRequest = new NetworkRequest("group/operate/praise", this, context,
                        108, true);
                getDirectoriesRequest.sendRequest(params);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        }
    }

    /**
     * Same request as sendPraise except praiseFlag "1" and tag 110, so its answer reaches
     * handleCancelPraiseResult.
     */
    private void sendCancelPraise(String id) {
        if (NetworkUtils2.isNetworkConnected(context)) {
            try {
                Map<String, String> params = new HashMap<String, String>(15);
                final JSONObject object = new JSONObject();
                object.put("praiseFlag", "1");
                object.put("w3Account", SCTApplication.getW3Account());
                object.put("interfaceVersion", "3.0.0.002");
                object.put("appType", "0");
                object.put("language", String.valueOf(SCTApplication.getLanguage()));

                object.put("groupId", id);
                object.put("source", 1);

                params.put("requestParamaters", object.toString());
                NetworkRequest getDirectoriesRequest;
                getDirectoriesRequest = new NetworkRequest("group/operate/praise", this, context,
                        110, true);
                getDirectoriesRequest.sendRequest(params);
            } catch (Exception e) {
                LogUtil2.logError("loadDynamicForwardList loadDirectoryData-->error: " + e.getMessage());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (commentInputController != null) {
            commentInputController.hideEmojiPanel();
        }
        return super.onBackPressed();
    }

    @Override
    public void onFragmentHidden() {
        if (commentInputController != null) {
            commentInputController.hideEmojiPanel();
        }
        super.onFragmentHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
