/*
 * Builds a covering animation over the activity's decor view: four bands grow in from the screen
 * edges until they meet the sides of a given rectangle. calculateMaxRadius stores each edge's
 * distance to the rectangle and takes the largest as the animation range. The update listener
 * scales every distance by the current fraction of that range, so all four bands reach the
 * rectangle together. initRects must run before any update or draw, since both use the four band
 * rects; releaseRects nulls them when the animation ends.
 */
package com.huawei.hwebgappstore.view.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.util.LogUtil2;

/**
 * 涟漪遮盖动画
 */
@SuppressLint("ViewConstructor")
public final class RippleExitAnimation extends RippleAnimation {

    /*
     * four rects
     */
    private Rect rightRect;
    private Rect leftRect;
    private Rect topRect;
    private Rect bottomRect;

    /*
     * 元素四周到边缘的距离
     */
    private int leftWidth;
    private int topHeight;
    private int rightWidth;
    private int bottomHeight;

    public static RippleExitAnimation create(final Context context, int rectLeft, int rectTop, int rectRight, int rectBottom) {
        return new RippleExitAnimation(context, rectLeft, rectTop, rectRight, rectBottom);
    }

    private RippleExitAnimation(final Context context, int rectLeft, int rectTop, int rectRight, int rectBottom) {
        super(context);
        decorView = (ViewGroup) getActivity(context).getWindow().getDecorView();
        this.rectLeft = rectLeft;
        this.rectTop = rectTop;
        this.rectRight = rectRight;
        this.rectBottom = rectBottom;
        rect = new Rect(this.rectLeft, this.rectTop, this.rectRight, this.rectBottom);
        setShapeType(2);
    }

    @Override
    protected void initAnimators(int format) {
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endCallback != null) {
                    endCallback.onEnd();
                }
                LogUtil2.logDebug("l o g");
                running = false;
                releaseRects();
            }
        };
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is truncated to int before scaling. Example: gaps 10, 20, 670 and 1600
                // with range 1600 and value 800 give fraction 0.5 and band sizes 5, 10, 335 and
                // 800.
                float animAdd = (int) (float) (Float) animation.getAnimatedValue();
                float fraction = animAdd * 1.0F / animMaxRadius;
                int leftAdd = (int) (fraction * leftWidth);
                int topAdd = (int) (fraction * topHeight);
                int rightAdd = (int) (fraction * rightWidth);
                int bottomAdd = (int) (fraction * bottomHeight);
                // Each band spans the full length of its screen edge, so neighbouring bands
                // overlap at the corners.
                leftRect.set(0, 0, leftAdd, decorView.getBottom());
                topRect.set(0, 0, decorView.getRight(), topAdd);
                rightRect.set(decorView.getRight() - rightAdd, 0, decorView.getRight(), decorView.getBottom());
                bottomRect.set(0, decorView.getBottom() - bottomAdd, //
                    decorView.getRight(), decorView.getBottom());
                postInvalidate();
            }
        };
    }

    @Override
    protected void initRects() {
        // Every band starts with zero thickness along its own edge.
        leftRect = new Rect(0, 0, 0, decorView.getBottom());
        topRect = new Rect(0, 0, decorView.getRight(), 0);
        rightRect = new Rect(decorView.getRight(), 0, decorView.getRight(), decorView.getBottom());
        bottomRect = new Rect(0, decorView.getBottom(), decorView.getRight(), decorView.getBottom());
    }

    /**
     * 计算maxRadius及四周的距离
     */
    @Override
    protected void calculateMaxRadius() {
        int toLeft = rectLeft;
        int toTop = rectTop;
        int toRight = decorView.getRight() - rectRight;
        int toBtm = decorView.getBottom() - rectBottom;
        // These full gap distances are what the update listener scales, and each band stops
        // exactly at the rectangle when the fraction reaches 1.
        leftWidth = toLeft;
        topHeight = toTop;
        rightWidth = toRight;
        bottomHeight = toBtm;
        maxRadius = Math.max(Math.max(toLeft, toRight), Math.max(toTop, toBtm));
        animMaxRadius = maxRadius;
    }

    @Override
    protected void releaseRects() {
        // After release the band rects are null, so updating or drawing again would first need
        // initRects.
        super.releaseRects();
        if (leftRect != null) {
            leftRect = null;
        }
        if (topRect != null) {
            topRect = null;
        }
        if (rightRect != null) {
            rightRect = null;
        }
        if (bottomRect != null) {
            bottomRect = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int canvasSaveCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvasSaveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        } else {
            canvasSaveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        // The bitmap is drawn first and the four bands over it, all inside the saved layer.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(topRect, paint);
        canvas.drawRect(rightRect, paint);
        canvas.drawRect(bottomRect, paint);
        canvas.restoreToCount(canvasSaveCount);
    }

}
