/*
 * Stand-in for the WeLink auth SDK string utility (maker sign-in SDK, not rebuilt): encrypts the
 * client secret for the token request with AES-128/CBC under the given 16-character key; the result
 * is Base64 of a random IV followed by the cipher text.
 */
package com.huawei.welink.auth.opensdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StringUtils {
    private static final int IV_LENGTH = 16;

    private StringUtils() {
    }

    /**
     * Throws IllegalArgumentException when the key is not 16 bytes or encryption fails.
     */
    public static String encryptClientSecret(String key, String secret) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != 16) {
            throw new IllegalArgumentException("key must be 16 bytes");
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("encryption failed", e);
        }
    }
}
