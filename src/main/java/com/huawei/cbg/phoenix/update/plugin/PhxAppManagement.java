/*
 * Sends app, mini-app and dynamic-page update checks and a mini-app list request through a
 * RestClient that uses a Gson converter. Each request carries a Gson-serialized PhxConfigHeader as
 * a header string and a parameter map. The three check methods validate their input, build the
 * id/type/versionCode map and hand it to checkUpdate. Responses are unwrapped by
 * BundleUpdateCallback or BundleListCallback, which turn a body code of 200 into onSuccess and
 * anything else into onFailure. Dynamic-page checks also pass through DynamicPageResultCallback,
 * which can download the page into the cache directory before it reports to the caller.
 */
package com.huawei.cbg.phoenix.update.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.filetransfer.download.DownloadCallback;
import com.huawei.cbg.phoenix.https.common.PhxCoreProperty;
import com.huawei.cbg.phoenix.modules.IPhxAppManagement;
import com.huawei.cbg.phoenix.update.PhxConfigHeader;
import com.huawei.cbg.phoenix.update.plugin.bean.BundleListResponse;
import com.huawei.cbg.phoenix.update.plugin.bean.BundleUpdateResponse;
import com.huawei.cbg.phoenix.update.plugin.service.PhxAppManagerService;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks for updates of the app, mini apps and dynamic pages and lists the mini apps
 */
public class PhxAppManagement implements IPhxAppManagement {
    private static final String TAG = "PhxAppManagement";
    /**
     * These are the values of the type parameter, and they tell the server which kind of item an
     * update check is about.
     */
    private static final String TYPE_MINI_APP = "miniapp";
    private static final String TYPE_APP = "apk";
    private static final String TYPE_DYNAMIC_PAGE = "page";

    /**
     * Every update check sends id, type and versionCode, and checkUpdate adds lang. The list
     * request sends only id.
     */
    private static final String PARAMS_KEY_LANG = "lang";
    private static final String PARAMS_KEY_TYPE = "type";
    private static final String PARAMS_KEY_VERSION = "versionCode";
    private static final String PARAMS_KEY_USERID = "userId";
    private static final String PARAMS_KEY_ID = "id";

    /**
     * Codes 40000 to 40002 are reported to the callback before any request is sent. Code 40003 is
     * reported when a response arrives without a body.
     */
    private static final int ERROR_CODE_ID_NULL = 40000;
    private static final String ERROR_MSG_ID_NULL = "id is null, please check";
    private static final int ERROR_CODE_VERSION_NULL = 40001;
    private static final String ERROR_MSG_VERSION_NULL = "version code < 0, please check";
    private static final int ERROR_CODE_PARAMS_NULL = 40002;
    private static final String ERROR_MSG_PARAMS_NULL = "params error, please check";
    private static final int ERROR_CODE_NO_DATA = 40003;
    private static final String ERROR_MSG_NO_DATA = "response data is null";
    /**
     * This is compared with the code field inside the response body, not with the HTTP status.
     */
    private static final int SUCCESS_CODE = 200;

    /**
     * An empty value means buildClient picks the production or SIT URL instead.
     */
    private String appBaseUrl = "";
    /**
     * restClient.create is called with this class on every request, so a class set later applies
     * from the next request on.
     */
    private Class<? extends PhxAppManagerService> appManagerServiceClz = PhxAppManagerService.class;
    /**
     * This client is shared by all requests and is replaced only by setAppBaseUrl.
     */
    private RestClient restClient;

    /**
     * init restClient
     *
     * @param context application context, not used
     */
    public PhxAppManagement(Context context) {
        // The context argument is ignored. The client is built at once, so PhX.network() must
        // already work when this object is created.
        restClient = buildClient();
    }

    private RestClient buildClient() {
        HttpClient.Builder clientBuilder = PhX.network().buildClient();
        // 生产
        String baseUrlPro = PhxCoreProperty.getInstance().getAppBaseUrlPro();
        // 预生产
        String baseUrlDefault = PxMetaData.isProRunning() ? baseUrlPro : PhxCoreProperty.getInstance().getAppBaseUrlSit();
        // The URL is chosen in this order: a non-empty custom URL first, then the production URL
        // when PxMetaData.isProRunning() is true, and the SIT URL otherwise. For example, with
        // appBaseUrl "" and production running, getAppBaseUrlPro() is used.
        String baseUrl = TextUtils.isEmpty(appBaseUrl) ? baseUrlDefault : appBaseUrl;
        return PhX.network().create(baseUrl, clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(new Gson())).build();
    }

    /**
     * This is the common last step of every update check. It fills in the header and lang, then
     * queues the request asynchronously, and the result comes back through BundleUpdateCallback.
     * With a null callback it only logs and returns. With a null or empty map it reports 40002.
     */
    private void checkUpdate(Map<String, Object> params, Callback<PhxUpdateInfo> callback) {
        if (callback == null) {
            PhX.log().e(TAG, "callback is null");
            return;
        }
        if (params == null || params.isEmpty()) {
            PhX.log().e(TAG, "params is null");
            callback.onFailure(ERROR_CODE_PARAMS_NULL, ERROR_MSG_PARAMS_NULL);
            return;
        }

        Gson gson = new Gson();
        // The header is built for each request, so the locale, app version and current user are
        // read fresh every time.
        PhxConfigHeader configHeader = new PhxConfigHeader();
        String headerJson = gson.toJson(configHeader);
        PhX.log().i("RemoteConfig", "header = " + headerJson);
        // This writes into the caller's map, so the locale goes out both as the lang parameter and
        // inside the header JSON.
        params.put(PARAMS_KEY_LANG, configHeader.getLang());
        PhxAppManagerService service = restClient.create(appManagerServiceClz);
        service.checkUpdate(params, headerJson).enqueue(new BundleUpdateCallback(callback));
    }

    /**
     * Returns true only when the callback is non-null, the id is non-empty and the version is at
     * least 0. When it returns false it has already reported the error, except for a null
     * callback, so callers simply stop. A version of 0 is accepted.
     */
    private boolean checkUpdateParams(String id, int version, Callback<PhxUpdateInfo> callback) {
        if (callback == null) {
            PhX.log().e(TAG, "callback is null");
            return false;
        }
        if (TextUtils.isEmpty(id)) {
            PhX.log().e(TAG, "pluginId is null");
            callback.onFailure(ERROR_CODE_ID_NULL, ERROR_MSG_ID_NULL);
            return false;
        }
        if (version < 0) {
            PhX.log().e(TAG, "version low zero");
            callback.onFailure(ERROR_CODE_VERSION_NULL, ERROR_MSG_VERSION_NULL);
            return false;
        }

        return true;
    }

    @Override
    public void checkAppUpdate(Callback<IPhxAppManagement.PhxUpdateInfo> callback) {
        String appid = PhX.getAppId();
        if (TextUtils.isEmpty(appid)) {
            PhX.log().e(TAG, "appId is null");
            callback.onFailure(ERROR_CODE_ID_NULL, ERROR_MSG_ID_NULL);
            return;
        }
        String versionCode = PxDeviceInfo.getVersionCode(PhX.getApplicationContext());
        // The version code string must parse as an int, or parseInt throws NumberFormatException
        // before any callback is made.
        int version = Integer.parseInt(versionCode);
        if (version < 0) {
            PhX.log().e(TAG, "versionCode low zero");
            callback.onFailure(ERROR_CODE_VERSION_NULL, ERROR_MSG_VERSION_NULL);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(PARAMS_KEY_ID, appid);
        params.put(PARAMS_KEY_TYPE, TYPE_APP);
        params.put(PARAMS_KEY_VERSION, version);

        checkUpdate(params, callback);
    }

    @Override
    public void checkDynamicPageUpdate(String pluginId, int version,
        Callback<IPhxAppManagement.PhxUpdateInfo> callback) {
        if (checkUpdateParams(pluginId, version, callback)) {
            Map<String, Object> params = new HashMap<>();
            params.put(PARAMS_KEY_ID, pluginId);
            params.put(PARAMS_KEY_TYPE, TYPE_DYNAMIC_PAGE);
            params.put(PARAMS_KEY_VERSION, version);
            // The caller's callback is wrapped so that a successful check can download the page
            // before the caller is told.
            checkUpdate(params, new DynamicPageResultCallback(callback));
        }
    }

    @Override
    public void checkMiniAppUpdate(String appId, int version,
        Callback<IPhxAppManagement.PhxUpdateInfo> callback) {
        if (checkUpdateParams(appId, version, callback)) {
            Map<String, Object> params = new HashMap<>();
            params.put(PARAMS_KEY_ID, appId);
            params.put(PARAMS_KEY_TYPE, TYPE_MINI_APP);
            params.put(PARAMS_KEY_VERSION, version);
            // Mini-app results go straight to the caller with no download step.
            checkUpdate(params, callback);
        }
    }

    @Override
    public void getMiniAppList(Callback<List<IPhxAppManagement.PhxApplicationInfo>> callback) {
        String appid = PhX.getAppId();
        if (TextUtils.isEmpty(appid)) {
            callback.onFailure(ERROR_CODE_ID_NULL, ERROR_MSG_ID_NULL);
            return;
        }
        // Unlike the update checks, this map gets no lang entry. The locale reaches the server
        // only through the header JSON.
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAMS_KEY_ID, appid);

        Gson gson = new Gson();
        PhxConfigHeader configHeader = new PhxConfigHeader();
        String headerJson = gson.toJson(configHeader);

        PhX.log().i("RemoteConfig", "header = " + headerJson);

        PhxAppManagerService appManagerService = restClient.create(appManagerServiceClz);
        // The list request is queued asynchronously, and BundleListCallback turns the response
        // into success or failure.
        appManagerService.getBundleList(params, headerJson).enqueue(new BundleListCallback(callback));
    }

    @Override
    public void setAppBaseUrl(String baseUrl) {
        this.appBaseUrl = baseUrl;
        // The base URL is fixed when the client is built, so the client must be rebuilt here.
        // Passing null or an empty string goes back to the default URL.
        restClient = buildClient();
    }

    @Override
    public void setAppManagerService(Class<? extends PhxAppManagerService> service) {
        // Nothing is rebuilt here, because the service class is read again on every request.
        this.appManagerServiceClz = service;
    }

    /**
     * Adapts a RestClient list response to the caller's Callback. A transport error becomes code
     * 10004 with the throwable's message. A body with code 200 gives its data. Any other code is
     * passed on with the server's message. A missing response or body gives 40003.
     */
    static final class BundleListCallback implements ResultCallback<BundleListResponse> {
        Callback<List<IPhxAppManagement.PhxApplicationInfo>> callback;

        BundleListCallback(Callback<List<IPhxAppManagement.PhxApplicationInfo>> callback) {
            this.callback = callback;
        }

        @Override
        public final void onFailure(Throwable throwable) {
            this.callback.onFailure(10004, throwable.getMessage());
        }

        @Override
        public final void onResponse(Response<BundleListResponse> response) {
            if (response != null && response.getBody() != null) {
                BundleListResponse appListResponse = response.getBody();
                if (appListResponse.getCode() != SUCCESS_CODE) {
                    this.callback.onFailure(appListResponse.getCode(), appListResponse.getMessage());
                } else {
                    this.callback.onSuccess(appListResponse.getData());
                }
            } else {
                this.callback.onFailure(ERROR_CODE_NO_DATA, ERROR_MSG_NO_DATA);
            }
        }
    }

    /**
     * Uses the same mapping as BundleListCallback, but for update-check responses, and passes the
     * data on as it is.
     */
    static final class BundleUpdateCallback implements ResultCallback<BundleUpdateResponse> {
        Callback<IPhxAppManagement.PhxUpdateInfo> callback;

        BundleUpdateCallback(Callback<IPhxAppManagement.PhxUpdateInfo> callback) {
            this.callback = callback;
        }

        @Override
        public final void onFailure(Throwable throwable) {
            this.callback.onFailure(10004, throwable.getMessage());
        }

        @Override
        public final void onResponse(Response<BundleUpdateResponse> response) {
            if (response != null && response.getBody() != null) {
                BundleUpdateResponse appListResponse = response.getBody();
                if (appListResponse.getCode() != SUCCESS_CODE) {
                    this.callback.onFailure(appListResponse.getCode(), appListResponse.getMessage());
                } else {
                    this.callback.onSuccess(appListResponse.getData());
                }
            } else {
                this.callback.onFailure(ERROR_CODE_NO_DATA, ERROR_MSG_NO_DATA);
            }
        }
    }

    /**
     * Finishes a dynamic-page check after its file download. Download failures are passed to the
     * caller, and progress is only logged.
     */
    static class DynamicPageDownloadCallback implements DownloadCallback {
        Callback<IPhxAppManagement.PhxUpdateInfo> callback;
        IPhxAppManagement.PhxUpdateInfo phxUpdateInfo;

        DynamicPageDownloadCallback(Callback<IPhxAppManagement.PhxUpdateInfo> callback,
            IPhxAppManagement.PhxUpdateInfo phxUpdateInfo) {
            this.callback = callback;
            this.phxUpdateInfo = phxUpdateInfo;
        }

        @Override
        public void onFailure(int code, String message) {
            PhX.log().i(TAG, "downloadDynamicPage onFailure..." + code + " : " + message);
            if (callback != null) {
                callback.onFailure(code, message);
            }
        }

        @Override
        public void onProgress(int progress) {
            PhX.log().w(TAG, "downloadDynamicPage..." + progress + "%");
        }

        @Override
        public void onSuccess(File file) {
            try {
                if (callback != null && null != phxUpdateInfo) {
                    // The rule's updateDescription is overwritten with the canonical path of the
                    // downloaded file, and that is how the caller learns where the local file is.
                    // If getCanonicalPath throws, the exception is only logged and the caller gets
                    // no callback.
                    phxUpdateInfo.getRule().setUpdateDescription(file.getCanonicalPath());
                    callback.onSuccess(phxUpdateInfo);
                    PhX.log().i(TAG, "downloadDynamicPage success..." + "file " + file.getPath());
                }
            } catch (IOException e) {
                PhX.log().e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Sits between the update check and the caller for dynamic pages. Failures are passed on
     * unchanged, and a success may first start a download.
     */
    static class DynamicPageResultCallback implements Callback<IPhxAppManagement.PhxUpdateInfo> {
        Callback<IPhxAppManagement.PhxUpdateInfo> callback;

        DynamicPageResultCallback(Callback<IPhxAppManagement.PhxUpdateInfo> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String message) {
            if (callback != null) {
                callback.onFailure(code, message);
            }
        }

        @Override
        public void onSuccess(IPhxAppManagement.PhxUpdateInfo phxUpdateInfo) {
            // Any updateSuggest other than "0" starts a download of the application's downloadUrl
            // into the app cache directory. With "0" the result goes to the caller unchanged. For
            // example, "1" downloads first, while "0" returns at once.
            if (callback != null && !phxUpdateInfo.getRule().getUpdateSuggest().equals("0")) {
                String url = phxUpdateInfo.getApplication().getDownloadUrl();
                File file = PhX.getApplicationContext().getCacheDir();
                PhX.fileTransfer().downloadFile(url, file, new DynamicPageDownloadCallback(callback, phxUpdateInfo));
            } else if (callback != null) {
                callback.onSuccess(phxUpdateInfo);
            }
        }
    }
}
