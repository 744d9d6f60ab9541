/*
 * Builds an HTTP request from fluent settings and pairs it with a timeout map. The Builder
 * collects URL, verb, query params, headers and one of several body sources. build() first fills
 * default headers into the header map and copies them onto the request, then appends query params
 * and may rewrite the host, then chooses a body by which fields are set. Timeout, offset, length
 * and Content-Type values are read from that same header map, so they only take effect when passed
 * through headers() before build().
 */
package com.huawei.cbg.phoenix.filetransfer.network.okhttp.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkProgress;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkUtils;
import com.huawei.cbg.phoenix.filetransfer.network.callback.NetworkCallback;
import com.huawei.cbg.phoenix.log.PxTraceUtils;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;
import com.huawei.cbg.phoenix.util.PxMapUtils;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.FormBody;
import com.huawei.hms.framework.network.restclient.hwhttp.MediaType;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.trans.MultipartBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构建okhttp的请求参数
 *
 */
public final class OkHttpRequest {
    private static final String TAG = "OkHttpRequest";
    private static final String HEADER_PROTOCOL = "http";
    private static final String HEADER_DOMAIN = "domain";
    private final Request request;
    /**
     * Holds connectTimeout, readTimeout and writeTimeout, each 0 when not given in the headers.
     */
    private Map<String, Long> httpTimeout;

    private OkHttpRequest(Map<String, Long> httpTimeout, Request request) {
        this.httpTimeout = httpTimeout;
        this.request = request;
    }

    public final Map<String, Long> getHttpTimeout() {
        return httpTimeout;
    }

    public final Request getRequest() {
        return request;
    }

    public static class Builder {
        private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
        private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded");
        private String mUrl;
        private String mMethod = "GET";
        private Map<String, String> mParams;
        private Map<String, String> mHeaders;
        private String mBody;
        private Map<String, String> mFormHeaders = new HashMap<>();
        private File mFile;
        private List<File> mFiles = new ArrayList<>();
        private Map<String, File> mFilesMap = new HashMap<>();
        /**
         * Extra multipart fields; each value becomes a JSON part placed before the file parts.
         */
        private Map<String, String> mDatas = new HashMap<>();

        private NetworkProgress mNetworkProgress;

        public Builder() {}

        /**
         * Every entry of the header map, defaults included, is added to the request here, before
         * build() reads timeouts or block ranges out of the same map; a null value is passed
         * through PxStringUtils.null2String.
         */
        private void dealHeaders(final Request.Builder builder) {
            defaultHeaders();
            // 自定义的头，会覆盖默认的。
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), PxStringUtils.null2String(entry.getValue()));
            }
        }

        /**
         * Absent keys get a default, but traceId and larkStartTime are replaced on every call, so
         * each build gets a fresh trace id and timestamp. The map given to headers() is filled in
         * place, or a new one is created when none was set.
         */
        private void defaultHeaders() {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }

            // 需要目标端操作系统
            if (!mHeaders.containsKey("osTarget")) {
                mHeaders.put("osTarget", "0");
            }
            mHeaders.remove("traceId");
            mHeaders.put("traceId", PxTraceUtils.getTraceId());
            if (!mHeaders.containsKey("lang")) {
                mHeaders.put("lang", PxDeviceInfo.getLanguage());
            }
            if (!mHeaders.containsKey("uuid")) {
                mHeaders.put("uuid", PxDeviceInfo.getDeviceId());
            }
            if (!mHeaders.containsKey("needCookie")) {
                mHeaders.put("needCookie", "true");
            }
            putAppNameHeader();
            if (!mHeaders.containsKey("appVersion")) {
                mHeaders.put("appVersion", PxDeviceInfo.getVersionName(PhX.getApplicationContext()));
            }
            if (!mHeaders.containsKey("buildCode")) {
                mHeaders.put("buildCode", PxDeviceInfo.getVersionCode(PhX.getApplicationContext()));
            }
            if (!mHeaders.containsKey("deviceName")) {
                mHeaders.put("deviceName", PxDeviceInfo.getDeviceName());
            }
            mHeaders.put("larkStartTime", String.valueOf(System.currentTimeMillis()));
        }

        /**
         * Used only when no file, data or form fields are set; sent as JSON unless a Content-Type
         * header names another type.
         */
        public Builder body(String body) {
            mBody = body;
            return this;
        }

        public Builder body(Map<String, String> formBody) {
            mFormHeaders = formBody;
            return this;
        }

        /**
         * Headers go first because formatParams reads the group header and getTimeout removes keys
         * from the same map; in the POST and PUT branches getTimeout runs before requestBody, as
         * Java evaluates arguments left to right.
         */
        public OkHttpRequest build() {
            Request.Builder builder = new Request.Builder();
            dealHeaders(builder);
            formatParams(builder);

            // FORM and POST are both sent as POST; the verb only picks the branch, while the body
            // kind comes from which builder fields are set. DELETE_STR sends DELETE with an empty
            // body, and any other method string falls through to GET.
            if ("POST".equals(mMethod) || "FORM".equals(mMethod)) {
                return new OkHttpRequest(getTimeout(), builder.requestBody(requestBody()).method("POST").build());
            } else if ("DELETE_STR".equals(mMethod)) {
                return new OkHttpRequest(getTimeout(), builder.method("DELETE").requestBody(emptyRequestBody()).build());
            } else if ("PUT".equals(mMethod)) {
                return new OkHttpRequest(getTimeout(), builder.method("PUT").requestBody(requestBody()).build());
            } else {
                // GET类型
                return new OkHttpRequest(getTimeout(), builder.method("GET").build());
            }
        }

        public Builder datas(Map<String, String> datas) {
            this.mDatas = datas;
            return this;
        }

        public Builder delete() {
            return method("DELETE_STR");
        }

        public Builder file(File file) {
            mFile = file;
            return this;
        }

        public Builder files(Map<String, File> files) {
            this.mFilesMap = files;
            return this;
        }

        public Builder files(File[] files) {
            // The array is copied, so later changes to the caller's array don't alter the parts;
            // the resulting list is fixed-size.
            mFiles = Arrays.asList(Arrays.copyOf(files, files.length));
            return this;
        }

        public Builder form() {
            return method("FORM");
        }

        public Builder get() {
            return method("GET");
        }

        public Builder headers(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        Builder method(String method) {
            mMethod = method;
            return this;
        }

        public Builder params(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public Builder post() {
            return method("POST");
        }

        public Builder progress(NetworkProgress progress) {
            mNetworkProgress = progress;
            return this;
        }

        // 回调实现了 NetworkProgress 时才作为进度监听使用
        public Builder progress(NetworkCallback callback) {
            if (callback != null && callback instanceof NetworkProgress) {
                mNetworkProgress = (NetworkProgress) callback;
            }
            return this;
        }

        public Builder put() {
            return method("PUT");
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /*********************         private          ***********************/
        private void formatParams(final Request.Builder builder) {
            appendParamsToUrl();
            String group = null;
            if (mHeaders != null) {
                group = mHeaders.get("group");
            }
            String tmpKey = NetworkUtils.buildKey(HEADER_PROTOCOL, group);
            String protocol = PxSharedPreferences.getString(PhX.getApplicationContext(), tmpKey, null);
            String domainKey = NetworkUtils.buildKey(HEADER_DOMAIN, group);
            String domain = PxSharedPreferences.getString(PhX.getApplicationContext(), domainKey, null);
            if (PxStringUtils.isNotEmpty(protocol, domain)) {
                // 判断是DB还是mag后，如果是DB则不用修改成http2
                if (isFromMag(mUrl) && "2.0".equals(protocol)) {
                    setHttp2Url(domain);
                }
            }
            builder.url(mUrl);
        }

        /**
         * The form media type is set only for FORM; DELETE and an empty POST or PUT get a body
         * with no content type.
         */
        private RequestBody emptyRequestBody() {
            return RequestBody.create("FORM".equals(mMethod) ? MEDIA_TYPE_FORM.toString() : null, new byte[0]);
        }

        /**
         * When both offset and length headers exist, only that range of the file is sent and the
         * two keys are removed, so in a multipart build only the first file reaches this branch
         * and the rest are sent whole. A value that is not a number becomes 0.
         */
        private RequestBody fileBody(File file) {
            if (mHeaders != null && mHeaders.containsKey("offset") && mHeaders.containsKey("length")) {
                long offset = getValueAndRemoveFromMap(mHeaders, "offset", 0L);
                long length = getValueAndRemoveFromMap(mHeaders, "length", 0L);
                return new BlockRequestBody(file, offset, length, MEDIA_TYPE_STREAM);
            } else {
                return new FileRequestBody(file, MEDIA_TYPE_STREAM);
            }
        }

        /**
         * A Content-Type header overrides the default and is removed from the map; its text is
         * parsed by MediaType.parse.
         */
        private MediaType getContentType(Map<String, String> headerMap, MediaType default_mediaType) {
            String mediaType = getValueAndRemoveFromMap(headerMap, "Content-Type", null);
            if (mediaType != null) {
                return MediaType.parse(mediaType);
            }
            return default_mediaType;
        }

        /**
         * Runs only when no appAlias header is given; the app alias from metadata, or the app name
         * when that is empty, is URL-encoded as UTF-8 and stored under appName.
         */
        private void putAppNameHeader() {
            if (!mHeaders.containsKey("appAlias")) {
                String appAlias = PxMetaData.getMetaDataString("appAlias");
                appAlias = TextUtils.isEmpty(appAlias) ? PxDeviceInfo.getAppName(PhX.getApplicationContext()) : appAlias;
                try {
                    mHeaders.put("appName", URLEncoder.encode(appAlias, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    PhX.log().e(TAG, "", e);
                }
            }
        }

        @NonNull
        private RequestBody getRequestBodyFromFiles() {
            // Each file becomes one form part whose field name and filename are both the file
            // name, so two files with the same name yield two parts with the same field.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (File file : mFiles) {
                builder.addFormDataPart(file.getName(), file.getName(), fileBody(file));
            }
            return builder.build();
        }

        @NonNull
        private RequestBody getRequestBodyFromFilesMap() {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (!PxMapUtils.isEmpty(mDatas)) {
                for (Map.Entry<String, String> dataEntry : mDatas.entrySet()) {
                    builder.addPart(MultipartBody.Part
                            .createFormData(dataEntry.getKey(), null, RequestBody.create(MediaType.parse("application/json"), dataEntry.getValue())));
                }
            }

            if (!PxMapUtils.isEmpty(mFilesMap)) {
                for (Map.Entry<String, File> fileEntry : mFilesMap.entrySet()) {
                    File file = fileEntry.getValue();
                    builder.addFormDataPart(fileEntry.getKey(), file.getName(), fileBody(file));
                }
            }
            return builder.build();
        }

        @NonNull
        private RequestBody getRequestBodyFromFormHeaders() {
            FormBody.Builder builder = new FormBody.Builder();
            // Null keys or values are turned into strings by PxStringUtils.null2String before
            // being added.
            for (Map.Entry<String, String> formHeader : mFormHeaders.entrySet()) {
                builder.add(PxStringUtils.null2String(formHeader.getKey()), PxStringUtils.null2String(formHeader.getValue()));
            }
            return builder.build();
        }

        /**
         * Each timeout is parsed from the header map and removed from it; a missing or non-numeric
         * value gives 0. mHeaders is never null here, since dealHeaders runs first in build().
         */
        private Map<String, Long> getTimeout() {
            Map<String, Long> map = new HashMap<>();
            map.put("connectTimeout", getValueAndRemoveFromMap(mHeaders, "connectTimeout", 0L));
            map.put("readTimeout", getValueAndRemoveFromMap(mHeaders, "readTimeout", 0L));
            map.put("writeTimeout", getValueAndRemoveFromMap(mHeaders, "writeTimeout", 0L));
            return map;
        }

        private void appendParamsToUrl() {
            // Keys and values are URL-encoded. Example: "a?x=1" with {b: 2} gives "a?x=1&b=2".
            if (mParams != null && !mParams.isEmpty()) {
                // When the URL already has a query, every param is joined with "&"; otherwise the
                // first one opens the query with "?". mUrl must be set before build() when params
                // are given.
                boolean isUrlUse = mUrl.contains("?");
                StringBuilder requestParam = new StringBuilder();
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    requestParam.append(requestParam.length() == 0 && !isUrlUse ? "?" : "&");
                    requestParam.append(encodeParam(entry.getKey()));
                    requestParam.append("=");
                    requestParam.append(encodeParam(entry.getValue()));
                }
                requestParam.insert(0, mUrl);
                mUrl = requestParam.toString();
            }
        }

        /**
         * String.valueOf turns a null key or value into the text "null" before encoding; if UTF-8
         * were unsupported the raw text would be used.
         */
        private String encodeParam(String value) {
            try {
                return URLEncoder.encode(String.valueOf(value), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                PhX.log().e(TAG, "", e);
                return String.valueOf(value);
            }
        }

        /**
         * The key is removed before parsing, so a bad value is dropped from the map as well as
         * replaced by the default. Example: "1500" gives 1500, while "abc" or a null value gives
         * the default.
         */
        private long getValueAndRemoveFromMap(Map<String, String> valueMap, String key, long defaultValue) {
            if (valueMap == null || valueMap.isEmpty() || !valueMap.containsKey(key)) {
                PhX.log().i(TAG, "values is null");
                return defaultValue;
            }
            try {
                return Long.parseLong(valueMap.remove(key));
            } catch (Exception e) {
                PhX.log().e(TAG, "", e);
                return defaultValue;
            }

        }

        /**
         * Unlike the long variant this returns the raw value, which may be null if the key maps to
         * null.
         */
        private String getValueAndRemoveFromMap(Map<String, String> valueMap, String key, String defaultValue) {
            if (valueMap == null || valueMap.isEmpty() || !valueMap.containsKey(key)) {
                PhX.log().i(TAG, "values is null");
                return defaultValue;
            }
            return valueMap.remove(key);
        }

        private boolean isFromMag(String url) {
            return url.contains("/mcloud/mag/") || url.contains("/mcloud/umag/");
        }

        private String replaceHttp2Https(String url) {
            return url.replaceFirst("http://", "https://");
        }

        /**
         * Sources are tried in a fixed order: data or files map as multipart, then the file array,
         * then the single file, then form pairs, then the string body, then an empty body; only
         * the first match is sent and the others are ignored. The chosen body is wrapped for
         * progress reporting when a listener is set.
         */
        private RequestBody requestBody() {
            RequestBody requestBody;
            if (!PxMapUtils.isEmpty(mFilesMap) || !PxMapUtils.isEmpty(mDatas)) {
                requestBody = getRequestBodyFromFilesMap();
            } else if (mFiles != null && mFiles.size() > 0) {
                requestBody = getRequestBodyFromFiles();
            } else if (mFile != null) {
                requestBody = fileBody(mFile);
            } else if (mFormHeaders != null && !mFormHeaders.isEmpty()) {
                requestBody = getRequestBodyFromFormHeaders();
            } else if (mBody != null) {
                requestBody = RequestBody.create(getContentType(mHeaders, MEDIA_TYPE_JSON), mBody);
            } else {
                requestBody = emptyRequestBody();
            }
            if (mNetworkProgress != null) {
                return new ProgressRequestBody(requestBody, mNetworkProgress);
            }
            return requestBody;
        }

        private void setHttp2Url(String domain) {
            try {
                URL url = new URL(mUrl);
                String host = url.getHost();
                mUrl = url.getProtocol().equalsIgnoreCase("https") ? mUrl : replaceHttp2Https(mUrl);
                mUrl = mUrl.replaceFirst(host, domain);
            } catch (MalformedURLException e) {
                PhX.log().e(TAG, "", e);
            }
        }
    }
}
