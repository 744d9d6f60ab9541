/*
 * Downloads one file for a DownloadRequest. done fetches the whole response, turns the headers and
 * request fields into a DownloadResponse, and then either reports an error or writes the body.
 * With a Content-Length, the body goes into a memory-mapped temporary file after a disk-space
 * check, with progress sent per chunk. Without one, the body is copied straight to the final file
 * name. Results go out through a WrapHandler built for each call, which is filled by
 * inflateHandler or setDownloadInfo before progress is sent on that path.
 */
package com.huawei.hae.mcloud.bundle.base.download.task;

import android.os.Handler;

import com.huawei.hae.mcloud.bundle.base.download.DownloadConstants;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadRequest;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadResponse;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.base.util.FileUtils;
import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hae.mcloud.bundle.base.util.LogUtils;
import com.huawei.hae.mcloud.bundle.base.util.MapUtils;
import com.huawei.hae.mcloud.bundle.base.util.SDCardUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Download a single file
 */
public class DownloadTask extends MultiDownloadTask {

    /**
     * On a failed status, the error is reported only while the request is still ongoing, so a
     * cancelled download ends without an error message.
     */
    @Override
    public void done(DownloadRequest request) {
        NetworkResponse<InputStream> networkResponse = getNetworkResponse(request);
        DownloadResponse downloadResponse = getDownloadResponse(networkResponse, request);
        WrapHandler handler = new WrapHandler(request);

        if (isSuccessful(downloadResponse.getCode())) {
            handleSuccess(request, networkResponse, downloadResponse, handler);
        } else if (request.isOnGoing()) {
            sendErrorMessage(downloadResponse.getErrorMessage(), downloadResponse.getCode(), handler);
        }
    }

    /**
     * The checks run in order: an empty name gives 12001, then a JSON or HTML body gives 12007.
     * After that, a missing or zero Content-Length chooses the unsized copy, and any other length
     * chooses the sized write.
     */
    private void handleSuccess(DownloadRequest request, NetworkResponse<InputStream> networkResponse,
                               DownloadResponse downloadResponse, WrapHandler handler) {
        if (StringUtils.isEmpty(downloadResponse.getFileName())) {
            sendErrorMessage("Filename should be not null", 12001, handler);
        } else if (downloadResponse.isTextOfResponseBody()) {
            sendErrorMessage("The response body is error by returning text", 12007, handler);
            // Reads the whole error body into the log; the stream is not otherwise used on this
            // path.
            MLog.p("Download", "DownloadTask.done download result is:" + IOUtils.streamToString(networkResponse.result));
        } else {
            if (StringUtils.isEmptyOrZero(downloadResponse.getFileLength())) {
                if (handleWithoutContentLength(networkResponse, downloadResponse, handler)) return;
            } else {
                // Fills the handler from the response before any progress or error is sent on this
                // branch.
                inflateHandler(downloadResponse, handler);
                if (hasDownloaded(downloadResponse)) {
                    MLog.p("Download", "DownloadTask.done The file has been downloaded!");
                    // Reports the size of the existing file under the final name as progress,
                    // instead of downloading again.
                    sendProgress((int) (FileUtils.newFile(downloadResponse.getSavePath(), downloadResponse.getFileName()).length()), handler);
                } else if (!SDCardUtils.isFreeSpaceEnough(getNeedSpace(downloadResponse.getFileLength()))) {
                    sendErrorMessage("The free space of sdcard is not enough", 12002, handler);
                } else {
                    // The old temporary file and the finished file are both removed first, so a
                    // stale copy never mixes with the new bytes.
                    deleteFile(downloadResponse);
                    writeFile(downloadResponse, networkResponse, request, handler);
                }
            }

        }
    }

    /**
     * Returns true only when the file already exists under the final name. The DownloadInfo is
     * attached first, so both outcomes report with the task id, name, path and URL.
     */
    private boolean handleWithoutContentLength(NetworkResponse<InputStream> networkResponse, DownloadResponse downloadResponse, WrapHandler handler) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setTaskId(downloadResponse.getTaskId());
        downloadInfo.setFileName(downloadResponse.getFileName());
        downloadInfo.setSavePath(downloadResponse.getSavePath());
        downloadInfo.setUrl(downloadResponse.getUrl());
        handler.setDownloadInfo(downloadInfo);
        if (hasDownloaded(downloadResponse)) {
            MLog.p("Download", "DownloadTask.done The file has been downloaded!");
            // This is the same progress call that a finished unsized copy sends, so listeners see
            // an existing file and a fresh one the same way.
            sendProgress(100, 2, handler);
            return true;
        } else {
            // download the file to the save path
            downloadFileWithoutContentLength(downloadResponse, networkResponse, handler);
        }
        return false;
    }

    /**
     * Drops any Range header so the server sends the whole body from byte zero, which matches
     * writeFile mapping the file from offset 0. A null body gives a GET, and a Map body is posted
     * as form parameters with its entries assumed to be Strings. Any other body must be a String,
     * or the cast throws ClassCastException.
     */
    private NetworkResponse<InputStream> getNetworkResponse(DownloadRequest request) {
        request.getHeader().remove("Range");
        NetworkResponse<InputStream> networkResponse;
        if (request.getBody() == null) {
            networkResponse = Network.get(request.getUrl(), request.getHeader(), null, InputStream.class);
        } else if (request.getBody() instanceof Map) {
            Map<String, String> params = (Map<String, String>) request.getBody();
            networkResponse = Network.post(request.getUrl(), request.getHeader(), params, InputStream.class, null);
        } else {
            networkResponse = Network.post(request.getUrl(), request.getHeader(), (String) request.getBody(), InputStream.class, null);
        }
        return networkResponse;
    }

    private void deleteFile(DownloadResponse downloadResponse) {
        // delete the old tmp file and downloaded file before writing again
        MLog.p("Download", "DownloadTask" + ".DownloadResponse");
        FileUtils.deleteFile(new File(downloadResponse.getSavePath(), downloadResponse.getTmpFileName()));
        FileUtils.deleteFile(new File(downloadResponse.getSavePath(), downloadResponse.getFileName()));
    }

    /**
     * Content-Length and Content-Type are looked up in the headers case-insensitively. The task id
     * comes from the request's own "taskId" header, not from the server.
     */
    private DownloadResponse getDownloadResponse(NetworkResponse<InputStream> networkResponse, DownloadRequest request) {
        if (networkResponse.headers != null) {
            MLog.p("Download", "DownloadTask" + ".getDownloadResponse response header: " + networkResponse.headers.toString());
        }
        DownloadResponse downloadResponse = new DownloadResponse();
        downloadResponse.setCode(networkResponse.code);
        // The name from the headers or the request is cut to its last path segment, so it cannot
        // point outside the save path.
        downloadResponse.setFileName(getBaseName(getFileName(networkResponse.headers, request.getFileName())));
        downloadResponse.setSavePath(request.getSavePath());
        downloadResponse.setFileLength(MapUtils.getValueIgnoreCase(networkResponse.headers, "Content-Length"));
        downloadResponse.setTaskId(MapUtils.getString(request.getHeader(), "taskId"));
        downloadResponse.setUrl(request.getUrl());
        downloadResponse.setCheckCode(getCheckCode(networkResponse.headers));
        downloadResponse.setErrorMessage(getErrorMessage(networkResponse.exception));
        downloadResponse.setTextOfResponseBody(isText(MapUtils.getValueIgnoreCase(networkResponse.headers, "Content-Type")));
        return downloadResponse;
    }

    /**
     * Keeps the text after the last '/' or '\\', so "a/b\\c.apk" gives "c.apk". A name with
     * neither gives max(-1, -1) + 1 = 0, which keeps the whole string. "." and ".." become "",
     * which handleSuccess rejects with 12001.
     */
    private String getBaseName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        return "..".equals(name) || ".".equals(name) ? "" : name;
    }

    /**
     * Matches only types followed by a semicolon, so "text/html; charset=utf-8" counts as text but
     * a bare "text/html" does not.
     */
    private boolean isText(String contentType) {
        if (StringUtils.isNotEmpty(contentType)) {
            return contentType.contains("application/json;") || contentType.contains("text/html;");
        } else {
            return false;
        }
    }

    /**
     * 当请求不包含ContentLength字段时，下载到保存路径
     *
     * @param downloadResponse 请求回调封装类
     * @param networkResponse  网络请求回调
     * @param handler          handler
     */
    public void downloadFileWithoutContentLength(DownloadResponse downloadResponse,
                                                 NetworkResponse<InputStream> networkResponse, Handler handler) {
        // Copies the whole body at once straight to the final file name. There is no temporary
        // file, no cancel check and no intermediate progress; the only progress sent is the final
        // sendProgress(100, 2).
        BufferedSink bufferedSink = null;
        try {
            Source resultSource = Okio.source(networkResponse.result);
            String filePath = downloadResponse.getSavePath() + "/" + downloadResponse.getFileName();
            bufferedSink = Okio.buffer(Okio.sink(new File(filePath)));
            bufferedSink.writeAll(resultSource);
            bufferedSink.flush();
            sendProgress(100, 2, handler);
            MLog.p("Download", "DownloadTask.downloadFileWithoutContentLength filePath: " + filePath);
        } catch (IOException e) {
            LogUtils.w("Download", DownloadTask.class, "downloadFileWithoutContentLength", e);
            // Any IO failure is reported as 12005. The finally block closes both the sink and the
            // network stream whether or not the copy succeeded.
            sendErrorMessage(e.getMessage(), 12005, handler);
        } finally {
            IOUtils.close(bufferedSink, networkResponse.result);
        }
    }

    /**
     * Writes into a temporary file mapped to exactly Content-Length bytes. The "rws" mode makes
     * each update to the content and metadata go to storage synchronously.
     */
    private void writeFile(DownloadResponse downloadResponse, NetworkResponse<InputStream> networkResponse, DownloadRequest request,
                           Handler handler) {
        String fileSize = downloadResponse.getFileLength();
        String fileName = downloadResponse.getTmpFileName();
        MLog.p("Download", StringUtils.formatWithDefault("DownloadTask" + ".writeFile：fileSize = %s, fileName = %s", fileSize, fileName));

        int wrote = 0;
        RandomAccessFile raf = null;
        FileChannel fileChannel = null;
        try {
            raf = new RandomAccessFile(FileUtils.newFile(request.getSavePath(), fileName), "rws");
            fileChannel = raf.getChannel();
            MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, Long.parseLong(fileSize));
            byte[] buf = new byte[DownloadConstants.BUFFER_SIZE];
            int len;
            // The request is checked after each read. If it is no longer ongoing, the loop stops
            // without an error message and leaves the partial temporary file.
            while ((len = networkResponse.result.read(buf)) != -1) {
                if (!request.isOnGoing()) {
                    MLog.p("Download", StringUtils.formatWithDefault("DownloadTask" + ".getDownloadResponse writeFile：wrote = %d", wrote));
                    break;
                }
                buffer.put(buf, 0, len);
                // Progress is sent as the byte count of each chunk, not as a running total.
                sendProgress(len, handler);
                wrote += len;
            }
        } catch (Exception e) {
            // An error is sent only when the byte count differs from Content-Length. For example,
            // with Content-Length 1000, if the server sends more data after 1000 bytes, the put
            // overflows the mapped buffer. Since wrote still equals 1000, no error reaches the
            // listener.
            if (wrote != Long.parseLong(fileSize)) {
                sendErrorMessage(e.getMessage(), 12005, handler);
            }
            MLog.w("Download", "", e);
        } finally {
            IOUtils.close(raf, fileChannel, networkResponse.result);
        }
    }

}
