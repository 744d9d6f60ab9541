/*
 * Computes SHA-256 digests of raw bytes, or of strings encoded with the platform default charset,
 * a named charset or a Charset object. Each string overload turns the text into bytes and passes
 * them to digest(byte[]), which is where MessageDigest is used. A null input returns a zero-length
 * array instead of a digest, and so does an unavailable algorithm. Callers can therefore test the
 * length, since a real SHA-256 digest is 32 bytes.
 */
package com.huawei.appgallery.base.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SHA256 {
    private static final String TAG = "SHA256";

    /**
     * 获取数据的SHA-256摘要
     *
     * @param input 输入数据
     * @return 如果输入数据为空或输入数据的SHA-256摘要则返回一个长度为0的字节数组
     */
    public static byte[] digest(final byte[] input) {
        if (input == null) {
            return new byte[0];
        }

        try {
            // A fresh MessageDigest is obtained on each call, so no digest state is carried
            // between calls.
            byte[] dataDigest = MessageDigest
                    .getInstance("SHA-256")
                    .digest(input);

            return dataDigest != null ? dataDigest : new byte[0];
        } catch (NoSuchAlgorithmException e) {
            // The failure is logged and returned as an empty array rather than thrown, which
            // callers cannot tell apart from null input.
            Log.e(TAG, "NoSuchAlgorithmException: 'SHA-256'");
            return new byte[0];
        }
    }

    /**
     * 获取数据的SHA-256摘要
     *
     * @param input 输入数据
     * @return 如果输入数据为空或输入数据的SHA-256摘要则返回一个长度为0的字节数组
     */
    public static @NonNull
    byte[] digest(final @Nullable String input) {
        if (input == null) {
            return new byte[0];
        }
        // The device default charset decides the bytes, so the same text can hash differently
        // where defaults differ; the charset overloads give stable results.
        return digest(input.getBytes(Charset.defaultCharset()));
    }

    /**
     * 获取数据的SHA-256摘要
     *
     * @param input       输入数据
     * @param charsetName 数据编码
     * @return 如果输入数据为空或输入数据的SHA-256摘要则返回一个长度为0的字节数组
     * @throws UnsupportedEncodingException 当数据编码无法用Bytes(String charsetName)解析时抛出该异常
     */
    public static @NonNull
    byte[] digest(final @Nullable String input, final @NonNull String charsetName) throws UnsupportedEncodingException {
        if (input == null) {
            return new byte[0];
        }

        // Input is checked first, so a null charsetName together with null input returns an empty
        // array instead of throwing.
        if (charsetName == null) {
            throw new NullPointerException("charsetName must not be null.");
        }

        // getBytes(String) throws UnsupportedEncodingException for an unknown charset name, and
        // the exception reaches the caller unchanged.
        return digest(input.getBytes(charsetName));
    }

    /**
     * 获取数据的SHA-256摘要
     *
     * @param input   输入数据
     * @param charset 数据编码
     * @return 如果输入数据为空或输入数据的SHA-256摘要则返回一个长度为0的字节数组
     */
    public static @NonNull
    byte[] digest(final @Nullable String input, final @NonNull Charset charset) {
        if (input == null) {
            return new byte[0];
        }

        if (charset == null) {
            throw new NullPointerException("charset must not be null.");
        }

        return digest(input.getBytes(charset));
    }
}
