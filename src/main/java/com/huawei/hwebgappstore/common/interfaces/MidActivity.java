package com.huawei.hwebgappstore.common.interfaces;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * <p>FileName: MidActivity.java</p>
 * <p>Description: 介于 FragmentActivity 与 BaseActivity 之间的一层，提供当前 Activity 的引用.</p>
 */
public abstract class MidActivity<T extends Activity> extends FragmentActivity {

    /**
     * 当前 Activity，子类可返回自身的具体类型.
     */
    @SuppressWarnings("unchecked")
    public T getCurActivity() {
        return (T) this;
    }
}
