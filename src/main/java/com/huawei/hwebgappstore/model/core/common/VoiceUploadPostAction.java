/*
 * Uploads a recorded voice file for speech recognition and passes the recognized text to the
 * after-action handler. doing() reads the context and file from the params map, and uploadVoice()
 * then hands a Runnable to ThreadManager that posts the file as multipart form data through
 * MyOkHttpUtils. A successful reply is reduced to a string, which is empty unless the server
 * reports status 200. Failures deliver null. cancleAction() sets a flag that is checked before
 * each network result is delivered, so a cancelled upload reports nothing from its callbacks.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.OkHttp.MyOkHttpUtils;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音文件上传
 */
public class VoiceUploadPostAction extends UnitAction {
    private MyOkHttpUtils myOkHttpUtils;

    private Context context;
    /**
     * Once set by cancleAction it is never cleared, so this instance stays silenced for any later
     * upload.
     */
    private boolean isCancleAction;
    private File file = null;

    @Override
    public void doing() {
        Map<String, Object> params;

        try {
            // A null params map is replaced by an empty one, which leads to the no-file branch
            // below and a null result.
            if (getParams() != null) {
                params = getParams();
            } else {
                params = new HashMap<String, Object>(15);
            }
            if (params.get("context") != null) {
                context = (Context) params.get("context");
            }
            if (params.get("file") != null) {
                file = (File) params.get("file");
            }
            // Without a file the handler gets null right away and no thread is started.
            if (file == null) {
                getAfterUnitActionDo().doAfter(null);
                return;
            }

            uploadVoice();

        } catch (Exception e) {
            // Any exception while reading params or starting the upload is reported as null, the
            // same as a missing file.
            getAfterUnitActionDo().doAfter(null);
            Log.e(e.getMessage());
        }
    }

    /**
     * 上传语音文件
     */
    private void uploadVoice() throws Exception {
        // The upload runs inside the Runnable given to ThreadManager, and the handler is called
        // from the network callbacks rather than from doing().
        ThreadManager.getInstance().startThread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = "https://voice-gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/asr/uploadVoiceFile4ASR";
                    MultipartBody fileBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(),
                                    RequestBody.create(MediaType.parse("File/*"), file))
                            .build();

                    // 回调
                    myOkHttpUtils = new MyOkHttpUtils(fileBody, context, url, new MyOkHttpUtils.OkHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed call reports null unless cancelled; the error is logged
                            // either way.
                            if (!isCancleAction) {
                                getAfterUnitActionDo().doAfter(null);
                            }
                            Log.e(e.getMessage());
                        }

                        @Override
                        public void onResponse(Response response, Call call) {
                            // 这里只可以使用 response.body().string()取值一次，可以String获取到后多次使用
                            if (response.isSuccessful() && !isCancleAction) {
                                JSONObject jsonObjectOne = null;
                                try {
                                    // The body is read once here. If it is not valid JSON,
                                    // jsonObjectOne stays null and parseList returns an empty
                                    // string, so the handler gets "" rather than null.
                                    jsonObjectOne = new JSONObject(response.body().string());

                                } catch (Exception e) {
                                    Log.e(e.getMessage());
                                }
                                getAfterUnitActionDo().doAfter(parseList(jsonObjectOne));
                            } else {
                                // Covers both unsuccessful responses and successful ones that
                                // arrive after cancellation. The body is closed because it is not
                                // read; for example, an HTTP 500 delivers null unless cancelled.
                                response.body().close();
                                if (!isCancleAction) {
                                    getAfterUnitActionDo().doAfter(null);
                                }
                            }
                        }
                    });
                    myOkHttpUtils.okHttpPost();
                } catch (Exception e) {
                    // Errors while building or sending the request report null unless cancelled.
                    if (!isCancleAction) {
                        getAfterUnitActionDo().doAfter(null);
                    }
                    Log.e(e.getMessage());
                }
            }
        });
    }

    /**
     * <解析json>
     *
     * @param data json数据
     * @return 返回解析后字符串
     */
    private String parseList(JSONObject data) {
        // Returns an empty string unless both keys exist and statuscode equals 200, ignoring case;
        // in that case voiceContent is returned as given.
        String voiceContent = "";
        if (data != null) {
            try {
                if (data.has("statuscode") && data.has("voiceContent")
                        && "200".equalsIgnoreCase(data.getString("statuscode"))) {
                    voiceContent = data.getString("voiceContent");
                }
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
        }
        return voiceContent;
    }

    /**
     * 取消请求
     */
    public void cancleAction() {
        // Only suppresses result delivery; the upload itself is not stopped by this flag.
        this.isCancleAction = true;
    }
}
