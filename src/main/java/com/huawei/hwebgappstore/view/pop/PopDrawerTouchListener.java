/*
 * Turns vertical drags on a PopDrawerView into live height changes, then on release animates the
 * drawer either closed or back to full height. PopDrawerView feeds it events through onTouchEvent
 * and sets startY from its intercept hook, because a drag taken over from a child may arrive here
 * starting with a MOVE rather than a DOWN. Height runs from maxHeight at rest down to 1. Finishing
 * the close animation calls DetailPopup.dismiss().
 */
package com.huawei.hwebgappstore.view.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.huawei.hwebgappstore.util.LogUtil2;

public class PopDrawerTouchListener implements View.OnTouchListener {
    // Below this fraction of the max height, releasing the drag dismisses the popup
    private static float DISMISS_RATIO = 0.75F;
    /**
     * Latest raw Y. It equals startY after a DOWN, so an unchanged value on release marks a tap
     * with no drag.
     */
    private float lastY;
    private PopDrawerView drawerView;
    private float startY;
    /**
     * Starts at maxHeight. handleMove keeps it in the range 1 to maxHeight.
     */
    private int currentHeight;
    private DetailPopup controller;
    private int maxHeight;

    public PopDrawerTouchListener(DetailPopup detailPopup) {
        this.controller = detailPopup;
        this.drawerView = this.controller.getDrawerView();
        this.maxHeight = drawerView.getMaxHeight();
        this.currentHeight = maxHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True is returned only on a release that followed movement, so plain taps are not
        // consumed here.
        boolean hadMovement = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startY = event.getRawY();
                this.lastY = this.startY;
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil2.logError("yxVoiceDetailOnTouchListener->>ACTION_CANCEL height = " +
                        currentHeight + " maxHeight = " + maxHeight);
                if (this.lastY != this.startY) {
                    // Example: with maxHeight 1600 the threshold is 1200. Dragging down 500 px
                    // leaves 1100, which dismisses, while dragging 300 px leaves 1300, which
                    // springs back.
                    if (this.currentHeight < (float) this.maxHeight * 1.0F * DISMISS_RATIO) {
                        this.animateDismiss();
                    } else {
                        this.animateRestore();
                    }
                    hadMovement = true;
                }
                break;
            default:
                break;
        }

        return hadMovement;
    }

    private void handleMove(MotionEvent event) {
        LogUtil2.logError("yxVoiceDetailOnTouchListener->>ACTION_MOVE");
        this.lastY = event.getRawY();
        // Raw screen coordinates are used, so the value stays stable while the drawer resizes
        // under the finger.
        float diffY = (this.lastY - this.startY) * 1.0F;
        LogUtil2.logError("yxACTION_MOVE->>eY-----" + this.startY);
        LogUtil2.logError("yxACTION_MOVE-<<thisY-----" + this.lastY);
        LogUtil2.logError("yxVoiceDetailOnTouchListener->>viewScrollTo");
        // Dragging down raises rawY and shrinks the height. Example: maxHeight 1600, start 400,
        // now 650 gives 1350. Dragging above the start gives more than max, which the clamp caps.
        currentHeight = this.maxHeight - (int) diffY;
        if (currentHeight > maxHeight) {
            currentHeight = maxHeight;
        } else if (currentHeight <= 0) {
            // The lower bound is 1 px rather than 0.
            currentHeight = 1;
        }
        LogUtil2.logError("yxACTION_MOVE-<<height-----" + currentHeight);
        setDrawerHeight(currentHeight);
    }

    private void setDrawerHeight(int height){
        // Relies on the drawer being attached with layout params, which holds while it is
        // receiving touches.
        ViewGroup.LayoutParams layoutParams = drawerView.getLayoutParams();
        layoutParams.height = height;
        this.drawerView.setLayoutParams(layoutParams);
        this.drawerView.invalidate();
    }

    public void setStartY(float startY){
        this.startY = startY;
    }

    private void animateDismiss() {
        // Runs from the current height to 1 over 200 ms, resizing the drawer on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentHeight, 1.0F);
        valueAnimator.setDuration(200L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (int) ((Float) animation.getAnimatedValue()).floatValue();
                setDrawerHeight(size);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closing happens only on normal end. The cancel override only calls super, so it
                // never dismisses.
                controller.dismiss();
            }
        });
        valueAnimator.start();
    }

    private void animateRestore() {
        // Springs back to maxHeight over 200 ms. currentHeight keeps its drag value, and the next
        // move recomputes it from maxHeight.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentHeight, maxHeight);
        valueAnimator.setDuration(200L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (int) ((Float) animation.getAnimatedValue()).floatValue();
                setDrawerHeight(size);
            }
        });
        valueAnimator.start();
    }
}
