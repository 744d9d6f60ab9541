/*
 * Static helpers for the album screens: converting dp to pixels, building the app-private download
 * folder path used for selected album images, and measuring the length of the anchor markup used
 * to tag a user.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

import android.content.Context;
import android.os.Environment;

public class AlbumUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel rather than truncating; for
        // example 10dp at density 2.25 gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getAlbumDir(Context context) {
        // The returned path always ends with a slash, so a caller can append a file name to it
        // directly.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/albumSelect/";
    }

    /**
     * @param name 名字
     * @param id   用户id
     * @param type 类型，"2" 时链接前带 img
     * @return 链接文本的长度
     */
    public static int measureLinkLength(String name, String id, String type) {
        // The fixed markup adds 26 characters and the "img" prefix adds 3 more, so name "Al", id
        // "7", type "1" gives 26 + 2 + 1 + 1 = 30, and type "2" gives 33.
        String link;
        int length;
        if ("2".equals(type)) {
            link = "img<a href=\"userId\" type = \"type_value\">name</a> ".replace("userId", id).replace("type_value", type).replace("name", name);
        } else {
            link = "<a href=\"userId\" type = \"type_value\">name</a> ".replace("userId", id).replace("type_value", type).replace("name", name);
        }
        length = link.length();
        return length;
    }
}
