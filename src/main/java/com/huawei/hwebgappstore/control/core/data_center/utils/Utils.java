/*
 * Static helpers for display text: a size in megabytes becomes an "M" or "G" string, the current
 * user gives a folder name, and a count is shortened to ten-thousand units unless appLanguage is
 * 1.
 */
package com.huawei.hwebgappstore.control.core.data_center.utils;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Utils {

    public static String praseMB2GB(String fileSize) {

        String ret = "";

        if (StringUtils.isEmpty(fileSize)) {
            ret = "";
        } else {
            // A non-numeric size throws NumberFormatException to the caller.
            float trueSize = Float.parseFloat(fileSize);
            //服务端返回的单位为M，接近0.01M时取0.01M
            if (Math.abs((trueSize - 0.01)) <= 0.01) {
               trueSize = 0.01f;
            }
            // Below 500 the value keeps megabytes, e.g. "12.3" gives "12.3M". From 500 up it is
            // divided by 1024 and rounded down, e.g. "1000" gives 0.9765 and then "0.97G".
            if (trueSize < 500) {
                DecimalFormat fm = new DecimalFormat("#0.0#");
                ret = fm.format(trueSize)+"M";
            } else {
                float size = trueSize / 1024;
                DecimalFormat fm = new DecimalFormat("#0.0#");
                fm.setRoundingMode(RoundingMode.FLOOR);
                ret = fm.format(size);
                ret = ret+"G";
            }
        }
        return ret;
    }

    public static String getDefaultFolderUser() {
        String user;
        if (SCTParentApplication.getLoginUser() == null) {
            // The fixed name "defaultUser" is used when no one is logged in.
            user = "defaultUser";
        } else {
            user = SCTParentApplication.getLoginUser().getValueSTR2();
        }
        return user;
    }

    public static String prase2W(Context context,int num){
        String ret = "";
        if (1 == SCTApplication.appLanguage) {
            ret = String.valueOf(num);
        }else {
            // 9999 itself takes the else branch: its remainder 99 rounds it up to 10000, giving
            // "1" plus the unit string.
            if (num < 9999) {
                ret = num + "";
            } else {
                double nnum = 0.0;
                // The remainder by 100 rounds to the nearest hundred before dividing. 12345
                // (remainder 45) gives 1.2345, formatted HALF_UP as "1.23". 12367 (remainder 67)
                // becomes 12400 and then "1.24".
                int code = num % 100;
                if (50 > code) {
                    nnum = (0.0 + num) / 10000;
                } else {
                    nnum = (0.0 + num + (100 - code)) / 10000;
                }
                DecimalFormat f = new DecimalFormat("#0.##");
                f.setRoundingMode(RoundingMode.HALF_UP);
                ret = f.format(nnum) + context.getResources().getString(R.string.ten_thousand);
            }
        }
        return ret;
    }
}
