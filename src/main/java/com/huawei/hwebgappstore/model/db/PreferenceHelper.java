/*
 * Static helpers that read and write boolean and int values in one named shared preferences file,
 * each call fetching the file again. Missing keys read as false or -1, and writes commit
 * synchronously.
 */
package com.huawei.hwebgappstore.model.db;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static void setBoolean(Context context, String key, boolean value){
        // commit writes before returning; its result is not checked.
        SharedPreferences preferences = context.getSharedPreferences("sct_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("sct_preferences", Context.MODE_APPEND);
        // A missing key reads as false, the same as a stored false.
        if (preferences.contains(key)) {
            return preferences.getBoolean(key, false);
        }else{
            return false;
        }
    }

    public static int getInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("sct_preferences", Context.MODE_APPEND);
        if (preferences.contains(key)) {
            // A missing key reads as -1, so a stored -1 cannot be told apart from an absent key.
            return preferences.getInt(key, -1);
        }else{
            return -1;
        }
    }

    public static void setInt(Context context, String key, int value){
        SharedPreferences preferences = context.getSharedPreferences("sct_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


}
