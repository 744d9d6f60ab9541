/*
 * File transfer module contract covering download, single and multi-file upload, image loading and
 * file preview, each reporting progress through callbacks.
 */
package com.huawei.cbg.phoenix.modules;

import android.app.Activity;
import android.widget.ImageView;

import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.callback.ProgressResultsCallback;

import java.io.File;
import java.util.Map;

public interface IPhxFileTransfer extends IPhxModule {

    String downloadFile(String url, final File savePath, ProgressCallback<File> callback);

    String uploadFile(String url, final File file, ProgressCallback<String> callback);

    String uploadFiles(String url, Map<String, String> paramsMap, ProgressResultsCallback<String> callback);

    void loadImage(String url, final Activity activity, final ImageView imageView);

    String previewFile(String url, ProgressCallback<String> callback);

    /**
     * Pause, resume and cancel take a URL and a method string to pick the transfer they act on,
     * and resumeFiles is the multi-result counterpart of resume.
     */
    void pause(String url, String method);

    void resume(String url, String method, ProgressCallback<String> callback);

    void resumeFiles(String url, String method, ProgressResultsCallback<String> callback);

    void cancel(String url, String method);

}
