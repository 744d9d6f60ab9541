/*
 * Turns a vertical drag on the drawer into a height change. On press it records the raw Y, and on
 * each move it sets the drawer's layout height to its max height minus the downward distance. On
 * release it either animates down to one pixel and then dismisses the dialog, or animates back up
 * to full height. The max height is read once, when the listener is built. The fields eY, thisY
 * and height carry one gesture's state between onTouch calls.
 */
package com.huawei.hwebgappstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.huawei.hwebgappstore.util.Log;

/**
 * 下拉消失的动画
 */
public class PopDrawerOnTouchListener implements View.OnTouchListener {

    private float eY;
    private float thisY;

    private PopDrawerView mRootView;

    private int height;
    /**
     * Fraction of the max height below which a release dismisses the drawer.
     */
    private static float DISMISS_HEIGHT = 0.75f;
    private int maxHeight;
    PopDrawerDialog dialog;

    public PopDrawerOnTouchListener(PopDrawerDialog dialog) {
        this.dialog = dialog;
        mRootView = dialog.getmRootView();
        maxHeight = mRootView.getMaxHeight();
        height = maxHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean res = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eY = event.getRawY();
                thisY = eY;

                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("yxVoiceDetailOnTouchListener->>ACTION_MOVE");
                thisY = event.getRawY();
                // Raw Y grows downward, so a downward drag gives a positive distance that lowers
                // the height.
                float temp = thisY - eY;
                temp = temp * 1.0f;
                float dis = temp;
                Log.e("yxACTION_MOVE->>eY-----" + eY);
                Log.e("yxACTION_MOVE-<<thisY-----" + thisY);
                Log.e("yxVoiceDetailOnTouchListener->>viewScrollTo");

                // Worked: with maxHeight 800, a press at 400 and a move to 650 give height 550.
                // Dragging upward gives more than 800, which is clamped back to 800.
                height = maxHeight - (int) dis;
                if (height > maxHeight) {
                    height = maxHeight;
                } else if (0 >= height) {
                    height = 1;
                }
                Log.e("yxACTION_MOVE-<<height-----" + height);
                viewScrollTo(height);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.e("yxVoiceDetailOnTouchListener->>ACTION_CANCEL" + " height = " + height + " maxHeight = " + maxHeight);
                // An unmoved touch is not consumed, so taps still reach children; thisY is set back
                // to eY on each press, so a value from an earlier gesture is not reused.
                if (thisY != eY) {
                    // With maxHeight 800 the limit is 600, so a release at 550 dismisses and one
                    // at 650 springs back.
                    if (height < maxHeight * 1.0f * DISMISS_HEIGHT) {
                        dismissView();
                    } else {
                        resetDialog();
                    }
                    res = true;
                } else {
                    res = false;
                }
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Replaces the press point that later moves measure their distance from.
     */
    public void seteY(float vy) {
        this.eY = vy;
    }

    private void viewScrollTo(int height) {
        // This resizes through the layout params the drawer got when show added it, so it only has
        // effect while the dialog is shown.
        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        params.height = height;//设置当前控件布局的高度
        mRootView.setLayoutParams(params);//将设置好的布局参数应用到控件中
        mRootView.invalidate();
    }

    private void dismissView() {
        // Animates from the height at release down to 1 over 200 ms. Each animated float is
        // truncated to an int before the resize.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(height, 1);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = ((Float) (animation.getAnimatedValue())).intValue();
                viewScrollTo(height);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the mask and drawer once the shrink ends. ValueAnimator also calls
                // onAnimationEnd after a cancel, so a cancelled shrink still dismisses.
                dialog.dismiss();
            }
        });
        valueAnimator.start();
    }

    private void resetDialog() {
        // Animates back to the full max height without dismissing.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(height, maxHeight);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = ((Float) (animation.getAnimatedValue())).intValue();
                viewScrollTo(height);
            }
        });
        valueAnimator.start();
    }
}
