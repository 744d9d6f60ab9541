/*
 * Holds the fields of one delivery-country request to the store and renders them as a URL and a
 * form-encoded body. DeliveryRegion fills it through the package Builder. The API name, the method
 * name and the timestamp are fixed when the object is created. The store URL can only arrive later
 * through setStoreUrl. getRequestUrl joins the store URL and the API name with a single slash, and
 * getRequestBody percent-encodes each value in a fixed order.
 */
package com.huawei.appgallery.devicekit.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IInvokerParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 调用Store invoker所需的请求参数.
 *
 * @see com.huawei.appgallery.devicekit.api.IStoreInvoker#invoker(IInvokerParams)
 */
public class InvokerParams implements IInvokerParams {
    private static final String TAG = "InvokerParams";

    private String mDeliverCountry;
    private String mLocale;
    private String mMcc;
    private String mMnc;
    private String mVersion;
    private String mStoreUrl;

    private String mStoreApi = "tlsApis";
    private String mMethod = "client.https.getDeliverCountry";
    /**
     * Captured once at construction in milliseconds, so reusing the same object sends its original
     * timestamp.
     */
    private String mTs = String.valueOf(System.currentTimeMillis());

    @Override
    public String getRequestUrl() {
        // Without a store URL there is nothing to append the API name to, so a warning is logged
        // and an empty string is returned.
        if (TextUtils.isEmpty(mStoreUrl)) {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }
        // Adds a slash only when one is missing, so both "base/" and "base" produce
        // "base/tlsApis".
        return mStoreUrl.endsWith("/") ? (mStoreUrl + mStoreApi) : (mStoreUrl + "/" + mStoreApi);
    }

    @Override
    public String getRequestBody() {
        // Null fields are sent as empty values, giving for example "mcc=&mnc=". Each value is
        // encoded separately so that '&' or '=' inside a value cannot break the pairs.
        return "method=" + doURLEncode(mMethod)
                + "&ts=" + doURLEncode(mTs)
                + "&deliverCountry=" + doURLEncode(mDeliverCountry)
                + "&locale=" + doURLEncode(mLocale)
                + "&mcc=" + doURLEncode(mMcc)
                + "&mnc=" + doURLEncode(mMnc)
                + "&version=" + doURLEncode(mVersion);
    }

    @Override
    public String getDeliverCountry() {
        return mDeliverCountry;
    }

    @Override
    public String getLocale() {
        return mLocale;
    }

    @Override
    public String getMcc() {
        return mMcc;
    }

    @Override
    public String getMnc() {
        return mMnc;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public String getStoreUrl() {
        if (TextUtils.isEmpty(mStoreUrl)) {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }
        return mStoreUrl;
    }

    @Override
    public String getStoreApi() {
        return mStoreApi;
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public String getTs() {
        return mTs;
    }

    @Override
    public void setStoreUrl(String url) {
        // Rejects both null and empty, so once it is set the URL is never empty.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not be null or empty.");
        }
        mStoreUrl = url;
    }

    @NonNull
    private static String doURLEncode(String s) {
        if (s == null) {
            return "";
        }

        try {
            // URLEncoder produces form encoding; the replacements then turn a space into %20
            // instead of '+' and '*' into %2A, so "a b*" gives "a%20b%2A". A literal plus is
            // already %2B and is not touched.
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("~", "%7E");
        } catch (UnsupportedEncodingException e) {
            DeviceKitLog.LOG.w(TAG, "Exception when URL-encoding the request data.");
            return "";
        }
    }

    /*package*/ static class Builder {
        /**
         * The setters write straight into this single instance, and build returns the same object,
         * so calls made after build still change it.
         */
        private InvokerParams params;

        /*package*/ Builder() {
            params = new InvokerParams();
        }

        /*package*/ Builder setDeliverCountry(String deliverCountry) {
            params.mDeliverCountry = deliverCountry;
            return this;
        }

        /*package*/ Builder setLocale(String locale) {
            params.mLocale = locale;
            return this;
        }

        /*package*/ Builder setMcc(String mcc) {
            params.mMcc = mcc;
            return this;
        }

        /*package*/ Builder setMnc(String mnc) {
            params.mMnc = mnc;
            return this;
        }

        public Builder setVersion(String version) {
            params.mVersion = version;
            return this;
        }

        public IInvokerParams build() {
            return params;
        }
    }
}
