/*
 * Wraps text for EDM requests as hex of IV plus AES cipher text, and unwraps it again. encrypt and
 * decrypt derive the same AES key through key(), and they share the hex layout written by toHex
 * and read by fromHex.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects the EDM request parameters with the secret key of the document library's token:
 * AES-CBC (PKCS5 padding) under the first 16 bytes of SHA-256 of the key, a random 16-byte IV in
 * front of the cipher text, written as lower-case hex so the result fits in a url path or header.
 * Returns null when the key is missing or the text cannot be processed.
 */
public final class EdmAESHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private EdmAESHelper() {
    }

    public static String encrypt(String secretKey, String content) {
        if (secretKey == null || content == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV for each call, so the same content under the same key gives different
            // output each time. The IV is sent in front of the cipher text, where decrypt expects
            // it.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(secretKey), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // Copies the IV into the first 16 bytes and makes room for the cipher text after it.
            // For example, "abc" pads to one 16-byte block, giving 32 bytes, which is 64 hex
            // chars.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return toHex(out);
        } catch (GeneralSecurityException e) {
            LogUtils.w(e);
            return null;
        }
    }

    public static String decrypt(String secretKey, String content) {
        // An odd length cannot be whole bytes, and 32 hex chars or fewer leave no cipher text
        // after the 16-byte IV. Such input returns null before any crypto is tried.
        if (secretKey == null || content == null || content.length() % 2 != 0
                || content.length() <= IV_LENGTH * 2) {
            return null;
        }
        try {
            byte[] data = fromHex(content);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV that encrypt put in front.
            cipher.init(Cipher.DECRYPT_MODE, key(secretKey), new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.w(e);
            return null;
        }
    }

    private static SecretKeySpec key(String secretKey) throws GeneralSecurityException {
        // SHA-256 turns a key of any length into 32 bytes; keeping 16 of them gives an AES-128
        // key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xF strips the sign extension of negative bytes. So byte -1 (0xFF) becomes
            // "ff", and forDigit writes lower-case letters.
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for anything that is not a hex digit, upper or lower
            // case. That case is checked just below.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
