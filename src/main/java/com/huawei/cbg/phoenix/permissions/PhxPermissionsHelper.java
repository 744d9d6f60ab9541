/*
 * Attaches the retained permission fragment to an activity under the tag "RxPermissions" and
 * registers itself as the fragment's listener. It turns the fragment's raw denied lists into a
 * single PermissionResult callback.
 */
package com.huawei.cbg.phoenix.permissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.cbg.phoenix.PhX;

import java.util.List;

/**
 * 权限检查助手
 */
public final class PhxPermissionsHelper implements PhxPermissionsFragment.ResultListener {

    public static final Object LOCK = new Object();

    PhxPermissionsFragment fragment;

    /**
     * Must be set before results arrive; while it is null, onPermissionsResult returns without
     * calling anything.
     */
    IPhxPermissions.PermissionResult resultListener;

    int requestCode = 0;

    public PhxPermissionsHelper(@NonNull Activity activity) {
        fragment = findOrAddFragment(activity);
        if (fragment != null) {
            fragment.resultListener = this;
        }
    }

    /**
     * Reuses a fragment already added under the tag; otherwise it adds one and runs
     * executePendingTransactions so the fragment is attached before the constructor returns. Any
     * exception is logged, and the fragment, possibly null, is still returned.
     */
    private static PhxPermissionsFragment findOrAddFragment(Activity activity) {
        PhxPermissionsFragment fragment = null;
        try {
            fragment = (PhxPermissionsFragment) activity.getFragmentManager()
                .findFragmentByTag("RxPermissions");
            if (fragment == null) {
                fragment = new PhxPermissionsFragment();
                FragmentManager fragmentManager = activity.getFragmentManager();
                fragmentManager.beginTransaction()
                    .add(fragment, "RxPermissions")
                    .commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            PhX.log().e("RxPermissions", e.getMessage());
        }
        return fragment;
    }

    static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Exactly one callback fires: grantedAll if nothing was denied, else closedForeverByUser if
     * any denial was permanent, else refused. Example: denied [A, B] with forever [B] reports
     * closedForeverByUser([B]), and A is not reported in this call.
     */
    @Override
    public final void onPermissionsResult(List<String> denied, List<String> activityCloseForever) {
        if (resultListener == null) {
            return;
        }
        if (denied.size() == 0) {
            resultListener.grantedAll();
            return;
        }

        if (activityCloseForever.size() > 0) {
            resultListener.closedForeverByUser(activityCloseForever);
            return;
        }
        resultListener.refused(denied);
    }
}
