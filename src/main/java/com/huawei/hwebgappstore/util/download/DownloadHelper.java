/*
 * Downloads an APK through the system DownloadManager, checks it and hands it to the package
 * installer. startDownload records the expected SHA-256 in a static field, enqueues the request
 * into the public Downloads folder as ebgapp.apk, stores the download id in preferences under
 * "downloadId" and registers downloadReceiver. When the completion broadcast for that stored id
 * arrives, the receiver resolves the file, compares its SHA-256 with the recorded hash and, on a
 * match, calls installApk. The DownloadManager handle is fetched lazily and cached in a static
 * field shared by every method that needs it. The version helpers let callers compare a downloaded
 * archive with the installed app.
 */
package com.huawei.hwebgappstore.util.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ObjectUtils;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.R;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class DownloadHelper {

    /**
     * Lowercase hex characters indexed by a 4-bit nibble value from 0 to 15; appendHexByte reads
     * two of them per byte.
     */
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Null until the first method that needs it fetches it from a context; later calls reuse this
     * instance whatever context they pass.
     */
    private static DownloadManager downloadManager;

    /**
     * Set by startDownload and read by downloadReceiver when the completion broadcast arrives, so
     * it holds only the most recent download's value and lives only as long as the process.
     */
    private static String expectedSha256 = "";

    /**
     * Returns the installed app's versionName, null when the context is null, or an empty string
     * if the package lookup throws; isVersionDifferent compares archives against this value.
     */
    public static String getVersionName(Context context) {
        if (ObjectUtils.isNotNull(context)) {
            try {
                return context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                AppLogger.logException("Exception", e);
                return "";
            }
        }
        return null;
    }

    /**
     * Running, paused and pending states only show a toast and never call back, while success and
     * failure pass the DownloadManager status to the callback. Any other status, or no row for the
     * id (for example after the download was removed), calls back with -1.
     */
    public static void queryStatus(Context context, long downloadId,
                                   StatusCallback<Integer> callback) {
        //欲查询下载任务状态的query对象
        DownloadManager.Query query = new DownloadManager.Query();
        //使用setFilterById方法来为query设置一个id
        query.setFilterById(downloadId);
        if (ObjectUtils.isNull(downloadManager)) {
            downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }
        //通过query返回一个cursor对象指向所查询到的数据结果集
        Cursor cursor = downloadManager.query(query);
        //将指针移动到第一条数据的位置
        if (cursor.moveToFirst()) {
            //获取下载状态信息的字段名在数据表中的下标
            int status = cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_RUNNING:
                    //正在下载
                    ToastUtil.show(context, R.string.sct_downloading);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    //下载暂停，给出提示
                    ToastUtil.show(context, R.string.sct_download_pause);
                    break;
                case DownloadManager.STATUS_PENDING:
                    //下载等待
                    //下载延迟，给予提示
                    ToastUtil.show(context, R.string.sct_download_delay);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成
                    callback
                            .onStatus(DownloadManager.STATUS_SUCCESSFUL);
                    break;
                case DownloadManager.STATUS_FAILED:
                    callback
                            .onStatus(DownloadManager.STATUS_FAILED);
                    //下载错误
                    break;
                default:
                    callback.onStatus(-1);
                    break;
            }
        } else {
            callback.onStatus(-1);
        }
        // Reached on both the found and the not-found branches, so the cursor is closed in either
        // case.
        cursor.close();
    }

    /**
     * DownloadManager gives a URI only for a download that completed successfully and null
     * otherwise; FileUtils2 then turns that URI into a local file.
     */
    public static File getDownloadedFile(Context context, long downloadId) {
        File file = null;
        if (ObjectUtils.isNull(downloadManager)) {
            downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Uri downloadedUri = downloadManager.getUriForDownloadedFile(downloadId);
        file = FileUtils2.getFileFromUri(context, downloadedUri);
        return file;
    }

    /**
     * Canonical path of the public Downloads folder plus "/ebgapp.apk", the same location that
     * startDownload writes to.
     */
    public static String getApkPath() {
        return FileUtils2.getCanonicalPathOrEmpty(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)) + "/ebgapp.apk";
    }

    /**
     * Parses an APK on disk without installing it, including its activity entries; returns null
     * when the archive cannot be parsed.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info;
        }
        return null;
    }

    // Compares the SHA-256 of the downloaded file with the expected hash
    public static boolean verifyChecksum(Context context, String targetHash) {
        FileInputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The id comes from preferences and defaults to -1 when none was stored, so this
            // checks the last download that startDownload enqueued.
            File file = getDownloadedFile(context,
                    PreferenceUtil.getLong(context, "downloadId", -1L));
            String downloadFile = FileUtils2.sanitizePath(FileUtils2.getCanonicalPathOrEmpty(file));
            inputStream = new FileInputStream(downloadFile);
            // Maps the whole file read-only and feeds it to the digest in a single update; the
            // mapped length is the file's current size.
            digest.update(inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length()));
            // A SHA-256 digest is 32 bytes, so toHex yields 64 lowercase hex characters, and
            // equalsIgnoreCase lets an uppercase expected hash match as well. Any exception while
            // resolving, opening or mapping the file makes the method return false.
            return targetHash.equalsIgnoreCase(toHex(digest.digest()));
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }
    }

    private static String toHex(byte[] buffer) {
        return toHex(buffer, 0, buffer.length);
    }

    /**
     * Appends two hex characters for each byte from buffer[from] through buffer[from + count - 1];
     * the buffer is presized to count * 2 characters.
     */
    private static String toHex(byte[] buffer, int from, int count) {
        StringBuffer originalString = new StringBuffer(count * 2);
        for (int i = from, e = from + count; i < e; i++) {
            appendHexByte(buffer[i], originalString);
        }
        return originalString.toString();
    }

    /**
     * The masks work on the sign-extended int, so a byte 0xA7 (-89) gives (value & 0xf0) >> 4 =
     * 10, which is 'a', and value & 0xf = 7, which is '7', producing "a7".
     */
    private static void appendHexByte(byte value, StringBuffer originalString) {
        char highDigit = hexDigits[(value & 0xf0) >> 4];
        char lowDigit = hexDigits[value & 0xf];
        originalString.append(highDigit);
        originalString.append(lowDigit);
    }


    /**
     * True only when the archive's versionName differs from the installed one, and a null
     * PackageInfo counts as not different. If getVersionName returns null because the context is
     * null, any archive compares as different.
     */
    public static boolean isVersionDifferent(Context context, PackageInfo info) {
        if (info == null) {
            return false;
        }
        if (!info.versionName.equals(getVersionName(context))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records the expected hash first and then enqueues the request. Exceptions while building or
     * enqueueing the request are logged and not rethrown.
     */
    public static void startDownload(Context context, String downloadUrl, String sha256) {
        expectedSha256 = sha256;
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            // The system notification stays visible while the download runs and after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.
                    VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    "ebgapp.apk");

            if (ObjectUtils.isNull(downloadManager)) {
                downloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            }

            // The enqueue id is persisted so that downloadReceiver, verifyChecksum and
            // cancelDownload callers can find this download later.
            PreferenceUtil.putLong(context, "downloadId", downloadManager.enqueue(request));

            // The receiver is registered on each call and unregisters itself only after it has
            // launched an install.
            context.registerReceiver(downloadReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Removes the download and resets the stored id to 0, so a later completion broadcast that
     * carries the removed id no longer matches in downloadReceiver.
     */
    public static void cancelDownload(Context context, long downloadId) {
        try {
            if (ObjectUtils.isNull(downloadManager)) {
                downloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            }
            downloadManager.remove(downloadId);
            PreferenceUtil.putLong(context, "downloadId", 0);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Acts only on completion broadcasts whose id equals the stored "downloadId" (read with a
     * default of 0) and ignores completions of any other download.
     */
    static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (downId == PreferenceUtil.getLong(context, "downloadId", 0)) {
                        String apk = FileUtils2.getCanonicalPathOrEmpty(DownloadHelper.
                                getDownloadedFile(context, PreferenceUtil.getLong(context,
                                        "downloadId", -1L)));
                        // A hash mismatch stops here with a toast, before the file-existence
                        // check, and leaves the receiver registered.
                        if (!DownloadHelper.verifyChecksum(context, expectedSha256)) {
                            ToastUtil.show(context, R.string.sct_sha);
                            return;
                        }
                        File apkFile = new File(apk);
                        if (!apkFile.exists()) {
                            return;
                        }
                        // Unregistering happens only after installApk returns, so after any early
                        // return above the receiver keeps listening.
                        DownloadHelper.installApk(context, apk);
                        context.unregisterReceiver(downloadReceiver);
                    }
                }
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    };

    /**
     * Returns without launching anything when CompatChecker.verifyApk rejects the file against the
     * fixed string passed here; otherwise it opens the system installer for the APK.
     */
    public static void installApk(Context context, String apkPath) {
        if (!CompatChecker.verifyApk(context, apkPath,
                "K0gFzTZvBokPy0/2V2xmwJQ5EPrA6Sptsb6FYcaH7MHGcSWdiv4Qaytlimtk8DZ+pU0uoMHjAObHFLfYmDxvQYDOOYA9BzECNJ+9PJIqfEc=")) {
            return;
        }
        File apkFile = new File(apkPath);
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent();
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setAction(intent.ACTION_VIEW);
        intent.addCategory(intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the context here can be a receiver's context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String name = context.getPackageName() + ".FileProvider";
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(context, name, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * The type parameter is itself named Integer, so inside this interface it is a generic
     * parameter rather than java.lang.Integer; queryStatus passes DownloadManager status codes or
     * -1.
     */
    public interface StatusCallback<Integer>{
        void onStatus(Integer status);
    }

}
