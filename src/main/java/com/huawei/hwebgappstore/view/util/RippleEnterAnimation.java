/*
 * Builds a reveal animation that paints a shape over a bitmap above the activity's decor view:
 * either a circle growing from a view's centre or a rectangle inflating from a view's bounds. The
 * static factories measure the container view and pick a private constructor, which stores the
 * geometry and shape type in fields inherited from RippleAnimation. initAnimators installs an
 * update listener that turns each animated float into a new radius or an enlarged rect, then asks
 * for a redraw. onDraw draws the bitmap and the shape inside a saved layer. The end listener runs
 * the optional end callback, clears the running flag and releases the rects.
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
import android.view.View;
import android.view.ViewGroup;

/**
 * description:涟漪揭露动画
 */
@SuppressLint("ViewConstructor")
public final class RippleEnterAnimation extends RippleAnimation {

    public static RippleEnterAnimation createWithRect(final View containerView, int shape, final Rect rect) {
        // The caller's rect receives the starting bounds only for shape 2. For any other shape it
        // is left untouched, and the returned animation may be null.
        final RippleEnterAnimation animation = create(containerView, shape);
        if (2 == shape && rect != null && animation.getRect() != null) {
            rect.set(animation.getRect());
        }
        return animation;
    }

    /**
     * 创建动画，1为圆形，2为矩形
     */
    public static RippleEnterAnimation create(final View containerView, int shape) {
        final Context context = containerView.getContext();
        switch (shape) {
            case 1:
                // The radius is half of the larger side. Example: a 400x300 view at offset (10,
                // 20) gives radius 200 and centre (210, 170); the halves use integer division.
                int circleRadius = containerView.getWidth() / 2 > containerView.getHeight() / 2
                    ? containerView.getWidth() / 2 : containerView.getHeight() / 2;
                float centerX = containerView.getWidth() / 2 + getViewX(containerView);
                float centerY = containerView.getHeight() / 2 + getViewY(containerView);
                return new RippleEnterAnimation(context, centerX, centerY, circleRadius);
            case 2:
                // The offsets are truncated to int. Example: offset (10.7, 20) with size 400x300
                // gives the rect (10, 20, 410, 320).
                int rectLeft = (int) getViewX(containerView);
                int rectTop = (int) getViewY(containerView);
                int rectRight = rectLeft + containerView.getWidth();
                int rectBottom = rectTop + containerView.getHeight();
                return new RippleEnterAnimation(context, rectLeft, rectTop, rectRight, rectBottom);
            default:
                break;
        }
        // Any shape other than 1 or 2 yields null.
        return null;
    }

    private RippleEnterAnimation(final Context context, int rectLeft, int rectTop, int rectRight, int rectBottom) {
        super(context);
        // The context must resolve through getActivity to an activity with a window;
        // calculateMaxRadius measures distances against this decor view.
        decorView = (ViewGroup) getActivity(context).getWindow().getDecorView();
        this.rectLeft = rectLeft;
        this.rectTop = rectTop;
        this.rectRight = rectRight;
        this.rectBottom = rectBottom;
        rect = new Rect(this.rectLeft, this.rectTop, this.rectRight, this.rectBottom);
        setShapeType(2);
    }

    private RippleEnterAnimation(final Context context, float centerX, float centerY, int radius) {
        super(context);
        decorView = (ViewGroup) getActivity(context).getWindow().getDecorView();
        circleCenterX = centerX;
        circleCenterY = centerY;
        startRadius = radius;
        setShapeType(1);
    }

    @Override
    protected void initAnimators(int format) {
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endCallback != null) {
                    endCallback.onEnd();
                }
                running = false;
                releaseRects();
            }
        };
        switch (format) {
            case 1:
                updateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The radius is the start radius plus the animated value truncated to int,
                        // for example 200 + 37.8 gives 237.
                        currentRadius = (int) (float) (Float) animation.getAnimatedValue() + startRadius;
                        postInvalidate();
                    }
                };
                break;
            case 2:
                updateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each side moves out by the same amount from the stored original bounds,
                        // so growth is absolute rather than cumulative. Example: (10, 20, 410,
                        // 320) with value 50 becomes (-40, -30, 460, 370).
                        int animAdd = (int) (float) (Float) animation.getAnimatedValue();
                        int newRectLeft = rectLeft - animAdd;
                        int newRectTop = rectTop - animAdd;
                        int newRectRight = rectRight + animAdd;
                        int newRectBottom = rectBottom + animAdd;
                        rect.set(newRectLeft, newRectTop, newRectRight, newRectBottom);
                        postInvalidate();
                    }
                };
                break;
            default:
                break;
        }
    }

    @Override
    protected void calculateMaxRadius() {
        // The maximum radius is the largest gap between a rect edge and the matching decor view
        // edge. Example: decor 1080x1920 with rect (10, 20, 410, 320) gives gaps 10, 20, 670 and
        // 1600, so the result is 1600.
        int toLeft = rectLeft;
        int toTop = rectTop;
        int toRight = decorView.getRight() - rectRight;
        int toBtm = decorView.getBottom() - rectBottom;
        maxRadius = Math.max(Math.max(toLeft, toRight), Math.max(toTop, toBtm));
        animMaxRadius = maxRadius;
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int canvasSaveCount;
        // Drawing happens in an offscreen layer that is restored at the end, so the paint combines
        // only with the bitmap drawn inside this layer; on Lollipop and later the overload without
        // save flags is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvasSaveCount = canvas.saveLayer(0F, 0F, getWidth(), getHeight(), null);
        } else {
            canvasSaveCount = canvas.saveLayer(0F, 0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        switch (shapeType) {
            case 1:
                canvas.drawCircle(circleCenterX, circleCenterY, currentRadius, paint);
                break;
            case 2:
                canvas.drawRect(rect, paint);
                break;
            default:
                break;
        }
        canvas.restoreToCount(canvasSaveCount);
    }

    /**
     * Nothing is allocated here, because the constructor already creates the enter rect.
     */
    @Override
    protected void initRects() {
    }

}
