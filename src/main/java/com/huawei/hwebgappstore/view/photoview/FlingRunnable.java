/*
 * Animates a fling of the displayed image. fling computes a start offset and bounds from the
 * provider's display rect and starts an OverScroller. Once posted, run translates the support
 * matrix by each step's change and reposts itself every frame until the scroller finishes. lastX
 * and lastY keep the previous offset between frames, and cancelFling stops the scroller so the
 * next run returns at once.
 */
package com.huawei.hwebgappstore.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.widget.OverScroller;

public class FlingRunnable implements Runnable {
    private int lastX;
    private int lastY;
    private PhotoViewController displayProvider;
    private final OverScroller scroller;

    public FlingRunnable(Context context, PhotoViewController provider) {
        this.scroller = new OverScroller(context);
        this.displayProvider = provider;
    }

    public void cancelFling() {
        this.scroller.forceFinished(true);
    }

    public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
        int maxX;
        int maxY;
        int minX;
        int minY;
        RectF rect = this.displayProvider.getDisplayRect();
        if (rect == null) {
            return;
        }
        // The offset is the negated left edge. A 1500-wide image at left -200 in a 1000-wide view
        // starts at 200 with range 0..500. For a narrower image, min and max are pinned to the
        // start, so that axis cannot move.
        int startX = Math.round(-rect.left);
        if (viewWidth < rect.width()) {
            int overflowX = Math.round(rect.width() - viewWidth);
            maxX = overflowX;
            minX = 0;
        } else {
            maxX = startX;
            minX = startX;
        }
        int startY = Math.round(-rect.top);
        if (viewHeight < rect.height()) {
            int overflowY = Math.round(rect.height() - viewHeight);
            maxY = overflowY;
            minY = 0;
        } else {
            maxY = startY;
            minY = startY;
        }
        this.lastX = startX;
        this.lastY = startY;
        // No fling starts when both axes already sit at their upper bound, which includes the case
        // where neither axis overflows.
        if (startX != maxX || startY != maxY) {
            this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
        }
    }

    @Override
    public void run() {
        if (this.scroller.isFinished()) {
            return;
        }
        if (this.scroller.computeScrollOffset()) {
            int newX = this.scroller.getCurrX();
            int newY = this.scroller.getCurrY();
            this.displayProvider.getSupportMatrix().postTranslate(this.lastX - newX, this.lastY - newY);
            this.displayProvider.applyMatrix();
            this.lastX = newX;
            this.lastY = newY;
            // Keep animating on the next frame until the scroller finishes
            ViewPostCompat.postOnNextFrame(this.displayProvider.getImageView(), this);
        }
    }
}
