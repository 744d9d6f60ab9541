/*
 * Stand-in for the maker's secure-component SecureSSLSocketFactory (maker SDK, not served by any
 * registry): only the strict host-name check the app uses.
 */
package com.huawei.secure.android.common.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class SecureSSLSocketFactory {
    /**
     * The platform's standard verifier: the certificate must name the host.
     */
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private SecureSSLSocketFactory() {
    }
}
