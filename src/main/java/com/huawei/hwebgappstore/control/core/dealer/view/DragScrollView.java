package com.huawei.hwebgappstore.control.core.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The dealer's info window in the sheet: it scrolls its content, and while it is at its top a
 * downward drag is left to the sheet (ScrollLayout) around it.
 */
public class DragScrollView extends ScrollView {

    private float downY;

    public DragScrollView(Context context) {
        super(context);
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollY() == 0
                && event.getY() > downY && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
