/*
 * Reveals or collapses a title area by animating two views together over 500 ms. A ValueAnimator
 * steps topView's height between 0 and 56 dp, while moveView slides vertically by one of its own
 * heights. Showing happens only when moveView is not already visible; hiding runs on every call.
 */
package com.huawei.hwebgappstore.view.util;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.huawei.hwebgappstore.util.DisplayUtil;

public class TopHideUtil {

    private static TranslateAnimation animator;
    private static final int ANIM_DURATION = 500;
    /**
     * In dp; dip2px converts it to pixels before it becomes the animated height bound.
     */
    private static final int TITLEVIEW_HEIGHT = 56;

    public static void moveAminShow(Context context, final View moveView, final
    View topView) {

        if (moveView.getVisibility() != View.VISIBLE) {
            ValueAnimator anim = ValueAnimator.ofInt(0, DisplayUtil.dip2px(context,
                    TITLEVIEW_HEIGHT));
            anim.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame writes the current value into topView's layout height and
                    // requests a layout, so the space opens gradually; with the default easing, at
                    // half the duration the height is about half of the converted 56 dp.
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    topView.getLayoutParams().height = value;
                    topView.requestLayout();
                }
            });
            anim.setDuration(ANIM_DURATION);
            anim.start();
            // moveView starts one of its own heights above its place (-1) and slides down to 0.
            animator = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            animator.setDuration(ANIM_DURATION);
            moveView.startAnimation(animator);
            moveView.setVisibility(View.VISIBLE);
        }

    }

    public static void moveAminHide(Context context, final View moveView, final
    View topView) {
        ValueAnimator anim = ValueAnimator.ofInt(DisplayUtil.dip2px(context,
                TITLEVIEW_HEIGHT),0);
        anim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                topView.getLayoutParams().height = value;
                topView.requestLayout();
            }
        });
        anim.setDuration(ANIM_DURATION);
        anim.start();
        // Slides from its place (0) up by its own height (-1); visibility becomes GONE right after
        // the animation is started.
        animator = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        animator.setDuration(ANIM_DURATION);
        moveView.startAnimation(animator);
        moveView.setVisibility(View.GONE);

    }
}
