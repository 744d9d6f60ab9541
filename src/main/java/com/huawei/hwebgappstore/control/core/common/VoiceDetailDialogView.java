/*
 * Mimics a bottom dialog inside an existing ViewGroup instead of a separate window. The
 * constructor builds a full-screen mask view and a VoiceResultDetailView. show adds the mask and
 * then the detail view anchored to the bottom, and dismiss detaches both. A tap on the mask closes
 * the dialog only when setCanceledOnTouchOutside(true) was called. The getters expose the detail
 * view's parts, and setOnTouchDragDownlistener attaches the drag-to-close handler.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;

public class VoiceDetailDialogView {
	private Context mContext;
	private VoiceResultDetailView mRootView;
	private View mFullMaskView;
	/**
	 * Defaults to false, so mask taps do nothing until enabled.
	 */
	private boolean mCanceledOnTouchOutside;
	private ViewGroup viewGroup;

	public VoiceDetailDialogView(Context context, ViewGroup viewGroup) {
		mContext = context;
		this.viewGroup = viewGroup;
		init();
	}

	private void init() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mFullMaskView = new View(mContext);
		mFullMaskView.setBackgroundColor(Color.parseColor("#40000000"));
		// The mask is sized to fill the whole container so that it catches taps outside the detail
		// view.
		mFullMaskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRootView = new VoiceResultDetailView(mContext);
	}

	private void initData() {
	}

	private void initListener() {
		mFullMaskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCanceledOnTouchOutside) {
					dismiss();
				}
			}
		});
	}

	public VoiceResultDetailView getRootView() {
		return mRootView;
	}

	public RelativeLayout getDetailTopBar() {
		return mRootView.getDetailTopBar();
	}

	public ImageView getDetailIv() {
		return mRootView.getDetailIv();
	}

	public TextView getDetailTv() {
		return mRootView.getDetailTv();
	}

	public CommomXListView getDetailLv() {
		return mRootView.getDetailLv();
	}

	public PullToRefreshLayout getPullToRefreshLayout() {
		return mRootView.getPullToRefreshLayout();
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		mRootView.setLayoutParams(params);
	}

	/**
	 * Only the detail view's parent is checked. The mask is assumed to be attached and detached
	 * together with it.
	 */
	public boolean isShowing() {
		return mRootView.getParent() != null;
	}

	/**
	 * Call only when isShowing is false, because addView throws if a view already has a parent.
	 * The mask is added first so the detail view is drawn above it.
	 */
	public void show() {
		viewGroup.addView(mFullMaskView);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Bottom gravity takes effect when viewGroup is a FrameLayout, which places the sheet at
		// the bottom edge.
		params.gravity = Gravity.BOTTOM;
		viewGroup.addView(mRootView, params);
	}

	/**
	 * Each view is removed only if it is attached, so calling this again after closing does
	 * nothing.
	 */
	public void dismiss() {
		ViewGroup fullViewGroup = (ViewGroup) mFullMaskView.getParent();
		if (fullViewGroup != null) {
			fullViewGroup.removeView(mFullMaskView);
		}
		ViewGroup rootViewGroup = (ViewGroup) mRootView.getParent();
		if (rootViewGroup != null) {
			rootViewGroup.removeView(mRootView);
		}
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
	}

	/**
	 * The listener changes the detail view's height through its layout params while the user
	 * drags.
	 */
	public void setOnTouchDragDownlistener(VoiceDetailOnTouchListener voiceDetailOnTouchListener) {
		mRootView.setDetailOnTouchListener(voiceDetailOnTouchListener);
	}
}
