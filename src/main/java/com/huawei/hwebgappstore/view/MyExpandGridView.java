/*
 * A GridView that drops drag movement at dispatch, so neither the grid nor its children see
 * ACTION_MOVE, while down and up pass through normally.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyExpandGridView extends GridView {

	public MyExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandGridView(Context context) {
		super(context);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Returning true reports the move as handled without dispatching it, so the grid never
		// scrolls by dragging.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
