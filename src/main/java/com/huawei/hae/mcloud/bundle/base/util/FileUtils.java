/*
 * File helpers for checksums, UTF-8 text, deletion, directory creation and gzip compression. The
 * stream-based methods catch their errors, log them and return null or 0, or return nothing, so
 * callers must check the result instead of expecting an exception. Streams are closed in finally
 * blocks through IOUtils.close.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils(){}

    /**
     * Returns null on any failure. The hex string is padded with leading zeros to 32
     * characters.
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is mapped read-only and hashed in one update, without copying it into
            // a heap array.
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            // BigInteger drops leading zero bytes, so a digest starting with byte 0x0a would print
            // as 31 hex digits; the width of 32 restores the leading '0'.
            value = String.format("%032x", bi);
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(in);
        }
        return value;
    }

    public static String calculateCrc32(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The unsigned 32-bit CRC is returned as a decimal string, at most 4294967295. A file
            // that cannot be opened gives null, and a read error inside crc32 gives '0'.
            return String.valueOf(crc32(in));
        } catch (IOException e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(in);
        }
        return null;
    }

    private static long crc32(InputStream inputStream) {
        CRC32 crc32 = new CRC32();
        int cnt;
        byte[] buffer = new byte[4096];
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(inputStream);
            // Reads in 4096-byte chunks and adds only the cnt bytes actually read, so a short
            // final read adds no stale bytes from the buffer.
            while ((cnt = in.read(buffer)) != -1) {
                crc32.update(buffer, 0, cnt);
            }
            return crc32.getValue();
        } catch (IOException e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(in);
        }
        return 0;
    }

    public static String readString(File file){
        // A missing file returns null without opening anything.
        if(file.exists()){
            BufferedSource in = null;
            try {
                in = Okio.buffer(Okio.source(file));
                return in.readUtf8();
            } catch (IOException e) {
                MLog.w(TAG, "", e);
            } finally {
                IOUtils.close(in);
            }
        }
        return null;
    }

    public static void writeString(String content, File outFile) {
        BufferedSink out = null;
        try {
            // Okio.sink(File) creates or truncates the file. Its parent directory must already
            // exist; otherwise the error is only logged and nothing is written.
            out = Okio.buffer(Okio.sink(outFile));
            out.writeUtf8(content).flush();
        } catch (IOException e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(out);
        }
    }

    public static boolean deleteFile(File file) {
        // False for null. True when the file is already absent, or when it is a regular file that
        // delete removed. A directory gives false.
        return null != file &&
                (!file.exists() || (file.isFile() && file.delete()));
    }

    public static File newFile(String fileDir, String fileName) {
        File file = new File(fileDir);
        if (!file.exists()) {
            // The mkdirs result is ignored, and the returned File is only a path; no file is
            // created.
            file.mkdirs();
        }
        return new File(file, fileName);
    }

    public static File GzipCompress(File sourFile,
                              File destFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        GZIPOutputStream gzipOut = null;
        int count;
        byte data[] = new byte[2048];
        try {
            if (!destFile.exists()) {
                // newFile is called here only to create the destination's parent directories; the
                // file itself is created by the FileOutputStream below.
                String[] names = destFile.getAbsolutePath().split("/");
                FileUtils.newFile(destFile.getParent(), names[names.length - 1]);
            }

            in = new FileInputStream(sourFile);
            out = new FileOutputStream(destFile);
            gzipOut = new GZIPOutputStream(out);

            while ((count = in.read(data)) != -1) {
                gzipOut.write(data, 0, count);
            }
            // write the remaining compressed data and trailer before the streams are closed
            gzipOut.finish();
            return destFile;
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        } finally {
            // Success returns destFile and any failure returns null; partial output written before
            // a failure stays on disk.
            IOUtils.close(in, out, gzipOut);
        }
        return null;
    }
}
