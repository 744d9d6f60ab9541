package com.huawei.cbg.phoenix.encrypt.aes.crypt;

/**
 * Thrown when a hex text cannot be decoded into bytes.
 */
public class DecoderException extends Exception {
    public DecoderException(String message) {
        super(message);
    }
}
