/*
 * Downloads a request's whole body in one pass and reports through a new DownloadHandler. download
 * drops any Range header, sends GET or POST depending on the body, and copies the status and
 * headers into a DownloadResponse2. On a success code it rejects empty or escaping file names and
 * JSON or HTML bodies. It then either streams a body of unknown length straight to the final file,
 * or checks free space and writes a known length into the temp file through a memory-mapped
 * buffer, passing on each chunk's size. Errors from each step go out through sendErrorMessage with
 * a numeric code.
 */
package com.huawei.cbg.phoenix.filetransfer.download.multi;

import android.os.Handler;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadInfo;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadRequest2;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadResponse2;
import com.huawei.cbg.phoenix.filetransfer.network.Network;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkResponse;
import com.huawei.cbg.phoenix.util.PhxIOUtils;
import com.huawei.cbg.phoenix.util.PhxSDCardUtils;
import com.huawei.cbg.phoenix.util.PxMapUtils;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.cbg.phoenix.util.file.PhxFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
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
 * 下载任务-不支持多线程，断点续传等
 */
public final class DownloadTask2 extends MultiDownloadTask2 {

    /**
     * Canonicalizes both paths, so ../ parts and symbolic links are resolved, then requires the
     * target to lie under the base plus a separator. Example: base /sdcard/dl with ../x gives
     * /sdcard/x and fails, and a sibling /sdcard/dl2/x fails too, because the prefix checked is
     * /sdcard/dl/. An empty name resolves to the base itself and fails; a null savePath means the
     * current directory.
     */
    private static boolean isInsideSavePath(String savePath, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            File base = new File(savePath == null ? "" : savePath).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * contentLength must parse as a long; the temp file is mapped to exactly that many bytes, and
     * the body fills it in place from offset 0.
     */
    private static void writeFile(DownloadResponse2 response, NetworkResponse<InputStream> networkResponse,
            DownloadRequest2 request, Handler handler) {
        String fileSize = response.contentLength;
        int readSize;
        int len = 0;

        String fileName = response.getTempFileName();
        String msg = PxStringUtils.formatWithDefault("PhxEdmDownloadTask.writeFile：fileSize = %s, fileName = %s",
                fileSize, fileName);
        PhX.log().i("PhxDownloadThread", msg);
        byte[] buffer = new byte[8192];
        FileChannel channel = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode rws writes both content and metadata synchronously to the device on each
            // update.
            randomAccessFile = new RandomAccessFile(PhxFileUtils.newFile(request.savePath, fileName), "rws");
            channel = randomAccessFile.getChannel();
            MappedByteBuffer mappedBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, Long.parseLong(fileSize));
            while ((readSize = networkResponse.getResult().read(buffer)) != -1) {
                // Once isStatusOk turns false, the loop stops, keeps the bytes written so far and
                // sends no error.
                if (!request.isStatusOk()) {
                    msg = PxStringUtils.formatWithDefault(
                            "PhxEdmDownloadTask.getDownloadResponse writeFile：wrote = %d", len);
                    PhX.log().i("PhxDownloadThread", msg);
                    break;
                }
                mappedBuffer.put(buffer, 0, readSize);
                // The chunk size is passed on before len grows; len itself serves only the error
                // checks below.
                sendProgressMessage(readSize, handler);
                len += readSize;
            }
        } catch (FileNotFoundException e) {
            // An I/O failure is reported only if len differs from contentLength, so one raised
            // after the full body arrived is only logged.
            if (len != Integer.parseInt(fileSize)) {
                sendErrorMessage(e.getMessage(), 12005, handler);
            }
            PhX.log().e("PhxDownloadThread", e.getMessage());
        } catch (IOException e) {
            if (len != Integer.parseInt(fileSize)) {
                sendErrorMessage(e.getMessage(), 12005, handler);
            }
            PhX.log().e("PhxDownloadThread", e.getMessage());
        } catch (IllegalArgumentException e) {
            sendErrorMessage(e.getMessage(), 12005, handler);
            PhX.log().e("PhxDownloadThread", e.getMessage());
        } finally {
            //关闭链接，释放资源
            if (networkResponse.getResult() != null) {
                try {
                    networkResponse.getResult().close();
                } catch (IOException e) {
                    PhX.log().e("PhxDownloadThread", "", e);
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    PhX.log().e("PhxDownloadThread", "", e);
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    PhX.log().e("PhxDownloadThread", "", e);
                }
            }
        }
    }

    @Override
    public final void download(DownloadRequest2 request) {
        // Range is removed so the server sends the full body from the start.
        request.header.remove("Range");
        NetworkResponse<InputStream> rawResponse;
        // No body means GET; a Map body is posted as a map, and any other body as a String.
        if (request.body == null) {
            rawResponse = Network.get(request.url, request.header, null, InputStream.class);
        } else {
            if (request.body instanceof Map) {
                rawResponse = Network.post(request.url, request.header, (Map) request.body, InputStream.class, null);
            } else {
                rawResponse = Network.post(request.url, request.header, (String) request.body, InputStream.class, null);
            }
        }
        if (rawResponse.getHeaders() != null) {
            PhX.log().i("PhxDownloadThread", "PhxEdmDownloadTask.getDownloadResponse response header: "
                    + rawResponse.getHeaders().toString());
        }
        DownloadResponse2 response = new DownloadResponse2();
        response.code = rawResponse.code;
        response.fileName = resolveFileName(rawResponse.getHeaders(), request.fileName);
        response.savePath = request.savePath;
        response.contentLength = PxMapUtils.getValueIgnoreCase(rawResponse.getHeaders(), "Content-Length");

        response.taskId = PxMapUtils.getString(request.header, "taskId");
        response.url = request.url;
        response.checksum = getServerChecksum(rawResponse.getHeaders());
        response.error = getErrorMessage(rawResponse.getException());
        String contentType = PxMapUtils.getValueIgnoreCase(rawResponse.getHeaders(), "Content-Type");
        // The match includes the semicolon, so it only hits these types when a parameter such as
        // charset follows.
        response.isTextError = PxStringUtils.isNotEmpty(contentType)
                && (contentType.contains("application/json;")
                || contentType.contains("text/html;"));

        DownloadHandler handler = new DownloadHandler(request);
        if (isSuccessCode(response.code)) {
            if (PxStringUtils.isEmpty(response.fileName)) {
                sendErrorMessage("Filename should be not null", 12001, handler);
                return;
            }
            // Both the final and the temp names are checked, since each is later joined to
            // savePath and written or renamed.
            if (!isInsideSavePath(response.savePath, response.fileName)
                    || !isInsideSavePath(response.savePath, response.getTempFileName())) {
                sendErrorMessage("Filename is invalid", 12001, handler);
                return;
            }
            // A JSON or HTML body on a success code is treated as a server error; the body goes to
            // the log instead of a file.
            if (response.isTextError) {
                sendErrorMessage("The response body is error by returning text", 12007,
                        handler);
                PhX.log().i("PhxDownloadThread", "PhxEdmDownloadTask.done download result is:"
                        + PhxIOUtils.streamToString(rawResponse.getResult()));
                return;
            }
            // Without a usable length no percentage can be computed, so the body is copied whole
            // with Okio and only a finish message is sent.
            if (PxStringUtils.isEmptyOrZero(response.contentLength)) {
                BufferedSink bufferedSink = null;
                Source httpAlreadyRead = null;
                DownloadInfo info = new DownloadInfo();
                info.taskId = response.taskId;
                info.fileName = response.fileName;
                info.savePath = response.savePath;
                info.url = response.url;
                // The handler's success step builds the result file from info.
                handler.info = info;
                if (isAlreadyDownloaded(response)) {
                    PhX.log().i("PhxDownloadThread", "PhxEdmDownloadTask.done The file has been downloaded!");
                    sendFinishMessage(handler);
                    return;
                }

                try {
                    httpAlreadyRead = Okio.source(rawResponse.getResult());
                    // Written straight to the final name, not the temp file; the handler's success
                    // step renames only when totalSize is above zero.
                    String newFilePath = response.savePath + "/" + response.fileName;
                    bufferedSink = Okio.buffer(Okio.sink(new File(newFilePath)));
                    bufferedSink.writeAll(httpAlreadyRead);
                    bufferedSink.flush();
                    sendFinishMessage(handler);
                    PhX.log().i("PhxDownloadThread", "PhxEdmDownloadTask.downloadFileWithoutContentLength filePath: "
                            + newFilePath);
                    return;
                } catch (IOException e) {
                    PhX.log().e("PhxDownloadThread", "downloadFileWithoutContentLength", e);
                    sendErrorMessage(e.getMessage(), 12005, handler);
                } finally {
                    //关闭链接，释放资源
                    if (bufferedSink != null) {
                        try {
                            bufferedSink.close();
                        } catch (IOException e) {
                            PhX.log().e("PhxDownloadThread", "", e);
                        }
                    }
                    if (rawResponse.getResult() != null) {
                        try {
                            rawResponse.getResult().close();
                        } catch (IOException e) {
                            PhX.log().e("PhxDownloadThread", "", e);
                        }
                    }
                }
            } else {
                initProgress(response, handler);
                if (isAlreadyDownloaded(response)) {
                    PhX.log().i("PhxDownloadThread", "PhxEdmDownloadTask.done The file has been downloaded!");
                    // An existing complete file is reported as one progress chunk of its full
                    // length, which can bring the handler to its total and so to success.
                    sendProgressMessage((int) PhxFileUtils.newFile(response.savePath, response.fileName).length(),
                            handler);
                    return;
                }

                // Only the bytes reported by getRemainingLength need to fit on the card.
                if (!PhxSDCardUtils.isFreeSpaceEnough(getRemainingLength(response.contentLength))) {
                    sendErrorMessage("The free space of sdcard is not enough", 12002,
                            handler);
                    return;
                }
                PhX.log().i("PhxDownloadThread", "PhxEdmDownloadTask.DownloadResponse");

                // The leftover temp and final files are deleted, so the mapped write starts from
                // new, empty files.
                PhxFileUtils.deleteFile(new File(response.savePath, response.getTempFileName()));
                PhxFileUtils.deleteFile(new File(response.savePath, response.fileName));
                writeFile(response, rawResponse, request, handler);
            }
        } else {
            // A failed status code is reported only while isStatusOk holds, so a stopped request
            // ends without an error.
            if (request.isStatusOk()) {
                sendErrorMessage(response.error, response.code, handler);
            }
        }
    }

}
