/*
 * Stand-in for the HMS hwhttp RequestBody (maker SDK, not served by any registry): the bytes a
 * request sends, with their content type.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class RequestBody {

    public abstract String contentType();

    /**
     * The body bytes; streaming bodies may return an empty array and write through writeTo.
     */
    public abstract byte[] body();

    /**
     * -1 when unknown.
     */
    public long contentLength() throws IOException {
        byte[] body = body();
        return body == null ? 0 : body.length;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        byte[] body = body();
        if (body != null) {
            outputStream.write(body);
        }
    }

    public static RequestBody create(String contentType, byte[] content) {
        return new BytesRequestBody(contentType, content == null ? new byte[0] : content);
    }

    /**
     * The string is encoded in UTF-8.
     */
    public static RequestBody create(MediaType contentType, String content) {
        return create(contentType == null ? null : contentType.toString(),
            content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
    }

    private static final class BytesRequestBody extends RequestBody {
        private final String contentType;
        private final byte[] content;

        BytesRequestBody(String contentType, byte[] content) {
            this.contentType = contentType;
            this.content = content;
        }

        @Override
        public String contentType() {
            return contentType;
        }

        @Override
        public byte[] body() {
            return content;
        }
    }
}
