/*
 * Base fragment on SCTFragment's perform* lifecycle methods. On create it builds the presenter
 * launcher and runs initView, initData and initListener in that order. On resume it registers
 * itself as the host activity's current fragment and starts a timer. On pause it turns the time
 * since the last resume into whole seconds in stayTime. On destroy it cancels and releases
 * requestTask and stops the launcher.
 */
package com.huawei.hwebgappstore.common;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.unistart.fragmentjar.SCTFragment;

/**
 * <p>
 * FileName: BaseFragment.java
 * </p>
 * <p>
 * Description: Fragment的基类.
 * </p>
 */
@SuppressLint("NewApi")
public abstract class BaseFragment extends SCTFragment {

    protected PresenterLauncher activityHelper;

    protected NetworkRequest requestTask;

    private long startTime = 0;
    private long endTime = 0;
    private long duration = 0;
    /**
     * Holds the visible time of the most recent resume-to-pause span, in whole seconds, as text.
     */
    protected String stayTime = "";

    /**
     * 在 onCreate 方法内初始化主 presenter.
     */
    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);
        // Created before the hooks run, so subclasses can use it from initView, initData and
        // initListener.
        activityHelper = new PresenterLauncher(getActivity());
        this.initView();
        this.initData();
        this.initListener();
    }

    @Override
    public void performResume() {
        ((ParentFragmentActivity) getActivity()).setCurrentFragment(this);
        super.performResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void performPause() {
        AnalyticsTracker.getInstance().dismiss();
        super.performPause();
        endTime = System.currentTimeMillis();
        duration = endTime - startTime;
        // Integer division truncates, so 2500 ms gives "2" and 999 ms gives "0".
        stayTime = (int) (duration / 1000) + "";
    }

    @Override
    public void performStop() {
        LogUtil2.logInfo("LOG");
        super.performStop();
    }

    @Override
    public void performDestroy() {

        // 释放网络请求及主 presenter
        if (requestTask != null) {
            requestTask.cancelAll();
            requestTask.release();
            LogUtil2.logInfo("LOG");
        }

        if (activityHelper != null) {
            activityHelper.stop();
        }
        super.performDestroy();
    }

    /**
     * 子类实现 adapter 等 view 的初始化
     */
    public abstract void initView();

    /**
     * 子类填充 view / presenter 的 callback，发起网络请求等
     */
    public abstract void initData();

    /**
     * 子类发起相关的网络请求，初始化listener
     */
    public abstract void initListener();

}
