/*
 * Watches the activity's decor view on every global layout pass and reports the soft keyboard
 * opening or closing when the visible window height changes by more than 200 pixels. register
 * builds a tracker and attaches the listener, and the first layout pass only records a baseline
 * height. The reported height is the change minus the navigation bar and status bar heights, which
 * are measured once at construction.
 */
package com.huawei.hwebgappstore.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtil {
    private View rootView;
    /**
     * Visible height from the previous layout pass; zero means no baseline yet, so the first pass
     * only stores it.
     */
    int lastVisibleHeight;

    public KeyboardUtil(Activity context) {
        rootView = context.getWindow().getDecorView();
        final int softHeight = DensityUtil.getNavigationBarHeight(context);
        final int S = DensityUtil.getStatusBarHeight(context);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom-r.top;
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }


                // A shrink of more than 200 px counts as the keyboard opening. For example, going
                // from 1800 to 1000 with a 100 px navigation bar and a 60 px status bar reports
                // 800 - 100 - 60 = 640. Changes of 200 px or less keep the old baseline, so small
                // resizes are measured against it.
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight - softHeight - S);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (visibleHeight - lastVisibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight - softHeight - S);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    private KeyboardListener listener;

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private void setOnSoftKeyBoardChangeListener(KeyboardListener listener) {
        this.listener=listener;
    }

    /**
     * The listener is set only after the layout listener has been registered, which is why each
     * pass null-checks it.
     */
    public static void register(Activity activity, KeyboardListener listener) {
        new KeyboardUtil(activity).setOnSoftKeyBoardChangeListener(listener);
    }
}
