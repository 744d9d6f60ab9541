/*
 * Shows document thumbnails through a shared singleton. display looks for a downloaded file in a
 * per-document folder under rootPath and shows its first file if the view is still tagged with
 * that docId. Otherwise it records a pending request in map and starts a download on the shared
 * download pool (ten threads only if this call creates it). The callback looks up the pending
 * request by docId, shows the downloaded file when the view's tag still matches, and removes the
 * entry. The map and the last context are fields shared between display and the callback.
 */
package com.huawei.hwebgappstore.control.core.data_center.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.data_center.beans.ImageDataBean;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.MCloudMultiDownload;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;
import com.huawei.hwebgappstore.view.util.image.RequestLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EDMUtil {
    private static String rootPath = SCTApplication.sdCardPath
            + "/EBG/download/dataThumbnails" + File.separator;

    private static EDMUtil instance;
    private EDMUtil() {
    }
    public static synchronized EDMUtil getInstance() {
        if (null == instance) {
            instance = new EDMUtil();
        }
        return instance;
    }

    /**
     * Pending requests keyed by docId. An entry is removed only after a successful display; while
     * it exists, later display calls for the same id start no new download.
     */
    private Map<String, ImageDataBean> map = new HashMap<String, ImageDataBean>(15);
    private ImageDataBean imageDataBean;
    private Context context;
    private String docId;
    public void display(Context context, ImageView imageView, String docId, int optionType, RequestLoadingListener listener) {
        this.docId = docId;
        this.context = context;
        File file = new File(rootPath + docId);
        if (file.exists()) {
            // The tag check skips views that now show another document. An existing but empty
            // folder shows nothing and starts no download.
            if (file.listFiles().length > 0 && docId.equals(imageView.getTag(R.id.thum_pic))) {
                File tempFile = file.listFiles()[0];
                ImageRequestManager.getRequest().display(context, imageView, tempFile, optionType, listener);
            }
        } else {
            imageDataBean = new ImageDataBean();
            imageDataBean.setDocId(docId);
            imageDataBean.setImageView(imageView);
            imageDataBean.setOptionType(optionType);
            imageDataBean.setListener(listener);
            // 同一文档只发起一次缩略图下载
            if (null == map.get(docId)) {
                map.put(docId, imageDataBean);
                EDMDownloadThreadManager.getInstance(10).startThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the docId parameter captured when the request was made, not the
                        // docId field that later display calls overwrite.
                        download(docId);
                    }
                });
            }
        }
    }

    private void download(String docId) {
        Map<String, String> params = new HashMap<String, String>(15);
        // Downloads into rootPath plus docId, the same folder display checks on later calls.
        params.put("folderPath", rootPath + docId);
        params.put("tokenUrl", com.huawei.hwebgappstore.view.util.Utils.getEDMTokenUrl());
        params.put("docId", docId);
        params.put("subType", "img");
        MCloudMultiDownload.download(params, callback);
    }

    private EDMCallback callback = new EDMCallback() {
        @Override
        public void onSuccess(EDMResult result) {
            Log.e("down =" + result.toString());
            String fileName = result.fileName;
            File file = new File(result.filePath + File.separator + fileName);
            ImageDataBean imageDataBean = (ImageDataBean) map.get(result.docId);

            // The callback reuses the context stored by the most recent display call and the view
            // stored for this docId.
            if (!TextUtils.isEmpty(result.docId)
                    && result.docId.equals(imageDataBean.getImageView().getTag(R.id.thum_pic))) {
                ImageRequestManager.getRequest().display(context,
                        imageDataBean.getImageView(), file,
                        imageDataBean.getOptionType(), imageDataBean.getListener());
                map.remove(result.docId);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            Log.e("down =" + code + " message=" + message);
        }

        @Override
        public void onProgress(int progress) {
            Log.e("down =" + progress);
        }
    };
}
