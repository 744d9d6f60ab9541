/*
 * Splits a local file into upload blocks whose size depends on the current network type.
 * Per-network sizes come from request headers, with built-in defaults otherwise. nextBlock starts
 * at offset zero when there is no previous block. Otherwise it continues right after the previous
 * block's end and copies that block's file identity, cid and request URL forward. Each block
 * carries a type telling whether more blocks follow, and a block is marked finished once its
 * offset plus length reaches the file size.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;

/**
 * 块计算器
 */
class BlockCalculator {
    static final int TYPE_TRANSFERRING = 10;// 请求的任务类型，TYPE_TRANSFERRING,中间块
    static final int TYPE_FINISHED = 20;// 是否最后一块：20：是  10：否

    private static final int BYTES_PER_MB = 1024 * 1024;
    /**
     * Defaults used when the matching header yields 0: 256 KB for 2G, 512 KB for 3G, 1 MB for 4G
     * and 4 MB otherwise.
     */
    private static final long BLOCK_SIZE_2G = 256 * 1024L;
    private static final long BLOCK_SIZE_3G = 512 * 1024L;
    private static final long BLOCK_SIZE_4G = 1 * BYTES_PER_MB;
    private static final long BLOCK_SIZE_WIFI = 4 * BYTES_PER_MB;

    /**
     * 第一次为空，说明上一个块没有，需要重新给出，所以表示为空的话重新计算发送的分块
     */
    public FileBlock nextBlock(Request request, FileBlock lastBlock) {
        return null == lastBlock ? firstBlock(request) : next(request, lastBlock);
    }

    /**
     * 初始化第一个发送的Block
     * @return 第一个Block
     */
    private FileBlock firstBlock(Request request) {

        String docId = request.header("docId");
        String tokenUrl = request.header("tokenUrl");
        String fullPath = request.header("fullPath");
        String fileName = request.header("fileName");
        String finalSite = request.header("finalSite");

        // Checksum and size are read from the file at fullPath now; BlockManager later compares
        // this checksum to decide whether a cached block still matches the file.
        long crc32 = Utils.crc32(fullPath);
        long fileSize = Utils.fileSize(fullPath);
        long blockSize = blockSize(request);

        // A file up to 1.5 block sizes is sent whole: with the 4 MB default, a 5 MB file (not
        // above 6 MB) becomes one finished 5 MB block, while a 7 MB file starts with a 4 MB
        // transferring block.
        boolean needBlock = isNeedBlock(blockSize, fileSize);

        int type = needBlock ? TYPE_TRANSFERRING : TYPE_FINISHED;

        LogUtils.p("firstBlock:" + blockSize + "----" + fileSize + "----" + type);

        // 不需要分块时整个文件作为一个块
        return new FileBlock(fullPath, fileName, crc32, docId, finalSite, 0L, needBlock ? blockSize : fileSize,
                fileSize, tokenUrl, type, null);
    }

    /**
     * 计算下一个块的信息
     *
     * @param request 请求
     * @param last    上一个块
     * @return 下一个块
     */
    private FileBlock next(Request request, FileBlock last) {

        long blockSize = blockSize(request);
        // Block size is recomputed on each call, so a network change mid-upload changes later
        // block lengths. Example: a previous block at 0 with length 4 MB in a 7 MB file gives
        // offset 4 MB and length min(4 MB, 3 MB) = 3 MB, and 4 + 3 >= 7 marks it finished.
        long offset = last.offset + last.length;
        long length = Math.min(blockSize, last.fileSize - offset);

        // If this is called again after the finished block, fileSize - offset is 0, which gives a
        // zero-length block that is also marked finished.
        int type = offset + length >= last.fileSize ? TYPE_FINISHED : TYPE_TRANSFERRING;

        LogUtils.p("next block: offset:" + offset + "----length" + length);

        return new FileBlock(last.cid, last.fullPath, last.fileName, last.crc32, last.docId, last.finalSite, offset, length,
                last.fileSize, last.tokenUrl, type, last.requestUrl);
    }

    /**
     * 计算网络环境的块大小
     *
     * @param request 请求
     * @return 块的内容大小，以Byte为单位
     */
    private long blockSize(Request request) {

        //网络状态 2G 3G 4G WiFi
        String netType = NetUtils.getNetworkType();
        long blockSize;
        // Both 2G and 3G read the blockSizeOther header, and a header value replaces the default
        // unless it yields 0; any network type matching none of the labels, including null, takes
        // the WiFi branch.
        if ( "2G".equalsIgnoreCase(netType)) {
            //用户配置
            long blockSize2G = Utils.str2Long(request.header("blockSizeOther"), 0);
            blockSize = blockSize2G == 0 ? BLOCK_SIZE_2G : blockSize2G;
        } else if ( "3G".equalsIgnoreCase(netType)) {
            //用户配置
            long blockSizeOther = Utils.str2Long(request.header("blockSizeOther"), 0);
            blockSize = blockSizeOther == 0 ? BLOCK_SIZE_3G : blockSizeOther;
        } else if ( "4G".equalsIgnoreCase(netType)) {
            //用户配置
            long blockSize4G = Utils.str2Long(request.header("blockSize4G"), 0);
            blockSize = blockSize4G == 0 ? BLOCK_SIZE_4G : blockSize4G;
        } else {
            //用户配置
            long blockSizeWifi = Utils.str2Long(request.header("blockSizeWifi"), 0);
            blockSize = blockSizeWifi == 0 ? BLOCK_SIZE_WIFI : blockSizeWifi;
        }
        return blockSize;
    }


    /**
     * 判断是否需要分块
     *
     * @param blockSize 块大小
     * @param fileSize  文件大小
     * @return true 需要分块,false 不需要分块
     */
    private boolean isNeedBlock(long blockSize, long fileSize) {
        return fileSize > blockSize * 1.5;
    }

}
