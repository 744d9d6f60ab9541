/*
 * Serializable description of one segment of a file being uploaded, carried with the file's path,
 * CRC-32, document id, site and URLs. The segment covers length bytes starting at offset within a
 * file of fileSize bytes. For example, offset 1024 and length 1024 in a 3000-byte file cover bytes
 * 1024 to 2047. All fields are public and are set directly or through the constructors, and
 * toString renders them as JSON with Gson.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 上传文件块（一个段）的封装。
 * 
 */
public class FileBlock implements Serializable {
    private static final long serialVersionUID = -5579751259793377156L;
    public String cid;
    /**
     * 完整路径，包括文件名。
     */
    public String fullPath;
    /**
     * 文件名。
     */
    public String fileName;
    /**
     * 文件的CRC值。<br>
     * 由于Java中无unsigned int，统一按long类型处理。
     */
    public long crc32;
    /**
     * 文档ID。
     */
    public String docId;
    public String finalSite;
    /**
     * 当前块的起始字节位置
     */
    public long offset;
    /**
     * 当前块的字节数量
     */
    public long length;
    /**
     * 文件总长度
     */
    public long fileSize;
    public String tokenUrl;
    /**
     * 上传类型。
     */
    public int type;
    public String requestUrl;
 
    public FileBlock() {
    }

    public FileBlock(String fullPath, String fileName, long crc32, String docId, String finalSite, long offset,
                     long length, long fileSize, String tokenUrl, int type, String requestUrl) {
        // Delegates with cid null, and Gson's default settings drop null fields, so cid is then
        // absent from toString output.
        this(null, fullPath, fileName, crc32, docId, finalSite, offset, length, fileSize, tokenUrl, type, requestUrl);
    }

    public FileBlock(String cid, String fullPath, String fileName, long crc32, String docId, String finalSite,
                     long offset, long length, long fileSize, String tokenUrl, int type, String requestUrl) {
        this.cid = cid;
        this.fullPath = fullPath;
        this.fileName = fileName;
        this.crc32 = crc32;
        this.docId = docId;
        this.finalSite = finalSite;
        this.offset = offset;
        this.length = length;
        this.fileSize = fileSize;
        this.tokenUrl = tokenUrl;
        this.type = type;
        this.requestUrl = requestUrl;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    
    
}
