/*
 * Null-or-empty test over common containers, plus coloured HTML highlighting of a substring.
 */
package com.huawei.echannel.utils;

import android.text.Html;
import android.text.Spanned;

import java.util.List;
import java.util.Map;

public class ObjectUtils {
    /**
     * True for null, blank strings (whitespace-only counts), and an empty List, Map or Object[];
     * anything else, including an empty int[] or Set, is false.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null){
            return true;
        }

        if (obj instanceof String){
            if (((String)obj).length() <= 0){
                return true;
            }

            if ("".equals(obj)){
                return true;
            }

            // trim drops leading and trailing characters up to U+0020, so "  " counts as empty.
            if ("".equals(((String)obj).trim())){
                return true;
            }

        }else if (obj instanceof List){
            if (((List)obj).size() <= 0){
                return true;
            }

            if(((List)obj).isEmpty()){
                return true;
            }

        }else if(obj instanceof Map){
            if (((Map)obj).size() <= 0){
                return true;
            }

            if(((Map)obj).isEmpty()){
                return true;
            }

        }else if(obj instanceof Object[]){
            if (((Object[])obj).length <= 0){
                return true;
            }
        }

        return false;
    }

    /**
     * highlight text
     * @param text 文本
     * @param start 起始位置
     * @param count 数目
     * @return 带颜色标签的文本
     */
    public static Spanned highlightText(String text, int start, int count) {
        // start and start + count must lie within text, or substring throws; for example "abcdef",
        // 1, 2 splits into "a", "bc", "def".
        String res = text.substring(0, start);
        String high = text.substring(start, start + count);
        String lastString = text.substring(start + count, text.length());
        String hvalue = "<font color=#ef5350>" + high + "</font>";
        // Markup characters inside text are parsed as HTML too, not shown literally.
        return Html.fromHtml(res + hvalue + lastString);
    }
}
