package com.huawei.cbg.phoenix.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks them and asks the user for the missing ones through the headless
 * fragment of PhxPermissionsHelper.
 */
public class PhxPermissionsImpl implements IPhxPermissions {
    /**
     * The request code PhxPermissionsFragment answers to.
     */
    private static final int REQUEST_CODE = 42;

    public PhxPermissionsImpl(Context context) {
    }

    @Override
    public void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports grantedAll at once when nothing is missing (always below Android 6); otherwise the
     * result comes once the user has answered the system dialog.
     */
    @Override
    public void checkAndRequestPermissions(Activity activity, PermissionResult listener, String... permission) {
        List<String> missing = new ArrayList<>();
        if (PhxPermissionsHelper.isAtLeastMarshmallow() && permission != null) {
            for (String one : permission) {
                if (!checkOnePermission(activity, one)) {
                    missing.add(one);
                }
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.grantedAll();
            }
            return;
        }
        synchronized (PhxPermissionsHelper.LOCK) {
            PhxPermissionsHelper helper = new PhxPermissionsHelper(activity);
            helper.resultListener = listener;
            helper.requestCode = REQUEST_CODE;
            if (helper.fragment != null) {
                helper.fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        }
    }

    @Override
    public boolean checkOnePermission(Activity context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
