package com.huawei.hwebgappstore.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DateUtil under the names the screens use.
 */
public final class TimeUtils extends DateUtil {
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = dateTimeFormat;

    public static final SimpleDateFormat DATE_FORMAT_DATE = dateFormat;

    public static final SimpleDateFormat DATE_FORMAT_MINUTES = minuteFormat;

    private TimeUtils() {
    }

    /**
     * Date and time, e.g. "2021-03-15 10:20:30".
     */
    public static String getTime(long timestamp) {
        return formatDateTime(timestamp);
    }

    /**
     * A millisecond time stamp sent as text becomes its date; other text is already a date and
     * is returned as it is, null as "".
     */
    public static String getTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        if (TextUtils.isDigitsOnly(time)) {
            return format(Long.parseLong(time), dateFormat);
        }
        return time;
    }

    /**
     * Same as getTime(String): time stamps become dates, dates stay.
     */
    public static String TimeStamp2Date(String time) {
        return getTime(time);
    }

    public static Date stringToDateTime(String text) {
        return TextUtils.isEmpty(text) ? null : parseDateTime(text);
    }

    public static Date stringToDate(String text) {
        return TextUtils.isEmpty(text) ? null : parseDate(text);
    }
}
