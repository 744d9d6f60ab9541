/*
 * Formats the current time as text. It also checks whether a 'yyyy-MM-dd HH:mm:ss' timestamp, as
 * written by getCurrentDateTime, plus a number of minutes still lies in the future.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {
    private static final String TAG = "DateUtils";

    private DateUtils(){

    }

    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.ENGLISH);
        Date date = new Date();
        return df.format(date);
    }

    /**
     * Its pattern matches the parser in isInDateTime, so a value saved from here can be checked
     * there later.
     */
    public static String getCurrentDateTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    public static boolean isInDateTime(String originDateTime, int dateTimeTimeOutSeconds){
        boolean rl = false;
        try {
            Calendar now = GregorianCalendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = df.parse(originDateTime);
            Calendar deadline = GregorianCalendar.getInstance();
            deadline.setTime(date);
            // The amount is added to the minute field, and Calendar carries the overflow into the
            // hour, so 10:50:00 plus 28 gives 11:18:00.
            deadline.set(Calendar.MINUTE, deadline.get(Calendar.MINUTE) + dateTimeTimeOutSeconds);
            rl = now.before(deadline);
        }catch (Exception e){
            MLog.w(TAG, "", e);
        }
        return rl;
    }
}
