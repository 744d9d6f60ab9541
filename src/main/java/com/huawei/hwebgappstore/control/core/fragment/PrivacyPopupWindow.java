/*
 * Shows a modal privacy-statement popup whose web view loads the given URL and records the user's
 * choice. Callers construct it, call initData to inflate the views and build the popup, then call
 * showPop. Agree and disagree each post the choice through UserTrackManager with this object as
 * the callback. The popup closes only when that request answers in callBack or callError. The
 * static SCTApplication.isPrivacy flag is raised while the popup is built and lowered only on
 * agreement.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BaseWebview;

import org.json.JSONObject;

/**
 * Acts as the network callback for the consent upload and as the restart hook for its own web
 * view.
 */
public class PrivacyPopupWindow implements NetWorkCallBack, BaseWebview.IReStarWebview {

    private Context context;
    private String pricacyUrl;
    private SCTApplication application;

    // layout
    private View privacyPopupWindow;
    private BasePopupWindow privacyPopupWin;
    private Button agreeBtn;
    private Button disagreeBtn;
    private BaseWebview webview;
    private RelativeLayout privacyRl;
    private CheckBox checkBox;
    private String pricacyVersion;

    /**
     * Only stores the arguments; no views exist until initData. A null URL leaves the web view
     * blank, and the version string is what gets uploaded and saved on agreement.
     */
    public PrivacyPopupWindow(Context context, String pricacyUrl, String pricacyVersion) {
        this.context = context;
        this.pricacyUrl = pricacyUrl;
        this.pricacyVersion = pricacyVersion;
    }

    /**
     * 初始化基本数据
     */
    public void initData() {
        // The context must be an Activity for initView and a MainActivity for the disagree
        // handler, and its application object must be an SCTApplication.
        application = (SCTApplication) context.getApplicationContext();

        initView();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        privacyPopupWindow = LayoutInflater.from(context).inflate(
                R.layout.popwin_privacy, null);

        checkBox = (CheckBox) privacyPopupWindow.findViewById(R.id.check_box);
        webview = (BaseWebview) privacyPopupWindow.findViewById(R.id.webview);
        agreeBtn = (Button) privacyPopupWindow.findViewById(R.id.privacy_agree);
        disagreeBtn = (Button) privacyPopupWindow.findViewById(R.id.privacy_disagree);
        privacyRl = (RelativeLayout) privacyPopupWindow.findViewById(R.id.privacy_rl);

        privacyPopupWin = new BasePopupWindow((Activity) context,
                privacyPopupWindow, false);
        privacyPopupWin.setTouchOutsideAndBackUnable(false);
        privacyPopupWin.setPopSoftInputModel();
        // Raised as soon as the popup is built; only the agree handler lowers it again, so
        // disagreeing leaves it true.
        SCTApplication.isPrivacy = true;
        webview.setShowLoadingView(false);
        webview.setFromCommandQueryToolFragment(true);
        webview.setOnReStarWebview(this);
        // These settings block file and content-provider access, including from file URLs, so the
        // statement page cannot reach local files.
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAllowContentAccess(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        if (pricacyUrl != null) {
            webview.loadUrl(pricacyUrl);
        }

        // privacy_rl is hidden when the page fails to load and shown once it succeeds.
        webview.setOnloadLayout(new BaseWebview.OnloadLayout() {
            @Override
            public void onloadFail() {
                privacyRl.setVisibility(View.GONE);
            }

            @Override
            public void onloadSuccess() {
                privacyRl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化控件监听事件
     */
    private void initListener() {
        // Consumes the back key so the popup cannot be closed with it; every other key passes
        // through.
        privacyPopupWindow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                }
                return false;
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新为新版本隐私声明提示未显示
                PreferencesUtils.putInt(context, "isNeedShowPrivacy", 0);
                // Agreement is stored in preferences and application state whatever the upload's
                // outcome, since callError dismisses just as callBack does.
                SCTApplication.getInstance().setUpdatePricacyFlag(1);
                SCTApplication.isPrivacy = false;
                // The popup is not dismissed here; it closes when this upload calls back.
                uploadPrivacyState(1);
                PreferencesUtils.putString(context.getApplicationContext(), "sp_key_privacy_version", pricacyVersion);
            }
        });

        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports refusal, then sends the whole task to the background rather than
                // finishing it; the popup also closes when the upload answers.
                uploadPrivacyState(0);
                ((MainActivity) context).moveTaskToBack(true);
            }
        });
    }


    /**
     * Posts the choice (1 agreed, 0 declined) with the privacy version, passing this object so
     * callBack or callError runs when the post completes.
     */
    private void uploadPrivacyState(int status){
        UserTrackManager.getInstance(context).postUserActionImmediately(2, pricacyVersion, status,0, "", "", "",
                "", 1, 0, true, PrivacyPopupWindow.this);
    }


    @Override
    public void callBack(JSONObject json, int requestCode) {
        dismiss();
    }

    @Override
    public void callError(Throwable error, int requestCode) {
        dismiss();
    }


    @Override
    public void onRestarWebView() {
        if (pricacyUrl != null) {
            webview.loadUrl(pricacyUrl);
        }
    }

    @Override
    public void goneView() {
    }

    @Override
    public void visView() {
    }

    @Override
    public void visTopView() {
    }

    /**
     * Does nothing if initData has not yet created the popup.
     */
    public void dismiss() {
        if (privacyPopupWin != null) {
            privacyPopupWin.dissmis();
        }
    }

    /**
     * 显示弹出页面
     */
    public void showPop(View rootView) {
        if (privacyPopupWin != null) {
            privacyPopupWin.showPopuwindow(-1, -1, rootView, 3, 0);
        }
    }

    /**
     * Unlike dismiss and showPop this has no null check, so initData must have run first.
     */
    public void setDissmissListener(BasePopupWindow.OnDissmissListener dissmissListener) {
        privacyPopupWin.setOnDissmissListener(dissmissListener);
    }

    /**
     * 界面销毁释放相关资源
     */
    public void destory() {
        // After this the context is null, so initData and the button handlers can no longer run;
        // create a new instance instead.
        setDissmissListener(null);
        context = null;
    }

}
