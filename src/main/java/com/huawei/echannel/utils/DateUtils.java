/*
 * Formats, parses and converts date strings with SimpleDateFormat, and computes today's date or a
 * date a fixed distance back as yyyy-MM-dd. Each call builds a fresh formatter, so no formatter
 * state is shared between threads. Failures while parsing or formatting fall back to returning the
 * input text or an empty string.
 */
package com.huawei.echannel.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.echannel.utils.logging.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String TAG = "DateUtils";

    public static String formatDate(Date date, String pattern) {
        // Only formatting sits inside the try; an invalid pattern throws from this constructor and
        // reaches the caller.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            return "";
        }
    }

    public static String normalizeDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Date.parse accepts the legacy java.util.Date text forms; anything it rejects makes
            // this return the input unchanged.
            return formatDate(new Date(Date.parse(date)), "yyyy-MM-dd");
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.e("Exception", e.getMessage());
            }
            return date;
        }
    }

    public static SimpleDateFormat createFormat(String pattern) {
        // Uses the default locale, as the one-argument SimpleDateFormat constructor does.
        return new SimpleDateFormat(pattern);
    }

    public static String convertDate(String date, String sourcePattern, String targetPattern) {
        if (ObjectUtils.isEmpty(date)) {
            return date;
        }
        SimpleDateFormat sourceFormat = createFormat(sourcePattern);
        SimpleDateFormat targetFormat = createFormat(targetPattern);
        try {
            // Example: sourcePattern yyyyMMdd and targetPattern yyyy-MM-dd keep the digits and
            // insert two dashes; text that does not match sourcePattern comes back as given.
            return targetFormat.format(sourceFormat.parse(date));
        } catch (ParseException e) {
            LogUtils.logException(TAG, e);
            return date;
        }
    }

    public static String getCurrentDateTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatNow(String pattern) {
        return createFormat(pattern).format(new Date());
    }

    public static String getCurrentDate() {
        return formatNow("yyyy-MM-dd");
    }

    @SuppressLint({"SimpleDateFormat"})
    public static String getDateOneWeekAgo() {
        Calendar instance = Calendar.getInstance();
        // Field 5 is Calendar.DATE, so this steps back seven days, crossing month and year
        // boundaries as needed.
        instance.add(5, -7);
        return new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
    }

    public static String getDateOneMonthAgo() {
        Calendar instance = Calendar.getInstance();
        // Field 2 is Calendar.MONTH; when the target month is shorter, the day is clamped to its
        // last day, so the 31st moves to the 30th or earlier.
        instance.add(2, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
    }

    public static String getDateSixMonthsAgo() {
        Calendar instance = Calendar.getInstance();
        instance.add(2, -6);
        return new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
    }

    public static String getDateThreeMonthsAgo() {
        Calendar instance = Calendar.getInstance();
        instance.add(2, -3);
        return new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
    }
}
