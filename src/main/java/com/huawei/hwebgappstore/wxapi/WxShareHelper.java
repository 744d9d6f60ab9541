/*
 * Wraps the WeChat open SDK to send a web page or a file to a chat or to the timeline, and passes
 * the share outcome to a ShareListener. register() registers the app id and listens for local
 * broadcasts with the share-response action. Its receiver reads the error code from the
 * broadcast's "result" extra and calls the listener. A caller sets the listener and the scene,
 * calls register(), then a share method, and calls unregister() when done.
 */
package com.huawei.hwebgappstore.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareHelper {


    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static WxShareHelper instance;

    private final IWXAPI api;
    private final Context context;
    private ShareListener listener;
    /**
     * Chooses the scene for every later share: false sends to a chat session and true sends to the
     * timeline.
     */
    private boolean sendToTimeline = false;

    private LocalBroadcastManager localBroadcastManager;
    private ShareResultReceiver shareReceiver;

    public WxShareHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        this.context = context;
    }

    /**
     * The first context passed creates the shared instance; later calls return that instance and
     * ignore their argument. The public constructor can still create separate instances.
     */
    public static WxShareHelper getInstance(Context activity) {
        if (instance == null) {
            synchronized (WxShareHelper.class) {
                if (instance == null)
                    instance = new WxShareHelper(activity);
            }
        }
        return instance;
    }

    /**
     * Must run before unregister, which uses the manager and the receiver set here. Returns this
     * so that a share call can be chained.
     */
    public WxShareHelper register() {

        api.registerApp("YOUR_WX_APP_ID");

        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        shareReceiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter("action_wx_share_response");

        localBroadcastManager.registerReceiver(shareReceiver, filter);
        return this;
    }

    /**
     * Any exception is only logged, including the one from a null manager when register was never
     * called.
     */
    public void unregister() {
        try {
            api.unregisterApp();
            localBroadcastManager.unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 分享网页
     *
     * @param description 描述
     * @return this
     */
    public WxShareHelper shareWebpage(final String title, final String description, final String webpageUrl, Bitmap image) {
        Bitmap bitmap;

        // When no image is given, the app logo resource is decoded and used as the thumbnail
        // source.
        if (image == null) {
            bitmap = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.app_logo);
        }else {
            bitmap = image;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webPage);
        message.mediaObject = webPage;
        message.title = title;
        message.description = description;
        // The thumbnail is always scaled to 200 by 200 pixels, whatever the source aspect ratio,
        // and the scaled copy is recycled right after setThumbImage.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        message.setThumbImage(thumb);
        thumb.recycle();
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("webpage");
        request.message = message;
        request.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
        return this;
    }

    /**
     * 分享文件
     *
     * @param filePath 文件路径
     * @return this
     */
    public WxShareHelper shareFile(String filePath,String desc) {
        WXFileObject fileObject = new WXFileObject();
        // 20971520 bytes is 20 × 1024 × 1024, which caps the file content at 20 MiB.
        fileObject.setContentLengthLimit(20971520);
        fileObject.setFilePath(filePath);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = fileObject;
        message.title = desc;
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("file");
        request.message = message;
        request.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
        return this;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the current time in milliseconds to the type, so "file" at 12345 ms gives
     * "file12345". A null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void setTimelineScene(boolean isTimeline) {
        sendToTimeline = isTimeline;
    }

    private class ShareResultReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // Nothing happens when no listener is set. Code 0 maps to success and -2 to cancel. -5
            // and -4 each map to their own failure message, and any other code maps to a generic
            // failure message.
            Response result = (Response) intent.getParcelableExtra("result");
            if (listener != null) {
                if (result.getErrCode() == 0) {
                    listener.onShareSuccess();
                } else if (result.getErrCode() == -2) {
                    listener.onShareCancel();
                } else {
                    switch (result.getErrCode()) {
                        case -5:
                            listener.onShareFailure("不支持错误");
                            break;

                        case -4:
                            listener.onShareFailure("发送被拒绝");
                            break;

                        default:
                            listener.onShareFailure("发送返回");
                            break;
                    }


                }
            }
        }
    }

}
