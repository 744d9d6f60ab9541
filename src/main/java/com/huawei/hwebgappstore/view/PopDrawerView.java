/*
 * A bottom drawer panel that inflates the pop_drawer_view layout, sizes it to the screen height
 * minus 130dp, and pins it to the bottom of a RelativeLayout parent. Callers reach the inflated
 * top bar, icon, text and content area through getters. Touch handling has two steps.
 * onInterceptTouchEvent lets the down event through but reports its raw Y to the listener. It then
 * takes over a downward drag once the attached list is scrolled to its top. From that point
 * onTouchEvent sends every event to the listener. The context must be an Activity, because
 * initLayout casts it.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstore.util.LogUtil;

public class PopDrawerView extends LinearLayout {

	/**
	 * When true, a move is intercepted only if it goes down and is more vertical than horizontal,
	 * so sideways page swipes stay with the children.
	 */
	private boolean canLeftRightMove;
	/**
	 * 当前的View高度最大为总高度减去130dp
	 */
	private int maxHeight;
	/**
	 * 触摸屏幕Y坐标
	 */
	private float downY;
	/**
	 * X of the last ACTION_DOWN, used with downY to compare horizontal and vertical travel.
	 */
	private float downX;
	private RelativeLayout rlContent;
	private RelativeLayout detailTopBar;
	private ImageView detailIv;
	private TextView detailTv;
	private Context context;
	private View rootView;
	/**
	 * Gets the raw Y of each down and all events after interception; when null, onTouchEvent falls
	 * back to LinearLayout's handling.
	 */
	private PopDrawerListener popDrawerListener;
	/**
	 * Optional; when set, interception waits until its first attached child's top is exactly 0.
	 */
	private RecyclerView listView ;

	public PopDrawerView(Context context) {
		this(context, null);
	}

	public PopDrawerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public PopDrawerView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// A null root means any layout params in the XML root are dropped, so initLayout sets them
		// in code.
		rootView = View.inflate(context, R.layout.pop_drawer_view, null);
		rlContent = (RelativeLayout) rootView.findViewById(R.id.rl_content);
		detailTopBar = (RelativeLayout) rootView
				.findViewById(R.id.voice_result_detail_module_rl);
		detailIv = (ImageView) rootView
				.findViewById(R.id.voice_result_detail_module_iv);
		detailTv = (TextView) rootView
				.findViewById(R.id.voice_result_detail_module_tv);
		initLayout();
	}

	private void initLayout() {
		// Index 1 of getScreenSize is used as the height. For example, if 130dp converts to 390px
		// on a 2340px-tall screen, maxHeight is 1950.
		int screenHeight = DensityUtil.getScreenSize((Activity) context)[1];
		int top = DensityUtil.dp2px(context, 130);
		maxHeight = screenHeight - top;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, maxHeight);
		// Pins the content to the bottom of a RelativeLayout parent.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootView.setLayoutParams(layoutParams);
		addView(rootView);
	}

	public RelativeLayout getDetailTopBar() {
		return detailTopBar;
	}

	public ImageView getDetailIv() {
		return detailIv;
	}

	public TextView getDetailTv() {
		return detailTv;
	}

	public void setPopDrawerOnTouchListener(PopDrawerListener pdl) {
		this.popDrawerListener = pdl;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public RelativeLayout getRlContent() {
		return rlContent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
		float moveY;
		View vChild;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			 downX = ev.getX();
			// Returning false keeps the down with the children, so taps and list scrolls still
			// work; only later moves can be taken.
			if (popDrawerListener != null) {
				popDrawerListener.onTouchDown(ev.getRawY());
				return false;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			moveY = ev.getY();
			float moveX = ev.getX();
			float deltaX = Math.abs(moveX  - downX );
			float deltaY = Math.abs(moveY  - downY);
			vChild = null;
			// vChild stays null with no list or an empty one, and then the top check below never
			// blocks interception.
			if(listView != null){
				vChild = listView.getChildAt(0);
				  
				if(vChild != null){
					 
					 LogUtil.debug("yxonInterceptTouchEvent->>" + vChild.getTop());
				}
				 
			}
			LogUtil.debug("csc onInterceptTouchEvent ACTION_MOVE thisY = " + moveY+" eY = "+downY);
			// A first child whose top is not 0 means the list is scrolled away from its start, so
			// the list keeps the gesture.
			if (vChild != null && vChild.getTop() != 0) {
				break;
			}
			if(canLeftRightMove){//检测页面移动方向
				  // 列表在顶部且主要向下滑动时拦截
				    
					if(moveY-downY > 0 && deltaX < deltaY){
						return true;
					}
			}else{//非左右页面只需判断上下移动方向
				 
					// Any downward travel from the down point takes the gesture; upward or zero
					// travel leaves it with the children.
					return moveY - downY > 0;
				 
			}
			
		case MotionEvent.ACTION_UP:
			break;
		}

		return false;
	}

	public void setCanLeftRightMove(boolean canLeftRightMove) {
		this.canLeftRightMove = canLeftRightMove;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener's return value decides whether the event counts as consumed.
		if (popDrawerListener != null) {
			return popDrawerListener.onTouch(this, event);
		}
		return super.onTouchEvent(event);
	}
	public void setListView(RecyclerView listView){
		this.listView = listView;
	}
}
