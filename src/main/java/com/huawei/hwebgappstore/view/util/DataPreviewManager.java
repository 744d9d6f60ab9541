/*
 * Turns a catalog entry into a local HTML page for preview. showPreview either finds an already
 * unpacked html folder under the entry's cache directory, or starts a download into that
 * directory. When the download finishes, the callback unzips the file and looks for the page.
 * Results go to the single static listener: a path with state 0, or an empty path with state 1.
 * The static currentDir is shared with the callback, so files are resolved against the folder of
 * the most recent showPreview call.
 */
package com.huawei.hwebgappstore.view.util;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DataPreviewManager {
    private static String previewRoot = SCTApplication.cacheDirPath + "/EBG/download/dataPreview";
    private static String currentDir;//当前数据预览文件夹路径


    private static PreviewListener listener;

    private static EDMCallback downloadCallback = new EDMCallback() {
        @Override
        public void onSuccess(EDMResult result) {
            handleResult(result);
        }

        public void handleResult(EDMResult result) {
            LogUtil2.logError("down =" + result.toString());
            String fileName = result.fileName;
            // The downloaded file is expected directly in currentDir, which is the folderPath
            // handed to the download: <previewRoot>/<fileID>/<fileName>.
            String filePath = currentDir + File.separator + fileName;

            processDownloadedFile(filePath, fileName);
        }

        @Override
        public void onFailure(int errorCode,String errorMessage) {
            LogUtil2.logError("down =" + errorCode + " message=" + errorMessage);
            if (listener != null) {
                listener.onPreviewReady("", 1);
            }
        }

        @Override
        public void onProgress(int progress) {
            LogUtil2.logError("down =" + progress);
        }
    };


    public static void showPreview(EcatalogBean ecatalogBean) {
        currentDir = previewRoot + File.separator + ecatalogBean.getFileID();
        File dirFolder = new File(currentDir + File.separator + "html");
        //可以跳过下载，直接显示
        if (dirFolder.exists() && dirFolder.listFiles().length > 0 && listener != null) {
            File[] htmls = dirFolder.listFiles();
            String htmlFilePath = findHtmlPath(htmls);
            // Rewrites the absolute path to start at /sdcard and keeps everything from
            // /Android/data/ onward. For example,
            // /storage/emulated/0/Android/data/pkg/cache/x.html becomes
            // /sdcard/Android/data/pkg/cache/x.html. The path must contain /Android/data/.
            String localFilePath = "/sdcard" + ((htmlFilePath).substring(htmlFilePath.indexOf("/Android/data/")));
            listener.onPreviewReady(localFilePath, 0);//show html
            return;
        }
        //需要去下载，或者离线包丢失

        Map<String, String> paramsMap = new HashMap<String, String>(15);

        paramsMap.put("folderPath", currentDir);
        paramsMap.put("tokenUrl", ViewUtil.getTokenUrl());
        paramsMap.put("docId", ecatalogBean.getPreDocId());

        RequestUtils.startDownload(paramsMap, downloadCallback);
    }

    private static void processDownloadedFile(String filePath, String fileName) {
        File file = new File(filePath);
        try {
            // Only names containing .zip are unpacked. Any other file is reported as a failure.
            if (fileName.contains(".zip")) {
                if (ZipUtils.unzipAndCheckHtml(ViewUtil.getFilePath(file), file.getParent(), true) == 0) {
                    if (openHtmlIfExists()) {
                        return;
                    }
                }
            } else {

                if (listener != null) {
                    listener.onPreviewReady("", 1);//show nothing
                    return;
                }
            }

        } catch (Exception e) {
            LogUtil2.logInfo("TOM  disposeFile() EXCEPTION " + e.getMessage());

        }
        // Reached after a non-zero unzip result, an html folder that is missing or empty, or an
        // exception, so each of these reports state 1.
        if (listener != null) {
            listener.onPreviewReady("", 1);//show nothing
        }
    }


    private static boolean openHtmlIfExists() {

        if (listener != null) {
            File dirFolder = new File(currentDir + File.separator + "html");
            if (dirFolder.exists() && dirFolder.listFiles().length > 0) {

                File[] htmls = dirFolder.listFiles();
                String htmlFilePath = findHtmlPath(htmls);
                String localFilePath = "/sdcard" + ((htmlFilePath).substring(htmlFilePath.indexOf("/Android/data/")));
                listener.onPreviewReady(localFilePath, 0);//show html
                return true;
            }
        }
        return false;
    }


    /**
     * Picks the first entry, in listFiles order, whose path contains .html, and otherwise takes
     * the first entry. For example, [style.css, index.html] gives index.html and [a.png] gives
     * a.png. Callers check that the array is non-empty.
     */
    private static String findHtmlPath(File[] dirFiles) {
        for (File itemFile : dirFiles) {
            if (ViewUtil.getFilePath(itemFile).contains(".html")) {
                return ViewUtil.getFilePath(itemFile);
            }
        }
        return ViewUtil.getFilePath(dirFiles[0]);
    }


    public static void setListener(PreviewListener listener) {
        DataPreviewManager.listener = listener;
    }

    public interface PreviewListener {
        /**
         * @param path  html的本地绝对路径
         * @param state 加载状态，0的时候为加载数据成功，
         *              1的时候为加载数据失败，
         */
        void onPreviewReady(String path, int state);
    }


}
