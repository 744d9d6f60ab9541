/*
 * Implements the file transfer module. It checks the arguments, splits the given string into an
 * authority and query parameters with PhxUrlParseUtils, and hands the work to PxDownload or
 * PhxFileUpload. Rejected arguments are reported through the callback's onFailure with
 * ERROR_CODE_PARAMS, and an empty string is returned in place of the delegate's result. Cancel,
 * pause, resume, preview, image loading and multi-file upload have empty bodies here.
 */
package com.huawei.cbg.phoenix.filetransfer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.callback.ProgressResultsCallback;
import com.huawei.cbg.phoenix.filetransfer.download.PxDownload;
import com.huawei.cbg.phoenix.filetransfer.upload.PhxFileUpload;
import com.huawei.cbg.phoenix.modules.IPhxFileTransfer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传下载
 */
public class PhxFileTransferImpl implements IPhxFileTransfer {
    private static final String TAG = "PhxFileTransferImpl";

    /**
     * The context is not stored; the instance keeps no state.
     */
    public PhxFileTransferImpl(Context context) {
    }

    @Override
    public void cancel(String tag, String taskId) {

    }

    @Override
    public String downloadFile(String url, File savePath, ProgressCallback<File> callback) {
        // A null or empty url, or a null savePath, is rejected before any parsing. The callback is
        // called here without a null check.
        if (TextUtils.isEmpty(url) || savePath == null) {
            callback.onFailure(PhxFileTransferConstants.ERROR_CODE_PARAMS, PhxFileTransferConstants.ERROR_MSG_PARAMS);
            return "";
        }
        return handleDownload(url, savePath, callback);
    }

    /**
     * Whether the scheme is https, http or ftp
     */
    protected boolean isSupported(Uri uri) {
        String scheme = uri.getScheme();
        // getScheme is null for a string with no scheme, and equalsIgnoreCase(null) is false, so
        // such a Uri is not supported.
        return PhxFileTransferConstants.SCHEME_HTTPS.equalsIgnoreCase(scheme) || PhxFileTransferConstants.SCHEME_HTTP.equalsIgnoreCase(scheme)
                || PhxFileTransferConstants.SCHEME_FTP.equalsIgnoreCase(scheme);
    }

    @Override
    public void loadImage(String url, Activity activity, ImageView imageView) {

    }

    @Override
    public void pause(String tag, String taskId) {

    }

    @Override
    public String previewFile(String tag, ProgressCallback<String> callback) {
        return "";
    }

    @Override
    public void resume(String tag, String taskId, ProgressCallback<String> callback) {

    }

    @Override
    public void resumeFiles(String tag, String taskId, ProgressResultsCallback<String> callback) {

    }

    @Override
    public String uploadFile(String params, File srcFile, ProgressCallback<String> callback) {
        // Besides empty params, a null or nonexistent source file is rejected; only existence is
        // checked here.
        if (TextUtils.isEmpty(params) || srcFile == null || !srcFile.exists()) {
            callback.onFailure(PhxFileTransferConstants.ERROR_CODE_PARAMS, PhxFileTransferConstants.ERROR_MSG_PARAMS);
            return "";
        }
        return handleUpload(params, srcFile, callback);
    }

    @Override
    public String uploadFiles(String url, Map<String, String> paramsMap, ProgressResultsCallback<String> callback) {
        return "";
    }

    private String handleDownload(String url, File savePath, ProgressCallback<File> callback) {
        // 固定https
        if (!url.startsWith("https://https")) {
            url = new PhxUrlParseUtils.Builder().setUrl(url).setScheme("https").build();
        }

        PhxUrlParseUtils parseUtils = new PhxUrlParseUtils(url);
        // From here on, url holds only the authority read by getUrl; the query parameters come
        // from this same parse further down.
        url = parseUtils.getUrl();

        // save file name and save path
        String savePathStr = "";
        // Anything but an existing folder means save into its parent folder; otherwise the path
        // itself is used as the folder.
        if (!savePath.isDirectory()) {
            // getParent is null for a bare name such as "a.pdf", and the empty check below reports
            // that as a parameter error.
            savePathStr = savePath.getParent();
        } else {
            try {
                // On IOException the failure is only logged. savePathStr stays empty, and the
                // check below turns that into a parameter error.
                savePathStr = savePath.getCanonicalPath();
            } catch (IOException e) {
                PhX.log().e(TAG, e.getMessage());
            }
        }
        // Example: a savePath "/data/dl/a.pdf" that is not an existing folder gives path
        // "/data/dl" and fileName "a.pdf". An existing folder "/data/dl" gives path "/data/dl" and
        // fileName "dl".
        String fileName = savePath.getName();
        if (TextUtils.isEmpty(savePathStr) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
            handlePramsError(callback);
            return "";
        }

        Map<String, Object> paramtersMap = new HashMap<String, Object>();
        HashMap<String, String> urlParams = parseUtils.getParams();
        // Query parameters are added before path and fileName, so path and fileName always take
        // precedence over query keys of the same name.
        if (urlParams != null && urlParams.size() > 0) {
            paramtersMap.putAll(urlParams);
        }
        paramtersMap.put("path", savePathStr);
        paramtersMap.put("fileName", fileName);

        // Returns whatever PxDownload.download returns for this url, the merged parameter map and
        // the same callback.
        return PxDownload.download(url, paramtersMap, callback);
    }

    /**
     * Unlike downloadFile and uploadFile, this accepts a null callback and then reports nothing.
     */
    private void handlePramsError(ProgressCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onFailure(PhxFileTransferConstants.ERROR_CODE_PARAMS, PhxFileTransferConstants.ERROR_MSG_PARAMS);
    }

    private String handleUpload(String params, File srcFile, ProgressCallback<String> callback) {
        String uploadUrl = "";
        PhxUrlParseUtils parseUtils = new PhxUrlParseUtils(params);
        uploadUrl = parseUtils.getUrl();
        // getUrl is null when params parsed to nothing, and empty when the string has no
        // authority; both cases are reported through the callback.
        if (TextUtils.isEmpty(uploadUrl)) {
            handlePramsError(callback);
            return "";
        }
        // The query parameters are passed separately from the authority, and a repeated key keeps
        // only its first value.
        return PhxFileUpload.upload(uploadUrl, srcFile, parseUtils.getParams(), callback);
    }
}
