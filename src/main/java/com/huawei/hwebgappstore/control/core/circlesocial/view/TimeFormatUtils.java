/*
 * Static helpers for list display: two formatters turn "yyyy-MM-dd HH:mm:ss" timestamps into
 * shorter text, plus dp-to-pixel conversion and margin setting. Both formatters log a parse
 * failure and return the input string unchanged. The current time's calendar is built in
 * GMT+08:00, while the parsed date's fields are read in the device's default zone.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {
    public static String formatRelativeTime(Context context,String strDate) {
        String relativeTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date fDate = sdf.parse(strDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fDate);

            Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            long sec = (System.currentTimeMillis() - fDate.getTime()) / 1000;

            // Anything under a minute old, including a timestamp in the future (negative seconds),
            // shows the "soon" text.
            if (sec < 0 || sec < 60) return context.getResources().getString(R.string.soon);

            if (sec >= 60 && sec < 3600) {
                // Whole minutes come from integer division: 150 seconds gives 2.
                relativeTime = String.format(Locale.ROOT,context.getResources().getString(R.string.a_minute), sec/60);
                return relativeTime;
            } else if (sec >= 3600 && sec < 86400) {
                // Only the day of the month is compared: a time 5 hours old on the same day shows
                // hours (18000 / 3600 = 5), while one that crossed midnight shows the yesterday
                // text with its HH:mm.
                if (nowCalendar.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                    relativeTime = String.format(Locale.ROOT,context.getResources().getString(R.string.a_houre),sec/3600);
                    return relativeTime;
                } else {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    return context.getResources().getString(R.string.yesterday) + " " + timeFormat.format(fDate);
                }
            } else if (nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                SimpleDateFormat displayFormat = new SimpleDateFormat("MM-dd HH:mm");
                return displayFormat.format(fDate);
            }
            SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
            return displayFormat.format(fDate);

        } catch (ParseException e) {
            LogUtil2.logError(e.getMessage());
        }
        return strDate;
    }


    public static String formatDate(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date fDate = sdf.parse(strDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fDate);

            Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            if (nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                SimpleDateFormat displayFormat = new SimpleDateFormat("MM-dd HH:mm");
                return displayFormat.format(fDate);
            }
            SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return displayFormat.format(fDate);

        } catch (ParseException e) {
            LogUtil2.logError(e.getMessage());
        }
        return strDate;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 15 dp at density 1.5 is 22.5 + 0.5 =
        // 23 px.
        return (int) (dp * density + 0.5f);
    }

    public static void setViewMargins(View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left unchanged; otherwise requestLayout
        // makes the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
