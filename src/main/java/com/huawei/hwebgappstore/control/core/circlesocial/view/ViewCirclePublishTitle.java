/*
 * A title bar with a left text action, a centre title and a right button, inflated once in the
 * constructor and added as a single child that fills this layout. Callers set texts, visibility,
 * enabled state and click listeners through setters after construction, and each setter changes
 * only views found during that inflation.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class ViewCirclePublishTitle extends RelativeLayout {
	public ViewCirclePublishTitle(Context context) {
		super(context);
		// context must be assigned before initViews, which inflates the layout with it.
		this.context = context;
		initViews();
	}
	public ViewCirclePublishTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private Context context;
	private Button rightButton;
	private TextView leftTextView, centerTextView;
	private void initViews() {
		android.widget.RelativeLayout.LayoutParams layoutParams =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inflating with a null parent drops the layout root's own layout params, so the
		// MATCH_PARENT params built above are applied when the view is added.
		View view = LayoutInflater.from(context).inflate(R.layout.view_circle_publish_title,null);
		rightButton = (Button)view.findViewById(R.id.btn_next);
		leftTextView = (TextView)view.findViewById(R.id.tv_cancle);
		centerTextView = (TextView)view.findViewById(R.id.tv_title);
		addView(view, layoutParams);
	}
	/**
	 * 设置左侧按钮点击监听
	 */
	public void setleftOnClickListener(OnClickListener listener){
		leftTextView.setOnClickListener(listener);
	}
	/**
	 * 设置中间文字
	 */
	public void setCenterText(String text){
		centerTextView.setText(text);
	}
	/**
	 * 设置左边按钮文字
	 */
	public void setLeftText(String text){
		leftTextView.setText(text);
	}
	/**
	 * 设置右侧按钮文字
	 */
	public void setRightText(String text){
		rightButton.setText(text);
	}
	/**
	 * 设置右侧按钮是否可点击
	 */
	public void setRightBtnAble(boolean isAble){
		rightButton.setEnabled(isAble);
		// Enabled state and background are switched together so the button's look follows whether
		// it can be clicked.
		rightButton.setBackgroundResource(isAble?R.drawable.shape_circle_publish_title_right_btn_able:R.drawable.shape_circle_publish_title_right_btn_unable);
	}
	/**
	 * 设置右侧按钮是否隐藏
	 */
	public void setRightBtnHide(boolean isHide){
		// GONE rather than INVISIBLE, so the hidden button frees its space in the layout.
		rightButton.setVisibility(isHide?GONE:VISIBLE);
	}
	/**
	 * 设置左侧按钮是否隐藏
	 */
	public void setLeftBtnHide(boolean isHide){
		leftTextView.setVisibility(isHide?GONE:VISIBLE);
	}
	/**
	 * 设置右侧按钮监听
	 */
	public void setRightOnClickListener(OnClickListener listener){
		rightButton.setOnClickListener(listener);
	}
}
