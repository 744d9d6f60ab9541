/*
 * Static helpers that manage dated .mlog files for an Android app. They choose and create a log
 * directory on external or internal storage, create a timestamped file when the recorded one is
 * missing, append lines, and prune files whose name date is more than seven days old. The current
 * file name is kept in the default SharedPreferences under "logFileName", so it outlives the
 * process: setLogFileName writes it after creation and getLogFileName reads it back.
 * openOrCreateLogFile ties these together by resolving the directory through makeSystemLogDir,
 * creating the file, logging device and app details through getFirstLineInfo, and then pruning old
 * files on a background thread. Pruning and isTodayLog both depend on file names that start with
 * an eight-character yyyyMMdd date. The d, i and w methods do nothing, while e forwards to
 * Android's log.
 */
package com.huawei.cbg.phoenix.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.cbg.phoenix.PhX;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PxLogUtils {

    /**
     * log tag
     */
    private static final String TAG = "log";

    /**
     * Path of the Linux processor information file that getCpuInfo reads line by line.
     */
    private static String CPU_FILE = "/proc/cpuinfo";

    /**
     * Discards debug messages; among this class's level methods, only e reaches Android's log.
     */
    public static void d(String tag, String msg) {
        // no-op
    }

    /**
     * Returns the four-letter text "null" for a null input and the input unchanged otherwise, so
     * callers never get null back.
     */
    public static String dealNull(String str) {
        return str == null ? "null" : str;
    }

    /**
     * Delete files older than 7 days.
     */
    public static void deleteOutDateLog(File dir) {
        // A missing directory means there is nothing to prune, so the method returns before
        // calling listFiles.
        if (dir == null || !dir.exists()) {
            return;
        }

        // Only .mlog and .bak files are candidates; any other file in the directory is never
        // touched here.
        File[] outOfDays = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mlog")
                    || name.endsWith(".bak");
            }
        });
        // listFiles returns null on an I/O error or when dir is not a directory.
        if (outOfDays == null) {
            return;
        }

        for (File file : outOfDays) {
            try {
                // The cutoff is recomputed for each file from the current clock.
                Date startDay = getDateBefore();
                // Both extensions are stripped and the first eight characters are taken as a
                // yyyyMMdd date, so a name made by openOrCreateLogFile in the form "yyyyMMdd
                // HHmmss.mlog" yields its date part. substring throws when fewer than eight
                // characters remain.
                String name = file.getName()
                    .replace(".bak", "")
                    .replace(".mlog", "")
                    .substring(0, 8);
                Date date = fileName2Date(name);
                // Only strictly earlier dates are removed: with the cutoff seven days back, a file
                // dated eight days ago is deleted and one dated six days ago is kept.
                if (date.before(startDay)) {
                    if (!file.delete()) {
                        PxLog.e(TAG, "delete file failed");
                    }
                }
            } catch (Exception e) {
                // Any failure to read a date also deletes the file, for example a name shorter
                // than eight characters or one not starting with a parseable date, so such names
                // do not build up.
                PxLog.e(TAG, e.getMessage());
                if (!file.delete()) {
                    PxLog.e(TAG, "delete file failed");
                }
            }
        }

    }

    /**
     * Applies the same seven-day rule to the "temp" subfolder of the log directory. Unlike
     * deleteOutDateLog it considers every file regardless of extension, so any file there whose
     * name does not start with a date is deleted.
     */
    public static void deleteTempLog(Context context, String logDirPath) {
        File systemLogDir = makeSystemLogDir(context, logDirPath);
        // Resolving through makeSystemLogDir may create the log directory as a side effect; a null
        // or non-directory result stops the cleanup.
        if (systemLogDir == null || !systemLogDir.isDirectory()) {
            return;
        }
        File tempDir = new File(systemLogDir, "temp");
        if (!tempDir.exists() || !tempDir.isDirectory()) {
            return;
        }
        File[] files = tempDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                Date startDay = getDateBefore();
                String name = file.getName()
                    .replace(".bak", "")
                    .replace(".mlog", "")
                    .substring(0, 8);
                Date date = fileName2Date(name);
                if (date.before(startDay)) {
                    if (!file.delete()) {
                        PxLog.e(TAG, "delete file failed");
                    }
                }
            } catch (Exception e) {
                PxLog.e(TAG, e.getMessage());
                if (!file.delete()) {
                    PxLog.e(TAG, "delete file failed");
                }
            }
        }
    }

    /**
     * Logs at Android's error level.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * String to Date.
     *
     * @param dateStr yyyyMMdd格式的string
     * @return Date对象
     * @throws ParseException if error
     */
    public static final Date fileName2Date(String dateStr) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // this method runs on the cleanup thread as well as on callers' threads. Locale.ENGLISH
        // keeps digit parsing independent of the device locale, and a ParseException is thrown
        // when no date can be read from the start of the text.
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
            .parse(dateStr);
    }

    /**
     * Reads the first line of the CPU file, splits it on whitespace and joins every field from the
     * third one on, each followed by a space; for example "name : X Y" becomes "X Y ". If the
     * first line is null or empty it is returned as is. If an exception occurs it is only logged,
     * and whatever was gathered so far is returned, which is "" if nothing was read.
     */
    public static String getCpuInfo() {
        String[] cpuInfo = {"", ""};
        String[] lineFields;
        String line;
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(CPU_FILE);
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader, 8192);
            line = bufferedReader.readLine();
            if (TextUtils.isEmpty(line)) {
                return line;
            }
            lineFields = line.split("\\s+");
            for (int i = 2; i < lineFields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + lineFields[i] + " ";
            }
            line = bufferedReader.readLine();
            if (line != null) {
                lineFields = line.split("\\s+");
            }
            cpuInfo[1] = cpuInfo[1] + lineFields[2];
            bufferedReader.close();

        } catch (RuntimeException e) {
            Log.w("", e);
        } catch (Exception e) {
            Log.w("", e);
        } finally {
            // Each stream is closed in its own try, so one failed close is logged without stopping
            // the others.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
            }
        }
        return cpuInfo[0];
    }

    /**
     * Returns the moment seven days before now with the hour, minute and second fields zeroed.
     * Calendar carries the day field across month and year boundaries, so the 3rd minus seven days
     * lands late in the previous month.
     */
    public static Date getDateBefore() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE,
            calendar.get(Calendar.DATE) - 7);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * Builds the relative path VendorSystem/Phoenix/<package name>/Log, which getStorageDir then
     * places under a storage root.
     */
    public static String getDirName(Context context) {
        String packageName = context.getPackageName();
        return LogPaths.ROOT_DIR + File.separator + packageName +
            File.separator + "Log";
    }

    /**
     * Reads the manifest meta-data entry "phoenix_env". It falls back to "pro" when the package
     * manager is unavailable, the package cannot be found or there is no meta-data bundle; if the
     * bundle exists but lacks the key, getString yields null.
     */
    public static String getEnvironment(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    return metaData.getString("phoenix_env");
                }
            } catch (PackageManager.NameNotFoundException ignore) {
                return "pro";
            }
        }

        return "pro";
    }

    /**
     * Writes eight "PhoneState" info lines through PhX.log(); openOrCreateLogFile calls this right
     * after a new log file is created and its name is recorded.
     */
    public static void getFirstLineInfo(Context context) {
        PhX.log().i("PhoneState", "env:" + getEnvironment(context));
        PhX.log().i("PhoneState", "appName:" + context.getPackageName());
        PhX.log().i("PhoneState", "appVersion:" + getVersion(context));
        PhX.log().i("PhoneState", "appCode:" + String.valueOf(getVersionCode(context)));
        PhX.log().i("PhoneState", "phoneType:" + getProductModel());
        PhX.log().i("PhoneState", "osVersion:" + getSysReleaseVersion());
        PhX.log().i("PhoneState", "cpuInfo:" + getCpuInfo());
        PhX.log().i("PhoneState", "timeZone:" + getTimeZone());
    }

    /**
     * Get formative date string.
     *
     * @param date    specified date
     * @param pattern date pattern
     * @return formative date string
     * @throws IllegalArgumentException if the given pattern is invalid
     * @throws NullPointerException     if the given pattern is null
     * @see java.text.SimpleDateFormat
     */
    private static String getFormativeDateStr(Date date, String pattern)
        throws IllegalArgumentException, NullPointerException {
        // A fresh formatter on each call avoids sharing a SimpleDateFormat between threads.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Returns the name last stored by setLogFileName, or "" if none was ever stored; both methods
     * use the key "logFileName" in the app's default SharedPreferences.
     */
    public static String getLogFileName(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("logFileName", "");
    }

    /**
     * Returns null when the package manager cannot find the app's own package; getVersion and
     * getVersionCode turn that into "" and 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

        } catch (PackageManager.NameNotFoundException ignored) {
            Log.e(TAG, "getPackageInfo error");
        }
        return pi;
    }

    private static String getProductModel() {
        return Build.MODEL;
    }

    /**
     * Get a usable storage directory (external if available, internal otherwise).
     *
     * @param context    The context to use
     * @param uniqueName The sub path inside the storage directory
     * @return The storage dir
     */
    public static File getStorageDir(Context context, String uniqueName) {
        // Prefer the external storage root when mounted, then the app's external
        // documents or cache dir, otherwise use the internal cache dir

        File externalStorageDir = null;
        if (isExistSDCard()) {
            externalStorageDir = Environment.getExternalStorageDirectory();
        }
        if (externalStorageDir == null) {
            // getExternalFilesDir and getExternalCacheDir return null when shared storage is
            // unavailable, which is why each fallback is checked in turn.
            externalStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (externalStorageDir == null) {
                externalStorageDir = context.getExternalCacheDir();
            }
        }
        if (externalStorageDir == null) {
            externalStorageDir = context.getCacheDir();
        }
        // Example: with getDirName's path and a mounted card, the result is <external
        // root>/VendorSystem/Phoenix/<package>/Log. The directory is not created here.
        return new File(externalStorageDir, uniqueName);
    }

    private static String getSysReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getTimeZone() {
        // Gives the short standard-time display name of the default time zone, ignoring daylight
        // saving.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static String getVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return 0;
        }
        return packageInfo.versionCode;
    }

    public static void i(String tag, String msg) {
        // no-op
    }

    /**
     * has sdcard.
     *
     * @return has sdcard return true, else return false
     */
    public static boolean isExistSDCard() {
        // Only the fully mounted state counts; a read-only mount reports a different state, so
        // this returns false for it.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true only when the name is longer than eight characters and its first eight match
     * today's date as yyyyMMdd in the default time zone. A name that openOrCreateLogFile created
     * earlier today passes, while an eight-character name on its own returns false.
     */
    public static boolean isTodayLog(String logFileName) {
        if (TextUtils.isEmpty(logFileName)) {
            return false;
        }
        if (logFileName.length() <= 8) {
            return false;
        }
        String logDate = logFileName.substring(0, 8);
        String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
            .format(new Date());
        return logDate.equals(todayDate);
    }

    /**
     * Because the method is static synchronized, both overloads lock the class object and
     * concurrent callers cannot interleave the existence check with mkdirs. Returns null when the
     * directory is missing and cannot be created; an existing path is returned as is.
     */
    public static synchronized File makeSystemLogDir(Context context) {
        File logDir = getStorageDir(context, getDirName(context));
        // mkdirs also creates the intermediate VendorSystem, Phoenix and package folders.
        if (!logDir.exists() && !logDir.mkdirs()) {
            try {
                Log.e(TAG,
                    "SystemLog folder create failed:" + logDir.getCanonicalPath());
            } catch (IOException e) {
                PhX.log().e(TAG, e.getMessage());
            }
            return null;
        }
        return logDir;
    }

    public static synchronized File makeSystemLogDir(Context context, String logDirPath) {
        // A null or empty path falls back to the default location; the nested call re-enters the
        // same class lock.
        if (TextUtils.isEmpty(logDirPath)) {
            return makeSystemLogDir(context);
        }
        File logDir = new File(logDirPath);
        if (!logDir.exists() && !logDir.mkdirs()) {
            try {
                Log.e(TAG, "SystemLog folder create failed:" + logDir.getCanonicalPath());
            } catch (IOException e) {
                PhX.log().e(TAG, e.getMessage());
            }
            return null;
        }
        return logDir;
    }

    /**
     * Returns the named file in the log directory if it exists. Otherwise it creates a new file
     * named by the current time rather than by logFileName, and returns that one. Any exception is
     * logged and null is returned.
     */
    public static File openOrCreateLogFile(Context context, String logFileName, String logDirPath) {
        try {
            File systemLogDir = makeSystemLogDir(context, logDirPath);
            File file = new File(systemLogDir, logFileName);

            if (!file.exists()) {
                Date date = new Date();

                // The name "yyyyMMdd HHmmss.mlog" puts the date in the first eight characters,
                // which is the form that deleteOutDateLog, deleteTempLog and isTodayLog read back.
                String fileName = getFormativeDateStr(date, "yyyyMMdd HHmmss").
                    concat(".mlog");
                file = new File(systemLogDir, fileName);
                // The name is recorded and the device-info lines are logged only when this call
                // actually created the file. If a file with the same second-resolution name
                // already exists, it is returned without either step.
                if (file.createNewFile()) {
                    Log.i(TAG, "openOrCreateLogFile createNewFile : " + fileName);
                    setLogFileName(context, fileName);
                    getFirstLineInfo(context);
                }
                // Pruning runs only when a new file was needed, and on its own thread so file
                // scans and deletions do not delay the caller. The Runnable captures systemLogDir,
                // context and logDirPath, which are effectively final.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteOutDateLog(systemLogDir);
                        deleteTempLog(context, logDirPath);
                    }
                }).start();

            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
    }

    public static void setLogFileName(Context context, String logFileName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("logFileName", logFileName);
        // apply updates the in-memory preferences at once, so getLogFileName in this process sees
        // the new name immediately, while the write to disk happens asynchronously.
        editor.apply();
    }

    public static void w(String tag, String msg) {
        // no-op
    }

    /**
     * Opens the file in append mode on each call, writes the text as UTF-8 followed by the
     * platform line separator, and closes everything. Failures are logged and never thrown, so a
     * lost line does not disturb the caller.
     */
    public static void writeLog(File file, String logString) {
        FileOutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            outputStream = new FileOutputStream(file, true);
            outputStreamWriter = new OutputStreamWriter(
                outputStream, "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(logString);
            bufferedWriter.newLine();
            bufferedWriter.flush();
            outputStreamWriter.flush();
        } catch (Exception e) {
            Log.e(TAG, "writeLog", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
            }
        }
    }

}
