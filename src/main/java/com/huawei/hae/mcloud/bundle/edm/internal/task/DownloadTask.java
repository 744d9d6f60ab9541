/*
 * Downloads one document through Lark.download, building the URL either from the request's
 * finalSite header or from a best-site domain. The domain and priority fields start as a copy of
 * the shared BestSite. When a best-site download fails, the anonymous callback moves them to the
 * next mirror and calls doDownload again, and a success writes the pair that worked back to
 * BestSite. Progress, success and failure all reach the caller through one EDMCallback.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.task;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Progress;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.common.Task;
import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.base.network.NetworkConstants;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.LogUtils;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmAESHelper;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmInfoManager;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;
import com.huawei.hae.mcloud.bundle.edm.internal.bestsite.BestSite;
import com.huawei.hae.mcloud.bundle.edm.internal.bestsite.BestSiteManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载
 *
 */
public class DownloadTask implements Task {

    private String domain;
    private int priority;

    /**
     * Field initializers run before the constructor body, so the constructor's copy into domain
     * and priority reads this BestSite.
     */
    private BestSite bestSite = BestSiteManager.getInstance().getBestSite();

    public DownloadTask() {
        domain = bestSite.getDomain();
        priority = bestSite.getPriority();
    }

    /**
     * An absent or empty finalSite header selects the best-site path. The callback must be an
     * EDMCallback or the cast throws. A BaseException raised while building the URL is reported
     * through Utils.fail rather than thrown.
     */
    @Override
    public void performRequest(final Request request, final Callback callback, Progress progress) {
        try {
            if (TextUtils.isEmpty(request.header("finalSite"))) {
                doDownload(request, (EDMCallback) callback, false);
            } else {
                doDownload(request, (EDMCallback) callback, true);
            }
        } catch (BaseException e) {
            LogUtils.w("EDM", DownloadTask.class, "performRequest", e);
            Utils.fail((EDMCallback) callback, e.code, e.getMessage());
        }
    }

    private void doDownload(final Request request, final EDMCallback callback, final boolean hasFinalSite) throws BaseException {
        LogUtils.p("EDM", DownloadTask.class, "doDownload", "hasFinalSite=", hasFinalSite, ", domain=", domain, ", priority=", priority);
        Lark.download(getDownloadUrl(request, hasFinalSite, domain), getDownloadParams(request), new DownloadCallback() {
            @Override
            public void onSuccess(DownloadInfo downloadInfo) {
                // Only a success updates the shared BestSite, so later tasks start from the site
                // that last worked.
                Utils.success(callback, new EDMResult(request.header("docId"), request.header("docVersion"),
                        downloadInfo.getSavePath(), downloadInfo.getFileName()));
                bestSite.setDomain(domain);
                bestSite.setPriority(priority);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.p("EDM", DownloadTask.class, "doDownload", "download onFailure code=", code, ", msg=", msg);
                // Retries only a best-site download that fails with 12005 or -1, while priority is
                // below 3, the network is available and the runtime environment is "pro" in any
                // case. Every other failure goes straight to the callback.
                if (!hasFinalSite && (code == 12005 || code == -1) && priority < 3 && NetUtils.isAvailableNetwork() && "pro".equalsIgnoreCase(AppUtils.getRuntimeEnvironment())) {
                    LogUtils.p("EDM", DownloadTask.class, "doDownload", "download onFailure domain=", domain);
                    // For example, a -1 at priority 1 retries on mirror-two as priority 2. Another
                    // -1 there retries on mirror-three as priority 3, where the priority < 3 test
                    // ends retrying.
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
                            break;
                    }
                    try {
                        doDownload(request, callback, hasFinalSite);
                    } catch (BaseException e) {
                        LogUtils.w("EDM", DownloadTask.class, "onFailure", e);
                        Utils.fail(callback, e.code, e.getMessage());
                    }
                } else {
                    Utils.fail(callback, code, msg);
                }
            }

            @Override
            public void onProgress(int progress) {
                Utils.progress(callback, progress);
            }
        });
    }

    /**
     * 获取下载url
     */
    private String getDownloadUrl(Request request, boolean hasFinalSite, String domain) throws BaseException {
        // docId, subType, thumbSize and docVersion (only when non-empty) are serialized by
        // Utils.map2String, encrypted with docLib's secret key and appended as the final path
        // segment, giving baseUrl/<ciphertext>.
        Map<String, Object> params = new HashMap<>();
        params.put("docId", request.header("docId"));
        String docVersion = request.header("docVersion");
        if (!StringUtils.isEmpty(docVersion)) {
            params.put("docVersion", docVersion);
        }
        params.put("subType", request.header("subType"));
        params.put("thumbSize", request.header("thumbSize"));
        String docLib = request.header("docLib");
        String baseUrl;
        if (hasFinalSite) {
            baseUrl = getUrl(docLib, request);
        } else {
            baseUrl = getDownloadBaseUrl(request, domain);
        }
        return baseUrl + "/" + EdmAESHelper.encrypt(EdmInfoManager.getInstance().getEdmSecretKey(docLib), Utils.map2String(params));
    }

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

    /**
     * 获取下载接口请求baseUrl
     *
     * @param request request
     * @return url
     * @throws BaseException 异常
     */
    private String getDownloadBaseUrl(Request request, String domain) throws BaseException {
        String isHttps = request.header("isHttps");
        return EdmInfoManager.getInstance().getEdmHost(null, null, "true".equalsIgnoreCase(isHttps), domain) + "/download";
    }

    /**
     * The nested header map carries the device id, version V1, a force-network cache policy,
     * taskId and EDM-Token. folderPath becomes path, and needCookie is always true.
     */
    private Map<String, Object> getDownloadParams(Request request) {
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> header = new HashMap<>();
        header.put("Hw-Imei-Number", AppUtils.getDeviceId());
        header.put("version", "V1");
        header.put("Cache-Control", NetworkConstants.CACHE_CONTROL_FORCE_NETWORK);
        header.put("taskId", request.header("taskId"));
        header.put("EDM-Token", request.header("EDM-Token"));
        params.put("header", header);

        params.put("fileName", request.header("fileName"));
        params.put("path", request.header("folderPath"));
        params.put("needCookie", true);
        params.put("larkOid", request.header("larkOid"));
        return params;
    }

}
