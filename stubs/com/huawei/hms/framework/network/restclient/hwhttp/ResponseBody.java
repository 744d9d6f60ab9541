/*
 * Stand-in for the HMS hwhttp ResponseBody (maker SDK, not served by any registry): the body of a
 * response, read once as a stream or as bytes.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class ResponseBody implements Closeable {
    private final InputStream inputStream;
    private final long contentLength;
    private final String contentType;
    private final Charset charSet;

    private ResponseBody(Builder builder) {
        this.inputStream = builder.inputStream == null ? new ByteArrayInputStream(new byte[0]) : builder.inputStream;
        this.contentLength = builder.contentLength;
        this.contentType = builder.contentType;
        this.charSet = builder.charSet == null ? StandardCharsets.UTF_8 : builder.charSet;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * -1 when unknown.
     */
    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public Charset getCharSet() {
        return charSet;
    }

    /**
     * Reads the rest of the stream and closes it.
     */
    public byte[] bytes() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            close();
        }
    }

    @Override
    public void close() {
        try {
            inputStream.close();
        } catch (IOException ignored) {
            // Nothing is left to release.
        }
    }

    public static final class Builder {
        private InputStream inputStream;
        private long contentLength = -1;
        private String contentType;
        private Charset charSet;

        public Builder inputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder charSet(Charset charSet) {
            this.charSet = charSet;
            return this;
        }

        public ResponseBody build() {
            return new ResponseBody(this);
        }
    }
}
