/*
 * Describes one download request and gives it an identity derived from its URL and body. getKey
 * hashes them into an md5 hex string, getTempFileName appends ".tmp" to that key, and equals and
 * hashCode compare only the key. Requests sort by priority through compareTo. copy and clone
 * produce a field-by-field copy whose header map is rebuilt through a Gson round trip.
 */
package com.huawei.cbg.phoenix.filetransfer.download.model;

import com.google.gson.Gson;
import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.log.PxLog;
import com.huawei.cbg.phoenix.util.PxStringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

/**
 * 下载请求实体，可按优先级排序和拷贝。
 */
public final class DownloadRequest2 implements Cloneable, Comparable {

    /**
     * 资源定位符。
     */
    public String url;

    /**
     * 请求头。
     */
    public Map<String, String> header;

    /**
     * 请求参数，其toString()参与生成key。
     */
    public Object body;

    /**
     * 存储文件名。
     */
    public String fileName;

    public boolean resumable;

    /**
     * 存储路径。
     */
    public String savePath;

    /**
     * 下载进度和下载结果的回调。
     */
    public ProgressCallback<File> callback;

    /**
     * 下载优先级。
     *
     * <p>较小的整数排在前面，表示较高的优先级。
     */
    public int priority;

    /**
     * 下载内容的开始位置。
     */
    public long start;

    /**
     * 下载内容的结束位置。
     */
    public long end;

    /**
     * 文件总长度，单位Byte。
     */
    public long totalLength;

    /**
     * 下载响应的状态，0表示成功，请使用{@link #isStatusOk()}判断。
     */
    public int statusCode;

    /**
     * 下载请求对应的OID。
     */
    public String oid;

    /**
     * 下载请求的备注。
     */
    public String remark;

    /**
     * 文件下载归属的group。
     */
    public String groupName;

    /**
     * 下载请求的提交时间，单位毫秒。
     */
    public long startTime;

    /**
     * 下载请求的key，由url和body的md5生成。
     */
    private String key;

    /**
     * 下载临时文件名，为key加上".tmp"后缀。
     */
    private String tempFileName;

    /**
     * 默认构造方法。
     */
    public DownloadRequest2() {

    }

    /**
     * 根据url和body生成key。
     *
     * @return md5
     */
    private String buildKey() {
        // Concatenates url with body.toString(); with a null url and body "b", Java concatenation
        // gives "nullb". The md5 digest is returned as 32 lowercase hex characters.
        String msg = url;
        if (body != null) {
            msg = msg + body.toString();
        }
        ByteString md5 = ByteString.encodeUtf8(msg).md5();
        return md5.hex();
    }

    /**
     * The key is computed once and cached, so changing url or body later changes neither the key
     * nor equality or hash; toString shows the key field only after this has run.
     */
    public final String getKey() {
        if (PxStringUtils.isEmpty(key)) {
            key = buildKey();
        }
        return key;
    }

    /**
     * Cached on first use as well; a 32-character key gives a 36-character name ending in ".tmp".
     */
    public final String getTempFileName() {
        if (PxStringUtils.isEmpty(tempFileName)) {
            tempFileName = getKey() + ".tmp";
        }
        return tempFileName;
    }

    public final boolean isStatusOk() {
        return 0 == statusCode;
    }

    @Override public final Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Orders by ascending priority: priorities 1 and 3 give 1 - 3 = -2, so the first sorts
     * earlier. Equal priority does not imply equals, which compares keys, and an argument of
     * another type fails the cast.
     */
    @Override public final int compareTo(Object o) {
        DownloadRequest2 cmp = (DownloadRequest2) o;
        return priority - cmp.priority;
    }

    /**
     * 拷贝，请求头通过Gson深拷贝。
     *
     * @return 拷贝成功，返回拷贝对象；否则null。
     */
    public final DownloadRequest2 copy() {
        // super.clone copies every field as is, including the cached key and temp file name and
        // the shared callback; only header is replaced by a map rebuilt from its JSON form. The
        // class implements Cloneable, so super.clone does not throw here, and the null return is
        // reached only through the catch.
        DownloadRequest2 copy = null;
        try {
            copy = (DownloadRequest2) super.clone();
            Gson gson = new Gson();
            copy.header = (Map<String, String>) gson
                .fromJson(gson.toJson(header), HashMap.class).clone();
        } catch (CloneNotSupportedException e) {
            PxLog.w("DownloadRequest", "", e);
        }
        return copy;
    }

    @Override public final boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            if (getClass() != o.getClass()) {
                return false;
            } else {
                // Two requests with the same url and body are equal even if their save paths,
                // headers or priorities differ.
                return getKey().equals(((DownloadRequest2) o).getKey());
            }
        }
    }

    /**
     * This is key-based like equals, so two equal requests land in the same hash bucket.
     */
    @Override public final int hashCode() {
        return getKey().hashCode();
    }

    @Override public final String toString() {
        return "DownloadRequest{url=" + url
            + ", header=" + header
            + ", body=" + body
            + ", fileName=" + fileName
            + ", savePath=" + savePath
            + ", key=" + key
            + ", tempFileName=" + tempFileName
            +  ", priority=" + priority
            + ", start=" + start
            + ", end=" + end
            + ", statusCode=" + statusCode
            + ", oid=" + oid +
            "}";
    }
}
