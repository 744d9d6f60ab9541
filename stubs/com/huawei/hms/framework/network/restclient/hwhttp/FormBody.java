/*
 * Stand-in for the HMS hwhttp FormBody (maker SDK, not served by any registry): an
 * application/x-www-form-urlencoded body, encoded by OkHttp's FormBody.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;
import java.io.OutputStream;

public final class FormBody extends RequestBody {
    private final RequestBody encoded;

    private FormBody(okhttp3.FormBody form) {
        this.encoded = OkHttpBodies.fromOkHttp(form);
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

    public static final class Builder {
        private final okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            form.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(form.build());
        }
    }
}
