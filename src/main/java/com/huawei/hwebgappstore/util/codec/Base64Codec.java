package com.huawei.hwebgappstore.util.codec;

import android.content.Context;
import android.util.Base64;

import com.huawei.hwebgappstore.util.https.Encode;

/**
 * Base64 of raw bytes, and the app's value codec: the methods that take a Context encode and
 * decode stored or sent values with the app key of util.https.Encode.
 */
public class Base64Codec {
    protected Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(Context context, String text) {
        return Encode.getAESEncrypt(context, text);
    }

    public static String encrypt(Context context, String text) {
        return Encode.getAESEncrypt(context, text);
    }

    public static String encodeValue(Context context, String text) {
        return Encode.getAESEncrypt(context, text);
    }

    public static String decode(Context context, String text) {
        return Encode.getAESDecryptStr(context, text);
    }

    public static String decodeValue(Context context, String text) {
        return Encode.getAESDecryptStr(context, text);
    }

    /**
     * A response body that came back encoded with the app key, as text.
     */
    public static String decryptResponse(Context context, String text) {
        return Encode.getAESDecryptStr(context, text);
    }
}
