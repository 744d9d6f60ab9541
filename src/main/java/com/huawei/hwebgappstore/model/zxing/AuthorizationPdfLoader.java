/*
 * Turns a scanned code into a downloaded PDF. start sends the scan result as cerNum, and
 * handleResponse checks the reply. On success it queues a PdfOpenTask that downloads the url into
 * the app's files directory. The download callbacks write filePath and isNetBad into fields and
 * post a message to handler. handler then passes a map with the keys filePath and isNetBad to
 * getCallback().onResult. Early failures call notifyResult directly instead.
 */
package com.huawei.hwebgappstore.model.zxing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.upload.UploadTask2;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码加载授权信息访问链接
 */
public class AuthorizationPdfLoader extends BasePresenter implements ResponseCallback {
    private Context context;

    private UploadTask2 uploadTask;

    private Map<String, Object> scanParams;

    private Map<String, String> requestParams;

    /**
     * Only onDownloadFailed writes this, setting it to true; nothing in this class resets it.
     */
    private boolean isNetBad = false;

    /**
     * Written by the download callback before message 1 is posted; the handler reads it to build
     * the success result.
     */
    private String filePath = "";

    public AuthorizationPdfLoader(Context context) {
        super();
        this.context = context;
        scanParams = new HashMap<>(15);
        requestParams = new HashMap<>(15);
    }

    @Override
    public void start() {
        // A null result from getParams skips the request and reports failure with isNetBad false.
        scanParams = getParams();
        if (null != scanParams) {
            JSONObject json;
            try {
                json = new JSONObject();
                // Without a scanResult key the request is still sent, carrying an empty JSON
                // object, {}.
                if (scanParams.containsKey("scanResult")) {
                    json.put("cerNum", (String) scanParams.get("scanResult"));
                }
                // The server receives the JSON as one string under the requestParamaters key.
                requestParams.put("requestParamaters", json.toString());
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
            }
            // The id 1 passed here is the id that onSuccess2 switches on.
            model = new NetworkRequest("authorizationInfo/distributorAuthorizationInfo", this, context, 1, false);
            model.sendRequest(requestParams);
        } else {
            notifyResult(false);
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int id) {
        // Only id 1 is handled. A null response or any other id produces no callback at all.
        switch (id) {
            case 1:
                if (null != response) {
                    handleResponse(response);
                }
                break;
        }
    }

    private void notifyResult(boolean e) {
        Map<String, Object> param = new HashMap<>(15);
        param.put("filePath", "");
        param.put("isNetBad", e);
        getCallback().onResult(param);
    }

    @Override
    public void onError2(Throwable e, int id) {
        // isNetBad becomes true when e is null or any Exception, and false only for a Throwable
        // that is not an Exception, such as an Error.
        notifyResult(null == e || e instanceof Exception);

    }

    private void handleResponse(JSONObject responseObject) {
        // Any reply other than statuscode "200" with resultCode "1", and any JSON error, is
        // reported as a failure.
        if (responseObject.has("statuscode")) {
            try {
                if ("200".equals(responseObject.getString("statuscode"))) {
                    if (responseObject.has("resultCode")) {
                        if ("1".equals(responseObject.getString("resultCode"))) {
                            // success，产品授权信息在url链接里，需要下载
                            String url = responseObject.getString("url");
                            // The download runs on ParallelTaskExecutor instead of the thread that
                            // delivered the response.
                            ParallelTaskExecutor.getInstance().execute(new
                                    PdfOpenTask(url));
                        } else {
                            notifyResult(false);
                        }
                    } else {
                        notifyResult(false);
                    }
                } else {
                    notifyResult(false);
                }
            } catch (JSONException e) {
                LogUtil2.logInfo(e.toString());
                notifyResult(false);
            }
        } else {
            notifyResult(false);
        }
    }

    private void downloadFile(String url) {
        // One-element arrays let the anonymous listener pass values back, because locals it
        // captures must be effectively final.
        final String[] path = {""};
        final boolean[] isFileSucess = new boolean[1];
        uploadTask = new UploadTask2(null, context, url, new UploadTask2.UploadListener() {

            @Override
            public void onFailure2(Call arg0, IOException arg1) {
                onDownloadFailed();
            }

            @Override
            public void onResponse2(Response arg0, Call arg1) {
                try {
                    // path[0] stays empty when the status code is not 200, and the check below
                    // turns that into a failure.
                    saveResponseToFile(arg0, path, isFileSucess);
                    AuthorizationPdfLoader.this.filePath = path[0];
                    if (AuthorizationPdfLoader.this.filePath == null || "".equals
                            (AuthorizationPdfLoader.this.filePath)) {
                        onDownloadFailed();
                    } else {
                        // Success is posted to handler as message 1 rather than calling the
                        // callback here, so the result is delivered on the handler's thread.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception while reading or saving the response is treated as a failed
                    // download.
                    onDownloadFailed();
                    LogUtil2.logError("UnknownHostException=" + e.toString());
                }
            }
        });
        uploadTask.fetch();
    }


    /**
     * Created without a Looper, so it binds to the thread that constructs the loader, and that
     * thread must have one. Message 1 reports the saved path; message 2 reports failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Map<String, Object> param = new HashMap<>(15);
                    param.put("filePath", filePath);
                    param.put("isNetBad", isNetBad);
                    getCallback().onResult(param);
                    break;
                case 2:
                    notifyResult(isNetBad);
                    break;
            }
        }

    };

    private void onDownloadFailed() {
        // isNetBad is set before message 2 is posted, so the handler's notifyResult passes true.
        isNetBad = true;
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    private void saveResponseToFile(Response resp, String[] path, boolean[]
            isFileSucess) throws IOException {
        // Any other status code returns without writing anything and leaves path[0] empty.
        if (resp.code() == 200) {
            InputStream in = resp.body().byteStream();
            // The name comes from the first response header's name, cut to its last path part,
            // with .pdf added. For example, a first header named Content-Type gives
            // Content-Type.pdf.
            String fileName = new File(resp.headers().name(0)).getName();
            // The whole body is buffered in memory in reads of up to 1024 bytes before anything is
            // written to disk.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int temp;
            byte[] res = new byte[1024];
            while ((temp = in.read(res)) != -1) {
                bout.write(res, 0, temp);
            }
            byte[] file = bout.toByteArray();
            path[0] = context.getFilesDir().getAbsolutePath() + "/" + fileName
                    + ".pdf";
            FileOutputStream filefout = null;
            File pdfFile = new File(path[0]);
            try {
                // An existing file at this path is overwritten, since FileOutputStream truncates
                // it. If createNewFile fails, that is only logged and the write is still
                // attempted.
                if (!pdfFile.exists()) {
                    isFileSucess[0] = pdfFile.createNewFile();
                    if (!isFileSucess[0]) {
                        LogUtil2.logError("createNewFile failed");
                    }
                }
                filefout = new FileOutputStream(pdfFile);
                filefout.write(file);
            } catch (IOException e) {
                // A write error is logged and not rethrown. path[0] is already set, so the caller
                // goes on to post message 1.
                LogUtil2.logInfo(e.toString());
            } finally {
                if (filefout != null) {
                    filefout.close();
                }
            }
        }
    }

    /**
     * Wraps downloadFile as a Runnable so it can be handed to ParallelTaskExecutor.
     */
    private class PdfOpenTask implements Runnable {
        private String url;

        public PdfOpenTask(String url) {
            super();
            this.url = url;
        }

        @Override
        public void run() {
            downloadFile(url);
        }

    }

}
