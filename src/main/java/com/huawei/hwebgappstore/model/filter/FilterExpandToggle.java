/*
 * Drives one expandable content view from click events on any number of views that share this
 * listener, animating the content's layout height open and closed. Each click is first offered to
 * the FilterItemListener, which can veto it. Otherwise the content expands if it is hidden, or
 * collapses if the same view id is clicked again. If a different id is clicked while the content
 * is open, the content stays open and the listener is told which id was picked. The last clicked
 * view and id are kept so the expand and collapse callbacks can report them.
 */
package com.huawei.hwebgappstore.model.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class FilterExpandToggle implements View.OnClickListener {
  private View contentView;
  /**
   * Sentinel start value, so the first click is never treated as a repeat of the previous one.
   */
  private int lastClickedId = -1000;
  private int currentId = -1;
  private FilterItemListener listener;
  private View clickedView;

  public FilterExpandToggle(final View toggledView, FilterItemListener listener) {
    contentView = toggledView;
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    int clickedId = v.getId();
    clickedView = v;
    currentId = clickedId;
    if (null != listener) {
      if (listener.onToggleRequested(this, currentId)) {
        // A vetoed click returns before lastClickedId is updated, so it does not count as the
        // previous click.
        return;
      }
    }
    final boolean sameClicked = lastClickedId == clickedId;
    boolean isWillExpand = contentView.getVisibility() != View.VISIBLE;

    if (isWillExpand) {
      animateExpand(contentView);
    } else {
      if (sameClicked) {
        animateCollapse(contentView);
      } else {
        // Example: the content is open after a click on id 5; a click on id 7 calls
        // onItemSelected(7) and keeps the content open; a second click on 7 then collapses it.
        if (null != listener) {
          listener.onItemSelected(currentId);
        }
      }
    }
    lastClickedId = clickedId;
  }

  /** 当前有可收缩元素时收缩之 */
  public void collapseIfVisible() {
    if (contentView.getVisibility() == View.VISIBLE) {
      animateCollapse(contentView);
    }
  }

  private void animateCollapse(final View view) {
    if (null != listener) {
      // When collapseIfVisible runs before any click, this reports a null view and id -1.
      listener.onCollapse(clickedView, currentId);
    }
    ValueAnimator collapseAnimator = createHeightAnimator(view, view.getHeight(), 0);
    collapseAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.GONE);
          }
        });
    collapseAnimator.start();
  }

  private void animateExpand(final View view) {
    if (null != listener) {
      listener.onExpand(clickedView, currentId);
    }
    // The view is made visible before it is measured so that the layout pass gives it a size. The
    // UNSPECIFIED specs yield its natural height, which becomes the animation target.
    view.setVisibility(View.VISIBLE);
    view.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    ValueAnimator expandAnimator = createHeightAnimator(view, 0, view.getMeasuredHeight());
    expandAnimator.start();
  }

  private ValueAnimator createHeightAnimator(
      final View view, int fromHeight, int toHeight) {
    ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = value;
            view.setLayoutParams(params);
          }
        });
    return animator;
  }
}
