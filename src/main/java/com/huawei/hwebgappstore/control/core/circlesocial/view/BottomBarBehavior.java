/*
 * A CoordinatorLayout behavior that slides its child (a bottom bar) off the bottom edge when
 * nested content scrolls, and slides it back otherwise. The slide distance is measured once when a
 * nested scroll starts. The animating flag blocks a new slide while one is running. Each
 * direction's cancel handler starts the opposite slide.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class BottomBarBehavior extends CoordinatorLayout.Behavior<View> {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * The distance from the child's top to the parent's bottom, measured once. A parent 1000 tall
     * with the child at y 880 gives 120. It is not recomputed after it becomes non-zero.
     */
    private float translationDistance;
    private boolean animating;

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        if ((child.getVisibility() == View.VISIBLE) && (translationDistance == 0)) {
            translationDistance = coordinatorLayout.getHeight() - child.getY();
        }
        // Only vertical nested scrolls are accepted, so horizontal ones never reach
        // onNestedPreScroll.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // A dy above 20 hides the bar. Any dy below 20, including small positive ones, shows it,
        // and exactly 20 does nothing. Nothing is written to consumed, so the content still
        // scrolls by the full amount.
        if ((dy > 20) && (!animating) && (child.getVisibility() == View.VISIBLE)) {
            hideBar(child);
        } else if ((dy < 20 ) && (!animating) && (child.getVisibility() == View.INVISIBLE)) {
            showBar(child);
        }
    }

    /**
     * Over 500 ms the bar moves down by translationDistance. It stays VISIBLE during the slide and
     * becomes INVISIBLE at the end, which is the state showBar is waiting for.
     */
    private void hideBar(View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(translationDistance)
                .setInterpolator(interpolator)
                .setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.INVISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                showBar(view);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void showBar(View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The bar is made visible when the slide starts, so the upward movement can be
                // seen.
                view.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hideBar(view);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }
}
