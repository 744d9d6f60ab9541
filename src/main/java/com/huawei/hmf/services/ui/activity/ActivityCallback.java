/*
 * Records the delivering activity, then forwards code and result to the abstract onResult;
 * getActivity returns that activity with an unchecked cast.
 */
package com.huawei.hmf.services.ui.activity;

import android.app.Activity;

public abstract class ActivityCallback<T> {
    private Activity mActivity;

    public void onResult(Activity act, int code, T result) {
        mActivity = act;
        onResult(code, result);
    }

    public <R extends Activity> R getActivity() {
        return (R) mActivity;
    }

    public abstract void onResult(int code, T result);
}
