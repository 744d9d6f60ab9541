/*
 * Converts between byte arrays and hexadecimal text, where each byte becomes two digit characters
 * with the high nibble first. Every public encode and encodeString overload ends in the private
 * table-driven encode, which picks the lower- or upper-case digit table. decodeString hands its
 * characters to decode, which reverses the process two characters at a time. A null input gives an
 * empty result instead of an exception. Decoding rejects odd lengths and non-hex characters with
 * IllegalArgumentException.
 */
package com.huawei.appgallery.base.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 字节数组和十六进制字符数组(字符串)之间的转换
 */
public abstract class HEX {
    /**
     * Index i holds the character for nibble value i, so nibble 10 maps to 'a' here and to 'A' in
     * the upper-case table.
     */
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};//小写
    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};//大写

    /**
     * 以小写字母的形式将字节数组转换成十六进制的字符数组
     *
     * @param data 字节数组
     * @return 字符数组
     */
    public static @NonNull
    char[] encode(final @Nullable byte[] data) {
        return encode(data, false);
    }

    /**
     * 以小写字母或大写字母的形式将字节数组转换成十六进制的字符数组
     *
     * @param data      字节数组
     * @param upperCase 大写字母
     * @return 字符数组
     */
    public static @NonNull
    char[] encode(final @Nullable byte[] data, final boolean upperCase) {
        return encode(data, upperCase ? DIGITS_UPPER : DIGITS_LOWER);
    }

    private static @NonNull
    char[] encode(final @Nullable byte[] data, final @NonNull char[] digits) {
        if (data == null) {
            return new char[0];
        }
        final int dataLength = data.length;
        // Each byte needs two digits, so the shift doubles the length: 3 bytes give a 6-character
        // array.
        final char[] dest = new char[dataLength << 1];

        int destIndex = 0;
        for (byte aData : data) {
            // Masking with 0xf0 before the unsigned shift keeps the sign-extended bits of a
            // negative byte out of the index: byte -1 becomes int 0xffffffff, masked to 0xf0,
            // shifted to 15, giving 'f'.
            dest[destIndex++] = digits[(aData & 0xf0) >>> 4];
            // The low nibble needs no shift: -1 & 0x0f is 15, so byte -1 encodes as "ff".
            dest[destIndex++] = digits[aData & 0x0f];
        }
        return dest;
    }

    /**
     * 以小写字母的形式将字节数组转换成十六进制的字符串
     *
     * @param data 字节数组
     * @return 字符串
     */
    public static @NonNull
    String encodeString(final @Nullable byte[] data) {
        return encodeString(data, false);
    }

    /**
     * 以小写字母或大写字母的形式将字节数组转换成十六进制的字符串
     *
     * @param data      字节数组
     * @param upperCase 是否大写
     * @return 字符串
     */
    public static @NonNull
    String encodeString(final @Nullable byte[] data, final boolean upperCase) {
        if (data == null) {
            return "";
        }
        return new String(encode(data, upperCase));
    }

    /**
     * 将十六进制字符数组转换为字节数组
     *
     * @param data 字符数组
     * @return 字节数组
     * @throws IllegalArgumentException 当字符数组的长度为奇数时抛出该异常
     * @throws IllegalArgumentException 当字符数组中某个元素不是十六进制字符时抛出该异常
     */
    public static @NonNull
    byte[] decode(final @Nullable char[] data) {
        if (data == null) {
            return new byte[0];
        }

        final int dataLength = data.length;
        // A set low bit means an odd length, and two characters are needed per byte, so "abc"
        // fails here before any character is parsed.
        if ((dataLength & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }

        final byte[] dest = new byte[dataLength >> 1];
        int i = 0, j = 0;
        while (i < dataLength) {
            // Character.digit with radix 16 accepts both 'a'-'f' and 'A'-'F' and returns -1 for
            // anything else, which is turned into an exception carrying the failing index.
            int high = Character.digit(data[i], 16);
            if (high == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + i);
            }
            i++;
            int low = Character.digit(data[i], 16);
            if (low == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + i);
            }
            i++;
            // Joins the two nibbles: "7f" gives (7 << 4) | 15 = 127. The byte cast wraps values
            // above 127, so "ff" decodes to -1.
            dest[j++] = (byte) (((high << 4) | low) & 0xff);
        }
        return dest;
    }

    /**
     * 将十六进制字符串转换为字节数组
     *
     * @param data 十六进制字符串
     * @return 字节数组
     * @throws IllegalArgumentException 当字符串的长度为奇数时抛出该异常
     * @throws IllegalArgumentException 当字符串中某个字符不是十六进制字符时抛出该异常
     */
    public static @NonNull
    byte[] decodeString(final @Nullable String data) {
        if (data == null) {
            return new byte[0];
        }
        return decode(data.toCharArray());
    }
}
