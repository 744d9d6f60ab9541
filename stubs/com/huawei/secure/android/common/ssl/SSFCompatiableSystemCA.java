/*
 * Stand-in for the maker's secure-component SSFCompatiableSystemCA (maker SDK, not served by any
 * registry): a TLS socket factory that trusts the system's certificate authorities.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class SSFCompatiableSystemCA {
    private static volatile SSLSocketFactory instance;

    private SSFCompatiableSystemCA() {
    }

    public static SSLSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException,
        CertificateException, KeyStoreException, KeyManagementException {
        if (instance == null) {
            synchronized (SSFCompatiableSystemCA.class) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }

    private static SSLSocketFactory create() throws IOException, NoSuchAlgorithmException, CertificateException,
        KeyStoreException, KeyManagementException {
        KeyStore systemStore = null;
        try {
            systemStore = KeyStore.getInstance("AndroidCAStore");
            systemStore.load(null, null);
        } catch (KeyStoreException e) {
            // Hosts without the Android CA store use the platform's default trust store.
            systemStore = null;
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(systemStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, factory.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }
}
