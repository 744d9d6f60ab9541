/*
 * Uploads local images one at a time as multipart JPEG form posts and reports each outcome, keyed
 * by file path, to one listener held in a static field. uploadMedia gives a list of paths to a
 * worker thread, which calls uploadImage for each path. uploadImage decodes the file with Glide,
 * recompresses it to JPEG, adds the caller's form fields and posts it through MyOkHttpUtils. Every
 * upload shares the listener, so setiCircleHttpCallBack must be called before uploading, and
 * replacing it redirects results of requests still in flight.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.httpinterface;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.huawei.hwebgappstore.control.core.OkHttp.MyOkHttpUtils;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.Log;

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
 * HTTP上传
 *
 */

public class CircleHttpUtil {
    private static final String FORMAT = "yyyyMMddHHmmss";

    /**
     * Replaced by each uploadImage call, so it refers only to the most recent request.
     */
    private static MyOkHttpUtils myOkHttpUtils;


    /**
     * When null, every success and failure is dropped silently.
     */
    private static ICircleHttpCallBack iCircleHttpCallBack;

    public static void setiCircleHttpCallBack(ICircleHttpCallBack iCircleHttpCallBack) {
        CircleHttpUtil.iCircleHttpCallBack = iCircleHttpCallBack;
    }

    /**
     * 上传图片
     * @param paths
     * @param context
     * @param params
     */
    public static void uploadMedia(final List<String> paths, final Context context, final Map<String, String> params) {
        //在后台线程中逐个上传
        ThreadManager.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                // Paths are handled in list order on the same worker thread, so one image is
                // decoded before the next starts.
                for (String path : paths) {
                    uploadImage(path, context, params);
                }
            }
        });
    }

    /**
     * 上传图片
     * @param path
     * @param context
     * @param params
     */
    public static void uploadImage(final String path, final Context context, final Map<String, String> params) {
        //实例化构造请求体的类
        final MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //文件
        final File file = new File(path);
        Bitmap bitmap = null;
        try {
            // get() blocks the calling thread until the full-size bitmap is decoded; any load
            // error is logged and leaves bitmap null.
            bitmap = Glide.with(context).asBitmap().load(file).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        // A failed decode ends the upload before any request is made and reports the path with a
        // fixed message.
        if (bitmap == null) {
            if (iCircleHttpCallBack != null) {
                iCircleHttpCallBack.onCallFailure("获取图片失败", path);
            }
            return;
        }
        //判断压缩程度
        int bitapSize = (int) (FileUtils.getFileSize(path));
        int scalSize = 100;
        // Files up to 10 MB keep JPEG quality 100; larger ones get 10 MB times 100 divided by the
        // file size, e.g. a 20 MB file gives 50 and a 15 MB file gives 66 after integer division.
        if (bitapSize > 10 * 1024 * 1024) {
            String strSize = Long.valueOf(10L * 1024 * 1024 * 100 / bitapSize).toString();
            scalSize = Integer.parseInt(strSize);
        }
        //得到要发送的数据
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        bitmap.compress(Bitmap.CompressFormat.JPEG, scalSize, baos);
        // The listener receives the dimensions of the decoded bitmap, not of the compressed bytes.
        final int bW = bitmap.getWidth();
        final int bH= bitmap.getHeight();
        byte[] datas = baos.toByteArray();
        //datas是上面获得的字节流
        if (datas.length > 0)
            requestBody.addFormDataPart(getName(), file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), datas));
        //其他参数
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns null keys or values into the text "null" instead of
                // failing.
                requestBody.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        MultipartBody body = requestBody.build();
        //请求
        myOkHttpUtils = new MyOkHttpUtils(body, context.getApplicationContext(),
                "https://gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/group/operate/uploadMedia",
                new MyOkHttpUtils.OkHttpCallback() {
                    @Override
                    public void onResponse(Response response, Call call) {
                        if (iCircleHttpCallBack != null) {
                            try {
                                // For an 800x600 image this yields "w=800&h=600".
                                String widthAndHeight="w="+bW+"&h="+bH;
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                String resultCode = jsonObject.optString(
                                        "resultCode");
                                // Success depends only on the JSON resultCode being 200, so any
                                // other code is reported as "failed" even when the HTTP call
                                // succeeded.
                                if ("200".equals(resultCode)) {
                                    iCircleHttpCallBack.onCallResponse(jsonObject, path, widthAndHeight);
                                } else {
                                    iCircleHttpCallBack.onCallFailure("failed", path);
                                }
                            } catch (Exception e) {
                                // An unreadable body or invalid JSON is reported with the
                                // exception message.
                                iCircleHttpCallBack.onCallFailure(
                                        e.getMessage(), path);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (iCircleHttpCallBack != null) {
                            iCircleHttpCallBack.onCallFailure(e.getMessage(), path);
                        }
                    }
                });
        myOkHttpUtils.okHttpPost();


    }

    /**
     * 生成带时间戳的名称
     * @return
     */
    private static String getName() {
        // The part name is "ANDROID_" plus the local time to the second, so two uploads in the
        // same second share a name.
        return ("ANDROID_") + new SimpleDateFormat(FORMAT).format(new Date());
    }
}
