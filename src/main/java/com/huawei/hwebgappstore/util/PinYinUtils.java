/*
 * Helpers around the pinyinhelper library that turn Chinese text into pinyin and check whether a
 * string is all Chinese characters, all letters or all uppercase letters.
 */
package com.huawei.hwebgappstore.util;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 类描述：汉字转换拼音工具
 */

public class PinYinUtils {

    /**
     * 汉字转换为拼音
     */
    public static String toPinyin(String str){
        if (null == str || str.length() ==0) {
            return str;
        }
        // A null or empty input is returned unchanged; the "" separator joins the syllables with
        // no spaces.
        return Pinyin.toPinyin(str, "");
    }

    /**
     * 判断是否都是中文
     */
    public static boolean isChinese(String str){
        // str must not be null; an empty string returns true because the loop never runs.
        char[] chars = str.toCharArray();
        boolean isChinese = true;
        for (char aChar : chars) {
            if (!Pinyin.isChinese(aChar)) {
                isChinese = false;
                break;
            }
        }
        return isChinese;
    }
    /** 
     * 
     * 是否是标准的26个字母
     * @return true 是的，false不是
     */ 
    public static boolean isaToZ(String str) { 
        String textVule = "[a-zA-Z]*"; 
        // Only ASCII a–z and A–Z pass; null and empty return false even though the pattern alone
        // would match an empty string.
        if (null != str && str.length() > 0 && str.matches(textVule)) { 
            return true; 
        } else { 
            return false; 
        } 
    }
    /** 
     * <p> 
      * 检查大写字母
      * 是否是标准的26个大写字母
     * </p> 
     *  
     * @return true全部是大写字母中，false不全部是
     */ 
    public static boolean isUpperCaseAToZ(String str) {  
        String upText = "[A-Z]*"; 
        // As in isaToZ, an empty or null string returns false, and only ASCII A–Z count.
        if (null != str && str.length() > 0 && str.matches(upText)) { 
            return true; 
        } else { 
            return false; 
        } 
    } 
}
