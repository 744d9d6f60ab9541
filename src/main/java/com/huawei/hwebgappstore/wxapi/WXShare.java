/*
 * Sends text, web-page and file messages to WeChat through its open SDK and reports the outcome to
 * an OnResponseListener. Each share method builds a media object, wraps it in a WXMediaMessage,
 * gives the SendMessageToWX request a timestamped transaction id, and sends it either to a chat or
 * to the Moments timeline, depending on isWechatCircle. Results are taken from a local broadcast
 * with action ACTION_SHARE_RESPONSE, which the inner receiver maps to onSuccess, onCancel or
 * onFail. register must run before sharing, so that the app id is registered and the receiver is
 * listening; unregister undoes both.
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
import com.huawei.hwebgappstore.util.Log;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShare {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String ACTION_SHARE_RESPONSE = "action_wx_share_response";
    public static final String EXTRA_RESULT = "result";
    /**
     * Shared instance for getInstance; it is volatile so that the double-checked lock never hands
     * out a partly built object.
     */
    private static volatile WXShare instance;
    /**
     * false sends to a single chat (WXSceneSession) and true sends to the Moments timeline
     * (WXSceneTimeline); the flag is read at each send, so set it before calling a share method.
     */
    private boolean isWechatCircle = false;
    private final IWXAPI api;
    private final Context context;
    private LocalBroadcastManager lbm;
    private ResponseReceiver receiver;
    private OnResponseListener listener;

    /**
     * 获取实例
     *
     * @param context
     *            上下文
     */
    public static WXShare getInstance(Context context) {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from building two objects. The context from the first call is
        // kept, and contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (WXShare.class) {
                if (instance == null) {
                    instance = new WXShare(context);
                }
            }
        }
        return instance;
    }

    /**
     * 微信分享
     *
     * @param context
     *            上下文
     */
    public WXShare(Context context) {
        // The API handle is bound to APP_ID here, but the app is only registered with WeChat in
        // register().
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        this.context = context;
    }

    /**
     * 注册分享
     */
    public WXShare register() {
        api.registerApp(APP_ID);
        // The receiver listens only for broadcasts sent through LocalBroadcastManager inside this
        // process, and it stays registered until unregister runs.
        lbm = LocalBroadcastManager.getInstance(context);
        receiver = new ResponseReceiver();
        IntentFilter filter = new IntentFilter(ACTION_SHARE_RESPONSE);
        lbm.registerReceiver(receiver, filter);
        return this;
    }

    /**
     * 释放分享
     */
    public void unregister() {
        // Errors are logged rather than thrown, including the one raised when this runs before
        // register, while lbm is still null.
        try {
            api.unregisterApp();
            lbm.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 分享文字
     *
     * @param text
     *            文本
     */
    public WXShare share(String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The shared text also serves as the message description.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = isWechatCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        return this;
    }

    /**
     * 分享网页
     *
     * @param title
     *            H5页面标题
     * @param description
     *            H5页面描述
     * @param url
     *            H5页面url
     * @param thumb
     *            缩略图
     */
    public WXShare sharePage(String title, String description, String url,
                             Bitmap thumb) {
        // When no thumbnail is given, the app logo resource is decoded and used instead.
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_logo);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = description;
        // The thumbnail is scaled to 200 by 200 pixels with filtering; setThumbImage copies it
        // into the message's thumbnail bytes, so the scaled copy can be recycled straight after.
        Bitmap bitmap = Bitmap.createScaledBitmap(thumb, 200, 200, true);
        msg.setThumbImage(bitmap);
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isWechatCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        return this;
    }

    /**
     * 分享文件
     */
    public WXShare shareFile(String filePath, String description) {
        WXFileObject fileObject = new WXFileObject();
        // 20 * 1024 * 1024 = 20,971,520 bytes.
        fileObject.setContentLengthLimit(20 * 1024 * 1024);// 扩展的文件长度限制20M
        fileObject.setFilePath(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObject;
        msg.title = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("file");
        req.message = msg;
        req.scene = isWechatCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        return this;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * 响应接口
     *
     * @param listener
     *            监听器
     */
    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a transaction id from the type and the current time in milliseconds, so "file" at
     * 1234 ms gives "file1234"; a null type gives only the number.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Turns the result broadcast into listener calls; nothing happens when no listener is set.
     */
    private class ResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Response response = intent.getParcelableExtra(EXTRA_RESULT);
            if (listener != null) {
                // A code of 0 means success and -2 means the user cancelled. Code -4 (send
                // refused) and code -5 (unsupported) each get their own message, any other code
                // gets a generic one, and all three go through onFail.
                if (response.getErrCode() == 0) {
                    listener.onSuccess();
                } else if (response.getErrCode() == -2) {
                    listener.onCancel();
                } else {
                    String result;
                    switch (response.getErrCode()) {
                        case -4:
                            result = "发送被拒绝";
                            break;
                        case -5:
                            result = "不支持错误";
                            break;
                        default:
                            result = "发送返回";
                            break;
                    }
                    listener.onFail(result);
                }
            }
        }
    }

    /**
     * 设置微信朋友圈
     */
    public void setWechatCircle(boolean isWechatCircle) {
        this.isWechatCircle = isWechatCircle;
    }

}
