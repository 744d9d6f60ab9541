/*
 * Downloads one file as several HTTP byte ranges, with a progress record saved next to the file so
 * a later call can resume. done first sends one probe request and reads the file name, the total
 * length (the part of Content-Range after '/') and a check code from its headers. It hands
 * single-thread requests, and responses with no length, to DownloadTask, and it stops early when a
 * finished file already matches the check code. Otherwise it builds the range list, either freshly
 * split or rebuilt from the record, and startDownload sends one request per range and waits until
 * every range has reported. saveRangeFile writes each body into a mapping of the temp file at the
 * range's offset and moves that range's saved start forward, and progress and errors reach the
 * handler as Messages with what 3, 4 and 1.
 */
package com.huawei.hae.mcloud.bundle.base.download.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hae.mcloud.bundle.base.download.DownloadConstants;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadRequest;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadResponse;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.base.network.callback.InputStreamCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.FileUtils;
import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hae.mcloud.bundle.base.util.MapUtils;
import com.huawei.hae.mcloud.bundle.base.util.SDCardUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分片多线程下载
 *
 */
public class MultiDownloadTask implements IDownloadTask {

    /**
     * Number of ranges that have reported for the current download, whether they succeeded, failed
     * or were skipped as already complete; it is changed only through the synchronized addCount,
     * and startDownload waits on it.
     */
    private int finishRangeCount;

    /**
     * Bytes already written by an earlier run, added up by buildRequestsFormCache; it sets the
     * start progress and lowers the free-space estimate.
     */
    private long wroteLength;

    @Override
    public void cancel(String tag) {
        // Cancels the network calls registered under the tag; a running saveRangeFile also stops
        // once the source request is no longer ongoing.
        Network.cancel(tag);
    }

    @Override
    public void done(DownloadRequest request) {
        if (!request.isOnGoing()) {//如果下载被取消了,退出
            return;
        }
        // Single-thread requests, and later responses without a total length, go to the plain
        // DownloadTask and never reach the range logic below.
        if (request.isSingleThread()) {
            new DownloadTask().done(request);
            return;
        }
        // Probe request whose body is closed unread; only its code and headers are used.
        DownloadResponse response = sendRequest(request);
        WrapHandler handler = new WrapHandler(request);
        if (!isSuccessful(response.getCode())) {
            if (request.isOnGoing()) {
                sendErrorMessage(response.getErrorMessage(), response.getCode(), handler);
            }
            return;
        }
        if (StringUtils.isEmpty(response.getFileName())) {
            sendErrorMessage("Filename should be not null", 12001, handler);
            return;
        }
        // With no usable total length the file cannot be split into ranges, so the whole request
        // is handed to DownloadTask.
        if (StringUtils.isEmptyOrZero(response.getFileLength())) {
            MLog.p("Download",
                    "MultiDownloadTask.done The server does not support the breakpoint download.Use DownloadTask!");
            new DownloadTask().done(request);
            return;
        }
        // Must run before any progress is sent, so the handler knows the total size, the download
        // info and the temp file name.
        inflateHandler(response, handler);
        if (hasDownloaded(response)) { //已经下载完成
            MLog.p("Download", "MultiDownloadTask.done The file hasDownloaded!");
            File file = FileUtils.newFile(response.getSavePath(), response.getFileName());
            // A file that already passes its check is reported as fully downloaded with a single
            // progress message of its size.
            sendProgress((int) file.length(), handler);
            return ;
        }
        // Must come before buildRequestsFormCache, which adds onto wroteLength; otherwise bytes
        // from an earlier call on this instance would be counted twice.
        reset();
        List<DownloadRequest> requests = null;
        // A fresh split also stores the new check code, so the next call finds it equal and
        // resumes from the record instead of starting over.
        if (hasUpdatedByServer(request, response)) {//服务器已更新或第一次下载
            deleteTempFile(request);//删除临时文件
            saveCheckCode(request, response.getCheckCode());//保存校验信息
            requests = splitRequest(request, response);
        } else {
            requests = buildRequestsFormCache(request);
        }

        // Example: a 12582912-byte file with 1000 bytes already written needs 12582912 + 1048576 -
        // 1000 = 13630488 bytes free.
        if (SDCardUtils.isFreeSpaceEnough(getNeedSpace(response.getFileLength()))) {
            sendOnStart((int) wroteLength, handler);
            // Blocks until every range has reported, so the cleanup check below runs only after
            // all range writes have stopped.
            startDownload(request, response, handler, requests);
            MLog.p("Download", StringUtils.formatWithDefault("MultiDownloadTask.done download finish"));
            // Otherwise the temp file and progress record stay, so a later call can resume from
            // them.
            if (request.getStatusCode() == 1) {//download success delete temp file
                deleteTempFile(request);
            }
        } else {
            sendErrorMessage("The free space of sdcard is not enough", 12002, handler);
        }
    }

    /**
     * Sends one request per range and then waits until finishRangeCount reaches the number of
     * ranges; each range adds to the count exactly once, on skip, success or failure.
     */
    private void startDownload(final DownloadRequest request, final DownloadResponse response,
                               final WrapHandler handler,List<DownloadRequest> requests) {
        final int count = requests.size();
        for (int i = 0; i < count; i++) {
            final DownloadRequest rangeRequest = requests.get(i);
            final int index = i;
            // A resumed range whose start has reached its end is already fully written.
            if (rangeRequest.getStart() > rangeRequest.getEnd()
                    || (index == count - 1 && rangeRequest.getStart() == rangeRequest.getEnd())) {
                addCount();
                continue;
            }
            // The range index and the list size are passed on so saveRangeFile can choose the
            // right record slot and the last-range size rule.
            sendRequest(rangeRequest, new InputStreamCallback() {

                @Override
                public void onSuccess(Map<String, String> headers, InputStream is) {
                    if (headers != null) {
                        MLog.p("Download", headers.toString());
                    }
                    saveRangeFile(is, index, rangeRequest, response, count, request, handler);
                    addCount();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    // A failed range still counts as finished, otherwise the wait loop below would
                    // never end.
                    sendErrorMessage(message, errorCode, handler);
                    addCount();
                }
            });

        }
        // Polls every 100 ms; an interrupt is only logged and the wait goes on.
        while (finishRangeCount < count) {//轮询是否已经下载完
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                MLog.w("Download", "", e);
            }
        }
    }

    void inflateHandler(DownloadResponse response, WrapHandler handler) {
        // Safe to parse here because done has already rejected an empty or zero length.
        handler.setTotalSize(Long.parseLong(response.getFileLength()));
        handler.setDownloadInfo(buildDownloadInfo(response));
        handler.setTmpFileName(response.getTmpFileName());
    }

    /**
     * 重置分片完成计数和已写入长度
     */
    private void reset() {
        finishRangeCount = 0;
        wroteLength = 0L;
    }

    /**
     * 大小粗略估算
     */
    long getNeedSpace(String fileLength) {
        // Adds a 1 MiB margin to the total length and subtracts what is already on disk.
        return Long.parseLong(fileLength) + 1048576L - wroteLength;
    }

    /**
     * 如果文件在服务端有更新,清理本地文件,重新下载
     * 删除两个文件:下载的临时文件,统计分片下载进度的临时文件
     *
     * @param request
     */
    private void deleteTempFile(DownloadRequest request) {
        MLog.p("Download", "MultiDownloadTask.deleteTempFile deleteTempFile");
        // Removes the partial data file (file name plus .tmp) and the progress record, then the
        // stored check code, so the next call splits the file afresh.
        FileUtils.deleteFile(new File(request.getSavePath(), request.getFileName() + ".tmp"));
        FileUtils.deleteFile(new File(request.getSavePath(), request.getCacheTempFileName()));
        removeCheckCode(request);
    }

    /**
     * @param request
     * @param start   分片起始字节位置
     * @param end     分片结束字节位置
     * @return 带Range头的分片请求
     */
    private DownloadRequest buildRangeRequest(DownloadRequest request, long start, long end) {
        // The Range value is inclusive on both ends, for example start 0 and end 4194303 give
        // "bytes=0-4194303"; start and end are also stored on the clone for saveRangeFile and the
        // skip check.
        DownloadRequest cloneReq = request.clone();
        String range = StringUtils.formatWithDefault("bytes=%d-%d", start, end);
        cloneReq.setStart(start);
        cloneReq.setEnd(end);
        // The header goes into the clone's header map, which is the map sent with this range's
        // request.
        cloneReq.getHeader().put("Range", range);
        MLog.p("Download", "MultiDownloadTask.buildRangeRequest range = " + range);
        return cloneReq;
    }

    /**
     * 服务器是否已有更新
     */
    private boolean hasUpdatedByServer(DownloadRequest request, DownloadResponse response) {
        // Without a check code, the only test is whether the local temp file length equals the
        // server's total length; any difference counts as updated.
        if (StringUtils.isEmpty(response.getCheckCode())) {
            File newFile = FileUtils.newFile(response.getSavePath(), response.getTmpFileName());
            boolean hasUpdated = Long.parseLong(response.getFileLength()) != newFile.length();
            return hasUpdated;
        }
        // On a first download no code is stored, the lookup gives null, and the result is true,
        // which leads to a fresh split.
        boolean hasUpdated = !response.getCheckCode().equals(getCheckCodeFromCache(request));
        return hasUpdated;
    }

    private DownloadInfo buildDownloadInfo(DownloadResponse response) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setTaskId(response.getTaskId());
        downloadInfo.setFileName(response.getFileName());
        downloadInfo.setSavePath(response.getSavePath());
        downloadInfo.setUrl(response.getUrl());
        return downloadInfo;
    }

    void sendErrorMessage(String message, int errorCode, Handler handler) {
        // what 1 marks an error; the code and the message travel in the Bundle and the log id in
        // obj.
        Message msg = Message.obtain(handler, 1);
        Bundle data = new Bundle();
        data.putInt("code", errorCode);
        data.putString("message", message);
        msg.setData(data);
        msg.obj = MLog.getOid();
        msg.sendToTarget();
    }

    void sendProgress(int progress, Handler handler) {
        Message msg = Message.obtain();
        // what 3 carries a byte delta in arg1, not a running total; saveRangeFile sends one per
        // chunk read.
        msg.what = 3;
        msg.arg1 = progress;
        msg.obj = MLog.getOid();
        handler.sendMessage(msg);
    }

    void sendProgress(int progress, int what, Handler handler) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = progress;
        msg.obj = MLog.getOid();
        handler.sendMessage(msg);
    }

    private void sendOnStart(int downloadedSize, Handler handler) {
        Message msg = Message.obtain();
        // what 4 marks the start, and arg1 holds the bytes already written from earlier runs.
        msg.what = 4;
        msg.arg1 = downloadedSize;
        msg.obj = MLog.getOid();
        handler.sendMessage(msg);
    }

    private void sendRequest(DownloadRequest request, InputStreamCallback callback) {
        // No body means GET; a Map body is posted as parameters, and any other body is cast to
        // String and posted as is.
        if (request.getBody() == null) {//get请求
            Network.get(request.getUrl(), request.getHeader(), null, callback);
            return;
        }
        if (request.getBody() instanceof Map) {//post请求
            Map<String, Object> params = (Map<String, Object>) request.getBody();
            Network.post(request.getUrl(), request.getHeader(), params, callback);
        } else {
            String params = (String) request.getBody();
            Network.post(request.getUrl(), request.getHeader(), params, callback);
        }
    }

    private DownloadResponse sendRequest(DownloadRequest request) {
        NetworkResponse<InputStream> res = null;
        if (request.getBody() == null) {//get请求
            res = Network.get(request.getUrl(), request.getHeader(), null, InputStream.class);
        } else if (request.getBody() instanceof Map) {//post请求
            Map<String, Object> params = (Map<String, Object>) request.getBody();
            res = Network.post(request.getUrl(), request.getHeader(), params, InputStream.class, null);
        } else {
            String params = (String) request.getBody();
            res = Network.post(request.getUrl(), request.getHeader(), params, InputStream.class, null);
        }
        return processNetworkResponse(res, request);
    }

    /**
     * Converts the probe result into a DownloadResponse; the file name falls back to
     * Content-Disposition and the task id comes from the request's "taskId" header.
     */
    private DownloadResponse processNetworkResponse(NetworkResponse<InputStream> res, DownloadRequest request) {
        if (res.headers != null) {
            MLog.p("Download", res.headers.toString());
        }

        DownloadResponse response = new DownloadResponse();
        response.setCode(res.code);
        String fileName = getFileName(res.headers,request.getFileName());
        response.setFileName(fileName);
        response.setSavePath(request.getSavePath());
        String contentRange = MapUtils.getValueIgnoreCase(res.headers, "Content-Range");
        response.setFileLength(getFileLength(contentRange));
        response.setCheckCode(getCheckCode(res.headers));
        response.setTaskId(MapUtils.getString(request.getHeader(), "taskId"));
        response.setUrl(request.getUrl());
        response.setErrorMessage(getErrorMessage(res.exception));
        // The probe's body is never read, so the stream is closed here.
        IOUtils.close(res.result);
        return response;
    }

    private String getFileLength(String contentRange) {
        if (StringUtils.isNotEmptyNorZero(contentRange)) {
            MLog.p("Download",
                    StringUtils.formatWithDefault("MultiDownloadTask.getFileLength contentRange = %s", contentRange));
            // Keeps the text after the first '/', so "bytes 0-99/12582912" gives "12582912";
            // without a '/', indexOf gives -1 and the whole string is kept.
            String fileLength = contentRange.substring(contentRange.indexOf("/") + 1, contentRange.length());
            return fileLength;
        }
        return null;
    }


    /**
     * An empty code is not stored, so hasUpdatedByServer falls back to comparing lengths next
     * time.
     */
    private void saveCheckCode(DownloadRequest request, String checkCode) {
        if(!StringUtils.isEmpty(checkCode)){
            SPUtils.put(AppUtils.getContext(), request.getKey(), checkCode);
        }
    }

    private String getCheckCodeFromCache(DownloadRequest request) {
        return SPUtils.getString(AppUtils.getContext(), request.getKey(), null);
    }

    private void removeCheckCode(DownloadRequest request) {
        SPUtils.remove(AppUtils.getContext(), request.getKey());
    }

    /**
     * 获取校验值
     *
     * @param headers
     * @return 校验值,没有时为空
     */
    protected String getCheckCode(Map<String, String> headers) {
        // Headers are tried in order EDM-Content-CRC32, MD5String, Content-MD5, and the first
        // non-empty value wins; hasDownloaded accepts it as either a CRC32 or an MD5 of the file.
        String checkCode = MapUtils.getValueIgnoreCase(headers, "EDM-Content-CRC32");
        if (StringUtils.isEmpty(checkCode)) {
            checkCode = MapUtils.getValueIgnoreCase(headers, "MD5String");
            if (StringUtils.isEmpty(checkCode)) {
                checkCode = MapUtils.getValueIgnoreCase(headers, "Content-MD5");
            }
        }
        return checkCode;
    }

    String getFileName(Map<String, String> headers, String fileName) {
        // A caller-given name always wins over the server's header.
        if (StringUtils.isEmpty(fileName)) {
            fileName = getFileNameFromService(headers);
        }
        return fileName;

    }

    private String getFileNameFromService(Map<String, String> headers) {
        String fileName = MapUtils.getValueIgnoreCase(headers, "Content-Disposition");
        if (StringUtils.isNotEmpty(fileName)) {
            //Content-Disposition:attachment; filename="ddddd.pdf"
            Pattern p = Pattern.compile("attachment;( )?filename=(.+)");
            Matcher m = p.matcher(fileName);
            // The pattern must match the whole header value; when it does not, the raw value is
            // passed to getBaseName as is.
            if (m.matches()) {
                try {
                    // Example: attachment; filename="a%20b.pdf" gives group 2 "a%20b.pdf" with
                    // quotes, then after decoding, cutting at the first ';' and removing quotes, a
                    // b.pdf; if decoding fails the raw header value stays.
                    fileName = URLDecoder.decode(m.group(2), "UTF-8").split(";")[0].replace("\"", "");
                } catch (Exception e) {
                    MLog.p("Download", "checkFileName:" + e);
                }
            }
            fileName = getBaseName(fileName);
        }
        MLog.p("Download",
                StringUtils.formatWithDefault("MultiDownloadTask.getFileNameFromService fileName is %s", fileName));
        return fileName;
    }

    private static String getBaseName(String name) {
        if (name == null) {
            return null;
        }
        // Keeps only the text after the last '/' or '\', so "dir/x.pdf" gives "x.pdf"; a name that
        // is only "." or ".." gives null, and done then reports error 12001.
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(baseName) || "..".equals(baseName)) {
            return null;
        }
        return baseName;
    }

    String getErrorMessage(Throwable exception) {
        return exception != null ? exception.getMessage() : null;
    }

    /**
     * 判断文件是否已下载完成
     *
     * @param response
     * @return 已下载且校验通过时为true
     */
    protected boolean hasDownloaded(DownloadResponse response) {
        // An existing file with no check code cannot be verified, so it is deleted and downloaded
        // again.
        File file = FileUtils.newFile(response.getSavePath(), response.getFileName());
        if (file.exists()) {
            if (StringUtils.isEmpty(response.getCheckCode())) {
                FileUtils.deleteFile(file);
                return false;
            }
            String crc32 = FileUtils.calculateCrc32(file);
            MLog.p("Download", StringUtils.formatWithDefault("MultiDownloadTask.hasDownloaded checkCode is %s, crc32 is %s", response.getCheckCode(), crc32));
            // Comparison ignores case, so upper- and lower-case hex digests both match.
            if (response.getCheckCode().equalsIgnoreCase(crc32)) {
                return true;
            }
            String md5 = FileUtils.getMd5ByFile(file);
            MLog.p("Download", StringUtils.formatWithDefault("MultiDownloadTask.hasDownloaded checkCode is %s, md5 is %s", response.getCheckCode(), md5));
            if (response.getCheckCode().equalsIgnoreCase(md5)) {
                return true;
            }
            // A file that matches neither digest is deleted so the download starts over.
            FileUtils.deleteFile(file);
        }
        return false;
    }

    /**
     * 将请求进行分片
     *
     * @param request
     * @param response
     * @return 分片后的请求列表,分片信息写入记录下载进度的临时文件
     * 例如:分8段的记录为
     * [0-1] [1-2] [2-3] ... [7-8]
     */
    private List<DownloadRequest> splitRequest(DownloadRequest request, DownloadResponse response) {
        MLog.p("Download", "MultiDownloadTask.splitRequest");
        List<DownloadRequest> requests = new ArrayList<DownloadRequest>();
        FileChannel outputChannel = null;
        RandomAccessFile randomOutputFile = null;
        try {
            randomOutputFile = new RandomAccessFile(FileUtils.newFile(request.getSavePath(),
                    request.getCacheTempFileName()), "rws");
            long fileLength = Long.parseLong(response.getFileLength());
            // One range per full 4 MiB, capped at RANGE_COUNTS_MAX and at least 1; example:
            // 12582912 bytes give count 3 and eachTempSize 4194304.
            int count = (int) Math.min(fileLength / 4194304L, DownloadConstants.RANGE_COUNTS_MAX);
            if (count == 0) {
                count = 1;
            }
            int eachTempSize = (int) (fileLength / count);
            outputChannel = randomOutputFile.getChannel();
            // The record holds one slot of EACH_TEMP_SIZE bytes per range; each slot starts with
            // the range's start and end as two longs.
            MappedByteBuffer outputBuffer = outputChannel.map(FileChannel.MapMode.READ_WRITE, 0,
                    DownloadConstants.EACH_TEMP_SIZE * count);
            long start = 0;
            for (int i = 0; i < count; i++) {
                long end;
                if (i == (count - 1)) {// 最后一段下载到文件末尾
                    end = fileLength;
                } else {
                    // Example for 3 ranges of 4194304 bytes: ends are 4194303, 8388607 and, for
                    // the last, the file length 12582912; starts are 0, 4194303 and 8388607.
                    end = (long) (i + 1) * eachTempSize - 1;
                }
                requests.add(buildRangeRequest(request, start, end));
                outputBuffer.putLong(start);
                outputBuffer.putLong(end);
                start = end;// 下一段从上一段的结束位置开始
            }
        } catch (Exception e) {
            MLog.w("Download", "", e);
            // On failure the record is removed, and the ranges built so far are still returned.
            deleteTempFile(request);//删除临时文件
        } finally {
            IOUtils.close(outputChannel, randomOutputFile);
        }
        return requests;
    }

    /**
     * 按段分别保存文件
     *
     * @param is
     * @param index
     * @param request
     * @param response
     * @param count
     * @param sourceRequest
     */
    private void saveRangeFile(InputStream is, int index, DownloadRequest request,
                               DownloadResponse response, int count, DownloadRequest sourceRequest, Handler handler) {
        RandomAccessFile tmpFile = null;
        FileChannel tmpChannel = null;
        RandomAccessFile cacheFile = null;
        FileChannel cacheChannel = null;
        MappedByteBuffer mappedBuffer = null;
        MappedByteBuffer cacheMappedBuffer = null;
        int len = 0;
        try {
            tmpFile = new RandomAccessFile(FileUtils.newFile(response.getSavePath(),
                    response.getTmpFileName()), "rws");
            tmpChannel = tmpFile.getChannel();
            // The last range is mapped as end - start bytes and the others as end - start + 1; the
            // skip test in startDownload uses the same rule.
            long size = index == (count - 1) ? request.getEnd() - request.getStart() : request.getEnd() - request.getStart() + 1;
            MLog.p("Download", StringUtils.formatWithDefault("MultiDownloadTask.saveRangeFile：index = %d, start = %d,size = %d", index, request.getStart(), size));
            // The mapping starts at the range's start offset, so ranges write to disjoint places
            // in one temp file without sharing a file position.
            mappedBuffer = tmpChannel.map(FileChannel.MapMode.READ_WRITE, request.getStart(),
                    size);
            cacheFile = new RandomAccessFile(FileUtils.newFile(request.getSavePath(), request.getCacheTempFileName()), "rws");
            cacheChannel = cacheFile.getChannel();
            cacheMappedBuffer = cacheChannel.map(
                    FileChannel.MapMode.READ_WRITE, 0, DownloadConstants.EACH_TEMP_SIZE * count);
            tmpFile.seek(request.getStart());

            byte[] buffer = new byte[DownloadConstants.BUFFER_SIZE];
            int wrote = 0;
            while ((len = is.read(buffer)) != -1) {
                // Stops early when the download is no longer ongoing; the record already holds the
                // advanced start, so a later call resumes from there.
                if (!sourceRequest.isOnGoing()) {
                    MLog.p("Download", StringUtils.formatWithDefault("MultiDownloadTask.saveRangeFile：index = %d, wrote = %d", index, wrote));
                    break;
                }
                mappedBuffer.put(buffer, 0, len);
                // Moves this range's saved start (the first long in its slot) forward by the bytes
                // just written; buildRequestsFormCache reads it back as the new Range start.
                cacheMappedBuffer.putLong(DownloadConstants.EACH_TEMP_SIZE * index, cacheMappedBuffer.getLong(index * DownloadConstants.EACH_TEMP_SIZE) + len);
                sendProgress(len, handler);
                wrote += len;
            }
        } catch (Exception e) {
            // On an exception the length of the last read is sent as progress once more before the
            // stream is closed.
            sendProgress(len, handler);
            MLog.w("Download", "", e);
        } finally {
            IOUtils.close(tmpFile, tmpChannel, is, cacheChannel, cacheFile);
        }

    }

    /**
     * Rebuilds range requests from the record written by splitRequest and advanced by
     * saveRangeFile.
     */
    private List<DownloadRequest> buildRequestsFormCache(DownloadRequest request) {
        MLog.p("Download", "MultiDownloadTask.buildRequestsFormCache");
        RandomAccessFile file = null;
        FileChannel channel = null;
        List<DownloadRequest> requests = new ArrayList<DownloadRequest>();
        try {
            file = new RandomAccessFile(FileUtils.newFile(request.getSavePath(),
                    request.getCacheTempFileName()), "rws");
            channel = file.getChannel();
            // Maps one slot more than the maximum range count, so a zero end always ends the
            // scan within the mapping.
            MappedByteBuffer tempBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    DownloadConstants.EACH_TEMP_SIZE * (DownloadConstants.RANGE_COUNTS_MAX + 1));
            long start = tempBuffer.getLong();
            long end = tempBuffer.getLong();
            long prevEnd = 0L;
            // Slots are read in order until an end of 0. wroteLength adds each start minus the
            // previous slot's end as the bytes already saved.
            while (end != 0L) {
                // Each range's first start equals the previous range's end (0 for the first), so
                // start - prevEnd is what that range already wrote; example: a saved start of
                // 4195303 after an end of 4194303 adds 1000.
                wroteLength += start - prevEnd;
                DownloadRequest cloneReq = buildRangeRequest(request, start, end);
                requests.add(cloneReq);
                prevEnd = end;
                start = tempBuffer.getLong();
                end = tempBuffer.getLong();
            }
        } catch (Exception e) {
            MLog.w("Download", "", e);
        } finally {
            IOUtils.close(channel, file);
        }
        return requests;
    }


    /**
     * Synchronized because range callbacks may call it while done's thread polls the count.
     */
    private synchronized void addCount() {
        finishRangeCount++;
        MLog.p("Download", StringUtils.formatWithDefault("MultiDownloadTask.addCount finishRangeCount = %d", finishRangeCount));

    }

    boolean isSuccessful(int code) {
        // Accepts only 2xx codes, 200 up to and including 299.
        return code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE;
    }
}
