/*
 * Runs one catalog download at a time and queues the rest, saving each task's state through
 * CommonDataDao and posting sticky EcatalogDownloadEvent messages over EventBus. Callers get the
 * process-wide instance from getInstace, queue work through addDownloadTask or add2WaitingList,
 * and drive it with start, pause, resume, stop, pauseAll and dropTask. Each task runs as a
 * DownloadTask on EcatalogThreadManager's pool. Records with a valueSTR23 id go through
 * MCloudMultiDownload callbacks. The rest are streamed over HttpURLConnection into a temporary .hw
 * file, which is renamed and then unzipped or passed to ZipUtils.getNewCover. Index 0 of the
 * static downloadList is the active task, waitingSort keeps the FIFO order of keys into
 * waitingMap, and startNext moves the next waiting entry into the active slot.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.Download;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.EcatalogDownloadEvent;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.view.util.MCloudMultiDownload;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

public class EcatalogDownloadManager {

    /**
     * Values stored in valueNum3 of each CommonData task and saved by updateEcatalogProgress;
     * start, pausePool, resume and the stream loop branch on them, and resume also compares
     * against the literal 1, which equals PAUSED.
     */
    public static final int DOWNLOADING = 0;
    public static final int PAUSED = 1;
    public static final int FINISH = 2;
    public static final int WAITING = 3;
    public static final int FAILED = 4;
    public static final int UNZIPFINISH = 5;

    /**
     * Assigned in getInstace and shared by every instance; every state change below is written
     * through it, and getCommonDataDao exposes it to other classes.
     */
    private static CommonDataDao commonDataDao;
    /**
     * Waiting tasks keyed by docId (valueSTR9); the map has no order of its own, so waitingSort
     * carries the queue order and both must be changed together, as clearWaitingList, start and
     * startNext do.
     */
    private static final Map<String, CommonData> waitingMap = new HashMap<>(15);
    /**
     * FIFO order of waiting docIds; startNext takes index 0.
     */
    private static final List<String> waitingSort = new ArrayList<>(15);
    /**
     * Each method that reads this list treats index 0 as the active task, and an empty list means
     * nothing is downloading; the same list object is handed to EcatalogNetWorkReciver.
     */
    private static final List<CommonData> downloadList = new ArrayList<>(15);

    /**
     * Set by pauseAll and checked by start and startNext to refuse new work; getInstace resets it
     * to false on every call, even when the instance already exists.
     */
    private static boolean isPauseAll = false;
    /**
     * Future of the DownloadTask submitted most recently; cancel(true) on it interrupts that
     * worker before a replacement is submitted.
     */
    private Future future;
    /**
     * Current file name, shared by the worker, the EDM callbacks and the dispose methods.
     * getFileName fills it with a .hw suffix for HTTP downloads, while an EDM onSuccess overwrites
     * it with result.fileName, which edmDisposeFile then uses as it is.
     */
    private String fileName = "";
    private Application mApplication;

    /**
     * Process-wide instance, created lazily by getInstace and set back to null by pauseAll, so the
     * next getInstace call builds a fresh one.
     */
    private static EcatalogDownloadManager downloadManager;

    //断网、网络变化广播处理
    private EcatalogNetWorkReciver netWorkReciver = null;
    /**
     * Set by the download screen; while it is false, progress is neither saved nor posted,
     * although byte counts still accumulate in memory.
     */
    private boolean downloadPageIsShow = false;
    /**
     * Time of the last progress refresh in the HTTP loop; 0 means no refresh yet, which forces the
     * first one.
     */
    private long startTime = 0;

    private static String Ecatalog_downloadPath;
    private static String DATACENTER_DOWNLOADPATH;
    /**
     * Prefix of every task folder: rootPath + valueSTR12 + separator + valueSTR11 holds the file,
     * and rootPath + "videoCover" receives covers.
     */
    private static String rootPath;

    /**
     * Download type whose events get posted. Each post is guarded by registerEventBusType ==
     * task.getType(), so tasks of any other type only update the database. Reset to 0 by
     * unRegisterEventBus.
     */
    private int registerEventBusType = 0;

    /**
     * Returns the static map itself, so changes made by callers change the queue directly.
     */
    public static Map<String, CommonData> getWaitingMap() {
        return waitingMap;
    }

    /**
     * With clearAll false only the given key is dropped from both structures; removing a key that
     * is not there changes nothing.
     */
    public static synchronized void clearWaitingList(boolean clearAll, String key) {
        if (clearAll) {
            waitingMap.clear();
            waitingSort.clear();
        } else {
            waitingMap.remove(key);
            waitingSort.remove(key);
        }
    }

    /**
     * Returns the static list itself; the synchronized modifier guards only the return, not what
     * the caller later does with the list.
     */
    public static synchronized List<CommonData> getDownloadList() {
        return downloadList;
    }

    /**
     * Sets up the singleton, the static DAO and the paths only on the first call, or on the first
     * call after pauseAll cleared the instance. Later calls return the same instance, but each
     * call clears the pause-all flag so queued work can start again.
     */
    public static synchronized EcatalogDownloadManager getInstace(Context context) {
        if (downloadManager == null) {
            downloadManager = new EcatalogDownloadManager();
            downloadManager.mApplication = (Application) context.getApplicationContext();
            commonDataDao = new CommonDataDao(DbHelper.getInstance(context.getApplicationContext()));
            Ecatalog_downloadPath = SCTApplication.sdCardPath + "/EBG/download/eCatalog";
            DATACENTER_DOWNLOADPATH = SCTApplication.sdCardPath + "/EBG/download/dataCenter";
            rootPath = DATACENTER_DOWNLOADPATH + File.separator;
        }
        setPauseAll(false);
        return downloadManager;
    }

    /**
     * True before the first getInstace call and again after pauseAll clears the instance.
     */
    public static boolean isManagerEmpty() {
        return downloadManager == null;
    }


    /**
     * Starts an MCloudMultiDownload transfer into the task folder, identified by docId valueSTR23
     * and a token URL, after deleting any old file with the computed name. A non-empty task id is
     * stored in valueSTR24, which DownloadTask.run later uses to choose edmResume over a fresh
     * download. An empty id leaves the task untouched. On an exception the task is failed and the
     * thread sleeps 1.5 s.
     */
    private void edmDownload(CommonData down, EDMCallback callback) {
        try {
            getFileName(down);

            File file = new File(rootPath + down.getValueSTR12() + File.separator + down.getValueSTR11(), fileName);
            if (file.exists()) {
                boolean deleteTag = file.delete();
                if (!deleteTag) {
                    Log.e("dir delete failed");
                }
            }

            File fileFolder = new File(rootPath + down.getValueSTR12() + File.separator + down.getValueSTR11());
            Map<String, String> params = new HashMap<> (15);
            params.put("folderPath", fileFolder.getAbsolutePath());
            params.put("tokenUrl", Utils.getEDMTokenUrl());
            params.put("docId", down.getValueSTR23());

            String taskId = MCloudMultiDownload.download(params, callback);
            if (!TextUtils.isEmpty(taskId)) {
                down.setValueSTR24(taskId);
                down.setValueNum3(EcatalogDownloadManager.DOWNLOADING);
                commonDataDao.updateEcatalogProgress(down);

                // Opening progress event with current 0 and count parsed from valueSTR3;
                // Float.valueOf throws NumberFormatException on a non-numeric value, which lands
                // in the catch below and fails the task.
                if (registerEventBusType == down.getType()){
                    EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                    event.setType(1);
                    event.setCount(Float.valueOf(down.getValueSTR3()));
                    event.setCurrent(0);
                    event.setDocId(down.getValueSTR9());
                    event.setUrl(down.getValueSTR2());
                    event.setDownloadType(down.getType());
                    EventBus.getDefault().postSticky(event);
                }
            }
        } catch (Exception e) {
            downloadFailed(down);
            SystemClock.sleep(1500);
            Log.e(e.getMessage());
        }
    }

    /**
     * Builds the temporary download name; its trailing .hw (3 characters) is later cut off by
     * substring(0, length - 3). Example: valueSTR1 "report" with valueSTR4 "pdf" gives
     * "report.pdf.hw". "a/report.pdf" already contains ".pdf", so it becomes "a/report.pdf.hw" and
     * then "areport.pdf.hw" once separators are stripped. Zip tasks (valueNum8 == 2) use
     * valueSTR11 + ".zip.hw" and skip the stripping.
     */
    private synchronized void getFileName(CommonData down) {
        if (down.getValueNum8() == 2) {
            fileName = down.getValueSTR11() + ".zip" + ".hw";

        } else {
            if (down.getValueSTR1().contains("." + down.getValueSTR4())) {
                fileName = down.getValueSTR1() + ".hw";
            } else {
                fileName = down.getValueSTR1() + "." + down.getValueSTR4() + ".hw";
            }
            fileName = fileName.replace("/", "");
            fileName = fileName.replace("\\", "");
        }
    }

    /**
     * Progress callback for EDM transfers. Cancelled tasks are ignored. A paused or failed task
     * that has a task id pauses the EDM transfer instead of recording progress. Otherwise the
     * percentage is scaled by valueSTR3 and 1024 * 1024 and added to valueNum2: progress 5 with
     * valueSTR3 "20" adds 5 * 20 * 0.01 * 1048576 = 1048576. The sum grows with each callback and
     * is saved and posted only while the download page is shown.
     */
    protected void downLoadFile(CommonData downInfo, int progress) {
        Log.e("下载中。。。。。。" + downInfo.toString());

        try {

            if (downInfo.getValueNum9() == 1) {
                return;
            }
            int countSize;
            if ((downInfo.getValueNum3() == EcatalogDownloadManager.PAUSED || downInfo.getValueNum3() == EcatalogDownloadManager.FAILED)
                            && !TextUtils.isEmpty(downInfo.getValueSTR24())){
                MCloudMultiDownload.pause(downInfo.getValueSTR24());
            }else{
                float count = Float.valueOf(downInfo.getValueSTR3());
                countSize = downInfo.getValueNum2() + (int) (progress * count * 0.01 * 1024 * 1024);
                downInfo.setValueNum2(countSize);

                if (downloadPageIsShow && downInfo.getValueNum9() != 1) {
                    commonDataDao.updateEcatalogProgress(downInfo);
                    if (registerEventBusType == downInfo.getType()){
                        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                        event.setType(1);
                        event.setCount(count);
                        event.setCurrent(countSize);
                        event.setDocId(downInfo.getValueSTR9());
                        event.setUrl(downInfo.getValueSTR2());
                        event.setDownloadType(downInfo.getType());
                        EventBus.getDefault().postSticky(event);
                    }
                }
            }

        } catch (Exception e) {
            Log.d("DLM" + "  " + "downLoadFile()" + " EXCEPTION " + e.getMessage());
            downloadFailed(downInfo);
        }
    }

    /**
     * EDM completion path: marks the task FINISH, posts a type 2 event for the registered type and
     * hands off to edmDisposeFile, which works on the head of downloadList rather than on
     * downInfo, so it relies on the finished task still being at index 0.
     */
    private void downloadFinish(CommonData downInfo) {
        Log.e("下载完成");
        downInfo.setValueNum3(EcatalogDownloadManager.FINISH);
        commonDataDao.updateEcatalogProgress(downInfo);

        if (registerEventBusType == downInfo.getType()){
            EcatalogDownloadEvent event = new EcatalogDownloadEvent();
            event.setType(2);
            event.setDocId(downInfo.getValueSTR9());
            event.setUrl(downInfo.getValueSTR2());
            event.setDownloadType(downInfo.getType());
            EventBus.getDefault().postSticky(event);
        }

        edmDisposeFile();
    }

    /**
     * Streams the HTTP body in 100 KB chunks (102400 bytes) into the .hw file, then renames it to
     * its final name, marks it FINISH and calls disposeFile. The cancel flag is checked before
     * each write. While the task is PAUSED or FAILED the loop blocks on the task's monitor until
     * resume calls notifyAll on the same object. Progress goes into valueNum2 on every chunk but
     * is saved and posted at most about every 450 ms, and only while the download page is shown.
     */
    protected void downLoadFile(HttpURLConnection conn, URL url, File file, CommonData downInfo) {
        Log.e("下载中。。。。。。" + downInfo.toString());
        InputStream in = null;
        FileOutputStream fos = null;
        int all = 1024 * 100;
        boolean refreshTag = false;
        try {

            in = conn.getInputStream();
            fos = new FileOutputStream(file);
            int len;
            byte[] buf = new byte[all];

            while ((len = in.read(buf)) != -1) {

                // valueNum9 == 1 marks the task as cancelled
                if (downInfo.getValueNum9() == 1) {
                    break;
                }

                // An interrupt from future.cancel(true) ends the wait with an exception that is
                // only logged; the pending chunk is then written and the state is checked again on
                // the next pass.
                if (downInfo.getValueNum3() == EcatalogDownloadManager.PAUSED
                        || downInfo.getValueNum3() == EcatalogDownloadManager.FAILED) {
                    synchronized (downInfo) {
                        try {
                            Log.d("点击暂停暂停下载");
                            downInfo.wait();
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                    }
                }

                fos.write(buf, 0, len);

                // valueNum2 counts the bytes written so far; the new count is stored before the
                // refresh check, so the in-memory value stays current even when nothing is posted.
                int countSize = downInfo.getValueNum2() + len;
                float count = Float.valueOf(downInfo.getValueSTR3());
                downInfo.setValueNum2(countSize);

                // Throttle: a refresh is due on the first chunk (startTime 0) or once 450 ms have
                // passed since the last one; startTime is an instance field, so the window is
                // shared by whichever task is streaming.
                if (startTime == 0 || (System.currentTimeMillis() - startTime) >= 450) {
                    refreshTag = true;
                }

                if (downloadPageIsShow && refreshTag) {
                    // A task cancelled during this chunk returns at once, without saving progress
                    // or reaching the finish steps; the finally block still closes both streams.
                    if (downInfo.getValueNum9() == 1) {
                        return;
                    }

                    startTime = System.currentTimeMillis();
                    commonDataDao.updateEcatalogProgress(downInfo);
                    if (registerEventBusType == downInfo.getType()){
                        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                        event.setType(1);
                        event.setCount(count);
                        event.setCurrent(countSize);
                        event.setDocId(downInfo.getValueSTR9());
                        event.setUrl(downInfo.getValueSTR2());
                        event.setDownloadType(downInfo.getType());
                        EventBus.getDefault().postSticky(event);
                        refreshTag = false;
                    }
                }
            }
            in.close();
            fos.close();
            // len is -1 only when the stream was read to its end. Any other value means the loop
            // broke on the cancel flag, so the partial file is kept and the task is saved as
            // PAUSED.
            if (len != -1) {
                downInfo.setValueNum3(EcatalogDownloadManager.PAUSED);
                commonDataDao.updateEcatalogProgress(downInfo);
                return;
            }

            Log.e("下载完成");

            // Drops the 3-character .hw suffix, so "report.pdf.hw" becomes "report.pdf" in the
            // same folder; a failed rename fails the task instead of marking it finished.
            synchronized (fileName) {
                File fFile = new File(rootPath + downInfo.getValueSTR12() + File.separator + downInfo.getValueSTR11(), fileName);
                File tFile = new File(rootPath + downInfo.getValueSTR12() + File.separator + downInfo.getValueSTR11(), fileName.substring(0, (fileName.length() - 3)));
                boolean reNameTag = fFile.renameTo(tFile);
                if (!reNameTag) {
                    Log.d("文件重命名失败");
                    downloadFailed(downInfo);
                    return;
                }
            }

            downInfo.setValueNum3(EcatalogDownloadManager.FINISH);
            commonDataDao.updateEcatalogProgress(downInfo);
            if (registerEventBusType == downInfo.getType()){
                EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                event.setType(2);
                event.setDocId(downInfo.getValueSTR9());
                event.setUrl(downInfo.getValueSTR2());
                event.setDownloadType(downInfo.getType());
                EventBus.getDefault().postSticky(event);
            }
            // disposeFile works out the name again from the head of downloadList, so it handles
            // this file only while this task is still at index 0.
            disposeFile();
        } catch (Exception e) {
            Log.d("DLM" + "  " + "downLoadFile()" + " EXCEPTION " + e.getMessage());

            // A stream cut short is retried from the start: the task moves to the end of
            // downloadList, the current future is cancelled and a new DownloadTask is submitted
            // with the same CommonData. Any other exception fails the task.
            if (e.getMessage().contains("unexpected end of stream")) {
                Log.d("DLM" + "  " + "downLoadFile()" + " EXCEPTION repeat down");
                downloadList.remove(downInfo);
                downloadList.add(downInfo);
                if (future != null) {
                    future.cancel(true);
                }
                future = EcatalogThreadManager.getInstance().submit(
                        new DownloadTask(downInfo));
            } else {
                downloadFailed(downInfo);
            }

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Post-processing for a finished HTTP download at the head of downloadList. A zip task is
     * unpacked into its own folder; anything else goes to ZipUtils.getNewCover with the videoCover
     * folder. The task is then marked UNZIPFINISH and removed from the head. If the task's type is
     * the registered one, a type 4 event is posted and startNext is not called here; otherwise the
     * next waiting task starts directly. Any exception fails the task, and an empty list returns
     * at once.
     */
    public synchronized void disposeFile() {
        if (downloadList.isEmpty()) {
            return;
        }
        CommonData data = downloadList.get(0);
        getFileName(data);

        File tFile = new File(rootPath + data.getValueSTR12() + File.separator + data.getValueSTR11(), fileName.substring(0, (fileName.length() - 3)));

        try {

            // Both checks must hold; getFileName adds ".zip" by itself only for valueNum8 == 2, so
            // other tasks match only if their own name or extension contains it.
            if (data.getValueNum8() == 2 && fileName.contains(".zip")) {
                ZipUtils.unZipFolder(tFile.getAbsolutePath(), tFile.getParent());

            } else {
                ZipUtils.getNewCover(tFile.getAbsolutePath(), rootPath + "videoCover", data.getValueSTR11());
            }
            data.setValueNum3(EcatalogDownloadManager.UNZIPFINISH);
            commonDataDao.updateEcatalogProgress(data);

            removeDownloaditem(data);

            if (registerEventBusType == data.getType()){
                EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                event.setType(4);
                event.setDocId(data.getValueSTR9());
                event.setUrl(data.getValueSTR2());
                event.setDownloadType(data.getType());
                EventBus.getDefault().postSticky(event);
            }else{
                startNext();
            }
        } catch (Exception e) {
            Log.d("DLM" + "  " + "disposeFile()" + " EXCEPTION " + e.getMessage());
            downloadFailed(data);
        }
    }

    /**
     * EDM counterpart of disposeFile. It uses fileName as set from the callback's result.fileName,
     * without calling getFileName and without stripping a suffix. A non-zero unZipFolder result is
     * posted as event type 5 + result (result 1 gives type 6), yet the task is still marked
     * UNZIPFINISH and removed, just as on success.
     */
    public synchronized void edmDisposeFile() {
        if (downloadList.isEmpty()) {
            return;
        }
        CommonData data = downloadList.get(0);

        File tFile = new File(rootPath + data.getValueSTR12() + File.separator + data.getValueSTR11(), fileName);

        try {

            if (data.getValueNum8() == 2 && fileName.contains(".zip")) {
                int result = ZipUtils.unZipFolder(tFile.getAbsolutePath(), tFile.getParent()) ;
                if (result != 0){
                    EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                    event.setType(5 + result);
                    event.setDocId(data.getValueSTR9());
                    event.setUrl(data.getValueSTR2());
                    event.setDownloadType(data.getType());
                    EventBus.getDefault().postSticky(event);
                }
            } else {
                ZipUtils.getNewCover(tFile.getAbsolutePath(), rootPath + "videoCover", data.getValueSTR11());
            }
            data.setValueNum3(EcatalogDownloadManager.UNZIPFINISH);
            commonDataDao.updateEcatalogProgress(data);

            removeDownloaditem(data);

            if (registerEventBusType == data.getType()){
                EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                event.setType(4);
                event.setDocId(data.getValueSTR9());
                event.setUrl(data.getValueSTR2());
                event.setDownloadType(data.getType());
                EventBus.getDefault().postSticky(event);
            }else{
                startNext();
            }
        } catch (Exception e) {
            Log.d("DLM" + "  " + "disposeFile()" + " EXCEPTION " + e.getMessage());
            downloadFailed(data);
        }
    }

    /**
     * Queues a task by docId unless it is already waiting or is the active head. A task already in
     * the map keeps its first CommonData and position, and isneedStart still calls start for it. A
     * docId equal to the active head returns early without starting. The inner lock on waitingMap
     * nests inside the method's lock on this.
     */
    public synchronized void add2WaitingList(CommonData data, boolean isneedStart) {
        Log.d(data.getValueSTR1() + "###add2WaitingList");
        synchronized (waitingMap) {
            String docId = data.getValueSTR9();
            if (!waitingMap.containsKey(docId)) {
                if ((downloadList.size() > 0 && (downloadList.get(0).getValueSTR9()).equals(docId))) {
                    Log.e("已存在于下载队列中" + data.getValueSTR1());
                    return;
                }
                waitingSort.add(docId);
                waitingMap.put(docId, data);
            } else {
                Log.e(data.getValueSTR1() + "已在队列中");
            }
            if (isneedStart) {
                start(data);
            }

        }
    }

    /**
     * Removes index 0 without looking at data, so it is the head that leaves the list; the list
     * must not be empty, since remove(0) on an empty list throws IndexOutOfBoundsException.
     */
    public void removeDownloaditem(CommonData data) {
        synchronized (downloadList){
            downloadList.remove(0);
        }
    }

    /**
     * Entry point for a new or repeated download. The first call registers an
     * EcatalogNetWorkReciver for connectivity changes on the application context, which is then
     * reused. The task folder and the shared videoCover folder are created if missing; failures
     * are only logged. An existing record for this docId and type is reset and queued without
     * starting, unless it is DOWNLOADING, in which case nothing happens. A new record is stored as
     * WAITING, inserted, and queued with an immediate start.
     */
    public synchronized void addDownloadTask(CommonData downInfo) {
        if (netWorkReciver == null) {
            netWorkReciver = new EcatalogNetWorkReciver(this, downloadList);
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mApplication.registerReceiver(netWorkReciver, mFilter);
        }

        File file = new File(rootPath + downInfo.getValueSTR12() + File.separator + downInfo.getValueSTR11());
        android.util.Log.i("downloadDebug", "download folder " + file.getAbsolutePath());
        if (!file.exists()) {
            boolean createTag = file.mkdirs();

            if (!createTag) {
                Log.d("创建文件夹失败");
            }
        }

        File localfile = new File(rootPath + "videoCover");
        if (!localfile.exists()) {
            boolean createTag = localfile.mkdirs();
            if (!createTag) {
                Log.d("创建文件夹失败");
            }
        }

        CommonData baseDomains = commonDataDao.findOneEcatalogById(downInfo.getValueSTR9(), downInfo.getType());
        if (baseDomains != null) {
            if (downInfo.getValueNum3() != EcatalogDownloadManager.DOWNLOADING) {

                downInfo.setValueNum2(0);
                downInfo.setValueNum5(0);
                downInfo.setValueNum9(0);
                commonDataDao.updateEcatalogProgress(downInfo);
                add2WaitingList(downInfo, false);
            }
        } else {
            downInfo.setValueNum2(0);
            downInfo.setValueNum3(EcatalogDownloadManager.WAITING);
            downInfo.setValueNum5(0);
            downInfo.setValueNum9(0);
            downInfo.setIsChecked(0);
            commonDataDao.insert(downInfo);
            add2WaitingList(downInfo, true);
        }
    }

    /**
     * Does nothing while pauseAll is in effect. With an empty active slot, the task leaves the
     * waiting structures, is reset to DOWNLOADING with zero bytes and is submitted. A paused or
     * failed head is swapped out through processDownloadFail. A head that is downloading or
     * waiting is left alone, and downInfo stays wherever the caller put it.
     */
    public synchronized void start(CommonData downInfo) {
        if (isPauseAll) {
            return;
        }
        if (downloadList.size() > 0) {
            Log.d("start 下载队列中有任务");
            CommonData down = downloadList.get(0);
            if ((down.getValueNum3() == EcatalogDownloadManager.PAUSED) || (down.getValueNum3() == EcatalogDownloadManager.FAILED)) {
                processDownloadFail(downInfo, down);
            } else {
                Log.d("start 下载队列中任务任务正在下载中");
            }
        } else {

            waitingSort.remove(downInfo.getValueSTR9());
            waitingMap.remove(downInfo.getValueSTR9());

            Log.d("start 下载队列为空");
            downInfo.setValueNum2(0);
            downInfo.setValueNum3(EcatalogDownloadManager.DOWNLOADING);
            downInfo.setValueNum5(0);
            downInfo.setValueNum9(0);
            downloadList.add(downInfo);
            commonDataDao.updateEcatalogProgress(downInfo);
            // Cancels the previous worker, if there is one, before future is replaced by the new
            // submission.
            if (future != null) {
                future.cancel(true);
            }
            future = EcatalogThreadManager.getInstance().submit(new DownloadTask(downInfo));
        }
    }

    /**
     * Swaps a paused or failed head for downInfo, but only when a previous future exists. A paused
     * head gets the cancel flag (valueNum9 = 1), so its blocked loop exits instead of writing on;
     * a failed head has the flag cleared. The head is removed and saved. The new task is started
     * only if cancel(true) succeeds; it returns false when the old future has already completed.
     */
    private void processDownloadFail(CommonData downInfo, CommonData down) {
        Log.d("start (暂停或者失败)下载队列中任务状态为：" + down.getValueNum3());
        if (future != null) {
            if (down.getValueNum3() == EcatalogDownloadManager.PAUSED) {
                down.setValueNum5(0);
                down.setValueNum9(1);
            } else {
                down.setValueNum9(0);
            }
            downloadList.remove(0);
            commonDataDao.updateEcatalogProgress(down);
            if (future.cancel(true)) {
                downInfo.setValueNum2(0);
                downInfo.setValueNum3(EcatalogDownloadManager.DOWNLOADING);
                downInfo.setValueNum5(0);
                downInfo.setValueNum9(0);
                waitingSort.remove(downInfo.getValueSTR9());
                waitingMap.remove(downInfo.getValueSTR9());
                commonDataDao.updateEcatalogProgress(downInfo);
                downloadList.add(downInfo);
                future = EcatalogThreadManager.getInstance().submit(new DownloadTask(downInfo));
            }
        }
    }

    /**
     * Promotes the first waiting docId to the active slot and submits it, replacing whatever sits
     * at index 0. Nothing happens without connectivity or while paused-all. With no task waiting,
     * the executor is shut down with shutdownNow, which also interrupts running workers. A key in
     * waitingSort that is missing from waitingMap is only logged and stays first in the order.
     */
    public synchronized void startNext() {
        Log.e("DLMDLM+++startNext()");
        if (!NetworkUtils.isConnectivityAvailable(mApplication) || isPauseAll) {
            return;
        }
        if (waitingSort.size() > 0) {
            Log.e("DLM+++startNext()+等待队列不为空+waitingSort.size()=" + waitingSort.size());
            String key = waitingSort.get(0);
            Log.e("DLM+++startNext()+key=" + key);

            if (waitingMap.containsKey(key)) {

                if (downloadList.size() > 0) {
                    downloadList.remove(0);
                }

                CommonData data = waitingMap.get(key);

                waitingSort.remove(key);
                waitingMap.remove(key);

                // Both branches reset the byte count and the cancel flag and mark the task
                // DOWNLOADING; only the branch with no earlier future also clears the failure
                // marker valueNum5.
                if (future != null) {
                    Log.e("取消当前线程，开启下一个任务线程");
                    future.cancel(true);
                    data.setValueNum2(0);
                    data.setValueNum3(EcatalogDownloadManager.DOWNLOADING);
                    data.setValueNum9(0);
                    downloadList.add(data);

                    future = EcatalogThreadManager.getInstance().submit(new DownloadTask(data));
                } else {
                    data.setValueNum2(0);
                    data.setValueNum3(EcatalogDownloadManager.DOWNLOADING);
                    data.setValueNum5(0);
                    data.setValueNum9(0);
                    downloadList.add(data);

                    future = EcatalogThreadManager.getInstance().submit(new DownloadTask(data));
                }

            } else {
                Log.e("等待队列中不包含key");
            }
        } else {
            Log.e("等待队列为空,关闭线程池");
            ExecutorService tManager = EcatalogThreadManager.getPool();
            tManager.shutdownNow();
        }
    }

    /**
     * Marks the active task FAILED with zero bytes and posts a type 3 event; it neither cancels
     * the worker nor starts the next task.
     */
    public synchronized void onFileDownloadError() {
        if (downloadList.size() > 0) {
            CommonData downing = downloadList.get(0);
            downing.setValueNum3(EcatalogDownloadManager.FAILED);
            downing.setValueNum2(0);
            commonDataDao.updateEcatalogProgress(downing);

            if (registerEventBusType == downing.getType()){
                EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                event.setType(3);
                event.setDocId(downing.getValueSTR9());
                event.setUrl(downing.getValueSTR2());
                event.setDownloadType(downing.getType());
                EventBus.getDefault().postSticky(event);
            }
        }
    }

    /**
     * Marks the head PAUSED, which makes the HTTP loop block on the task's monitor. Without
     * connectivity the active slot is emptied and the pool shut down; otherwise pausePool decides
     * whether to move on to a waiting task.
     */
    public synchronized void pause() {
        Log.d("pause()" + "+downloadList.size()=" + downloadList.size());
        if (downloadList.size() > 0) {
            CommonData downing = downloadList.get(0);
            downing.setValueNum3(EcatalogDownloadManager.PAUSED);
            commonDataDao.updateEcatalogProgress(downing);

            if (!NetworkUtils.isConnectivityAvailable(mApplication)) {
                downloadList.clear();
                EcatalogThreadManager.getPool().shutdownNow();
            } else {
                pausePool(downing);
            }
        }
    }

    /**
     * Marks the given task failed: valueNum5 = 1 is the marker resume looks for, and the byte
     * count is reset. The head of downloadList, which may be a different task, then goes to
     * pauseFinish. After that it is dropped together with the pool when there is no network, or
     * handed to pausePool.
     */
    public synchronized void downloadFailed(CommonData current) {
        current.setValueNum5(1);
        current.setValueNum3(EcatalogDownloadManager.FAILED);
        current.setValueNum2(0);
        commonDataDao.updateEcatalogProgress(current);

        if (downloadList.size() > 0) {
            CommonData downing = downloadList.get(0);
            pauseFinish(downing);

            if (!NetworkUtils.isConnectivityAvailable(mApplication)) {
                downloadList.clear();
                EcatalogThreadManager.getPool().shutdownNow();
            } else {
                pausePool(downing);
            }
        }
    }

    /**
     * With nothing waiting, only a FAILED head is torn down: the list is cleared, the flag set,
     * the future cancelled and the pool shut down. A PAUSED head is left blocked so resume can
     * wake it. With tasks waiting, a paused or failed head gets the cancel flag and startNext
     * replaces it.
     */
    private void pausePool(CommonData downing) {
        if ((waitingSort.size()) < 1) {
            if (downing.getValueNum3() == EcatalogDownloadManager.FAILED) {
                downloadList.clear();
                if (future != null) {
                    downing.setValueNum9(1);
                    future.cancel(true);
                }
                EcatalogThreadManager.getPool().shutdownNow();
            }
        } else {
            if ((downing.getValueNum3() == EcatalogDownloadManager.PAUSED)
                    || (downing.getValueNum3() == EcatalogDownloadManager.FAILED)) {
                downing.setValueNum9(1);
                Log.e("pausePool()--->>startNext()");
                startNext();
            }
        }
    }

    /**
     * Forces the head to FAILED with zero bytes and posts a type 3 event unless it is already
     * FINISH; any other state, UNZIPFINISH included, is overwritten.
     */
    private void pauseFinish(CommonData downing) {
        if (downing.getValueNum3() != EcatalogDownloadManager.FINISH) {
            downing.setValueNum3(EcatalogDownloadManager.FAILED);
            downing.setValueNum2(0);
            commonDataDao.updateEcatalogProgress(downing);

            if (registerEventBusType == downing.getType()){
                EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                event.setType(3);
                event.setDocId(downing.getValueSTR9());
                event.setUrl(downing.getValueSTR2());
                event.setDownloadType(downing.getType());
                EventBus.getDefault().postSticky(event);
            }
        }
    }

    private static void setPauseAll(boolean isPause) {
        isPauseAll = isPause;
    }

    /**
     * Stops everything and discards this manager. The pause flag blocks start and startNext. An
     * unfinished head is flagged, saved as PAUSED with isLoginCallBack passed to the DAO, and its
     * pool is shut down. The head is removed whether finished or not. The singleton is then
     * cleared and the waiting structures emptied, so the next getInstace builds a new instance and
     * clears the flag.
     */
    public synchronized void pauseAll(boolean isLoginCallBack) {
        setPauseAll(true);
        if (downloadList.size() > 0) {
            CommonData currentDown = downloadList.get(0);
            if (!(currentDown.getValueNum3() == EcatalogDownloadManager.FINISH || currentDown.getValueNum3() == EcatalogDownloadManager.UNZIPFINISH)) {
                downloadList.get(0).setValueNum9(1);
                downloadList.get(0).setValueNum3(EcatalogDownloadManager.PAUSED);
                commonDataDao.updateEcatalogProgress(downloadList.get(0), isLoginCallBack);

                ExecutorService tManager = EcatalogThreadManager.getPool();
                if (tManager != null) {
                    tManager.shutdownNow();
                }
            }
            downloadList.remove(0);
        }
        downloadManager = null;
        future = null;
        waitingMap.clear();
        waitingSort.clear();
    }

    /**
     * Same teardown as pauseAll, but without setting the pause flag or discarding the singleton,
     * so later start calls on this instance still work.
     */
    public synchronized void stop() {
        if (downloadList.size() > 0) {
            CommonData currentDown = downloadList.get(0);

            if (!(currentDown.getValueNum3() == EcatalogDownloadManager.FINISH || currentDown.getValueNum3() == EcatalogDownloadManager.UNZIPFINISH)) {
                downloadList.get(0).setValueNum9(1);
                downloadList.get(0).setValueNum3(EcatalogDownloadManager.PAUSED);
                commonDataDao.updateEcatalogProgress(downloadList.get(0));

                ExecutorService tManager = EcatalogThreadManager.getPool();
                if (tManager != null) {
                    tManager.shutdownNow();
                }
            }
            downloadList.remove(0);
        }
        waitingMap.clear();
        waitingSort.clear();
    }

    /**
     * Worker submitted to EcatalogThreadManager; although it extends Thread it is only used
     * through submit, so run executes on a pool thread. Each instance is bound to one CommonData,
     * and its callback reports on that object.
     */
    private final class DownloadTask extends Thread {

        private CommonData down;

        private DownloadTask(CommonData down) {

            this.down = down;
        }

        @Override
        public void run() {
            // valueSTR23 selects the MCloudMultiDownload path; a task id stored in valueSTR24
            // means the transfer was started before and is resumed rather than restarted.
            if (!TextUtils.isEmpty(down.getValueSTR23())) {
                if (TextUtils.isEmpty(down.getValueSTR24())){
                    edmDownload(down, callback);
                }else{
                    edmResume(down.getValueSTR9());
                }
            } else {
                try {

                    // Decodes, then encodes spaces again as %20: a stored "a%20b" decodes to "a b"
                    // and is sent as "a%20b". URLDecoder.decode(String) uses the platform default
                    // charset.
                    String url = URLDecoder.decode(down.getValueSTR2());
                    url = url.replaceAll(" ", "%20");
                    String urlDownload = url;

                    // For URLs containing /maketing_ebg/ with usable valueSTR21 and valueSTR22
                    // (non-null, non-empty and not the text "null"), the request goes to a backend
                    // download servlet keyed by valueSTR21 instead of the stored URL. valueSTR22
                    // is then sent as the X-MMCSP-TOKEN header. The same condition appears three
                    // times in run, and all three must stay identical.
                    if (url.contains("/maketing_ebg/") &&
                            down.getValueSTR21() != null &&
                            !down.getValueSTR21().isEmpty() &&
                            !"null".equals(down.getValueSTR21()) &&
                            down.getValueSTR22() != null &&
                            !down.getValueSTR22().isEmpty() &&
                            !"null".equals(down.getValueSTR22())
                            ) {
                        urlDownload = UrlUtils.toBackendUrl("http://downloads.example/unistar/ebgapp/sp/servlet/app/download?dlType=maket&down=" + down.getValueSTR21());
                    }
                    Log.d("HttpsUtils -- url urlString = " + url);
                    Log.d("HttpsUtils -- url fileString = " + urlDownload);

                    URL urlFile = new URL(urlDownload);
                    HttpURLConnection conn = (HttpURLConnection) urlFile.openConnection();

                    conn.setRequestProperty("Cookie", Utils.getLocalCookie());
                    // The range always starts at byte 0, so every attempt downloads from the
                    // beginning; both 200 and 206 are accepted below.
                    conn.setRequestProperty("Range", "bytes=0-");
                    conn.setRequestProperty("Accept", "*/*");
                    conn.setInstanceFollowRedirects(true);
                    if (url.contains("/maketing_ebg/") &&
                            down.getValueSTR21() != null &&
                            !down.getValueSTR21().isEmpty()  &&
                            !"null".equals(down.getValueSTR21())  &&
                            down.getValueSTR22() != null &&
                            !down.getValueSTR22().isEmpty() &&
                            !"null".equals(down.getValueSTR22())
                            ) {
                        Log.d("HttpsUtils download token set");
                        conn.addRequestProperty("X-MMCSP-TOKEN", down.getValueSTR22());
                    }

                    conn.addRequestProperty("Accept-Charset", "UTF-8;");
                    String agent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36";
                    conn.setRequestProperty("User-Agent", agent);
                    conn.setConnectTimeout(3000); //连接超时时间
                    if (url.contains("/maketing_ebg/") &&
                            down.getValueSTR21() != null &&
                            !down.getValueSTR21().isEmpty()  &&
                            !"null".equals(down.getValueSTR21()) &&
                            down.getValueSTR22() != null &&
                            !down.getValueSTR22().isEmpty() &&
                            !"null".equals(down.getValueSTR22())
                            ) {
                        // Reading the headers sends the request. A JSON reply with a UTF-8 charset
                        // is taken as an error instead of the file: the task is failed, and the
                        // IllegalArgumentException ends run through the RuntimeException handler.
                        List<String> strContents = conn.getHeaderFields().get("Content-Type");
                        if (strContents != null &&
                                strContents.toString().contains("application/json") &&
                                strContents.toString().contains("charset=UTF-8")
                                ) {
                            Log.d( " csc strContents 01 = " + strContents.toString() );
                            downloadFailed(down);
                            throw new IllegalArgumentException("404 path: " + down.getValueSTR2());
                        }
                    }



                    // Any status other than 200 or 206 fails the task. The exception thrown after
                    // downloadFailed is a RuntimeException, so the handler below only logs it and
                    // does not fail the task a second time.
                    if (conn.getResponseCode() != 200 && conn.getResponseCode() != 206) {
                        Log.d("DLM" + "  " + "downLoadFile()" + " Connect Failed ");
                        downloadFailed(down);
                        throw new IllegalArgumentException("404 path: " + down.getValueSTR2());
                    }
                    down.setValueNum3(EcatalogDownloadManager.DOWNLOADING);
                    commonDataDao.updateEcatalogProgress(down);

                    getFileName(down);

                    File file = new File(rootPath + down.getValueSTR12() + File.separator + down.getValueSTR11(), fileName);

                    // The temporary .hw file is always recreated empty, matching the range that
                    // starts at byte 0.
                    if (!file.exists()) {
                        boolean createTag = file.createNewFile();
                        if (!createTag) {
                            Log.d("创建文件失败");
                        }
                    } else {

                        boolean deleteTag = file.delete();
                        if (!deleteTag) {
                            Log.e("dir delete failed");
                        }

                        boolean createTag = file.createNewFile();
                        if (!createTag) {
                            Log.d("创建文件失败");
                        }
                    }

                    if (registerEventBusType == down.getType()) {
                        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                        event.setType(1);
                        event.setCount(Float.valueOf(down.getValueSTR3()));
                        event.setCurrent(0);
                        event.setDocId(down.getValueSTR9());
                        event.setUrl(down.getValueSTR2());
                        event.setDownloadType(down.getType());
                        EventBus.getDefault().postSticky(event);
                    }

                    downLoadFile(conn, urlFile, file, down);
                } catch (RuntimeException e) {
                    Log.e(e.getMessage());
                } catch (Exception e) {
                    downloadFailed(down);
                    SystemClock.sleep(1500);
                    Log.e(e.getMessage());
                }
            }
        }

        /**
         * Callback for a fresh EDM transfer. Success stores the reported file name in the shared
         * fileName before downloadFinish, failure fails the task, and each progress percentage
         * goes to the progress overload of downLoadFile.
         */
        private EDMCallback callback = new EDMCallback() {

            @Override
            public void onSuccess(EDMResult result) {
                Log.e("down =" + result.toString());
                fileName = result.fileName;
                downloadFinish(down);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                Log.e("down =" + resultCode + " message=" + message);
                downloadFailed(down);
            }

            @Override
            public void onProgress(int progress) {
                Log.e("down =" + progress);
                downLoadFile(down, progress);
            }
        };

    }

    /**
     * Resumes an EDM task by its stored task id, or queues it again when there is none.
     */

    private void edmResume(final String valueSTR9) {

        // Reloads the task from the database by docId, so the callbacks below act on this loaded
        // copy, not on the object held in downloadList; without a stored task id the loaded copy
        // is queued and started as a new download.
        final CommonData temp = commonDataDao.findOneDownloadById(valueSTR9);
        if (!TextUtils.isEmpty(temp.getValueSTR24())){
            MCloudMultiDownload.resume(temp.getValueSTR24(), new EDMCallback() {

                @Override
                public void onSuccess(EDMResult result) {
                    Log.e("down =" + result.toString());
                    fileName = result.fileName;
                    downloadFinish(temp);
                }

                @Override
                public void onFailure(int resultCode, String message) {
                    Log.e("down =" + resultCode + " message=" + message);
                    downloadFailed(temp);
                }

                @Override
                public void onProgress(int progress) {
                    Log.e("down =" + progress);
                    downLoadFile(temp, progress);
                }
            });
        }else{
            add2WaitingList(temp, true);
        }
    }

    /**
     * Restarts a task. With no active task, it is resumed through edmResume when it has a
     * valueSTR23 id, and otherwise queued with start. With an active head there are three cases. A
     * failed head (valueNum5 == 1) leads to a reset and addDownloadTask. The same docId paused at
     * the head is woken. Anything else replaces a head that is not downloading, or re-adds the
     * task.
     */
    public synchronized void resume(CommonData downInfo) {

        if (downloadList.size() < 1) {
            Log.d("DLM resume  下载队列为空");
            waitingSort.remove(downInfo.getValueSTR9());
            waitingMap.remove(downInfo.getValueSTR9());
            if (!TextUtils.isEmpty(downInfo.getValueSTR23())){
                edmResume(downInfo.getValueSTR9());
            }else{
                add2WaitingList(downInfo, true);
            }

        } else {
            String docId = downInfo.getValueSTR9();
            CommonData commonData = downloadList.get(0);

            // The head is removed only when it has this same docId; a different failed head stays
            // at index 0.
            if (commonData.getValueNum5() == 1) {
                Log.d("DLM resume  重启失败任务");
                if (commonData.getValueSTR9().equals(docId)) {
                    Log.d("DLM resolveLoadException  移除下载列表中下载任务");
                    downloadList.remove(0);
                }
                downInfo.setValueNum3(EcatalogDownloadManager.WAITING);
                downInfo.setValueNum5(0);
                downInfo.setValueNum9(0);
                commonDataDao.updateEcatalogProgress(downInfo);
                try {
                    addDownloadTask(downInfo);
                } catch (Exception e) {
                    Log.d(e.getMessage());
                }
            } else if ((commonData.getValueSTR9().equals(docId) && commonData.getValueNum3() == 1)) {
                Log.d("DLM resume  重启暂停任务");
                commonData.setValueNum3(0);
                commonData.setValueNum9(0);
                commonDataDao.updateEcatalogProgress(downInfo);

                if (!TextUtils.isEmpty(commonData.getValueSTR23())){
                    if (future != null){
                        future.cancel(true);
                    }
                    downloadList.remove(0);
                    add2WaitingList(downInfo, true);
                }else{
                    synchronized (commonData) {
                        commonData.notifyAll();
                    }
                }
            } else {
                Log.d("DLM resume  其他情况" + "+status=" + downInfo.getValueNum3());
                // A head that is not DOWNLOADING is flagged, removed and replaced only if its
                // future can still be cancelled; when the head is downloading, addDownloadTask
                // stores or queues downInfo without disturbing it.
                if (commonData.getValueNum3() != DOWNLOADING) {
                    if (future != null) {
                        commonData.setValueNum9(1);
                        downloadList.remove(0);
                        if (future.cancel(true)) {
                            add2WaitingList(downInfo, true);
                        }
                    }
                } else {
                    addDownloadTask(downInfo);
                }
            }
        }
    }

    /**
     * Returns 0 when no record exists, 1 when the record reached UNZIPFINISH, and 2 for any other
     * state.
     */
    public int isFileDownloadFinish(String docId, int type) {
        CommonData data = commonDataDao.findOneEcatalogById(docId, type);
        if (data == null) {
            return 0;
        }
        return data.getValueNum3() == EcatalogDownloadManager.UNZIPFINISH ? 1 : 2;
    }

    /**
     * Writes the valueNum7 value to the stored record and copies it onto the in-memory task at the
     * head or in the waiting map, so the object the manager holds agrees with the stored record.
     */
    public void updateDownloadById(String docId, int isCollect, int type) {
        CommonData data = commonDataDao.findOneEcatalogById(docId, type);
        if (data != null) {
            data.setValueNum7(isCollect);
            if (downloadList.size() > 0 && (downloadList.get(0).getValueSTR9()).equals(docId)) {
                downloadList.get(0).setValueNum7(isCollect);
            } else if (waitingMap.containsKey(docId)) {
                waitingMap.get(docId).setValueNum7(isCollect);
            }
            commonDataDao.updateEcatalogCounts(data);
        }
    }

    /**
     * Returns -1 when no record exists, otherwise the stored valueNum7.
     */
    public int findDownLoadCollectStatus(String docId, int type) {
        CommonData data = commonDataDao.findOneEcatalogById(docId, type);
        if (data == null) {
            return -1;
        }
        return data.getValueNum7();
    }

    public boolean isDownloadPageIsShow() {
        return downloadPageIsShow;
    }

    public void setDownloadPageIsShow(boolean downloadPageIsShow) {
        this.downloadPageIsShow = downloadPageIsShow;
    }

    /**
     * Registers the subscriber once, guarded by isRegistered, and selects which task type's events
     * get posted; a later call with another type replaces it for all subscribers.
     */
    public void registerEventBus(Object subscriber, int downloadType){

        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
        this.registerEventBusType = downloadType;

    }

    /**
     * Resets the posted type to 0, so after this only tasks whose type is 0 produce events until
     * registerEventBus is called again.
     */
    public void unRegisterEventBus(Object subscriber){

        EventBus.getDefault().unregister(subscriber);
        this.registerEventBusType = 0;
    }

    /**
     * Drops the active task. It is removed, flagged as cancelled and set to PAUSED (1) in memory
     * only, since nothing is saved here, and its worker is cancelled. If nothing else is queued
     * the pool is shut down; otherwise startNext promotes the next waiting task. An empty list
     * does nothing.
     */
    public synchronized void dropTask() {
        if (!downloadList.isEmpty()) {
            Log.d("dropTask==》删除文件移除任务");
            CommonData down = downloadList.get(0);
            downloadList.remove(0);
            down.setValueNum9(1);
            down.setValueNum3(1);

            if (future != null){
                future.cancel(true);
                future = null;
            }

            if (waitingSort.isEmpty() && downloadList.isEmpty()){
                ExecutorService tManager = EcatalogThreadManager.getPool();
                if (tManager != null){
                    tManager.shutdownNow();
                }
                return;
            }

            if (!waitingSort.isEmpty()){
                Log.e("dropTask()--->>startNext()");
                startNext();
            }
        }
    }

    /**
     * Exposes the DAO set up by getInstace; it is null before the first call.
     */
    public static CommonDataDao getCommonDataDao(){
        return commonDataDao;
    }
}
