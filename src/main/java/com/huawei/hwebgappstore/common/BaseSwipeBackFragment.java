/*
 * Base for fragments that support swipe-back. It takes the application on attach and builds the
 * presenter launcher on create. Once the view exists it runs initView, initData and initListener
 * in that order. Resume and pause time the visible span into stayTime, and support-visibility
 * changes are forwarded to onResume and onPause, so showing or hiding the fragment within the
 * stack counts as resume or pause. On destroy it cancels and releases requestTask and stops the
 * launcher.
 */
package com.huawei.hwebgappstore.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;
import com.huawei.me.yokeyword.fragmentationswipeback.SwipeBackFragment;

/**
 * <p>FileName: BaseSwipeBackFragment.java</p>
 * <p>Description: 支持滑动返回的Fragment的基类.</p>
 * */
@SuppressLint("NewApi")
public abstract class BaseSwipeBackFragment extends SwipeBackFragment {

	protected PresenterLauncher activityHelper;

	public PresenterLauncher getActivityHelper() {
		return activityHelper;
	}

	protected NetworkRequest requestTask;

	protected SCTParentApplication application;

	private long startTime = 0;
	private long endTime = 0;
	private long duration = 0;
	protected String stayTime = "";

	/**
	 * Set on the first support-visible event and never reset.
	 */
	private boolean hasResumed = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host's application must be an SCTParentApplication, or this cast throws.
		this.application = (SCTParentApplication) activity.getApplication();
	}

	/**
	 * 在 onCreate 方法内初始化主 presenter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityHelper = new PresenterLauncher(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Runs in onViewCreated, so the fragment's views already exist when initView runs.
        this.initView();
		this.initData();
		this.initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets inherited flags on every resume, including the calls forwarded from
		// onSupportVisible.
		isSupportVisible = true;
		isLeaving = false;
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard so it does not stay open over whatever is shown next.
		hideSoftInput();
		AnalyticsTracker.getInstance().dismiss();
		isSupportVisible = false;
		endTime = System.currentTimeMillis();
		duration = endTime - startTime;
		// Seconds are truncated, for example 4800 ms becomes "4".
		stayTime = (int) (duration / 1000) + "";
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 释放掉网络请求，及相关的主 presenter.
	 */
	@Override
	public void onDestroy() {
		// Stays null unless a subclass assigns it.
		if (requestTask != null) {
			requestTask.cancelAll();
			requestTask.release();
		}

		if (activityHelper != null) {
			activityHelper.stop();
		}
		super.onDestroy();

	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();

		// 首次之后每次重新可见时补调 onResume()
		if (hasResumed) {
			// This restarts the stayTime timer each time the fragment becomes visible again.
			onResume();
		}
		hasResumed = true;
	}

	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		// onPause is forwarded only while isLeaving is false; onResume resets it to false.
		if (!isLeaving) {
			onPause();
		}
	}
	
	public SupportActivity getSupportActivity() {
		// The cast requires the host to be a SupportActivity.
		return (SupportActivity) this.getFragmentActivity();
	}
	
	public FragmentActivity getFragmentActivity() {
		// Returns the host activity field inherited from the fragmentation base class.
		return _mActivity;
	}

	/**
	 * 子类实现 adapter 等 view 的初始化
	 * 
	 * */
	public abstract void initView();

	/**
	 * 子类填充 view / presenter 的 callback，发起网络请求等
	 * 
	 * */
	public abstract void initListener();

	/**
	 * 子类发起相关的网络请求，初始化listener
	 * */
	public abstract void initData();

}
