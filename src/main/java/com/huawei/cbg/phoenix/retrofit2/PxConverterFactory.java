/*
 * Converts request parameters and response bodies for RestClient. String parameters are sent as
 * UTF-8 plain text, and every other type is serialized to UTF-8 JSON with Gson using its declared
 * type. Every response body is decoded into a String, whatever type the service method declares.
 * JsonBodyConverter hands each value to a JsonRequestBody, which serializes it once when it is
 * built.
 */
package com.huawei.cbg.phoenix.retrofit2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.huawei.cbg.phoenix.https.parse.PxWebServiceException;
import com.huawei.hms.framework.network.restclient.Converter;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;

import okio.Buffer;

/**
 * an implementation of Converter.Factory
 */
public final class PxConverterFactory extends Converter.Factory {

    @Override
     public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                          RestClient restClient) {
         if (String.class.equals(type)) {
             return new StringRequestConverter();
         }
         return new JsonBodyConverter(type);
     }

     @Override
     public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, RestClient restClient) {
         // The requested type is ignored here, so service methods must expect a String result and
         // parse it themselves.
         return new StringResponseConverter();
     }

     /**
      * an implementation of Converter
     */
     static final class JsonBodyConverter implements Converter {

         private Type type;

         public JsonBodyConverter(Type type) {
             this.type = type;
         }

         public RequestBody convert(Object value) throws IOException {
             return new JsonRequestBody(type, value);
         }
     }

    /**
     * an implementation of RequestBody
     *
     * @param <T> type
     */
     static final class JsonRequestBody<T> extends RequestBody {

         private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

         private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

         /**
          * Filled once in the constructor; body() and writeTo both return this same array.
          */
         private byte[] bodyBytes;

         public JsonRequestBody(Type type, T t) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET);
            JsonWriter jsonWriter = new Gson().newJsonWriter(writer);
            // The adapter is looked up from the declared parameter type passed in by
            // requestBodyConverter, so serialization follows that type.
            TypeAdapter<T> adapter = (TypeAdapter<T>) new Gson().getAdapter(TypeToken.get(type));
            adapter.write(jsonWriter, t);
            // Closing flushes the writer into the buffer, so the bytes must be read only after
            // this step or output could be left unwritten.
            jsonWriter.close();
            bodyBytes = buffer.readByteArray();
         }

         @Override
         public byte[] body() {
             return bodyBytes;
         }

         @Override
         public String contentType() {
             return JSON_MEDIA_TYPE.toString();
         }

         @Override
         public void writeTo(OutputStream outputStream) throws IOException {
             outputStream.write(bodyBytes);
         }
     }

    final static class StringResponseConverter implements Converter<ResponseBody, String> {

        private static Object parseBody(ResponseBody body) throws IOException {
            String resultData = null;
            try {
                // PxWebServiceException is rethrown unchanged. Any other failure while reading or
                // decoding is wrapped in MalformedJsonException, which is an IOException, so
                // callers see a single exception type.
                resultData = new String(body.bytes(), "UTF-8");
            } catch (PxWebServiceException e) {
                throw e;
            } catch (Throwable e) {
                throw new MalformedJsonException(e);
            }
            return resultData;
        }

        @Override
        public String convert(ResponseBody responseBody) throws IOException {
            return (String) parseBody(responseBody);
        }
    }

    final static class StringRequestConverter implements Converter<String, RequestBody> {

        public RequestBody convert(String value) throws IOException {
            return RequestBody.create("text/plain; charset=UTF-8", value.getBytes("UTF-8"));
        }
    }
}
