/*
 * Performs one upload synchronously for PhxFileUpload's worker thread and also acts as the
 * NetworkProgress listener given to Network.upload. performRequest checks the URL, takes the file
 * path from the "fullPath" header and uploads. Each failure stage maps to a BaseException before
 * the body JSON is parsed into an UploadResult.
 */
package com.huawei.cbg.phoenix.filetransfer.upload;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.filetransfer.PhxFileTransferUtils;
import com.huawei.cbg.phoenix.filetransfer.network.Network;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkProgress;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkResponse;
import com.huawei.cbg.phoenix.filetransfer.network.common.BaseException;
import com.huawei.cbg.phoenix.filetransfer.network.common.Request;
import com.huawei.cbg.phoenix.filetransfer.network.common.TaskSync;
import com.huawei.cbg.phoenix.filetransfer.upload.bean.UploadResult;

import java.io.File;

@Keep
public class PhxFileUploadTask implements NetworkProgress, TaskSync<UploadResult> {
    private static final String TAG = PhxFileUploadTask.class.getSimpleName();

    private ProgressCallback mCallback;

    public PhxFileUploadTask(ProgressCallback<String> callback) {
        mCallback = callback;
    }

    private File getFile(Request request) {
        String fullPath = request.header(PhxUploadConstants.PARAM_FULL_PATH);
        return new File(fullPath);
    }

    @Override
    public void onProgress(long current, long total) {
        if (mCallback != null) {
            // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
            // 2048 = 25 percent.
            int progress = (int) (current * 100 / total);
            mCallback.onProgress(progress);
        }
    }

    @Override
    public UploadResult performRequest(Request request) throws BaseException {
        String url = request.url();

        // Failure codes by stage: -1 for an empty URL, 0 for no response, and the response's own
        // code for an unsuccessful status or an unparseable body.
        if (TextUtils.isEmpty(url)) {
            throw new BaseException(-1, "request url is null");
        }
        NetworkResponse result = Network.upload(url, request.headers(), getFile(request), this);
        if (result == null) {
            throw new BaseException(0, "result is null");
        }
        if (!PhxFileTransferUtils.isSuccess(result.code)) {
            throw new BaseException(result.code, result.getException());
        }

        try {
            // The body is expected to be a JSON string in the UploadResult shape. A null body
            // yields a null result, and for a null result PhxFileUpload fires no callback.
            return new Gson().fromJson((String) result.getResult(), UploadResult.class);
        } catch (JsonSyntaxException e) {
            PhX.log().e(TAG, e.getMessage());
            throw new BaseException(result.code, e);
        }
    }
}
