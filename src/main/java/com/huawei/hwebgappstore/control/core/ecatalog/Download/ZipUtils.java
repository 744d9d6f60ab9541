/*
 * Extracts a zip archive into a directory, capping the entry count at TOOMANY and the bytes
 * written across all entries via TOOBIG. It reports the outcome as a status code instead of
 * throwing: 0 means success, and failures map to 1 or 2. Each entry name passes through
 * sanitzeFileName before any file is created. After at least one entry has been read without
 * error, the source zip is deleted. getNewCover is separate: it takes a video thumbnail from
 * PToastUtils and writes it as a PNG named after the given file id.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.Download;

import android.graphics.Bitmap;

import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.PToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZipUtils class for unZipFolder, get the video cover, check the file is legal.
 *
 */
public class ZipUtils {

    /**
     * 定义返回码，1--异常失败，2--解压文件中出现异常文件大小
     */

    private static final int TOOMANY = 1024;

    /**
     * Size of each read chunk, and also the step that the copy loops add to total when testing
     * against TOOBIG.
     */
    private static final int BUFFER = 1024;
    // ~ 100Mb
    private static final int TOOBIG = 1024 * 1024 * 100;

    public static int unZipFolder(String zipFileString, String outPathString) throws Exception {

        ZipInputStream inZip = null;
        OutputStream out = null;
        InputStream fin = null;

        int result = 0;
        boolean sizeExceeded = false;
        // Set once at least one entry has been read; an archive with no entries still returns 0,
        // but its file is not deleted.
        boolean isZip = false;
        try {
            fin = new FileInputStream(zipFileString);
            inZip = new ZipInputStream(fin);
            ZipEntry zipEntry = null;
            String szName = "";
            int entries = 0;
            // Counts bytes across all entries, not per entry, so the TOOBIG budget is shared by
            // the whole archive.
            int total = 0;

            while ((zipEntry = inZip.getNextEntry()) != null) {
                isZip = true;
                szName = zipEntry.getName();
                szName = sanitzeFileName(szName, outPathString);

                //判断文件是否过大
                if (zipEntry.getSize() > TOOBIG || zipEntry.getSize() == -1) {
                    // getSize returns -1 when the entry header does not declare a size. The flag
                    // only changes the result code if a checked exception occurs later.
                    sizeExceeded = true;
                }

                if (zipEntry.isDirectory()) {
                    // Directory entry names end in a separator, and that last character is dropped
                    // here; mkdirs returns false for a folder that already exists, which is only
                    // logged.
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    if (!folder.mkdirs()) {
                        Log.e("mkdirs failed");
                    }
                } else if (szName.contains("images")) {
                    // The directory is the name up to and including its first 's'. For example,
                    // "images/a.png" has its first 's' at index 5, giving the directory "images",
                    // and the file name starts at index 7 ("a.png"), skipping the separator.
                    String sDirPath = outPathString + File.separator + szName.substring(0, szName.indexOf("s") + 1);
                    File zipImagePath = new File(sDirPath);
                    if (!zipImagePath.mkdirs()) {
                        Log.e("mkdirs failed");
                    }
                    String pathString = sDirPath + File.separator + szName.substring(szName.indexOf("s") + 2, szName.length());
                    File file = new File(pathString);
                    // createNewFile returns false for an existing file; FileOutputStream then
                    // overwrites it anyway.
                    if (!file.createNewFile()) {
                        Log.e("createNewFile2 failed");
                    }
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[BUFFER];
                    int len = inZip.read(buffer);
                    // copying stops once another buffer would pass TOOBIG
                    while (total + BUFFER <= TOOBIG && len != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                        total += len;
                        len = inZip.read(buffer);
                    }
                    out.close();
                } else {
                    // Any parent folder must already exist from an earlier directory entry;
                    // otherwise FileOutputStream throws, which ends extraction with code 1 or 2.
                    File file = new File(outPathString + File.separator + szName);
                    if (!file.createNewFile()) {
                        Log.e("createNewFile3 failed");
                    }
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[BUFFER];
                    int len = inZip.read(buffer);
                    while (total + BUFFER <= TOOBIG && len != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                        total += len;
                        len = inZip.read(buffer);
                    }
                    out.close();
                }
                // The limit is checked after the entry is written, so entry number 1025 is still
                // extracted before the exception.
                entries++;
                if (entries > TOOMANY) {
                    throw new IllegalStateException("Too many files to unzip.");
                }

                if (total > TOOBIG) {
                    throw new IllegalStateException("File being unzipped is too big.");
                }
            }
            if (isZip) {
                //删除源zip包
                File zipFile = new File(zipFileString);
                // The result of delete is ignored, so a zip that cannot be removed still yields 0.
                zipFile.delete();
                return result;
            }
            return result;
        } catch (RuntimeException e) {
            // IllegalStateException from the limits or the path check lands here and always gives
            // 1, even when sizeExceeded is set.
            result = 1;
            Log.e(e.getMessage());
            return result;
        } catch (Exception e) {
            // Checked failures, such as a ZipException or IOException, give 2 only if some entry
            // read so far declared a size above TOOBIG or no size at all.
            if (sizeExceeded) {
                result = 2;
            } else {
                result = 1;
            }
            Log.e(e.toString());
            return result;
        } finally {
            // out still refers to the last entry's stream, which is usually already closed;
            // closing a FileOutputStream a second time has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e(e.toString());
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    Log.e(e.toString());
                }
            }
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (Exception e) {
                    Log.e(e.toString());
                }
            }

        }
    }

    /**
     * Returns null when no thumbnail can be made, and otherwise returns the PNG's absolute path.
     */
    public static String getNewCover(String videoFilePath, String outPath, String fileid) throws IOException {

        Bitmap bitmap = PToastUtils.getVideoThumbnail(videoFilePath);
        if (bitmap == null) {
            return null;
        }
        File file = new File(outPath, fileid + ".png");
        FileOutputStream out = null;
        // Every branch opens the same file, and FileOutputStream truncates an existing file, so
        // whether delete succeeds does not change the output.
        if (file.exists()) {
            if (file.delete()) {
                out = new FileOutputStream(file);
            } else {
                out = new FileOutputStream(file);
            }
        } else {
            out = new FileOutputStream(file);
        }

        // PNG is lossless, so Android ignores the quality value 60.
        boolean compress = bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
        if (compress) {
            out.flush();
            out.close();
        }
        // The path is returned whether or not compress reported success.
        return file.getAbsolutePath();
    }

    /**
     * Resolves the entry against intendedDir and rejects entries that would
     * land outside of it.
     */
    private static String sanitzeFileName(String entryName, String intendedDir) throws IOException {
        File f = new File(intendedDir + File.separator + entryName);
        String canonicalPath = f.getCanonicalPath();
        File iD = new File(intendedDir + File.separator);
        String canonicalID = iD.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/out2 from matching as if it were
        // inside /data/out.
        String prefix = canonicalID.endsWith(File.separator) ? canonicalID : canonicalID + File.separator;
        // The equals case accepts names that resolve to the target directory itself, such as ".".
        if (canonicalPath.startsWith(prefix) || canonicalPath.equals(canonicalID)) {
            // Returns the entry name unchanged rather than the canonical path, and the caller
            // joins it to outPathString again.
            return entryName;
        } else {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
    }


}
