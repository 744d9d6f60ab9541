/*
 * Uploads a recorded voice file for speech recognition and reports the recognised text to the
 * caller. start takes the Context and File from the presenter's parameter map. uploadFile then
 * builds a multipart body on a background executor, and postFile sends it through UploadTask2.
 * Every outcome arrives through onObject: the text, possibly empty, after a successful HTTP reply,
 * or null on any failure. cancel sets a flag that silences later asynchronous callbacks without
 * stopping the upload.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.control.core.upload.UploadTask2;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.ViewUtil;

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

public class VoiceFileUploader extends BasePresenter {

    private Context context;
    private UploadTask2 uploadTask;

    private File voiceFile = null;

    /**
     * Checked in every asynchronous path before reporting; the null reports made directly inside
     * start do not check it.
     */
    private boolean cancelled;

    @Override
    public void start() {
        try {
            // A missing map is replaced by an empty one, so both lookups below simply find nothing
            // and the null-file branch reports null.
            final Map<String, Object> params =
                    getParams() != null ? getParams() : new HashMap<String, Object>(15);

            if (params.get("context") != null) {
                context = (Context) params.get("context");
            }
            if (params.get("file") != null) {
                voiceFile = (File) params.get("file");
            }
            // A null file reports null and returns without starting the upload.
            if (null == voiceFile) {
                getCallback().onObject(null);
                return;
            }
            uploadFile();
        } catch (Exception e) {
            // Any exception here, such as a failed cast of a map value, reports null to the
            // caller.
            getCallback().onObject(null);
            LogUtil2.logError(e.getMessage());
        }
    }

    private void uploadFile() throws Exception {
        // The body is built and sent off the calling thread, so an exception from it is reported
        // on the executor's thread, not thrown back out of start.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The URL is the app's base URL plus the upload path, and the body has one form
                // part named "file" that carries the file under its own name.
                try {
                    // get the url of file upload
                    String url = ViewUtil.getBaseUrl() + "asr/uploadVoiceFile4ASR";

                    // set the parameter of file upload
                    MultipartBody parm = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", voiceFile.getName(),
                                    RequestBody.create(MediaType.parse("File/*"), voiceFile))
                            .build();

                    postFile(url, parm);
                } catch (Exception e) {
                    if (!cancelled) {
                        getCallback().onObject(null);
                    }
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
    }

    private void postFile(final String url, final MultipartBody fileParam) {
        // UploadTask2 calls this listener when the upload finishes; both branches check cancelled,
        // so nothing is reported after cancel.
        uploadTask = new UploadTask2(fileParam, context, url, new UploadTask2.UploadListener() {
            @Override
            public void onFailure2(Call call, IOException e) {
                if (!cancelled) {
                    getCallback().onObject(null);
                }
            }

            @Override
            public void onResponse2(Response response, Call call) {
                // A non-successful response reports null; one arriving after cancel produces no
                // callback at all.
                if (response.isSuccessful() && !cancelled) {
                    JSONObject result = null;
                    try {
                        // If reading or parsing the body fails, result stays null and
                        // parseVoiceContent returns "". A successful HTTP status with an
                        // unreadable body therefore reports an empty string, not null.
                        result = new JSONObject(response.body().string());
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    getCallback().onObject(parseVoiceContent(result));
                } else if (!cancelled) {
                    getCallback().onObject(null);
                }
            }
        });
        uploadTask.upload();
    }

    /**
     * parse the result to String Type Content
     *
     * @param result upload voice file and get result from ASR
     * @return String Type Content
     */
    private String parseVoiceContent(JSONObject result) {
        // Returns "" unless both keys exist and statuscode equals "200" ignoring case. For
        // example, {"statuscode":"200","voiceContent":"hi"} gives "hi", while a statuscode of
        // "500" gives "".
        String voiceContent = "";
        try {
            if (null != result && result.has("statuscode") && result.has("voiceContent")) {
                if ("200".equalsIgnoreCase(result.getString("statuscode"))) {
                    voiceContent = result.getString("voiceContent");
                }
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }

        return voiceContent;
    }

    /**
     * Only sets the flag: it does not stop the executor task or the UploadTask2. The flag is never
     * reset, so every later asynchronous result of this instance is also suppressed.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
