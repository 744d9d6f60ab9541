/*
 * Stand-in for the maker's secure-component RSAEncrypt (maker SDK, not served by any registry): RSA
 * with OAEP (SHA-256) padding through the platform's javax.crypto.
 */
package com.huawei.secure.android.common.encrypt.rsa;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RSAEncrypt {
    private static final String TAG = "RSAEncrypt";
    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    private RSAEncrypt() {
    }

    /**
     * Encrypts the UTF-8 text with the Base64 (X.509) public key and returns the cipher text in
     * Base64; "" when the input or key is empty or unusable.
     */
    public static String encrypt(String data, String publicKey) {
        if (data == null || publicKey == null || publicKey.isEmpty()) {
            return "";
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "encrypt failed: " + e.getClass().getSimpleName());
            return "";
        }
    }
}
