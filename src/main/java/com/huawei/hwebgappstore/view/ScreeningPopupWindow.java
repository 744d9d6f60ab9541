/*
 * Wraps a PopupWindow around screening_layout, which has a spinner layout added to its parent
 * container. The window is sized from the display and shown at the bottom of the anchor's window.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DisplayUtil;

public class ScreeningPopupWindow {

    private Activity context;

    private PopupWindow popupWindow = null;
    private View contentView = null;
    private LinearLayout parent = null;

    public ScreeningPopupWindow(Activity context) {
        this.context = context;
        doInitPopu();
    }

    private void doInitPopu() {
        initPopu();
    }

    public void initPopu() {
        // The content is inflated only once. Later initPopu calls reuse it but build a new
        // PopupWindow, which replaces the one show uses.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.screening_layout, null);
            parent = (LinearLayout) contentView.findViewById(R.id.screening_layout_parent);
            parent.addView(LayoutInflater.from(context).inflate(R.layout.screening_spinner_layout, null));
        }
        // Measuring with zero specs (UNSPECIFIED) gives the content its natural size before it is
        // wrapped.
        contentView.measure(0, 0);
        popupWindow = new PopupWindow(contentView);
        // The width is the display value at index 0 less 100 pixels, and the height is the full
        // value at index 1.
        popupWindow.setWidth(DisplayUtil.getDisplay(context)[0] - 100);// 设置弹出窗体的宽度
        popupWindow.setHeight(DisplayUtil.getDisplay(context)[1]);
        popupWindow.setAnimationStyle(R.style.loadingAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(View v) {
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        // Gravity.BOTTOM with zero offsets puts the popup at the bottom of the window that holds
        // v, not next to v.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
