package com.huawei.hwebgappstore.common;

import com.huawei.unistart.fragmentjar.SCTFragment;
import com.huawei.unistart.fragmentjar.SCTFragmentActivity;

/**
 * <p>
 * FileName: ParentFragmentActivity.java
 * </p>
 * <p>
 * Description: 承载 {@link BaseFragment} 页面的 Activity, 记住最近一次 resume 的页面.
 * </p>
 */
public abstract class ParentFragmentActivity extends SCTFragmentActivity {

    private SCTFragment currentFragment;

    /**
     * BaseFragment.performResume reports itself here, so the page shown last is the current one.
     */
    public void setCurrentFragment(SCTFragment fragment) {
        this.currentFragment = fragment;
    }
}
