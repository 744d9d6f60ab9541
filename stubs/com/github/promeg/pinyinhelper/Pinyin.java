/*
 * Stand-in for TinyPinyin (com.github.promeg.pinyinhelper, not served by a registry): Chinese
 * characters to pinyin, handing on to pinyin4j (com.belerweb:pinyin4j), which holds the readings.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese characters, in upper case without tones ("中" gives "ZHONG").
 */
public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    /**
     * Whether the character is a Chinese character with a reading (or the zero "〇").
     */
    public static boolean isChinese(char c) {
        return c == '\u3007' || (c >= '\u4E00' && c <= '\u9FA5' && reading(c) != null);
    }

    /**
     * The pinyin of a character (its first reading); any other character as it is.
     */
    public static String toPinyin(char c) {
        if (c == '\u3007') {
            return "LING";
        }
        String reading = c >= '\u4E00' && c <= '\u9FA5' ? reading(c) : null;
        return reading != null ? reading : String.valueOf(c);
    }

    /**
     * The pinyin of each character of the text, joined by the separator: ("中国", "") gives
     * "ZHONGGUO", ("中a", ",") gives "ZHONG,a".
     */
    public static String toPinyin(String str, String separator) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(toPinyin(str.charAt(i)));
        }
        return result.toString();
    }

    private static String reading(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
