/*
 * Builds HttpClients that share one timeout and retry setup. getClient lazily creates one of them
 * and keeps it for every later call.
 */
package com.huawei.hwidauth.utils;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

/**
 * HTTP clients of the kit: a shared one for the account-server calls and fresh ones for downloads.
 */
final class ClientFactory {

    /**
     * The same ten seconds apply to connect, read and write.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    private static volatile HttpClient sClient;

    private ClientFactory() {
    }

    /**
     * Each call builds a new client; a failed connection is retried once.
     */
    static HttpClient createHttpClient() {
        return new HttpClient.Builder()
                .connectTimeout(TIMEOUT_MILLIS)
                .readTimeout(TIMEOUT_MILLIS)
                .writeTimeout(TIMEOUT_MILLIS)
                .retryTimeOnConnectionFailure(1)
                .build();
    }

    static HttpClient getClient() {
        // Double-checked locking makes only the first caller build the client, and volatile lets
        // other threads see it once set.
        if (sClient == null) {
            synchronized (ClientFactory.class) {
                if (sClient == null) {
                    sClient = createHttpClient();
                }
            }
        }
        return sClient;
    }
}
