/*
 * Uploads local images as multipart JPEG form posts, one at a time, and reports each result to a
 * single static UploadListener. uploadImages runs the loop on ParallelTaskExecutor. uploadImage
 * decodes the file through Glide, recompresses it, adds the caller's params as form fields and
 * hands the body to submitUpload, which sends it with UploadTask2. The callback and task are
 * static, so every upload shares the listener from setCallback, and that listener must be set
 * before uploading for results to be reported.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.upload;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hwebgappstore.control.core.upload.UploadTask2;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 图片上传
 */
public class ImageUploader {
    /**
     * Holds only the most recent task; each upload replaces it.
     */
    private static UploadTask2 uploadTask;
    /**
     * Shared by every upload; while it is null, results and errors are dropped.
     */
    private static UploadListener callback;
    /**
     * 10 MiB; files larger than this are compressed at a lower JPEG quality.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    public static void setCallback(UploadListener callback) {
        ImageUploader.callback = callback;
    }

    /**
     * All paths run one after another in a single background task, because uploadImage blocks on
     * Glide's get(). Each path reports its own success or error.
     */
    public static void uploadImages(final List<String> imageList, final Context context, final Map<String, String> params) {
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (String path : imageList) {
                    ImageUploader.uploadImage(path, context, params);
                }
            }
        });

    }

    public static void uploadImage(String mediaPath, Context context, Map<String, String> params) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File picFile = new File(mediaPath);
        Bitmap bitmap = null;
        try {
            // get() blocks until decoding finishes, so this must run off the main thread;
            // SIZE_ORIGINAL keeps the full resolution.
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(picFile)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        // If decoding fails, an error is reported for this path and nothing is uploaded.
        if (bitmap == null) {
            if (callback != null) {
                callback.onError("获取图片失败", mediaPath);
            }
            return;
        }

        int quality = 100;
        int picFileLength = (int) picFile.length();
        // Quality drops in proportion to file size: a 20 MiB file gives 10·100/20 = 50, and files
        // of 10 MiB or less keep 100.
        if (picFileLength > MAX_SIZE) {
            quality = Integer.parseInt(Long.valueOf(MAX_SIZE * 100 / picFileLength).toString());
        }
        //针对单个图片压缩为jpeg，设置质量最大为10M
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // These dimensions become the "w=..&h=.." size string passed on success.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        byte[] byteArray = stream.toByteArray();
        // If compression yields no bytes, the file part is left out, but the params are still
        // sent.
        if (byteArray.length > 0) {
            // The part name is the timestamp-based name, and the filename is the original file's
            // name.
            builder.addFormDataPart(createFileName(), picFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), byteArray));
        }

        if (params != null) {
            // String.valueOf turns a null key or value into the text "null".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        submitUpload(mediaPath, context, builder, w, h);
    }

    private static void submitUpload(final String mediaPath, Context context, MultipartBody.Builder builder, final int width, final int height) {
        MultipartBody body = builder.build();
        uploadTask = new UploadTask2(body, context.getApplicationContext(),
                UrlUtils.toBackendUrl("https://w3m.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/group/operate/uploadMedia"),
                new UploadTask2.UploadListener() {
            @Override
            public void onResponse2(final Response response, final Call call) {
                if (callback != null) {
                    try {
                        String size = "w=" + width + "&h=" + height;
                        // Success requires resultCode "200" in the JSON body. A body that fails to
                        // parse goes to onError with the exception message.
                        final JSONObject jsonObject = new JSONObject(response.body().string());
                        if ("200".equals(jsonObject.optString("resultCode")))
                            callback.onSuccess(jsonObject, mediaPath, size);
                        else
                            callback.onError("failed", mediaPath);
                    } catch (Exception e) {
                        callback.onError(e.getMessage(), mediaPath);
                    }
                }
            }

            @Override
            public void onFailure2(final Call call, final IOException e) {
                // Like onResponse2, this only reports when a callback is set.
                if (callback != null) {
                    callback.onError(e.getMessage(), mediaPath);
                }
            }
        });
        uploadTask.upload();
    }

    /**
     * The timestamp has one-second resolution, so names made within the same second are equal.
     */
    private static String createFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return "ANDROID_" + dateFormat.format(new Date());
    }
}
