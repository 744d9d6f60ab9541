/*
 * Downloads one file described by a CommonData record into the app cache's download directory,
 * either through EDM by document id (valueSTR23) or over HTTP from valueSTR2. run holds the
 * TaskLock's lock while startDownload picks the path. The EDM path reports through the EDMCallback
 * built in the constructor, while the HTTP path copies the response body itself. Both write under
 * a name ending in .hw, strip that suffix by renaming on success, set status 2 and post sticky
 * DownloadFileEvents (type 1 progress, 2 done, 3 failure) alongside TaskListener calls. Failures
 * set valueNum5 to 1 and call submit; progress events are throttled to one per 2000 ms, and
 * valueNum9 equal to 1 stops progress handling.
 */
package com.huawei.hwebgappstore.model.core.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.RequestUtils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class FileDownloadTask implements DownloadTask2 {

    private static final String downloadDir;

    static {
        // Files are written here under names ending in .hw until the download finishes.
        downloadDir = SCTApplication.cacheDirPath + "/EBG/download";
    }

    private TaskListener<FileDownloadTask> listener;

    private CommonData data;

    private FileNameCallback holder;

    /**
     * Time of the last posted progress event in ms; 0 means none yet, so the first update always
     * posts.
     */
    private long lastProgressTime;

    public FileDownloadTask(TaskListener<FileDownloadTask> taskCallbackListener,
        CommonData downInfo, FileNameCallback callbackHolder) {
        this.lastProgressTime = 0;
        // Each task owns its own TaskLock; run holds its lock, and submit and retry go through the
        // same scheduler.
        this.scheduler = new TaskLock();
        this.lock = scheduler.getLock();
        this.condition = lock.newCondition();
        // The callback reads the data field when it fires, so the assignment of data further down
        // still takes effect; success, failure and progress all act on that record.
        this.callback = new EDMCallback() {
            public void onDownloadSuccess(EDMResult EDMResult) {
                FileDownloadTask.this.completeDownload(data);
            }

            @Override
            public void onSuccess(EDMResult value) {
                this.onDownloadSuccess(value);
            }

            @Override
            public void onFailure(int result, String message) {
                LogUtil2.logError("down =" + result + " message=" + message);
                FileDownloadTask.this.reportFailure(data);
            }

            @Override
            public void onProgress(int value) {
                FileDownloadTask.this.updateProgress(data, value);
            }
        };
        this.listener = taskCallbackListener;
        this.data = downInfo;
        this.holder = callbackHolder;
    }

    @Override
    public void submit() {
        scheduler.requestPause(this);
    }

    @Override
    public void retry() {
        // valueNum5 is 1 after a failure; such a task is reported to the listener with state 2
        // instead of being resumed.
        if (getData().getValueNum5() == 1) {
            LogUtil2.logInfo("cmc  downInfo.getValueNum5() == 1");
            if (listener != null) {
                listener.onTaskStateChanged(this, 2);
            }
        } else {
            scheduler.signalResume(this);
        }
    }

    @Override
    public int getStatus() {
        // valueNum4 is the status: DownloadQueue runs a task only at 0, and completion sets it to
        // 2; -1 means there is no data.
        return data != null ? data.getValueNum4() : -1;
    }

    @Override
    public void setStatus(int status) {
        data.setValueNum4(status);
    }

    @Override
    public Condition getCondition() {
        return condition;
    }

    @Override
    public String getUrl() {
        return data != null ? data.getValueSTR2() : "";
    }

    @Override
    public CommonData getData() {
        return data;
    }

    private EDMCallback callback;

    private TaskLock scheduler;

    private Lock lock;

    private Condition condition;

    public void startDownload() throws Exception {
        LogUtil2.logDebug("cmc wastTimeAction  before ");
        // A non-empty valueSTR23 is treated as an EDM document id; otherwise valueSTR2 is used as
        // the URL.
        if (!TextUtils.isEmpty(data.getValueSTR23())) {
            downloadByDocId(data, callback);
        } else {
            downloadByUrl(data);
        }
    }

    private void reportFailure(CommonData downInfo) {
        if (listener != null) {
            listener.onTaskStateChanged(this, 1);
        }
        DownloadFileEvent p = new DownloadFileEvent();
        p.setType(3);
        // The posted name drops its last extension when a dot appears after the first character,
        // e.g. report.pdf.hw becomes report.pdf; a name such as .hw is posted unchanged.
        if (!TextUtils.isEmpty(downInfo.getValueSTR1()) && downInfo.getValueSTR1().indexOf(".")
            > 0) {
            p.setFilename(downInfo.getValueSTR1()
                .substring(0, downInfo.getValueSTR1().lastIndexOf(".")));
        } else {
            p.setFilename(downInfo.getValueSTR1());
        }
        EventBus.getDefault().postSticky(p);
        // After a 1500 ms wait the failure flag valueNum5 is set, which makes retry report state
        // 2, and submit asks the scheduler to pause.
        SystemClock.sleep(1500);
        downInfo.setValueNum5(1);
        submit();
    }

    private void completeDownload(CommonData downInfo) {
        // The name must contain .hw: it is cut at the last .hw, so a.pdf.hw is renamed to a.pdf;
        // without .hw the substring call throws StringIndexOutOfBoundsException, and a failed
        // renameTo is only logged.
        File oldFile = new File(downloadDir, downInfo.getValueSTR1());
        downInfo.setValueSTR1(
            downInfo.getValueSTR1().substring(0, downInfo.getValueSTR1().lastIndexOf(".hw")));
        if (!oldFile.renameTo(new File(downloadDir, downInfo.getValueSTR1()))) {
            LogUtil2.logInfo("error");
        }
        downInfo.setValueNum4(2);
        if (listener != null) {
            listener.onTaskComplete(this);
        }
        DownloadFileEvent p = new DownloadFileEvent();
        // The event's url is the document id, matching the progress events of this path.
        p.setUrl(downInfo.getValueSTR23());
        p.setFilename(downInfo.getValueSTR1());
        p.setType(2);
        EventBus.getDefault().postSticky(p);
    }

    @Override
    public void run() {
        try {
            // Exceptions from either download path are only logged here; the finally releases the
            // lock taken at the start of the try.
            lock.lock();
            LogUtil2.logDebug(
                "cmc DownloadTask  task tag : " + getUrl() + "  task status  : " + getStatus());
            startDownload();
        } catch (Exception e) {
            LogUtil2.logDebug(e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    private void downloadByDocId(CommonData downInfo, EDMCallback result) {
        try {
            File downloadDirTemp = new File(downloadDir);
            // File.delete succeeds only for a file or an empty directory; a failure is logged and
            // the download continues.
            if (downloadDirTemp.exists()) {
                if (!downloadDirTemp.delete()) {
                    LogUtil2.logError("dir delete failed");
                }
            }

            // 判断filename中是否包含.hw 文件扩展名 如果没有加一个.hw 用于区分是在hw内部下载的文件
            String fileName = downInfo.getValueSTR1();
            if (!fileName.contains(".hw")) {
                fileName = fileName + ".hw";
                downInfo.setValueSTR1(fileName);
            }

            File file = new File(downloadDir);
            // Request for RequestUtils.startEdmDownload with the target folder, token URL,
            // document id and .hw file name; progress, success and failure arrive through result.
            Map<String, String> reqMap = new HashMap(15);
            reqMap.put("folderPath", ViewUtil.getFolderPath(file));
            reqMap.put("tokenUrl",ViewUtil.getTokenUrl());
            reqMap.put("docId", downInfo.getValueSTR23());
            reqMap.put("fileName", downInfo.getValueSTR1());
            String downloadPath = RequestUtils.startEdmDownload(reqMap,result );
            // A non-empty returned path only triggers a listener progress call; completion still
            // comes from the callback.
            if (!TextUtils.isEmpty(downloadPath)) {
                if (listener != null) {
                    listener.onTaskProgress(this);
                }
            }
         } catch (Exception e) {
            reportFailure(downInfo);
            LogUtil2.logError(e.getMessage());
        }
    }

    private void updateProgress(CommonData downInfo, int value) {
        try {
            //进度
            if (downInfo.getValueNum9() == 1) {
                return;
            }
            // 挂起
            scheduler.waitIfPaused(this);
            // valueSTR3 is read as a size in MB and truncated, e.g. 12.7 gives 12; value is a
            // percentage of it, so value 50 with sizeM 10 gives 50*10*0.01*1048576 = 5242880
            // bytes, and an unparseable size leaves every computed size at 0.
            int sizeM = 0;
            try {
                sizeM = (int) Float.parseFloat(downInfo.getValueSTR3());
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            // 当前已下载字节数
            final int currentSize = (int) (value * (sizeM) * 0.01 * 1024 * 1024);
            int rate = 0;
            // This test holds for any non-negative size, so the speed is recalculated on each
            // update.
            if (currentSize / (1024 * 1024) > -1) {
                rate = calculateSpeed(downInfo, currentSize);
            }
            boolean needPostStatus = false;
            // Bytes and MB are stored on the record before the throttle check, so they stay
            // current even when no event is posted.
            downInfo.setValueNum2(Integer.valueOf(currentSize));
            downInfo.setValueNum1(Integer.valueOf(sizeM));
            // Posts at most once per 2000 ms; updates arriving 0.5 s and 1.5 s after a post are
            // recorded but not posted.
            if (lastProgressTime == 0
                || (System.currentTimeMillis() - lastProgressTime)
                >= 2000L) {
                needPostStatus = true;
            }
            if (needPostStatus) {
                if (downInfo.getValueNum9() == 1) {
                    return;
                }
                postProgress(downInfo, rate, sizeM, currentSize);
            }
        } catch (Exception e) {
            LogUtil2.logInfo("CMC  downLoad EXCEPTION " + e.getMessage());
            //发生异常
            onDownloadError(downInfo);
        }
    }

    private void postProgress(CommonData downInfo, int rate, int sizeM, int currentSize) {
        if (listener != null) {
            listener.onTaskProgress(this);
        }
        // Stamping the time here starts the next 2000 ms window.
        lastProgressTime = System.currentTimeMillis();
        DownloadFileEvent p = new DownloadFileEvent();
        p.setCount(sizeM);
        p.setCurrent(currentSize);
        p.setSpeed(rate);
        // On this path url carries the document id from valueSTR23.
        p.setUrl(downInfo.getValueSTR23());
        p.setFilename(downInfo.getValueSTR1());
        p.setType(1);
        EventBus.getDefault().postSticky(p);
    }

    private void onDownloadError(CommonData downInfo) {
        // Marks the failure and requests a pause, then passes the current file name to the
        // FileNameCallback.
        downInfo.setValueNum5(1);
        submit();
        if (holder != null) {
            holder.onFileName(downInfo.getValueSTR1());
        }
    }

    /**
     * 使用url下载文件
     *
     * @param downInfo:下载文件实体类
     */
    private void downloadByUrl(CommonData downInfo) {
        if (this.data == null) {
            return;
        }
        String urlPath;
        try {
            // The URL is decoded and its spaces re-escaped, e.g. a%20b c becomes a b c and then
            // a%20b%20c; other decoded characters stay as they are.
            urlPath = URLDecoder.decode(downInfo.getValueSTR2(), "UTF-8")
                .replaceAll(" ","%20");
            URL urlDownload = new URL(urlPath);
            Response response = ViewUtil.requestDownload(urlPath,downInfo);
            // A null response posts a type-3 event, sets the failure flag and pauses, then throws
            // so that the catch below also notifies the listener with state 1, waits 1500 ms and
            // posts its own type-3 event.
            if(response == null){
                DownloadFileEvent p = new DownloadFileEvent();
                p.setType(3);
                if (!TextUtils.isEmpty(downInfo.getValueSTR1()) && downInfo.getValueSTR1()
                        .indexOf(".") > 0) {
                    p.setFilename(downInfo.getValueSTR1()
                            .substring(0, downInfo.getValueSTR1().lastIndexOf(".")));
                } else {
                    p.setFilename(downInfo.getValueSTR1());
                }
                EventBus.getDefault().postSticky(p);
                downInfo.setValueNum5(1);
                submit();
                throw new IllegalArgumentException("404 path: " + downInfo.getValueSTR2());
            }
            handleResponse(urlPath, response, downInfo, urlDownload);
        } catch (Exception e) {
            // Same handling as reportFailure: listener state 1, a type-3 event with the last
            // extension removed, a 1500 ms wait, the failure flag and a pause.
            if (listener != null) {
                listener.onTaskStateChanged(this, 1);
            }
            DownloadFileEvent p = new DownloadFileEvent();
            p.setType(3);
            if (!TextUtils.isEmpty(downInfo.getValueSTR1()) && downInfo.getValueSTR1()
                .indexOf(".") > 0) {
                p.setFilename(downInfo.getValueSTR1()
                    .substring(0, downInfo.getValueSTR1().lastIndexOf(".")));
            } else {
                p.setFilename(downInfo.getValueSTR1());
            }
            EventBus.getDefault().postSticky(p);
            SystemClock.sleep(1500);
            downInfo.setValueNum5(1);
            submit();
            LogUtil2.logError(e.getMessage());
        }
    }

    private void handleResponse(String urlPath, Response response, CommonData downInfo, URL urlDownload) {
        // An empty valueSTR4 means the header file name has not been resolved yet; resolveFileName
        // stores it there, so a later pass takes the else branch and only ensures the .hw suffix.
        if (StringUtil.isEmpty(downInfo.getValueSTR4())) {
            resolveFileName(downInfo, response, urlDownload.getPath());
            try {
                // Path separators are percent-encoded so the name stays a single entry under
                // downloadDir, e.g. a/b.pdf.hw becomes a%2Fb.pdf.hw.
                downInfo.setValueSTR1(downInfo.getValueSTR1()
                    .replace("/", URLEncoder.encode("/", "UTF-8"))
                    .replace("\\", URLEncoder.encode("\\", "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                LogUtil2.logError(e.getMessage());
            }
            if (listener != null) {
                listener.onTaskProgress(this);
            }
        } else {
            //如果文件名称中包含".hw"则直接不再添加.hw后缀
            String filename = downInfo.getValueSTR1();
            if (!filename.contains(".hw")) {
                filename = filename + ".hw";
                downInfo.setValueSTR1(filename);
            }
        }
        // 判断文件存在不存在
        File downLoadFile = new File(downloadDir, downInfo.getValueSTR1());
        // A missing file is created empty; a failure is only logged, and the FileOutputStream
        // opened later creates or truncates the file in either case.
        if (!downLoadFile.exists()) {
            boolean result = false;
            try {
                result = downLoadFile.createNewFile();
            } catch (IOException e) {
                LogUtil2.logError(e.getMessage());
            }
            if (!result) {
                LogUtil2.logInfo("error");
            }
        }
        //获取content-length
        long downlen = ViewUtil.parseContentLength(response.header("Content-Length"));
        if(downlen > 0){
            downInfo.setValueSTR5(""+downlen);
        }
        if (listener != null) {
            listener.onTaskProgress(this);
        }
        // 将响应内容写入文件
        writeResponseToFile(response, urlDownload, downLoadFile, downInfo);
    }

    /**
     * 根据响应header处理filenames
     *
     * @param downInfo:下载信息实体类
     * @param response:响应头中文件名称
     * @param filename：文件名称
     */
    public void resolveFileName(CommonData downInfo, Response response, String filename) {
        // Both values start empty, so a null response leaves the disposition name empty; that name
        // is saved in valueSTR4 even when empty.
        String dispositonType = "";
        String contentType = "";
        if(response != null) {
            dispositonType = ViewUtil.parseFileName(response.header("Content-Disposition"));
        }
        if(response != null) {
            contentType = ViewUtil.parseFileType(response.header("Content-Type"));
        }
        downInfo.setValueSTR4(dispositonType);

        // With no current name the header name is used, e.g. disposition report with content type
        // pdf gives report.pdf.hw, while a disposition name that already holds a dot only gets
        // .hw.
        if (StringUtil.isEmpty(downInfo.getValueSTR1())) {
            if (dispositonType.contains(".")) {
                downInfo.setValueSTR1(dispositonType + ".hw");
            } else {
                if (!TextUtils.isEmpty(contentType)) {
                    downInfo.setValueSTR1(
                        dispositonType + "." + contentType + ".hw");
                } else {
                    downInfo.setValueSTR1(dispositonType + ".hw");
                }
            }

        } else {
            // 处理各种不同情况
            if (downInfo.getValueSTR1().contains(".")) {
                if (!downInfo.getValueSTR1().contains(".hw")) {
                    downInfo.setValueSTR1(downInfo.getValueSTR1() + ".hw");
                }
            } else {
                if (StringUtil.isEmpty(contentType)) {
                    downInfo.setValueSTR1(downInfo.getValueSTR1() + ".hw");
                } else {
                    downInfo.setValueSTR1(downInfo.getValueSTR1() + "."
                        + contentType + ".hw");
                }
            }
        }
    }

    private void writeResponseToFile(Response response, URL url, File file,
        CommonData downInfo) {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            //获取文件流
            input = response.body().byteStream();
            //将文件流写入到指定file对象
            output = new FileOutputStream(file);
            // copyStream returns true when it was stopped on Num9; false means a full read.
            boolean finish = copyStream(url, downInfo, false, 0, -1, input, output);
            //下载中止时不再处理
            if (finish) {
                return;
            }
            // finishDownload runs only after a full read; an exception from reading or writing
            // goes to handleException, which flags the failure and pauses.
            finishDownload(url, downInfo);
        } catch (Exception e) {
            handleException(downInfo, e);
        } finally {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input be closed.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                LogUtil2.logError(e.getMessage());
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    private boolean copyStream(URL url, CommonData downInfo, boolean needPostStatus,
            int rate, int lastM, InputStream input, FileOutputStream output) throws Exception {
        // Reads in 1 MB chunks; before each chunk is written, the stop flag valueNum9 and a pause
        // are checked.
        byte[] bytes = new byte[1024 * 1024];
        int unit;
        while ((unit = input.read(bytes)) != -1) {
            if (downInfo.getValueNum9() == 1) {
                return true;
            }
            // 挂起
            scheduler.waitIfPaused(this);
            output.write(bytes, 0, unit);
            // updateSpeedState keeps the running total in valueNum2 on every chunk, so counting
            // continues from whatever valueNum2 held before the copy.
            int currentSize = downInfo.getValueNum2() + unit;
            // lastM starts at -1, so the first chunk computes a speed; after that the speed is
            // recomputed each time the total passes another whole MB, with lastM rising by one per
            // chunk, e.g. totals of 0.5, 1.2 and 2.1 MB each recompute.
            if ((currentSize / (1024 * 1024)) > lastM) {

                lastM++;
                rate = calculateSpeed(downInfo, currentSize);
            }
            int sizeM;
            try {
                // The size in MB comes from valueSTR3, or else from the Content-Length in
                // valueSTR5, e.g. 5242880 gives 5; if both fail, the exception ends the copy and
                // reaches handleException.
                sizeM = (int) Float.parseFloat(downInfo.getValueSTR3());
            } catch (NumberFormatException | NullPointerException e) {
                sizeM = (int) (Float.parseFloat(downInfo.getValueSTR5())/(1024 * 1024));
            }
            needPostStatus = updateSpeedState(downInfo, needPostStatus, sizeM, currentSize);
            if (needPostStatus) {
                if (downInfo.getValueNum9() == 1) {
                    return true;
                }
                postUrlProgress(url, downInfo, rate, sizeM, currentSize);
                // Resetting the flag makes the next post wait for another 2000 ms window.
                needPostStatus = false;
            }
        }
        return false;
    }

    private boolean updateSpeedState(CommonData downInfo, boolean needPostStatus, int sizeM,
            int currentSize) {
        downInfo.setValueNum2(Integer.valueOf(currentSize));
        downInfo.setValueNum1(Integer.valueOf(sizeM));
        // Returns true for the first post or once 2000 ms have passed since the last; otherwise
        // the incoming flag is returned unchanged.
        if (lastProgressTime == 0
                || (System.currentTimeMillis()
                - lastProgressTime) >= 2000L) {
            needPostStatus = true;
        }
        return needPostStatus;
    }

    private void postUrlProgress(URL url, CommonData downInfo, int rate, int sizeM, int currentSize) {
        if (listener != null) {
            listener.onTaskProgress(FileDownloadTask.this);
        }
        lastProgressTime = System.currentTimeMillis();
        DownloadFileEvent p = new DownloadFileEvent();
        p.setCount(sizeM);
        p.setCurrent(currentSize);
        p.setSpeed(rate);
        // Unlike postProgress, the url here is the decoded request URL rather than a document id.
        p.setUrl(url.toString());
        p.setFilename(downInfo.getValueSTR1());
        p.setType(1);
        EventBus.getDefault().postSticky(p);
    }

    private void finishDownload(URL url, CommonData downInfo) {
        File oldFile = new File(downloadDir, downInfo.getValueSTR1());
        // Same rename as completeDownload: the name is cut at its last .hw, and if renameTo fails
        // the file keeps the old name with only a log line.
        downInfo.setValueSTR1(
            downInfo.getValueSTR1().substring(0, downInfo.getValueSTR1().lastIndexOf(".hw")));
        if (!oldFile.renameTo(new File(downloadDir, downInfo.getValueSTR1()))) {
            LogUtil2.logInfo("error");
        }
        downInfo.setValueNum4(2);
        if (listener != null) {
            listener.onTaskComplete(FileDownloadTask.this);
        }
        DownloadFileEvent p = new DownloadFileEvent();
        p.setUrl(url.toString());
        p.setFilename(downInfo.getValueSTR1());
        p.setType(2);
        EventBus.getDefault().postSticky(p);
    }

    private void handleException(CommonData downInfo, Exception e) {
        LogUtil2.logInfo("CMC  downLoad EXCEPTION " + e.getMessage());
        //发生异常
        onDownloadError(downInfo);
    }

    /**
     * 计算文件下载速度
     *
     * @param downInfo:下载信息实体类
     * @param currentSize:当前文件大小
     */
    private int calculateSpeed(CommonData downInfo, int currentSize) {
        long nowKB = currentSize;
        long nowTime = System.currentTimeMillis();
        // The previous total and timestamp are stored as strings in valueSTR8 and valueSTR9; null,
        // empty or the text null count as 0, so the first call divides by the whole current time
        // and its result is clamped up to 1.
        long lastKB =
            downInfo.getValueSTR8() != null && !"null".equals(downInfo.getValueSTR8()) && !TextUtils.isEmpty(
                downInfo.getValueSTR8()) ? (long)Double.parseDouble(downInfo.getValueSTR8()) : 0L;
        long lastTime =
            downInfo.getValueSTR9() != null && !"null".equals(downInfo.getValueSTR9()) && !TextUtils.isEmpty(
                downInfo.getValueSTR9()) ? (long)Double.parseDouble(downInfo.getValueSTR9()) : 0L;
        // The result is bytes per second, divided by 1024 to give KB/s. E.g. 1048576 bytes in 1000
        // ms gives 1024 KB/s. Equal timestamps count as 1 ms apart.
        int rate = (int) (((nowKB - lastKB) * 1000) / Math.max(1L, nowTime - lastTime));
        rate = rate / 1024;
        // Stores this sample as the baseline for the next call.
        downInfo.setValueSTR8(nowKB + "");
        downInfo.setValueSTR9(nowTime + "");
        // Zero or negative rates are reported as 1, so a posted speed is never below 1.
        if (rate == 0 || rate < 0) {
            rate = 1;
        }
        return rate;
    }

    /**
     * Receives the current file name when onDownloadError handles a failed download.
     */
    public interface FileNameCallback {

        void onFileName(String fileName);
    }

}
