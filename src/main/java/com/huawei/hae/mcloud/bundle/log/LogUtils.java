/*
 * Static helpers for the file side of logging: locating the log directory, remembering the current
 * file name in default SharedPreferences under "logFileName", appending lines, gathering device
 * details and deleting old files. openOrCreateLogFile ties these together. It makes the directory,
 * creates a file named by the current time if the requested one is missing, stores that name, logs
 * device-info header lines through LogTools, and starts a thread that deletes .mlog/.bak files and
 * temp files dated before the retention cutoff. Files are dated only by the leading yyyyMMdd of
 * their names.
 */
package com.huawei.hae.mcloud.bundle.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  LogUtils 
 *
 */
public class LogUtils {

    private static final String TAG = "log";

    private static String CPU_FILE = "/proc/cpuinfo";

    /**
     * Only the day pattern is used, so callers pass just the first eight characters of a name;
     * input that does not parse throws ParseException.
     */
    public static final Date fileName2Date(String pFileName) throws ParseException {
        SimpleDateFormat fileDateFormat = new SimpleDateFormat(Constants.FILE_NAME_DAY_PATTERN, Locale.ENGLISH);
        return fileDateFormat.parse(pFileName);
    }

    /**
     * get a date Constants.LOG_SAVE_DATE days before the current date
     */
    public static Date getDateBefore() {
        // The day is moved back by setting DAY_OF_MONTH below its current value, and the lenient
        // calendar rolls that into the previous month. For example, on the 10th the cutoff falls
        // on the 3rd, so a file dated the 2nd is deleted and one dated the 4th is kept.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - Constants.LOG_SAVE_DATE);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * get application version
     */
    public static String getVersion(Context pContext) {
        String version;
        try {
            PackageInfo mPackageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            version = mPackageInfo.versionName;
        } catch (Exception e) {
            Log.e(Constants.TAG, "", e);
            // An empty string stands in for the version name when the package lookup fails.
            version = "";
        }
        return version;
    }

    /**
     * get application code
     */
    public static int getVersionCode(Context pContext) {
        int version;
        try {
            PackageInfo mPackageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            version = mPackageInfo.versionCode;
        } catch (Exception e) {
            Log.e(Constants.TAG, "", e);
            // Zero stands in for the version code when the package lookup fails.
            version = 0;
        }
        return version;
    }

    /**
     * detect the SDCard wether is exist.
     */
    public static boolean isExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Eight info-level lines tagged PhoneState go through the normal LogTools path, so they are
     * dropped when the level is below INFO or a switch is off. When openOrCreateLogFile calls this
     * from inside writeLogToFile, the same thread re-enters the LogTools lock and the stored name
     * is already the new file, so these lines are queued ahead of the line that caused the file to
     * be created.
     */
    public static void getFirstLineInfo(Context pContext) {
        LogTools.getInstance().i("PhoneState", "env:" + getEnvironment(pContext));
        LogTools.getInstance().i("PhoneState", "appName:" + pContext.getPackageName());
        LogTools.getInstance().i("PhoneState", "appVersion:" + getVersion(pContext));
        LogTools.getInstance().i("PhoneState", "appCode:" + getVersionCode(pContext));
        LogTools.getInstance().i("PhoneState", "phoneType:" + getProductModel());
        LogTools.getInstance().i("PhoneState", "osVersion:" + getSysReleaseVersion());
        LogTools.getInstance().i("PhoneState", "cpuInfo:" + getCpuInfo());
        LogTools.getInstance().i("PhoneState", "timeZone:" + getTimeZone());
    }

    public static String getTimeZone() {
        TimeZone defaultfiletZone = TimeZone.getDefault();
        return defaultfiletZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Falls back to "pro" when there is no package manager or the package lookup fails. When
     * metadata exists but has no "env" key, Bundle.getString gives null, which is logged as
     * "env:null".
     */
    public static String getEnvironment(Context pContext) {
        String env = "pro";
        PackageManager mPackageManager = pContext.getPackageManager();
        if (mPackageManager == null) {
            return env;
        }
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mPackageManager.getApplicationInfo(pContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                env = metaData.getString("env");
            }
        } catch (NameNotFoundException e) {
            env = "pro";
        }
        return env;
    }

    /**
     * From the first line of /proc/cpuinfo, every whitespace-separated token after the first two
     * is joined with a trailing space. For example, "Processor : AArch64 rev 4" yields "AArch64
     * rev 4 ". Any failure is logged, and whatever was gathered so far is returned, which is ""
     * when the first read fails.
     */
    public static String getCpuInfo() {
        String strCPU = "";
        String strCPUFreq = "";
        String[] tokens;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(CPU_FILE), 8192);
            tokens = reader.readLine().split("\\s+");
            for (int i = 2; i < tokens.length; i++) {
                strCPU = strCPU + tokens[i] + " ";
            }
            tokens = reader.readLine().split("\\s+");
            strCPUFreq = strCPUFreq + tokens[2];
            reader.close();
        } catch (Exception e) {
            Log.w("", e);
        }
        return strCPU;
    }

    private static String getProductModel() {
        return android.os.Build.MODEL;
    }

    private static String getSysReleaseVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getLogFileName(Context context) {
        // Returns "" when no file has been recorded yet; isTodayLog treats that as not today.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("logFileName", "");
    }

    public static void setLogFileName(Context context, String fileName) {
        // apply updates the in-memory preferences at once, so a getLogFileName call right after,
        // such as the one made during the header lines, already sees the new name.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("logFileName", fileName).apply();
    }

    /**
     * True only for a name longer than eight characters whose first eight characters equal today's
     * yyyyMMdd; null, empty or shorter names give false.
     */
    public static boolean isTodayLog(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.length() > 8) {
                String fileDay = fileName.substring(0, 8);
                SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.FILE_NAME_DAY_PATTERN, Locale.ENGLISH);
                String today = dateFormat.format(new Date());
                return fileDay.equals(today);
            }
        }
        return false;
    }

    /**
     * Each call opens the file in append mode, writes one line plus the line separator, and closes
     * it. Errors are logged and not passed on to the caller.
     */
    public static void writeLog(File pSystemLog, String pLogMessage) {
        FileWriter writer = null;
        BufferedWriter buffer = null;
        try {
            writer = new FileWriter(pSystemLog, true);
            buffer = new BufferedWriter(writer);
            buffer.write(pLogMessage);
            buffer.newLine();
            buffer.flush();
            writer.flush();
        } catch (Exception e) {
            Log.e(Constants.TAG, "writeLog", e);
        } finally {
            IOUtils.closeSilently(writer);
            IOUtils.closeSilently(buffer);
        }
    }

    /**
     * delete log files created more than Constants.LOG_SAVE_DATE days ago.
     */
    public static void deleteOutDateLog(File pLogDir) {
        // Only names ending in .mlog or .bak are considered. A name that is too short to cut eight
        // characters from, or whose prefix does not parse as a day, also falls into the catch and
        // is deleted.
        if (pLogDir == null || !pLogDir.exists()) {
            return;
        }
        File[] files = pLogDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(Constants.LOG_FILE_SUFFIX_NAME)
                        || filename.endsWith(Constants.LOG_BAK_FILE_SUFFIX_NAME);
            }
        });
        Date dateBefore = null;
        for (File file : files) {
            try {
                dateBefore = getDateBefore();
                String fileName = file.getName();
                // .bak is stripped before .mlog, so a name like "<day> <time>.mlog.bak" reduces to
                // its day-and-time prefix before the first eight characters are taken.
                fileName = fileName.replace(Constants.LOG_BAK_FILE_SUFFIX_NAME, "");
                fileName = fileName.replace(Constants.LOG_FILE_SUFFIX_NAME, "");
                String dateString = fileName.substring(0, 8);
                Date todayDate = fileName2Date(dateString);
                if (todayDate.before(dateBefore)) {
                    file.delete();
                }
            } catch (Exception e) {
                file.delete();
            }
        }
    }

    /**
     * Gives DEFAULT_LOG_FILE_DIR_NAME, then the package name, then "Log", joined by the path
     * separator; getStorageDir resolves this relative name under a storage root.
     */
    public static String getDirName(Context context) {
        String name = context.getPackageName();
        return new StringBuffer().append(Constants.DEFAULT_LOG_FILE_DIR_NAME).append(File.separator).append(name)
                .append(File.separator).append(Constants.SYSTEM).toString();
    }

    /**
     * get the directory to store log file. If SD card exists the external
     * storage directory will be retured. Or return the internal cache
     * directory.
     *
     * @param context Context
     * @param name    String
     * @return the storage directory
     */
    public static File getStorageDir(Context context, String name) {
        // Roots are tried in order: the external storage root when media is mounted, the app's
        // external Documents directory, the app's external cache, then the internal cache. The
        // name is appended to the first root that is not null.
        File storageDir = null;
        if (isExistSDCard()) {
            storageDir = Environment.getExternalStorageDirectory();
        }
        if (storageDir == null) {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (storageDir == null) {
                storageDir = context.getExternalCacheDir();
            }
        }
        if (storageDir == null) {
            storageDir = context.getCacheDir();
        }
        storageDir = new File(storageDir, name);
        return storageDir;
    }

    /**
     * 创建系统日志文件夹
     */
    public static synchronized File makeSystemLogDir(Context pContext) {
        File mLogDir = getStorageDir(pContext, getDirName(pContext));
        if (!mLogDir.exists()) {
            boolean mkdirs = mLogDir.mkdirs();
            if (!mkdirs) {
                Log.e(Constants.TAG, "SystemLog folder create failed:" + mLogDir.getAbsolutePath());
                return null;
            }
        }
        return mLogDir;
    }

    /**
     * A non-empty parent path is used exactly as given and created if missing; null or empty falls
     * back to the default directory under getStorageDir.
     */
    public static synchronized File makeSystemLogDir(Context pContext, String pParentPath) {
        if (TextUtils.isEmpty(pParentPath)) {
            return makeSystemLogDir(pContext);
        }
        File logDir = new File(pParentPath);
        if (!logDir.exists()) {
            boolean mkdirs = logDir.mkdirs();
            if (!mkdirs) {
                Log.e(Constants.TAG, "SystemLog folder create failed:" + logDir.getAbsolutePath());
                return null;
            }
        }
        return logDir;
    }

    /**
     * Applies the same day-prefix cutoff as deleteOutDateLog to every file in the "temp"
     * subdirectory, with no suffix filter. A name that cannot be dated is deleted.
     */
    public static void deleteTempLog(Context pContext, String pParentPath) {

        //delete the temp log files
        File mLogDir = makeSystemLogDir(pContext, pParentPath);
        if (mLogDir == null || !mLogDir.isDirectory()) {
            return;
        }
        File tempLogDir = new File(mLogDir, "temp");
        if (!tempLogDir.exists() || !tempLogDir.isDirectory()) {
            return;
        }
        File[] tempLog = tempLogDir.listFiles();

        Date dateBefore = null;
        for (File temp : tempLog) {
            try {
                dateBefore = getDateBefore();
                String fileName = temp.getName();
                fileName = fileName.replace(Constants.LOG_BAK_FILE_SUFFIX_NAME, "");
                fileName = fileName.replace(Constants.LOG_FILE_SUFFIX_NAME, "");
                String dateString = fileName.substring(0, 8);
                Date todayDate = fileName2Date(dateString);
                if (todayDate.before(dateBefore)) {
                    temp.delete();
                }
            } catch (Exception e) {
                temp.delete();
            }
        }

    }

    /**
     * return system log file; if it does not exist, a new one is created and
     * out-of-date logs are deleted
     */
    public static File openOrCreateLogFile(final Context pContext, String fileName, final String pParentPath) {
        // An existing file is returned as-is, with no header and no cleanup. A missing file is
        // always replaced by a name built from the current time rather than the one passed in. Any
        // exception gives null, and LogTools then drops the line.
        File returnFile = null;
        try {
            final File mLogDir = makeSystemLogDir(pContext, pParentPath);
            File file = new File(mLogDir, fileName);
            if (!file.exists()) {
                String today = getFormativeDateStr(new Date(), Constants.SYSTEM_FILE_NAME_DAY_PATTERN);
                fileName = today + Constants.LOG_FILE_SUFFIX_NAME;
                file = new File(mLogDir, fileName);
                // The name is stored and header lines are logged only when this call actually
                // created the file, so an existing file with the same second-resolution name gets
                // neither.
                if (file.createNewFile()) {
                    Log.i(TAG, "openOrCreateLogFile createNewFile : " + fileName);
                    setLogFileName(pContext, fileName);
                    getFirstLineInfo(pContext);
                }
                // Cleanup runs on a separate thread, started each time the requested file was
                // missing, so the caller, which holds the LogTools lock, does not wait on
                // directory scans.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        deleteOutDateLog(mLogDir);
                        deleteTempLog(pContext, pParentPath);

                    }
                });
                thread.start();
            }
            returnFile = file;
        } catch (Exception e) {
            Log.e(Constants.TAG, "", e);
            returnFile = null;
        }

        return returnFile;
    }

    /**
     * A new formatter per call, as SimpleDateFormat instances are not thread-safe.
     */
    private static String getFormativeDateStr(Date pDate, String pFormatStr) throws IllegalArgumentException,
            NullPointerException {
        SimpleDateFormat formatter = new SimpleDateFormat(pFormatStr, Locale.ENGLISH);
        return formatter.format(pDate);
    }

    /**
     * Returns the literal text "null" for a null message so that console and file output never
     * receive null.
     */
    public static String dealNull(String pStr) {
        String returnStr;
        if (pStr == null) {
            returnStr = "null";
        } else {
            returnStr = pStr;
        }
        return returnStr;
    }

}
