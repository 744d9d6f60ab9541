/*
 * Converts between byte arrays and uppercase hex strings, two characters per byte. Parsing returns
 * an empty array instead of throwing on bad input.
 */
package com.huawei.hwidauth.crypto;

import java.util.Locale;

public abstract class HexUtil {
    private static final int HEXCHARS_LEN = 2;

    /**
     * Adding this to an uppercase letter's ASCII code gives its digit value: 'A' (65) becomes 10.
     */
    private static final int HEX_MINVAL = -55;

    /**
     * Adding this to a digit's ASCII code gives its value: '0' (48) becomes 0.
     */
    private static final int HEX_ZEROVAL = -48;

    private static final char HEXCHART_ABLOW = 'A';

    private static final char HEXCHART_AUP = 'F';

    /**
     * Returns null for null input. A limit that is zero, negative or past the end converts the
     * whole array. Each byte is masked to 0-255 and padded to two characters, so 0x0A gives "0A".
     */
    public static String toHexString(byte[] src, int limit) {
        StringBuffer buffer = new StringBuffer();
        if (src == null) {
            return null;
        }
        if (limit <= 0 || limit > src.length) {
            limit = src.length;
        }
        for (int i = 0; i < limit; i++) {
            String hex = Integer.toHexString(0xFF & src[i]);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buffer.append(hex.toUpperCase(Locale.ENGLISH));
        }
        return buffer.toString();
    }

    public static String toHex(byte[] src) {
        return toHexString(src, 0);
    }

    public static byte[] hexToBytes(String hexChars) {
        if (hexChars == null) {
            return new byte[0];
        }
        int hexLen = hexChars.length();
        // Null, odd length or any non-hex character yields an empty array. Lowercase input is
        // accepted because it is uppercased first.
        if (hexLen % HEXCHARS_LEN != 0) {
            return new byte[0];
        }
        String hexStr = hexChars.toUpperCase(Locale.ENGLISH);
        for (int i = 0; i < hexLen; i++) {
            char hexChar = hexStr.charAt(i);
            if (!(HEXCHART_ABLOW <= hexChar && hexChar <= HEXCHART_AUP
                    || '0' <= hexChar && hexChar <= '9')) {
                return new byte[0];
            }
        }
        byte[] result = new byte[hexLen / HEXCHARS_LEN];
        byte[] array = new byte[HEXCHARS_LEN];
        int index = 0;
        for (int i = 0; i < hexLen / HEXCHARS_LEN; i++) {
            array[0] = (byte) hexStr.charAt(index++);
            array[1] = (byte) hexStr.charAt(index++);
            for (int j = 0; j < HEXCHARS_LEN; j++) {
                if (HEXCHART_ABLOW <= array[j] && array[j] <= HEXCHART_AUP) {
                    array[j] = (byte) (array[j] + HEX_MINVAL);
                } else {
                    array[j] = (byte) (array[j] + HEX_ZEROVAL);
                }
            }
            // For "1F": '1' is 49 and becomes 1, 'F' is 70 and becomes 15, so the byte is 1 << 4 |
            // 15 = 31.
            result[i] = (byte) (array[0] << 4 | array[1]);
        }
        return result;
    }
}
