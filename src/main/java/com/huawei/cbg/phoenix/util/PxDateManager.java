/*
 * Date helpers on SimpleDateFormat and Calendar: getMonth takes the month number out of a "yyyyMM"
 * string, and getTrendSwitchCompareText builds year labels for trend comparisons.
 * translateStringToYear reuses the current-year label from getTrendSwitchCompareText whenever its
 * input is empty or cannot be parsed.
 */
package com.huawei.cbg.phoenix.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PxDateManager {
    private static final String TAG = "PxDateManager";
    private static final String VS = " VS ";
    public static final String DATE_FORMAT_MONTH_SIMPLE = "yyyyMM";


    public static String getMonth(String date) {
        String month = "";
        // Only strings of exactly six characters are parsed; anything else, including null,
        // returns "".
        if (TextUtils.isEmpty(date) || date.length() != 6) {
            PhX.log().e(TAG, "date is null");
            return month;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
        Calendar calendar = Calendar.getInstance();
        try {
            Date curDate = simpleDateFormat.parse(date);
            calendar.setTime(curDate);
            // Calendar.MONTH counts from zero, so "202403" yields 2 + 1 = "3", with no leading
            // zero. Because the default parser is lenient, "202413" rolls over to January and
            // yields "1".
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        } catch (ParseException e) {
            PhX.log().e(TAG, e.getMessage());
        }

        return month;

    }

    /**
     * 根据参数来获取当前的比较文案
     * 0的话，返回 YYYY
     * 1的话，返回 YYYY - 1
     * 其他值的话，返回 "YYYY VS YYYY - 1"
     * @param trendSwitchCompare 开关参数
     * @return 返回比较文案
     */
    @SuppressLint("WrongConstant")
    public static String getTrendSwitchCompareText(int trendSwitchCompare) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if (trendSwitchCompare == 0) return String.valueOf(year);
        else if (trendSwitchCompare == 1) return String.valueOf(year - 1);
        // Any value other than 0 or 1, such as 2 during 2024, produces "2024 VS 2023".
        return year + VS + String.valueOf(year - 1);
    }

    public static String translateStringToYear(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            PhX.log().e(TAG, "timeStr is null");
            return getTrendSwitchCompareText(0);
        }
        SimpleDateFormat timeDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        String yearTime = "";

        try {
            // Parsing starts at the beginning of the string and ignores trailing text, so
            // "20240115xyz" still gives "2024".
            date = timeDateFormat.parse(timeStr);
            yearTime = new SimpleDateFormat("yyyy").format(date);
        } catch (ParseException e) {
            yearTime = getTrendSwitchCompareText(0);
            PhX.log().e(TAG, e.getMessage());
        }

        return yearTime;
    }




}
