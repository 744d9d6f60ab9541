/*
 * Uploads one block of a file synchronously and reports progress for the whole file.
 * performRequest picks the target: the finalSite host when the request names one, the URL saved in
 * the FileBlock for later blocks, or, for the first block, a loop over best-site mirrors. After a
 * successful upload the chosen URL is stored in the FileBlock for the next block. The encrypted
 * response is then decrypted and parsed into UploadResult.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.common.TaskSync;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkProgress;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.internal.BlockManager;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmAESHelper;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmInfoManager;
import com.huawei.hae.mcloud.bundle.edm.internal.LogUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;
import com.huawei.hae.mcloud.bundle.edm.internal.bestsite.BestSite;
import com.huawei.hae.mcloud.bundle.edm.internal.bestsite.BestSiteManager;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.UploadResult;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传
 *
 */
public class UploadTask implements TaskSync<UploadResult>, NetworkProgress {
    /**
     * Holds the last URL tried; it is copied into mFileBlock.requestUrl only after a successful
     * response.
     */
    private String uploadUrl;
    private FileBlock mFileBlock;
    private EDMCallback mCallback;

    public UploadTask(FileBlock fileBlock, EDMCallback callback) {
        mFileBlock = fileBlock;
        mCallback = callback;
    }

    @Override
    public UploadResult performRequest(Request request) throws BaseException {
        String docLib = request.header("docLib");
        NetworkResponse result = null;
        String finalSite = mFileBlock.finalSite;
        String requestUrl = mFileBlock.requestUrl;

        BestSite bestSite = BestSiteManager.getInstance().getBestSite();
        String domain = bestSite.getDomain();
        int priority = bestSite.getPriority();

        // Without finalSite, a saved requestUrl means an earlier block already chose the server,
        // so it is reused unchanged.
        if (TextUtils.isEmpty(finalSite)) {
            if (!TextUtils.isEmpty(requestUrl)) {
                MLog.p("EDM", "proceed upload, url=" + requestUrl);
                uploadUrl = requestUrl;
                result = Network.upload(requestUrl, getHeaders(docLib, request), getFile(request), this);
            } else if (mFileBlock.offset == 0) {
                // 初次调用是上传文件的第1个block，后续block上传必须采用第一次的服务器地址
                boolean finish = false;
                int code;
                do {
                    MLog.p("EDM", "upload/update: domain=" + domain + ", priority=" + priority);
                    uploadUrl = getUploadUrl(request, domain);
                    result = Network.upload(uploadUrl, getHeaders(docLib, request), getFile(request), this);
                    code = result.code;
                    MLog.p("EDM", "result.code=" + result.code);
                    // Only code -1 moves on: priority 1 goes to mirror-two, 2 goes to
                    // mirror-three, and any other priority ends the loop. For example, starting at
                    // priority 1 with every attempt returning -1 gives three uploads before the
                    // default case breaks. Losing the network also ends the loop.
                    if (code == -1) {
                        MLog.p("EDM", "upload/update to \"" + domain + "\" site failed");
                        switch (priority) {
                            case 1:
                                domain = "mirror-two.example";
                                priority = 2;
                                break;
                            case 2:
                                domain = "mirror-three.example";
                                priority = 3;
                                break;
                            default:
                                finish = true;
                                break;
                        }
                        if (finish) {
                            break;
                        }
                    }
                } while (code == -1 && priority <= 3 && NetUtils.isAvailableNetwork());

                // Only a successful first block updates the shared BestSite with the domain and
                // priority that worked.
                if (Utils.isSuccess(code)) {
                    bestSite.setDomain(domain);
                    bestSite.setPriority(priority);
                }
            }
        } else {
            uploadUrl = getUrl(docLib, request);
            result = Network.upload(uploadUrl, getHeaders(docLib, request), getFile(request), this);
        }

        // Any non-success code, including a final -1 from the mirror loop, is thrown with the
        // response's exception.
        if (!Utils.isSuccess(result.code)) {
            throw new BaseException(result.code, result.exception);
        }

        mFileBlock.requestUrl = uploadUrl;

        try {
            // The body is encrypted JSON under docLib's secret key. Only a JsonSyntaxException is
            // caught here, and it is rethrown as BaseException with the response code.
            String jsonRst = EdmAESHelper.decrypt(EdmInfoManager.getInstance().getEdmSecretKey(docLib), (String) result.result);
            return new Gson().fromJson(jsonRst, UploadResult.class);
        } catch (JsonSyntaxException e) {
            LogUtils.w(e);
            throw new BaseException(result.code, e);
        }

    }

    @Override
    public void onProgress(long progress, long total) {
        if (mCallback != null) {
            // Converts block-relative bytes to a whole-file percentage. For example, offset
            // 4,000,000 plus progress 1,000,000 over fileSize 10,000,000 gives 50. The long
            // arithmetic multiplies before dividing, and a fileSize of zero throws
            // ArithmeticException.
            int curProgress = (int) ((mFileBlock.offset + progress) * 100 / mFileBlock.fileSize);
            Utils.progress(mCallback, curProgress);
        }
    }

    private File getFile(Request request) {
        return new File(request.header("fullPath"));
    }

    /**
     * Uses the same rehosting as DownloadTask: text before the request URL's last slash is
     * replaced with the finalSite host unless the URL already starts with it.
     */
    private String getUrl(String docLib, Request request) throws BaseException {
        String url = request.url();
        String finalSite = request.header("finalSite");
        String isHttps = request.header("isHttps");
        if (!TextUtils.isEmpty(finalSite)) {
            String host = EdmInfoManager.getInstance().getEdmHost(docLib, finalSite, "true".equalsIgnoreCase(isHttps), null);
            if (!url.startsWith(host)) {
                return host + url.substring(url.lastIndexOf("/"));
            }
        }
        return url;
    }

    private String getUploadUrl(Request request, String domain) throws BaseException {
        String isHttps = request.header("isHttps");
        return EdmInfoManager.getInstance().getEdmHost(null, null,
                "true".equalsIgnoreCase(isHttps), domain) + "/upload";
    }

    private Map<String, String> getHeaders(String docLib, Request request) {
        Map<String, String> headers = new HashMap<>();
        headers.put("larkOid", request.header("larkOid"));
        headers.put("Hw-Imei-Number", AppUtils.getDeviceId());
        headers.put("version", "V1");
        headers.put("EDM-Token", request.header("EDM-Token"));
        // The offset and length headers are sent only when BlockManager.only returns false for
        // this block.
        if (!BlockManager.only(mFileBlock)) {
            headers.put("offset", String.valueOf(mFileBlock.offset));
            headers.put("length", String.valueOf(mFileBlock.length));
        }

        // EDM-BIZ describes the document: docType, the file name, and docId and finalSite when
        // non-empty, serialized and encrypted with docLib's key.
        Map<String, Object> bizMap = new HashMap<>();
        bizMap.put("docType", request.header("docType"));
        bizMap.put("docName", Utils.getFileName(request));
        String docId = request.header("docId");
        if (!TextUtils.isEmpty(docId)) {
            bizMap.put("docId", docId);
        }
        String finalSite = request.header("finalSite");
        if (!TextUtils.isEmpty(finalSite)) {
            bizMap.put("finalSite", finalSite);
        }
        headers.put("EDM-BIZ", EdmAESHelper.encrypt(EdmInfoManager.getInstance().getEdmSecretKey(docLib), Utils.map2String(bizMap)));

        // EDM-CTL describes the block: type, offset, length, CRC32 and an optional cid, encrypted
        // the same way.
        Map<String, Object> ctlParams = new HashMap<>();
        ctlParams.put("type", mFileBlock.type);
        ctlParams.put("offset", mFileBlock.offset);
        ctlParams.put("length", mFileBlock.length);
        ctlParams.put("crc", mFileBlock.crc32);
        if (!TextUtils.isEmpty(mFileBlock.cid)) {
            ctlParams.put("cid", mFileBlock.cid);
        }
        headers.put("EDM-CTL", EdmAESHelper.encrypt(EdmInfoManager.getInstance().getEdmSecretKey(docLib), Utils.map2String(ctlParams)));
        headers.put("tag", request.header("tag"));
        return headers;
    }

}
