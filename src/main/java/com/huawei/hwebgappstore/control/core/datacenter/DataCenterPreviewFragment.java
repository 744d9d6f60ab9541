/*
 * Shows one document in a WebView with a top bar, a bottom bar for download, fit-screen and
 * paging, and dialogs for page jumps, scoring and sharing. Page scripts call small JavaScript
 * bridge objects, which post Message objects on the default EventBus; webViewCallBack, registered
 * in onResume and unregistered in onStop, turns each msg.what into a UI action on the main thread.
 * The document loads either straight from previewUrl or, when the bean has a preDocId, from a
 * local file that DataPreviewManager reports through onPreviewLoaded. Whenever the WebView reports
 * a loading-state change, onLoadingStateChanged reads the stored download record and calls page
 * functions to match it. Scoring first asks the server whether the user already scored (tag 0),
 * then sends the score (tag 1) and, on success, updates local database rows.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.echannel.utils.DensityUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.EcatalogDownloadHandler;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.DownloadScoreDialog;
import com.huawei.hwebgappstore.view.TouchOutsideDialog;
import com.huawei.hwebgappstore.view.baseview.BaseWebviewNew;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.DataPreviewManager;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资料预览页面
 */
@SuppressLint("ValidFragment")
public class DataCenterPreviewFragment extends BaseSwipeBackFragment implements View.OnClickListener, LoginCallback2, ResponseCallback,
        FileCallback, BasePopupWindow.OnPopupDismiss, DownloadScoreDialog.DownloadScoreListener, BaseWebviewNew.OnRestartListener,
        BaseWebviewNew.WebViewStateListener {
    /**
     * msg.what codes posted on the EventBus by the JavaScript bridges and the download button, and
     * dispatched in webViewCallBack.
     */
    private static final int DOWNLOAD = 0;
    private static final int SCALE = 1;
    private static final int SCORE = 2;
    private static final int SHARE = 3;
    private static final int SHOW_TOP_BAR = 4;
    private static final int HIDE_TOP_BAR = 5;
    private static final int COMMENTS = 6;

    /**
     * Download states read from the record's getValueNum3 in onLoadingStateChanged; NOT_DOWNLOAD
     * is also used when no record exists, and values 1 to 4 are treated like LOADING.
     */
    private static final int NOT_DOWNLOAD = -1;
    private static final int LOADING = 0;
    private static final int DOWNLOADED = 5;

    private View rootView;
    private RelativeLayout bottomLayout;

    private CommonTopBar topBar;
    private View grayBg;

    private SharePopup sharePopup;
    private Dialog scoreDialog;
    private DownloadScoreDialog downloadScoreDialog;
    private CommonDataDao commonDataDao;////资料夹数据库表相关操作
    private EcatalogDownloadHandler downloadHandler;

    private BaseWebviewNew webView;
    /**
     * Document taken from the "bean" argument; stays null when the argument is missing or is not
     * an EcatalogBean, and then initWebView loads nothing.
     */
    private EcatalogBean bean;
    /**
     * Read from the arguments and handed back unchanged to the previous fragment in onBackClick.
     */
    private int type;

    // 上一个fragment
    private BaseSwipeBackFragment parentFragment;

    // docId
    private String docId = "";
    /**
     * Loaded directly only when the bean has no preDocId; otherwise the URL comes from
     * onPreviewLoaded.
     */
    private String previewUrl = "";
    /**
     * True once the user has scored this document; while true, every onLoadingStateChanged call
     * runs the page's score() function again.
     */
    private boolean isReported = false;
    // Top barProgressBar Visibility
    private boolean topBarVisible = true;
    /**
     * True while both bars are hidden; flipped by SCALE messages and by the bottom-bar animators,
     * and read by showFitScreenToast to pick its text.
     */
    private boolean fitScreen = false;

    // 是否经过登录回调
    private boolean loginCallBack;

    /**
     * Built in initView from topBar and bottomLayout, so hideBars and showBars only work after
     * initView has run.
     */
    private ObjectAnimator topBarHideAnim;
    private ObjectAnimator topBarShowAnim;
    private ObjectAnimator bottomBarHideAnim;
    private ObjectAnimator bottomBarShowAnim;

    private Toast toast;
    private View toastView;

    private LinearLayout pagingLayout;
    private TextView titleView;
    private TextView pageIndexView;
    private TextView pageAllView;
    private LinearLayout downloadLayout;
    private LinearLayout fitLayout;
    private TextView downloadText;

    private TouchOutsideDialog pageDialog;
    private EditText pageEdit;
    private TextView pageIndexDialog;
    private BtnClickLayout dialogOk;
    private BtnClickLayout dialogCancel;
    /**
     * Page count parsed by updatePageInfo and current page read by the poller; both stay null
     * until the page answers, which showPageDialog and jumpToPage must tolerate.
     */
    private String pageTotal;
    private String pageIndex;
    /**
     * Last URL handed to the WebView; onRestart reloads it, and an empty value there means the
     * local preview never arrived.
     */
    private String currentUrl;
    /**
     * Absolute path of the local index file set by onPreviewLoaded; empty for direct URL previews,
     * in which case the gallery gets no "path" argument.
     */
    private String localPath = "";

    /**
     * One list refilled on each openImage call and passed by reference to the gallery fragment.
     */
    private ArrayList<String> imageSrcs;

    /**
     * Created with the looper of the thread that constructs the fragment; it runs the page-index
     * poller.
     */
    private Handler handler = new Handler();
    /**
     * Reads the page's markpageindex input every 600 ms into pageIndex and the page-number label;
     * it reschedules itself only while webView is non-null, so onDestroy setting webView to null
     * ends the loop.
     */
    private Runnable pageIndexPoller = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                webView.evaluateJavascript("javascript:document.getElementById('markpageindex').value", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        handleValue((String) value);
                    }

                    private void handleValue(String value) {
                        if (TextUtils.isEmpty(value) || "null".equals(value)) {
                            return;
                        }
                        // evaluateJavascript returns the result JSON-encoded, so a string arrives
                        // wrapped in double quotes; a returned "7" with its quotes becomes 7 here.
                        pageIndex = value.substring(value.indexOf("\"") + 1, value.lastIndexOf("\""));
                        pageIndexView.setText(pageIndex);
                    }
                });
                handler.postDelayed(this, 600);
            }
        }
    };

    /**
     * Keeps the fragment that opened the preview; initData registers this page as its state
     * listener and onDestroy unregisters it, but only for DataCenterFragment or
     * DataCenterSearchResultFragment.
     */
    public DataCenterPreviewFragment(BaseSwipeBackFragment fragment) {
        this.parentFragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept because initView and initTopBar find every child view through it.
        rootView = inflater.inflate(R.layout.data_center_preview_activity, null);
        return rootView;
    }

    @Override
    public void initView() {
        // Must run first: it assigns topBar and titleView, which the animators and initData use.
        initTopBar("");
        grayBg = rootView.findViewById(R.id.gray_bg);
        webView = (BaseWebviewNew) rootView.findViewById(R.id.webview);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_rl);
        pagingLayout = (LinearLayout) rootView.findViewById(R.id.pageing);
        pageIndexView = (TextView) rootView.findViewById(R.id.page_index);
        pageAllView = (TextView) rootView.findViewById(R.id.page_all);
        downloadLayout = (LinearLayout) rootView.findViewById(R.id.download_ll);
        fitLayout = (LinearLayout) rootView.findViewById(R.id.fit_ll);
        downloadText = (TextView) rootView.findViewById(R.id.download_tx);

        webView.setPageLoadingEnabled(false);
        // WebView timers are shared by every WebView in the process; onStop and onDestroy pause
        // them and onResume resumes them.
        webView.resumeTimers();
        WebSettings settings = webView.getSettings();
        //手机屏幕自适应
        settings.setUseWideViewPort(true);
        webView.setOnReStarWebview(this);

        initTopBarAnimators();
        initBottomBarAnimators();
        initPageDialog();
    }

    private void initTopBarAnimators() {
        //top bar 动画
        topBarHideAnim = ObjectAnimator.ofFloat(topBar, "translationY", 0F, -144.0F);
        topBarHideAnim.setDuration(300);
        topBarHideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                topBar.setVisibility(View.GONE);
                topBarVisible = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Reverse slide; topBarVisible turns true only when the animation ends.
        topBarShowAnim = ObjectAnimator.ofFloat(topBar, "translationY", -144.0F, 0F);
        topBarShowAnim.setDuration(300);
        topBarShowAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                topBarVisible = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void initBottomBarAnimators() {
        // Slides the bottom bar down by 65 dp converted to pixels; its end listener also sets
        // topBarVisible and fitScreen, so the bar flags change when either animation finishes.
        bottomBarHideAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0F, DensityUtils.dpToPx(getContext(), 65));
        bottomBarHideAnim.setDuration(300);
        bottomBarHideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                topBarVisible = false;
                fitScreen = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Reverse slide from 65 dp below back to its place; on end the bars count as shown and
        // fit-screen as off.
        bottomBarShowAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", DensityUtils.dpToPx(getContext(), 65), 0F);
        bottomBarShowAnim.setDuration(300);
        bottomBarShowAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                topBarVisible = true;
                fitScreen = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Builds the page-jump dialog once; showPageDialog fills and shows it and the OK and Cancel
     * views are handled in onClick.
     */
    private void initPageDialog() {
        //分页Dialog
        pageDialog = new TouchOutsideDialog(getContext());
        View pageDlgView = View.inflate(getContext(), R.layout.page_change_dialog, null);
        pageEdit = (EditText) pageDlgView.findViewById(R.id.page_edit_dialog);
        pageIndexDialog = (TextView) pageDlgView.findViewById(R.id.page_index_dialog);
        dialogOk = (BtnClickLayout) pageDlgView.findViewById(R.id.dialog_ok);
        dialogCancel = (BtnClickLayout) pageDlgView.findViewById(R.id.dialog_cancel);

        // Width is the screen width minus 72 dp and height is 200 dp; on a screen 1080 pixels wide
        // where 72 dp is 216 pixels, the dialog is 864 pixels wide. The host context must be a
        // MainActivityHome for the cast.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.getScreenSize((MainActivityHome) getContext())[0]
                - DensityUtil2.dp2px(getContext(), 72), DensityUtil2.dp2px(getContext(), 200));
        // Android requires requestWindowFeature to be called before setContentView, hence this
        // order.
        pageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pageDialog.setContentView(pageDlgView, params);
        pageDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initData() {
        // Registers this page as a state listener with the opening fragment; onDestroy removes it
        // with the matching call.
        if (parentFragment != null) {
            if (parentFragment instanceof DataCenterFragment) {
                ((DataCenterFragment) parentFragment).registerStateListener(this);
            } else if (parentFragment instanceof DataCenterSearchResultFragment) {
                ((DataCenterSearchResultFragment) parentFragment).registerStateListener(this);
            }
        }

        DownloadManager.getInstance(getFragmentActivity()).setPaused(true);
        imageSrcs = new ArrayList<>(15);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without a "docId" key the id becomes "-1"; without any arguments it stays the empty
            // field default.
            docId = bundle.getString("docId", "-1");
            try {
                // A value that is not an EcatalogBean throws here; the error is logged and bean
                // stays null.
                bean = (EcatalogBean) bundle.getSerializable("bean");
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            previewUrl = bundle.getString("previewUrl", "");
            // getInt yields 0 when "type" is absent.
            type = bundle.getInt("type");
            if (null != bean) {
                titleView.setText(bean.getDocName());
                // "1" marks a document the user already scored.
                isReported = "1".equals(bean.getIsReport());
                //不可下载或docType为url时隐藏底部按钮布局
                if (!"Y".equals(bean.getIsDownloadable()) || (!TextUtils.isEmpty(bean.getFileType())
                        && "url".equals(bean.getFileType().toLowerCase(Locale.ROOT)))) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
            // A non-empty preDocId means the preview is fetched through DataPreviewManager and opened
            // from a local file, so file access is switched on here. Otherwise initWebView loads
            // previewUrl directly.
            if (null != bean && !TextUtils.isEmpty(bean.getPreDocId())) {
                webView.getSettings().setAllowFileAccess(true);
                // Pages loaded from file URLs still may not read other file URLs.
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                // The tracker is shown while the local file is prepared and dismissed in
                // onPreviewLoaded.
                startTracking();
                // The listener routes the result to onPreviewLoaded, which ignores it once webView
                // has been released.
                DataPreviewManager.setListener(new DataPreviewManager.PreviewListener() {
                    @Override
                    public void onPreviewReady(String path, int resultCode) {
                        onPreviewLoaded(path, resultCode);
                    }
                });
                DataPreviewManager.showPreview(bean);
            }
        }
        // Created after the arguments are read; checkDownload, onLoadingStateChanged and
        // onFileReady rely on these two objects.
        downloadHandler = new EcatalogDownloadHandler(getFragmentActivity());
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity().getApplicationContext()));

        // Runs in both cases; for a local preview it only wires the bridges and listeners, since
        // the URL arrives later.
        initWebView();
    }

    private void initWebView() {
        // "imagePreviewListener" is the object name the page's scripts call to open the image
        // gallery.
        webView.addJavascriptInterface(new ImagePreviewBridge(), "imagePreviewListener");
        //兼容https和http混用
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Only direct previews load here; previewUrl "a/doc.html", app version "V" and a
        // non-downloadable bean give "a/doc.html?version=V&unload=1".
        if (null != bean && TextUtils.isEmpty(bean.getPreDocId())) {
            currentUrl = previewUrl + "?version="
                    + ((MainActivityHome) getFragmentActivity()).getAppVersion() +
                    ("Y".equals(bean.getIsDownloadable()) ? "" : "&unload=1");
            webView.loadUrl(currentUrl);
        }
        // The WebView draws its progress into the top bar's line layout.
        webView.attachProgressBar(topBar.getTopBarLineLayout());
        webView.setStateListener(this);
        initJsBridges();
    }

    /**
     * startTracking and stopTracking bracket the local preview load, from request to
     * onPreviewLoaded.
     */
    private void startTracking() {
        AnalyticsTracker.getInstance().show(getFragmentActivity());
    }

    private void stopTracking() {
        AnalyticsTracker.getInstance().dismiss();
    }

    /**
     * Runs only while topBarVisible, so a repeated hide request after the bars are hidden does
     * nothing.
     */
    private void hideBars() {
        if (topBarVisible) {
            topBarHideAnim.start();
            bottomBarHideAnim.start();
        }
    }

    /**
     * Both views are made VISIBLE before sliding back, because the hide animation leaves the top
     * bar GONE.
     */
    private void showBars() {
        if (!topBarVisible) {
            topBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            topBarShowAnim.start();
            bottomBarShowAnim.start();
        }
    }

    /**
     * Bridge for image taps; the page passes the tapped index and every image URL, and the gallery
     * fragment opens at that index.
     */
    private class ImagePreviewBridge {
        @JavascriptInterface
        public void openImage(int index, String[] urls) {
            imageSrcs.clear();
            int position = 0;
            for (String url : urls) {
                // Inserting at a running position keeps the list in the same order as the array.
                imageSrcs.add(position, url);
                position++;
            }
            DataCenterPreviewGalleryFragment fragment = new DataCenterPreviewGalleryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", index);
            if (!TextUtils.isEmpty(localPath)) {
                // 构建资源文件夹根目录
                String mainPath = localPath.substring(0, localPath.lastIndexOf("/html/"));
                bundle.putString("path", mainPath);
            }
            bundle.putStringArrayList("imgSrcArrayList", imageSrcs);
            fragment.setArguments(bundle);

            // 替换Fragment
            ((SupportActivity) getFragmentActivity()).startDontHideSelf(fragment, "DataCenterPreviewGalleryFragment");
        }
    }

    /**
     * The page scripts call these four object names; each bridge only posts a message for
     * webViewCallBack.
     */
    private void initJsBridges() {
        //set up JS bridges to interact with in document
        //下载资料
        webView.addJavascriptInterface(new DownloadBridge(), "previewDownload");
        //预览全屏
        webView.addJavascriptInterface(new FitScreenBridge(), "previewFitScreen");
        //给资料打分
        webView.addJavascriptInterface(new GradeBridge(), "previewGrade");
        //分享
        webView.addJavascriptInterface(new ShareBridge(), "previewShare");
    }

    /**
     * The OK and Cancel views belong to the page dialog, so initPageDialog must have run before
     * this.
     */
    @Override
    public void initListener() {
        pagingLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        fitLayout.setOnClickListener(this);
        dialogOk.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);
    }

    /**
     * Called with an empty title; initData later sets the document name on titleView.
     */
    private void initTopBar(String labelTitle) {
        topBar = (CommonTopBar) rootView.findViewById(R.id.topbar);
        topBar.setVisibility(View.VISIBLE);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);

        // The back text set just above is replaced by the host activity's menu title resource.
        int titleId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setCenterTextView(labelTitle);
        topBar.setLeftBackText(titleId);
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackClick();
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.topbar_title);
        titleView.setText(labelTitle);
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so the bridges post to
     * EventBus, whose MAIN thread mode delivers to webViewCallBack on the UI thread. Posts made
     * while the fragment is not registered reach no subscriber.
     */
    private static class ShareBridge {
        @JavascriptInterface
        public void share() {
            Message msg = Message.obtain();
            msg.what = SHARE;
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * grade() leads to the score flow and comments() to the comment page, both through
     * webViewCallBack.
     */
    private static class GradeBridge {
        @JavascriptInterface
        public void grade() {
            Message msg = Message.obtain();
            msg.what = SCORE;
            EventBus.getDefault().post(msg);
        }

        @JavascriptInterface
        public void comments() {
            Message msg = Message.obtain();
            msg.what = COMMENTS;
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * fitScreen toggles both bars at once; showTopBar and hideTopBar animate them.
     */
    private static class FitScreenBridge {
        @JavascriptInterface
        public void fitScreen() {
            Message msg = Message.obtain();
            msg.what = SCALE;
            EventBus.getDefault().post(msg);
        }

        @JavascriptInterface
        public void showTopBar() {
            Message msg = Message.obtain();
            msg.what = SHOW_TOP_BAR;
            EventBus.getDefault().post(msg);
        }

        @JavascriptInterface
        public void hideTopBar() {
            Message msg = Message.obtain();
            msg.what = HIDE_TOP_BAR;
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * Same path as the native download button in onClick.
     */
    private static class DownloadBridge {
        @JavascriptInterface
        public void download() {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD;
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * Hands type and the login flag back to the previous fragment with request code 0, then
     * removes this page.
     */
    private void onBackClick() {
        //返回时将资料夹界面信息
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("isLoginCallBack", loginCallBack);
        setFragmentResult(0, bundle);
        pop();
    }

    /**
     * Unregisters from the opening fragment before releasing the WebView, which is set to null so
     * the poller and onPreviewLoaded stop touching it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (parentFragment != null) {
            if (parentFragment instanceof DataCenterFragment) {
                ((DataCenterFragment) parentFragment).unregisterStateListener(this);
            } else if (parentFragment instanceof DataCenterSearchResultFragment) {
                ((DataCenterSearchResultFragment) parentFragment).unregisterStateListener(this);
            }
        }
        if (null != webView) {
            // pauseTimers pauses timers for all WebViews in the process, not just this one.
            webView.pauseTimers();
            webView.stopLoading();
            webView.clearFocus();
            webView.destroy();
            webView = null;
        }
        if (topBarShowAnim != null) {
            topBarShowAnim = null;
        }
        // The share popup exists only after showSharePopup has run once.
        if (sharePopup != null) {
            sharePopup.release();
        }
        //软键盘弹出时平移窗口
        getFragmentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Registration is guarded because EventBus throws when the same subscriber registers twice and
     * onResume can run several times.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 设置软键盘默认隐藏
        getFragmentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (null != webView) {
            webView.resumeTimers();
            // Refreshes the score and download state on return without starting the page-index
            // poller.
            onLoadingStateChanged(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        onBackClick();
        return true;
    }

    @Override
    public void loginCallback(int code, Object data) {
        onLoadingStateChanged(false);
        if (code == 10 && bean != null) {
            requestFileInfo(bean);
        } else if (1000 == code) {
            openComment();
        }
        loginCallBack = true;
    }

    /**
     * Asks the server for this document's record (tag 0); onSuccess2 reads its isReport flag to
     * decide between the page's score view and the score dialog.
     */
    private void requestFileInfo(EcatalogBean item) {
        Map<String, String> params = new HashMap<>(15);
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("typeId", "50");
            requestJson.put("type", "7");
            requestJson.put("accountId", SCTParentApplication.loadCommonData() == null ? ""
                    : SCTParentApplication.loadCommonData().getValueSTR2());

            JSONArray array = new JSONArray();
            JSONObject docJson = new JSONObject();
            docJson.put("docId", "");
            // The server key "docName" carries the document id while "docId" is sent empty.
            docJson.put("docName", item.getDocID());
            array.put(docJson);
            requestJson.put("list", array);
        } catch (Exception e) {
            LogUtil2.logError("httpGetNewlyFolderInfos-->error: " + e.getMessage());
        }
        params.put("requestParamaters", requestJson.toString());

        // The fourth argument is the tag that onSuccess2 and onError2 switch on; 0 here, 1 for the
        // score commit.
        new NetworkRequest("marketingMaterialInfo/findFileList", this, getFragmentActivity(), 0, false).sendRequest(params);
    }

    @Override
    public void onFileReady(float progress, int updateBaseSize, String docId) {
        if (bean != null && bean.getDocID().equals(docId)) {
            webView.evaluateJavascript("javascript:downLoading()", null);
        }
    }

    @Override
    public void onFileError(String error) {

    }

    @Override
    public void onFileMessage(String msg) {
        webView.evaluateJavascript("javascript:downLoad()", null);
        downloadText.setTextColor(getResources().getColor(R.color.red));
        downloadText.setText(R.string.ecatalog_downloaded);
    }

    @Override
    public void onStop() {
        if (null != webView) {
            webView.pauseTimers();
            webView.stopLoading();
        }
        super.onStop();
        // Matches the registration in onResume, so bridge messages are not handled while the page
        // is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The msg.what codes match the bridge constants above; the download button in onClick posts
     * DOWNLOAD directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webViewCallBack(Message msg) {
        switch (msg.what) {
            case DOWNLOAD:
                // The label turns to the downloading text after checkDownload returns, whichever
                // branch checkDownload took.
                if (bean != null) {
                    checkDownload();
                    downloadText.setTextColor(getResources().getColor(R.color.red));
                    downloadText.setText(R.string.downloading_file);
                }
                break;
            case SCALE:
                // Toggles both bars without animation and flips fitScreen; the toast then reads
                // the new value.
                if (!fitScreen) {
                    topBar.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    fitScreen = true;
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    fitScreen = false;
                }
                showFitScreenToast();
                break;
            case SHARE:
                showSharePopup();
                break;
            case SHOW_TOP_BAR:
                showBars();
                break;
            case HIDE_TOP_BAR:
                hideBars();
                break;
            case SCORE:
                // Not logged in opens the privacy popup with code 10, which loginCallback routes
                // to requestFileInfo; logged in goes to requestFileInfo directly.
                if (SCTApplication.loadCommonData() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), this, 10);
                } else if (bean != null) {
                    requestFileInfo(bean);
                }
                break;
            case COMMENTS:
                // Same pattern with code 1000, which loginCallback routes to openComment.
                if (SCTApplication.loadCommonData() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), this, 1000);
                } else {
                    openComment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the document id, bean and its type to the comment page; bean must be non-null since
     * getType is called on it.
     */
    private void openComment() {
        DataCenterCommentFragment fragment = new DataCenterCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("docId", docId);
        bundle.putSerializable("bean", bean);
        bundle.putInt("type", bean.getType());
        fragment.setArguments(bundle);
        // 替换Fragment
        ((MainActivityHome) getFragmentActivity()).startFragment(fragment, "DataCenterCommentFragment");
    }

    /**
     * With no network only a toast shows; with network, a download starts unless a type-21 record
     * for this document id already exists.
     */
    private void checkDownload() {
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity().getApplicationContext())) {
            ToastUtil.show(getFragmentActivity(), getFragmentActivity().getString(R.string.setting_network_bad), true);
        } else {
            if (commonDataDao.findOneEcatalogById(bean.getDocID(), 21) == null) {
                downloadHandler.startDownload(bean, null);
            }
        }
    }

    /**
     * Builds share data from the field bean; the local variable of the same name is the share
     * payload, so this.bean is the source throughout.
     */
    private void showSharePopup() {
        DataInfo bean = new DataInfo();
        bean.setDocPath(this.bean.getPreviewUrl());
        bean.setDocName(this.bean.getDocID());
        bean.setDocTitle(this.bean.getDocName());
        bean.setType(-2);
        bean.setImageUrl(this.bean.getCoverUrl());

        // The popup is built once and rebound with fresh data on later calls; onPopupDismiss hides
        // the gray background shown below.
        if (null == sharePopup) {
            sharePopup = new SharePopup(getFragmentActivity(), bean);
            sharePopup.setup();
            sharePopup.setDissmissListener(this);
        } else {
            sharePopup.bind(getFragmentActivity(), bean);
        }

        sharePopup.showPopup(rootView);
        grayBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSoftInput() {
        // The window token of pageEdit is used, so this only closes the keyboard opened for the
        // page dialog.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && pageEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(pageEdit.getWindowToken(), 0);
        }
    }

    /**
     * Called from onSuccess2 when the server says the document is not yet scored; a missing login
     * sends the user through the privacy popup with code 10.
     */
    private void gradeDocument() {
        if (SCTApplication.loadCommonData() != null) {
            showScoreDialog();
        } else {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), this, 10);
        }
    }

    //显示打分dialog
    private void showScoreDialog() {
        // The dialog is built once at 282 by 182 dp; resetting the score on every dismiss makes
        // the next opening start from zero.
        if (null == scoreDialog) {
            scoreDialog = new Dialog(getFragmentActivity(), R.style.ScoreDialog);
            downloadScoreDialog = new DownloadScoreDialog(getFragmentActivity());
            downloadScoreDialog.setListener(this);
            android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
                    DensityUtil2.dp2px(getFragmentActivity(), 282),
                    DensityUtil2.dp2px(getFragmentActivity(), 182));
            scoreDialog.setContentView(downloadScoreDialog.getView(), layoutParams);
            scoreDialog.setCanceledOnTouchOutside(true);
            scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    downloadScoreDialog.resetScore();
                }
            });
        }
        scoreDialog.show();
    }

    @Override
    public void onError2(Throwable e, int tag) {
        // Only a failed score commit (tag 1) shows a toast; a failed record lookup (tag 0) stays
        // silent.
        if (1 == tag) {
            ToastUtil.show(getFragmentActivity(), getResources().getString(R.string.grade_comment_failed), true);
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int tag) {
        // Tag 0 is the record lookup from requestFileInfo; every other response is treated as the
        // score commit and succeeds only with resultCode "200".
        if (0 == tag && null != bean) {
            try {
                if (response.has("list")) {
                    // Uses the first entry of "list"; an empty array throws and the exception is
                    // caught below, leaving the state unchanged.
                    JSONObject json = response.getJSONArray("list").getJSONObject(0);
                    bean.setIsReport(json.optString("isReport"));
                    // Already scored: the page switches to its score view; otherwise the score
                    // dialog opens.
                    if ("1".equals(bean.getIsReport())) {
                        webView.getSettings().setAllowContentAccess(false);
                        webView.getSettings().setGeolocationEnabled(false);
                        webView.evaluateJavascript("javascript:score()", null);
                    } else {
                        gradeDocument();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if ("200".equals(response.optString("resultCode"))) {
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setGeolocationEnabled(false);
            webView.evaluateJavascript("javascript:score()", null);
            // Keeps the score view on later loading-state changes and stores the server's new
            // grade and comment count on the bean.
            isReported = true;
            bean.setIsReport("1");
            bean.setCommentCount(response.optString("commentCount"));
            bean.setDocGrade(response.optString("docGrade"));
            EcatalogDao dao = new EcatalogDao(
                    DatabaseManager.getInstance(getFragmentActivity()), 3);
            updateLocalRecords(response, dao);
            ToastUtil.show(getFragmentActivity(), getResources().getString(R.string.grade_comment_success), true);
        }

    }

    // 同步数据库
    private void updateLocalRecords(JSONObject response, EcatalogDao dao) {
        if (dao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? ",
                new String[]{String.valueOf(20), bean.getDocID()}) != null) {
            EcatalogBean ecatalogBean = dao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? ",
                    new String[]{String.valueOf(20), bean.getDocID()});
            ecatalogBean.setIsReport("1");
            ecatalogBean.setDocGrade(response.optString("docGrade"));
            ecatalogBean.setCommentCount(response.optString("commentCount"));
            // The row's own folder name is set on the dao before downloadUpdate writes the row.
            dao.setNewFolderName(ecatalogBean.getFavoriteDir());
            dao.downloadUpdate(ecatalogBean);
        }

        CommonDataDao commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        if (commonDataDao.findOneByWhere("select * from SP_COMMON_DATA_T where TYPE= ? and VALUE_STR9= ? and VALUE_STR12 = ? ",
                new String[]{String.valueOf(21), bean.getDocID(), CatalogStore.getCurrentUserName()}) != null) {
            CommonData commonData = commonDataDao.findOneByWhere("select * from SP_COMMON_DATA_T where TYPE= ? and VALUE_STR9= ? and VALUE_STR12 = ? ",
                    new String[]{String.valueOf(21), bean.getDocID(), CatalogStore.getCurrentUserName()});
            // In this table STR16 holds the grade, STR17 the report flag and STR18 the comment
            // count.
            commonData.setValueSTR16(response.optString("docGrade"));
            commonData.setValueSTR17("1");
            commonData.setValueSTR18(response.optString("commentCount"));
            commonDataDao.updateIsReport2CommentCountValuePhone(commonData);
        }
        if (dao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and USER_NAME = ? ",
                new String[]{String.valueOf(21), bean.getDocID(), dao.checkUserId()}) != null) {
            EcatalogBean item = dao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and USER_NAME = ? ",
                    new String[]{String.valueOf(21), bean.getDocID(), dao.checkUserId()});
            item.setIsReport("1");
            item.setDocGrade(response.optString("docGrade"));
            item.setCommentCount(response.optString("commentCount"));
            dao.setNewFolderName(item.getFavoriteDir());
            dao.downloadUpdate(item);
        }
    }

    @Override
    public void onPopupDismiss() {
        // Removes the gray background that showSharePopup displayed.
        grayBg.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted() {
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        if (null == webView) {
            return;
        }
        if (bean != null && isReported) {
            webView.evaluateJavascript("javascript:score()", null);
        }
        if (isLoading) {
            handler.post(pageIndexPoller);
            updatePageInfo();
        }

        if (bean != null) {
            int downloadStatus = NOT_DOWNLOAD;
            // No record means NOT_DOWNLOAD; a stored status of 3, for instance, shows the
            // downloading state.
            CommonData commonData = commonDataDao.findOneDownloadById(bean.getDocID());
            if (commonData != null) {
                downloadStatus = commonData.getValueNum3();
            }

            switch (downloadStatus) {
                case NOT_DOWNLOAD:
                    webView.evaluateJavascript("javascript:initdownLoad()", null);
                    downloadText.setTextColor(getResources().getColor(R.color.font_black));
                    downloadText.setText(R.string.setting_download_iv);
                    break;
                case LOADING:
                case 1:
                case 2:
                case 3:
                case 4:
                    webView.evaluateJavascript("javascript:downLoading()", null);
                    downloadText.setTextColor(getResources().getColor(R.color.red));
                    downloadText.setText(R.string.downloading_file);
                    break;
                case DOWNLOADED:
                    webView.evaluateJavascript("javascript:downLoad()", null);
                    downloadText.setTextColor(getResources().getColor(R.color.red));
                    downloadText.setText(R.string.ecatalog_downloaded);
                    break;
                // Any other stored value leaves the page and the label as they are.
                default:
                    break;
            }
        }
    }

    /**
     * Reads the page count text and adjusts the page; both results arrive asynchronously on the UI
     * thread.
     */
    private void updatePageInfo() {
        //get total page
        webView.evaluateJavascript("javascript:document.getElementById('markpagecountdiv').innerText", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                handleValue((String) value);
            }

            private void handleValue(String value) {
                if (TextUtils.isEmpty(value) || "null".equals(value)) {
                    return;
                }
                // A returned text "3 / 12" in quotes gives pageTotal "12" from the part after the
                // slash with spaces removed, while the label shows "3 / 12".
                String totalPageWithBlank = value.substring(value.indexOf("/") + 1, value.lastIndexOf("\""));
                pageTotal = totalPageWithBlank.replaceAll(" ", "");
                pageAllView.setText(value.substring(value.indexOf("\"") + 1, value.lastIndexOf("\"")));
            }
        });

        //set viewport, hide the page's own paging and onload elements, then show paging layout
        webView.evaluateJavascript("javascript:var meta = document.createElement('meta');"
                + "meta.content='width=device-width,user-scalable=yes,initial-scale=1.0,minimum-scale=1.0,maximum-scale=3.0';"
                + "meta.name='viewport';document.getElementsByTagName('head')[0].appendChild(meta);"
                + "document.getElementsByClassName('paging')[0].style.display='none';"
                + "document.getElementsByClassName('onload')[0].style.display='none'", new ValueCallback() {

            @Override
            public void onReceiveValue(Object value) {
                handleValue((String) value);
            }

            private void handleValue(String value) {
                // The result is ignored; the native paging bar appears once the script has run,
                // and onRestart hides it again before reloading.
                pagingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError() {
        // A failed load hides the download and paging bar.
        bottomLayout.setVisibility(View.GONE);
    }

    public void onPreviewLoaded(String indexUrl, int resultCode) {
        // The page was closed before the loader returned: onDestroy has released the WebView, and
        // onPause has already closed the progress popup.
        if (null == webView) {
            return;
        }
        // Result code 0 means the file is ready; any other code shows a bundled error page,
        // Chinese when the language index is 0 and English otherwise.
        if (resultCode == 0) {
            localPath = indexUrl;
            currentUrl = "file://" + indexUrl + "?version="
                    + ((MainActivityHome) getFragmentActivity()).getAppVersion()
                    + ("Y".equals(bean.getIsDownloadable()) ? "" : "&unload=1");
            webView.loadUrl(currentUrl);
        } else {
            if (SCTApplication.getLanguageIndex() == 0) {
                webView.loadUrl("file:///android_asset/html/networkError_CN.html");
            } else {
                webView.loadUrl("file:///android_asset/html/networkError_EN.html");
            }
        }
        // Closes the tracker started before the request, on success and on error alike.
        stopTracking();
    }

    private void showFitScreenToast() {
        // Built once and reused; only its text changes between calls.
        if (null == toast) {
            toastView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.preview_fit_screen_toast_layout, null);
            toast = new Toast(getFragmentActivity());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        TextView textView = (TextView) toastView.findViewById(R.id.toast_text);
        // fitScreen has already been flipped, so the text describes the state just entered.
        int resId = fitScreen ? R.string.preview_fit_screen_text_in : R.string.preview_fit_screen_text_out;
        textView.setText(getFragmentActivity().getResources().getString(resId));
        toast.show();
    }

    @Override
    public void onCancel() {
        // Called from the score dialog's listener, so scoreDialog exists by then.
        if (scoreDialog.isShowing()) {
            scoreDialog.dismiss();
        }
    }

    @Override
    public void onOk() {
        // Sends the chosen score with tag 1; onSuccess2 and onError2 handle the reply, and the
        // dialog closes right after sending.
        try {
            Map<String, String> map = new HashMap<>(15);
            JSONObject object = new JSONObject();
            object.put("docname", bean.getDocID());
            object.put("docGrade", String.valueOf(downloadScoreDialog.getCurrentScore()));
            object.put("account", SCTParentApplication.loadCommonData() == null ? ""
                    : SCTParentApplication.loadCommonData().getValueSTR2());
            map.put("requestParamaters", object.toString());
            new NetworkRequest("marketingMaterialInfo/commitUserComment", this, getFragmentActivity(), 1, true).sendRequest(map);
            scoreDialog.dismiss();
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The paging bar opens the page dialog; the download row posts DOWNLOAD on the same
            // EventBus path the page bridge uses.
            case R.id.pageing:
                showPageDialog();
                break;
            case R.id.download_ll:
                Message msg = Message.obtain();
                msg.what = DOWNLOAD;
                EventBus.getDefault().post(msg);
                break;
            case R.id.fit_ll:
                if (null != webView) {
                    // The fit-screen row calls the page's ShowDIV function instead of changing the
                    // bars here.
                    webView.evaluateJavascript("javascript:ShowDIV()", null);
                }
                break;
            case R.id.dialog_ok:

                // The typed text is validated and clamped in jumpToPage.
                if (null != pageEdit) {
                    String pageStr = pageEdit.getText().toString();
                    jumpToPage(pageStr);
                }
                break;
            case R.id.dialog_cancel:
                hideSoftInput();
                pageDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void showPageDialog() {
        // Shows the range as "(current-total)", clamping the current page to the total: index 15
        // with total 12 shows "(12-12)". A null or non-numeric value throws NumberFormatException,
        // which is logged and leaves the label unchanged.
        try {
            int index = Integer.valueOf(pageIndex);
            int total = Integer.valueOf(pageTotal);
            if (index >= total) {
                index = total;
            }
            pageIndexDialog.setText("(" + index + "-" + total + ")");
        } catch (NumberFormatException e) {
            LogUtil2.logError(e.getMessage());
        }
        //显示时将page恢复默认为空
        pageEdit.setText("");
        pageDialog.show();
    }

    private void jumpToPage(String page) {
        // Empty input or an unknown total shows a toast and keeps the dialog open.
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(pageTotal)) {
            ToastUtil.show(getFragmentActivity(), getFragmentActivity().getString(R.string.setting_advice_no_empty), true);
        } else {
            try {
                int index = Integer.valueOf(page);
                int total = Integer.valueOf(pageTotal);
                // Page 0 becomes 1 and anything above the total becomes the total: "20" with total
                // 12 jumps to page 12.
                if (index == 0) {
                    index = 1;
                }
                if (index >= total) {
                    index = total;
                }
                if (webView != null) {
                    // Writes the page into the page's changepage_inp and markpageindex inputs,
                    // then calls its confirm_show function to move there.
                    webView.evaluateJavascript("document.getElementById(\"changepage_inp\").value='" + index +
                            "';document.getElementById(\"markpageindex\").value='" + index + "';" + "javascript:confirm_show()", null);
                    pageIndexDialog.setText("(" + index + "-" + total + ")");
                }
            } catch (NumberFormatException e) {
                LogUtil2.logError(e.getMessage());
            }
            // Reached after any numeric input, even one that failed to parse, so the dialog always
            // closes here.
            hideSoftInput();
            pageDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the share popup when the page leaves the foreground.
        if (null != sharePopup) {
            sharePopup.dismissPopup();
        }
    }

    @Override
    public void onRestart() {
        pagingLayout.setVisibility(View.GONE);
        // Reloads the last URL; without one, a local preview is requested again the same way
        // initData does.
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
        } else {
            if (null != bean && !TextUtils.isEmpty(bean.getPreDocId())) {
                startTracking();
                DataPreviewManager.setListener(new DataPreviewManager.PreviewListener() {
                    @Override
                    public void onPreviewReady(String path, int resultCode) {
                        onPreviewLoaded(path, resultCode);
                    }
                });
                DataPreviewManager.showPreview(bean);
            }
        }
        topBar.setVisibility(View.VISIBLE);
        // The bottom bar shows only for a downloadable document whose file type is not "url",
        // mirroring initData; bean must be non-null here.
        if ("Y".equals(bean.getIsDownloadable()) && (TextUtils.isEmpty(bean.getFileType())
                || !"url".equals(bean.getFileType().toLowerCase(Locale.ROOT)))) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }
}
