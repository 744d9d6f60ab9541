package com.huawei.echannel.utils;

/**
 * Writes bytes as upper-case hex text, the form EcnInitializer.hexToBytes reads back.
 */
public class ByteEncoder {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encode(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
