package com.huawei.hae.mcloud.bundle.base.util;

/**
 * Base64 of the bundle's cipher texts: standard alphabet, padded, on one line.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
