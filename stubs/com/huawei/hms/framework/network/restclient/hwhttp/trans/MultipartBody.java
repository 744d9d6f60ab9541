/*
 * Stand-in for the HMS hwhttp MultipartBody (maker SDK, not served by any registry): a multipart
 * body (files and fields), encoded by OkHttp's MultipartBody.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.trans;

import com.huawei.hms.framework.network.restclient.hwhttp.EncodedBody;
import com.huawei.hms.framework.network.restclient.hwhttp.MediaType;
import com.huawei.hms.framework.network.restclient.hwhttp.OkHttpBodies;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;

public final class MultipartBody extends EncodedBody {
    public static final MediaType FORM = MediaType.parse("multipart/form-data");

    private MultipartBody(okhttp3.MultipartBody multipart) {
        super(multipart);
    }

    public static final class Part {
        private final okhttp3.MultipartBody.Part part;

        private Part(okhttp3.MultipartBody.Part part) {
            this.part = part;
        }

        /**
         * A form field; with a file name it is sent as a file.
         */
        public static Part createFormData(String name, String fileName, RequestBody body) {
            return new Part(okhttp3.MultipartBody.Part.createFormData(name, fileName, OkHttpBodies.toOkHttp(body)));
        }
    }

    public static final class Builder {
        private final okhttp3.MultipartBody.Builder multipart = new okhttp3.MultipartBody.Builder();

        public Builder setType(MediaType type) {
            multipart.setType(okhttp3.MediaType.get(type.toString()));
            return this;
        }

        public Builder addFormDataPart(String name, String fileName, RequestBody body) {
            multipart.addFormDataPart(name, fileName, OkHttpBodies.toOkHttp(body));
            return this;
        }

        public Builder addPart(Part part) {
            multipart.addPart(part.part);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(multipart.build());
        }
    }
}
