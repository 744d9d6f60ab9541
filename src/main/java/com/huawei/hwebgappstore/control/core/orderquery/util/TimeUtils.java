/*
 * Date and time helpers for the order screens. Most methods pass straight through to DateUtils,
 * each returning whatever the DateUtils method it calls returns, regardless of its own name.
 * formatNow formats the current moment with a DateUtils-built format, while daysBetween and
 * formatRelativeTime parse timestamps themselves with SimpleDateFormat.
 */
package com.huawei.hwebgappstore.control.core.orderquery.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.huawei.echannel.utils.DateUtils;
import com.huawei.echannel.utils.logging.LogUtils;
import com.huawei.hwebgappstore.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class TimeUtils {

    public static String convertDate(String dateStr, String inputFormat, String outputFormat) {
        return DateUtils.convertDate(dateStr, inputFormat, outputFormat);
    }

    public static String getCurrentTimestamp() {
        return DateUtils.getCurrentDateTime();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateTime() {
        return DateUtils.getDateOneWeekAgo();
    }

    public static String getCurrentDate() {
        return DateUtils.getCurrentDate();
    }

    public static String getNowDateTime() {
        // hh is the 12-hour field, and the pattern has no am/pm marker.
        String fromat = "yyyy-MM-dd hh:mm:ss";
        return formatNow(fromat);
    }

    /**
     * 根据传入的fromat参数返回指定形式的日期时间
     */
    public static String formatNow(String fromat) {
        Date date = new Date();
        DateFormat format = DateUtils.createFormat(fromat);
        String nowText = format.format(date);
        return nowText;
    }

    public static String getShortDate() {
        return DateUtils.getDateOneMonthAgo();
    }

    public static String getDateFormatPattern() {
        return DateUtils.getDateThreeMonthsAgo();
    }

    public static String getDateSuffix() {
        return DateUtils.getDateSixMonthsAgo();
    }

    /**
     * 如果有错误，返回-1
     */
    public static int daysBetween(String dueDate, String sysDate) {
        try {
            int days = 0;
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(dueDate));
            long dueMillis = cal.getTimeInMillis();
            cal.setTime(format.parse(sysDate));
            long sysMillis = cal.getTimeInMillis();
            // Divides the millisecond gap by 86,400,000 and truncates toward zero, so timestamps
            // 36 hours apart give 1; the sign is positive when sysDate is later.
            long between_days = (sysMillis - dueMillis) / (1000 * 3600 * 24);
            // Any parse failure, or a day count outside int range rejected by parseInt, lands in
            // the catch and returns -1.
            days = Integer.parseInt(String.valueOf(between_days));
            return days;
        } catch (Exception e) {
            return -1;
        }
    }


    public static String formatRelativeTime(Context context, String selectdate) {
        Date now = new Date();
        // Drops everything from the first dot onward and then the first run of letters, so text
        // shaped "yyyy-MM-ddTHH:mm:ss.SSS" becomes "yyyy-MM-ddHH:mm:ss"; input without a dot makes
        // substring throw, which is not caught.
        String dateText = selectdate.substring(0, selectdate.indexOf("."))
                .replaceFirst("[A-z]+", "").trim();
        DateFormat simpleDate = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");

        Date selectData;
        long tip_time = 0;
        long nowMs = 0;
        long selectMs = 0;
        try {
            selectData = simpleDate.parse(dateText);
            // Formatting and re-parsing now drops its milliseconds, matching the second precision
            // of the parsed date.
            nowMs = (simpleDate.parse(simpleDate.format(now))).getTime();
            selectMs = selectData.getTime();
            tip_time = nowMs - selectMs;
        } catch (ParseException pe) {
            LogUtils.debugLog("DateUtils", Log.getStackTraceString(pe));
            return "";
        }

        long between_minutes = tip_time / (1000 * 60); // 分钟单位
        long between_hous = tip_time / (1000 * 60 * 60);// 小时单位

        String publishStr;
        // Example: a 12.5-minute gap gives "12" plus the minutes_ago text, 45 minutes gives the
        // fixed "30", and 90 minutes gives "1" plus the hours_ago text; a zero gap, a negative one
        // (a future date) or one over a day falls through to the yyyy/MM/dd form of the parsed
        // date.
        if (tip_time > 0L && tip_time <= 30 * 60 * 1000L) {
            publishStr = (int) (Math.floor(between_minutes)) + " "
                    + context.getResources().getString(R.string.minutes_ago);
        } else if (tip_time > 30 * 60 * 1000L && tip_time <= 60 * 60 * 1000L) {
            publishStr = "30 "
                    + context.getResources().getString(R.string.minutes_ago);
        } else if (tip_time > 60 * 60 * 1000L
                && tip_time <= 24 * 60 * 60 * 1000L) {
            publishStr = (int) (Math.floor(between_hous)) + " "
                    + context.getResources().getString(R.string.hours_ago);
        } else {
            DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
            publishStr = dateformat.format(selectData);
        }
        return publishStr;
    }
}
