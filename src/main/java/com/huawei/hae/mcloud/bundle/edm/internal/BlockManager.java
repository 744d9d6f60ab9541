/*
 * Front end for getting, saving and classifying upload blocks, sharing static state: one disk
 * cache with a 20-day expiry and one BlockCalculator. nextBlock prefers a block saved under the
 * given name when its stored checksum equals the file's current checksum, and otherwise computes
 * the block from the request and the previous block.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;

/**
 * @desc : 块管理
 */
public class BlockManager {

    private BlockManager() {
    }

    //块缓存有效期
    private static final int BLOCK_FILE_EXPIRED_DAY = 20;
    private static DiskFileBlockCache sDiskFileBlockCache = new DiskFileBlockCache(BLOCK_FILE_EXPIRED_DAY);
    private static BlockCalculator sBlockCalculator = new BlockCalculator();

    public static FileBlock nextBlock(String blockName, Request request, FileBlock lastBlock) {
        // Reading from the disk cache also deletes that entry, so a resumed block is returned once
        // unless saveBlock stores it again.
        FileBlock fileBlock = sDiskFileBlockCache.get(blockName);
        if (fileBlock != null) {
            //判断缓存是否有效
            long crc32 = Utils.crc32(request.header("fullPath"));
            if (fileBlock.crc32 == crc32) {
                //文件没有变化
                return fileBlock;
            }
        }
        return sBlockCalculator.nextBlock(request, lastBlock);
    }

    public static void saveBlock(String blockName, FileBlock fileBlock) {
        sDiskFileBlockCache.save(blockName, fileBlock);
    }

    public static void deleteBlock(String blockName) {
        sDiskFileBlockCache.delete(blockName);
    }

    public static boolean isLast(FileBlock fileBlock) {
        return fileBlock.type == BlockCalculator.TYPE_FINISHED;
    }

    public static boolean isFirst(FileBlock fileBlock) {
        // A block counts as first only at offset zero while it has no cid yet.
        return (fileBlock.offset == 0 && TextUtils.isEmpty(fileBlock.cid));
    }

    public static boolean only(FileBlock fileBlock) {
        // Means a single finished block that starts at offset zero, i.e. the whole file sent at
        // once.
        return (fileBlock.type == BlockCalculator.TYPE_FINISHED && fileBlock.offset == 0);
    }

}
