/*
 * Dialog that hides the soft keyboard when a touch goes down outside its window, then passes every
 * event on to Dialog's normal handling. A touch counts as outside when it lies beyond the decor
 * view's bounds widened by the window touch slop.
 */
package com.huawei.hwebgappstore.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

public class TouchOutsideDialog extends Dialog {
	
	public TouchOutsideDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		if (isShowing() && isDownOutside(getContext(), event)) {
			hideKeyboard();
		}
		return super.onTouchEvent(event);
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager =
				(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			// Does nothing when no view has focus, because the window token comes from the focused
			// view.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private boolean isDownOutside(Context context, MotionEvent event) {
		final int actionDown  = MotionEvent.ACTION_DOWN ;
		return event.getAction() == actionDown && isOutsideBounds(context, event) && getWindow().peekDecorView() != null;
	}
	
	private boolean isOutsideBounds(Context context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = getWindow().getDecorView();
		// For example, with a slop of 16 and a decor width of 500, x = -20 and x = 520 count as
		// outside, while x = 510 does not.
		return x < -slop || y < -slop || x > (decorView.getWidth() + slop)
				|| y > (decorView.getHeight() + slop);
	}
}
