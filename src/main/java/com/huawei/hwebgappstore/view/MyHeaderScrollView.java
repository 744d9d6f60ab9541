/*
 * ScrollView that puts a header at the top of its first child, which must be a LinearLayout, and
 * moves the header by changing its top margin. A margin of -headerHeight hides the header, 0 shows
 * it fully, and above 0 it is overpulled. When the view is scrolled to the top, a downward drag
 * pulls the header at 1/1.8 of the finger's travel. Releasing it while overpulled starts a
 * refresh. Header animations run through the Scroller in computeScroll, where the scroller y is
 * the negated margin. refreshRunnable ends a refresh after 5 s, and stopRefresh ends it sooner.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.huawei.hwebgappstore.util.Log;

import java.lang.reflect.Field;

/**
 * 
 * ScrollView自动下拉效果
 */
public class MyHeaderScrollView extends ScrollView {

	/**
	 * Finger travel is divided by this, so an 18 px drag moves the header 10 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Y of the previous touch point, set on down in onInterceptTouchEvent and again on each move.
	 */
	private float lastY;
	private int scrollMax;
	/**
	 * Measured on first global layout. The startRefresh call made from initView runs before that,
	 * so its animation covers 0 px.
	 */
	private int headerHeight = 0;

	private boolean enableRefresh = true;

	private boolean refreshing = false;

	private Scroller scroller = null;
	// 在顶部上滑时只重置一次 mLastMotionY
	private boolean flag = true;

	private OnRefreshScrollViewListener listener = null;

	private LinearLayout scrollContainer = null;
	private ScrollViewHeader headerView = null;

	private Handler handler = new Handler();
	private OnPopupWindowState onPopupWindowState;

	/**
	 * Fires 5 s after a refresh starts. It calls the listener, clears refreshing, and animates the
	 * margin to -headerHeight. For example, with margin 30 and height 80, y goes from -30 by 110
	 * to 80.
	 */
	private Runnable refreshRunnable = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.onRefresh();
			}
			refreshing = false;
			int topMargin = headerView.getTopMargin();
			scroller.startScroll(0, -topMargin, 0, headerHeight + topMargin,
					SCROLL_DURATION);
			invalidate();
		}
	};
	private Context context;

	public MyHeaderScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public MyHeaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyHeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Must run once child 0 exists. Each call adds another header to it.
	 */
	public void init() {
		scrollContainer = (LinearLayout) getChildAt(0);
		scrollMax = 100;
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context);
		headerView = new ScrollViewHeader(this, context);
		LinearLayout.LayoutParams headerViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerViewParams.gravity = Gravity.RIGHT;
		scrollContainer.addView(headerView, 0, headerViewParams);
		// The height is only known after layout. The header is then hidden by a negative margin,
		// and the listener is removed so this runs only once.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						headerHeight = headerView.getHeight();
						headerView.updateMargin(-headerHeight);
						headerView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		startRefresh();
	}

	public void setEnableRefresh(boolean enableRefresh) {
		this.enableRefresh = enableRefresh;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltY = ev.getY() - lastY;
			lastY = ev.getY();
			if (getScrollY() == 0
					&& (deltY > 0 || headerView.getTopMargin() > -headerHeight)) {
				// 滑动至顶部，继续滑动，头部出现 或者 头部在未完全显示即手指放开时，再次下滑实现部分刷新的情况
				updateHeader(Math.round(deltY / OFFSET_RADIO));
				// Returning without super keeps the ScrollView from scrolling while the header
				// moves.
				return handled;
			} else if (getScrollY() == 0 && deltY < 0 && flag) {
				handler.removeCallbacks(refreshRunnable);
				refreshing = false;
				// 反射去清理ScrollView中的mLastMotionY
				resetScrollViewDownY();
				flag = false;
			}
			break;
		default:
			// Up and cancel end the gesture. A margin above 0 means the header was pulled past
			// full size; if refresh is enabled, a refresh is queued and the header then settles at
			// margin 0.
			if (getScrollY() == 0) {
				if (headerView.getTopMargin() > 0 && enableRefresh) {
					if (onPopupWindowState != null) {
						onPopupWindowState.onPopupWindowShow();
					}
					refreshing = true;
					handler.removeCallbacks(refreshRunnable);
					handler.postDelayed(refreshRunnable, 5000);
				}
				resetHeaderView();
			}
			flag = true;
			break;
		}
		handled = super.onTouchEvent(ev);

		return handled;
	}

	/**
	 * Writes 0 into ScrollView's private mLastMotionY by reflection. Any failure, such as a
	 * missing field, is only logged.
	 */
	private void resetScrollViewDownY() {
		Class<ScrollView> scrollViewClass = ScrollView.class;
		Field fieldDownY;
		try {
			fieldDownY = scrollViewClass.getDeclaredField("mLastMotionY");
			fieldDownY.setAccessible(true);
			fieldDownY.set(this, 0);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public void updateHeader(int deltY) {
		int currentMargin = headerView.getTopMargin() + deltY;
		headerView.updateMargin(currentMargin);
	}

	/**
	 * While refreshing, the header animates to margin 0, but only if it is already at 0 or above,
	 * so a partly shown header stays put. Otherwise it animates to -headerHeight. For example,
	 * margin -20 with height 80 scrolls from 20 by 60 to 80.
	 */
	public void resetHeaderView() {
		int margin = headerView.getTopMargin();
		if (margin >= 0 || !refreshing) {
			int finalMargin = 0;
			if (!refreshing) {
				// 收起头部
				finalMargin = headerHeight;
			}
			scroller.startScroll(0, -margin, 0, finalMargin + margin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * 开始刷新,从零移到headHeight的位置：
	 */
	public void startRefresh() {
		refreshing = true;
		if (listener != null) {
			listener.onRefresh();
		}
		// The scroller y goes from 0 to headerHeight, which moves the margin from 0 down to
		// -headerHeight.
		scroller.startScroll(0, 0, 0, headerHeight, SCROLL_DURATION);
		invalidate();
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 5000);
	}

	public void stopRefresh() {
		// 保证一次被调用，即移走刷新框，重置header的弹出状态
		if (refreshing) {
			if (onPopupWindowState != null) {
				onPopupWindowState.onPopupWindowDismiss();
			}
			refreshing = false;
			handler.removeCallbacks(refreshRunnable);
			resetHeaderView();
		}
	}

	public void setRefreshTime(String time) {
	}

	/**
	 * On each frame the scroller's y, negated, becomes the header margin until the animation ends.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			headerView.updateMargin(-scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public void setOnRefreshScrollViewListener(
			OnRefreshScrollViewListener listener) {
		this.listener = listener;
	}

	public static interface OnRefreshScrollViewListener {
		public void onRefresh();
	}

	public int getScrollMax() {
		return scrollMax;
	}

	public void setScrollMax(int scrollMax) {
		this.scrollMax = scrollMax;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only records the down Y; whether to intercept is left to ScrollView.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	public void setOnPopupWindowState(OnPopupWindowState onPopupWindowState) {
		this.onPopupWindowState = onPopupWindowState;
	}
	
	public interface OnPopupWindowState{
		void onPopupWindowShow();
		void onPopupWindowDismiss();
		
	}
	
	public ScrollViewHeader getHeaderView() {
		return headerView;
	}

}
