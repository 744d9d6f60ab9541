/*
 * Stand-in for the HMS hwhttp FormBody (maker SDK, not served by any registry): an
 * application/x-www-form-urlencoded body, encoded by OkHttp's FormBody.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

public final class FormBody extends EncodedBody {

    private FormBody(okhttp3.FormBody form) {
        super(form);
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
