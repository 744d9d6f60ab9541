/*
 * Reads booleans and ints from the sct_preferences SharedPreferences file, returning false or -1
 * when the key is absent.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoUtil {

    public static boolean getBoolean(Context context, String key) {
        LogUtil2.logInfo("Log");
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "sct_preferences", Context.MODE_APPEND);

        boolean isKeyInclude = sharedPreferences.contains(key);

        return isKeyInclude ? sharedPreferences.getBoolean(key, false)
                : false;

    }


    public static int getInt(Context context, String key) {
        LogUtil2.logInfo("Log");

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "sct_preferences", Context.MODE_APPEND);

        boolean isKeyInclude = sharedPreferences.contains(key);

        // -1 marks a missing key, so a stored -1 looks the same as no value; a key stored with
        // another type makes getInt throw ClassCastException.
        return isKeyInclude ? sharedPreferences.getInt(key, -1) : -1;
    }

}
