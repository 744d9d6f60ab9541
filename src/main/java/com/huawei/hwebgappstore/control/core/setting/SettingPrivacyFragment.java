/*
 * Shows the app's privacy agreement in one of three modes picked from a popup: the latest
 * agreement loaded into a WebView from the URL that ContentRequest returns, a paged list of
 * earlier versions, and a paged list of operation records. A revoke action logs out, wipes local
 * data and exits the app. The privacyType field sends retry taps, pull-to-refresh and load-more to
 * the loader of the current mode. Each list keeps its own page counter, which is reset to 1 on
 * reload and raised only after a non-empty extra page.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.adapter.PrivacyHistoryAdapter;
import com.huawei.hwebgappstore.control.adapter.PrivacyOperationAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.feedback.CacheSizeCalculator;
import com.huawei.hwebgappstore.model.core.feedback.ContentRequest;
import com.huawei.hwebgappstore.model.core.feedback.PrivacyListRequest;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.setting.PrivacyInfoEntity;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.util.LogoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 隐私设置Fragment
 */
public class SettingPrivacyFragment extends BaseSwipeBackFragment implements View.OnClickListener,
    DaoExecuter.DaoExecuterCallBack, CommomXListView.OnRefreshListener2 {
    private BtnClickLayout backButton;
    private TextView titleView;
    /**
     * Header row whose click opens the mode popup; titleView inside it shows the name of the
     * current mode.
     */
    private RelativeLayout selectLayout;
    private BaseWebview webView;
    /**
     * The history list and its pull-to-refresh wrapper are shown and hidden together in
     * showPrivacyType. The operation pair below follows the same rule inside operationLayout.
     */
    private CommomXListView versionListView;
    private PullToRefreshLayout versionRefreshLayout;
    private LinearLayout operationLayout;
    private CommomXListView operationListView;
    private PullToRefreshLayout operationRefreshLayout;
    /**
     * Passed to the WebView in initData as the host of its progress bar.
     */
    private FrameLayout divideLayout;

    private View rootView;

    /**
     * Placeholder image for empty or failed results. Tapping it retries the loader for the current
     * privacyType.
     */
    private ImageView defaultBgView;

    /**
     * Set in onAttach and used for resources, preferences, logout and cache clearing, so it is
     * null until onAttach has run.
     */
    private Context activity;

    /**
     * Inflated in onCreateView so that initView can bind the four popup entries before initData
     * builds the popup window that shows it.
     */
    private View popupView;
    private TextView newVersionView;
    private TextView historyVersionView;
    private TextView operationView;
    private TextView revocationView;
    /**
     * 浮动窗口
     */
    private BasePopupWindow popupWindow;

    /**
     * Each adapter is created anew on every successful first-page load and stays null until then;
     * showPrivacyType checks this to decide whether to fetch.
     */
    private PrivacyHistoryAdapter versionAdapter;
    private PrivacyOperationAdapter operationAdapter;

    /**
     * Current mode: 1 is the latest agreement, 2 the history versions and 3 the operation records.
     * With any other value, onRefresh and onLoadMore do nothing.
     */
    private int privacyType;
    /**
     * 隐私请求提交接口
     */
    private StatisticsManager privacyRequester;
    private DaoExecuter daoExecuter;
    private BaseDialog confirmDialog;
    /**
     * 当前页码,历史隐私
     */
    private int currentPage = 1;
    /**
     * 操作隐私
     */
    private int operationPage = 1;
    private CommonData commonData = null;
    /**
     * 数据库访问control
     */
    private CommonDataDao commonDataDao = null;

    /**
     * 当前页面中显示的隐私协议的版本号
     */
    private String privacyVersion = "1.0.2";

    /**
     * Runs before onCreateView, so the context field is already set when initData later reads
     * preferences and resources through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        privacyRequester = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
        daoExecuter = DaoExecuter.getNewInstance();
    }

    /**
     * Inflates the page and the popup content separately, each with a null parent, then returns
     * the page wrapped for swipe-back. The popup view is kept only as a field.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_privacy_fragment, null);
        popupView = LayoutInflater.from(getFragmentActivity())
        .inflate(R.layout.setting_privacy_popup, null);
        return wrapSwipeBackView(rootView);
    }

    /**
     * Binds page views from rootView and the popup entries from popupView; both must already have
     * been inflated by onCreateView.
     */
    @Override
    public void initView() {
        backButton = (BtnClickLayout) rootView.findViewById(R.id.ll_back);
        titleView = (TextView) rootView.findViewById(R.id.privacy_select_tv);
        selectLayout = (RelativeLayout) rootView.findViewById(R.id.privacy_select_rl);
        webView = (BaseWebview) rootView.findViewById(R.id.privacy_webview);
        versionListView = (CommomXListView) rootView.findViewById(R.id.privacy_version_lv);
        versionRefreshLayout =
            (PullToRefreshLayout) rootView.findViewById(R.id.privacy_version_layout);
        operationLayout = (LinearLayout) rootView.findViewById(R.id.privacy_operation_ll);
        operationListView = (CommomXListView) rootView.findViewById(R.id.privacy_operation_lv);
        operationRefreshLayout =
            (PullToRefreshLayout) rootView.findViewById(R.id.privacy_operation_layout);
        divideLayout = (FrameLayout) rootView.findViewById(R.id.privacy_divede_layout);
        defaultBgView = (ImageView) rootView.findViewById(R.id.default_bg);
        newVersionView = (TextView) popupView.findViewById(R.id.privacy_new_version);
        historyVersionView = (TextView) popupView.findViewById(R.id.privacy_history_version);
        operationView = (TextView) popupView.findViewById(R.id.privacy_operation);
        revocationView = (TextView) popupView.findViewById(R.id.privacy_revocation);
    }

    @Override
    public void initData() {
        // 网络请求与网络返回控件的准备工作
        if (!StringUtil.isEmpty(PreferenceUtil.getString(activity, "pricacyVersion", ""))) {
            // The stored version replaces the built-in default only when it is non-empty. This
            // value is what submitRevocation later reports.
            privacyVersion = PreferenceUtil.getString(activity, "pricacyVersion", "");
        }
        // Before any URL is loaded, the WebView is forced to the network and shows progress in
        // divideLayout. File access, file-URL access, content-provider access and geolocation are
        // all turned off.
        webView.setForceNetwork(true);
        webView.attachProgressBar(divideLayout);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);

        // Must exist before showPrivacyType runs, because that method calls dismissPopup on it.
        // The window wraps its content in both dimensions.
        popupWindow = new BasePopupWindow(getFragmentActivity(), popupView, false, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // 默认显示最新隐私内容
        showPrivacyType(1);

        // showPrivacyType(1) may already have started a content request if the WebView had no URL
        // and a network was available. This call starts one in every case.
        loadPrivacyContent();

        // The revoke dialog is built once here, so later clicks on the revoke entry only show it.
        initRevokeDialog();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        defaultBgView.setOnClickListener(this);

        selectLayout.setOnClickListener(this);
        newVersionView.setOnClickListener(this);
        historyVersionView.setOnClickListener(this);
        operationView.setOnClickListener(this);
        revocationView.setOnClickListener(this);

        // Both list pairs report to this fragment, so onRefresh and onLoadMore cannot tell which
        // list fired and rely on privacyType instead.
        versionRefreshLayout.setOnRefreshListener(this);
        versionListView.setXListViewListener(this);

        operationRefreshLayout.setOnRefreshListener(this);
        operationListView.setXListViewListener(this);

        versionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter entries are read at position - 1, so list position 1 maps to entry 0.
                // The entry's version code and URL then open a detail fragment through the home
                // activity.
                List<PrivacyInfoEntity> list = versionAdapter.getPrivacyList();
                String versionCode = list.get(position - 1).getPricacyVersion();
                String url = versionAdapter.getPrivacyList().get(position - 1).getUrl();
                ((MainActivityHome) getFragmentActivity()).showFragment(new PrivacyDetailFragment(versionCode, url),
                    "PrivacyDetailFragment");
            }
        });
        operationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Same position mapping as the history list, applied to the operation adapter's
                // entries.
                List<PrivacyInfoEntity> list = operationAdapter.getEntries();
                String versionCode = list.get(position - 1).getPricacyVersion();
                String url = operationAdapter.getEntries().get(position - 1).getUrl();
                ((MainActivityHome) getFragmentActivity()).showFragment(new PrivacyDetailFragment(versionCode, url),
                    "PrivacyDetailFragment");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                getSupportActivity().popFragment();
                break;
            // A retry from the placeholder reloads the first page of the current mode. For mode 1
            // or any unknown value, it reloads the agreement URL instead.
            case R.id.default_bg:
                if (2 == privacyType) {
                    loadHistoryList();
                } else if (3 == privacyType) {
                    loadOperationList();
                } else {
                    loadPrivacyContent();
                }
                break;
            case R.id.privacy_select_rl:
                // The popup is anchored to the top right, relative to selectLayout's window, with
                // no offset.
                popupWindow.setAnimationStyle(R.style.overflow_Animation);
                popupWindow.showAtLocation(selectLayout, Gravity.TOP | Gravity.RIGHT, 0, 0);
                break;
            case R.id.privacy_new_version:
                showPrivacyType(1);
                break;
            case R.id.privacy_history_version:
                showPrivacyType(2);
                break;
            case R.id.privacy_operation:
                showPrivacyType(3);
                break;
            case R.id.privacy_revocation:
                // The dialog's confirm and cancel actions were wired once in initRevokeDialog.
                confirmDialog.showDialog();
                break;
        }
    }

    /**
     * Stores the mode, closes the popup, sets the title and swaps which views are visible. Each
     * mode fetches only when it has nothing to show, so switching back to a filled list keeps the
     * pages already appended.
     */
    private void showPrivacyType(int privacyType) {
        popupWindow.dismissPopup();
        this.privacyType = privacyType;
        switch (privacyType) {
            case 1:
                titleView.setText(activity.getResources().getString(R.string.privacy_new_version));
                webView.setVisibility(View.VISIBLE);
                versionListView.setVisibility(View.GONE);
                versionRefreshLayout.setVisibility(View.GONE);
                operationLayout.setVisibility(View.GONE);
                operationListView.setVisibility(View.GONE);
                operationRefreshLayout.setVisibility(View.GONE);
                defaultBgView.setVisibility(View.GONE);
                if ((TextUtils.isEmpty(webView.getUrl()) || webView.getUrl().contains("file://"))
                    && NetworkUtils2.isNetworkAvailable(activity)) {
                    loadPrivacyContent();
                }
                break;
            case 2:
                titleView.setText(activity.getResources().getString(R.string.privacy_history_version));
                webView.setVisibility(View.GONE);
                versionListView.setVisibility(View.VISIBLE);
                versionRefreshLayout.setVisibility(View.VISIBLE);
                operationLayout.setVisibility(View.GONE);
                operationListView.setVisibility(View.GONE);
                operationRefreshLayout.setVisibility(View.GONE);
                // A null adapter or empty list triggers a first-page load. Otherwise the
                // placeholder is hidden because entries are already present.
                if (versionAdapter == null || ListUtils.isEmpty(versionAdapter.getPrivacyList())) {
                    loadHistoryList();
                } else {
                    defaultBgView.setVisibility(View.GONE);
                }
                break;
            case 3:
                titleView.setText(activity.getResources().getString(R.string.privacy_operation));
                webView.setVisibility(View.GONE);
                versionListView.setVisibility(View.GONE);
                versionRefreshLayout.setVisibility(View.GONE);
                operationLayout.setVisibility(View.VISIBLE);
                operationListView.setVisibility(View.VISIBLE);
                operationRefreshLayout.setVisibility(View.VISIBLE);
                // Same rule as mode 2, checked against the operation adapter's entries.
                if (operationAdapter == null || ListUtils.isEmpty(operationAdapter.getEntries())) {
                    loadOperationList();
                } else {
                    defaultBgView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void initRevokeDialog() {
        // The small text-size dimension, in pixels, is truncated to an int for the title; for
        // example, 13.5 becomes 13.
        int titleDimen =
            Float.valueOf(activity.getResources().getDimension(R.dimen.defualt_textsize_small)).intValue();
        confirmDialog = new BaseDialog(getFragmentActivity());
        confirmDialog.createDialog();
        confirmDialog.setTitle(
            getFragmentActivity().getString(R.string.shop_confirm_inquiry_dialog),
            activity.getResources().getColor(R.color.more_tint_gray), titleDimen);
        confirmDialog.setContent(activity.getResources().getString(R.string.setting_confirm_revocation));
        confirmDialog.setOkButton(activity.getResources().getString(R.string.confirm),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 提交撤销
                    submitRevocation();
                    // The revocation is reported first, then the value stored under
                    // isNeedShowAgreement is set to 0, and only then does logout start.
                    PreferenceUtil.putInt(activity,
                    "isNeedShowAgreement", 0);
                    // Cache and data deletion and the app exit run in the logout callback whatever
                    // logoutSuccess is, so a failed logout still wipes data and exits.
                    new LogoutManager(activity).logout(new LogoutManager.LogoutCallback() {
                        @Override
                        public void onLogoutResult(boolean logoutSuccess) {
                            //清除缓存目录
                            clearCache(activity);
                            //清除应用数据
                            clearAppData();
                            SCTApplication.getInstance().exitApp();
                        }
                    });
                }
            });
        confirmDialog.setCancelButton(activity.getResources().getString(R.string.cancle_c),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only dismisses the dialog; nothing is reported or cleared.
                    confirmDialog.dismissDialog();
                }
            });
    }

    private void clearAppData() {
        CacheSizeCalculator calculator = new CacheSizeCalculator(activity);
        // The second argument is passed to CacheSizeCalculator.walkPath together with the
        // app's private data directory path.
        calculator.walkPath("/data/data/com.huawei.hwebgappstore/", 1);
    }

    /**
     * Deletes the internal cache directory, and deletes the external cache directory only when
     * external storage is mounted. The boolean results are ignored, so a partial deletion is not
     * reported to the caller.
     */
    public static void clearCache(Context context) {
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * Depth-first delete: children are removed before their directory. The first child that fails
     * stops the walk and returns false, leaving later siblings and the parent in place. A null
     * argument returns false, and a plain file is simply deleted.
     */
    private static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success =
                    deleteRecursively(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory != null && fileOrDirectory.delete();
    }

    /**
     * 加载历史版本记录
     */
    private void loadHistoryList() {
        // Resetting to 1 means a later load-more asks for page 2, even if earlier extra pages had
        // been appended before this reload.
        currentPage = 1;
        // 异步请求
        final PresenterLauncher presenterLauncher = new PresenterLauncher(getFragmentActivity());
        // The history loaders always pass 0 as the first argument and the operation loaders pass
        // 1; the second argument is the page number.
        presenterLauncher.launch(new PrivacyListRequest(0, 1), new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                if (object == null || (object instanceof Throwable)) {
                    showError(object);
                } else {
                    List<PrivacyInfoEntity> privacyInfoEntityList;
                    try {
                        // A raw List cast does not check element types, so the catch only turns a
                        // response that is not a List into an empty list.
                        privacyInfoEntityList = (List<PrivacyInfoEntity>) object;
                    } catch (Exception e) {
                        // 类型转换异常
                        privacyInfoEntityList = new ArrayList<>(15);
                    }
                    // A new adapter replaces any earlier one, which drops all previously appended
                    // pages.
                    versionAdapter = new PrivacyHistoryAdapter(getFragmentActivity(),privacyInfoEntityList);
                    // 设置页面
                    versionListView.setAdapter(versionAdapter);
                    // 历史版本
                    versionListView.setPullRefreshEnable(true);
                    // Load-more is offered only after a full page: 15 entries enables it, while 14
                    // or 0 disables it.
                    versionListView.setPullLoadEnable(privacyInfoEntityList.size() == 15);
                    // 判断真实长度
                    ((MainActivityHome) getFragmentActivity()).showDefaultBackground(defaultBgView,
                        privacyInfoEntityList.size(), false);
                }
                // The refresh indicator stops on both success and failure.
                versionListView.stopRefreshing();
            }
        }, new HashMap(15));
    }

    private void showError(Object object) {
        // A null result, a Volley TimeoutError or a NetworkError counts as a connectivity problem.
        // Any other Throwable is shown as a non-network failure with zero entries.
        boolean isError = object == null
            || object instanceof TimeoutError
            || object instanceof NetworkError;
        ((MainActivityHome) getFragmentActivity()).showDefaultBackground(defaultBgView,0, isError);
    }

    /**
     * 加载更多记录
     */
    private void loadMoreHistory() {
        final PresenterLauncher presenterLauncher = new PresenterLauncher(getFragmentActivity());
        // Asks for the page after currentPage; currentPage itself changes only in
        // appendPrivacyList.
        presenterLauncher.launch(new PrivacyListRequest(0, currentPage + 1),
            new ObjectCallback() {
                @Override
                public void onObject(Object object) {
                    if (object == null || (object instanceof Throwable)) {
                        // 网络请求失败
                        boolean isError = object == null
                            || object instanceof TimeoutError
                            || object instanceof NetworkError;
                        ((MainActivityHome) getFragmentActivity()).
                            showDefaultBackground(defaultBgView, 0, isError);
                        // 提示网络错误
                        showNetworkError(isError);
                    } else {
                        // 追加到列表
                        List<PrivacyInfoEntity> privacyInfoEntityList = (List<PrivacyInfoEntity>) object;
                        // appendPrivacyList decides whether paging continues and whether the
                        // counter moves.
                        appendPrivacyList(privacyInfoEntityList);
                    }
                    // 停止刷新状态
                    versionRefreshLayout.refreshFinish(0);
                    // Both the outer refresh layout and the list's load-more footer are reset
                    // after either outcome.
                    versionListView.stopLoadMore();
                }
            }, new HashMap(15));
    }

    private void showNetworkError(boolean isError) {
        // Connectivity failures show the bad-network text. Other failures log a fixed tag and then
        // show the generic network-error text.
        if (isError) {
            ToastUtil.showToast(getFragmentActivity(),
                activity.getResources().getString(R.string.setting_network_bad), true);
        } else {
            LogUtil2.logInfo("LOG");
            ToastUtil.showToast(
                getFragmentActivity(), activity.getResources().getString(R.string.networe_error), true);
        }
    }

    private void appendPrivacyList(List<PrivacyInfoEntity> privacyInfoEntityList) {
        // An empty page ends paging and reports zero entries. A non-empty page is appended, paging
        // stays on only if it held 15 entries, and the counter advances. For example, with
        // currentPage at 1, a page of 15 makes it 2, and the next request asks for page 3.
        if (ListUtils.isEmpty(privacyInfoEntityList)) {
            versionListView.setPullLoadEnable(false);
            ((MainActivityHome) getFragmentActivity()).showDefaultBackground(defaultBgView,
                0, false);
        } else {
            versionAdapter.addItems(privacyInfoEntityList);
            versionListView.setPullLoadEnable(privacyInfoEntityList.size() == 15);
            currentPage++;
            ((MainActivityHome) getFragmentActivity())
                .showDefaultBackground(defaultBgView, privacyInfoEntityList.size(), false);
        }
    }

    private void loadOperationList() {
        // Mirrors loadHistoryList for operation records, with its own adapter and page counter. On
        // failure it shows the placeholder without a toast.
        operationPage = 1;
        // 异步请求
        final PresenterLauncher presenterLauncher = new PresenterLauncher(getFragmentActivity());
        presenterLauncher.launch(new PrivacyListRequest(1, 1), new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                if (object == null || (object instanceof Throwable)) {
                    boolean isError = object == null
                        || object instanceof TimeoutError
                        || object instanceof NetworkError;
                    ((MainActivityHome) getFragmentActivity())
                        .showDefaultBackground(defaultBgView, 0, isError);
                } else {
                    List<PrivacyInfoEntity> privacyInfoEntityList;
                    try {
                        privacyInfoEntityList = (List<PrivacyInfoEntity>) object;
                    } catch (Exception e) {
                        // 类型转换异常
                        privacyInfoEntityList = new ArrayList<>(15);
                    }
                    operationAdapter = new PrivacyOperationAdapter(getFragmentActivity(),privacyInfoEntityList);
                    // 设置页面
                    operationListView.setAdapter(operationAdapter);
                    operationListView.setPullRefreshEnable(true);
                    // 判断真实长度
                    operationListView.setPullLoadEnable(privacyInfoEntityList.size() == 15);
                    ((MainActivityHome) getFragmentActivity()).showDefaultBackground(defaultBgView,
                        privacyInfoEntityList.size(), false);
                }
                operationListView.stopRefreshing();
            }
        }, new HashMap(15));
    }

    /**
     * 加载更多操作记录
     */
    private void loadMoreOperation() {
        final PresenterLauncher presenterLauncher = new PresenterLauncher(getFragmentActivity());
        // Requests operationPage + 1. If the cast fails, it is only logged, so the list stays null
        // and takes the no-more-data branch.
        presenterLauncher.launch(new PrivacyListRequest(1, operationPage + 1),
            new ObjectCallback() {
                @Override
                public void onObject(Object object) {
                    if (object == null || (object instanceof Throwable)) {
                        handleLoadMoreError(object);
                    } else {
                        // 追加到列表
                        List<PrivacyInfoEntity> privacyInfoEntityList = null;
                        try {
                            privacyInfoEntityList = (List<PrivacyInfoEntity>) object;
                        } catch (Exception e) {
                            LogUtil2.logError(e.getMessage());
                        }
                        if (ListUtils.isEmpty(privacyInfoEntityList)) {
                            // 没有更多数据时的处理
                            operationListView.setPullLoadEnable(false);
                            ((MainActivityHome) getFragmentActivity())
                                .showDefaultBackground(defaultBgView, 0, false);
                        } else {
                            // Appends to the existing adapter. The 15-entry rule and the page
                            // increment work as in appendPrivacyList.
                            operationAdapter.addEntries(privacyInfoEntityList);
                            operationListView.setPullLoadEnable(privacyInfoEntityList.size() == 15);
                            operationPage++;
                            ((MainActivityHome) getFragmentActivity()).
                                showDefaultBackground(defaultBgView, privacyInfoEntityList.size(), false);
                        }
                    }
                    // 停止刷新状态
                    operationRefreshLayout.refreshFinish(0);
                    operationListView.stopLoadMore();
                }
            }, new HashMap(15));
    }

    private void handleLoadMoreError(Object object) {
        // Uses the same classification as showError and adds a log line and a toast. The operation
        // load-more path is its only caller.
        boolean isError = object == null
            || object instanceof TimeoutError
            || object instanceof NetworkError;
        // 网络请求失败
        ((MainActivityHome) getFragmentActivity())
            .showDefaultBackground(defaultBgView, 0, isError);
        LogUtil2.logInfo("LOG");
        showNetworkError(isError);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Mode 1 has no list to refresh, so pull-to-refresh does nothing there.
        switch (privacyType) {
            case 2:
                loadHistoryList();
                break;
            case 3:
                loadOperationList();
                break;
            default:
                break;
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 refreshLayout) {
        // Only modes 2 and 3 page. The request goes to the loader of the visible list, whichever
        // view raised the callback.
        switch (privacyType) {
            case 2:
                loadMoreHistory();
                break;
            case 3:
                loadMoreOperation();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // pauseTimers acts on all WebViews in the process. Clearing the field afterwards lets
            // a late content response skip loadUrl through the null check in loadPrivacyContent.
            webView.pauseTimers();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 加载最新隐私协议到WebView
     */
    private void loadPrivacyContent() {
        // Hides the placeholder at once, so a retry shows the WebView area while the request is
        // pending.
        defaultBgView.setVisibility(View.GONE);
        // 新建请求方法
        final PresenterLauncher presenterLauncher = new PresenterLauncher(getFragmentActivity());
        // The result's toString is used as the URL to load. Failures show the placeholder with
        // zero entries plus a toast, chosen the same way as in showNetworkError.
        presenterLauncher.launch(new ContentRequest(), new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                if (object == null || (object instanceof Throwable)) {
                    boolean isError = object == null
                        || object instanceof TimeoutError
                        || object instanceof NetworkError;
                    ((MainActivityHome) getFragmentActivity())
                        .showDefaultBackground(defaultBgView, 0, isError);
                    if (isError) {
                        ToastUtil.showToast(getFragmentActivity(),
                            getFragmentActivity().getResources().
                                getString(R.string.setting_network_bad), true);
                    } else {
                        ToastUtil.showToast(getFragmentActivity(),
                            getFragmentActivity().getResources().
                                getString(R.string.networe_error), true);
                    }
                } else if (webView != null) {
                    // The webView null check covers a response that arrives after onDestroy.
                    webView.loadUrl(object.toString());
                }
            }
        }, new HashMap(15));
    }

    /**
     * 提交撤销
     */
    private void submitRevocation() {
        // 上报撤销隐私协议
        StatisticsManager.getInstance(activity).report(
            2,
            privacyVersion,
            2, 0, "", "", "",
            String.valueOf(34), 1, 0);
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView's history while it can go back, and only then lets the base
        // class handle it. This applies in every mode, since modes 2 and 3 only hide the WebView.
        if (webView.canGoBackSafely()) {
            webView.goBackSafely();
            return true;
        } else {
            return super.onBackPressed();
        }
    }
}
