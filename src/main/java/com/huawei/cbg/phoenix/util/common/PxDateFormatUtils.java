/*
 * Static helpers that convert between date strings and times using SimpleDateFormat and Calendar.
 * Most methods return "" or 0 on failure instead of throwing; parseZoneDate is the one that passes
 * its ParseException on. A fresh formatter is built on every call. Output either follows
 * PxDeviceInfo.isZh() or is pinned to Locale.ENGLISH.
 */
package com.huawei.cbg.phoenix.util.common;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class PxDateFormatUtils {

  /**
   * Switch codes read by getRouteStartTime; any other value, null included, selects the month
   * case.
   */
  public static final String DATE_SWITCH_TYPE_WEEK = "2";
  public static final String DATE_SWITCH_TYPE_DAY = "1";
  public static final String TAG = "PxDateFormatUtils";
  public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";
  public static final String DATE_FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
  public static final String DATE_FORMAT_SECONDS = "yyyy-MM-dd HH:mm:ss";
  public static final String DATE_FORMAT_MONTH = "yyyy-MM";

  public static final String DATE_FORMAT_MONTH_TO_MINUTE = "MM-dd HH:mm";
  public static final String DATE_FORMAT_MONTH_TO_DAY = "MM-dd";

  public static final String DATE_FORMAT_DAY_SIMPLE = "yyyyMMdd";
  public static final String DATE_FORMAT_MONTH_SIMPLE = "yyyyMM";

  public static final String DATE_FORMAT_DAY_MONTH = "MMM dd yyyy";

  public static final String DATE_FORMAT_DAY_SPRIT = "yyyy/MM/dd";

  public static final String DATE_FORMAT_MILISECONDS = "yyyy-MM-dd HH:mm:ss.SSS";

  /**
   * Time formatting
   *
   * @param orderTime time format yyyyMMdd
   */

  public static String dateFormat(String orderTime) {
    // Input must be yyyyMMdd. The result is yyyy-MM-dd when the device is Chinese, otherwise "MMM
    // dd yyyy", where the month name comes from the default locale. Any failure, including null
    // input, is logged and "" is returned.
    String result = "";
    try {
      SimpleDateFormat simpleDateFormat =
          new SimpleDateFormat(DATE_FORMAT_DAY_SIMPLE, Locale.getDefault());
      Date date = simpleDateFormat.parse(orderTime);
      String dateFormat;
      if (PxDeviceInfo.isZh()) {
        dateFormat = DATE_FORMAT_DAY;
      } else {
        dateFormat = DATE_FORMAT_DAY_MONTH;
      }
      SimpleDateFormat targetFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
      result = targetFormat.format(date);
    } catch (Exception e) {
      PhX.log().e(TAG, e.getMessage());
    }
    return result;
  }

  /**
   * An empty timezone makes toZoneFormatDate keep the formatter's default zone; the pattern is
   * applied with English month and day names.
   */
  public static String formatDate(String format, long date) {
    return toZoneFormatDate(format, date, "");
  }

  /**
   * Parses yyyyMMdd with the default locale and lenient parsing. If a ParseException is thrown,
   * the result is the current moment, so a bad string is treated as today.
   */
  public static Date formateDate(String dateStr) {
    Date date = new Date();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    try {
      date = formatter.parse(dateStr);
    } catch (ParseException e) {
      date = new Date();
    }
    return date;
  }

  /**
   * Moves a calendar in the default zone to the given epoch milliseconds, so later field changes
   * stay in local time.
   */
  private static Calendar getCalendar(long currentTime) {
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTimeInMillis(currentTime);
    return calendar;
  }

  public static String getCurrentDateTime() {
    String dateformat = "yyyy-MM-dd HH:mm:ss";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateformat);
    return simpleDateFormat.format(new Date());
  }

  public static String getCurrentTime() {
    final Date currentTime = new Date();
    final SimpleDateFormat formatter =
        new SimpleDateFormat(DATE_FORMAT_MILISECONDS, Locale.ENGLISH);
    String dateString = formatter.format(currentTime);
    return dateString;
  }

  /**
   * Sets only the day of the month to 1, so the year and month of currentTime are kept; the output
   * is yyyyMMdd.
   */
  public static String getFirstDate(long currentTime) {
    Calendar calendar = getCalendar(currentTime);
    calendar.set(Calendar.DATE, 1);
    SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_DAY_SIMPLE, Locale.getDefault());
    return format.format(calendar.getTime());
  }

  public static Date getFirstDayOfMonth(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // This three-argument set leaves hour, minute and second as they were; only the date becomes
    // the first of the month.
    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
    return calendar.getTime();
  }

  /**
   * Setting the first day of week to Monday before changing DAY_OF_WEEK keeps the move inside a
   * Monday-to-Sunday week; a Sunday therefore moves back six days, not forward one.
   */
  public static Date getFirstDayOfWeek(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    calendar.setTime(date);
    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
    return calendar.getTime();
  }

  /**
   * Accepts only six-character yyyyMM input and returns the month as 1 to 12 without a leading
   * zero. For example, input ending in "03" gives "3", which is the form parseTime expects.
   */
  public static String getMonth(String dateStr) {
    if (TextUtils.isEmpty(dateStr) || dateStr.length() != 6) {
      PhX.log().e(TAG, "date is null");
      return "";
    }
    String month = "";
    SimpleDateFormat simpleDateFormat =
        new SimpleDateFormat(DATE_FORMAT_MONTH_SIMPLE, Locale.getDefault());
    Calendar currentDay = Calendar.getInstance();
    try {
      currentDay.setTime(simpleDateFormat.parse(dateStr));
      int m = currentDay.get(Calendar.MONTH) + 1;
      month = String.valueOf(m);
    } catch (ParseException e) {
      PhX.log().e(TAG, e.getMessage());
    }

    return month;
  }

  /**
   * Reformats yyyyMMdd as yyyy-MM-dd; because formateDate falls back to now, unparseable input
   * yields today's date.
   */
  public static String getRouteEndTime(String endTime) {
    Date date = formateDate(endTime);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    return format.format(date);
  }

  /**
   * Type "1" keeps the day itself, "2" moves to the Monday of that week, and anything else moves
   * to the first of the month; the result is always yyyy-MM-dd.
   */
  public static String getRouteStartTime(String startTime, String type) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Date date = formateDate(startTime);
    if (DATE_SWITCH_TYPE_DAY.equals(type)) {
      return format.format(date);
    }

    if (DATE_SWITCH_TYPE_WEEK.equals(type)) {
      date = getFirstDayOfWeek(date);
    } else {
      date = getFirstDayOfMonth(date);
    }
    return format.format(date);
  }

  public static String getYesterdayDate(long currentTime) {
    Calendar calendar = getCalendar(currentTime);
    SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_DAY_SIMPLE, Locale.getDefault());
    // On the 1st this sets the day to 0, and the lenient Calendar rolls that back to the last day
    // of the previous month.
    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
    return format.format(calendar.getTime());
  }

  /**
   * Checks whether the current time is before date_time plus delay_minute minutes.
   *
   * @return If yes, return true, otherwise false
   */
  public static boolean isInDateTime(String date_time, int delay_minute) {
    try {
      Calendar cur_date = java.util.GregorianCalendar.getInstance();
      SimpleDateFormat date_format = new SimpleDateFormat(DATE_FORMAT_SECONDS);
      Date delay_date = date_format.parse(date_time);
      java.util.Calendar delay_calendar = GregorianCalendar.getInstance();
      delay_calendar.setTime(delay_date);
      // The minute field is lenient, so overflow carries into the hour: 50 minutes plus a delay of
      // 20 becomes 10 minutes past the next hour. A negative delay moves the limit earlier.
      delay_calendar.set(Calendar.MINUTE, delay_calendar.get(Calendar.MINUTE) + delay_minute);
      boolean date = cur_date.before(delay_calendar);
      return date;
    } catch (Exception ee) {
      PhX.log().e(TAG, ee.getMessage());
    }
    // Reached only when parsing fails, so bad input counts as not within the window.
    return false;
  }

  /**
   * Parses in the default zone. On failure it returns 0, which is the same value as the epoch
   * instant itself.
   */
  public static long parseDate(String format, String dateString) {
    long dateTime = 0;
    try {
      dateTime = parseZoneDate(format, dateString, "");
    } catch (ParseException e) {
      PhX.log().e(TAG, e.getMessage());
    }
    return dateTime;
  }

  /**
   * The input is parsed with the default locale and the output is written in English. Every
   * failure is swallowed without logging and gives "".
   */
  public static String parseDateByFormatType(String orderTime, String oldFormat, String newFormat) {
    String result = "";
    try {
      SimpleDateFormat simpleDateFormat =
          new SimpleDateFormat(oldFormat, Locale.getDefault());
      Date date = simpleDateFormat.parse(orderTime);
      SimpleDateFormat targetFormat = new SimpleDateFormat(newFormat, Locale.ENGLISH);
      result = targetFormat.format(date);
    } catch (Exception ee) {
    }

    return result;
  }

  /**
   * Chinese devices get the input back unchanged. Otherwise exactly "1" to "12" map to English
   * month abbreviations, so "3" gives "Mar", while "03", null or anything else gives "".
   */
  public static String parseTime(String time) {
    String date = "";
    if (PxDeviceInfo.isZh()) {
      date = time;
    } else {
      if ("1".equals(time)) {
        date = "Jan";
      } else if ("2".equals(time)) {
        date = "Feb";
      } else if ("3".equals(time)) {
        date = "Mar";
      } else if ("4".equals(time)) {
        date = "Apr";
      } else if ("5".equals(time)) {
        date = "May";
      } else if ("6".equals(time)) {
        date = "Jun";
      } else if ("7".equals(time)) {
        date = "Jul";
      } else if ("8".equals(time)) {
        date = "Aug";
      } else if ("9".equals(time)) {
        date = "Sep";
      } else if ("10".equals(time)) {
        date = "Oct";
      } else if ("11".equals(time)) {
        date = "Nov";
      } else if ("12".equals(time)) {
        date = "Dec";
      }
    }

    return date;
  }

  /**
   * Unlike parseDate, this method lets a ParseException reach the caller. A timezone ID that
   * TimeZone does not recognise falls back to GMT, not to the default zone.
   */
  public static long parseZoneDate(String format, String dateString, String timezone)
      throws ParseException {
    final SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
    if (!TextUtils.isEmpty(timezone)) {
      formatter.setTimeZone(TimeZone.getTimeZone(timezone));
    }

    return formatter.parse(dateString).getTime();
  }

  public static String toZoneFormatDate(String format, long date, String timezone) {
    final SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
    if (!TextUtils.isEmpty(timezone)) {
      formatter.setTimeZone(TimeZone.getTimeZone(timezone));
    }
    return formatter.format(date);
  }
}
