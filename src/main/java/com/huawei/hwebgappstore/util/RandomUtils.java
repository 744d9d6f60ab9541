package com.huawei.hwebgappstore.util;

import java.security.SecureRandom;

/**
 * a random utility.<br/>
 */
public class RandomUtils {

    /**
     * get the digit numbers.<br/>
     *
     * @param length the length.
     *
     * @return random digit numbers
     */
    public static String randomDigits(int length) {
        // For example, randomDigits(4) returns four characters, each drawn from 0 to 9. A leading
        // zero is possible, so the result is not always a four-digit number.
        return randomString("0123456789", length);
    }

    /**
     * get the string from the source, in length.<br/>
     *
     * @param source the source string.
     * @param length the length.
     *
     * @return the random string with length from the source.
     */
    public static String randomString(String source, int length) {
        return StringUtil.isBlankOrNullText(source) ? null : randomChars(source.toCharArray(), length);
    }

    /**
     * get the random String with length from the random chars.<br/>
     *
     * @param randomChars the random chars.
     * @param length the random String length.
     *
     * @return the String, from chars and in length.
     */
    public static String randomChars(char[] randomChars, int length) {
        // A negative length returns null. A length of 0 returns an empty string.
        if ((randomChars == null) || (randomChars.length == 0) || (length < 0)) {
            return null;
        }

        StringBuilder sb = new StringBuilder(length);

        SecureRandom secureRandom = new SecureRandom();

        for (int i = 0; i < length; i++) {
            // Each character is picked independently and uniformly from the array. Repeated
            // characters in the array raise their odds.
            sb.append(randomChars[secureRandom.nextInt(randomChars.length)]);
        }

        return sb.toString();
    }

    /**
     * get the int below the max range.<br/>
     *
     * @param max the max range value.
     *
     * @return the int below the max range.
     */
    public static int randomIntBelow(int max) {
        // A max of 0 or below returns 0.
        return randomIntInRange(0, max);
    }

    /**
     * get an int from min (inclusive) to max (exclusive).<br/>
     *
     * @param min the min range value.
     * @param max the max range value.
     *
     * @return the int in the range, min if both are equal, 0 if min is greater than max.
     */
    public static int randomIntInRange(int min, int max) {
        // min > max returns 0 even when 0 lies outside the range.
        if (min > max) {
            return 0;
        }

        if (min == max) {
            return min;
        }

        // max - min must fit in an int. For example, min = Integer.MIN_VALUE and max = 1 overflows
        // to a negative bound, and nextInt throws IllegalArgumentException.
        return (min + (new SecureRandom()).nextInt(max - min));
    }

}
