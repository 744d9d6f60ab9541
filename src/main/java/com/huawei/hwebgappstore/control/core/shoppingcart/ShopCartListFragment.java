/*
 * Shows a paged list of inquiry sheets with keyword search, pull-to-refresh, load-more, long-press
 * delete and tap-to-open detail. initView binds every view and builds the delete dialog, so it
 * must run before initListener, which registers clicks on the dialog's buttons. Every fetch goes
 * through requestData, which launches an InquiryListLoader and passes the result to
 * handleResponse. The shared loadMode and currentPage fields decide whether a page replaces or
 * extends the adapter, and how a failure rolls state back. Deletion stores the long-pressed row in
 * the pending fields, and confirmDelete reads them after OK is pressed.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.shoppingcart.storage.InquirySheetAdapter;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.shoppingcart.DeleteInquiry;
import com.huawei.hwebgappstore.model.core.shoppingcart.InquiryListLoader;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车主页
 */
public class ShopCartListFragment extends BaseSwipeBackFragment implements View.OnClickListener,
        InquirySheetAdapter.ItemClickListener, CommomXListView.OnRefreshListener2 {

    /**
     * Inflated in onCreateView; initView reads every view from it, so onCreateView must have run
     * first.
     */
    private View rootView;

    private CommomXListView listView;

    private InquirySheetAdapter adapter;

    private LinearLayout backLayout;

    private EditText searchEdit;

    private Button searchButton;

    private FrameLayout noDataLayout, networkErrorLayout, emptyLayout, searchNoResultLayout;


    private PullToRefreshLayout refreshLayout;

    /**
     * Holds only the most recently returned page, not everything the adapter shows; handleResponse
     * swaps the reference on each response, and updatePullLoadState tests it.
     */
    private List<InquirySheet> inquirySheets = new ArrayList<>(15);

    private PresenterLauncher presenterLauncher;

    // 0：初始加载，1：下拉刷新，2：上拉加载，3：点击更新
    private int loadMode = 0;

    /**
     * Overwritten by the server's "curentPage" value after each response that carries a list.
     */
    private int currentPage = 1;// 当前页，默认为第一页

    /**
     * Null until the first search; refresh, load-more and retries reuse it, so paging stays inside
     * the current search.
     */
    private String keyword;

    private ImageView deleteIcon;

    private View loadingView;

    private StatisticsManager statisticsManager;

    private long startTime;

    private long endTime;
    /**
     * Set by the search button or the keyboard search key; updateResultView reads it once to pick
     * the no-result layout, then clears it.
     */
    private boolean searchMode;

    private ProgressView progressView;

    private Dialog deleteDialog;

    private TextView dialogCancel, dialogOk;

    /**
     * Row index captured on long press; confirmDelete removes this index from the adapter after a
     * 200 status.
     */
    private int pendingPosition;// 当前项

    /**
     * Inquiry id sent to DeleteInquiry; a second long press before OK overwrites it.
     */
    private String pendingOrderId;// 当前项Id

    /**
     * Toggled against loadingLayout by showLoading, so only one of the two is visible at a time.
     */
    private FrameLayout hasDataLayout;
    private MyLoadingView loadingLayout;
    private TextView dialogTitle;

    @Override
    public void initView() {

        listView = (CommomXListView) rootView.findViewById(R.id.xListView);
        listView.setDivider(null);

        backLayout = (LinearLayout) rootView.findViewById(R.id.back_rl);

        searchButton = (Button) rootView.findViewById(R.id.yes_bt);
        searchEdit = (EditText) rootView.findViewById(R.id.et_context);

        noDataLayout = (FrameLayout) rootView.findViewById(R.id.shop_cart_noDataLayout);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.layout_nodata);
        networkErrorLayout = (FrameLayout) rootView.findViewById(R.id.layout_network_bad);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);

        deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);

        // Inflated with no parent and never attached here; only its progress view is kept.
        loadingView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.load_data_animation_laytou, null);

        progressView = (ProgressView) loadingView.findViewById(R.id.load_data_progressview);

        searchNoResultLayout = (FrameLayout) rootView.findViewById(R.id.search_no_result);
        hasDataLayout = (FrameLayout) rootView.findViewById(R.id.shop_cart_list_fragment_hasdata_layout);
        loadingLayout = (MyLoadingView) rootView.findViewById(R.id.shop_cart_list_fragment_loading_layout);
        // Creating the dialog here ensures dialogCancel and dialogOk exist before initListener
        // sets their click handlers.
        initDeleteDialog();
    }

    /**
     * 显示加载动画
     *
     * @param show true：显示，false：不显示
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        } else {
            hasDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

        startTime = System.currentTimeMillis();
        statisticsManager = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
        presenterLauncher = new PresenterLauncher(getFragmentActivity());
        // The adapter survives repeated initData calls, but its callback and the list binding are
        // set again each time.
        if (adapter == null) {
            adapter = new InquirySheetAdapter(getFragmentActivity(), inquirySheets);
        }
        adapter.setCallback(this);
        listView.setAdapter(adapter);
        noDataLayout.setVisibility(View.VISIBLE);
        // Only the page is reset; loadMode keeps its current value, which is 0 on first entry.
        currentPage = 1;

        showLoading(true);
        // Progress is false because showLoading already covers the screen until the callback hides
        // it.
        requestData(keyword, false);

        StatisticsManager.getInstance(application).report(1, "", 51, 0, "", "", "", "", 1, 0);
        endTime = System.currentTimeMillis();
        // Measures only the time spent inside initData, capped at 3000 ms: 4500 ms elapsed gives
        // 3000, 1200 ms gives 1200.
        long stayTime = endTime - startTime > 3000L ? 3000L : endTime - startTime;
        Map<String, String> event_list = new HashMap<String, String>(1);
        event_list.put("ev_l", "goal");
        EventTracker.onEventDuration(application, ShopCartListFragment.class.getSimpleName(), stayTime, event_list);

    }

    @Override
    public void initListener() {

        refreshLayout.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        backLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon is shown only while the box holds at least one character.
                if (searchEdit.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });
        deleteIcon.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 点击键盘搜索的时候
                    searchMode = true;
                    performSearch();
                }
                // Returning false lets the default editor handling run after the search starts.
                return false;
            }
        });
        dialogCancel.setOnClickListener(this);
        dialogOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_rl:
                getSupportActivity().goBack();
                break;
            case R.id.iv_delete:
                // The emptied text triggers afterTextChanged, which hides this icon; no new search
                // is started.
                searchEdit.setText("");
                break;
            case R.id.yes_bt:
                searchMode = true;
                performSearch();
                statisticsManager.recordAction("", "", 26003, 2, 3000);
                break;
            case R.id.dialog_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.dialog_ok:
                confirmDelete();
                break;
        }
    }

    /**
     * 确认删除
     */
    private void confirmDelete() {
        // The dialog is closed before the request, so the result toast appears over the list.
        deleteDialog.dismiss();
        DeleteInquiry deleteInquiry = new DeleteInquiry(getFragmentActivity(), pendingOrderId);
        presenterLauncher.launch(deleteInquiry, new ObjectCallback() {
            @Override
            public void onObject(Object object) {

                // A Throwable result means the request failed; the list is left unchanged.
                if (object instanceof Throwable) {
                    ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad);
                } else {
                    int statusCode = 0;
                    try {
                        // The result is expected to be a boxed status code; a null or non-Integer
                        // result falls into the catch and is treated as 0, a failure.
                        statusCode = (int) object;
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                        statusCode = 0;
                    }
                    // 删除成功，从adapter中移除该项
                    if (200 == statusCode) {
                        ToastUtil.show(getFragmentActivity(), R.string.drop_success);
                        adapter.removeItem(pendingPosition);
                        adapter.notifyDataSetChanged();
                        // When the last visible row is deleted, page one is reloaded in initial
                        // mode, so either more rows or the empty layout appear.
                        if (adapter.getCount() == 0) {
                            currentPage = 1;
                            loadMode = 0;

                            showLoading(true);
                            requestData(keyword, false);
                        }
                    } else {
                        ToastUtil.show(getFragmentActivity(), R.string.delete_fail);
                    }

                }
            }
        }, new HashMap<String, Object>(15));

    }

    protected void performSearch() {
        // The raw text is tested before trimming, so whitespace-only input is still recorded while
        // the keyword sent becomes empty.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            BrowseRecordReporter.getInstance(getFragmentActivity()).recordSearch(51, searchEdit.getText().toString());
        }
        MainActivityHome mainActivity = (MainActivityHome) getFragmentActivity();// 初始化状态
        // Assumes the host activity is MainActivityHome; any other host fails this cast.
        mainActivity.resetFragment();

        keyword = searchEdit.getText().toString().trim();// 获取搜索框关键字
        // 统计
        trackPageStart();
        currentPage = 1;// 初始化加载为第一页
        // Mode 0 makes the result replace the adapter and pass through updateResultView; unlike
        // initData, no loading screen is shown.
        loadMode = 0;
        requestData(keyword, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_cart_list_fragment, null);
        // Wraps the content so the swipe-back gesture applies to the whole fragment.
        return attachSwipeBack(rootView);
    }

    /**
     * 请求数据
     *
     * @param keyword      搜索关键字
     * @param showProgress 进度条
     */
    private void requestData(String keyword, boolean showProgress) {
        // The loader takes currentPage when it is built, so callers must set the page before
        // calling this.
        InquiryListLoader productListLoader = new InquiryListLoader(getFragmentActivity(), currentPage, keyword);
        productListLoader.setShowProgress(showProgress);
        presenterLauncher.launch(productListLoader, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                // 关掉动画
                showLoading(false);

                // Closes the analytics page opened by trackPageStart, whether the request worked
                // or not.
                trackPageEnd();
                // In Volley, TimeoutError and NetworkError extend VolleyError, so any Volley error
                // or a null result takes this branch.
                if (null == object || object instanceof TimeoutError || object instanceof NetworkError || object instanceof VolleyError) {
                    ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad);
                    // Only the initial load shows the full-screen error view; refresh and
                    // load-more keep the current rows and just stop their indicators.
                    if (loadMode == 0) {
                        updateResultView(noDataLayout, 0, true);
                    } else {
                        if (loadMode == 2) {
                            // Undoes the increment made in onLoadMore, so a later pull asks for
                            // the same page.
                            currentPage--;
                        }
                        // Argument 1 ends load-more as failed; handleResponse passes 0 on success.
                        refreshLayout.loadmoreFinish(1);
                        listView.stopRefreshing();
                        listView.stopLoadMore();
                    }
                } else {
                    handleResponse(object);
                }
                // Runs after both branches, using inquirySheets from the last successful response
                // or the old value after an error.
                updatePullLoadState();
            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * 处理返回结果
     *
     * @param object 请求返回的数据
     */
    private void handleResponse(Object object) {
        if (null != object) {
            Map<String, Object> map = null;
            try {
                // A non-Map result throws here and is caught, leaving map null, which is then
                // treated as an empty page.
                map = (Map<String, Object>) object;
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            if (null == map || null == map.get("list")) {
                // A missing list counts as an empty page and leaves currentPage unchanged.
                inquirySheets = new ArrayList<>(15);
            } else {
                inquirySheets = (List<InquirySheet>) map.get("list");
                currentPage = (int) map.get("curentPage");
            }
            // 0 replaces rows and updates empty or content views; 1 replaces and stops the refresh
            // header; 2 appends and ends load-more; 3 appends without touching any indicator.
            switch (loadMode) {
                case 0:
                    adapter.replaceData(inquirySheets);
                    updateResultView(noDataLayout, inquirySheets.size(), false);
                    break;
                case 1:
                    // A refresh that returns no rows empties the adapter but does not call
                    // updateResultView, so the empty layout is not shown.
                    adapter.replaceData(inquirySheets);
                    listView.stopRefreshing();
                    break;
                case 2:
                    adapter.appendData(inquirySheets);
                    refreshLayout.loadmoreFinish(0);
                    break;
                case 3:
                    adapter.appendData(inquirySheets);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Based on the latest page alone: if page 3 returns 0 rows, further load-more is switched off
     * even though pages 1 and 2 are shown.
     */
    private void updatePullLoadState() {
        if (!ListUtils.isEmpty(inquirySheets)) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // The mode is set before the network check, so an offline refresh still leaves loadMode at
        // 1.
        loadMode = 1;
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            listView.stopRefreshing();
        } else {
            currentPage = 1;// 当前页，默认为第一页
            requestData(keyword, true);
        }
    }

    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 onRefreshListener2) {
        // Offline pulls leave currentPage and loadMode untouched and just close the footer as
        // failed.
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            refreshLayout.loadmoreFinish(1);
        } else {
            loadMode = 2;
            // Blocks another pull while this page is in flight; updatePullLoadState turns it back
            // on in the callback.
            listView.setPullLoadEnable(false);
            // The page counter moves forward before the request is sent. If the request fails, the
            // counter is moved back so the next pull asks for the same page again.
            currentPage = ++currentPage;
            requestData(keyword, true);
        }
    }

    /**
     * 显示不同的UI
     *
     * @param view 无数据或者网络异常
     * @param dataSize 数据大小
     * @param networkError 网络状况
     */
    private void updateResultView(View view, int dataSize, boolean networkError) {
        // A null view leaves every layout unchanged.
        if (null == view) {
            return;
        }
        // Any rows at all show the list and hide the passed placeholder view.
        if (dataSize > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // On a network error the placeholder itself is shown and, inside it, the error view
            // replaces the list and the empty view.
            if (networkError) {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.setBackgroundResource(R.drawable.default_no_network_pressed);
                networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the error view retries page one in initial mode, behind the
                        // loading screen.
                        currentPage = 1;// 当前页，默认为第一页
                        loadMode = 0;

                        showLoading(true);
                        requestData(keyword, false);
                    }
                });
            } else {
                view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                // The search flag picks the no-result view over the generic empty view, and is
                // cleared below so the next empty state falls back to the generic view.
                if (searchMode) {
                    searchNoResultLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                networkErrorLayout.setVisibility(View.GONE);
                searchMode = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when returning, for example from the detail screen, without fetching again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计页面停留时间
        statisticsManager.recordActionWithDetail("", "", 26003, 2, stayTime, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops focus from the search box before handing back to the activity; the same
        // MainActivityHome cast as in performSearch applies.
        searchEdit.clearFocus();
        MainActivityHome mainActivity = (MainActivityHome) getFragmentActivity();// 初始化状态
        mainActivity.resetFragment();
    }

    public void trackPageStart() {
        // Paired with trackPageEnd in the requestData callback, so a search opens an analytics
        // page that its response then closes.
        AnalyticsTracker.getInstance().show(getFragmentActivity());
    }

    private void trackPageEnd() {
        AnalyticsTracker.getInstance().dismiss();
    }

    @Override
    public void onItemClick(final int position) {
        // Both branches end in openDetail; without sign-in the privacy popup and login come first.
        // The login status given to the callback is not checked.
        if (!ViewUtil.isLoggedIn()) {
            // The toast is shown before the privacy popup that leads to sign-in.
            ToastUtil.showLong(getFragmentActivity(), R.string.is_login, true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {
                @Override
                public void loginCallback(int loginStatus, Object data) {
                    openDetail(position);
                }
            }, 0);
        } else {
            openDetail(position);
        }

    }

    private void openDetail(int position) {
        // Compares the position with the adapter's count before reading the row; the item is cast
        // to InquirySheet to read its orderid.
        if (position <= adapter.getCount()) {
            // 得到选中项包含的orderId
            String orderId = ((InquirySheet) adapter.getItem(position)).getOrderid();
            Bundle bundle = new Bundle();
            // The detail fragment receives the id under the key "Orderid".
            bundle.putString("Orderid", orderId);
            ShopCartDetailFragment shopCartDetailFragment = new ShopCartDetailFragment();
            shopCartDetailFragment.setArguments(bundle);
            MainActivityHome mainActivity = (MainActivityHome) getFragmentActivity();
            mainActivity.addFragment(shopCartDetailFragment, ShopCartDetailFragment.class.getSimpleName());
        }
    }

    @Override
    public void onItemLongClick(int position, String orderId) {
        // Stored for confirmDelete; these values are overwritten even while the dialog is already
        // open.
        pendingPosition = position;
        pendingOrderId = orderId;

        // 调出提示删除出框
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
            deleteDialog.show();
        }

    }

    /**
     * 初始化删除对话框
     */
    private void initDeleteDialog() {
        deleteDialog = new Dialog(getFragmentActivity());
        View dialogView = View.inflate(getFragmentActivity(), R.layout.ecatalog_delete_dialog, null);
        dialogCancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        dialogOk = (TextView) dialogView.findViewById(R.id.dialog_ok);
        dialogTitle = (TextView) dialogView.findViewById(R.id.forum_delete_dialog_title);

        // Reuses a shared delete-dialog layout and only swaps in the inquiry-specific title.
        dialogTitle.setText(R.string.comfirm_inquiry_delete);
        // let the dialog view a correct layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DensityUtil2.getScreenSize(getFragmentActivity())[0] -
                        DensityUtil2.dipToPx(getFragmentActivity(), 72f), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Android requires window features to be requested before setContentView. The width is the
        // screen width minus 72 dp: on a 1080 px screen at density 3 that gives 1080 − 216 = 864
        // px.
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(dialogView, layoutParams);
        // A tap outside the dialog closes it without deleting, like the cancel button.
        deleteDialog.setCanceledOnTouchOutside(true);

    }
}
