/*
 * Fetches an RSA public key from the account server and uses it to encrypt a caller's JSON,
 * delivering the outcome through a ResultCallBack. requestEncryptAt resolves server addresses
 * through GRS on a new thread, sendGetResourceRequest posts a body built by CasLoginStore,
 * handleResponse parses the reply and stores the key in KeyManager, and encryptWithPublicKey reads
 * that key back to encrypt the JSON. The key passes between these steps through KeyManager's
 * shared state, so it must be set before encryption reads it. Errors caught along the way are
 * reported through notifyResult with status -1, and success carries status 0 with the cipher text.
 */
package com.huawei.hwidauth.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hwidauth.api.EncryptResult;
import com.huawei.hwidauth.api.ResultCallBack;
import com.huawei.hwidauth.api.Status;
import com.huawei.hwidauth.config.UrlProvider;
import com.huawei.hwidauth.request.CasLoginStore;
import com.huawei.secure.android.common.encrypt.rsa.RSAEncrypt;
import com.huawei.secure.android.common.util.SafeBase64;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class EncryptAtUtil {

    /**
     * Hands json and callBack down the request chain, so each call gets the result for its own
     * json, also while an earlier call is still running.
     */
    public static void requestEncryptAt(final Context context, JSONObject json, ResultCallBack<EncryptResult> callBack) {

        // requestEncryptAt returns at once; the GRS lookup and every later step run off the
        // caller's thread, so the result reaches the caller only through callBack.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    Map<String, String> urlMap = GrsApi.synGetGrsUrls("com.huawei.cloud.hwid");

                    if (urlMap != null) {

                        // The value under CASGetResourceUrl serves only as the fallback base URL,
                        // while the value under CASDomainUrl is the one searched for a site ID in
                        // sendGetResourceRequest; both must be non-empty to go on.
                        String domainUrl = urlMap.get("CASGetResourceUrl");

                        String getResourceUrl = urlMap.get("CASDomainUrl");

                        if (TextUtils.isEmpty(getResourceUrl) || TextUtils.isEmpty(domainUrl)) {
                            Logger2.error("EncryptAtUtil", "url is empty exit", true);
                            notifyResult(callBack, -1, "url is empty exit", "");
                            return;
                        }

                        Logger2.info("EncryptAtUtil", "get domain url from grs success", true);

                        //execute get resource post request
                        sendGetResourceRequest(context, getResourceUrl, domainUrl, json, callBack);

                    } else {
                        Logger2.error("EncryptAtUtil", "urlMap null", true);
                        notifyResult(callBack, -1, "urlMap null", "");

                    }

                } catch (NoClassDefFoundError e) {
                    // NoClassDefFoundError means a class needed here could not be loaded at run
                    // time; it is reported as a failure instead of ending the thread.
                    Logger2.error("EncryptAtUtil", "NoClassDefFoundError", true);
                    notifyResult(callBack, -1, "NoClassDefFoundError", "");
                }

            }
        }).start();

    }

    private static void sendGetResourceRequest(Context context, String getResourceUrl, String domainUrl,
            JSONObject json, ResultCallBack<EncryptResult> callBack) {

        Logger2.info("EncryptAtUtil", "executeGetResourceRequest==", true);

        String url = UrlProvider.getInstance().getUrlBySiteId(context, parseSiteId(getResourceUrl));
        if (url.equals("https://")) {
            url = domainUrl;
        }
        Logger2.info("EncryptAtUtil", "getResourceUrl=" + url, false);

        RestClient.Builder builder = new RestClient.Builder(context);
        // The request path is appended to this base URL in the post below.
        final WebApi webApi = builder.baseUrl(url).httpClient(ClientFactory.getClient()).build().create(WebApi.class);

        // The same CasLoginStore builds the request body and later parses the reply, so
        // handleResponse reads its result from this instance.
        final CasLoginStore casLoginStore = new CasLoginStore(context, "casLogin");
        try {

            // enqueue returns before the reply arrives; the reply or a transport error comes back
            // through the callbacks below.
            webApi.post("/AccountServer/IUserInfoMng/getResource?", RequestBody.create
                    (" text/html; charset=utf-8", casLoginStore.buildRequestBody().getBytes("UTF-8"))).enqueue(new ResultCallback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response) {
                    EncryptAtUtil.handleResponse(casLoginStore, response, json, callBack);
                }

                @Override
                public void onFailure(Throwable throwable) {

                    Logger2.info("EncryptAtUtil", "onFailure", true);

                    notifyResult(callBack, -1, "onFailure", "");

                }
            });

        } catch (IOException e) {

            // UnsupportedEncodingException from getBytes is an IOException, so encoding trouble
            // ends up here before anything is enqueued.
            Logger2.info("EncryptAtUtil", "IOException", true);
            notifyResult(callBack, -1, "IOException", "");
        }
    }

    /**
     * Only status 200 is parsed; any other code, or a reply without a result, is reported as -1.
     */
    private static void handleResponse(CasLoginStore casLoginStore, Response<ResponseBody> response,
            JSONObject json, ResultCallBack<EncryptResult> callBack) {

        Logger2.info("EncryptAtUtil", "handleRequestNet ==", true);

        int retCode = response.getCode();

        Logger2.info("EncryptAtUtil", "code:" + retCode, true);

        if (retCode == 200) {
            try {

                // The body is decoded as UTF-8 and parsed by casLoginStore, whose parse errors
                // surface as the IOException or XmlPullParserException caught below.
                casLoginStore.parseResponse(new String(response.getBody().bytes(), "UTF-8"));

                String requestResult = casLoginStore.getResult();
                if (TextUtils.isEmpty(requestResult) || requestResult == null) {
                    notifyResult(callBack, -1, "result is empty", "");
                    return;
                }

                JSONObject destJson = new JSONObject(requestResult);
                // The JSONObject constructor or getString throws JSONException when the result is
                // not a JSON object or lacks "public-key", which is reported as -1 below.
                String requestPublicKey = destJson.getString("public-key");

                // The key is stored in KeyManager rather than passed along; encryptWithPublicKey
                // reads it back, so this call must come first.
                KeyManager.setPublicKey(requestPublicKey);

                // The caller's json, not the server reply, is what gets encrypted.
                encryptWithPublicKey(json.toString(), callBack);

            } catch (IOException e) {

                Logger2.info("EncryptAtUtil", "IOException" + e.getClass().getSimpleName(), false);

                notifyResult(callBack, -1, "IOException", "");

            } catch (XmlPullParserException e) {

                Logger2.info("EncryptAtUtil", "XmlPullParserException" + e.getClass().getSimpleName(), false);

                notifyResult(callBack, -1, "XmlPullParserException", "");
            } catch (JSONException e) {
                Logger2.info("EncryptAtUtil", "JSONException" + e.getClass().getSimpleName(), false);

                notifyResult(callBack, -1, "JSONException", "");

            }

        } else {
            notifyResult(callBack, -1, "response code error", "");
        }

    }

    private static void encryptWithPublicKey(String result, ResultCallBack<EncryptResult> callBack) {

        String publicKey = KeyManager.getPublicKey();
        if (TextUtils.isEmpty(publicKey) || publicKey == null) {

            return;
        }

        try {
            // RSAEncrypt.encrypt returns Base64 text, which the next lines decode.
            String encryptedAt = RSAEncrypt.encrypt(result, publicKey);
            // Decodes and re-encodes the cipher text with NO_WRAP, so the output is one unbroken
            // Base64 line.
            byte[] encryptedAtB64 = SafeBase64.decode(encryptedAt, Base64.DEFAULT);
            String encodedDate = SafeBase64.encodeToString(encryptedAtB64, Base64.NO_WRAP);

            // Status 0 marks success, and the single-line Base64 cipher text becomes the result's
            // enCode value.
            notifyResult(callBack, 0, "encrypt at success", encodedDate);

        } catch (ArrayIndexOutOfBoundsException e) {
            // An ArrayIndexOutOfBoundsException from the encrypt or Base64 steps is reported as a
            // failure.
            notifyResult(callBack, -1, "encrypt at failed", "");
        }

    }

    private static void notifyResult(ResultCallBack<EncryptResult> callBack, int status, String statusMessage,
            String at) {
        Status mStatus = new Status(status, statusMessage);
        EncryptResult mResult = new EncryptResult(mStatus);
        // An empty at leaves enCode unset, so failure results carry only the status.
        if (!TextUtils.isEmpty(at)) {
            mResult.setEnCode(at);
        }

        // Runs on whichever thread reached this point; it is not moved back to the caller's
        // thread.
        callBack.onResult(mResult);
    }

    private static int parseSiteId(String url) {

        // Only URLs containing both "ticket" and "siteID", matched case-sensitively, are searched;
        // any other URL yields 0.
        if (url.contains("ticket") && url.contains("siteID")) {

            String[] temp = url.split("&");

            try {
                String[] tempResp;
                for (String aTemp : temp) {
                    // For "x?ticket=a&siteID=7" the pieces are "x?ticket=a" and "siteID=7"; the
                    // second splits into key siteID and value 7, so 7 is returned. A key still
                    // joined to the path, as in "x?siteID=7&ticket=a", does not match.
                    tempResp = aTemp.split("=");

                    // Only a piece made of equals signs alone, such as "=", splits into an empty
                    // array.
                    if (tempResp.length <= 0) {
                        Logger2.error("EncryptAtUtil", "tempResp.length<=0", true);
                        return 0;
                    }

                    if (tempResp[0].equalsIgnoreCase("siteID")) {
                        int siteId = Integer.parseInt(tempResp[1]);

                        // Zero or negative IDs are treated as absent.
                        if (siteId > 0) {
                            return siteId;
                        } else {
                            return 0;
                        }
                    }
                }
                // No piece had a siteID key.
                return 0;

            } catch (NumberFormatException e) {
                // A non-numeric value falls through to the return of 0 below.
                Logger2.error("EncryptAtUtil", "NumberFormatException\uff1a" + e.getClass().getSimpleName(), true);

            }
        }
        return 0;
    }
}
