/*
 * Wraps Android's runtime-permission flow behind a fluent builder: with() binds an Activity or
 * Fragment that must implement PermissionCallback, permissions() and requestCode() fill the
 * request, and request() checks which permissions are still denied. On devices before API 23, or
 * when nothing is missing, the callback's granted method runs at once; otherwise the system dialog
 * is shown and the host must pass its onRequestPermissionsResult arguments to handleRequestResult,
 * which reports the granted or denied set. A separate path, driven by a main-thread Handler
 * message, builds a rationale dialog from permission-group labels whose positive button opens the
 * app's system settings page.
 */
package com.huawei.hwebgappstore.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.hwebgappstore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    private static boolean logEnabled = true;

    /**
     * The Activity or Fragment the request belongs to; it supplies the Activity for permission
     * checks and resources and receives every result through the PermissionCallback cast.
     */
    private Object target;
    private String[] permissions;
    /**
     * Stays 0 unless requestCode() is called; handleRequestResult ignores any result whose code
     * differs from this value.
     */
    private int requestCode;

    /**
     * Applied to the rationale dialog only when non-empty; otherwise the dialog has no title.
     */
    private String title;
    private String positiveText;
    private String negativeText;

    /**
     * Built on the first showRationaleDialog call and reused afterwards, so later calls show the
     * message and listeners captured the first time.
     */
    private AlertDialog dialog;

    private PermissionRequest() {
    }

    /**
     * Button texts are read here, so a Fragment target must already be attached. getActivity
     * returns null for a detached Fragment, and getResources() then throws NullPointerException.
     */
    private PermissionRequest(@NonNull Object target) {
        // Rejects a target that cannot receive results here rather than failing later with a
        // ClassCastException in invokeGranted or invokeDenied.
        if (isNotCallback(target)) {
            throw new IllegalArgumentException("Activity or Fragment must implements IPermissionsCallback");
        }
        this.target = target;
        this.positiveText = getActivity(target).getResources().getString(R.string.okay);
        this.negativeText = getActivity(target).getResources().getString(R.string.cancel);
    }

    /**
     * build
     *
     * @param activity activity
     * @return PermissionRequest
     */
    public static PermissionRequest with(@NonNull Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * build
     *
     * @param fragment fragment
     * @return PermissionRequest
     */
    public static PermissionRequest with(@NonNull Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    /**
     * permissions
     *
     * @param perms requestPermissions
     * @return PermissionRequest
     */
    public PermissionRequest permissions(@NonNull String... perms) {
        // A null array, a zero-length array, or any null or empty entry all throw here.
        if (hasEmptyPermission(perms)) {
            throw new IllegalArgumentException("permissions can't contain null");
        }
        // The caller's varargs array is kept by reference, not copied.
        this.permissions = perms;
        return this;
    }

    /**
     * requestCode
     *
     * @param requestCode request code
     * @return PermissionRequest
     */
    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * request
     *
     * @return PermissionRequest
     */
    public PermissionRequest request() {
        // permissions() must be called first: with the field still null, the loop in
        // areAllPermissionsGranted throws NullPointerException.
        dispatchRequest(target, requestCode, permissions);
        return this;
    }

    /**
     * dispatchRequest
     *
     * @param target target
     * @param requestCode request code
     * @param permissions requestPermissions
     */
    public void dispatchRequest(Object target, int requestCode, String... permissions) {

        // Runtime permissions exist only from API 23; below that, or when every permission is
        // already granted, control goes to the else branch.
        if (isMarshmallowOrLater() && hasDeniedPermission(getActivity(target), permissions)) {
            // Keeps only the denied entries so the system dialog asks just for those; for example,
            // with CAMERA granted and RECORD_AUDIO denied, only RECORD_AUDIO is requested.
            List<String> unGrantedPermissionsList = filterUngranted(target, permissions);
            LogUtil.info("request---requestCode : " + requestCode + "---unGrantedPermissionsList : " + unGrantedPermissionsList);
            if (unGrantedPermissionsList.size() > 0) {
                // Request the permissions not yet granted
                doRequestPermissions(target, requestCode, listToArray(unGrantedPermissionsList));
                // listToArray has already copied the entries into a new array, so clearing the
                // list does not change what was requested.
                unGrantedPermissionsList.clear();
            } else {
                invokeGranted(target, requestCode, permissions);
            }
        } else {
            // OS below M, or all permissions already granted
            LogUtil.info("request---requestCode : " + requestCode + "---permissionsGranted : " + asList(permissions));
            // Reports the full requested array as granted, not a filtered one.
            invokeGranted(target, requestCode, permissions);
        }
    }

    private List<String> filterUngranted(Object target, String... permissions) {
        List<String> unGrantedPermissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionDenied(getActivity(target), permission)) {
                unGrantedPermissionsList.add(permission);
            }
        }
        return unGrantedPermissionsList;
    }

    /**
     * An Activity goes through ActivityCompat; a Fragment uses its own requestPermissions, so the
     * result arrives in that Fragment's onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void doRequestPermissions(Object target, int requestCode, String... permissions) {
        LogUtil.info("requestPermissions---requestCode : " + requestCode + "---requestPermissions : " + asList(permissions));
        if (target instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) target, permissions, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        }
    }

    private void showRationaleDialog(final Object target, final int requestCode, final String... deniedPermissions) {
        LogUtil.info("showAlertDialog --- requestCode : " + requestCode + "--- deniedPermissions : " + asList(deniedPermissions));

        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(this.target));

            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            // The message is built only when the dialog is first created.
            String rationale = buildRationaleMessage(getActivity(target), deniedPermissions);

            builder.setMessage(rationale).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // open the settings page so the user can grant the permissions
                    goToSettings(target, rationale);
                }
            }).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // onPermissionsDenied
                    invokeDenied(target, requestCode, deniedPermissions);
                }
            });
            dialog = builder.create();
            // Touching outside cannot dismiss the dialog, so the user must pick one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
        }

        // Avoids calling show() again on a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Handles both support and framework Fragments; returns null for any other object or for a
     * Fragment not attached to an Activity.
     */
    private Activity getActivity(Object target) {
        Activity activity = null;
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            activity = ((Fragment) target).getActivity();
        } else if (target instanceof android.app.Fragment) {
            activity = ((android.app.Fragment) target).getActivity();
        }
        return activity;
    }

    /**
     * check whether a permission is granted
     *
     * @param activity activity
     * @param permission permission
     * @return boolean
     */
    public boolean isPermissionGranted(Activity activity, String permission) {
        // Delegates to ContextCompat, which compares the app's current grant state with
        // PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * check whether a permission is denied
     *
     * @param activity activity
     * @param permission permission
     * @return boolean
     */
    public boolean isPermissionDenied(Activity activity, String permission) {
        return !isPermissionGranted(activity, permission);
    }

    /**
     * check whether all the permissions did granted
     *
     * @param activity activity
     * @param permissions
     * @return boolean
     */
    public boolean areAllPermissionsGranted(Activity activity, String... permissions) {
        // Stops at the first denied permission; an empty array returns true.
        for (String permission : permissions) {
            if (isPermissionDenied(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * check whether any permissions denied
     *
     * @param activity activity
     * @param permissions
     * @return boolean
     */
    public boolean hasDeniedPermission(Activity activity, String... permissions) {
        return !areAllPermissionsGranted(activity, permissions);
    }

    private boolean isCallbackImplemented(Object target) {
        return target instanceof PermissionCallback;
    }

    private boolean isNotCallback(Object target) {
        return !isCallbackImplemented(target);
    }

    /**
     * Returns true for a null or empty array as well as for any null or empty element, so every
     * caller treats all three as invalid.
     */
    private boolean hasEmptyPermission(String... perms) {
        if (perms != null && perms.length > 0) {
            for (String per : perms) {
                if (TextUtils.isEmpty(per)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * toArray fills a new array sized to the list, detached from the list itself.
     */
    private String[] listToArray(List<String> unGrantedPermissionsList) {
        return unGrantedPermissionsList.toArray(new String[unGrantedPermissionsList.size()]);
    }

    private List<String> asList(String[] unGrantedPermissions) {
        return Arrays.asList(unGrantedPermissions);
    }

    /**
     * Returns an empty string when the package lookup fails, so the rationale then starts with the
     * permission_util_need text.
     */
    private String getAppName(Context context) {
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName
                    (), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * At least one permission must fall into a PermissionGroups list: otherwise the description is
     * empty and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String buildRationaleMessage(Context context, String... permissions) {
        String describePermissions = describePermissions(permissions);
        // Drops the final character, the separator describePermissions appends after every label.
        String message = describePermissions.substring(0, describePermissions.length() - 1);
        return getAppName(context) + context.getResources().getString(R.string.permission_util_need) +
                message + context.getResources().getString(R.string.permission_util_setting);
    }

    /**
     * Each group label is appended at most once, in permission order, with a separator after it;
     * for CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE the result is the camera label,
     * a separator, the storage label and a separator, since the second storage permission finds
     * its flag already set.
     */
    private String describePermissions(String... permissions) {
        StringBuilder builder = new StringBuilder();
        boolean hasCameraPermission = false;
        boolean hasLocationPermission = false;
        boolean hasMicroPermission = false;
        boolean hasStoragePermission = false;
        boolean hasInstallPermission = false;
        for (String permission : permissions) {
            if (!hasCameraPermission && PermissionGroups.cameraPermissions.contains(permission)) {
                builder.append(getActivity(target).getResources().getString(R.string
                        .permission_util_camera));
                builder.append("、");
                hasCameraPermission = true;
            }
            if (!hasLocationPermission && PermissionGroups.locationPermissions.contains(permission)) {
                builder.append(getActivity(target).getResources().getString(R.string
                        .permission_util_location));
                builder.append("、");
                hasLocationPermission = true;
            }
            if (!hasMicroPermission && PermissionGroups.audioPermissions.contains(permission)) {
                builder.append(getActivity(target).getResources().getString(R.string.permission_util_smicro));
                builder.append("、");
                hasMicroPermission = true;
            }
            if (!hasStoragePermission && PermissionGroups.storagePermissions.contains(permission)) {
                builder.append(getActivity(target).getResources().getString(R.string.permission_util_storage));
                builder.append("、");
                hasStoragePermission = true;
            }
            if (!hasInstallPermission && PermissionGroups.installPermissions.contains(permission)) {
                builder.append(getActivity(target).getResources().getString(R.string.permission_util_install));
                builder.append("、");
                hasInstallPermission = true;
            }
        }
        return builder.toString();
    }

    /**
     * callback for permission request results
     */
    public interface PermissionCallback {
        /**
         * The target receives the request code it asked with, so one host can tell several
         * requests apart.
         */
        void onPermissionsGranted(int requestCode, String... perms);

        void onPermissionsDenied(int requestCode, String... perms);
    }

    /**
     * Only safe because the constructor rejects any target that is not a PermissionCallback.
     */
    private PermissionCallback asCallback(Object object) {
        return ((PermissionCallback) object);
    }

    private void invokeGranted(Object target, int requestCode, String... permissions) {
        asCallback(target).onPermissionsGranted(requestCode, permissions);
    }

    private void invokeDenied(Object target, int requestCode, String... permissions) {
        asCallback(target).onPermissionsDenied(requestCode, permissions);
    }

    /**
     * Bound to the main Looper, so the rationale dialog is created and shown on the UI thread
     * whatever thread sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message code 100 must carry an int "requestCode" and a String[] "deniedPermissions"
            // in its Bundle and the target in obj.
            if (msg.what == 100) {
                Bundle bundle = msg.getData();
                int requestCode = bundle.getInt("requestCode");
                final String[] deniedPermissions = bundle.getStringArray("deniedPermissions");
                final Object target = msg.obj;
                showRationaleDialog(target, requestCode, deniedPermissions);
            }
        }
    };

    /**
     * Must be called by the host from onRequestPermissionsResult for results to reach the
     * callback.
     */
    public void handleRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == this.requestCode) {
            List<String> deniedPermissions = new ArrayList<>();
            // permissions and grantResults are parallel arrays, so index i pairs each permission
            // with its result.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            LogUtil.info("onRequestPermissionsResult--- requestCode : " + requestCode + "--- deniedPermissions : " + deniedPermissions);
            // An empty grantResults array leaves the list empty, so the granted branch runs and
            // receives the full permissions array.
            if (deniedPermissions.size() > 0) {
                // onPermissionsDenied
                invokeDenied(target, requestCode, listToArray(deniedPermissions));
            } else {
                // onPermissionsGranted
                invokeGranted(target, requestCode, permissions);
            }
        }
    }

    /**
     * go to setting
     *
     * @param target target
     * @param permissionsRationale permissionsRationale
     */
    private void goToSettings(Object target, String permissionsRationale) {
        LogUtil.info("goSetting");
        Intent intent;
        // Chooses the unknown-sources settings screen when the rationale contains the install
        // label, and the app-details screen otherwise; the decision rests on the built message
        // text.
        if (permissionsRationale.contains(getActivity(this.target).getResources().getString(R.string.permission_util_install))) {
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package URI points either settings screen at this app.
        intent.setData(Uri.fromParts("package", getActivity(target).getPackageName(), null));
        // The request code 99 is what the host's onActivityResult sees when the user returns from
        // settings.
        if (target instanceof Activity) {
            ((Activity) target).startActivityForResult(intent, 99);
        } else if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(intent, 99);
        } else if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(intent, 99);
        }
    }

    /**
     * Maps each rationale label to the permissions that trigger it; membership is tested with
     * contains, so a permission absent from every list adds no label.
     */
    public static final class PermissionGroups {
        private static final List<String> cameraPermissions = new ArrayList<>(1);
        private static final List<String> locationPermissions = new ArrayList<>(1);
        private static final List<String> audioPermissions = new ArrayList<>(1);
        private static final List<String> storagePermissions = new ArrayList<>(2);
        private static final List<String> installPermissions = new ArrayList<>(1);
        static {
            cameraPermissions.add(Manifest.permission.CAMERA);

            locationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

            audioPermissions.add(Manifest.permission.RECORD_AUDIO);

            // Both storage permissions share one label, so asking for either or both yields a
            // single storage entry.
            storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            installPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
    }
}
