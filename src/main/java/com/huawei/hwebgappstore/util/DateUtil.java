/*
 * Formats epoch milliseconds and parses date strings through shared static SimpleDateFormat
 * patterns, and rewrites month/day/year slash dates into year-month-day order. Parse failures are
 * logged and become null, and formatDate(Date) returns null when formatting throws. isMinutesApart
 * compares two date-time strings by whole minutes. The shared formats use the device default time
 * zone; only formatWithMillis pins its own zone.
 */
package com.huawei.hwebgappstore.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Date form of the dates the DAOs store, read back by parseDate.
     */
    public static final SimpleDateFormat DATE_FORMAT = dateFormat;

    public static String format(long timestamp, SimpleDateFormat sdf) {
        return sdf.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        return format(timestamp, dateTimeFormat);
    }

    public static String formatWithMillis(long timestamp) {
        // A fresh format is made on each call with the zone fixed to GMT+08, so the result does
        // not follow the device zone; the last field is milliseconds after a colon, as in
        // 12:30:05:042.
        SimpleDateFormat bjDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        bjDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format(timestamp, bjDateFormat);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatNow() {
        return formatDateTime(now());
    }

    /**
     * Parses against the date-only pattern; DateFormat.parse reads from the start, so trailing
     * text after a valid yyyy-MM-dd prefix is ignored, and unparseable text gives null.
     */
    public static Date parseDate(String dateString) {
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            LogUtil2.logInfo(e.getMessage());
            return null;
        }
    }

    /**
     * Any exception from formatting is logged, and the method then returns null instead of
     * throwing.
     */
    public static String formatDate(Date date) {
        String formatted = null;
        try {
            formatted = dateFormat.format(date);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }

        return formatted;
    }

    public static Date parseDateTime(String dateTimeString) {
        try {
            return dateTimeFormat.parse(dateTimeString);
        } catch (ParseException e) {
            LogUtil2.logInfo(e.getMessage());
            return null;
        }
    }

    /**
     * Only a string with exactly three slash-separated parts is reordered: "12/01/2020" splits
     * into 12, 01 and 2020 and becomes "2020-12-01". Anything else, including an already dashed
     * date, comes back unchanged.
     */
    public static String normalizeSlashDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] datearr = date.split("/");
            if (!ArrayUtils.isEmpty(datearr) && 3 == datearr.length) {
                return datearr[2] + "-" + datearr[0] + "-" + datearr[1];
            }
        }

        return date;
    }

    /**
     * Keeps only the text before the first space, then reorders it the way normalizeSlashDate
     * does; parts are not zero-padded, so "1/2/2020 08:00" gives "2020-1-2".
     */
    public static String normalizeDatePart(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            String[] datetimearr = dateTime.split(" ");
            return normalizeSlashDate(datetimearr[0]);
        }
        return dateTime;
    }

    /**
     * Same as normalizeDatePart: "03/15/2021 10:00" gives "2021-03-15".
     */
    public static String formatDate(String dateTime) {
        return normalizeDatePart(dateTime);
    }

    /**
     * Same as normalizeSlashDate: "03/15/2021" gives "2021-03-15".
     */
    public static String formatShortDate(String date) {
        return normalizeSlashDate(date);
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss. The argument order does not matter because the
     * difference is taken as an absolute value. Seconds are truncated by integer division, so
     * 10:00:00 and 10:04:59 are 4 minutes apart and fail a limit of 5. Any parse failure is logged
     * and gives false.
     */
    public static boolean isMinutesApart(String before, String after, int minute) {
        try {

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date beforeD = df.parse(before);
            java.util.Date afterD = df.parse(after);
            long diff = beforeD.getTime() - afterD.getTime();
            long min = Math.abs(diff / 1000 / 60);
            if (min >= minute) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return false;
    }
}
