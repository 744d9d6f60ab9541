/*
 * Decides whether the device looks rooted by combining independent checks. These are installed su
 * and root-manager packages, su or magisk files in known directories, debug properties from
 * getprop, and system directories mounted read-write. They also include a test-keys build tag and
 * a su binary found by which. isDeviceRooted stops at the first check that returns true, in its
 * listed order. The singleton keeps the Context from its first getInstance call and uses it for
 * the PackageManager. The shell checks start external processes and read their whole output,
 * blocking the calling thread.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.FileUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class RootManager {
    private final Context context;
    private static RootManager instance;
    public static final String[] suPackages = {"com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su", "com.topjohnwu.magisk"};
    public static final String[] rootManagerPackages = {"com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license", "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch", "com.ramdroid.appquarantine", "com.ramdroid.appquarantinepro", "com.android.vending.billing.InAppBillingService.COIN", "com.chelpus.luckypatcher"};
    public static final String[] rootCloakPackages = {"com.devadvance.rootcloak", "com.devadvance.rootcloakplus", "de.robv.android.xposed.installer", "com.saurik.substrate", "com.zachspong.temprootremovejb", "com.amphoras.hidemyroot", "com.amphoras.hidemyrootadfree", "com.formyhm.hiderootPremium", "com.formyhm.hideroot"};
    public static final String[] suPaths = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/", "/system/xbin/", "/cache", "/data", "/dev"};
    public static final String[] systemDirs = {"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};

    private RootManager(Context context) {
        this.context = context;
    }


    /**
     * Later calls ignore their context argument; only the first one is stored.
     */
    public static synchronized RootManager getInstance(Context context) {
        if (instance == null) {
            instance = new RootManager(context);
        }
        return instance;
    }


    /**
     * The root check the launcher asks: isDeviceRooted under the name its callers use.
     */
    public boolean isRooted() {
        return isDeviceRooted();
    }

    public boolean isDeviceRooted() {

        // The checks short-circuit in this order: both package lookups and the su file check run
        // before any process is started, so a hit there avoids spawning getprop, mount or which.
        return hasRootPackages()
                || hasRootManagerApps()
                || hasSuFile("su")
                || hasDebugProps()
                || hasWritableSystemMount()
                || hasTestKeys()
                || hasSuBinary()
                || hasMagiskFile();
    }


    public boolean hasTestKeys() {
        String tags = Build.TAGS;
        // A test-keys entry in the build tag string marks a build signed with test keys.
        return tags != null && tags.contains("test-keys");
    }

    public boolean hasRootPackages() {
        return hasRootPackages(null);
    }

    /**
     * Names passed by the caller are checked in addition to the fixed su package list; null or an
     * empty array adds nothing.
     */
    public boolean hasRootPackages(String[] packageNames) {
        List<String> allPackages = new ArrayList<>(15);
        allPackages.addAll(Arrays.asList(suPackages));
        if (packageNames != null && packageNames.length > 0) {
            allPackages.addAll(Arrays.asList(packageNames));
        }
        return isAnyPackageInstalled(allPackages);
    }

    public boolean hasRootManagerApps() {
        return hasRootManagerApps(null);
    }

    public boolean hasRootManagerApps(String[] packageNames) {
        List<String> allPackages = new ArrayList<>(15);
        allPackages.addAll(Arrays.asList(rootManagerPackages));
        if (packageNames != null && packageNames.length > 0) {
            allPackages.addAll(Arrays.asList(packageNames));
        }
        return isAnyPackageInstalled(allPackages);
    }


    public boolean hasMagiskFile() {
        return hasSuFile("magisk");
    }

    /**
     * Each suPaths entry is joined with the file name through File(parent, child), so entries with
     * and without a trailing slash both work: "/cache" plus "su" gives "/cache/su". Every path is
     * checked, even after a hit.
     */
    public boolean hasSuFile(String fileName) {

        boolean find = false;
        for (String path : suPaths) {
            String completePath = path + fileName;
            File file = new File(path, fileName);
            if (file.exists()) {
                find = true;
            }
        }
        return find;
    }

    private String[] getPropLines() {
        InputStream is = null;
        try {
            is = Runtime.getRuntime().exec("getprop").getInputStream();
            if (is == null) {
                return null;
            }

            // The \A delimiter makes Scanner return the whole stream as one token, which is then
            // split into lines; empty output makes next() throw, and the catch turns that into
            // null.
            return new Scanner(is, "UTF-8").useDelimiter("\\A").next().split("\n");
        } catch (Exception e) {
            AppLogger.logError("InterruptedException", e);
        } finally {
            FileUtils2.closeQuietly(is);
        }
        return null;
    }


    private String[] getMountLines() {
        InputStream is = null;
        try {
            is = Runtime.getRuntime().exec("mount").getInputStream();
            if (is == null) {
                return null;
            }

            return (new Scanner(is, "UTF-8")).useDelimiter("\\A").next().split("\n");
        } catch (Exception e) {
            AppLogger.logError("InterruptedException", e);
        } finally {
            FileUtils2.closeQuietly(is);
        }
        return null;
    }

    /**
     * Checks every name without stopping at the first hit, so each package costs one
     * PackageManager query.
     */
    private boolean isAnyPackageInstalled(List<String> packages) {
        boolean result = false;
        PackageManager pm = this.context.getPackageManager();
        for (String pkg : packages) {
            if (isPackageInstalled(pm, pkg)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the ordinary false case here.
     */
    private boolean isPackageInstalled(PackageManager pm, String packageName) {
        boolean result = false;
        try {
            pm.getPackageInfo(packageName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logError("InterruptedException", "InterruptedException");
        }
        return result;
    }


    /**
     * getprop prints lines such as [ro.secure]: [0]. A line matches when it holds the key and the
     * bracketed value, so ro.debuggable at 1 or ro.secure at 0 counts as found. Null output from
     * getPropLines means not found.
     */
    public boolean hasDebugProps() {
        Map<String, String> debugProps = new HashMap<>(15);
        debugProps.put("ro.debuggable", "1");
        debugProps.put("ro.secure", "0");
        String[] lines = getPropLines();
        if (lines == null) {
            return false;
        }
        boolean find = false;
        for (String line : lines) {
            for (String key : debugProps.keySet()) {
                if (line.contains(key) && line.contains("[" + debugProps.get(key) + "]")) {
                    find = true;
                }
            }
        }
        return find;
    }


    /**
     * Each mount line is split on single spaces and read as device, mount point, type and options.
     * Field 1 must equal a systemDirs entry, ignoring case, and field 3 must contain an rw option.
     * For example, "/dev/block/x /system ext4 rw,seclabel" matches.
     */
    public boolean hasWritableSystemMount() {
        String[] lines = getMountLines();
        if (lines == null) {
            return false;
        }
        boolean find = false;
        for (String line : lines) {
            String[] args = line.split(" ");
            if (args.length >= 4) {
                String mountPoint = args[1];
                String mountOptions = args[3];
                String[] sysDirs = systemDirs;
                for (String dir : sysDirs) {
                    if (mountPoint.equalsIgnoreCase(dir)) {
                        String[] options = mountOptions.split(",");
                        for (String opt : options) {
                            if ("rw".equalsIgnoreCase(opt)) {
                                find = true;
                                // The break leaves only the options loop; the remaining
                                // directories and lines are still scanned.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return find;
    }


    /**
     * Any output line from which su counts as found; an exec failure lands in the catch and leaves
     * false. The finally block closes the reader and destroys the process whether or not the
     * lookup worked.
     */
    public boolean hasSuBinary() {
        BufferedReader in = null;
        boolean result = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            result = (in.readLine() != null);
        } catch (Throwable t) {
            // a failing lookup counts as "no su binary"
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
            if (process != null) {

                process.destroy();
            }
        }

        return result;
    }
}
