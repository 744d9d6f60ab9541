/*
 * Adapts the HMS REST client's ResultCallback to IPxRestClientCb. onResponse rejects a missing or
 * empty body, hands the raw body to String targets, and otherwise parses it into responseType.
 * Failures go through reportError, which wraps other throwables in PxWebServiceException with code
 * -1 for transport failures or 10002 for parse errors.
 */
package com.huawei.cbg.phoenix.https.response;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.face.network.IPxResponseParse;
import com.huawei.cbg.phoenix.face.network.IPxRestClientCb;
import com.huawei.cbg.phoenix.https.parse.PxResponseParse;
import com.huawei.cbg.phoenix.https.parse.PxWebServiceException;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import java.lang.reflect.Type;

public final class PxRestCallback<ResultBeans> implements ResultCallback<ResultBeans> {

    private final Type responseType;
    /**
     * Created on the first parse and reused for later responses through this callback; no member
     * accepts another parser.
     */
    private IPxResponseParse responseParser;
    private final String url;
    private IPxRestClientCb callback;

    public PxRestCallback(IPxRestClientCb callback, Type responseType, String url) {
        this.responseType = responseType;
        this.url = url;
        this.callback = callback;
    }

    public static Throwable createException(int responseCode, String errorMsg, String ext) {
        return new PxWebServiceException(responseCode, errorMsg, ext);
    }

    private static void reportError(IPxRestClientCb callback, int responseCode, Throwable t) {
        // A PxWebServiceException keeps its own code; any other throwable is wrapped with the
        // given code and its message, and a null throwable gets the text "null".
        if (t instanceof PxWebServiceException) {
            callback.onResult(null, t);
        } else {
            String errorMsg = t == null ? "null" : t.getMessage();
            callback.onResult(null, new PxWebServiceException(responseCode, errorMsg));
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        reportError(callback, -1, throwable);
    }

    @Override
    public final void onResponse(Response response) {

        // Covers a null response, a null body and a body whose toString() is empty; with a null
        // response the callback is not told, and only the log line is written.
        if (null == response || null == response.getBody() || TextUtils.isEmpty(response.getBody().toString())) {
            if (null != callback && null != response) {
                callback.onResult(null, createException(response.getCode(), "response body is null, no data", ""));
            }
            PhX.log().e("PxResultCallback", "response body is null, no data" + this.url);
            return;
        }

        String responseStr = response.getBody().toString();

        // String targets skip parsing and get the raw body. Only the plain String type takes this
        // path; generic types with String arguments are parsed.
        if (responseType == String.class) {
            if (null != callback) {
                callback.onResult(responseStr, null);
            }
            return;
        }

        try {
            if (responseParser == null) {
                responseParser = new PxResponseParse();
            }
            Object resultBeans = responseParser.parse(responseStr, responseType);
            if (null != callback) {
                callback.onResult(resultBeans, null);
            }
        } catch (Throwable throwable) {
            // A throw from the success callback also lands here, so the callback is then called a
            // second time, with an error.
            reportError(callback, 10002, throwable);
        }
    }
}
