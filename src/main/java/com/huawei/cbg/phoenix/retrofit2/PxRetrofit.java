package com.huawei.cbg.phoenix.retrofit2;

import android.content.Context;

import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;

/**
 * px retrofit.
 *
 */
public class PxRetrofit {

    private static PxRetrofitNetwork network;

    /**
     * init network.
     * @param context context
     * @param baseHost host
     * @param cookieProcess cookie process
     */
    public static void init(Context context, String baseHost, IPxHttpsCookieProcess cookieProcess) {
        // Only the first call takes effect. Later calls with another host or cookie process are
        // ignored, and the check is not synchronized.
        if (network == null) {
            network = new PxRetrofitNetwork();
            network.init(context, baseHost, cookieProcess);
        }
    }

    /**
     * get network.
     * @return network
     */
    public static PxRetrofitNetwork network() {
        // This is null until init has been called.
        return network;
    }
}
