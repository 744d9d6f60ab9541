/*
 * Checks a scanned channel certificate and fetches its PDF. doing() sends the scanned text as
 * cerNum in a JSON request through HttpsUtils, and callBack or callError route the reply.
 * analysisResult needs statuscode "200" and resultCode "1" before it starts a background thread
 * that downloads the returned url through MyOkHttpUtils and writes the body under the app's
 * external Downloads directory. The download callbacks set pdfSavePath and isNetBad before posting
 * message 1 or 2 to the handler, which reports a map holding filePath and isNetBad to
 * getAfterUnitActionDo(). Every failure path goes through certificateFailure, which reports
 * filePath as null.
 */
package com.huawei.hwebgappstore.model.zxing;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.OkHttp.MyOkHttpUtils;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正常返回时候的处理
 * 网络出错的时候的处理
 * 下载pdf整个流程的正常情况下处理
 */
public class ChannelVerificationAction extends UnitAction implements
        NetWorkCallBack {
    private Context context;
    private Map<String, Object> parms;
    private Map<String, String> postParms;
    /**
     * Set to true only by download failures that look network-related, and the handler passes it
     * on in both the success map and the failure map.
     */
    private boolean isNetBad = false;
    /**
     * Filled by onResponse just before the handler message is sent; an empty string means no file
     * was saved.
     */
    private String pdfSavePath = "";//保存pdf的路径
    /**
     * Request code given to HttpsUtils; callBack acts only on responses that carry this code.
     */
    private static final int CALL_BACK_CODE = 1;//回掉方法中code值

    private MyOkHttpUtils myOkHttpUtils;
    /**
     * 下载远端pdf文件
     */
    private class MyThread implements Runnable {
        private String loadPdfUrl;

        public MyThread(String loadPdfUrl) {
            this.loadPdfUrl = loadPdfUrl;
        }

        @Override
        public void run() {
            getdatas(loadPdfUrl);
        }

    }

    public ChannelVerificationAction(Context context) {
        this.context = context;
        parms = new HashMap<String, Object>(15);
        postParms = new HashMap<String, String>(15);//上送给服务器的参数

    }

    @Override
    public void doing() {
        // Replaces the map created in the constructor; a null result skips the request and reports
        // a non-network failure at once.
        parms = getParams();//扫描的文本信息封装的map对象
        if (parms != null) {
            try {
                // 上送其他参数
                JSONObject jsonObject = new JSONObject();
                // Without scanResult the request is still sent, with an empty JSON object as its
                // payload.
                if (parms.containsKey("scanResult")) {
                    jsonObject.put("cerNum", (String) parms.get("scanResult"));
                }
                postParms.put("requestParamaters", jsonObject.toString());
            } catch (JSONException e) {
                Log.d(e.toString());
            } finally {
                Log.d("日志");
            }
            // httpsUtils is not declared in this class and is assigned a fresh instance on each
            // doing() call.
            httpsUtils = new HttpsUtils("authorizationInfo/distributorAuthorizationInfo", this, context, CALL_BACK_CODE);
            httpsUtils.post(postParms);
        } else {
            certificateFailure(false);
        }
    }

    @Override
    public void callBack(JSONObject response, int reponseCode) {
        switch (reponseCode) {
            case CALL_BACK_CODE:
                if (response != null) {
                    analysisResult(response);
                }
                break;
        }
    }

    /**
     * 证书下载失败
     *
     * @param isNetBad 是否网络错误
     */
    private void certificateFailure(boolean isNetBad) {
        // filePath set to null is what tells the receiver that no certificate file exists.
        Map<String, Object> map = new HashMap<String, Object>(15);
        map.put("filePath", null);
        map.put("isNetBad", isNetBad);
        getAfterUnitActionDo().doAfter(map);

    }

    @Override
    public void callError(Throwable error, int code) {
        // A null error, a Volley TimeoutError or a Volley NetworkError counts as a network fault;
        // any other error type, such as a server error, is reported with isNetBad false.
        boolean isNetError = false;//是否网络错误
        if (error == null) {
            isNetError = true;
        } else if (error instanceof TimeoutError) {
            isNetError = true;
        } else if (error instanceof NetworkError) {
            isNetError = true;
        }
        certificateFailure(isNetError);
    }

    /**
     * 解析服务器返回结果，成功时开始下载pdf文件
     *
     * @param jsonObject 服务器返回的数据
     */
    private void analysisResult(JSONObject jsonObject) {
        // Success needs statuscode "200", resultCode "1" and a url key; for example
        // {"statuscode":"200","resultCode":"0"} ends in certificateFailure(false), and a missing
        // url throws JSONException, which is caught below and also reports failure.
        if (jsonObject.has("statuscode")) {
            try {
                String statuscode = jsonObject.getString("statuscode");
                if ("200".equals(statuscode)) {
                    if (jsonObject.has("resultCode")) {
                        String resultCode = jsonObject.getString("resultCode");
                        if ("1".equals(resultCode)) {
                            String pdfURL = jsonObject.getString("url");//pdf文件的下载地址
                            // The download result arrives later through the handler, not through
                            // this method.
                            ThreadManager.getInstance().startThread(new MyThread(pdfURL));
                        } else {
                            certificateFailure(false);
                        }
                    } else {
                        certificateFailure(false);
                    }

                } else {
                    certificateFailure(false);
                }
            } catch (JSONException e) {
                Log.d(e.toString());
                certificateFailure(false);
            } finally {
                Log.d("日誌");
            }
        } else {
            certificateFailure(false);
        }
    }

    /**
     * 通过url下载远端pdf文件
     *
     * @param url pdf文件的下载地址
     */
    private void getdatas(String url) {
        // One-element arrays let the anonymous callback write these values, because locals
        // captured by an inner class must be effectively final.
        final boolean[] webFlage = new boolean[1];
        final String[] loadPdfPath = {""};
        myOkHttpUtils = new MyOkHttpUtils(null, context, url, new MyOkHttpUtils.OkHttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isNetBad = true;
                // An OkHttp transport failure counts as a network fault.
                handler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(Response response, Call call) {
                Log.e4chw("BBNN"," response : " + response.toString());
                try {
                    if (response.code() == 200) {
                        // The saved file is named after the name of the first response header,
                        // with ".pdf" appended.
                        String fileName = response.headers().name(0);
                        Log.e4chw("BBNN"," response fileName : " + fileName);
                        InputStream inputStream = response.body().byteStream();
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        //创建字节输出流对象
                        byte[] buffer = new byte[1024];//创建存放数据的字节数组
                        int temp = 0;//一次读取的数据大小
                        // The whole body is buffered in memory before anything is written to disk.
                        while ((temp = inputStream.read(buffer)) != -1) {//将输入流写入字节输出流中
                            outStream.write(buffer, 0, temp);
                        }
                        byte[] fileByte = outStream.toByteArray();//读取到的数据存放为数组
                        // If this returns null, building the path throws; the generic catch then
                        // reports failure with isNetBad unchanged.
                        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        loadPdfPath[0] = downloadDir.getAbsolutePath() + "/" + fileName + ".pdf";
                        File file = new File(loadPdfPath[0]);
                        // A name containing "../" could resolve outside Downloads; in that case
                        // the path is cleared so the handler reports failure.
                        if (!isInDirectory(downloadDir, file)) {
                            loadPdfPath[0] = "";
                        } else {
                            FileOutputStream fos = null;
                            try {
                                if (!file.exists()) {
                                    // Any existing file is not recreated; FileOutputStream
                                    // overwrites it from the start.
                                    webFlage[0] = file.createNewFile();
                                    if (!webFlage[0]) {
                                        Log.e("createNewFile failed");
                                    }
                                }
                                fos = new FileOutputStream(file);
                                fos.write(fileByte);
                                fos.close();
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                Log.d(e.toString());
                            } finally {
                                if (fos != null) {
                                    fos.close();
                                }
                            }
                        }
                    }

                    // A non-200 response never sets the path, so it stays "" and message 2 is sent
                    // with isNetBad false.
                    pdfSavePath = loadPdfPath[0];
                    if (pdfSavePath == null || "".equals(pdfSavePath)) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                } catch (UnknownHostException ex) {
                    Log.e("UnknownHostException=" + ex.toString());
                    isNetBad = true;
                    handler.sendEmptyMessage(2);
                } catch (InterruptedIOException ex) {
                    Log.e("InterruptedIOException" + ex.toString());
                    isNetBad = true;
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    Log.d(e.toString());
                    handler.sendEmptyMessage(2);
                }
            }
        });

        // The callbacks above only run after this call starts the GET request.
        myOkHttpUtils.okHttpGet();

    }

    /**
     * The separator is appended so that a sibling directory sharing the prefix, for example
     * ".../Download2/a.pdf" against ".../Download", is not treated as inside.
     */
    private static boolean isInDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * 下载得到的证书显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Map<String, Object> map = new HashMap<String, Object>(15);
                    // pdfSavePath was written on the download thread before this message was sent.
                    map.put("filePath", pdfSavePath);
                    map.put("isNetBad", isNetBad);
                    getAfterUnitActionDo().doAfter(map);

                    break;
                case 2:
                    certificateFailure(isNetBad);
                    break;
                default:
                    break;
            }
        }
    };
}
