package com.huawei.hwebgappstore.util.crypto;

/**
 * Same as util.codec.ParamEncoder.
 */
public final class ParamEncoder extends com.huawei.hwebgappstore.util.codec.ParamEncoder {
    private ParamEncoder() {
    }
}
