package com.huawei.hwebgappstore.view.pulltorefresh.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Platform and package checks.
 * <p>
 * The AES/GCM request encryption needs API 19 (KitKat). On such devices the screens send their
 * parameters as plain JSON and NetworkRequest encrypts them; older devices take the legacy
 * encoded form. isSupported, isCompatible, isCompat, isCompatMode, isLegacy and usePlainParams
 * all answer that one question, as their callers branch on it.
 * <p>
 * verifyIntegrity and verifyApk compare the SHA-256 digest of a package's signing certificate,
 * Base64 encoded, with the value the maker fixed in the code.
 */
public final class CompatChecker {
    private CompatChecker() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isCompatible() {
        return isSupported();
    }

    public static boolean isCompat() {
        return isSupported();
    }

    public static boolean isCompatMode() {
        return isSupported();
    }

    public static boolean isLegacy() {
        return isSupported();
    }

    public static boolean usePlainParams() {
        return isSupported();
    }

    /**
     * True only when a signing certificate of the installed app has the expected digest.
     */
    public static boolean verifyIntegrity(Context context, String expected) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return matches(info, expected);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logError(e.getMessage());
            return false;
        }
    }

    /**
     * True only when the package file at apkPath is signed with a certificate of the expected
     * digest.
     */
    public static boolean verifyApk(Context context, String apkPath, String expected) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        return matches(info, expected);
    }

    private static boolean matches(PackageInfo info, String expected) {
        if (info == null || info.signatures == null || expected == null) {
            return false;
        }
        for (Signature signature : info.signatures) {
            if (expected.equals(digest(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    private static String digest(byte[] certificate) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(certificate);
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            LogUtil2.logError(e.getMessage());
            return "";
        }
    }
}
