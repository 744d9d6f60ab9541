/*
 * Stand-in for the maker's secure-component WebViewSSLCheck (maker SDK, not served by any registry):
 * on a WebView SSL error, goes on only if the server certificate is trusted by the system's
 * certificate authorities; otherwise the load is cancelled.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class WebViewSSLCheck {
    private static final String TAG = "WebViewSSLCheck";

    private WebViewSSLCheck() {
    }

    public static void checkServerCertificateNew(SslErrorHandler handler, SslError error, Context context) {
        if (handler == null) {
            return;
        }
        if (error != null && isTrusted(error.getCertificate())) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    private static boolean isTrusted(SslCertificate certificate) {
        if (certificate == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        X509Certificate x509 = certificate.getX509Certificate();
        if (x509 == null) {
            return false;
        }
        try {
            x509.checkValidity();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(new X509Certificate[] {x509},
                        x509.getPublicKey().getAlgorithm());
                    return true;
                }
            }
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "server certificate not trusted: " + e.getClass().getSimpleName());
        }
        return false;
    }
}
