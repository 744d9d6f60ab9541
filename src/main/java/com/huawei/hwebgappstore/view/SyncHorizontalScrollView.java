/*
 * Keeps a group of horizontal scroll views at the same horizontal offset. A static list shared by
 * every instance is set through setScrollView, and whenever one view scrolls, onScrollChanged
 * moves each other listed view to the same position. Each view can also report its first draw to a
 * listener, once.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.List;

public class SyncHorizontalScrollView extends HorizontalScrollView {

    /**
     * Shared by all instances. It is null until setScrollView is called, and null again after
     * clearLinkedScrollViews.
     */
    private static List<SyncHorizontalScrollView> linkedScrollViews;
    private OnDrawListener drawListener;
    /**
     * Starts true and is cleared after the listener is called, so the listener fires only on the
     * first draw that happens while one is set.
     */
    private boolean notifyOnDraw = true;

    public interface OnDrawListener {
        void onViewDrawn(SyncHorizontalScrollView scrollView);
    }
    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (linkedScrollViews != null) {
            for (final View view : linkedScrollViews) {
                final int scrollX = view.getScrollX();
                // Skipping this view and any view already at offset l keeps the sync from bouncing
                // back, since each scrollTo fires the target view's own onScrollChanged.
                if (this != view && scrollX != l) {
                    view.scrollTo(l, t);
                }
            }
        }
    }

    public static void setScrollView(List<SyncHorizontalScrollView> scrollViews) {
        SyncHorizontalScrollView.linkedScrollViews = scrollViews;
    }

    public void setOnDrawListener(SyncHorizontalScrollView.OnDrawListener listener) {

        drawListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawListener != null) {
            if (notifyOnDraw) {
                drawListener.onViewDrawn(this);
                notifyOnDraw = false;
            }
        }
    }

    /**
     * Clears the synchronized ScrollViews
     */
    public static void clearLinkedScrollViews() {
        if(linkedScrollViews != null) {
            linkedScrollViews.clear();
            // clear also empties the list the caller passed in, because the field holds that list
            // rather than a copy.
            linkedScrollViews = null;
        }
    }
}
