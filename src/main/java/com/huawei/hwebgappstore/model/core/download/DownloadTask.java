/*
 * Downloads one file described by a CommonData record and reports progress through EventBus sticky
 * DownloadFileEvents and the LoadTaskCallback. run() takes the TaskHelper's lock and
 * wastTimeAction picks a path: when STR23 is non-empty the MCloudMultiDownload bundle is used and
 * its EDMCallback drives progress, completion and failure; otherwise the URL in STR2 goes through
 * preDownloadTask, parseUrlInfo and downLoadFile. On both paths the file is staged under
 * downloadPath with a ".hw" suffix, which is stripped by renaming once the download ends, and then
 * Num4 is set to 2 and doLoadAction is called. The record is mutated in place and shared by all of
 * these methods. On failure Num5 is set to 1 and the task is paused, and resumeTask refuses to
 * restart while that flag stays 1.
 */
package com.huawei.hwebgappstore.model.core.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.persistence.FileUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.MCloudMultiDownload;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.greenrobot.eventbus.EventBus;

public class DownloadTask implements CommonTask {

    private static final int UPDATE_ONE_DOWNLOAD = 1;
    // 异常
    private static final int EXCEPTION_CONNECTION_TAG = 1;

    /**
     * Staging and final directory for both download paths. A file carries its ".hw" suffix here
     * until the download completes.
     */
    private static final String downloadPath = SCTApplication.cacheDirPath + "/EBG/download";
    /**
     * The condition below is created from this helper's lock, so it belongs to the same lock that
     * run() holds while the task works.
     */
    private TaskHelper taskHelper = new TaskHelper();
    private Lock taskLock = taskHelper.getTaskLock();
    private Condition taskCondition = taskLock.newCondition();
    private LoadTaskCallback<DownloadTask> callback;
    /**
     * Shared mutable record. The code uses STR1 as the local file name, STR2 as the URL and tag,
     * STR4 as the server file name and STR5 as the total size in text. STR8 and STR9 hold the last
     * speed sample, STR23 the EDM document id, Num1 the total, Num2 the bytes done, Num4 the
     * status, Num5 the failure flag and Num9 the stop flag.
     */
    private CommonData data;
    private OnFileLoadListener onFileLoadListener;

    /**
     * Time of the last progress publish, shared by the EDM and HTTP paths. Zero means nothing has
     * been published yet, so the first chunk or callback publishes at once.
     */
    private long startTime = 0;

    /**
     * Routes the bundle's outcomes to this task's record: success renames the file and reports
     * completion, failure marks the task failed and pauses it, and progress passes on the
     * percentage it receives.
     */
    private EDMCallback edmCallback = new EDMCallback() {
        @Override
        public void onSuccess(EDMResult edmResult) {
            Log.e("down =" + edmResult.toString());
            String filename = edmResult.fileName;
            edmDownloadFinish(data);
        }

        @Override
        public void onFailure(int i, String s) {
            Log.e("down =" + i + " message=" + s);
            edmDownloadFailed(data);
        }

        @Override
        public void onProgress(int i) {
            edmDownLoadFile(data, i);
        }
    };

    public DownloadTask(LoadTaskCallback<DownloadTask> callback, CommonData commonData, OnFileLoadListener onFileLoadListener) {
        this.callback = callback;
        this.data = commonData;
        this.onFileLoadListener = onFileLoadListener;
    }

    public void pauseTask() {
        taskHelper.pause(this);
    }

    /**
     * While Num5 is 1, left there by an earlier failure, the task is not resumed. The callback
     * gets exception code 2 instead of the connection code 1.
     */
    public void resumeTask() {
        if (getDbData().getValueNum5() == 1) {
            Log.d("cmc  downInfo.getValueNum5() == 1");
            if (callback != null) {
                callback.doException(this, 2);
            }
            return;
        }
        taskHelper.resume(this);
    }

    @Override
    public int getTaskStatus() {
        // Returns -1 when no record is attached, which no stored status uses here.
        if (data != null) {
            return data.getValueNum4();
        }
        return -1;
    }

    @Override
    public void setTaskStatus(int taskStatus) {
        data.setValueNum4(taskStatus);
    }

    public Condition getTaskCondition() {
        return taskCondition;
    }

    /**
     * The tag is the download URL taken from STR2, or the empty string when no record is attached.
     */
    public String getTaskTag() {
        if (data != null) {
            return data.getValueSTR2();
        }
        return "";
    }

    @Override
    public CommonData getDbData() {
        return this.data;
    }

    /**
     * Posts a sticky type-3 event carrying the waiting task's file name. A null task posts
     * nothing.
     */
    @Override
    public void preWaitAction(CommonTask task) {
        if (task != null) {
            DownloadFileEvent downEvent = new DownloadFileEvent();
            downEvent.setFilename(task.getDbData().getValueSTR1());
            downEvent.setType(3);
            EventBus.getDefault().postSticky(downEvent);
        }
    }

    @Override
    public void wastTimeAction() throws Exception {
        Log.v("cmc wastTimeAction  before ");
        // A non-empty EDM document id selects the bundle path. Otherwise the URL in STR2 is
        // fetched over HTTP.
        if (!TextUtils.isEmpty(data.getValueSTR23())) {
            //edm下载
            edmDownloadTask(data, edmCallback);
        } else {
            //正常下载
            preDownloadTask(data);
        }
    }

    /**
     * The order of steps is: report code 1, post a type-3 event with no file name, block the
     * calling thread for 1.5 s, then set the failure flag and pause. preDownloadTask repeats the
     * same sequence inline for checked exceptions.
     */
    private void edmDownloadFailed(CommonData data) {
        if (callback != null) {
            callback.doException(this, EXCEPTION_CONNECTION_TAG);
        }

        DownloadFileEvent downEvent = new DownloadFileEvent();
        downEvent.setType(3);
        EventBus.getDefault().postSticky(downEvent);

        SystemClock.sleep(1500);

        data.setValueNum5(1);
        pauseTask();
    }

    private void edmDownloadFinish(CommonData data) {
        Log.d("下载完成");
        File fFile = new File(downloadPath, data.getValueSTR1());
        // Cuts the name at the last ".hw", for example "report.pdf.hw" becomes "report.pdf". The
        // record then stores the final name that the completion event carries.
        String newName = data.getValueSTR1().substring(0, data.getValueSTR1().lastIndexOf(".hw"));
        data.setValueSTR1(newName);
        File tFile = new File(downloadPath, data.getValueSTR1());
        boolean isRename = fFile.renameTo(tFile);
        // A failed rename is only logged. The completion event, status 2 and doLoadAction still
        // follow.
        if (!isRename) {
            Log.d("文件重命名失败");
        }
        Log.e("LEO_下载完成");
        DownloadFileEvent downEvent = new DownloadFileEvent();
        downEvent.setUrl(data.getValueSTR23());
        downEvent.setFilename(data.getValueSTR1());
        downEvent.setType(2);
        EventBus.getDefault().postSticky(downEvent);

        data.setValueNum4(2);
        if (callback != null) {
            callback.doLoadAction(this);
        }
    }

    @Override
    public void run() {
        try {
            // The lock is held for the whole of wastTimeAction, which on the HTTP path includes
            // the entire read loop. Any exception that escapes is only logged.
            taskLock.lock();
            Log.v("cmc DownloadTask  task tag : " + getTaskTag() + "  " + "task status  : " + getTaskStatus());
            wastTimeAction();
        } catch (Exception ex) {
            Log.v(ex.getMessage());
        } finally {
            taskLock.unlock();
        }
    }

    private void edmDownloadTask(final CommonData down, EDMCallback edmCallback) {
        try {

            File file = new File(downloadPath);
            // File.delete removes a directory only when it is empty. A failure is only logged and
            // the download still starts.
            if (file.exists()) {
                boolean fileOperateSuccess = file.delete();
                if (!fileOperateSuccess)
                    Log.e("dir delete failed");
            }

            String fileName = down.getValueSTR1();
            // The test is contains, not endsWith, so any name holding ".hw" anywhere is left
            // without a suffix.
            if (!fileName.contains(".hw")) {
                down.setValueSTR1(fileName + ".hw");
            }

            File file2 = new File(downloadPath);
            // Only four entries are put in this map.
            Map<String, String> params = new HashMap<>(15);
            params.put("folderPath", file2.getAbsolutePath());
            params.put("tokenUrl", Utils.getEDMTokenUrl());
            params.put("docId", down.getValueSTR23());
            params.put("fileName", down.getValueSTR1());

            String taskId = MCloudMultiDownload.download(params, edmCallback);

            // The record is saved only when the bundle returns a non-empty task id. An exception
            // from any step here goes to edmDownloadFailed.
            if (!TextUtils.isEmpty(taskId) && callback != null) {
                callback.doDbAction(this);
            }

        } catch (Exception ex) {
            edmDownloadFailed(down);
            Log.e(ex.getMessage());
        }
    }

    private void edmDownLoadFile(CommonData downInfo, int index) {
        // 是否刷新
        boolean updateFlag = false;

        int appSpeed = 0;
        int updateOne = -1;

        try {
            // Progress callbacks are ignored entirely while the stop flag Num9 is 1.
            if (downInfo.getValueNum9() != 1) {
                taskHelper.checkStatus(this);

                int all = 0;
                try {
                    all = (int) Float.parseFloat(downInfo.getValueSTR5());
                } catch (Exception ex) {
                    Log.e(ex.getMessage());
                }
                // The EDM progress value is a percentage, so the stored byte count becomes that
                // share of the total size on every callback. Example: index 30 with a total of
                // 1000 gives 300.
                int tempSize = (int) ((long) index * all / 100);
                // updateOne is a local reset to -1 on every callback, so this holds for any
                // non-negative size, and the speed is resampled on each progress callback.
                if (tempSize / 1048576 > updateOne) {
                    updateOne += 1;
                    // 计算下载速度
                    appSpeed = getDownSpeed(downInfo,
                            tempSize);
                }
                // 数据库记录的是已经下载完的值
                downInfo.setValueNum2(tempSize);
                // 总长度
                downInfo.setValueNum1(all);

                // Progress is saved and published at most once every 2000 ms. Callbacks in between
                // still update Num1 and Num2 in memory.
                if (startTime == 0 || (System.currentTimeMillis() - startTime)
                        >= 2000) {
                    updateFlag = true;
                }
                if (updateFlag && downInfo.getValueNum9() != 1) {
                    //每隔2秒更新1次数据库
                    if (callback != null) {
                        callback.doDbAction(this);
                    }

                    startTime = System.currentTimeMillis();
                    DownloadFileEvent downEvent = new DownloadFileEvent();
                    downEvent.setCount(all);
                    downEvent.setCurrent(tempSize);
                    downEvent.setSpeed(appSpeed);
                    downEvent.setUrl(downInfo.getValueSTR23());
                    downEvent.setFilename(downInfo.getValueSTR1());
                    downEvent.setType(1);
                    EventBus.getDefault().postSticky(downEvent);
                    Log.e("downLoadFile eventbus : " + downEvent.toString());
                }
            }
        } catch (Exception e) {
            // A failure while handling progress sets the failure flag, pauses the task and
            // notifies the listener with the current file name.
            Log.d("CMC  downLoad EXCEPTION " + e.getMessage());
            downInfo.setValueNum5(1);
            pauseTask();

            if (onFileLoadListener != null) {
                onFileLoadListener.onFileLoadFailure(downInfo.getValueSTR1());
            }
        }
    }


    private void preDownloadTask(CommonData info) {

        if (data != null) {
            try {
                // Decodes the stored URL, then re-escapes only spaces. For example "a%20b c"
                // decodes to "a b c" and becomes "a%20b%20c". The single-argument decode uses the
                // platform default charset.
                String path = URLDecoder.decode(info.getValueSTR2()).replaceAll(" ", "%20");
                URL downURL = new URL(path);
                HttpURLConnection conn = Utils.getFileName(path, info);
                // The IllegalArgumentException thrown here is a RuntimeException, so the first
                // catch only logs it. Only checked exceptions, such as a MalformedURLException
                // from new URL, take the failure path below.
                if (conn == null) {
                    throw new IllegalArgumentException("404 path: " + info.getValueSTR2());
                } else {
                    parseUrlInfo(path, conn, info, downURL);
                }
            } catch (RuntimeException ex2) {
                Log.e(ex2.getMessage());
            } catch (Exception ex) {
                if (callback != null) {
                    callback.doException(this, EXCEPTION_CONNECTION_TAG);
                }

                DownloadFileEvent downEvent = new DownloadFileEvent();
                downEvent.setType(3);
                EventBus.getDefault().postSticky(downEvent);
                SystemClock.sleep(1500);
                info.setValueNum5(1);
                pauseTask();
                Log.e(ex.getMessage());
            }
        }
    }

    private void parseUrlInfo(String path, HttpURLConnection conn, CommonData info, URL downURL) {
        Map<String, Object> fileInfo = FileUtils.getFileInfo(path, conn);
        // An empty STR4 means the server name has not been recorded yet. The name is then derived
        // from the response and saved; otherwise the stored name only gets its ".hw" suffix
        // ensured.
        if (StringUtils.isEmpty(info.getValueSTR4())) {// 得到下载路径及文件名称
            getDownFilePathName(info, fileInfo);
            // Encodes path separators so the name stays a single entry inside downloadPath. For
            // example "a/b.pdf.hw" becomes "a%2Fb.pdf.hw".
            info.setValueSTR1(info.getValueSTR1().replace("/", URLEncoder.encode("/")).replace("\\", URLEncoder.encode("\\")));
            if (callback != null) {
                callback.doDbAction(this);
            }
        } else {
            String fileName = info.getValueSTR1();
            if (!fileName.contains(".hw")) {
                info.setValueSTR1(fileName + ".hw");
            }
        }
        Log.e("____" + info.getValueSTR1() + "____");
        File file = new File(downloadPath, info.getValueSTR1());
        if (!file.exists()) {
            boolean success = false;
            try {
                success = file.createNewFile();
            } catch (IOException ex) {
                Log.e(ex.getMessage());
            }
            if (!success) {
                Log.d("创建文件失败");
            }
        }

        // The length is saved as float text, for example "1024.0", which is why readers parse STR5
        // with Float.parseFloat. A non-positive length keeps the previously stored value.
        float tFileLen = (Float) fileInfo.get("fileLength");
        if (tFileLen > 0) {
            info.setValueSTR5(tFileLen + "");
        }

        if (callback != null) {
            callback.doDbAction(this);
        }

        downLoadFile(conn, downURL, file, info);
    }


    /**
     * 获取下载路径及名称
     */
    public void getDownFilePathName(CommonData info, Map<String, Object> fileInfo) {

        // Stores the server's name in STR4 and makes STR1 end with ".hw". When STR1 is empty, the
        // server name is used, and the server type is added only if the name has no dot; for
        // example "report" with type "pdf" gives "report.pdf.hw". When STR1 is set, a dotless name
        // gets the type (if any) plus ".hw", and a dotted name without ".hw" gets ".hw".
        String downFileName = "";
        String downFileType = "";

        if (fileInfo.get("fileName") != null) {
            downFileName = (String) fileInfo.get("fileName");
        }
        if (fileInfo.get("fileType") != null) {
            downFileType = (String) fileInfo.get("fileType");
        }
        // 存取下载文件名称
        info.setValueSTR4(downFileName);

        if (StringUtils.isEmpty(info.getValueSTR1())) {// 下载管理中文件名为空设定为服务器设定的名字
            if (downFileName.contains(".")) {
                info.setValueSTR1(downFileName + ".hw");
            } else {
                if (TextUtils.isEmpty(downFileType)) {
                    info.setValueSTR1(downFileName + ".hw");
                } else {
                    info.setValueSTR1(downFileName + "." + downFileType + ".hw");
                }
            }
        } else {
            // 下载管理中文件名称为点中的下载文件名称
            if (!info.getValueSTR1().contains(".")) {// 如果文件名称中不带有"."的处理
                if (!StringUtils.isEmpty(downFileType)) {// 有后缀时追加后缀
                    info.setValueSTR1(info.getValueSTR1() + "." + downFileType + ".hw");
                } else {
                    info.setValueSTR1(info.getValueSTR1() + ".hw");
                }
            } else {
                if (!info.getValueSTR1().contains(".hw")) {
                    info.setValueSTR1(info.getValueSTR1() + ".hw");
                }
            }
        }
    }

    /**
     * 文件开始下载
     */
    private void downLoadFile(HttpURLConnection conn, URL url, File file, CommonData downInfo) {

        // Streams the connection body into the staged file in chunks. After each chunk the byte
        // count, total and speed are updated, and the record is saved and an event posted at most
        // every 2 s. At end of stream the file is renamed without ".hw" and completion is
        // reported. Any exception marks the task failed, pauses it and notifies the listener.
        InputStream in = null;
        FileOutputStream fos = null;

        try {
            in = conn.getInputStream();
            fos = new FileOutputStream(file);
            // 1 MiB read buffer, the same unit as the per-MiB speed sampling below.
            byte[] buf = new byte[1024 * 1024];
            int len = 0;

            // 是否刷新
            boolean updateFlag = false;

            int appSpeed = 0;
            int updateOne = -1;

            while (true) {
                len = in.read(buf);
                // The loop ends either at end of stream or when getValueNum9 == 1. Only end of
                // stream is treated as completion; a stopped download leaves the staged file as is.
                if (len != -1 && downInfo.getValueNum9() != 1) {
                    // Called on every chunk before that chunk is written.
                    taskHelper.checkStatus(this);

                } else {
                    // With the stop flag set, the chunk just read is dropped and the loop ends
                    // without renaming or reporting completion.
                    if (len != -1) {
                        break;
                    }
                    // Both streams are closed before the rename. The finally block closes them
                    // again, which has no effect on a stream that is already closed.
                    in.close();
                    fos.close();
                    Log.d("下载完成");
                    File fFile = new File(downloadPath, downInfo.getValueSTR1());
                    String newName = downInfo.getValueSTR1().substring(0, downInfo.getValueSTR1().lastIndexOf(".hw"));
                    downInfo.setValueSTR1(newName);
                    File tFile = new File(downloadPath, downInfo.getValueSTR1());
                    boolean isRename = fFile.renameTo(tFile);
                    if (!isRename) {
                        Log.d("文件重命名失败");
                    }
                    Log.e("LEO_下载完成");
                    DownloadFileEvent downEvent = new DownloadFileEvent();
                    downEvent.setUrl(url.toString());
                    downEvent.setFilename(downInfo.getValueSTR1());
                    downEvent.setType(2);
                    EventBus.getDefault().postSticky(downEvent);

                    downInfo.setValueNum4(2);
                    if (callback != null) {
                        callback.doLoadAction(this);
                    }
                    break;
                }
                fos.write(buf, 0, len);
                // Counts on from the stored Num2, so bytes saved by an earlier run carry into the
                // total.
                int tempSize = downInfo.getValueNum2() + len;
                // updateOne moves up by one per chunk. A fresh download therefore samples speed
                // about once per MiB: 0 > -1 on the first chunk, then 1 > 0 once 1 MiB is passed.
                // A download resumed at 50 MiB samples on every chunk until updateOne catches up.
                if (tempSize / 1048576 > updateOne) {
                    updateOne += 1;
                    // 每下载1MB计算一次下载速度
                    appSpeed = getDownSpeed(downInfo,
                            tempSize);
                }
                // 数据库记录的是已经下载完的值
                downInfo.setValueNum2(tempSize);
                // 总长度
                int all = 0;
                try {
                    // If STR5 is missing or unparsable, the error is logged and the total is
                    // reported as 0.
                    all = (int) Float.parseFloat(downInfo.getValueSTR5());
                } catch (Exception ex) {
                    Log.e(ex.getMessage());
                }
                downInfo.setValueNum1(all);

                if (startTime == 0 || (System.currentTimeMillis() - startTime)
                        >= 2000) {
                    updateFlag = true;
                }
                if (updateFlag) {
                    // The stop flag is checked again here, so a stop that arrives mid-chunk ends
                    // the loop before the save and the event.
                    if (downInfo.getValueNum9() == 1) {
                        break;
                    }
                    //每隔2秒更新1次数据库
                    if (callback != null) {
                        callback.doDbAction(this);
                    }

                    startTime = System.currentTimeMillis();
                    DownloadFileEvent downEvent = new DownloadFileEvent();
                    downEvent.setCount(all);
                    downEvent.setCurrent(tempSize);
                    downEvent.setSpeed(appSpeed);
                    downEvent.setUrl(url.toString());
                    downEvent.setFilename(downInfo.getValueSTR1());
                    downEvent.setType(1);
                    EventBus.getDefault().postSticky(downEvent);
                    Log.e("downLoadFile eventbus : " + downEvent.toString());
                    // Resetting the flag makes the next publish wait for the next 2000 ms window.
                    updateFlag = false;
                }
            }
        } catch (Exception e) {
            Log.d("CMC  downLoad EXCEPTION " + e.getMessage());
            // The listener receives the name as it stands, which still ends in ".hw" if the
            // failure came before the rename.
            downInfo.setValueNum5(1);
            pauseTask();

            if (onFileLoadListener != null) {
                onFileLoadListener.onFileLoadFailure(downInfo.getValueSTR1());
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Log.e(ex.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.e(ex.getMessage());
                }
            }
        }
    }

    private int getDownSpeed(CommonData downInfo, int len) {
        long nowTotalRxBytes = len;
        long nowTimeStamp = System.currentTimeMillis();
        long lastTotalRxBytes = 0;
        long lastTimeStamp = 0;
        // A missing, empty or literal "null" sample counts as 0. On the first sample the elapsed
        // time is the whole epoch in milliseconds, so the result falls to the floor of 1.
        if (downInfo.getValueSTR8() != null && !"null".equals(downInfo.getValueSTR8()) && !TextUtils.isEmpty(downInfo.getValueSTR8())) {
            lastTotalRxBytes = (long) Double.parseDouble(downInfo.getValueSTR8());
        }
        if (downInfo.getValueSTR9() != null && !"null".equals(downInfo.getValueSTR9()) && !TextUtils.isEmpty(downInfo.getValueSTR9())) {
            lastTimeStamp = (long) Double.parseDouble(downInfo.getValueSTR9());
        }
        // Speed is bytes per second since the previous sample, divided by 1024 for the value
        // reported. Example: 2,097,152 bytes over 2000 ms gives 1,048,576 B/s, which reports 1024.
        // If the stored timestamp equals now, one millisecond is used as the interval.
        long speed = (nowTotalRxBytes - lastTotalRxBytes)
                * 1000 / (nowTimeStamp == lastTimeStamp ? 1 : nowTimeStamp - lastTimeStamp);
        int appSpeed = (int) speed / 1024;

        // Stores the current sample so the next call measures the interval since this one.
        downInfo.setValueSTR8(nowTotalRxBytes + "");
        downInfo.setValueSTR9(nowTimeStamp + "");

        // A zero or negative result, for example when the stored byte count is larger than the
        // current one, is reported as 1. Every returned speed is at least 1.
        if (appSpeed == 0 || appSpeed < 0) {
            appSpeed = 1;
        }
        return appSpeed;
    }

    /**
     * Only onFileLoadFailure is called in this class, from the two download error handlers.
     */
    public interface OnFileLoadListener {
        void onFileLoadOver(String fileName);

        void onFileLoadFailure(String fileName);
    }
}
