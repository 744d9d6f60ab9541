/*
 * Asks the home screen to add a shortcut that opens a named activity of a named package. On
 * Android O and later it requests a pinned shortcut through ShortcutManager. On older releases it
 * sends the INSTALL_SHORTCUT broadcast addressed to the package of the resolved default launcher.
 * Neither path reports an outcome: an empty package name, no pin support, or no resolvable
 * launcher means nothing is requested and the call just returns.
 */
package com.huawei.cbg.phoenix.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.huawei.cbg.phoenix.PhX;

public class PxLauncherUtils {
    private static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ARG_DUPLICATE = "duplicate";
    private static final String TAG = "PxLauncherUtils";

    public static void addActivity2Launcher(Context context, String activityName, String shortcutName, int iconResId, String packageName) {
        // The choice between the pinning API and the legacy broadcast depends only on the running
        // API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addActivity2LauncherO(context, activityName, shortcutName, iconResId, packageName);
        } else {
            addActivity2LauncherN(context, activityName, shortcutName, iconResId, packageName);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void addActivity2LauncherO(Context context, String activityName, String shortcutName, int iconResId, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            PhX.log().e(TAG, "packageName is null");
            return;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // When pinning is unsupported, nothing is requested and there is no fall back to the
        // broadcast path.
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.setAction("android.intent.action.VIEW");
            shortcutIntent.setClassName(packageName, activityName);
            shortcutIntent.setPackage(packageName);
            // The activity name also serves as the shortcut id, so repeated requests for the same
            // activity refer to the same shortcut.
            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, activityName)
                    .setIcon(Icon.createWithResource(context, iconResId))
                    .setShortLabel(shortcutName)
                    .setIntent(shortcutIntent)
                    .build();
            // The callback wraps the shortcut intent itself with request code 0 and is sent as a
            // broadcast once the pin is accepted; FLAG_UPDATE_CURRENT refreshes extras of a
            // matching existing PendingIntent.
            PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            shortcutManager.requestPinShortcut(pinShortcutInfo, pinnedShortcutCallbackIntent.getIntentSender());
        }
    }

    private static void addActivity2LauncherN(Context context, String activityName, String shortcutName, int iconResId, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            PhX.log().e(TAG, "packageName is empty");
            return;
        }

        // The broadcast goes only to the default home app's package, so without a resolvable
        // launcher nothing is sent.
        String launcherPackageName = getLauncherPackageName(context);
        if (TextUtils.isEmpty(launcherPackageName)) {
            PhX.log().e(TAG, "getLauncherPackageName return empty");
            return;
        }

        // 通过广播的方式创建快捷方式时的快捷方式打开配置页面(Intent)
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setClassName(packageName, activityName);

        Intent addShortCutIntent = new Intent(ACTION_ADD_SHORTCUT);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconResId));
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // The "duplicate" extra set to false asks the launcher not to add a second copy of a
        // shortcut that already exists.
        addShortCutIntent.putExtra(ARG_DUPLICATE, false);
        addShortCutIntent.setPackage(launcherPackageName);
        context.sendBroadcast(addShortCutIntent);
    }

    private static String getLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // When no default home app is chosen, the resolved activity belongs to the system chooser
        // whose package is "android", and that case is reported as "" just like a missing
        // activityInfo.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo.activityInfo == null) {
            return "";
        } else if (resolveInfo.activityInfo.packageName.equals("android")) {
            return "";
        } else {
            return resolveInfo.activityInfo.packageName;
        }
    }
}
