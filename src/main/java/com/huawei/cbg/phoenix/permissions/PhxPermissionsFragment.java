/*
 * Headless fragment that receives runtime permission results for request code 42. It sorts each
 * permission into denied or denied-for-good and passes both lists to resultListener, which
 * PhxPermissionsHelper sets to itself when it attaches the fragment.
 */
package com.huawei.cbg.phoenix.permissions;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限判断的fragment
 */
public class PhxPermissionsFragment extends Fragment {

    /**
     * While this is null, results are still computed and then dropped.
     */
    ResultListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this object, and so resultListener, across configuration
        // changes, so a result that arrives after a rotation still reaches the helper.
        setRetainInstance(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 权限申请的请求码
            case 42:
                // Rationale flags are gathered for each permission before sorting. A denied
                // permission whose flag is false is taken as denied permanently.
                boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

                for (int i = 0; i < permissions.length; i++) {
                    shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
                }

                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();
                List<String> deniedForever = new ArrayList<>();

                // Example: CAMERA denied with do-not-ask-again gives DENIED with rationale false,
                // so it lands in both denied and deniedForever. A first plain denial, with
                // rationale true, lands only in denied.
                for (int i = 0, length = permissions.length; i < length; i++) {
                    boolean pass = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (pass) {
                        granted.add(permissions[i]);
                    } else {
                        denied.add(permissions[i]);
                    }
                    // Checked only when the permission was not granted. Any denied permission with no
                    // rationale to show goes into deniedForever. The helper reads that list only
                    // when denied is non-empty.
                    if (!pass && !shouldShowRequestPermissionRationale[i]) {
                        deniedForever.add(permissions[i]);
                    }
                }
                if (resultListener != null) {
                    resultListener.onPermissionsResult(denied, deniedForever);
                }
                break;
            // Other request codes are ignored and no callback fires.
            default:
                break;
        }
    }

    /**
     * 权限检查结果监听
     */
    public interface ResultListener {
        /**
         * 权限检测回调
         *
         * @param denied 未授权的权限
         * @param activityCloseForever 已被永久拒绝的权限
         */
        void onPermissionsResult(List<String> denied, List<String> activityCloseForever);
    }
}
