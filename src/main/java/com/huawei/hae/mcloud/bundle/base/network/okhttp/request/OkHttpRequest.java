/*
 * Assembles an OkHttp Request and a per-request timeout map from builder settings. build() first
 * fills default headers and copies mHeaders onto the request, pulling out "tag". It then appends
 * query parameters and may rewrite the URL to https and another host, then picks the verb;
 * timeouts and any request body are computed while the result is constructed. Several control
 * values travel inside mHeaders and are removed from that map when read, so the order of these
 * steps decides which entries are still present. Body choice follows a fixed priority, and the
 * body is wrapped for upload progress when a listener is set.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hae.mcloud.bundle.base.network.NetworkProgress;
import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.MapUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class OkHttpRequest {
    private final Request request;
    /**
     * Keys are "connectTimeout", "readTimeout" and "writeTimeout"; each value is 0 when the header
     * was absent or not a valid long.
     */
    private Map<String, Long> httpTimeout;

    private OkHttpRequest(Map<String, Long> httpTimeout, Request request) {
        this.httpTimeout = httpTimeout;
        this.request = request;
    }

    public Map<String, Long> getHttpTimeout() {
        return httpTimeout;
    }

    public Request getRequest() {
        return request;
    }

    public static class Builder {
        private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
        private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded");

        /**
         * Internal verb marker compared in build(); besides real verbs it may be "FORM", sent as
         * POST, or "DELETE_STR", sent as DELETE.
         */
        private String mMethod = "GET";
        private String mUrl;
        private Map<String, String> mParams;
        private Map<String, String> mHeaders;
        private File mFile;
        private File[] mFiles;
        private Map<String, File> mFilesMap;
        private String mBody;
        private NetworkProgress mNetworkProgress;
        /**
         * Form fields set by body(Map), despite the field name; they become a url-encoded form
         * body.
         */
        private Map<String, String> mFormHeaders;
        /**
         * Text parts sent as application/json multipart fields alongside mFilesMap.
         */
        private Map<String, String> mDatas;

        public Builder url(String url) {
            this.mUrl = url;
            return this;
        }

        Builder method(String method) {
            this.mMethod=method;
            return this;
        }

        public Builder get() {
            return method("GET");
        }
        public Builder post() {
            return method("POST");
        }

        public Builder delete() {
            return method("DELETE_STR");
        }

        public Builder put() {
            return method("PUT");
        }

        public Builder form() {
            return method("FORM");
        }

        public Builder params(Map<String, String> params) {
            this.mParams = params;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder body(Map<String, String> body) {
            this.mFormHeaders = body;
            return this;
        }

        public Builder body(String body) {
            this.mBody = body;
            return this;
        }

        public Builder files(File[] files) {
            this.mFiles = files;
            return this;
        }

        public Builder files(Map<String, File> files) {
            this.mFilesMap = files;
            return this;
        }

        public Builder file(File file) {
            this.mFile = file;
            return this;
        }

        public Builder datas(Map<String, String> datas) {
            this.mDatas = datas;
            return this;
        }

        public Builder progress(NetworkProgress networkProgress) {
            this.mNetworkProgress = networkProgress;
            return this;
        }

        /**
         * Only callbacks that also implement NetworkProgress are kept; any other callback,
         * including null, leaves an earlier progress listener untouched.
         */
        public Builder progress(NetworkCallback networkCallback) {
            if (networkCallback != null && networkCallback instanceof NetworkProgress) {
                this.mNetworkProgress = (NetworkProgress) networkCallback;
            }
            return this;
        }

        public OkHttpRequest build() {
            Request.Builder request = new Request.Builder();
            // Headers are copied onto the request here, so entries that later steps remove from
            // mHeaders (timeouts, Content-Type, offset, length) have already been added as headers
            // by this point.
            dealHeaders(request);
            formatParams(request);
            if ("POST".equals(mMethod) || "FORM".equals(mMethod)) {
                // Arguments evaluate left to right, so getTimeout() takes its keys out before
                // requestBody() reads Content-Type, offset and length. POST and FORM both send
                // POST and differ only in the empty-body media type.
                return new OkHttpRequest(getTimeout(), request.post(requestBody()).build());
            } else if ("DELETE_STR".equals(mMethod)) {
                // DELETE is sent without a body, so any body settings are ignored.
                return new OkHttpRequest(getTimeout(), request.delete().build());
            } else if ("PUT".equals(mMethod)) {
                return new OkHttpRequest(getTimeout(), request.put(requestBody()).build());
            } else {
                // Any other verb string, including an unknown one passed to method(), falls back
                // to GET.
                return new OkHttpRequest(getTimeout(), request.get().build());
            }

        }

        /**
         * Chooses a ranged body when both "offset" and "length" headers exist. Both keys are
         * removed on use, so in a multi-file request only the first file sent through here gets
         * the range, and an unparsable value becomes 0.
         */
        private RequestBody fileBody(File file) {
            if (mHeaders != null && mHeaders.containsKey("offset") && mHeaders.containsKey("length")) {
                long offset = getValueAndRemoveFromMap(mHeaders, "offset", 0L);
                long length = getValueAndRemoveFromMap(mHeaders, "length", 0L);
                return new BlockRequestBody(file, offset, length, MEDIA_TYPE_STREAM);
            }
            return new FileRequestBody(file, MEDIA_TYPE_STREAM);
        }

        /**
         * Any mFilesMap or mDatas entries give a multipart form; else a non-empty mFiles array
         * gives a multipart form; else mFile gives a raw stream; else form fields; else mBody as
         * text; else an empty body. Only the first matching source is used.
         */
        private RequestBody requestBody() {
            RequestBody requestBody;
            if (MapUtils.isEmpty(mFilesMap) && MapUtils.isEmpty(mDatas)) {
                if (mFiles != null && mFiles.length > 0) {
                    requestBody = getRequestBodyFromFiles();
                } else {
                    if (mFile != null) {
                        requestBody = fileBody(mFile);
                    } else {
                        if (mFormHeaders != null && !mFormHeaders.isEmpty()) {
                            requestBody = getRequestBodyFromFormHeaders();
                        } else {
                            if (mBody != null) {
                                // A "Content-Type" header, when present, replaces the JSON
                                // default; for example "text/plain" sends mBody as plain text.
                                requestBody = RequestBody.create(getContentType(mHeaders, MEDIA_TYPE_JSON), mBody);
                            } else {
                                requestBody = emptyRequestBody();
                            }
                        }
                    }
                }
            } else {
                requestBody = getRequestBodyFromFilesMap();
            }
            if (mNetworkProgress != null) {
                // Wrapping happens after every branch, so progress is reported for any body kind.
                requestBody = new ProgressRequestBody(requestBody, mNetworkProgress);
            }
            return requestBody;
        }

        @NonNull
        private RequestBody getRequestBodyFromFormHeaders() {
            RequestBody requestBody;
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> item : mFormHeaders.entrySet()
                    ) {
                // addEncoded sends names and values as given, so callers must percent-encode them
                // beforehand.
                builder.addEncoded(StringUtils.null2String(item.getKey()), StringUtils.null2String(item.getValue()));
            }
            requestBody = builder.build();
            return requestBody;
        }

        @NonNull
        private RequestBody getRequestBodyFromFiles() {
            RequestBody requestBody;
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (File flis : mFiles
                    ) {
                // Each file's name serves as both the form field name and the file name.
                builder.addFormDataPart(flis.getName(), flis.getName(), fileBody(flis));
            }
            requestBody = builder.build();
            return requestBody;
        }

        @NonNull
        private RequestBody getRequestBodyFromFilesMap() {
            RequestBody requestBody;
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (!MapUtils.isEmpty(mDatas)) {
                for (Map.Entry<String, String> data : mDatas.entrySet()) {
                    // Data parts are added before file parts and carry no file name.
                    builder.addPart(MultipartBody.Part.createFormData(data.getKey(), null, RequestBody.create(MediaType.parse("application/json"), data.getValue())));
                }
            }
            if (!MapUtils.isEmpty(mFilesMap)) {
                File file;
                for (Map.Entry<String, File> item : mFilesMap.entrySet()) {
                    file = item.getValue();
                    // The map key is the form field name, and the file's own name is the file
                    // name.
                    builder.addFormDataPart(item.getKey(), file.getName(), fileBody(file));
                }
            }
            requestBody = builder.build();
            return requestBody;
        }

        private RequestBody emptyRequestBody() {
            // FORM requests get an empty url-encoded body; others get an empty body with no media
            // type.
            return "FORM".equals(mMethod) ? RequestBody.create(MEDIA_TYPE_FORM, new byte[0]) : RequestBody.create((MediaType) null, new byte[0]);
        }

        private Map<String, Long> getTimeout() {
            Map<String, Long> timeouts = new HashMap<String, Long>();
            // For example, headers {"readTimeout":"30000"} give readTimeout 30000 and
            // connectTimeout and writeTimeout 0; all three keys leave mHeaders.
            timeouts.put("connectTimeout", getValueAndRemoveFromMap(mHeaders, "connectTimeout", 0L));
            timeouts.put("readTimeout", getValueAndRemoveFromMap(mHeaders, "readTimeout", 0L));
            timeouts.put("writeTimeout", getValueAndRemoveFromMap(mHeaders, "writeTimeout", 0L));
            return timeouts;
        }

        private MediaType getContentType(Map<String, String> headers, MediaType contentType) {
            String type = getValueAndRemoveFromMap(headers, "Content-Type", null);
            if (type != null) {
                contentType = MediaType.parse(type);
            }
            return contentType;
        }

        private void dealHeaders(Request.Builder request) {
            defaultHeaders();

            // "tag" is removed from mHeaders and set as the request tag, null when absent, so it
            // is not sent as a header.
            request.tag(getValueAndRemoveFromMap(mHeaders, "tag", null));
            for (Map.Entry<String, String> item : mHeaders.entrySet()
                    ) {
                request.addHeader(item.getKey(), StringUtils.null2String(item.getValue()));
            }
        }

        /**
         * Caller values win for osTarget, lang, uuid, needCookie, appVersion, buildCode and
         * deviceName; traceId and larkStartTime (current epoch milliseconds) are replaced on every
         * build.
         */
        private void defaultHeaders() {
            if (null == mHeaders) {
                mHeaders = new HashMap<String, String>();
            }
            if (!mHeaders.containsKey("osTarget")) {
                mHeaders.put("osTarget", "0");
            }
            mHeaders.remove("traceId");
            mHeaders.put("traceId", AppUtils.getTraceId());
            if (!mHeaders.containsKey("lang")) {
                mHeaders.put("lang", AppUtils.getLanguage());
            }
            if (!mHeaders.containsKey("uuid")) {
                mHeaders.put("uuid", AppUtils.getDeviceId());
            }
            if (!mHeaders.containsKey("needCookie")) {
                mHeaders.put("needCookie", "true");
            }
            putAppNameHeader();
            if (!mHeaders.containsKey("appVersion")) {
                mHeaders.put("appVersion", AppUtils.getVersionName());
            }
            if (!mHeaders.containsKey("buildCode")) {
                mHeaders.put("buildCode", AppUtils.getVersionCode());
            }
            if (!mHeaders.containsKey("deviceName")) {
                mHeaders.put("deviceName", AppUtils.getDeviceName());
            }
            mHeaders.put("larkStartTime", String.valueOf(System.currentTimeMillis()));
        }

        /**
         * The check is on "appAlias", not "appName". Without an appAlias header, appName is set
         * from the "appAlias" meta-data or, if that is empty, the app name, URL-encoded as UTF-8,
         * and any appName the caller supplied is overwritten.
         */
        private void putAppNameHeader() {
            String alias;
            if (!mHeaders.containsKey("appAlias")) {
                alias = AppUtils.getStringFromMetaData("appAlias");
                alias = TextUtils.isEmpty(alias) ? AppUtils.getAppName() : alias;
                try {
                    mHeaders.put("appName", URLEncoder.encode(alias, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    MLog.w("Network", "", e);
                }
            }
        }

        private void formatParams(Request.Builder request) {
            String group;
            String domain;
            String http;
            appendParamsToUrl();
            // "group" selects which stored "http" and "domain" preferences apply; it is read here
            // without removal.
            group = mHeaders!=null? mHeaders.get("group"):null;
            http = SPUtils.getString(AppUtils.getContext(),AppUtils.buildKey("http",group),null);
            domain = SPUtils.getString(AppUtils.getContext(),AppUtils.buildKey("domain",group),null);
            // Rewrite only when both stored values are present, the path contains /mcloud/mag/ or
            // /mcloud/umag/, and the stored http value is exactly "2.0".
            if (StringUtils.isNotEmpty(http, domain) && isFromMag(mUrl) && "2.0".equals(http)) {
                setHttp2Url(domain);
            }
            request.url(mUrl);
        }

        private void appendParamsToUrl() {
            if (mParams != null && !mParams.isEmpty()) {
                boolean tag = false;
                if (mUrl.contains("?")) {
                    tag = true;
                }
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> entry : mParams
                        .entrySet()) {
                    if (builder.length() == 0 && !tag) {
                        builder.append("?");
                    } else {
                        builder.append("&");
                    }
                    // Keys and values are URL-encoded before being appended.
                    builder.append(encodeParam(entry.getKey())).append("=")
                            .append(encodeParam(entry.getValue()));
                }
                builder.insert(0, mUrl);
                mUrl = builder.toString();
            }
        }

        private String encodeParam(String value) {
            try {
                // String.valueOf turns a null key or value into the text "null" rather than
                // failing.
                return URLEncoder.encode(String.valueOf(value), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                MLog.w("Network", "", e);
                return String.valueOf(value);
            }
        }

        private void setHttp2Url(String domain) {
            try {
                URL url = new URL(mUrl);
                String host = url.getHost();
                mUrl = url.getProtocol().equalsIgnoreCase("https") ? mUrl : replaceHttp2Https(mUrl);
                mUrl = mUrl.replaceFirst(host, domain);
            } catch (MalformedURLException e) {
                MLog.w("Network", "", e);
            }
        }

        private boolean isFromMag(String url) {
            return url.contains("/mcloud/mag/") || url.contains("/mcloud/umag/");
        }

        private String replaceHttp2Https(String url) {
            return url.replaceFirst("http:", "https:");
        }

        private long getValueAndRemoveFromMap(Map<String, String> map, String key, long defaultValue) {
            if (map != null && !map.isEmpty() && map.containsKey(key)) {
                try {
                    // map.remove runs before parsing, so the key is dropped even when its value is
                    // not a number, and the default is returned.
                    defaultValue = Long.parseLong(map.remove(key));
                } catch (Exception e) {
                    MLog.w("Network", "", e);
                }
            }
            return defaultValue;
        }

        private String getValueAndRemoveFromMap(Map<String, String> map, String key, String defaultValue) {
            if (map != null && !map.isEmpty() && map.containsKey(key)) {
                // A key mapped to null returns null here, not the default.
                defaultValue = map.remove(key);
            }
            return defaultValue;
        }
    }
}
