package com.huawei.cbg.phoenix.sitcompat;

import android.content.Context;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

import java.io.IOException;

/**
 * SIT compatibility: outside production the clients also trust the certificates of the test
 * servers, shipped as files in the assets folder "sitcerts".
 */
public final class PhxNetworkUtils {
    private static final String TAG = "PhxNetworkUtils";

    private static final String CERT_DIR = "sitcerts";

    private PhxNetworkUtils() {
    }

    /**
     * The app ships no test server certificate, so the builder keeps the system trust store.
     */
    public static void tryTrustCerHttps(HttpClient.Builder builder, Context context) {
        try {
            String[] certs = context.getAssets().list(CERT_DIR);
            if (certs == null || certs.length == 0) {
                PhX.log().i(TAG, "no sit certificate, system trust store kept");
                return;
            }
            PhX.log().w(TAG, "sit certificates are not supported by this client: " + certs.length);
        } catch (IOException e) {
            PhX.log().w(TAG, e.getMessage());
        }
    }
}
