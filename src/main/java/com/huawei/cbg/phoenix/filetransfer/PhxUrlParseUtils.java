/*
 * Wraps one android.net.Uri parse of a string to read its scheme, authority and query parameters,
 * and offers a Builder that goes the other way. A null or empty string leaves the parse unset, and
 * then every getter returns null.
 */
package com.huawei.cbg.phoenix.filetransfer;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * access information analysis
 */
public class PhxUrlParseUtils {
    private Uri parseResult;

    public PhxUrlParseUtils(String urlStr) {
        // TextUtils.isEmpty covers both null and "", and in either case parseResult stays null.
        if (!TextUtils.isEmpty(urlStr)) {
            parseResult = Uri.parse(urlStr);
        }
    }

    /**
     * access parameters
     *
     * @return HashMap<String, String> params
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = null;
        if (parseResult != null) {
            params = new HashMap<String, String>();
            Set<String> queryParameterNames = parseResult.getQueryParameterNames();
            // A new map is built on each call. A key repeated in the query keeps only its first
            // value through getQueryParameter, and a string with no query gives an empty map
            // rather than null.
            for (String key : queryParameterNames) {
                params.put(key, parseResult.getQueryParameter(key));
            }
        }
        return params;
    }

    /**
     * scheme
     *
     * @return String scheme值
     */
    public String getScheme() {
        String scheme = null;
        if (parseResult != null) {
            scheme = parseResult.getScheme();
        }
        return scheme;
    }

    /**
     * url address
     *
     * @return String url address
     */
    public String getUrl() {
        String url = null;
        if (parseResult != null) {
            // Returns only the authority, without scheme, path or query; PhxFileTransferImpl uses
            // this value as the upload and download target.
            url = parseResult.getAuthority();
        }
        return url;
    }

    public static class Builder {
        private String authority;

        private HashMap<String, String> params;

        private String scheme = "https";

        public String build() {
            // A null scheme is rejected here because a switch on a null String would throw
            // NullPointerException instead.
            if (scheme == null) {
                throw new IllegalArgumentException("illegal scheme " + scheme);
            }
            // The cases match exact text, so "HTTPS" or "ftp" reach default and throw.
            switch (scheme) {
                case PhxFileTransferConstants.SCHEME_EDM:
                case PhxFileTransferConstants.SCHEME_HTTP:
                case PhxFileTransferConstants.SCHEME_HTTPS:
                    if (!PhxFileTransferUtils.isAbsoluteUrl(authority)) {
                        throw new IllegalArgumentException("illegal url, please start with http or https");
                    }
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(scheme).authority(authority);
                    if (params != null) {
                        // Parameters are appended in HashMap iteration order, which is not
                        // defined, so their order in the result can vary.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            builder.appendQueryParameter(entry.getKey(), entry.getValue());
                        }
                    }
                    return builder.build().toString();
                default:
                    throw new IllegalArgumentException("illegal scheme,set to edm or http or https");
            }
        }

        /**
         * set parameters
         *
         * @param params Map参数
         */
        public Builder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * set scheme
         *
         * @param scheme scheme值
         */
        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        /**
         * set url address
         *
         * @param url url address
         */
        public Builder setUrl(String url) {
            this.authority = url;
            return this;
        }
    }
}
