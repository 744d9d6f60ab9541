/*
 * Animates a switch between two views. Forward, fromView shrinks toward toView's centre, is
 * hidden, and then toView fades and scales in. Backward, toView fades out, and then fromView grows
 * back from a small size. recordBounds must be called before animate or dismiss, because
 * setupPositions and hasPositionChanged read fromLocation, and fromLocation stays null until
 * recordBounds runs. A sticky EventBus Message with what = 1 is posted when the forward run starts
 * and when the backward run ends. dismiss hides both views and clears the shared instance.
 */
package com.huawei.hwebgappstore.view.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.huawei.hwebgappstore.util.DensityUtil2;

import org.greenrobot.eventbus.EventBus;

public final class ViewTransitionAnimator {

    /**
     * Once the instance exists, getInstance ignores its arguments. The views from the first call
     * stay in use until dismiss sets this back to null.
     */
    private static ViewTransitionAnimator instance = null;
    private AnimatorSet fromAnimatorSet, toAnimatorSet;
    private ObjectAnimator fromScaleXAnim, fromScaleXBackAnim;
    private ObjectAnimator fromScaleYAnim, fromScaleYBackAnim;
    private ObjectAnimator fromAlphaAnim;
    private ObjectAnimator fromTranslateXAnim, fromTranslateYAnim;
    private float fromScaleXStart = 0f, fromScaleXEnd = 0f, fromScaleXMid = 0f;
    private float fromScaleYStart = 0f, fromScaleYEnd = 0f, fromScaleYMid = 0f;
    private float fromTranslateX = 0f, fromTranslateXEnd = 0f;
    private float fromTranslateY = 0f, fromTranslateYEnd = 0f;
    private float fromAlphaStart = 0f, fromAlphaEnd = 0f;
    private ObjectAnimator toAlphaAnim;
    private ObjectAnimator toScaleXAnim;
    private ObjectAnimator toScaleYAnim;

    private View fromView;
    private View toView;
    private Activity activity;

    private int[] fromLocation;
    private int[] toLocation;

    private int fromWidth, fromHeight, toWidth, toHeight;

    /**
     * In the backward path, this is the Y value fromView ends at.
     */
    private int statusBarOffset;

    public void setStatusBarOffset(int statusBarOffset) {
        this.statusBarOffset = statusBarOffset;
    }

    public static ViewTransitionAnimator getInstance(View fromView, View toView, Activity activity) {
        if (instance == null) {
            instance = new ViewTransitionAnimator(fromView, toView, activity);
        }
        return instance;
    }

    private ViewTransitionAnimator(View fromView, View toView, Activity activity) {
        this.fromView = fromView;
        this.toView = toView;
        this.activity = activity;
    }

    /**
     * Must run after layout. Before layout, getWidth and getHeight return 0, and every centre
     * offset computed from them would be wrong.
     */
    public void recordBounds() {
        fromLocation = new int[2];
        fromView.getLocationInWindow(fromLocation);
        fromWidth = fromView.getWidth();
        fromHeight = fromView.getHeight();

        toLocation = new int[2];
        toView.getLocationInWindow(toLocation);
        toWidth = toView.getWidth();
        toHeight = toView.getHeight();
    }

    public void animate(boolean isDrawerOpened, long positiveDuration) {
        if (isDrawerOpened) {
            playForward(positiveDuration);
            // Only the fromView set is started here. In the forward case, toAnimatorSet is started
            // by fromAnimatorSet's end listener, and in the backward case it is the other way
            // round.
            fromAnimatorSet.start();
        } else {
            playBackward(positiveDuration);
            toAnimatorSet.start();
        }
    }

    private void playForward(long positiveDuration) {
        initAnimators(false);
        createAnimators(true, positiveDuration);
        toAnimatorSet.play(toAlphaAnim).with(toScaleXAnim)
                .with(toScaleYAnim);

        // With a duration of 300, the X/Y scale-down and the X move take 200 ms. The Y move and
        // the final scale step then take 100 ms. Alpha spans the whole 300 ms.
        fromScaleXAnim.setDuration(positiveDuration * 2 / 3);
        fromScaleYAnim.setDuration(positiveDuration * 2 / 3);
        fromScaleXBackAnim.setDuration(positiveDuration / 3);
        fromScaleYBackAnim.setDuration(positiveDuration / 3);
        fromTranslateXAnim.setDuration(positiveDuration * 2 / 3);
        fromTranslateYAnim.setDuration(positiveDuration / 3);
        fromAlphaAnim.setDuration(positiveDuration);

        fromAnimatorSet.play(fromScaleXAnim).with(fromScaleYAnim)
                .with(fromAlphaAnim).with(fromTranslateXAnim);
        // This second group starts only after the X move ends, so fromView first slides sideways
        // and then vertically.
        fromAnimatorSet.play(fromTranslateYAnim).with(fromScaleXBackAnim).with(fromScaleYBackAnim)
                .after(fromTranslateXAnim);

        // initAnimators creates fromAnimatorSet anew on every call, so listeners from earlier runs
        // do not pile up.
        fromAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                Message message = new Message();
                message.what = 1;
                EventBus.getDefault().postSticky(message);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility is swapped before toAnimatorSet starts, so toView only animates once
                // fromView is gone.
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
                toAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void playBackward(long positiveDuration) {
        // Positions come from the minify branch: fromView grows from 0.05 scale back to full size
        // at X 0.
        initAnimators(true);
        setupReverseAnimators(positiveDuration);
        // The Y move and the first scale stage run together. The X move and the final scale stage
        // follow, reversing the forward order.
        fromAnimatorSet.play(fromTranslateYAnim).with(fromScaleXAnim).with(fromScaleYAnim);
        fromAnimatorSet.play(fromScaleXBackAnim).with(fromScaleYBackAnim)
                .with(fromTranslateXAnim).after(fromTranslateYAnim);
        // With false, toView fades from 1 to 0, while its scale goes 1 → 0.2 → 1.
        createAnimators(false, positiveDuration);

        toAnimatorSet.play(toAlphaAnim).with(toScaleXAnim).with(toScaleYAnim);

        toAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // fromView is shown and its set started only after toView has faded out. The sticky
            // message is posted once this hand-off begins.
            @Override
            public void onAnimationEnd(Animator animation) {
                fromView.setVisibility(View.VISIBLE);
                toView.setVisibility(View.GONE);
                fromAnimatorSet.start();
                Message message = new Message();
                message.what = 1;
                EventBus.getDefault().postSticky(message);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void initAnimators(boolean minifyDetailsFragment) {
        setupPositions(minifyDetailsFragment);
        fromAnimatorSet = new AnimatorSet();

        fromScaleXAnim = ObjectAnimator.ofFloat(fromView, "scaleX", fromScaleXStart, fromScaleXMid);
        fromScaleXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        fromScaleYAnim = ObjectAnimator.ofFloat(fromView, "scaleY", fromScaleYStart, fromScaleYMid);
        fromScaleYAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        fromScaleXBackAnim = ObjectAnimator.ofFloat(fromView, "scaleX", fromScaleXMid, fromScaleXEnd);
        fromScaleXBackAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        fromScaleYBackAnim = ObjectAnimator.ofFloat(fromView, "scaleY", fromScaleYMid, fromScaleYEnd);
        fromScaleYBackAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        fromTranslateXAnim = ObjectAnimator.ofFloat(fromView, "X", fromTranslateX, fromTranslateXEnd);
        fromTranslateXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        fromTranslateYAnim = ObjectAnimator.ofFloat(fromView, "Y", fromTranslateY, fromTranslateYEnd);
        fromTranslateYAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        fromAlphaAnim = ObjectAnimator.ofFloat(fromView, "alpha", fromAlphaStart, fromAlphaEnd);
        fromAlphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void setupPositions(boolean minifyDetailsFragment) {
        // cLocation is read now, while fromLocation comes from the last recordBounds call. The
        // difference therefore reflects any movement since bounds were recorded.
        if (minifyDetailsFragment) {
            int[] cLocation = new int[2];
            fromView.getLocationInWindow(cLocation);
            int[] dLocation = new int[2];
            toView.getLocationInWindow(dLocation);

            // scale
            fromScaleXStart = 0.05f;
            fromScaleXMid = 0.25f;
            fromScaleXEnd = 1f;
            fromScaleYStart = 0.05f;
            fromScaleYMid = 0.25f;
            fromScaleYEnd = 1f;

            // The start is the current left edge plus a twentieth of the width, minus the recorded
            // centre. For example, current x 400, recorded x 100 and width 200 give 400 + 10 - 200
            // = 210.
            fromTranslateX = cLocation[0] + fromWidth / 20 - (fromLocation[0] + fromWidth / 2);
            fromTranslateXEnd = 0f;

            fromTranslateY = cLocation[1] + fromHeight / 20 - (fromLocation[1] + fromHeight / 2);
            fromTranslateYEnd = 0 + statusBarOffset;
            // alpha
            fromAlphaStart = 1f;
            fromAlphaEnd = 1f;

        } else {
            // These are the centres of both views. For example, fromView at (0, 100) sized 400x200
            // has its centre at (200, 200).
            final int fX = fromLocation[0] + fromWidth / 2;
            final int fY = fromLocation[1] + fromHeight / 2;

            final int tX = toLocation[0] + toWidth / 2;
            final int tY = toLocation[1] + toHeight / 2;
            // scale
            fromScaleXStart = 1f;
            fromScaleXMid = 0.25f;
            fromScaleXEnd = 0.05f;

            fromScaleYStart = 1f;
            fromScaleYMid = 0.25f;
            fromScaleYEnd = 0.05f;

            fromTranslateX = fromLocation[0];
            // The left edge moves by the distance between centres. If toView at (300, 50) sized
            // 100x100 has its centre at (350, 100), X goes from 0 to 0 + 150 = 150.
            fromTranslateXEnd = fromLocation[0] + (tX - fX);

            fromTranslateY = fromLocation[1] - DensityUtil2.getStatusBarHeight(activity);
            // The status-bar height is subtracted from both Y ends. Continuing the example, Y goes
            // from 100 - h to 0 - h, where h is the status-bar height.
            fromTranslateYEnd = fromLocation[1] + (tY - fY) - DensityUtil2.getStatusBarHeight(activity);
            // alpha
            fromAlphaStart = 1f;
            fromAlphaEnd = 1f;
        }
    }

    private void createAnimators(boolean isDrawerOpened, long positiveDuration) {
        float fromAlpha, toAlpha;
        float fromScaleX, fromScaleY, toScaleX, toScaleY;
        if (isDrawerOpened) {
            fromAlpha = 0f;
            toAlpha = 1f;

            fromScaleX = 0.2f;
            fromScaleY = 0.2f;

            toScaleX = 1f;
            toScaleY = 1f;
        } else {

            fromAlpha = 1f;
            toAlpha = 0f;

            fromScaleX = 1f;
            fromScaleY = 1f;

            toScaleX = 0.2f;
            toScaleY = 0.2f;
        }
        toAnimatorSet = new AnimatorSet();
        toAlphaAnim = ObjectAnimator.ofFloat(toView, "alpha", fromAlpha, toAlpha);
        // Alpha takes three quarters of the duration, for example 225 ms out of 300, so the fade
        // finishes before the scale does.
        toAlphaAnim.setDuration(positiveDuration * 3 / 4);
        toAlphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // There are three keyframes, and the last is always 1f. In the backward case, toView
        // therefore ends fully transparent but back at full scale.
        toScaleXAnim = ObjectAnimator.ofFloat(toView, "scaleX", fromScaleX, toScaleX, 1f);
        toScaleXAnim.setDuration(positiveDuration);
        toScaleXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        toScaleYAnim = ObjectAnimator.ofFloat(toView, "scaleY", fromScaleY, toScaleY, 1f);
        toScaleYAnim.setDuration(positiveDuration);
        toScaleYAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Compares fromView's current window position with the position recordBounds stored. Any
     * difference on either axis counts as moved.
     */
    private boolean hasPositionChanged() {
        int[] fLocation = new int[2];
        fromView.getLocationInWindow(fLocation);
        return !(fLocation[0] == fromLocation[0] && fLocation[1] == fromLocation[1]);
    }

    public void dismiss() {
        // If fromView moved, both views are hidden and the backward fromView animation plays at 60
        // ms, with 20 ms for the first stage and 40 ms for the second.
        if (hasPositionChanged()) {
            toView.setVisibility(View.GONE);
            initAnimators(true);
            fromView.setVisibility(View.GONE);
            setupReverseAnimators(60);
            fromAnimatorSet.play(fromTranslateYAnim).with(fromScaleXAnim).with(fromScaleYAnim);
            fromAnimatorSet.play(fromScaleXBackAnim).with(fromScaleYBackAnim).with(fromTranslateXAnim)
                    .after(fromTranslateYAnim);
            fromAnimatorSet.start();
        } else {
            fromView.setVisibility(View.GONE);
            int[] cLocation = new int[2];
            toView.getLocationInWindow(cLocation);
            toView.setVisibility(View.GONE);
            // Only if toView has also moved does a 50 ms forward toView animation play. Otherwise
            // dismiss just hides both views.
            if (cLocation[0] != toLocation[0] || cLocation[1] != toLocation[1]) {
                createAnimators(true, 50);
                toAnimatorSet.play(toScaleXAnim).with(toScaleYAnim).with(toAlphaAnim);
                toAnimatorSet.start();
            }
        }

        // Cleared last, so animations already started keep their references. The next getInstance
        // call then builds a new animator with fresh views.
        instance = null;
    }

    /**
     * The first stage (Y move and scale to the mid value) gets a third of the duration and
     * switches to an accelerating interpolator. The second stage gets two thirds. For example, 60
     * splits into 20 ms and 40 ms, with alpha at 60 ms.
     */
    private void setupReverseAnimators(long positiveDurationn) {
        fromTranslateYAnim.setDuration(positiveDurationn / 3);
        fromTranslateYAnim.setInterpolator(new AccelerateInterpolator());

        fromScaleXAnim.setDuration(positiveDurationn / 3);
        fromScaleXAnim.setInterpolator(new AccelerateInterpolator());
        fromScaleYAnim.setDuration(positiveDurationn / 3);
        fromScaleYAnim.setInterpolator(new AccelerateInterpolator());

        fromScaleXBackAnim.setDuration(positiveDurationn * 2 / 3);
        fromScaleYBackAnim.setDuration(positiveDurationn * 2 / 3);
        fromTranslateXAnim.setDuration(positiveDurationn * 2 / 3);
        fromAlphaAnim.setDuration(positiveDurationn);
    }

}
