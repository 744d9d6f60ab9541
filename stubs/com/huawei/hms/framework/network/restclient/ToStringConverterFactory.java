/*
 * Stand-in for the HMS RestClient ToStringConverterFactory (maker SDK, not served by any registry):
 * sends String bodies as UTF-8 text and reads String responses as UTF-8 text.
 */
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public final class ToStringConverterFactory extends Converter.Factory {
    private static final String TEXT_TYPE = "text/plain; charset=UTF-8";

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
        RestClient restClient) {
        if (String.class != type) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                return new String(value.bytes(), StandardCharsets.UTF_8);
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, RestClient restClient) {
        if (String.class != type) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                return RequestBody.create(TEXT_TYPE, value.getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
