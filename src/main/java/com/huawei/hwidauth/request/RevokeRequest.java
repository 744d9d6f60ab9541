/*
 * Builds the path and form body for revoking a token. The URL carries a fixed SDK version query
 * parameter, and the body is token= followed by the URL-encoded token.
 */
package com.huawei.hwidauth.request;

import com.huawei.hwidauth.utils.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RevokeRequest extends BaseRequest {
    private String path = "/oauth2/v3/revoke";
    private String token;

    public RevokeRequest(String token) {
        this.token = token;
    }

    @Override
    public String buildUrl() {
        // If encoding fails, nothing has been appended yet, so only the bare path is returned,
        // with no query string.
        StringBuffer stringBuffer = new StringBuffer(this.path);
        try {
            String encode = URLEncoder.encode("5.1.0.200", "UTF-8");
            stringBuffer.append("?");
            stringBuffer.append("sdkVersion=");
            stringBuffer.append(encode);
        } catch (UnsupportedEncodingException e) {
            Logger2.error("revokeRequest", "UnsupportedEncodingException", true);
        }
        return stringBuffer.toString();
    }

    @Override
    public String buildBody() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // A token "a b+c" becomes token=a+b%2Bc. A null token makes URLEncoder.encode throw
            // NullPointerException, which this catch does not handle.
            String encode = URLEncoder.encode(this.token, "UTF-8");
            stringBuffer.append("token");
            stringBuffer.append("=");
            stringBuffer.append(encode);
        } catch (UnsupportedEncodingException e) {
            Logger2.error("revokeRequest", "UnsupportedEncodingException", true);
        }
        return stringBuffer.toString();
    }
}
