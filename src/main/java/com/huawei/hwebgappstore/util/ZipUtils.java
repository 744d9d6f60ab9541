/*
 * Extracts zip archives with zip4j into a directory and returns 0 for success or 1 for failure. It
 * can also copy the first extracted .html file into an html subfolder. It reads the video frame
 * nearest the three-second mark through MediaMetadataRetriever. saveVideoThumbnail returns null
 * when no frame is available; otherwise it opens the target png file and returns its canonical
 * path.
 */
package com.huawei.hwebgappstore.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * 专门用来处理zip文件的工具类
 */
public class ZipUtils {
    /**
     * 解压
     *
     * @param zipFilePath   ZIP文件路径
     * @param extractDir    解压后的文件目录
     * @param showExtraInfo 是否额外把html文件复制到html子目录
     * @return 0表示成功，1表示失败
     */
    public static int unzipAndCheckHtml(String zipFilePath, String extractDir, boolean showExtraInfo) {
        // Starts as failure; only a completed extractAll sets 0, and a ZipException leaves 1 with
        // nothing logged.
        int state = 1;
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            zipFile.extractAll(extractDir);
            state = 0;
        } catch (ZipException e) {
        }

        // The html step runs only after a successful extraction, and its failure turns the whole
        // result into 1.
        if (state == 0 && showExtraInfo) {
            if (!ensureHtmlIndex(extractDir)) {
                state = 1;
            }
        }
        return state;
    }

    /**
     * Returns true only when the html folder did not exist yet, was created, and the first
     * top-level entry whose canonical path contains .html was copied into it. An existing html
     * folder or no html entry gives false, and subdirectories are not searched.
     */
    private static boolean ensureHtmlIndex(String unzippedPath) {
        String newHtmlPath = unzippedPath + File.separator + "html";
        File file = new File(newHtmlPath);
        if (!file.exists()) {
            if (file.mkdirs()) {
                File unzippedDir = new File(unzippedPath);
                // listFiles does not define an order, so with several html files which one gets
                // copied can vary.
                for (File itemFile : unzippedDir.listFiles()) {
                    String canonicalPath = FileUtils2.getCanonicalPathOrEmpty(itemFile);
                    if (canonicalPath.contains(".html")) {
                        newHtmlPath = newHtmlPath + File.separator + itemFile.getName();
                        return FileUtils2.copyFile(FileUtils2.getCanonicalPathOrEmpty(itemFile), newHtmlPath);
                    }
                }
            }
        }
        return false;
    }

    /**
     * 解压
     *
     * @param zipFilePath ZIP文件路径
     * @param extractDir  解压后的文件目录
     * @return 0表示成功，1表示失败
     */
    public static int unzip(String zipFilePath, String extractDir) {
        // Same 0/1 result as unzipAndCheckHtml without the html step; any ZipException gives 1.
        int state = 1;
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            zipFile.extractAll(extractDir);
            state = 0;
        } catch (ZipException e) {

        }
        return state;
    }


    /**
     * 为视频创建缩略图文件(savePath下的savePicName.png)
     *
     * @return 缩略图文件的路径，视频取不到帧时返回null
     */
    public static String saveVideoThumbnail(String videoPath, String savePath,
                                            String savePicName) throws IOException {
        Bitmap bitmap = getVideoThumbnail(videoPath);
        if (bitmap == null) {
            return null;
        }
        FileOutputStream output = null;
        // The file is savePicName plus .png inside savePath. An existing file is deleted first,
        // and opening the stream creates or truncates it in every branch.
        File pictureFile = new File(savePath, savePicName + ".png");
        try {
            if (pictureFile.exists()) {
                if (pictureFile.delete()) {
                    output = new FileOutputStream(pictureFile);
                } else {
                    output = new FileOutputStream(pictureFile);
                }
            } else {
                output = new FileOutputStream(pictureFile);
            }
        } catch (Exception error) {
            error.getMessage();
        } finally {
            if (output != null) {
                output.close();
            }
        }
        String thumbnailFilePath = FileUtils2.getCanonicalPathOrEmpty(pictureFile);
        return thumbnailFilePath;
    }


    /**
     * 功能：获取视频第3秒处的帧
     *
     * @param videoPath 视频的绝对地址路径
     * @return 该帧的bitmap，失败时返回null
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The time is in microseconds, so 3000000 is the three-second mark; OPTION_CLOSEST
            // picks the frame nearest that time rather than only a sync frame.
            Bitmap bitmap = retriever.getFrameAtTime(3000000,
                    MediaMetadataRetriever.OPTION_CLOSEST);
            return bitmap;
        } catch (Exception e) {
            LogUtil2.logError("pToastUtils-->getVideoThumbnail error: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
        return null;
    }
}
