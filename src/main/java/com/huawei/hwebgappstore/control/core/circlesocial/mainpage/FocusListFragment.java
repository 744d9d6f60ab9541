/*
 * Shows a paged list of the users that a given user follows, or of that user's fans, and lets the
 * viewer follow or unfollow each row or open a row's personal homepage. loadList sends an
 * ApiRequest through the PresenterLauncher. Its callback either replaces focusList (refresh) or
 * appends to it (load more), then stores the last row's id in lastId as the cursor for the next
 * page. Row actions arrive through the IndexListener methods. Unfollowing first goes through a
 * confirmation dialog, then cancelOrAddFocus sends a FocusRequest and flips the row's flag when
 * the result code is 200.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.request.ApiRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.request.FocusRequest;
import com.huawei.hwebgappstore.control.core.circlesocial.scroll.IndexListener;
import com.huawei.hwebgappstore.control.core.circlesocial.adapter.FocusListAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.FocusListBean;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DividerItemDecoration;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.PullableScrollView;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.refresh.HomePagePullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FocusListFragment extends BaseSwipeBackFragment implements IndexListener, HomePagePullToRefreshLayout.RefreshListener {

    private View rootView;
    private CommonTopBar topBar;
    private HomePagePullToRefreshLayout refreshLayout;
    private PullableScrollView scrollView;
    private RecyclerView recyclerView;
    private ImageView defaultBg;
    private MyLoadingView loadingView;
    private FocusListAdapter focusAdapter;

    /**
     * Rows shown by focusAdapter. On refresh the field is replaced by the new page and handed to
     * the adapter; on load more, pages are appended to it.
     */
    private ArrayList<FocusListBean> focusList = new ArrayList<FocusListBean>(15);
    private PresenterLauncher requester;
    private Context context;
    private String userId = "";
    /**
     * Id of the last row currently loaded, sent with every ApiRequest as the paging cursor; it
     * stays empty until a non-empty page arrives.
     */
    private String lastId = "";
    private boolean isFocusList;  //true 表示关注列表 false 表示粉丝列表
    /**
     * The most recent unfollow confirmation dialog, kept so that its button listeners can dismiss
     * it.
     */
    private BaseDialog dialog;

    /**
     * userId selects whose list is loaded, and comparing it with the logged-in user decides which
     * title initTopBar shows.
     */
    public FocusListFragment(String userId, boolean isFocusList) {
        this.userId = userId;
        this.isFocusList = isFocusList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is the host activity; loadList and onScrollDown cast it to MainActivityHome,
        // so the fragment must be hosted by that activity.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.focus_list_fragment_layout, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.focus_topbar);
        refreshLayout = (HomePagePullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        scrollView = (PullableScrollView) rootView.findViewById(R.id.detail_pullable_scrollview);
        // Pull-down refresh is always enabled here, while pull-up loading is switched on or off
        // after each response in loadList.
        scrollView.setPullDownEnabled(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.focus_list_rv);
        defaultBg = (ImageView) rootView.findViewById(R.id.default_bg);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.focus_loading_layout);
        initTopBar();
    }

    @Override
    public void initData() {
        // requester must exist before the loadList call at the end of this method and before any
        // row action calls cancelOrAddFocus.
        requester = new PresenterLauncher(getFragmentActivity());
        // The loading view covers the list until the first response's callback calls
        // setLoading(false).
        setLoading(true);
        //确定列表方向
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        //构建适配器
        focusAdapter = new FocusListAdapter(context,focusList,this);
        recyclerView.setAdapter(focusAdapter);
        //RecyclerView加入适配器、确定方向、添加边际线、分割线
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                1,context.getResources().getColor(R.color.line)));
        // The first load is a refresh, so its result replaces focusList and is handed to the
        // adapter.
        loadList(isFocusList,true);
    }

    @Override
    public void initListener() {
        refreshLayout.stOnRefreshListener(this);
        defaultBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty or error background retries a full refresh, but only while a
                // network connection exists; offline taps do nothing.
                if (NetworkUtils2.isNetworkConnected(context)){
                    setLoading(true);
                    loadList(isFocusList,true);
                }
            }
        });
    }

    /**
     * While loading, both the list and the default background are hidden. When loading ends, only
     * the list is shown again, leaving the default background to the toggleView calls in loadList.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            refreshLayout.setVisibility(View.GONE);
            defaultBg.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);
        // The title depends on the list type and on whether userId matches the logged-in user,
        // ignoring case: own follows, another user's follows, own fans, or another user's fans.
        if (isFocusList && userId.equalsIgnoreCase(SCTApplication.getLoginUserId())) {
            topBar.setCenterTextView(R.string.circle_me_focus_tx);
        }else if (isFocusList && !userId.equalsIgnoreCase(SCTApplication.getLoginUserId())){
            topBar.setCenterTextView(R.string.circle_his_focus_tx);
        } else if (!isFocusList && userId.equalsIgnoreCase(SCTApplication.getLoginUserId())){
            topBar.setCenterTextView(R.string.circle_me_fans_tx);
        } else {
            topBar.setCenterTextView(R.string.circle_his_fans_tx);
        }
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });
    }

    /**
     * flag picks follows or fans. isRefresh decides whether the returned page replaces focusList
     * or extends it.
     */
    private void loadList(boolean flag, final boolean isRefresh){
        final ApiRequest request = new ApiRequest(context,userId, lastId,isRefresh,flag);
        requester.launch(request, new ObjectCallback() {

            @Override
            public void onObject(Object result) {
                setLoading(false);
                ArrayList<FocusListBean> list = new ArrayList<FocusListBean>(15);
                boolean netError = true;
                // A null result or a Throwable counts as failure. Null, timeout and network errors
                // show the bad-network toast, and any other Throwable shows the generic error
                // toast. Only a failed refresh asks the activity to toggle the default background,
                // passing zero items and the network-error flag.
                if (null == result || result instanceof Throwable) {
                    netError = (null == result) || (result instanceof TimeoutError) || (result instanceof NetworkError);
                    if (isRefresh) {
                        ((MainActivityHome)context).toggleView(defaultBg,0,netError);
                    }
                    ToastUtil.showToast(context, getFragmentActivity()
                            .getResources().getString(netError ? R.string.setting_network_bad : R.string.networe_error));
                    return;
                }

                // The result is expected to be the parsed page. If the cast throws, the error is
                // logged and the empty list allocated above is used instead.
                try {
                    list = (ArrayList<FocusListBean>) result;
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                // A refresh hands the new list to the adapter and lets the activity show or hide
                // the default background based on its size. Load more appends into the list the
                // adapter already holds.
                if (isRefresh) {
                    focusList = list;
                    focusAdapter.setFocusList(focusList);
                    ((MainActivityHome)context).toggleView(defaultBg,focusList.size(),false);
                } else {
                    focusList.addAll(list);
                }
                // A page of 15 or more rows means more may follow, so pull-up loading is enabled.
                // For example, a page of 15 enables it and a page of 9 disables it.
                if (15 <= list.size()) {
                    scrollView.setPullUpEnabled(true);
                } else {
                    scrollView.setPullUpEnabled(false);
                }
                // lastId becomes the id of the final row, so the next load-more request continues
                // after it. An empty focusList leaves lastId and the adapter untouched.
                if (!ListUtils.isEmpty(focusList)) {
                    lastId = focusList.get(focusList.size() - 1).getId();
                    focusAdapter.notifyDataSetChanged();
                }
            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * Toggles the follow state of the row at position; the request asks for the opposite of the
     * row's current isInterested value.
     */
    private void cancelOrAddFocus(final int position) {
        FocusRequest request = new FocusRequest(context,
                focusList.get(position).getUserId(),!focusList.get(position).isInterested());
        requester.launch(request, new ObjectCallback() {

            @Override
            public void onObject(Object result) {
                // Both values come from the state before the change. A followed row will become
                // "0" and an unfollowed row "1", and the failure tip names the action that was
                // attempted.
                String focus = focusList.get(position).isInterested() ? "0" : "1";
                int tipId = focusList.get(position).isInterested() ?
                        R.string.circle_cancel_focus_failed :
                        R.string.circle_add_focus_failed;
                // Null, timeout and network errors show the bad-network toast; any other Throwable
                // shows the action-specific failure tip.
                if (null == result || result instanceof Throwable) {
                    boolean netError = (null == result) || (result instanceof TimeoutError) || (result instanceof NetworkError);
                    ToastUtil.showToast(context, getFragmentActivity()
                            .getResources().getString(netError ?
                            R.string.setting_network_bad : tipId));
                    LogUtil2.logInfo("LOG");
                    return;
                }
                String code = null;
                try {
                    code = ((JSONObject) result).optString("resultCode");
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                // Only resultCode "200" commits the new state locally; for example, unfollowing a
                // followed row sets it to "0" and redraws. Any other code, or a non-JSON result
                // that leaves code null, shows the failure tip.
                if ("200".equals(code)) {
                    focusList.get(position).setIsInterested(focus);
                    focusAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, getFragmentActivity()
                            .getResources().getString(tipId));
                }
            }
        }, new HashMap<String, Object>(15));
    }

    @Override
    public void onRefresh(HomePagePullToRefreshLayout pullToRefreshLayout) {
        // Pull-down runs a refresh, so the response replaces focusList.
        loadList(isFocusList,true);
    }

    @Override
    public void onLoadMore(HomePagePullToRefreshLayout pullToRefreshLayout) {
        // Pull-up requests the page after lastId and appends it.
        loadList(isFocusList,false);
    }

    public void onItemLongClick(int position) {

    }

    @Override
    public void onScrollUp(int position) {
        // A followed row must be confirmed in a dialog before it is unfollowed; an unfollowed row
        // is followed immediately.
        if (focusList.get(position).isInterested()) {
            showCancelFocusDialog(position);
        } else {
            cancelOrAddFocus(position);
        }
    }

    @Override
    public void onScrollDown(int position) {
        // Opens the homepage of the row's user. The tag includes the current time in milliseconds,
        // so each opened page gets a distinct tag.
        PersonalHomepageFragment fragment = new PersonalHomepageFragment(focusList.get(position).getUserId());
        ((MainActivityHome)context).addFragment(fragment,"PersonalHomepageFragment_" + System.currentTimeMillis());
    }

    /**
     * 显示取消关注提示框
     */
    private void showCancelFocusDialog(final int position) {
        // The small text size is read as a float dimension and truncated to an int for the title.
        Float textSizeSmall = getResources().getDimension(R.dimen.defualt_textsize_small);
        dialog = new BaseDialog(getFragmentActivity());
        dialog.createDialog();
        // 设置对话框标题
        dialog.setTitle(getFragmentActivity()
                .getString(R.string.shop_confirm_inquiry_dialog), getResources()
                .getColor(R.color.more_tint_gray),
                textSizeSmall.intValue());
        dialog.setContent(getResources().getString(R.string.circle_cancel_msg));
        // 设置确定键，点击后取消关注并关闭对话框
        dialog.setOkButton(getResources().getString(R.string.confirm),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is followed at this point, so this sends an unfollow request; the dialog
                // closes without waiting for the result.
                cancelOrAddFocus(position);
                dialog.dismissDialog();
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.cancle_c), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog and leaves the follow state unchanged.
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }
}
