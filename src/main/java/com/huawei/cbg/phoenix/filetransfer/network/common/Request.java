package com.huawei.cbg.phoenix.filetransfer.network.common;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.util.PxStringUtils;

import java.io.File;
import java.util.Map;

/**
 * Network Request
 *
 */
public class Request {
    private final Map<String, String> mHeaders;
    private final String mUrl;
    private final String mBody;
    private final Map<String, String> mBodies;
    private final File mFile;
    private final String mBackupUrl;

    /**
     * request contructor
     *
     * @param builder request build
     */
    public Request(Builder builder) {
        // Map and File references are shared with the builder, not copied, so later changes to
        // those maps show through here.
        this.mHeaders = builder.mHeaders;
        this.mUrl = builder.mUrl;
        this.mBody = builder.mBody;
        this.mBodies = builder.mBodies;
        this.mFile = builder.mFile;
        this.mBackupUrl = builder.mBackupUrl;
    }

    /**
     * Get backup url string.
     *
     * @return backup url string
     */
    public String backupUrl() {
        return mBackupUrl;
    }

    /**
     * Get post map data.
     *
     * @return post map data
     */
    public Map<String, String> bodies() {
        return mBodies;
    }

    /**
     * Get Get/Post string data.
     *
     * @return Get/Post string data
     */
    public String body() {
        return mBody;
    }

    /**
     * Get upload(or download) file data.
     *
     * @return upload(or download) file data.
     */
    public File file() {
        return mFile;
    }

    /**
     * Get value according to specified key in headers.
     *
     * @param key required name
     * @return The value associated with the specified key, or null if no value is associated with the key
     */
    public String header(String key) {
        return header(key, null);
    }

    /**
     * Return the value associated with the specified key or return the specified default value if no value exists.
     *
     * @param key required name
     * @param defaultValue Default value
     * @return The value associated with the specified key or return the specified default value if no value exists.
     */
    public String header(String key, String defaultValue) {
        // The containsKey check means a key mapped to null returns null rather than the default.
        if (mHeaders != null && mHeaders.containsKey(key)) {
            return mHeaders.get(key);
        }
        return defaultValue;
    }

    /**
     * Return headers data
     *
     * @return headers data
     */
    public Map<String, String> headers() {
        return mHeaders;
    }

    /**
     * new request builder
     *
     * @return request builder
     */
    public Builder newBuilder() {
        // The new builder starts with the same field references, so building from it keeps every
        // value not overridden.
        return new Builder(this);
    }

    /**
     * Return request url string
     *
     * @return request url string
     */
    public String url() {
        return mUrl;
    }

    /**
     * Only backupUrl, file and url check their input; body, bodies and headers accept null.
     */
    public static class Builder {
        Map<String, String> mHeaders;
        String mUrl;
        String mBody;
        Map<String, String> mBodies;
        File mFile;
        String mBackupUrl;

        /**
         * default builder
         */
        public Builder() {}

        /**
         * re build a request
         *
         * @param request Original request
         */
        public Builder(Request request) {
            // Copies references only; header and body maps stay shared with the source request.
            this.mHeaders = request.mHeaders;
            this.mUrl = request.mUrl;
            this.mBody = request.mBody;
            this.mBodies = request.mBodies;
            this.mFile = request.mFile;
            this.mBackupUrl = request.mBackupUrl;
        }

        /**
         * set backup url string
         *
         * @param backupUrl backup url string
         */
        public Builder backupUrl(String backupUrl) {
            // Rejects both null and "" here, while url() below rejects only null.
            if (TextUtils.isEmpty(backupUrl)) {
                PxStringUtils.illegalArgument("mUrl is null.");
            }
            // Runs after the check; this assignment is reached only if illegalArgument returns
            // instead of throwing.
            this.mBackupUrl = backupUrl;
            return this;
        }

        /**
         * set Get/Post string data
         *
         * @param body post string data
         */
        public Builder body(String body) {
            this.mBody = body;
            return this;
        }

        /**
         * set post map data
         *
         * @param bodies post map data
         */
        public Builder body(Map<String, String> bodies) {
            this.mBodies = bodies;
            return this;
        }

        /**
         * build a request
         *
         * @return Request
         */
        public Request build() {
            return new Request(this);
        }

        /**
         * set upload(or download) file data
         *
         * @param file upload(or download) file data
         */
        public Builder file(File file) {
            // A null file is rejected; an existing value can only be replaced with a non-null
            // File.
            if (file == null) {
                PxStringUtils.illegalArgument("mFile is null.");
            }
            this.mFile = file;
            return this;
        }

        /**
         * Set headers data
         *
         * @param headers headers data
         */
        public Builder headers(Map<String, String> headers) {
            this.mHeaders = headers;
            return this;
        }

        /**
         * Set url string
         *
         * @param url url string
         */
        public Builder url(String url) {
            // An empty string passes this check; only null is rejected.
            if (url == null) {
                PxStringUtils.illegalArgument("mUrl is null.");
            }
            this.mUrl = url;
            return this;
        }
    }
}
