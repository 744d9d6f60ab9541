/*
 * Shows document thumbnails in ImageViews, reading them from one cache directory per file ID or
 * downloading them into that directory. load() either displays the first file of an existing
 * directory, or records the request in requestQueue and runs downloadThumbnail on a TaskExecutor
 * thread. The EDM callback then finds the queued entry by document ID, displays the file only if
 * the view's thum_pic tag still holds that ID and the last context passed to load() is still
 * alive, and removes the entry. context and options are shared by all requests: context is
 * replaced on each load() call, and options is built once from the first context.
 */
package com.huawei.hwebgappstore.control.core.datacenter.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ImageItemBean;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.RequestUtils;
import com.huawei.hwebgappstore.view.util.image.ImageLoadCallback;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that loads document thumbnails from a disk cache under cacheDirPath, or
 * downloads them when missing. Only one pending request is kept per file ID.
 */
public final class ThumbnailLoader {
    /**
     * Resolved once when the class loads, from SCTApplication.cacheDirPath; each file ID gets its
     * own subdirectory beneath it.
     */
    private static String thumbnailDir = (SCTApplication.cacheDirPath + "/EBG/download/dataThumbnails" + File.separator);
    private static ThumbnailLoader thumbnailLoader = null;
    private Context context;
    private String currentFileId;
    private ImageItemBean currentImageItem;
    private RequestOptions options;
    /**
     * Maps file ID to the first pending request for it; later load() calls for the same ID while
     * it is pending do not add their views.
     */
    private Map<String, ImageItemBean> requestQueue = new HashMap(15);
    private EDMCallback edmCallback = new EDMCallback() {
        @Override
        public void onProgress(int i) {
        }

        // A failure leaves the queue entry in place, so later load() calls for that file ID start
        // no new request.
        @Override
        public void onFailure(int errorCode, String errorMsg) {
        }

        @Override
        public void onSuccess(EDMResult result) {
            handleDownloaded(result);
        }

        // Shows the downloaded thumbnail if the view still waits for this document
        public void handleDownloaded(EDMResult result) {
            String fileName = result.fileName;
            String filePath = result.filePath + File.separator + fileName;
            File thumnailPic = new File(filePath);
            String tag = "";
            ImageItemBean bean = ThumbnailLoader.this.requestQueue.get(result.docId);
            if (!(bean == null || bean.getImageView() == null || bean.getImageView().getTag(R.id.thum_pic) == null)) {
                tag = bean.getImageView().getTag(R.id.thum_pic).toString();
            }
            // A recycled view now tagged with another ID fails this check; the image is then not
            // shown and the entry stays queued.
            if (!TextUtils.isEmpty(result.docId) && result.docId.equals(tag)) {
                if (ThumbnailLoader.this.isContextAlive(ThumbnailLoader.this.context)) {
                    ImageLoaderFactory.createDefault().loadImage(ThumbnailLoader.this.context, bean.getImageView(), thumnailPic, ThumbnailLoader.this.options, bean.getLoader());
                }
                ThumbnailLoader.this.requestQueue.remove(result.docId);
            }
        }
    };

    private ThumbnailLoader() {
    }

    public static synchronized ThumbnailLoader getInstance() {
        if (thumbnailLoader == null) {
            thumbnailLoader = new ThumbnailLoader();
        }
        return thumbnailLoader;
    }

    /**
     * imageview must already carry fileId as its thum_pic tag for the cached image to be shown.
     */
    public void load(Context context, ImageView imageview, String fileId, int position, ImageLoadCallback loader) {
        if (this.options == null) {
            this.options = ViewUtil.createRequestOptions(context, 4);
        }
        this.currentFileId = fileId;
        this.context = context;
        File dataFile = new File(thumbnailDir + fileId);
        // Once the directory exists this returns, even when it is empty, the tag differs or there
        // is no network, and in those cases nothing is loaded.
        if (dataFile.exists()) {
            if (dataFile.listFiles().length > 0 && fileId.equals(imageview.getTag(R.id.thum_pic))) {
                File thumnailPic = dataFile.listFiles()[0];
                if (ViewUtil.isNetworkAvailable(context)) {
                    ImageLoaderFactory.createDefault().loadImage(context, imageview, thumnailPic, this.options, loader);
                }
            }
            return;
        }
        this.currentImageItem = new ImageItemBean();
        final String str = fileId;
        this.currentImageItem.setName(fileId);
        this.currentImageItem.setImageView(imageview);
        this.currentImageItem.setPosition(position);
        this.currentImageItem.setLoader(loader);
        // Only the first request per file ID is queued and downloaded.
        if (this.requestQueue.get(fileId) == null) {
            this.requestQueue.put(fileId, this.currentImageItem);
            TaskExecutor.getInstance(10).execute(new Runnable() {
                @Override
                public void run() {
                    ThumbnailLoader.this.downloadThumbnail(str);
                }
            });
        }
    }

    /**
     * The folderPath given here is the same directory load() checks, so a finished download is
     * found by the next call.
     */
    private void downloadThumbnail(String fileId) {
        Map<String, String> map = new HashMap(15);
        map.put("folderPath", thumbnailDir + fileId);
        map.put("tokenUrl", ViewUtil.getTokenUrl());
        map.put("docId", fileId);
        map.put("subType", "img");
        RequestUtils.request(map, this.edmCallback);
    }

    /**
     * Treats an Activity as dead once it is destroyed or finishing; any other non-null context
     * counts as alive.
     */
    private boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }
}
