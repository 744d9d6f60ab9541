package com.huawei.hwebgappstore.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 fed with update and read with doFinal, which writes the 32 digest bytes into the
 * given array and returns their count.
 */
public class Sha256Digest {
    private final MessageDigest digest;

    public Sha256Digest() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] input) {
        digest.update(input);
    }

    public int doFinal(byte[] out) {
        byte[] result = digest.digest();
        System.arraycopy(result, 0, out, 0, result.length);
        return result.length;
    }
}
