package com.huawei.hwebgappstore.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hwebgappstore.view.BasePopupWindow;

/**
 * Holds one shared progress popup; getInstance is not synchronized, so calls should stay on one
 * thread.
 */
public class AnalyticsTracker {

    private boolean showing = false;
    private View progressView;
    private BasePopupWindow popupWindow;
    private Context context;
    private static AnalyticsTracker instance;


    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    
    /**
     * The popup is built for the first Activity shown it since the last dismiss. View and popup
     * are reused until dismiss releases them.
     */
    public void show(Context context) {
        this.context = context;

        if (progressView == null) {
            progressView = LayoutInflater.from(context).inflate(com.huawei.hwebgappstore.R.layout.progressbar_layout,null);
        }

        // Requests started from a service or receiver pass the application; the popup is made for
        // an activity only.
        if (popupWindow == null && context instanceof Activity) {
            popupWindow = new BasePopupWindow((Activity) context, progressView,
                    false,
                    DensityUtil.dpToPx(context,88f),
                    DensityUtil.dpToPx(context,88f));

        }

        updateWindow(showing);
    }


    private void updateWindow(boolean reloadFlag) {

        showPopup();
    }

    
    /**
     * Showing is skipped unless the stored context is a live Activity; exceptions are logged, not
     * thrown.
     */
    private void showPopup() {
        try {
            if (popupWindow != null && context instanceof Activity
                    && !((Activity) context).isDestroyed()) {
                popupWindow.showCentered();
            }
        } catch (Exception e){
            LogUtil2.logError(e.getMessage());
        }
    }


    /**
     * No-op before show() has been called.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismissPopup();
        }
        popupWindow = null;
        progressView = null;
        context = null;
    }

    
    /**
     * Shows the progress popup while a request runs; see show.
     */
    public void addListener(Context context) {
        show(context);
    }

    public void removeListener() {
        dismiss();
    }

    public boolean isShowing() {
        if (popupWindow != null) return popupWindow.isShowing();
        return false;
    }

}
