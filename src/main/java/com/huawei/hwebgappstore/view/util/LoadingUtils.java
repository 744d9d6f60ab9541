package com.huawei.hwebgappstore.view.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;

/**
 * Lazily created singleton holding one loading view and one popup, built on show and released on dismiss.
 */
public class LoadingUtils {

	private static LoadingUtils utils;
	private View loadingView;
	private ShimmerFrameLayout shimmerFrameLayout;
	private BasePopupWindow popupWindow ;
	
	/**
	 * The null check is not synchronized, so this expects calls from one thread only.
	 */
	public static LoadingUtils getInstance() {
		if (utils == null) {
			utils = new LoadingUtils();
		}
		return utils;
	}

	/**
	 * The view and popup are built from the first context passed in since the last dismiss, which
	 * must be an Activity because of the cast; later contexts are only used for nothing but the show call.
	 */
	public void showLoadingProgress(Context mContext, View targetView) {
		if(loadingView == null){
			loadingView = LayoutInflater.from(mContext).inflate(R.layout.progressbar_layout, null);
			shimmerFrameLayout = (ShimmerFrameLayout) loadingView.findViewById(R.id.show_load_data_shimmer_view);
		}
		if (popupWindow == null) {
			popupWindow = new BasePopupWindow((Activity) mContext, loadingView, false, 
					DisplayUtil.dip2px(mContext, 88), DisplayUtil.dip2px(mContext, 88));
		}

		try {
			if (null != shimmerFrameLayout) {
				// Stops a running shimmer first so the animation restarts from the beginning on
				// each show.
				if (shimmerFrameLayout.isAnimationStarted()) {
					shimmerFrameLayout.stopShimmerAnimation();
				}
				shimmerFrameLayout.startShimmerAnimation();
			}

			popupWindow.showAtLocation(targetView, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Does nothing before the first show, when the popup is still null.
	 */
	public void dismissLoadingProgress() {
		if (popupWindow != null) {
			if (shimmerFrameLayout.isAnimationStarted()) {
				shimmerFrameLayout.stopShimmerAnimation();
			}
			popupWindow.dismissPopup();
			popupWindow = null;
			shimmerFrameLayout = null;
			loadingView = null;
		}
	}

}
