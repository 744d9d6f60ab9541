/*
 * Turns a vertical drag on the voice result detail view into a live height change, then on release
 * animates the view either closed or back to full height. It reads the detail view and its maximum
 * height from the popup once, at construction. downY, moveY and currentHeight carry the gesture
 * across onTouch calls, and applyHeight resizes the view. A collapse ends by calling the popup's
 * hide. The detail view also passes the press position in through setDownY, because it only routes
 * events here after intercepting a MOVE, so the DOWN may never arrive.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;

public class PullDownTouchListener implements View.OnTouchListener {

    private float downY;
    private int maxHeight;
    private float moveY;
    private int currentHeight;

    private static float dragRatio = 0.75f;
    /**
     * Release threshold as a fraction of maxHeight: with maxHeight 1200 the cut-off is 900 px.
     */
    private static float closeThresholdRatio = 0.75f;//当高度小于最大高度的3/4时，松开手直接关闭详情页。

    private Context context;
    private ListView listView;
    private VoiceResultPopup popup;
    private VoiceResultDetailView detailView;

    public PullDownTouchListener(VoiceResultPopup voiceResultPopup) {
        popup=voiceResultPopup;
        detailView = popup.getDetailView();
        context = detailView.getContext();
        maxHeight = detailView.getMaxHeight();
        currentHeight=maxHeight;
    }

    /**
     * Called from the detail view's onInterceptTouchEvent with the raw screen Y of the press, so
     * dy is measured from where the finger first touched.
     */
    public void setDownY(float downY) {
        this.downY = downY;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                moveY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                float dy = (moveY - downY) * 1.0f;
                if (listView != null) {
                    //ListView如果下滑的时候还没滑动到顶部则不允许下滑。
                    if (listView.getScrollY() != 0) {
                        break;
                    }
                }
                //根据滑动距离调整高度
                currentHeight = maxHeight - (int) dy;
                // Height shrinks by the downward drag distance and is then clamped. An upward drag
                // gives more than maxHeight and is held at maxHeight; a drag longer than maxHeight
                // gives 0 or less and is held at 1. Example: maxHeight 1200 and the finger 300 px
                // lower gives 900.
                if (currentHeight > maxHeight) {//下滑到最低时要保持现状
                    currentHeight = maxHeight;
                } else if (currentHeight <= 0) {//向上滑的防护措施
                    currentHeight = 1;
                }
                applyHeight(currentHeight);

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release with no movement leaves the height alone and returns false.
                if (moveY == downY) {//没有移动时不处理
                    break;
                }
                // With maxHeight 1200 the threshold is 900: a release at 800 collapses and hides
                // the popup, and a release at 1000 springs back to 1200. The event counts as
                // consumed either way.
                if (currentHeight < (maxHeight * 1.0f * closeThresholdRatio)) {// 参数值 = 关闭的临界点 / 总长度
                    collapse();
                } else {
                    expand();
                }
                ret = true;
                break;
        }
        return ret;
    }

    private void applyHeight(int height) {
        ViewGroup.LayoutParams lp = detailView.getLayoutParams();
        lp.height = height;
        detailView.setLayoutParams(lp);//必须要先setLayoutParams,再invalidate，新的高度才有效
        detailView.invalidate();
    }

    //高度小于3/4时由该方法滑动关闭详情页
    private void collapse() {
        // Animates from the current height down to 1 over 200 ms, resizing on each frame; the
        // popup is hidden only once the animation ends.
        ValueAnimator animator = ValueAnimator.ofFloat(currentHeight, 1);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        //监听动画的每次变化，获取详情页高度，并重新设置在声音识别页面
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                int newHeight = (int) animatedValue;
                applyHeight(newHeight);
            }
        });
        //滑动结束执行
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popup.hide();
            }
        });
        animator.start();
    }

    //滑回到最大高度
    private void expand() {
        ValueAnimator animator = ValueAnimator.ofFloat(currentHeight, maxHeight);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                int newHeight = (int) animatedValue;
                applyHeight(newHeight);
            }
        });
        animator.start();
    }
}
