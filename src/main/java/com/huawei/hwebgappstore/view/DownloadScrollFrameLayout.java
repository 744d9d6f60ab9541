package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.R;

/**
 * DownloadScrollFrameLayout Class Use for Downloading Page to slide the left to
 * delete the current application
 * 
 */
public class DownloadScrollFrameLayout extends FrameLayout {

	private float downX;
	private long downTime = 0;
	private float lastDeltaX;
	private float lastX;
	private float scrollOffset;
	private int scrollRange = 0;// width left of the delete button
	private int buttonWidth = 0;// measured delete button width
	private View contentView;
	private FrameLayout.LayoutParams contentParams;
	private OnDeleteButtonClickListener deleteListener;

	public DownloadScrollFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Added in every constructor so the button is always child 0; onLayout relies on this
		// order.
		addDeleteButton(context);
	}

	public DownloadScrollFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addDeleteButton(context);
	}

	public DownloadScrollFrameLayout(Context context) {
		super(context);
		addDeleteButton(context);
	}

	public void setOnDeleteButtonClick(OnDeleteButtonClickListener listener) {
		this.deleteListener = listener;
	}

	private void addDeleteButton(Context context) {
		Button deleteButton = new Button(context);
		FrameLayout.LayoutParams deleteButtonParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		deleteButton.setBackgroundColor(Color.parseColor("#D81C24"));
		deleteButton.setText(context.getString(R.string.detele));
		deleteButtonParams.gravity = Gravity.RIGHT;
		deleteButton.setTextColor(Color.parseColor("#FFFFFF"));
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {// notify listener
					deleteListener.onDeleteButtonClick(v);
				}
			}
		});
		addView(deleteButton, deleteButtonParams);
	}

	// layout Method:draw views
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Children are placed by super.onLayout first, then the content is moved by scrollOffset
		// (0 or less), covering the button when at rest.
		buttonWidth = getChildAt(0).getMeasuredWidth();
		scrollRange = getWidth() - buttonWidth;
		contentView = getChildAt(1);
		if (contentView != null) {
			int cch = contentView.getMeasuredHeight();
			int ccw = contentView.getMeasuredWidth();
			contentView.layout((int) (scrollOffset), 0,
					ccw + (int) (scrollOffset), cch);
		}
	}

	// dispatchTouchEvent Method:distribute event info
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downTime = System.currentTimeMillis();
			lastX = downX;
			super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			super.dispatchTouchEvent(ev);
			// On the first MOVE of a gesture lastX still holds the down point; later ones hold the
			// previous MOVE, so the delta is always measured from the last point.
			lastDeltaX = ev.getX() - lastX;
			lastX = ev.getX();
			scrollOffset += lastDeltaX;
			// The layout request is made only while the offset is negative, so a rightward drag
			// past the rest position does not move the content.
			if (scrollOffset < 0) {// scroll to left direction only
				if (contentView != null) {
					contentParams = (LayoutParams) contentView.getLayoutParams();
					if (contentParams != null) {// request a new layout
						contentView.setLayoutParams(contentParams);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastDeltaX = 0;
			// A drag farther than the button's width snaps the row open by exactly that width,
			// e.g. a 200px button opens to -200; shorter drags snap shut.
			if (-scrollOffset > buttonWidth) {// move to delete
														// position for user
				lastX = scrollRange;
				scrollOffset = -buttonWidth;
			} else {// reset to the normal position
				lastX = 0;
				scrollOffset = 0;
			}
			if (contentView != null) {// reset scrolling state
				contentParams = (LayoutParams) contentView.getLayoutParams();
				if (contentParams != null) {
					contentView.setLayoutParams(contentParams);
				}
			}
			// UP reaches the children only within 200ms of DOWN, so a long or dragged touch never
			// becomes a click. Every event is reported as handled.
			if (System.currentTimeMillis() - downTime < 200) {// short press passes as a click
				super.dispatchTouchEvent(ev);
			} else {
				MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			break;
		default:
			break;
		}
		return true;
	}

	// delete button click listener
	public interface OnDeleteButtonClickListener {
		public void onDeleteButtonClick(View view);
	}

}
