package com.huawei.echannel.utils;

import android.text.TextUtils;

/**
 * Reads the numbers the server sends as text: levels as whole numbers, scores as star ratings.
 * Empty or unreadable text counts as 0.
 */
public class RatingConverter {

    public static int parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toRating(String score) {
        if (TextUtils.isEmpty(score)) {
            return 0f;
        }
        try {
            return Float.parseFloat(score.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
