package com.huawei.hwebgappstore.util.crypto;

/**
 * Same as util.codec.Base64Codec.
 */
public final class Base64Codec extends com.huawei.hwebgappstore.util.codec.Base64Codec {
    private Base64Codec() {
    }
}
