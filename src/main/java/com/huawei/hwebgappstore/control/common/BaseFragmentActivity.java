/*
 * Base activity for screens that host fragments. In onCreate it drops the title bar, and if the
 * application is not in the foreground it calls onAppNotReady and stops there. Otherwise it adds
 * itself to the application's activity list, and finish and onDestroy remove it again. Every
 * setContentView call inflates the layout and then runs initView, initData and initListener in
 * that order. The back key goes first to an optional listener, and when the top fragment's class
 * name is in the subclass's ignore list, the press is consumed and handed to onBackKeyPressed.
 * UiHandler passes message payloads to the presenter on the thread that created the activity.
 */
package com.huawei.hwebgappstore.control.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.DataHolder;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;

/**
 * <p>Title: BaseFragmentActivity.java</p>
 * @Description:Fragment对应的基础Activity类
 */
public abstract class BaseFragmentActivity extends SupportActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Cast from getApplication in onCreate; finish and onDestroy use it, so it must be set before
     * either runs.
     */
    public SCTApplication application;

    /**
     * Fully qualified class names of top fragments whose back key presses this activity consumes;
     * matched exactly by isBackKeyIgnored.
     */
    protected abstract String[] getIgnoredActivityNames();

    protected abstract void onAppNotReady();

    DataHolder presenter;
    UiHandler uiHandler;

    public abstract void initView();

    public abstract void initData();

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated before initView runs, since subclasses look up views there.
        super.setContentView(layoutResID);
        initView();
        initData();
        initListener();
    }

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the superclass restores no saved state.
        super.onCreate(null);
        uiHandler = new UiHandler();
        // Window features must be requested before any content is set, so this comes ahead of any
        // setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        application = (SCTApplication) this.getApplication();
        if (!application.isForeground()) {
            onAppNotReady();
            // The early return skips registration, so this activity is never added to the
            // application's activity list.
            return;
        } else {
            application.getActivities().add(this);
        }
    }

    private long lastClickTime;

    @Override
    public boolean canStartFragment() {
        // 当前操作是否可以响应
        boolean canClick = true;
        long currentTimeMillis = System.currentTimeMillis();
        // The first call only records the time and always allows the start.
        if (lastClickTime == 0L) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        long elapsedMillis = currentTimeMillis - lastClickTime;
        // A rejected call does not update lastClickTime, so the 300 ms window counts from the last
        // accepted start. With an accepted start at 1000, a call at 1200 is refused (200 ms) and a
        // call at 1310 is allowed (310 ms).
        if (elapsedMillis < 300L) {
            canClick = false;
        } else {
            lastClickTime = currentTimeMillis;
        }
        return canClick;
    }

    @Override
    protected void onDestroy() {
        application.getActivities().remove(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        application.getActivities().remove(this);
        super.finish();
    }

    private boolean keyUpPending = true;
    private BackPressListener backPressListener;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks that a down event was seen, so onKeyUp forwards the matching up event to the
            // superclass.
            backPressed = true;
            if (backPressListener != null) {
                backPressListener.onBack();
            }
            if (isBackKeyIgnored()) {
                onBackKeyPressed(keyCode, event);
                // Returning true consumes the down event, so the superclass's default back
                // handling does not run for it.
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook for subclasses, called from onKeyDown only when the top fragment is in the ignore list;
     * empty by default.
     */
    public void onBackKeyPressed(int keyCode, KeyEvent event) {

    }


    private boolean backPressed;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!keyUpPending) {
                keyUpPending = true;
                backPressed = false;
                return true;
            }
            // An up event with no recorded down event is consumed and does not reach the
            // superclass.
            if (backPressed) {
                backPressed = false;
                return super.onKeyUp(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    // 当前顶层页面的类名是否在需要自行处理返回键的列表中
    public boolean isBackKeyIgnored() {
        // getTopFragment must return a fragment here, or this line throws.
        String currentClassName = this.getTopFragment().getClass().getName();
        for (int i = 0, size = getIgnoredActivityNames().length; i < size; i++) {
            if (currentClassName.equals(getIgnoredActivityNames()[i])) {
                return true;
            }
        }
        return false;
    }

    public interface BackPressListener {
        void onBack();
    }

    @SuppressLint("HandlerLeak")
    class UiHandler extends Handler {
        private UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // presenter must be non-null when a message arrives; msg.obj is passed on unchanged.
            presenter.setData(msg.obj);
        }
    }
}
