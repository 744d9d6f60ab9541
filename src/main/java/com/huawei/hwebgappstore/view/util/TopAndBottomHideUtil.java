/*
 * Shows or hides a top view together with the main activity's bottom menu as the home scroll view
 * moves. Both methods follow the same rule. When the scroll view is at its top (scrollY 0), only
 * the top view's visibility changes, with no animation and no change to the menu or padding.
 * Otherwise they act only when the top view is not already in the target state: they slide the top
 * view and the menu over 200 ms, update the activity's menu flag and set the parent's bottom
 * padding. The context must be a MainActivity, since both methods cast it.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.control.core.main.HomePullableScrollView;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.util.DisplayUtil;

/**
 * <头部和底部菜单隐藏显示的类>
 */
public class TopAndBottomHideUtil {

    private static TranslateAnimation animator;
    private static TranslateAnimation bottomAnimator;

    public static void moveAminShow(Context context, final View moveView, FrameLayout flParent,HomePullableScrollView home_pullable_scrollview) {
        if (home_pullable_scrollview.getScrollY() == 0) {
            moveView.setVisibility(View.VISIBLE);
        } else {
            // The visibility check stops a repeated call from replaying the slide while the view
            // is already showing.
            if (moveView.getVisibility() != View.VISIBLE) {
                // Starts one of the view's own heights above its place (-1) and slides down to 0.
                animator = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0);
                animator.setDuration(200);
                moveView.startAnimation(animator);
                moveView.setVisibility(View.VISIBLE);
                
                // The menu enters from one of its own heights below its place (1 to 0).
                bottomAnimator = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
                bottomAnimator.setDuration(200);
                ((MainActivity) context).getViewMainMenuLayout().startAnimation(bottomAnimator);
                ((MainActivity) context).setMenuVisible(true);
                // Leaves 55 dp at the bottom so the now visible menu does not cover the content.
                flParent.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 55));
            }
        }
    }

    public static void moveAminHide(Context context, final View moveView, FrameLayout flParent,HomePullableScrollView home_pullable_scrollview) {
        if (home_pullable_scrollview.getScrollY() == 0) {
            moveView.setVisibility(View.GONE);
        } else {
            if (View.GONE != moveView.getVisibility()) {
                animator = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1);
                animator.setDuration(200);
                moveView.startAnimation(animator);
                moveView.setVisibility(View.GONE);
                
                // The menu leaves downward, from its place (0) to one of its own heights below
                // (1).
                bottomAnimator = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1);
                bottomAnimator.setDuration(200);
                ((MainActivity) context).getViewMainMenuLayout().startAnimation(bottomAnimator);
                ((MainActivity) context).setMenuVisible(false);
                // With the menu hidden, the reserved bottom space is removed.
                flParent.setPadding(0, 0, 0, 0);
            }
        }
    }
}
