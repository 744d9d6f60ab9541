package com.huawei.hwebgappstore.view.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the ripple transitions: on start it snapshots the window, lays the snapshot over it and
 * clears a growing shape (circle, rect, or edge bands, drawn by the subclass with {@link #paint})
 * out of the snapshot, so the screen underneath is revealed; at the end it removes itself.
 */
public abstract class RippleAnimation extends View {

    /**
     * Told when the animation has ended.
     */
    public interface EndCallback {
        void onEnd();
    }

    protected ViewGroup decorView;
    protected Bitmap bitmap;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int shapeType;
    protected float circleCenterX;
    protected float circleCenterY;
    protected int startRadius;
    protected int currentRadius;
    protected int maxRadius;
    protected int animMaxRadius;
    protected Rect rect;
    protected int rectLeft;
    protected int rectTop;
    protected int rectRight;
    protected int rectBottom;
    protected boolean running;
    protected long duration = 1000L;
    protected EndCallback endCallback;
    protected Animator.AnimatorListener animatorListener;
    protected ValueAnimator.AnimatorUpdateListener updateListener;

    protected RippleAnimation(Context context) {
        super(context);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * The Activity behind a (possibly wrapped) context.
     */
    protected static Activity getActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        throw new IllegalArgumentException("The context does not lead to an Activity");
    }

    /**
     * Left edge of the view on screen.
     */
    protected static float getViewX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * Top edge of the view on screen.
     */
    protected static float getViewY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    protected void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public RippleAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Builds the update and end listeners for the given shape type (1 circle, 2 rect).
     */
    protected abstract void initAnimators(int format);

    /**
     * Creates the rects the subclass draws, before the first frame.
     */
    protected abstract void initRects();

    /**
     * Sets maxRadius and animMaxRadius, the distance the shape has to grow.
     */
    protected abstract void calculateMaxRadius();

    /**
     * Drops the snapshot and the overlay once the animation is over.
     */
    protected void releaseRects() {
        if (getParent() == decorView && decorView != null) {
            decorView.removeView(this);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void start() {
        if (running || decorView == null || decorView.getWidth() == 0 || decorView.getHeight() == 0) {
            return;
        }
        running = true;
        bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        calculateMaxRadius();
        initRects();
        initAnimators(shapeType);
        decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0F, animMaxRadius);
        animator.setDuration(duration);
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.addListener(animatorListener != null ? animatorListener : new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                releaseRects();
            }
        });
        animator.start();
    }
}
