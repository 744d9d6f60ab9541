/*
 * Shows or hides a content panel with height animations when anchor views are clicked. onClick
 * lets the callback veto the click first; otherwise it expands a hidden panel, collapses a visible
 * one when the same view id is clicked again, and for a different id asks the callback to refresh
 * data while the panel stays open. The last clicked id is kept between clicks, and closeExpandView
 * collapses the panel from outside.
 */
package com.huawei.hwebgappstore.model.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * <pre>
 *     desc   : 控制自定义View的逻辑
 * </pre>
 */
public class ItemViewClickListener implements View.OnClickListener {

    private ItemViewClickInterface animationListener;
    private static final int INVALID_ID = -1000;
    /**
     * Starts at a sentinel so the first click never counts as the same view.
     */
    private int mLastViewID = INVALID_ID;

    private View clickView;
    // 动画执行View
    private View mContentParent;

    /**
     * Set to the clicked view's id in onClick and passed to the callbacks as the position
     * argument.
     */
    private int clickPosition = -1;

    public ItemViewClickListener(View contentParent, ItemViewClickInterface aListener) {
        this.mContentParent = contentParent;
        this.animationListener = aListener;
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        clickView = v;
        clickPosition = viewID;
        // A vetoed click returns before mLastViewID is updated, so the next click is still
        // compared with the older id.
        if (animationListener != null && animationListener.shoudInteruptViewAnimtion(this, viewID)) {
            Log.e("newTest", "shoudInteruptViewAnimtion-->called viewId: " + viewID);
            return;
        }
        boolean isTheSameView = (mLastViewID == viewID);
        boolean isVisible = (mContentParent.getVisibility() == View.VISIBLE);
        if (isVisible) {
            // Example: ids 3 then 3 with the panel open collapse it; ids 3 then 5 call
            // viewUpdateData(5) instead.
            if (isTheSameView) {//相同View且可见时------>关闭补间动画
                animateCollapsing(mContentParent);
            } else {//控件id不相同
                if (animationListener != null) {
                    animationListener.viewUpdateData(clickPosition);
                }
            }

        } else {
            animateExpanding(mContentParent);
        }
        // Recorded after a collapse too, so clicking the same view while the panel is GONE takes
        // the expand branch.
        mLastViewID = viewID;
    }
    /**
     * 关闭界面时收起展开view
     */
    public void closeExpandView(){
        // Before any click, clickView and clickPosition are still null and -1 when passed to
        // onViewCollapsed.
        boolean isVisible = (mContentParent.getVisibility() == View.VISIBLE);
        if(isVisible){//如果界面是展开状态，执行收起动画
            animateCollapsing(mContentParent);
        }
    }
    /**
     * 收回补间动画
     */
    private void animateCollapsing(View view) {
        if (animationListener != null) {
            animationListener.onViewCollapsed(clickView, clickPosition);
        }
        // Animates from the current height down to 0 and sets GONE only at the end, so the panel
        // visibly shrinks before it is hidden.
        int origHeight = view.getHeight();

        ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * 展开补间动画
     */
    private void animateExpanding(View view) {
        if (animationListener != null) {
            animationListener.onViewExpand(clickView, clickPosition);
        }
        // Made visible first so the animation is drawn; measuring with UNSPECIFIED specs gives the
        // panel's natural height, used as the end value.
        view.setVisibility(View.VISIBLE);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
        animator.start();
    }

    /**
     * Each frame writes the animated value into the layout params height and reapplies them, so
     * the view must already have layout params.
     */
    private ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
