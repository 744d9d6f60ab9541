/*
 * IntentService that gathers the ".mlog" files from MLog's log directory and copies each into a
 * "temp" subfolder on a shared thread pool, deleting the original. Once the number of finished
 * copies equals the number of files, it zips the temp folder into "zip/<millis>.zip". It then
 * uploads that zip as a multipart request with form fields identifying the app, device and user.
 * getLogFiles must run first because it sets tempPath, which both the zip step and the upload rely
 * on. The count field is shared across pool threads and guarded by the service instance's lock.
 */
package com.huawei.his.mcloud.core.internal.logupload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.logupload.UploadResult;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.BeanCallback;
import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.his.mcloud.core.internal.MCloudManager;
import com.huawei.his.mcloud.core.internal.util.DeviceUtils;
import com.huawei.his.mcloud.core.internal.util.FileUtils;
import com.huawei.his.mcloud.core.internal.util.MetaDataUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class UploadOperationLogService extends IntentService {

    private String TAG = UploadOperationLogService.class.getSimpleName();

    /**
     * Pool sizing example: with 4 cores, the core size is 5 and the maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    /**
     * The queue holds 128 tasks. Once it is full and all threads up to the maximum are busy,
     * execute throws RejectedExecutionException under the default handler.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * The pool is static, so it is shared by every instance of the service. Threads above the core
     * size are reclaimed after 1 second idle.
     */
    private static Executor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue);

    /**
     * Serves as both the folder name and the file extension, giving paths such as
     * "<logDir>/zip/<millis>.zip".
     */
    private String gzipDirName = "zip";
    private String tempDirName = "temp";

    private static String URL_FREE_UPLOAD_MAG = "https://uat-gateway.example/mcloud/mag/fg/FreeProxyForUpload/mpp_sdk_beta/";
    private static String URL_FREE_UPLOAD_UMAG = "https://uat-gateway.example/mcloud/umag/fg/FreeProxyForUpload/mpp_sdk_beta/";

    /**
     * Counts the copies finished in the current batch and goes back to 0 when the batch completes.
     * If any copy throws, it never reaches logs.length, so no zip is built for that batch.
     */
    private int count;
    private String tempPath;

    public UploadOperationLogService() {
        super("UploadOperationLogService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        MLog.i(TAG, "onHandleIntent");
        // Besides listing the files, this call sets tempPath and creates the temp folder.
        File[] logs = getLogFiles();

        if (logs == null || logs.length == 0) {
            MLog.p(TAG, "The log file does not exist");
            return;
        }

        moveLogToTemp(logs, new MoveListener() {
            @Override
            public void onSuccess() {
                // called from several pool threads at once
                synchronized (UploadOperationLogService.this) {
                    count++;
                    // For example, with 3 logs, whichever pool thread finishes the third copy
                    // triggers the zip and upload.
                    if (count == logs.length) {
                        count = 0;

                        StringBuffer gzipPath = new StringBuffer();
                        gzipPath.append(MLog.getLogDir().getPath());
                        gzipPath.append(File.separator);
                        gzipPath.append(gzipDirName);
                        gzipPath.append(File.separator);
                        gzipPath.append(System.currentTimeMillis());
                        gzipPath.append(".");
                        gzipPath.append(gzipDirName);
                        // The first argument is the destination zip path and the second is the
                        // folder whose contents are compressed. The upload happens only if
                        // compressing succeeds.
                        boolean isSuccess = FileUtils.compressZip(gzipPath.toString(), tempPath);
                        if(isSuccess)
                            uploadLog(new File(tempPath), new File(gzipPath.toString()));
                    }
                }
            }
        });
    }


    private void uploadLog(final File tempFile, final File gzipFile) {
        MLog.p(TAG, "upload...");
        Map<String, String> mHeaders = new HashMap<>();
        mHeaders.put("needCookie", "false");
        Map<String, File> mFiles = new HashMap<>();
        mFiles.put("file", gzipFile);
        // The zip is sent as the part named "file", together with buildBody's fields, to the URL
        // chosen by getUrl.
        Network.upload(getUrl(), mHeaders, buildBody(), mFiles, new BeanCallback<UploadResult>(UploadResult.class) {
            @Override
            public void onSuccess(Map<String, String> headers, UploadResult result) {
                if (result == null) {
                    MLog.p(TAG, "unknown error");
                    return;
                }

                // A nonzero code only logs the server message, so both the temp copies and the zip
                // stay on disk.
                if (result.errorCode != 0) {
                    MLog.p(TAG, result.errorMessage);
                } else if (result.errorCode == 0) {
                    FileUtils.deleteDir(tempFile);
                    // The zip's parent is the whole "zip" folder, so every archive in it is
                    // removed, not just this one.
                    FileUtils.deleteDir(gzipFile.getParentFile());
                    MLog.p(TAG, "upload log is success.");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On a network failure the zip folder is removed, but the temp copies remain. The
                // next run compresses them again together with any new logs.
                FileUtils.deleteDir(gzipFile.getParentFile());
                MLog.p(TAG, errorMessage);
            }
        });
    }

    /**
     * Form fields that identify the app, device and user with every uploaded log file.
     */
    public static Map<String, String> buildBody() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("applicationId", MCloudManager.getInstance().getAppId());
        mParams.put("appVersionName", MetaDataUtils.getVersionName());
        mParams.put("device", DeviceUtils.getManufacturerAndModel());
        mParams.put("osType",  "android");
        mParams.put("osVersion", Build.VERSION.RELEASE);

        // subUserId is added only when a user is logged in; otherwise the field is left out.
        User user = Lark.getUser();
        if(user!=null)
            mParams.put("subUserId", user.getLoginName());
        return mParams;
    }

    public static String getUrl() {
        // The boolean manifest meta-data "uniportal" picks the UMAG base URL, and otherwise the
        // MAG base. Both get the same endpoint path appended.
        boolean uniPortal = MetaDataUtils.getBooleanFromMetaData("uniportal");
        return (uniPortal ? URL_FREE_UPLOAD_UMAG : URL_FREE_UPLOAD_MAG) + "sdk/feedback/createLogFile";
    }

    /**
     * 拷贝文件到缓存目录
     *
     * @param logs log文件
     */
    private void moveLogToTemp(File[] logs, MoveListener listener) {
        if (logs != null && logs.length > 0) {
            for (int i = 0; i < logs.length; i++) {
                // Each file is a separate task, so copies can run in parallel and finish in any
                // order.
                sExecutor.execute(new MoveRunnable(logs[i], listener));
            }
        }
    }

    class MoveRunnable implements Runnable {
        private File file;
        private MoveListener listener;

        public MoveRunnable(File file, MoveListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            BufferedSource bufferedSource = null;
            BufferedSink bufferedSink = null;
            try {
                // The destination is a "temp" folder beside the source file, which matches
                // tempPath because the files come from the log directory. mkdirs covers the case
                // where the folder was removed after getLogFiles ran.
                File destFolder = new File(file.getParent() + File.separator + tempDirName);
                if(!destFolder.exists())
                    destFolder.mkdirs();
                File destFile = new File(destFolder, file.getName());

                bufferedSource = Okio.buffer(Okio.source(file));
                bufferedSink = Okio.buffer(Okio.sink(destFile));

                bufferedSink.writeAll(bufferedSource);
                // Flushing before the delete ensures the buffered bytes reach the copy before the
                // original is removed.
                bufferedSink.flush();
                MLog.i(TAG, "moveLogToTemp: " + file.getName());
                file.delete();
                // The listener runs only after a successful copy. An IOException skips it, so that
                // file is never counted.
                if (listener != null)
                    listener.onSuccess();
            } catch (IOException e) {
                MLog.w(TAG, e.getMessage());
            } finally {
                // Both streams are closed whether the copy succeeded or threw.
                IOUtils.close(bufferedSink, bufferedSource);
            }
        }
    }

    private interface MoveListener {
        void onSuccess();
    }

    private File[] getLogFiles() {
        File logDir = MLog.getLogDir();
        // Returning null here is handled by the caller the same way as an empty list.
        if (!logDir.exists()) {
            return null;
        }

        tempPath = logDir.getAbsolutePath() + File.separator + tempDirName;
        File tempFile = new File(tempPath);
        if(!tempFile.exists())
            tempFile.mkdir();

        // The suffix filter leaves out the "temp" and "zip" subfolders. listFiles itself returns
        // null if the directory cannot be read.
        return logDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mlog");
            }
        });
    }

}
