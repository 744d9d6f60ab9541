/*
 * Downloads one file as several byte ranges, after a probe request whose headers give the total
 * length (from Content-Range), a checksum and a file name. Requests marked resumable, and replies
 * with no usable length, are passed to DownloadTask2 instead. The range layout is kept in a side
 * file as 16-byte records holding a begin and an end offset. Each range's begin is advanced as its
 * bytes are written, so a later run can rebuild the remaining requests when the checksum or the
 * length still matches. Progress and errors are posted as Messages to a DownloadHandler, and
 * downloadedLength, filled from the side file, feeds both the first progress message and the
 * free-space check.
 */
package com.huawei.cbg.phoenix.filetransfer.download.multi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.filetransfer.download.DownloadConstants;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadInfo;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadRequest2;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadResponse2;
import com.huawei.cbg.phoenix.filetransfer.network.Network;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkResponse;
import com.huawei.cbg.phoenix.filetransfer.network.callback.InputStreamCallback;
import com.huawei.cbg.phoenix.log.PxLog;
import com.huawei.cbg.phoenix.log.PxOidManager;
import com.huawei.cbg.phoenix.util.PhxSDCardUtils;
import com.huawei.cbg.phoenix.util.PxMapUtils;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.cbg.phoenix.util.file.PhxFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ranged download task; one instance keeps the finished-range count and the byte total restored
 * from the side file for the request it is handling.
 */
public class MultiDownloadTask2 implements DownloadListener2 {

    private static final String TAG = "MultiDownloadTask";

    /**
     * Count of finished download ranges.
     */
    private int finishedRangeCount;
    /**
     * Bytes already written in earlier runs, summed by buildRequestsFromCache; stays 0 after a
     * fresh split and sets how much free space the download needs.
     */
    private long downloadedLength;

    /**
     * Download file with range.
     * If server support accept-ranges, download file by multi-thread.
     *
     * @param request {@link DownloadRequest2}
     */
    @Override
    public void download(DownloadRequest2 request) {
        // Does no network work when the request's status is already not OK.
        if(!request.isStatusOk()){
            return;
        }
        // Resumable requests use the single-stream DownloadTask2, so no range files are created
        // for them.
        if (request.resumable) {
            new DownloadTask2().download(request);
            return;
        }
        // The probe picks its method the same way the range requests do: GET with no body,
        // otherwise POST with a Map or String body. Only its headers and status are used, and
        // parseResponse closes its stream.
        NetworkResponse<InputStream> networkResponse;
        if(request.body == null){
            networkResponse = Network.get(request.url,request.header,null,InputStream.class);
        }else if(request.body instanceof Map){
            networkResponse = Network.post(request.url,request.header,(Map)request.body,
                    InputStream.class,null);
        }else {
            networkResponse = Network.post(request.url,request.header,(String)request.body,
                    InputStream.class,null);
        }
        DownloadResponse2 response = parseResponse(networkResponse, request);
        DownloadHandler handler = new DownloadHandler(request);
        if (isSuccessCode(response.statusCode)) {
            // Error code 12001 is reported when neither the request nor the Content-Disposition
            // header yields a name.
            if (PxStringUtils.isEmpty(response.fileName)) {
                sendErrorMessage("Filename should be not null",
                        12001, handler);
                return;
            }
            // If server not support breakpoints, download as normal task by single.
            if (PxStringUtils.isEmptyOrZero(response.contentLength)) {
                PhX.log().i(TAG, "MultiDownloadTask.done " +
                        "The server does not support the breakpoint download.Use PhxEdmDownloadTask!");
                new DownloadTask2().download(request);
                return;
            }
            // Must come after the length check, because it parses contentLength, and before any
            // progress message, so the handler already knows the total size and the download info.
            initProgress(response, handler);
            // If the file is already downloaded, report its whole length as progress.
            if (isAlreadyDownloaded(response)) {
                PhX.log().i(TAG, "MultiDownloadTask.done " +
                        "The file hasDownloaded!");
                File file = PhxFileUtils.newFile(response.savePath, response.fileName);
                // The whole existing length is sent as one progress step, narrowed to int.
                sendProgressMessage((int) file.length(), handler);
                return;
            }
            // Reset under the same lock increaseFinishedCount uses, since the range callbacks
            // increment it.
            synchronized (this) {
                finishedRangeCount = 0;
            }
            boolean isReplaceFile = false;
            // Only buildRequestsFromCache adds to this, so a fresh split leaves it at 0.
            downloadedLength = 0;
            List<DownloadRequest2> rangeRequests = null;
            if (PxStringUtils.isEmpty(response.checksum)) {
                // File size changed, including other unknown situations, delete the local
                // cache file to download again.
                isReplaceFile = Long.parseLong(response.contentLength) !=
                        PhxFileUtils.newFile(response.savePath, response.getTempFileName()).length();
            } else {
                // With a checksum, the value stored under the request key must match; a missing
                // record reads as null and so forces a fresh split.
                isReplaceFile = !response.checksum.equals(PxSharedPreferences.getString(
                        PhX.getApplicationContext(),
                        request.getKey(),
                        null));
            }
            if (isReplaceFile) {
                // Deleting comes first because deleteTempFile also removes the stored record,
                // which is then rewritten with the new checksum.
                deleteTempFile(request);
                final String checkSum = response.checksum;
                if (!PxStringUtils.isEmpty(checkSum)) {
                    // Save the server checksum in shared preferences.
                    PxSharedPreferences.put(PhX.getApplicationContext(), request.getKey(), checkSum);
                }
                rangeRequests = splitRequests(request, response);
            } else {
                rangeRequests = buildRequestsFromCache(request);
            }
            // Needs total plus 1 MiB minus the bytes already written; see getRemainingLength.
            boolean isEnough = PhxSDCardUtils.isFreeSpaceEnough(getRemainingLength(response.contentLength));
            if (isEnough) {
                // Message 4 carries the bytes restored from the side file, so progress starts from
                // there rather than from zero.
                Message message = Message.obtain();
                message.what = 4;
                message.arg1 = (int) downloadedLength;
                message.obj = PxLog.getOid();
                handler.sendMessage(message);
                downloadRanges(request, response, handler, rangeRequests);

                PhX.log().i(TAG, PxStringUtils.formatWithDefault("MultiDownloadTask.done " + "download finish"));
                // The temporary files are cleared only when request.statusCode is 1 once
                // downloadRanges has returned.
                if (request.statusCode == 1) {
                    deleteTempFile(request);
                }
            } else {
                sendErrorMessage("The free space of sdcard is not enough",
                        12002, handler);
            }
        } else if(request.isStatusOk()){
            sendErrorMessage(response.errorMessage, response.statusCode, handler);
        }
    }

    @Override
    public final void onError(String taskId) {
        // Cancels the network call that has this task id.
        Network.cancel(taskId);
    }

    /**
     * Parse response, get server fileName, length, checksum.
     *
     * @param networkResponse {@link NetworkResponse}
     * @param request  {@link DownloadRequest2}
     */
    private static DownloadResponse2 parseResponse(NetworkResponse<InputStream> networkResponse,
                                                   DownloadRequest2 request) {
        if (networkResponse.getHeaders() != null) {
            PhX.log().i(TAG, networkResponse.getHeaders().toString());
        }
        DownloadResponse2 response = new DownloadResponse2();
        response.statusCode = networkResponse.code;
        response.fileName = resolveFileName(networkResponse.getHeaders(), request.fileName);
        response.savePath = request.savePath;
        String contentRange = PxMapUtils.getValueIgnoreCase(networkResponse.getHeaders(), "Content-Range");
        String length = null;
        if (PxStringUtils.isNotEmptyNorZero(contentRange)) {
            PhX.log().i(TAG, PxStringUtils.formatWithDefault(
                    "MultiDownloadTask.getFileLength contentRange = %s",
                    contentRange));
            // Keeps the text after the slash, the total size; for example "bytes 0-0/1048576"
            // gives "1048576".
            length = contentRange.substring(contentRange.indexOf("/") + 1, contentRange.length());
        }
        response.contentLength = length;
        // When none of the checksum headers is present, this is null and download falls back to
        // comparing file lengths.
        response.checksum = getServerChecksum(networkResponse.getHeaders());
        // The task id is read from the request's own headers, not from the reply.
        response.taskId = PxMapUtils.getString(request.header, "taskId");
        response.url = request.url;
        response.errorMessage = getErrorMessage(networkResponse.getException());
        if (networkResponse.getResult() != null) {
            try {
                // Only headers are needed from the probe, so the body stream is closed at once.
                networkResponse.getResult().close();
            } catch (IOException e) {
                PhX.log().e(TAG, "", e);
            }
        }
        return response;
    }

    /**
     * Returns null when there was no exception, so a non-2xx reply without an exception reports a
     * null message.
     */
    static String getErrorMessage(Throwable e) {
        if (e != null) {
            return e.getMessage();
        }
        return null;
    }

    /**
     * Get server checksum of file.
     *
     * @param headers {@link NetworkResponse#getHeaders()}
     * @return checksum
     */
    protected static String getServerChecksum(Map<String, String> headers) {
        // Headers are tried in a fixed order, and the first non-empty one wins:
        // PxEdmSdk-Content-CRC32, then MD5String, then Content-MD5.
        String serverChecksum = PxMapUtils.getValueIgnoreCase(headers, "PxEdmSdk-Content-CRC32");
        if (PxStringUtils.isEmpty(serverChecksum)) {
            serverChecksum = PxMapUtils.getValueIgnoreCase(headers, "MD5String");
            if (PxStringUtils.isEmpty(serverChecksum)) {
                serverChecksum = PxMapUtils.getValueIgnoreCase(headers, "Content-MD5");
            }
        }
        return serverChecksum;
    }

    /**
     * Resolve file name from headers or local.
     *
     * @param headers   {@link NetworkResponse#getHeaders()}
     * @param localName {@link DownloadRequest2}
     * @return resolved fileName
     */
    static String resolveFileName(Map<String, String> headers, String localName) {
        String fileName;
        // A local name is kept only if it contains a dot; "report" falls back to the server name,
        // while "report.pdf" is used as given.
        if (PxStringUtils.isEmpty(localName) || !localName.contains(".")) {
            fileName = getFileNameFromHeaders(headers);
        } else {
            fileName = localName;
        }
        return fileName;
    }


    /**
     * file is split to many parts, based on 4M.
     * If splitCount > RANGE_COUNTS_MAX, use RANGE_COUNTS_MAX.
     * RandomAccessFile save range info.
     */
    private static List<DownloadRequest2> splitRequests(DownloadRequest2 request,
                                                        DownloadResponse2 response) {
        PhX.log().i(TAG, "MultiDownloadTask.splitRequest");
        FileChannel rangeFileChannel = null;
        RandomAccessFile rangeFile = null;
        List<DownloadRequest2> rangeRequests = new ArrayList<DownloadRequest2>();
        try {
            rangeFile = new RandomAccessFile(PhxFileUtils.newFile(
                    request.savePath, request.getTempFileName()), "rws");
            long contentLength = Long.parseLong(response.contentLength);
            // Ranges are about 4 MiB each, capped at RANGE_COUNTS_MAX. For example, 10485760 bytes
            // gives 10485760 / 4194304 = 2 ranges, and 3 MiB gives 0, which is raised to 1 below.
            int count = (int) Math.min(contentLength / 4194304L,
                    DownloadConstants.RANGE_COUNTS_MAX);
            if (count == 0) {
                count = 1;
            }
            // Even share per range; with the 2-range example above this is 5242880.
            int length = (int) (contentLength / count);

            // Put download info to RangeInfo file.
            rangeFileChannel = rangeFile.getChannel();
            // Sixteen bytes per range: a begin long followed by an end long, in range order.
            MappedByteBuffer buffer = rangeFileChannel.map(FileChannel.MapMode.READ_WRITE, 0, 16L * count);
            long beginIndex = 0;
            long endIndex = 0;
            // Middle ranges end at length * (i + 1) - 1. The last range ends at contentLength
            // itself, and each later range begins at the previous range's end offset;
            // downloadRanges and buildRequestsFromCache both rely on this layout.
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    endIndex = contentLength;
                } else {
                    endIndex = length * (i + 1L) - 1;
                }
                rangeRequests.add(buildRangeRequest(request, beginIndex, endIndex));
                buffer.putLong(beginIndex);
                buffer.putLong(endIndex);
                beginIndex = endIndex;
            }
        } catch (FileNotFoundException e) {
            PhX.log().e(TAG, e.getMessage());
            deleteTempFile(request);
        } catch (IOException e) {
            PhX.log().e(TAG, e.getMessage());
            deleteTempFile(request);
        } finally {
            if (rangeFileChannel != null) {
                try {
                    rangeFileChannel.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, "", e);
                }
            }
            if (rangeFile != null) {
                try {
                    rangeFile.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, "", e);
                }
            }
        }
        return rangeRequests;
    }


    /**
     * Each range gets its own callback that writes into its region of the data file and advances
     * its begin record in the side file, found by its index in the list.
     */
    private synchronized void downloadRanges(final DownloadRequest2 request,
                                             final DownloadResponse2 response,
                                             final DownloadHandler handler,
                                             List<DownloadRequest2> rangeRequests) {
        final int count = rangeRequests.size();
        for (int i = 0; i < count; i++) {
            final DownloadRequest2 rangeRequest = rangeRequests.get(i);
            final int index = i;
            // A resumed range whose start has reached its end is already fully written.
            if (rangeRequest.start > rangeRequest.end
                    || (index == count - 1 && rangeRequest.start == rangeRequest.end)) {
                increaseFinishedCount();
                continue;
            }
            // Every path through a callback ends with increaseFinishedCount, on success, on an
            // exception and on a failure.
            InputStreamCallback callback = new InputStreamCallback() {
                @Override
                public final void onSuccess(Map<String, String> respHeaders, InputStream result) {
                    InputStream inputStream = result;
                    if (respHeaders != null) {
                        PhX.log().i(TAG, respHeaders.toString());
                    }
                    RandomAccessFile tempRandomAccess = null;
                    FileChannel rangeFileChannel = null;
                    MappedByteBuffer mappedByteBuffer = null;
                    FileChannel channel = null;
                    RandomAccessFile range = null;
                    MappedByteBuffer rangeFileBuffer = null;
                    int downloaded = 0;
                    int wrote = 0;
                    try {
                        tempRandomAccess = new RandomAccessFile(PhxFileUtils.newFile(response.savePath,
                                response.getTempFileName()), "rws");
                        rangeFileChannel = tempRandomAccess.getChannel();
                        long size = 0L;
                        // The last range's end is the total length, so its size is end minus
                        // start; the other ranges use inclusive ends and add 1.
                        if(index == count - 1){
                            size = rangeRequest.end - rangeRequest.start;
                        }else {
                            size = rangeRequest.end - rangeRequest.start + 1L;
                        }

                        PhX.log().i(TAG, PxStringUtils.formatWithDefault(
                                "MultiDownloadTask.saveRangeFile："
                                        + "index = %d, start = %d,size = %d",
                                index, rangeRequest.start, size));
                        // Bytes go straight into this mapped region of the data file, which starts
                        // at the range's begin offset.
                        mappedByteBuffer = rangeFileChannel.map(FileChannel.MapMode.READ_WRITE,
                                rangeRequest.start, size);
                        range = new RandomAccessFile(PhxFileUtils.newFile(
                                rangeRequest.savePath, rangeRequest.getTempFileName()), "rws");
                        channel = range.getChannel();
                        // The full record table is mapped because each range updates its own
                        // record at index * 16.
                        rangeFileBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, count * 16L);
                        tempRandomAccess.seek(rangeRequest.start);
                        byte[] buffer = new byte[8192];
                        while ((wrote = inputStream.read(buffer)) != -1) {
                            // The loop stops as soon as the request is no longer OK; what was
                            // written stays recorded, so a later run can continue from there.
                            if (!request.isStatusOk()) {
                                PhX.log().i(TAG, PxStringUtils.formatWithDefault(
                                        "MultiDownloadTask.saveRangeFile：" + "index = %d, wrote = %d",
                                        index, downloaded));
                                break;
                            }
                            mappedByteBuffer.put(buffer, 0, wrote);
                            // The begin long of this range's record is advanced by the bytes just
                            // written. For example, a begin of 5242879 becomes 5251071 after one
                            // full 8192-byte read.
                            int offset = index * 16;
                            long startPos = rangeFileBuffer.getLong(offset);
                            rangeFileBuffer.putLong(offset, startPos + wrote);
                            // Each progress message carries only this chunk's byte count, not a
                            // running total.
                            sendProgressMessage(wrote,handler);
                            downloaded += wrote;
                        }
                    } catch (FileNotFoundException e) {
                        sendProgressMessage(wrote,handler);
                        PhX.log().e(TAG, "", e);
                    } catch (IOException e) {
                        sendProgressMessage(wrote,handler);
                        PhX.log().e(TAG, "", e);
                    } finally {
                        if (tempRandomAccess != null) {
                            try {
                                tempRandomAccess.close();
                            } catch (IOException e) {
                                PhX.log().e(TAG, "", e);
                            }
                        }
                        if (rangeFileChannel != null) {
                            try {
                                rangeFileChannel.close();
                            } catch (IOException e) {
                                PhX.log().e(TAG, "", e);
                            }
                        }
                        if(inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                PhX.log().e(TAG, "", e);
                            }
                        }
                        if (channel != null) {
                            try {
                                channel.close();
                            } catch (IOException e) {
                                PhX.log().e(TAG, "", e);
                            }
                        }
                        if (range != null) {
                            try {
                                range.close();
                            } catch (IOException e) {
                                PhX.log().w(TAG, "", e);
                            }
                        }
                    }
                    increaseFinishedCount();
                }

                @Override
                public final void onFailure(int statusCode, String errstr) {
                    // A failed range reports its error and is still counted as finished.
                    sendErrorMessage(errstr,statusCode,handler);
                    increaseFinishedCount();
                }
            };

            // The method is chosen from the body type, the same way as for the probe request.
            if(rangeRequest.body == null){
                Network.get(rangeRequest.url,rangeRequest.header,null,callback);
            }else if(rangeRequest.body instanceof Map){
                Network.post(rangeRequest.url,rangeRequest.header,(Map)rangeRequest.body,callback);
            }else {
                Network.post(rangeRequest.url,rangeRequest.header,(String)rangeRequest.body,callback);
            }
        }
    }

    /**
     * Needs a numeric contentLength; download calls this only after the empty-or-zero check has
     * passed.
     */
    static void initProgress(DownloadResponse2 response, DownloadHandler handler) {
        long totalSize = Long.parseLong(response.contentLength);
        handler.setTotalSize(totalSize);
        DownloadInfo info = toDownloadInfo(response);
        handler.info = info;
        handler.tempName = response.getTempFileName();
    }

    /**
     * Send error message.
     *
     * @param errstr     error string
     * @param statusCode error status code
     */
    static void sendErrorMessage(String errstr, int statusCode, Handler handler) {
        // Message 1 carries the code and text in a Bundle under "code" and "message".
        // Message.obtain with the handler sets the target that sendToTarget delivers to.
        Message message = Message.obtain(handler, 1);
        Bundle bundle = new Bundle();
        bundle.putInt("code", statusCode);
        bundle.putString("message", errstr);
        message.setData(bundle);
        message.obj = PxOidManager.getInstance().get();
        message.sendToTarget();
    }

    /**
     * Current request is successful or not.
     */
    static boolean isSuccessCode(int statusCode) {
        // Any 2xx status counts as success, from 200 to 299.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * If the local file exists, it counts as downloaded when the server sent a checksum;
     * otherwise the local file is deleted.
     */
    protected static boolean isAlreadyDownloaded(DownloadResponse2 response) {
        // Checks the final file name, not the temporary one.
        File localFile = PhxFileUtils.newFile(response.savePath, response.fileName);
        if (localFile.exists()) {
            if (!PxStringUtils.isEmpty(response.checksum)){
                return true;
            } else {
                // Without a checksum there is no way to tell a complete file apart, so it is
                // deleted and the download starts again.
                PhxFileUtils.deleteFile(localFile);
            }
        }
        return false;
    }

    private static DownloadInfo toDownloadInfo(DownloadResponse2 response) {
        DownloadInfo info = new DownloadInfo();
        info.taskId = response.taskId;
        info.fileName = response.fileName;
        info.savePath = response.savePath;
        info.url = response.url;
        return info;
    }

    /**
     * Get fileName from server Content-Disposition Header.
     */
    private static String getFileNameFromHeaders(Map<String, String> headers) {
        String disposition = PxMapUtils.getValueIgnoreCase(headers, "Content-Disposition");
        String fileName = disposition;
        if (PxStringUtils.isNotEmpty(disposition)) {
            // The whole header must match, and case matters: "attachment;", an optional single
            // space, then "filename=" and the rest of the value.
            String regex = "attachment;( )?filename=(.+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(disposition);
            if (matcher.matches()) {
                try {
                    // Decodes as UTF-8, keeps the text before the first ";" and drops quotes. For
                    // example, attachment; filename="a%20b.txt"; size=3 gives a b.txt. If decoding
                    // throws, the raw header value is kept.
                    fileName = URLDecoder.decode(matcher.group(2), "UTF-8").split(";")[0].replace("\"",
                            "");
                } catch (Exception e) {
                    PhX.log().e(TAG, "checkFileName:" + e);
                }
            }
        }
        // Applied to every result, including a raw header value that did not match the pattern.
        fileName = toBaseName(fileName);
        PhX.log().i(TAG, PxStringUtils.formatWithDefault(
                "MultiDownloadTask.getFileNameFromService fileName is %s", fileName));
        return fileName;
    }

    /**
     * Keep only the last path segment of a name sent by the server.
     */
    private static String toBaseName(String name) {
        if (name == null) {
            return null;
        }
        // Keeps the text after the last '/' or '\'; for example "dir/sub\x.txt" gives "x.txt".
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // A bare "." or ".." becomes an empty string, so it cannot point to the save folder or the
        // folder above it.
        if (".".equals(baseName) || "..".equals(baseName)) {
            return "";
        }
        return baseName;
    }

    /**
     * Removes the fileName + ".tmp" file, the file at request.getTempFileName(), and the stored
     * checksum record, so the next run treats the cache as stale.
     */
    private static void deleteTempFile(DownloadRequest2 request) {
        PhX.log().i(TAG, "MultiDownloadTask.deleteTempFile " + "deleteTempFile");
        File file = new File(request.savePath, request.fileName + ".tmp");
        PhxFileUtils.deleteFile(file);
        PhxFileUtils.deleteFile(new File(request.savePath, request.getTempFileName()));
        removeCacheRecord(request);
    }

    private static void removeCacheRecord(DownloadRequest2 request) {
        PxSharedPreferences.remove(PhX.getApplicationContext(), request.getKey());
    }

    private List<DownloadRequest2> buildRequestsFromCache(final DownloadRequest2 request) {
        PhX.log().i(TAG, "MultiDownloadTask.buildRequestsFormCache");
        List<DownloadRequest2> entities = new ArrayList<DownloadRequest2>();
        FileChannel channel = null;
        RandomAccessFile entityCache = null;
        try {
            entityCache = new RandomAccessFile(PhxFileUtils.newFile(request.savePath, request.getTempFileName()),
                    "rws");
            channel = entityCache.getChannel();
            // Maps room for RANGE_COUNTS_MAX + 1 records; a side file shorter than this is
            // extended by the mapping.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    (DownloadConstants.RANGE_COUNTS_MAX + 1) * 16L);
            long beginIndex = buffer.getLong();
            long endIndex = 0;
            long nextEndIndex = buffer.getLong();
            // A zero end offset ends the list; the mapped area has room for one more record than
            // the maximum so a full table is always followed by a zero record.
            while (nextEndIndex != 0) {
                // Adds this record's begin minus the previous record's end, which is the number of
                // bytes this range has written, since each range began at the previous end. For
                // example, records (1000, 5242879) and (5243179, 10485760) add 1000 and then 300,
                // giving 1300.
                downloadedLength += beginIndex - endIndex;
                endIndex = nextEndIndex;
                entities.add(buildRangeRequest(request, beginIndex, endIndex));
                beginIndex = buffer.getLong();
                nextEndIndex = buffer.getLong();
            }
        } catch (FileNotFoundException e) {
            PhX.log().e(TAG, e.getMessage());
        } catch (IOException e) {
            PhX.log().e(TAG, e.getMessage());
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, "", e);
                }
            }
            if (entityCache != null) {
                try {
                    entityCache.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, "", e);
                }
            }
        }
        return entities;
    }

    private static DownloadRequest2 buildRangeRequest(DownloadRequest2 request,
                                                      long beginIndex, long endIndex) {
        // Each range works on a copy, so its Range header and offsets stay separate from the
        // original request and from the other ranges.
        DownloadRequest2 rangeRequest = request.copy();
        String range = PxStringUtils.formatWithDefault("bytes=%d-%d", beginIndex, endIndex);
        rangeRequest.start = beginIndex;
        rangeRequest.end = endIndex;
        // Both bounds go into the header as given, for example "bytes=0-5242879".
        rangeRequest.header.put("Range", range);
        PhX.log().i(TAG, "MultiDownloadTask.buildRangeRequest " + "range = " + range);
        return rangeRequest;
    }

    /**
     * Synchronized on this instance, the same lock download uses to reset the count.
     */
    final synchronized void increaseFinishedCount() {
        finishedRangeCount++;
        PhX.log().i(TAG, PxStringUtils.formatWithDefault(
                "MultiDownloadTask.addCount finishRangeCount = %d", finishedRangeCount));
    }

    /**
     * Send progress message.
     *
     * @param bytes Already download bytes.
     */
    static void sendProgressMessage(int bytes, Handler handler) {
        // Message 3 carries a byte count in arg1 and the current log id in obj.
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = bytes;
        message.obj = PxLog.getOid();
        handler.sendMessage(message);
    }

    /**
     * Send finish message.
     */
    static void sendFinishMessage(Handler handler) {
        // Message 2 carries a fixed 100 in arg1.
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = 100;
        message.obj = PxLog.getOid();
        handler.sendMessage(message);
    }

    /**
     * Adds a 1 MiB margin to what is still needed; for example, a total of 10485760 with 2097152
     * already written gives 9437184. The argument must be numeric.
     */
    final long getRemainingLength(String totalLength) {
        return Long.parseLong(totalLength) + 1048576L - downloadedLength;
    }
}
