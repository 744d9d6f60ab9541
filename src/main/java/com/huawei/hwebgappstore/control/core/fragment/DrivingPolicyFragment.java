/*
 * Shows a policy web page for the given URL and turns downloads that the page starts into
 * app-managed file downloads. When the page starts a download, DownloadStarter decodes the URL and
 * hands it from a pool thread to the fragment's Handler as a what=1 message. The handler refreshes
 * the list of downloaded tasks and sends a policy-info request with the path. handlePolicyInfo
 * then checks the reply against that list to queue a new download or open a file already on disk.
 * Sticky EventBus events report the download outcome and close the progress indicator. onAttach
 * must run before initData, and initView before initData and initListener, because those later
 * steps use the context, store, web view and top bar set earlier.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The lint suppression covers the two-argument constructor, since the framework can only recreate
 * a fragment through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class DrivingPolicyFragment extends BaseSwipeBackFragment implements ResponseCallback {
    /**
     * Folder under the app cache path where a finished download is looked up when it is opened.
     */
    private String downloadDir = SCTApplication.cacheDirPath + "/EBG/download";
    private DownloadTaskManager dataStore;
    /**
     * Snapshot of downloaded tasks, refreshed by each what=1 message just before the policy
     * request, so handlePolicyInfo compares against current data.
     */
    private List<CommonData> dataList;
    private View rootView;
    private Context context;
    private CommonTopBar topBar;
    private String title;
    private boolean hideTopBar;
    private String url;
    private int type;
    /**
     * Created at field initialisation, so it is bound to the looper of the thread that builds the
     * fragment; messages from the pool thread are handled there.
     */
    private Handler handler = new PolicyMessageHandler();
    private BaseWebview webView;

    public DrivingPolicyFragment() {
    }

    /**
     * Type 17 is the only value initData gives a title and a report; the url is loaded in
     * initData.
     */
    public DrivingPolicyFragment(int type, String url) {
        this.type = type;
        this.url = url;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Download manager used to build and queue tasks and to check whether a file is already
        // downloaded.
        this.dataStore = DownloadTaskManager.getInstance((SCTApplication) application);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and EventBus throws if the same subscriber
        // registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // WebView timers are process-wide; they are paused again in onDestroy.
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != webView) {
            webView.pauseTimers();
            // The field is nulled after destroy so the null check in goBack skips the dead view.
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing history on stop makes canGoBack false afterwards, so the next back press pops
        // the fragment instead of stepping back a page.
        webView.stopLoading();
        webView.clearFocus();
        webView.clearHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the view is wrapped in the swipe-back container before
        // it is returned.
        rootView = inflater.inflate(R.layout.forum_list_new_fragment, null);
        return wrapSwipeView(rootView);
    }

    @Override
    public void initView() {
        webView = (BaseWebview) rootView
                .findViewById(R.id.forum_detail_webview);
        topBar = (CommonTopBar) rootView
                .findViewById(R.id.forum_detail_topbar);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // set backBtn text
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.addRightTextView(R.string.formun_detail_tobar_close,
                R.color.topbar_left_text_color,
                R.dimen.defualt_textsize_2);
    }

    @Override
    public void initData() {
        StatisticsManager.getInstance(getFragmentActivity().getApplicationContext()).recordActionWithTag("", "", 21000, 3, 0, "");
        // For any type other than 17, title stays null when it is set on the top bar.
        if (type == 17) {
            title = getString(R.string.common_nomarl_choose16);
            StatisticsManager.getInstance(application).report(1, "", 17, 0,
                    "", "", "",
                    "", 1, 0
            );
        }
        topBar.setCenterTextView(title);
        // Downloads the page starts go to DownloadStarter instead of the default WebView handling.
        this.webView.setDownloadListener(new DownloadStarter());
        this.webView.setActivity(getFragmentActivity());
        webView.setForceNetwork(true);
        // File and content access are turned off before the url is loaded.
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.getSettings().setAllowContentAccess(false);
        webView.loadUrl(this.url);


        // The loading progress is drawn in the top bar's line layout.
        webView.attachProgressBar(topBar.getTopBarLineLayout());
        if (hideTopBar) {
            topBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button leaves the whole fragment stack, not just this page.
                getSupportActivity().closeAllFragments();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // Returning true marks the back press as consumed, whichever branch goBack takes.
        return true;
    }

    /**
     * Steps back in web history only when the view exists, the device is online and history
     * exists; otherwise the fragment is popped. For example, offline with history still pops.
     */
    private void goBack() {
        if (webView != null && NetworkUtils2.isNetworkConnected(context)
                && webView.canGoBack()) {
            webView.goBackSafely();
        } else {
            popBack();
        }
    }

    /**
     * The file name fills both the first and fourth values, the document path the second, and "0"
     * the fifth; any exception from creating or queueing the task is shown as a too-many-threads
     * toast.
     */
    private void addDownloadItem(String doci, String name, String size) {
        CommonData data = new CommonData();
        data.setValueSTR1(name);
        data.setValueSTR2(doci);
        data.setValueSTR4(name);
        data.setValueSTR5("0");
        data.setHandler(null);
        try {
            dataStore.addTask(dataStore.createTask(data));
        } catch (Exception e) {
            ToastUtil.showToast(context, R.string.thread_too_more, true);
        }
    }

    /**
     * The request body is a single form value whose content is a JSON string, for example
     * {"docPath":"<path>"}; request code 10001 is not checked by the callbacks.
     */
    private void requestPolicyInfo(String doci) {
        try {
            NetworkRequest request = new NetworkRequest(
                    "partner/findPartnerPolicyInfo", this,
                    getFragmentActivity(), 10001);
            Map<String, String> requestParas = new HashMap<>(15);
            JSONObject request_p = new JSONObject();
            request_p.put("docPath", doci);
            requestParas.put("requestParas", request_p.toString());
            request.sendRequest(requestParas);
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int requestCode) {
        handlePolicyInfo(result);
    }

    @Override
    public void onError2(Throwable ex, int requestCode) {
        // Closes the indicator that a queued download may have opened, then reports the load
        // failure.
        AnalyticsTracker.getInstance().dismiss();
        ToastUtil.showTextToast(context, context.getResources().getString(
                R.string.detail_data_load_title_faile), true);
    }

    /**
     * A null result is ignored with no message. For example, title "Guide" and fileType "pdf" make
     * the name "Guide.pdf" for both the status check and the new task.
     */
    private void handlePolicyInfo(JSONObject result) {
        if (null != result) {
            try {
                // The status code is compared as the text "200", and a missing policyInfo key
                // counts as a failure.
                if ("200".equals(result.optString("statuscode")) && result.has("policyInfo")) {
                    JSONObject policyInfo = (JSONObject) result.get("policyInfo");
                    String fileType = policyInfo.optString("fileType");
                    String title = policyInfo.optString("title");
                    String docPath = policyInfo.optString("sourcePath");
                    String size = policyInfo.optString("fileSize");
                    DataInfo info = new DataInfo();
                    info.setDocPath(docPath);
                    info.setDocName(title + "." + fileType);
                    // State 0 queues a new download and state 2 opens the stored file; other
                    // states do nothing.
                    int state = dataStore.checkDownloadStatus(info, dataList);
                    switch (state) {
                        case 0:
                            // 添加
                            addDownloadItem(docPath, title + "." + fileType, size);
                            // The indicator shown here is closed by a type 2 or 6 download event.
                            AnalyticsTracker.getInstance().show(context);
                            break;
                        case 2:
                            // 打开文件
                            ViewUtil.openFile(context, new File(downloadDir, info.getDownFileName()));
                            break;
                        default:
                            break;
                    }
                } else {
                    AnalyticsTracker.getInstance().dismiss();
                    ToastUtil.showTextToast(context, context.getResources().getString(
                            R.string.detail_data_load_title_faile), true);
                }
            } catch (Exception e) {
                AnalyticsTracker.getInstance().dismiss();
                LogUtil2.logError(e.toString());
            }
        }
    }

    /**
     * Because the subscription is sticky, an event posted before registration is delivered when
     * onResume registers. For type 6, a failure toast starts with the file name, and the event is
     * removed so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void fileDownloadCallBack(DownloadFileEvent event) {
        int type = event.getType();
        String fileName = event.getFilename();
        switch (type) {
            case 6:
                AnalyticsTracker.getInstance().dismiss();
                ToastUtil.showTextToast(context, fileName + context.getResources().getString(R.string.detail_data_load_title_faile), true);
                EventBus.getDefault().removeStickyEvent(event);
                break;
            case 2:
                AnalyticsTracker.getInstance().dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Inner handler that holds a reference to the fragment; only what=1 messages, each carrying
     * the path under the key "path", trigger work.
     */
    @SuppressLint("HandlerLeak")
    private class PolicyMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String path = bundle.getString("path");
            if (msg.what == 1) {
                dataList = dataStore.getDownloadedTasks();
                DataInfo info = new DataInfo();
                info.setDocPath(path);
                requestPolicyInfo(info.getDocPath());
            }
        }
    }

    /**
     * Turns a WebView download into an app request. The URL is decoded as UTF-8, so sequences such
     * as %20 become characters. A malformed escape throws and is only logged.
     */
    private final class DownloadStarter implements DownloadListener {

        @Override
        public void onDownloadStart(final String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                final String decodedUrl = URLDecoder.decode(url, "UTF-8");
                // The message is posted from a pool task and handled on the handler's thread,
                // where the request is built.
                ParallelTaskExecutor.getInstance().execute(new Thread() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", decodedUrl);
                        Message message = Message.obtain();
                        message.what = 1;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                });

            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }
}
