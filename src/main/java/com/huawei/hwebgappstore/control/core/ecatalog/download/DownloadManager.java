/*
 * Manages file downloads for catalogue records. A singleton keeps downloadQueue, whose head (index
 * 0) is treated as the running download, plus pendingIds (the order) and pendingDataMap (lookup by
 * docId) for items that are waiting. A DownloadTask runs on EcatalogExecutor and fetches each
 * record in one of two ways: over OkHttp into a ".hw" temporary file, or through the EDM download
 * service, chosen by valueSTR23 and valueSTR24. Each progress, finish, failure or unzip step
 * writes the record's valueNum fields through CommonDataDao. A sticky EcatalogDownloadEvent is
 * posted only when the record's type equals the activeType set by registerListener. Failures and
 * pauses go through advanceQueue, which starts the next pending item or shuts the executor down.
 * getInstance must run first, because it sets the DAO and the directory paths.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.download;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.EcatalogDownloadEvent;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ZipUtils;
import com.huawei.hwebgappstore.view.util.RequestInterceptor;
import com.huawei.hwebgappstore.view.util.RequestUtils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 资料文件下载管理：维护等待下载列表与当前下载队列，并通过 EventBus 发布下载状态事件
 */
public class DownloadManager {
    /**
     * Singleton instance. stopAll sets it back to null, so the next getInstance call builds a
     * fresh manager.
     */
    private static DownloadManager instance;

    private Application application;

    /**
     * Overwritten on every getInstance call. It is used only to fetch the auth parameters for the
     * alternate HTTP request.
     */
    private static Context appContext;

    /**
     * Waiting records keyed by docId (valueSTR9). This map must stay in step with pendingIds,
     * which keeps the order they are started in.
     */
    private static final Map<String, CommonData> pendingDataMap = new HashMap<>(15);

    /**
     * Callers get the map only through ViewUtil.unmodifiableMap, never the backing field.
     */
    public static Map<String, CommonData> getPendingDataMap() {
        return ViewUtil.unmodifiableMap(pendingDataMap);
    }

    /**
     * With all set, both pending structures are cleared and id is ignored. Otherwise only that
     * docId is dropped from each.
     */
    public static synchronized void removePendingData(boolean all, String id) {
        if (all) {
            pendingDataMap.clear();
            pendingIds.clear();
        } else {
            pendingDataMap.remove(id);
            pendingIds.remove(id);
        }
    }

    /**
     * Start order of the pending docIds. startNextPending always takes index 0, so enqueueDownload
     * appends give first-in, first-out order.
     */
    private final static List<String> pendingIds = new ArrayList<>(15);

    /**
     * The head entry is the download that every progress, finish and error handler works on.
     */
    private final static List<CommonData> downloadQueue = new ArrayList<>(15);

    public static synchronized List<CommonData> getDownloadQueue() {
        return ViewUtil.unmodifiableList(downloadQueue);
    }

    /**
     * Handle of the last task submitted. Most restart paths cancel it before they submit a
     * replacement.
     */
    private Future downloadFuture;

    /**
     * Created and registered lazily on the first startDownload call, then kept for the manager's
     * life.
     */
    private EcatalogNetWorkReciver networkReceiver = null;

    private static String eCatalogDir;

    /**
     * dataCenterDir plus a separator, so that the relative parts valueSTR12 and valueSTR11 can be
     * appended directly.
     */
    private static String dataCenterDirWithSep;

    private static String dataCenterDir;

    /**
     * When false, the write loop and updateProgress only count bytes; they persist nothing and
     * post no events.
     */
    private boolean notifyProgress = false;

    /**
     * One static name shared by every download. It holds whichever value computeFileName or an EDM
     * result set last, and later steps (rename, unzip) read it back.
     */
    private static String fileName = "";

    /**
     * Checked by scheduleDownload and startNextPending. getInstance resets it to false on every
     * call, and setPaused or stopAll sets it.
     */
    private static boolean downloadPaused = false;

    /**
     * Time of the last persisted progress, used to throttle updates to one per 250 ms.
     */
    private long lastProgressTime = 0L;

    private static CommonDataDao commonDataDao;

    /**
     * Record type the registered subscriber follows. Events go out only for records whose
     * getType() matches; 0 after unregisterListener.
     */
    private int activeType = 0;

    /**
     * Every call stores context and clears the paused flag. The DAO and the three directory paths
     * are set only when the instance is first created.
     */
    public static DownloadManager getInstance(Context context) {
        appContext = context;
        if (null == instance) {
            synchronized (DownloadManager.class) {
                instance = new DownloadManager();
                instance.application = (Application) context.getApplicationContext();
                commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context.getApplicationContext()));
                eCatalogDir = SCTApplication.cacheDirPath + "/EBG/download/eCatalog";
                dataCenterDir = SCTApplication.cacheDirPath + "/EBG/download/dataCenter";
                dataCenterDirWithSep = dataCenterDir + File.separator;
            }
        }
        downloadPaused = false;
        return instance;
    }

    /**
     * True before the first getInstance call and again after stopAll.
     */
    public static boolean isNotInitialized() {
        return instance == null;
    }

    /**
     * 下载请求发起方法
     */
    private final class DownloadTask extends java.lang.Thread {
        /**
         * The record this thread downloads. All callbacks below report against it.
         */
        private CommonData commonData;

        /**
         * Receives results from the EDM path. Failure routes to onDownloadError and progress to
         * updateProgress. Success copies the returned file name into the shared fileName before
         * finishing, so that unzipCurrent opens the file the service actually wrote.
         */
        private EDMCallback edmCallback = new EDMCallback() {
            @Override
            public void onSuccess(EDMResult o) {
                this.onEdmResult(o);
            }

            @Override
            public void onFailure(int code, String message) {
                onDownloadError(commonData);
            }

            @Override
            public void onProgress(int progress) {
                updateProgress(commonData, progress);
            }

            public void onEdmResult(EDMResult edmResult) {
                if (edmResult != null) {
                    fileName = edmResult.fileName;
                }
                onDownloadFinished(commonData);
            }

        };

        /**
         * Receives results from the OkHttp path. Failures and unexpected replies go to
         * onDownloadError; a good reply streams the body into the temporary file.
         */
        private Callback okHttpCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadError(commonData);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Headers headers = response.headers();
                    if (headers != null) {
                        String contentType = headers.get("Content-Type");
                        // A reply whose content type is JSON with UTF-8 charset is taken as a
                        // failure reply, not file content, so nothing is written.
                        if (contentType != null && contentType.contains("application/json") && contentType.contains("charset=UTF-8")) {
                            onDownloadError(commonData);
                            return;
                        }
                    }
                    // Only 200 and 206 go on to be written; any other status is treated as a
                    // failure.
                    if (200 == response.code() || 206 == response.code()) {
                        if (!response.isSuccessful()) {
                            onDownloadError(commonData);
                            return;
                        }
                        // Sets status 0 and persists it before writing begins. The write loop
                        // waits only while the status is 1 or 4.
                        commonData.setValueNum3(0);
                        commonDataDao.updateEcatalogProgress(commonData);
                        computeFileName(commonData);
                        // Temporary path is dataCenter/valueSTR12/valueSTR11/fileName. checkedFile
                        // throws if the path resolves outside dataCenterDir, and the catch below
                        // turns that into a download error.
                        File file = checkedFile(new File(dataCenterDirWithSep + commonData.getValueSTR12() + File.separator + commonData.getValueSTR11(), fileName));
                        prepareFile(response, file);
                        writeResponseToFile(response, file, commonData);
                    } else {
                        onDownloadError(commonData);
                    }
                } catch (IOException e) {
                    onDownloadError(commonData);
                }
            }
        };

        /**
         * Leaves an empty target file by deleting any old one and creating it again, then posts
         * the start event. Only a positive parsed Content-Length is stored in valueSTR5; for
         * example a length of 1048576 stores "1048576".
         */
        private void prepareFile(Response response, File file) throws IOException {
            if (!file.exists()) {
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    LogUtil2.logInfo("error");
                }
            } else {
                boolean delete = file.delete();
                if (!delete) {
                    LogUtil2.logError("dir delete failed");
                }
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    LogUtil2.logInfo("error");
                }
            }
            postStatusEvent(commonData);
            long totalLength = ViewUtil.parseContentLength(response.header("Content-Length"));
            if (totalLength > 0) {
                commonData.setValueSTR5("" + totalLength);
            }
        }

        /**
         * Constructed only by this class, through scheduleDownload, replaceCurrentDownload,
         * startNextPending and handleDownloadError.
         */
        private DownloadTask(CommonData data) {
            this.commonData = data;
        }

        @Override
        public void run() {
            // valueSTR23 non-empty selects EDM. If an EDM download id is already in valueSTR24,
            // that download is resumed by docId; otherwise a new EDM download starts. An empty
            // valueSTR23 means a plain HTTP download.
            if (!TextUtils.isEmpty(commonData.getValueSTR23())) {
                if (!TextUtils.isEmpty(commonData.getValueSTR24())) {
                    startDownloadById(commonData.getValueSTR9());
                } else {
                    startEdmDownload(commonData, edmCallback);
                }
            } else {
                startHttpDownload(commonData);
            }
        }

        private void startHttpDownload(CommonData commonData) {
            try {
                String value = URLDecoder.decode(commonData.getValueSTR2(), "UTF-8");
                // Decodes first, then re-encodes only spaces. For example "a%20b c" becomes "a b
                // c" and then "a%20b%20c".
                value = value.replaceAll(" ", "%20");
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor())
                        .retryOnConnectionFailure(true)
                        .connectTimeout(60, TimeUnit.SECONDS).build();
                Request request;
                Map<String, String> authAPIResult = null;
                String url = null;
                // The authenticated proxy request is used only when the URL contains
                // "/maketing_ebg/" and both valueSTR21 and valueSTR22 are present and not the
                // literal "null". Every other case uses the plain request.
                if (!value.contains("/maketing_ebg/") || commonData.getValueSTR21() == null || commonData.getValueSTR21().isEmpty()
                        || "null".equals(commonData.getValueSTR21()) || commonData.getValueSTR22() == null
                        || commonData.getValueSTR22().isEmpty() || "null".equals(commonData.getValueSTR22())) {
                    request = buildRequest(value);
                } else {
                    authAPIResult = ViewUtil.getMarketingParams(appContext,
                            commonData.getValueSTR21(), commonData.getValueSTR22());
                    // If getMarketingParams returns null, the code falls back to the plain request
                    // on the original URL.
                    if (authAPIResult != null) {
                        url = UrlUtils.toBackendUrl("https://portal.example/mcloud/umag/ProxyForDownLoad/ebgapp_service_download/download?dlType=maket&down="
                                + authAPIResult.get("contentEncryp").toString());
                        request = buildAuthRequest(url, authAPIResult);
                    } else {
                        request = buildRequest(value);
                    }
                }
                // enqueue returns at once; the result arrives on an OkHttp thread through
                // okHttpCallback.
                client.newCall(request).enqueue(okHttpCallback);
            } catch (Exception e) {
                onDownloadError(commonData);
                // Any failure while building the request reports an error, then pauses this task
                // thread for 1.5 seconds.
                SystemClock.sleep(1500);
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * Carries the encrypted token and head id taken from the auth result map, plus the current
     * cookie.
     */
    @NonNull
    private Request buildAuthRequest(String url, Map<String, String> authAPIResult) {
        return new Request.Builder().url(url)
                .header("X-MMCSP-TOKEN", authAPIResult.get("tokenEncryp").toString())
                .header("systemHeaderConstants", authAPIResult.get("headId").toString())
                .header("Cookie", ViewUtil.nullToEmpty(ViewUtil.getCookie()))
                .header("Accept-Charset", "UTF-8;")
                .header("Accept", "*/*")
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36")
                .build();
    }

    /**
     * Sends the application session token in place of the auth-result headers. A null token or
     * cookie is sent as an empty string.
     */
    @NonNull
    private Request buildRequest(String url) {
        return new Request.Builder().url(url)
                .header("systemHeaderConstants", ViewUtil.nullToEmpty(SCTParentApplication.sessionToken))
                .header("Cookie", ViewUtil.nullToEmpty(ViewUtil.getCookie()))
                .header("Accept", "*/*")
                .header("Accept-Charset", "UTF-8;")
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36")
                .build();
    }

    /**
     * Deletes any earlier file with the same name and asks the EDM service to download docId
     * valueSTR23 into the record's folder.
     */
    private void startEdmDownload(CommonData commonData, EDMCallback edmCallback) {
        try {
            computeFileName(commonData);
            File existsFile = checkedFile(new File(dataCenterDirWithSep + commonData.getValueSTR12() + File.separator + commonData.getValueSTR11(), fileName));
            if (existsFile.exists()) {
                boolean delete = existsFile.delete();
                if (!delete) {
                    LogUtil2.logError("dir delete failed");
                }
            }
            File file = checkedFile(new File(dataCenterDirWithSep + commonData.getValueSTR12() + File.separator + commonData.getValueSTR11()));
            Map<String, String> parameterMap = new HashMap<>(15);
            parameterMap.put("folderPath", ViewUtil.toPath(file));
            parameterMap.put("tokenUrl", ViewUtil.getTokenUrl());
            parameterMap.put("docId", commonData.getValueSTR23());
            String edmDownloadId = RequestUtils.startDownload(parameterMap, edmCallback);
            // With no download id returned, the record's status is left unchanged and nothing is
            // posted.
            if (TextUtils.isEmpty(edmDownloadId)) {
                return;
            }
            // Storing the EDM id makes later runs take the resume path, in run and in
            // startDownloadById.
            commonData.setValueSTR24(edmDownloadId);
            commonData.setValueNum3(0);
            commonDataDao.updateEcatalogProgress(commonData);
            postStatusEvent(commonData);
        } catch (Exception e) {
            onDownloadError(commonData);
            SystemClock.sleep(1500);
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 开始通知UI下载
     */
    private void postStatusEvent(CommonData commonData) {
        // Events are posted only for the record type the subscriber registered for; other types
        // are skipped silently.
        if (activeType != commonData.getType()) {
            return;
        }
        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
        event.setType(1);
        // valueSTR3 holds the total size as a number string. updateProgress treats it as
        // megabytes.
        event.setCount(Float.valueOf(commonData.getValueSTR3()));
        event.setCurrent(0);
        event.setDocId(commonData.getValueSTR9());
        event.setUrl(commonData.getValueSTR2());
        event.setDownloadType(commonData.getType());
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. For
     * example dataCenter/../x resolves to a sibling of dataCenter and throws IOException. A path
     * equal to dataCenterDir itself is accepted.
     */
    private static File checkedFile(File file) throws IOException {
        String basePath = new File(dataCenterDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
            throw new IOException("Path outside download directory: " + path);
        }
        return file;
    }

    /**
     * Writes the shared fileName. valueNum8 == 2 gives "valueSTR11.zip.hw". Otherwise, with
     * valueSTR1 "report" and valueSTR4 "pdf" the name is "report.pdf.hw", and a valueSTR1 of
     * "report.pdf" already contains ".pdf", so it also gives "report.pdf.hw".
     */
    private void computeFileName(CommonData commonData) {
        if (commonData.getValueNum8() == 2) {
            fileName = commonData.getValueSTR11() + ".zip.hw";
        } else {
            if (commonData.getValueSTR1().contains("." + commonData.getValueSTR4())) {
                fileName = commonData.getValueSTR1() + ".hw";
            } else {
                fileName = commonData.getValueSTR1() + "." + commonData.getValueSTR4() + ".hw";
            }
            // Slashes are stripped only in the non-zip branch, so the name stays a single path
            // segment.
            fileName = fileName.replace("/", "");
            fileName = fileName.replace("\\", "");
        }
    }

    /**
     * 更新通知进度
     */
    protected void updateProgress(CommonData commonData, int progress) {
        try {
            // valueNum9 == 1 marks the record as stopped, so late progress reports are ignored.
            if (commonData.getValueNum9() == 1) {
                return;
            }
            // A paused or failed EDM download is paused in the service again, and this report is
            // dropped.
            if (commonData.getValueNum3() == 1 || commonData.getValueNum3() == 4) {
                if (!TextUtils.isEmpty(commonData.getValueSTR24())) {
                    RequestUtils.pauseDownload(commonData.getValueSTR24());
                    return;
                }
            }
            float total = Float.valueOf(commonData.getValueSTR3());
            // Turns a percentage into bytes. With progress 50 and total "2.5", 50 × 2.5 × 0.01 ×
            // 1048576 = 1310720. Values above total × 1048576 (2621440 here) are not stored.
            int completed = (int) (progress * total * 0.01 * 1024 * 1024);
            if (completed <= total * 1024 * 1024) {
                commonData.setValueNum2(completed);
            }

            if (notifyProgress) {
                if (commonData.getValueNum9() == 1) {
                    return;
                }
                commonDataDao.updateEcatalogProgress(commonData);
                if (activeType != commonData.getType()) {
                    return;
                }
                EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                event.setType(1);
                event.setCount(total);
                event.setCurrent(completed);
                event.setDocId(commonData.getValueSTR9());
                event.setUrl(commonData.getValueSTR2());
                event.setDownloadType(commonData.getType());
                EventBus.getDefault().postSticky(event);
            }
        } catch (Exception e) {
            onDownloadError(commonData);
        }
    }

    /**
     * 请求返回
     */
    private void onDownloadFinished(CommonData commonData) {
        // Status 2 is stored before unzipCurrent runs; unzipCurrent then sets 5 on success.
        commonData.setValueNum3(2);
        commonDataDao.updateEcatalogProgress(commonData);
        // For a record type nobody is watching, the finish event is skipped, but unzipping still
        // happens.
        if (activeType != commonData.getType()) {
            unzipCurrent();
            return;
        }
        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
        event.setType(2);
        event.setDocId(commonData.getValueSTR9());
        event.setUrl(commonData.getValueSTR2());
        event.setDownloadType(commonData.getType());
        EventBus.getDefault().postSticky(event);
        unzipCurrent();
    }

    /**
     * 写回资料文件
     */
    protected void writeResponseToFile(Response response, File file, CommonData commonData) {
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = response.body().byteStream();
            fos = new FileOutputStream(file);

            // Reads in chunks of 102400 bytes. The loop ends at end of stream, or as soon as
            // valueNum9 becomes 1.
            byte[] buff = new byte[102400];
            boolean loopIsExecute = false;
            int len;
            while ((len = is.read(buff)) != -1 && !(commonData.getValueNum9() == 1)) {
                // While the status is 1 or 4, this thread blocks on the record's monitor.
                // cancelOrWait wakes it with notifyAll after setting the status back to 0.
                if (commonData.getValueNum3() == 1 || commonData.getValueNum3() == 4) {
                    synchronized (commonData) {
                        try {
                            commonData.wait();
                        } catch (Exception e) {
                            LogUtil2.logError(e.getMessage());
                        }
                    }
                }
                fos.write(buff, 0, len);
                // valueNum2 accumulates the bytes written so far, adding each chunk's length to
                // the previous total.
                int soFarByKb = commonData.getValueNum2() + len;
                float total = Float.valueOf(commonData.getValueSTR3());
                commonData.setValueNum2(soFarByKb);
                // The first chunk, and any chunk at least 250 ms after the last persist, arms the
                // flag. It stays armed until an event is actually posted.
                if (lastProgressTime == 0 || System.currentTimeMillis() - lastProgressTime >= 250L) {
                    loopIsExecute = true;
                }

                if (notifyProgress) {
                    if (!loopIsExecute) {
                        continue;
                    }
                    if (commonData.getValueNum9() == 1) {
                        return;
                    }
                    // Progress is persisted even for inactive types. The flag stays armed in that
                    // case, so the next chunk persists again.
                    lastProgressTime = System.currentTimeMillis();
                    commonDataDao.updateEcatalogProgress(commonData);
                    if (activeType != commonData.getType()) {
                        continue;
                    }
                    loopIsExecute = false;
                    EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                    event.setType(1);
                    event.setCount(total);
                    event.setCurrent(soFarByKb);
                    event.setDocId(commonData.getValueSTR9());
                    event.setUrl(commonData.getValueSTR2());
                    event.setDownloadType(commonData.getType());
                    EventBus.getDefault().postSticky(event);
                }
            }
            // len is -1 only if the stream was fully read. finishDownload returns true when there
            // is nothing more to do here; otherwise startNextDownload unpacks the file.
            boolean res = finishDownload(commonData, len);
            if (res) {
                return;
            }
            startNextDownload();
        } catch (Exception e) {
            handleDownloadError(commonData, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }
    }

    /**
     * A loop that stopped early (len != -1) records status 1 and returns true. A full read renames
     * the ".hw" file by dropping its last three characters, for example "report.pdf.hw" to
     * "report.pdf", and returns false.
     */
    private boolean finishDownload(CommonData commonData, int len) {
        if (len != -1) {
            commonData.setValueNum3(1);
            commonDataDao.updateEcatalogProgress(commonData);
            return true;
        }
        // Locks on the shared fileName object so that name and rename are used together.
        synchronized (fileName) {
            File oldFile;
            File newFile;
            try {
                oldFile = checkedFile(new File(dataCenterDirWithSep + commonData.getValueSTR12() + File.separator + commonData.getValueSTR11(), fileName));
                newFile = checkedFile(new File(dataCenterDirWithSep + commonData.getValueSTR12() + File.separator + commonData.getValueSTR11(), fileName.substring(0, fileName.length() - 3)));
            } catch (IOException e) {
                onDownloadError(commonData);
                return true;
            }
            // The rename counts as done if it succeeds, or if the target file already exists.
            if (!(oldFile.renameTo(newFile) || newFile.exists())) {
                onDownloadError(commonData);
                return true;
            }
        }
        commonData.setValueNum3(2);
        commonDataDao.updateEcatalogProgress(commonData);
        // Returning false here still lets the caller go on to startNextDownload; only the event is
        // skipped.
        if (activeType != commonData.getType()) {
            return false;
        }

        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
        event.setType(2);
        event.setDocId(commonData.getValueSTR9());
        event.setUrl(commonData.getValueSTR2());
        event.setDownloadType(commonData.getType());
        EventBus.getDefault().postSticky(event);

        return false;
    }

    /**
     * A stream cut short ("unexpected end of stream") moves the record to the end of the queue and
     * resubmits a fresh task for it. Any other exception is reported as a download error.
     */
    private void handleDownloadError(CommonData commonData, Exception e) {
        if (e.getMessage() != null && e.getMessage().contains("unexpected end of stream")) {
            downloadQueue.remove(commonData);
            downloadQueue.add(commonData);

            if (null != downloadFuture) {
                downloadFuture.cancel(true);
            }
            downloadFuture = EcatalogExecutor.getInstance().submit(new DownloadTask(commonData));
        } else {
            onDownloadError(commonData);
        }
    }

    /**
     * Runs after an HTTP download finishes. It recomputes the head's name and uses the final,
     * renamed file.
     */
    public void startNextDownload() {
        if (downloadQueue.isEmpty()) {
            return;
        }
        CommonData commonData = downloadQueue.get(0);
        computeFileName(commonData);
        try {
            File parentFile = checkedFile(new File(dataCenterDirWithSep + commonData.getValueSTR12() + File.separator + commonData.getValueSTR11(),
                    fileName.substring(0, fileName.length() - 3)));
            // Zip records are extracted next to the file. Any other file goes to
            // saveVideoThumbnail, which writes into dataCenter/videoCover.
            if (commonData.getValueNum8() == 2 && fileName.contains(".zip")) {
                ZipUtils.unzip(ViewUtil.toPath(parentFile), parentFile.getParent());
            } else {
                ZipUtils.saveVideoThumbnail(ViewUtil.toPath(parentFile), dataCenterDirWithSep + "videoCover", commonData.getValueSTR11());
            }
            commonData.setValueNum3(5);
            commonDataDao.updateEcatalogProgress(commonData);
            LogUtil2.logInfo("Zip");
            removeHeadFromQueue(commonData);
            // Only inactive types start the next pending item here. For the active type, just the
            // completion event (type 4) is posted.
            if (activeType != commonData.getType()) {
                startNextPending();
                return;
            }
            EcatalogDownloadEvent event = new EcatalogDownloadEvent();
            event.setType(4);
            event.setDocId(commonData.getValueSTR9());
            LogUtil2.logInfo("LOG");
            event.setUrl(commonData.getValueSTR2());
            event.setDownloadType(commonData.getType());
            EventBus.getDefault().postSticky(event);
        } catch (Exception e) {
            onDownloadError(commonData);
        }
    }

    /**
     * Unpacks the head's file after an EDM download. It uses the shared fileName as-is, which the
     * EDM result set.
     */
    public void unzipCurrent() {
        if (downloadQueue.isEmpty()) {
            return;
        }
        CommonData commonData = downloadQueue.get(0);
        try {
            File file = checkedFile(new File(dataCenterDirWithSep + commonData.getValueSTR12() + File.separator + commonData.getValueSTR11(), fileName));
            if (commonData.getValueNum8() == 2 && fileName.contains(".zip")) {
                // A non-zero unzip result is posted as event type 5 + flag (flag 1 gives type 6).
                // The record is still marked 5 and removed afterwards.
                int unzipFlag = ZipUtils.unzip(ViewUtil.toPath(file), file.getParent());
                if (unzipFlag != 0) {
                    EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                    event.setType(5 + unzipFlag);
                    event.setDocId(commonData.getValueSTR9());
                    event.setUrl(commonData.getValueSTR2());
                    event.setDownloadType(commonData.getType());
                    EventBus.getDefault().postSticky(event);
                }
            } else {
                ZipUtils.saveVideoThumbnail(ViewUtil.toPath(file), dataCenterDirWithSep + "videoCover", commonData.getValueSTR11());
            }
            commonData.setValueNum3(5);
            commonDataDao.updateEcatalogProgress(commonData);
            removeHeadFromQueue(commonData);
            if (activeType != commonData.getType()) {
                startNextPending();
                return;
            }
            EcatalogDownloadEvent event = new EcatalogDownloadEvent();
            event.setType(4);
            event.setDocId(commonData.getValueSTR9());
            event.setDownloadType(commonData.getType());
            event.setUrl(commonData.getValueSTR2());
            EventBus.getDefault().postSticky(event);
        } catch (Exception e) {
            onDownloadError(commonData);
        }
    }

    /**
     * Adds a record to the pending list once per docId and skips a record that is already the
     * running head. With start set, it then tries to schedule it at once.
     */
    public synchronized void enqueueDownload(CommonData commonData, boolean start) {
        synchronized (pendingDataMap) {
            String docId = commonData.getValueSTR9();
            if (!pendingDataMap.containsKey(docId)) {
                if (downloadQueue.size() > 0 && downloadQueue.get(0).getValueSTR9().equals(docId)) {
                    return;
                }
                pendingIds.add(docId);
                pendingDataMap.put(docId, commonData);
            }
            if (start) {
                scheduleDownload(commonData);
            }
        }
    }

    /**
     * Always removes index 0, whatever record is passed in.
     */
    public void removeHeadFromQueue(CommonData commonData) {
        synchronized (downloadQueue) {
            downloadQueue.remove(0);
        }
    }

    /**
     * 开始下载
     */
    public void startDownload(CommonData commonData) {
        // The connectivity receiver gets the live queue, so it sees the same list as this manager.
        if (null == networkReceiver) {
            networkReceiver = new EcatalogNetWorkReciver(this, downloadQueue);
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            application.registerReceiver(networkReceiver, filter);
        }
        File dir;
        try {
            // A record whose folder resolves outside dataCenterDir is logged and not started.
            dir = checkedFile(new File(dataCenterDirWithSep  + commonData.getValueSTR12() + File.separator + commonData.getValueSTR11()));
        } catch (IOException e) {
            LogUtil2.logError(e.getMessage());
            return;
        }
        if (!dir.exists()) {
            boolean newFile = dir.mkdirs();
            if (!newFile) {
                LogUtil2.logInfo("error");
            }
        }
        File fileDir = new File(dataCenterDirWithSep + "videoCover");
        if (!fileDir.exists()) {
            boolean newFile = fileDir.mkdirs();
            if (!newFile) {
                LogUtil2.logInfo("error");
            }
        }
        // For a known record: status 0 returns at once. Otherwise counters and flags are reset and
        // persisted, and any status other than 1 is added as pending without starting. A new
        // record is inserted with status 3 and started.
        CommonData dbData = commonDataDao.findOneEcatalogById(commonData.getValueSTR9(), commonData.getType());
        if (dbData != null) {
            if (commonData.getValueNum3() == 0) {
                return;
            }
            commonData.setValueNum2(0);
            commonData.setValueNum5(0);
            commonData.setValueNum9(0);
            commonDataDao.updateEcatalogProgress(commonData);
            if (commonData.getValueNum3() != 1) {
                enqueueDownload(commonData, false);
            }
        } else {
            commonData.setValueNum2(0);
            commonData.setValueNum3(3);
            commonData.setValueNum5(0);
            commonData.setValueNum9(0);
            commonData.setIsChecked(0);
            commonDataDao.insert(commonData);
            enqueueDownload(commonData, true);
        }
    }

    /**
     * Does nothing while paused. With a head present, it only takes over when the head's status is
     * 1 or 4; otherwise the record stays pending. With an empty queue, the record moves from
     * pending to the head and a new task is submitted.
     */
    public void scheduleDownload(CommonData commonData) {
        if (downloadPaused) {
            return;
        }

        if (downloadQueue.size() > 0) {
            CommonData data = downloadQueue.get(0);
            if (data.getValueNum3() == 1 || data.getValueNum3() == 4) {
                replaceCurrentDownload(commonData, data);
            }
        } else {
            pendingIds.remove(commonData.getValueSTR9());
            pendingDataMap.remove(commonData.getValueSTR9());
            commonData.setValueNum2(0);
            commonData.setValueNum3(0);
            commonData.setValueNum5(0);
            commonData.setValueNum9(0);
            downloadQueue.add(commonData);
            commonDataDao.updateEcatalogProgress(commonData);
            if (downloadFuture != null) {
                downloadFuture.cancel(true);
            }
            downloadFuture = EcatalogExecutor.getInstance().submit(new DownloadTask(commonData));
        }
    }

    /**
     * Needs an earlier future. A head with status 1 gets the stop flag (valueNum9 = 1) and
     * valueNum5 = 0, any other head has valueNum9 cleared; the head is removed either way. The new
     * record starts only if cancelling the old task succeeds.
     */
    private void replaceCurrentDownload(CommonData commonData, CommonData data) {
        if (downloadFuture != null) {
            if (data.getValueNum3() == 1) {
                data.setValueNum5(0);
                data.setValueNum9(1);
            } else {
                data.setValueNum9(0);
            }
            downloadQueue.remove(0);
            commonDataDao.updateEcatalogProgress(data);
            if (downloadFuture.cancel(true)) {
                commonData.setValueNum2(0);
                commonData.setValueNum3(0);
                commonData.setValueNum5(0);
                commonData.setValueNum9(0);
                pendingIds.remove(commonData.getValueSTR9());
                pendingDataMap.remove(commonData.getValueSTR9());
                commonDataDao.updateEcatalogProgress(commonData);
                downloadQueue.add(commonData);
                downloadFuture = EcatalogExecutor.getInstance().submit(new DownloadTask(commonData));
            }
        }
    }

    /**
     * 开始下一个
     */
    public void startNextPending() {
        // Skipped while offline or paused. An empty pending list instead shuts the executor down.
        if (!NetworkUtils2.isNetworkConnected(application) || downloadPaused) {
            return;
        }
        if (pendingIds.size() > 0) {
            String nextId = pendingIds.get(0);
            // If the first id has no map entry, nothing starts and that id stays first in the
            // list.
            if (pendingDataMap.containsKey(nextId)) {
                // Drops the current head so that the new record becomes index 0.
                if (downloadQueue.size() > 0) {
                    downloadQueue.remove(0);
                }
                CommonData commonData = pendingDataMap.get(nextId);
                pendingIds.remove(nextId);
                pendingDataMap.remove(nextId);
                // Both branches reset and submit the same way, but valueNum5 is reset only when no
                // earlier future exists.
                if (downloadFuture != null) {
                    downloadFuture.cancel(true);
                    commonData.setValueNum2(0);
                    commonData.setValueNum3(0);
                    commonData.setValueNum9(0);
                    downloadQueue.add(commonData);
                    downloadFuture = EcatalogExecutor.getInstance().submit(new DownloadTask(commonData));
                } else {
                    commonData.setValueNum2(0);
                    commonData.setValueNum3(0);
                    commonData.setValueNum5(0);
                    commonData.setValueNum9(0);
                    downloadQueue.add(commonData);
                    downloadFuture = EcatalogExecutor.getInstance().submit(new DownloadTask(commonData));
                }
            }
        } else {
            EcatalogExecutor.getExecutor().shutdownNow();
        }
    }

    /**
     * Marks the head with status 1. When offline it clears the queue and stops the executor;
     * otherwise advanceQueue decides what runs next.
     */
    public synchronized void pauseCurrentDownload() {
        if (downloadQueue.size() <= 0) {
            return;
        }
        CommonData data = downloadQueue.get(0);
        data.setValueNum3(1);

        commonDataDao.updateEcatalogProgress(data);
        if (!NetworkUtils2.isNetworkConnected(application)) {
            downloadQueue.clear();
            EcatalogExecutor.getExecutor().shutdownNow();
            return;
        }
        advanceQueue(data);
    }

    /**
     * The record passed in gets valueNum5 = 1 and status 4, and its byte count is reset. The head
     * is then marked failed too, and may be that same record.
     */
    public synchronized void onDownloadError(CommonData commonData) {
        commonData.setValueNum5(1);
        commonData.setValueNum3(4);
        commonData.setValueNum2(0);
        commonDataDao.updateEcatalogProgress(commonData);
        if (downloadQueue.size() > 0) {
            CommonData data = downloadQueue.get(0);
            markFailed(data);
            if (!NetworkUtils2.isNetworkConnected(application)) {
                downloadQueue.clear();
                EcatalogExecutor.getExecutor().shutdownNow();
                return;
            }
            advanceQueue(data);
        }
    }

    /**
     * Acts only when the head's status is 1 or 4. With nothing pending, it clears the queue, flags
     * the record stopped, cancels the task and shuts the executor. Otherwise it flags the record
     * stopped and starts the next pending item.
     */
    private void advanceQueue(CommonData commonData) {
        if (pendingIds.size() < 1) {
            if (commonData.getValueNum3() == 1 || commonData.getValueNum3() == 4) {
                downloadQueue.clear();
                if (downloadFuture != null) {
                    commonData.setValueNum9(1);
                    downloadFuture.cancel(true);
                }
                EcatalogExecutor.getExecutor().shutdownNow();
            }
        } else {
            if (commonData.getValueNum3() == 1 || commonData.getValueNum3() == 4) {
                commonData.setValueNum9(1);
                startNextPending();
            }
        }
    }

    /**
     * A head that already finished (status 2) is left alone. Otherwise it gets status 4, a zeroed
     * byte count and, for the active type, a failure event (type 3).
     */
    private void markFailed(CommonData data) {
        if (data.getValueNum3() == 2) {
            return;
        }
        data.setValueNum3(4);
        data.setValueNum2(0);
        commonDataDao.updateEcatalogProgress(data);
        if (activeType != data.getType()) {
            return;
        }

        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
        event.setType(3);
        event.setDocId(data.getValueSTR9());
        event.setUrl(data.getValueSTR2());
        event.setDownloadType(data.getType());
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Also cleared by every getInstance call.
     */
    public static void setPaused(boolean paused) {
        downloadPaused = paused;
    }

    /**
     * Pauses one item: the running head as pauseCurrentDownload does, a waiting one by taking it
     * off the pending list and storing it as paused (status 1).
     */
    public synchronized void pause(CommonData commonData) {
        // Matched by docId, not by object identity.
        if (downloadQueue.size() > 0 && downloadQueue.get(0).getValueSTR9().equals(commonData.getValueSTR9())) {
            pauseCurrentDownload();
            return;
        }
        removePendingData(false, commonData.getValueSTR9());
        commonData.setValueNum3(1);
        commonDataDao.updateEcatalogProgress(commonData);
    }

    /**
     * Stops the manager entirely. A head that is not finished (status 2 or 5) is flagged stopped,
     * saved as status 1 and its executor shut down. The head is always dropped, then instance and
     * pending state are cleared.
     */
    public void stopAll(boolean skipCleanup) {
        setPaused(true);
        if (downloadQueue.size() > 0) {
            CommonData commonData = downloadQueue.get(0);
            if (commonData.getValueNum3() != 2 && commonData.getValueNum3() != 5) {
                downloadQueue.get(0).setValueNum9(1);
                downloadQueue.get(0).setValueNum3(1);
                commonDataDao.updateEcatalogProgress(downloadQueue.get(0), skipCleanup);
                ExecutorService executor = EcatalogExecutor.getExecutor();
                if (executor != null) {
                    executor.shutdownNow();
                }
            }
            downloadQueue.remove(0);
        }
        instance = null;
        downloadFuture = null;
        pendingDataMap.clear();
        pendingIds.clear();
    }

    /**
     * Drops the running head, flags it stopped with status 1 and cancels its task. If items are
     * pending, the next one starts; if nothing is left, the executor shuts down.
     */
    public synchronized void skipCurrentDownload() {
        if (downloadQueue.isEmpty()) {
            return;
        }
        CommonData commonData = downloadQueue.get(0);
        downloadQueue.remove(0);
        commonData.setValueNum9(1);
        commonData.setValueNum3(1);
        if (downloadFuture != null) {
            downloadFuture.cancel(true);
            downloadFuture = null;
        }

        if (pendingIds.isEmpty() && downloadQueue.isEmpty()) {
            ExecutorService executor = EcatalogExecutor.getExecutor();
            if (executor != null) {
                executor.shutdownNow();
            }
        } else if (!pendingIds.isEmpty()) {
            startNextPending();
        }
    }

    /**
     * 继续或重新开始指定的下载
     */
    public synchronized void cancelDownload(CommonData commonData) {
        // With no running head, the record leaves the pending list. It then resumes through EDM by
        // docId if valueSTR23 is set, or is queued and started.
        if (downloadQueue.size() < 1) {
            pendingIds.remove(commonData.getValueSTR9());
            pendingDataMap.remove(commonData.getValueSTR9());
            if (!TextUtils.isEmpty(commonData.getValueSTR23())) {
                startDownloadById(commonData.getValueSTR9());
            } else {
                enqueueDownload(commonData, true);
            }
        } else {
            String docId = commonData.getValueSTR9();
            CommonData dbData = downloadQueue.get(0);
            // valueNum5 == 1 is set by onDownloadError. Such a head is dropped if it has the same
            // docId, and the record is reset to status 3 and passed back through startDownload.
            if (dbData.getValueNum5() == 1) {
                if (dbData.getValueSTR9().equals(docId)) {
                    downloadQueue.remove(0);
                }
                commonData.setValueNum3(3);
                commonData.setValueNum5(0);
                commonData.setValueNum9(0);
                commonDataDao.updateEcatalogProgress(commonData);
                try {
                    startDownload(commonData);
                } catch (Exception e) {
                    LogUtil2.logInfo(e.getMessage());
                }
            } else {
                cancelOrWait(commonData, docId, dbData);
            }
        }
    }

    /**
     * If the head is this record and its status is 1, it is resumed. An EDM head is cancelled and
     * re-enqueued; an HTTP head has its waiting write thread woken. A head with another non-zero
     * status is stopped and replaced. A head with status 0 leaves the record to startDownload.
     */
    private void cancelOrWait(CommonData commonData, String docId, CommonData dbData) {
        if (dbData.getValueSTR9().equals(docId) && dbData.getValueNum3() == 1) {
            dbData.setValueNum3(0);
            dbData.setValueNum9(0);
            commonDataDao.updateEcatalogProgress(commonData);
            if (!TextUtils.isEmpty(dbData.getValueSTR23())) {
                if (downloadFuture != null) {
                    downloadFuture.cancel(true);
                }

                downloadQueue.remove(0);
                enqueueDownload(commonData, true);
            } else {
                synchronized (dbData) {
                    dbData.notifyAll();
                }
            }
        } else if (dbData.getValueNum3() != 0) {
            if (downloadFuture != null) {
                dbData.setValueNum9(1);
                downloadQueue.remove(0);
                // The requested record is enqueued only if cancelling the running task succeeds.
                if (downloadFuture.cancel(true)) {
                    enqueueDownload(commonData, true);
                }
            }
        } else {
            startDownload(commonData);
        }
    }

    /**
     * Looks up the stored record. If it has an EDM id, the service resumes it with a callback that
     * behaves like DownloadTask's; otherwise the record is queued and started.
     */
    private void startDownloadById(String docId) {
        CommonData data = commonDataDao.findOneDownloadById(docId);
        if (!TextUtils.isEmpty(data.getValueSTR24())) {
            RequestUtils.resumeDownload(data.getValueSTR24(), new EDMCallback() {
                @Override
                public void onSuccess(EDMResult response) {
                    this.onEdmResult(response);
                }

                @Override
                public void onFailure(int code, String message) {
                    onDownloadError(data);
                }

                @Override
                public void onProgress(int progress) {
                    updateProgress(data, progress);
                }

                public void onEdmResult(EDMResult edmResult) {
                    fileName = edmResult.fileName;
                    onDownloadFinished(data);
                }

            });
        } else {
            enqueueDownload(data, true);
        }
    }

    /**
     * Controls whether byte progress is persisted and posted, in both the HTTP write loop and EDM
     * progress.
     */
    public void setProgressEnabled(boolean notifyProgress) {
        this.notifyProgress = notifyProgress;
    }

    /**
     * Registers the subscriber only once and always replaces activeType, so only one record type
     * receives events at a time.
     */
    public void registerListener(Object subscriber, int activeType) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
        this.activeType = activeType;
    }

    /**
     * Resets activeType to 0, after which no event is posted unless a record's type is 0.
     */
    public void unregisterListener(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
        activeType = 0;
    }

    public static CommonDataDao getCommonDataDao() {
        return commonDataDao;
    }
}
