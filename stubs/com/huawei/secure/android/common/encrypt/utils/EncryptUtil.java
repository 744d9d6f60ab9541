/*
 * Stand-in for the maker's secure-component EncryptUtil (maker SDK, not served by any registry):
 * random strings from SecureRandom.
 */
package com.huawei.secure.android.common.encrypt.utils;

import java.security.SecureRandom;

public final class EncryptUtil {
    private static final char[] ALPHANUMERIC =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptUtil() {
    }

    /**
     * Asks for the Bouncy Castle random source; the platform's SecureRandom serves either way here.
     */
    public static void setBouncycastleFlag(boolean flag) {
        // No Bouncy Castle provider is bundled; generateSecureRandomStr always uses SecureRandom.
    }

    /**
     * A string of the given length of random letters and digits; "" for a length below 1.
     */
    public static String generateSecureRandomStr(int length) {
        if (length < 1) {
            return "";
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHANUMERIC[RANDOM.nextInt(ALPHANUMERIC.length)]);
        }
        return builder.toString();
    }
}
