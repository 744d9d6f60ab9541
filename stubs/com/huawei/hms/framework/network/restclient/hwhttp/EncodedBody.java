/*
 * Part of the stand-in for the HMS hwhttp client (maker SDK, not served by any registry): a body
 * whose bytes an OkHttp body encodes (forms and multipart bodies).
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;
import java.io.OutputStream;

public abstract class EncodedBody extends RequestBody {
    private final RequestBody encoded;

    protected EncodedBody(okhttp3.RequestBody body) {
        this.encoded = OkHttpBodies.fromOkHttp(body);
    }

    @Override
    public String contentType() {
        return encoded.contentType();
    }

    @Override
    public byte[] body() {
        return encoded.body();
    }

    @Override
    public long contentLength() throws IOException {
        return encoded.contentLength();
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        encoded.writeTo(outputStream);
    }
}
