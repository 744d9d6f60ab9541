/*
 * Part of the stand-in for the HMS hwhttp client (maker SDK, not served by any registry): converts
 * request bodies between this API and OkHttp, which carries the requests.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;

public final class OkHttpBodies {
    private OkHttpBodies() {
    }

    /**
     * A body OkHttp can send; it writes through the given body's writeTo.
     */
    public static okhttp3.RequestBody toOkHttp(final RequestBody body) {
        if (body == null) {
            return null;
        }
        final String contentType = body.contentType();
        final okhttp3.MediaType mediaType = contentType == null ? null : okhttp3.MediaType.parse(contentType.trim());
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The body must not close OkHttp's sink, so closing is ignored here.
                OutputStream out = new FilterOutputStream(sink.outputStream()) {
                    @Override
                    public void write(byte[] bytes, int offset, int length) throws IOException {
                        this.out.write(bytes, offset, length);
                    }

                    @Override
                    public void close() throws IOException {
                        flush();
                    }
                };
                body.writeTo(out);
                out.flush();
            }
        };
    }

    /**
     * A body of this API that writes the given OkHttp body.
     */
    public static RequestBody fromOkHttp(final okhttp3.RequestBody body) {
        return new RequestBody() {
            @Override
            public String contentType() {
                okhttp3.MediaType mediaType = body.contentType();
                return mediaType == null ? null : mediaType.toString();
            }

            @Override
            public byte[] body() {
                Buffer buffer = new Buffer();
                try {
                    body.writeTo(buffer);
                } catch (IOException e) {
                    return new byte[0];
                }
                return buffer.readByteArray();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                BufferedSink sink = Okio.buffer(Okio.sink(outputStream));
                body.writeTo(sink);
                sink.flush();
            }
        };
    }
}
