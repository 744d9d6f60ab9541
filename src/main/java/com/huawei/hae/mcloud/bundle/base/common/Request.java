/*
 * Holds the parts of an outgoing request: URL, headers, a string body, a map body and a file, all
 * fixed when it is built from a Builder. Builder fields are package-visible, so the constructor
 * reads them directly. newBuilder seeds a Builder from an existing Request, so a changed copy can
 * be built. The maps and the file pass between a Request and any Builder made from it by reference
 * and are not copied.
 */
package com.huawei.hae.mcloud.bundle.base.common;

import com.huawei.hae.mcloud.bundle.base.util.StringUtils;

import java.io.File;
import java.util.Map;

public class Request {
    private final Map<String, String> mHeaders;
    private final String mUrl;
    private final String mBody;
    private final Map<String, String> mBodies;
    private final File mFile;

    public Request(Builder builder) {
        mHeaders = builder.mHeaders;
        mUrl = builder.mUrl;
        mBody = builder.mBody;
        mBodies = builder.mBodies;
        mFile = builder.mFile;
    }

    public Map<String, String> headers() {
        return mHeaders;
    }

    public String header(String name) {
        return header(name, null);
    }

    /**
     * Returns the default when there are no headers or the name is absent; a name that is present
     * but mapped to null returns null, not the default.
     */
    public String header(String name, String defaultValue) {
        if (mHeaders == null || !mHeaders.containsKey(name)) {
            return defaultValue;
        }
        return mHeaders.get(name);
    }

    public String url() {
        return mUrl;
    }

    public String body() {
        return mBody;
    }

    public Map<String, String> bodies() {
        return mBodies;
    }

    public File file() {
        return mFile;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        String mUrl;
        Map<String, String> mHeaders;
        String mBody;
        Map<String, String> mBodies;
        File mFile;

        public Builder() {

        }

        /**
         * Starts from every field of the given request, so a caller can change one value and build
         * a new request.
         */
        public Builder(Request request) {
            mHeaders = request.mHeaders;
            mUrl = request.mUrl;
            mBody = request.mBody;
            mBodies = request.mBodies;
            mFile = request.mFile;
        }

        public Builder url(String url) {
            if (url == null) {
                StringUtils.illegalArgument("mUrl is null.");
            }
            mUrl = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        public Builder body(String body) {
            mBody = body;
            return this;
        }

        /**
         * Stores a map body apart from the string set by body(String), so one request can carry
         * both.
         */
        public Builder body(Map<String, String> bodies) {
            mBodies = bodies;
            return this;
        }

        public Builder file(File file) {
            if (file == null) {
                StringUtils.illegalArgument("mFile is null.");
            }
            mFile = file;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
