/*
 * Base activity that adds itself to ActivityStack on creation, removes itself on destroy, and by
 * default wraps subclass content under a HeaderView. onCreate runs onPreLayout, builds the layout
 * from createContentView (with or without the header), then calls onLayoutReady and onContentReady
 * in that order. While alive it listens for the kill-activity broadcast and finishes on receipt;
 * the receiver is registered on the first onResume and released in onDestroy. It also forces
 * portrait unless a subclass allows otherwise, feeds every touch to TouchTracker, and manages one
 * reusable loading dialog.
 */
package com.huawei.echannel.utils.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.huawei.echannel.utils.ActivityPermissionHelper;
import com.huawei.echannel.utils.ActivityStack;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ContextUtils;
import com.huawei.echannel.utils.ReceiverRegistry;
import com.huawei.echannel.utils.TouchTracker;
import com.huawei.echannel.utils.widget.HeaderView;

public abstract class BasicActivity extends FragmentActivity {

    public Context activity;
    private LinearLayout contentContainer;
    private HeaderView headerView;
    /**
     * hideLoading dismisses the dialog only while this is 0.
     */
    private int loadingCount = 0;
    private Dialog loadingDialog;

    //用于辅助杀掉其他activity
    private class KillActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast unless the calling uid reported by Binder equals this
            // process's uid.
            if (Binder.getCallingUid() != android.os.Process.myUid()) {
                return;
            }

            final String action = intent.getAction();
            if ("com.huawei.echannel.action.killactivity".equals(action)) {
                finish();
            }
        }
    }

    private KillActivityReceiver killReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log("ACTIVITY_MANAGER", getClass().getName() + ".onCreate");
        initActivityContext();
        initViews();
    }

    private void initActivityContext() {
        this.activity = this;
        ActivityStack.getInstance().addActivity(this);
    }

    private void initViews() {
        onPreLayout();
        if (usesHeaderLayout()) {
            initHeaderLayout();
        } else {
            View content = createContentView();
            if (content != null) {
                super.setContentView(content);
            }
        }
        onLayoutReady();
        onContentReady();
    }

    private void initHeaderLayout() {
        // The same match-parent params serve the root, the content container and the content view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(layoutParams);
        headerView = new HeaderView(this);
        contentContainer = new LinearLayout(this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        View content = createContentView();
        if (content != null) {
            contentContainer.addView(content, layoutParams);
        }
        contentContainer.setLayoutParams(layoutParams);
        rootLayout.addView(headerView);
        rootLayout.addView(contentContainer);
        super.setContentView(rootLayout);
    }

    @Override
    public void setContentView(int layoutResId) {
        // With the header layout the inflated view replaces the container's children and the
        // header stays in place. contentContainer exists only after onCreate has built the layout,
        // so this path must not run earlier, for example from onPreLayout.
        if (usesHeaderLayout()) {
            View content = View.inflate(this, layoutResId, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentContainer.removeAllViews();
            contentContainer.addView(content, layoutParams);
        } else {
            super.setContentView(layoutResId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.log("ACTIVITY_MANAGER", getClass().getName() + ".onPause");
    }

    @Override
    protected void onResume() {
        // Orientation is fixed before super.onResume; subclasses opt out through
        // isLandscapeAllowed.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !isLandscapeAllowed()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // The null check inside registerKillReceiver means repeated resumes register only one
        // receiver.
        registerKillReceiver();
        AppLogger.log("ACTIVITY_MANAGER", getClass().getName() + ".onResume");
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
        AppLogger.log("ACTIVITY_MANAGER", getClass().getName() + ".onDestroy");
        unregisterKillReceiver();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        trackTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Subclasses can override this to change or drop touch tracking; normal dispatch still
     * follows.
     */
    protected void trackTouch(MotionEvent event) {
        TouchTracker.track(this, event);
    }

    private void registerKillReceiver() {
        if (killReceiver == null) {
            killReceiver = new KillActivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.echannel.action.killactivity");
            ReceiverRegistry.registerReceiver(this.killReceiver, intentFilter, ActivityPermissionHelper.getKillActivityPermission());
        }
    }

    private void unregisterKillReceiver() {
        if (killReceiver != null) {
            ReceiverRegistry.unregisterReceiver(this.killReceiver);
            killReceiver = null;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // headerView is null when usesHeaderLayout returns false, so the title then goes only to
        // the framework.
        if (headerView != null) {
            headerView.setTitleTxt(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (headerView != null) {
            headerView.setTitleTxt(titleId);
        }
    }


    public HeaderView getHeaderView() {
        return headerView;
    }

    /**
     * The dialog is created once, so background only takes effect on the first call and later
     * calls show the same dialog. Both this method and hideLoading do nothing while the activity
     * is finishing.
     */
    public void showLoading(int background) {
        if (ContextUtils.isFinishing(this)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new DialogFactory.LoadingDialog(this, background);
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void showDefaultLoading() {
        this.showLoading(this.getLoadingStyle());
    }

    public void hideLoading() {
        if (ContextUtils.isFinishing(this)) {
            return;
        }
        if (loadingCount == 0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Returning null leaves the content empty: without the header nothing is set, and with it only
     * the header shows.
     */
    protected View createContentView() {
        return null;
    }

    protected void onPreLayout() {
    }

    protected void onLayoutReady() {
    }

    protected void onContentReady() {
    }

    protected boolean isLandscapeAllowed() {
        return false;
    }

    protected boolean usesHeaderLayout() {
        return true;
    }

    protected int getLoadingStyle() {
        return 0;
    }

}
