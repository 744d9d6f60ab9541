/*
 * Lets the user drag the voice detail sheet down to shrink it, then either closes it or springs it
 * back on release. ACTION_DOWN records the start Y and restores full height. ACTION_MOVE turns the
 * drag distance into a height clamped to 1..maxHeight and applies it. ACTION_UP or CANCEL compares
 * that height with 75% of maxHeight, animating to 1 and dismissing the dialog, or animating back
 * to maxHeight. The height field is shared between the move handling and the release animations.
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

import com.huawei.hwebgappstore.util.Log;

public class VoiceDetailOnTouchListener implements View.OnTouchListener {
	private VoiceDetailDialogView mDialogView;
	private VoiceResultDetailView mRootView;
	private ListView mListView;
	private Context mContext;
	/**
	 * With maxHeight 800, releasing below 600 closes the sheet.
	 */
	private static float DISMISS_HEIGHT = 0.75f;// 松手时高度低于maxHeight的该比例则隐藏弹窗
	private static float DAMPING_SIZE = 0.75f;
	private float eY, thisY;
	private int maxHeight, height;

	public VoiceDetailOnTouchListener(VoiceDetailDialogView dialogView) {
		mDialogView = dialogView;
		mRootView = mDialogView.getRootView();
		mContext = mRootView.getContext();
		// maxHeight is read once here, so the detail view must already report its final maximum
		// height.
		maxHeight = mRootView.getMaxHeight();
		height = maxHeight;
	}

	/**
	 * Overrides the drag origin that ACTION_DOWN would otherwise set.
	 */
	public void seteY(float eY) {
		this.eY = eY;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean res = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			eY = event.getRawY();
			thisY = eY;
			height = maxHeight;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("yxVoiceDetailOnTouchListener->>ACTION_MOVE");
			thisY = event.getRawY();
			// Positive when the finger moves down, negative when it moves up.
			float s = (float) ((thisY - eY) * 1.0);
			Log.e("yxACTION_MOVE->>eY-----" + eY);
			Log.e("yxACTION_MOVE-<<thisY-----" + thisY);
			ListView listView = mListView;
			// Resizing happens only when there is no list or the list is scrolled to the top.
			if (listView == null || listView.getScrollY() == 0) {
				Log.e("yxVoiceDetailOnTouchListener->>viewScrollTo");
				// For example, with maxHeight 800, dragging down 300 gives 500. Dragging up is
				// capped at 800, and dragging 900 down gives -100, which is clamped to 1.
				height = maxHeight - (int) s;
				if (height > maxHeight) {
					height = maxHeight;
				} else if (height <= 0) {
					height = 1;
				}
				Log.e("yxACTION_MOVE-<<height-----" + height);
				viewScrollTo(height);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Log.e("yxVoiceDetailOnTouchListener->>ACTION_CANCEL");
			// A touch with no movement leaves the size unchanged and returns false, so the event
			// is not consumed.
			if (thisY != eY) {
				// For example, with maxHeight 800 a height of 500 closes the sheet, while 700
				// restores it.
				if (height < maxHeight * 1.0f * DISMISS_HEIGHT) {
					dismissView();
					res = true;
				} else {
					resetDialog();
					res = true;
				}
			}
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Changes the existing layout params, so the detail view must already have layout params set.
	 */
	private void viewScrollTo(int height) {
		ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
		layoutParams.height = height;
		mRootView.setLayoutParams(layoutParams);
		mRootView.invalidate();
	}

	private void dismissView() {
		// Shrinks from the current height to 1 over 200 ms. The dialog is removed only when the
		// animation ends.
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(height, 1);
		valueAnimator.setDuration(200);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float interpolatedFraction = (Float) animation.getAnimatedValue();
				int height = interpolatedFraction.intValue();
				viewScrollTo(height);
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animator) {
				super.onAnimationCancel(animator);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mDialogView.dismiss();
			}
		});
		valueAnimator.start();
	}

	private void resetDialog() {
		// Grows back to maxHeight over 200 ms without closing the dialog.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(height, maxHeight);
		valueAnimator.setDuration(200);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float interpolatedFraction = (Float) animation.getAnimatedValue();
				int height = interpolatedFraction.intValue();
				viewScrollTo(height);
			}
		});
		valueAnimator.start();
	}
}
