package com.huawei.hwidauth.utils;

/**
 * Holds the account server's public key fetched last, for encrypting access tokens.
 */
final class KeyManager {

    private static volatile String sPublicKey;

    private KeyManager() {
    }

    static String getPublicKey() {
        return sPublicKey;
    }

    static void setPublicKey(String publicKey) {
        sPublicKey = publicKey;
    }
}
