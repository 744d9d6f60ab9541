/*
 * Stream and file helpers, centred on unpacking a zip archive into a directory. unzipFiles checks
 * both paths, opens the archive, creates the target directory and hands off to startEnumeration.
 * That method writes each entry through writlToFile and dumpStream, enforcing a per-file size
 * limit and a file-count limit. startEnumeration closes the ZipFile on every exit path, and
 * writlToFile closes both the entry stream and the output file. readAsString and
 * deleteFileRecursively stand apart from the unzip path.
 */
package com.huawei.cbg.phoenix.log;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.util.file.PhxFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PxIOUtils {
    private static final String TAG = "PxIOUtils";

    PxIOUtils() {
    }

    public static boolean checkFileSizeIsLimit(Long fileSize) {
        // Converts bytes to mebibytes as a double and allows up to 100 inclusive: 104857600 bytes
        // gives 100.0 and passes, while 104857601 fails. A null argument throws on longValue().
        return fileSize.longValue() / (1024.0 * 1024.0) <= 100;
    }

    /**
     * Creates the directory along with any missing parents; a failure is only logged, and the
     * caller carries on.
     */
    private static void creatDirs(File file) {
        if (!file.exists()) {
            if (!file.mkdirs()) {
                PhX.log().e(TAG, "mkdir file fail");
            }
        }
    }

    /**
     * Works depth-first, removing children before their directory, because File.delete fails on a
     * non-empty directory. Failures are logged rather than thrown, and the result only reports
     * whether the top-level file is gone.
     */
    public static boolean deleteFileRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    deleteFileRecursively(childFile);
                }
            }
            if (!file.delete()) {
                PxLogUtils.e(TAG, "delete file fail");
            }
        } else {
            if (!file.delete()) {
                PxLogUtils.e(TAG, "delete file fail");
            }
        }

        return file.exists() == false;
    }

    public static void dumpStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 4 KB chunks until read returns -1; this method neither closes nor flushes
        // either stream.
        byte[] buffer = new byte[4 * 1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
    }

    /**
     * Returns null when reading fails or the charset name is unsupported, since
     * UnsupportedEncodingException is an IOException; the input stream is closed in both cases.
     */
    public static String readAsString(InputStream inputStream, String charsetName) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            dumpStream(inputStream, byteArrayOutputStream);
            return byteArrayOutputStream.toString(charsetName);
        } catch (IOException ignore) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException ignore) {
                PhX.log().w(TAG, "", ignore);
            }
        }
    }

    private static boolean startEnumeration(ZipFile zipFile, File pathFile) throws IOException {
        int fileCount = 0;
        try {
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String fileName = entry.getName();
                InputStream in = zipFile.getInputStream(entry);
                // The destination is the canonical target directory plus the entry name, with
                // every '*' turned into '/'. For example, target /data/out and entry a/b.txt give
                // /data/out/a/b.txt.
                String filepath = (pathFile.getCanonicalPath() + "/" + fileName).replaceAll("\\*", "/");

                // The parent part is everything before the last '/', which always exists because a
                // '/' is inserted after the canonical path.
                String filePathWithoutName = filepath.substring(0, filepath.lastIndexOf('/'));
                File fileNotName = new File(filePathWithoutName);
                // An entry whose parent or full path fails PhxFileUtils.isFilePathRight is
                // skipped, and extraction carries on with the next entry.
                if (!PhxFileUtils.isFilePathRight(fileNotName, filePathWithoutName)) {
                    continue;
                }
                creatDirs(fileNotName);
                File files = new File(filepath);
                if (!PhxFileUtils.isFilePathRight(files, filepath)) {
                    continue;
                }
                // An entry such as "dir/" resolves to a directory already created above, so
                // nothing is written for it.
                if (files.isDirectory()) {
                    continue;
                }

                File entryFile = PhxFileUtils.getFile(filepath);
                writlToFile(in, entryFile);
                // The size is checked on the written file, after the copy; returning false ends
                // the loop, and the finally block still closes the archive.
                if (!checkFileSizeIsLimit(Long.valueOf(entryFile.length()))) {
                    PhX.log().e(TAG, "The file" + entryFile.getName() + "is over 100M limit");
                    return false;
                }
                fileCount++;
                // Only written files are counted, so the stop comes on the 1025th written file.
                if (fileCount > 1024) {
                    PhX.log().e(TAG, "The fileCount is over 1024 limit");
                    return false;
                }
            }
        } finally {
            try {
                zipFile.close();
            } catch (IOException e) {
                PhX.log().w(TAG, "", e);
            }
        }
        return true;
    }

    /**
     * Returns without action when either path fails verification; IOExceptions from
     * canonicalisation or from opening the archive propagate. The result of startEnumeration is
     * not passed back to the caller.
     */
    public static void unzipFiles(File zipFile, File pathFile) throws IOException {
        if (!verificationFile(zipFile, pathFile)) {
            return;
        }
        ZipFile orgfile = new ZipFile(PhxFileUtils.getFile(zipFile.getCanonicalPath()));
        creatDirs(pathFile);
        boolean isEnumeration = startEnumeration(orgfile, pathFile);
        if (!isEnumeration) {
            return;
        }
    }

    /**
     * Both paths are checked in canonical form, so '..' segments and symbolic links are resolved
     * before the check.
     */
    private static boolean verificationFile(File zipFile, File pathFile) throws IOException {
        if (!PhxFileUtils.isFilePathRight(zipFile.getCanonicalPath())) {
            PhX.log().e(TAG, "params zipFile path is not right");
            return false;
        }
        if (!PhxFileUtils.isFilePathRight(pathFile.getCanonicalPath())) {
            PhX.log().e(TAG, "params pathFile path is not right");
            return false;
        }
        return true;
    }

    /**
     * Both streams are closed even if the copy fails; errors on close are logged, while a copy
     * error still propagates.
     */
    private static void writlToFile(InputStream in, File file) throws IOException {
        FileOutputStream out = null;
        try {
            out = PhxFileUtils.openOutputStream(file);
            dumpStream(in, out);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                PhX.log().w(TAG, "", e);
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                PhX.log().w(TAG, "", e);
            }
        }
    }
}
