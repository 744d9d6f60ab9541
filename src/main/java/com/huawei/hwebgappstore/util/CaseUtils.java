package com.huawei.hwebgappstore.util;

/**
 * 提供字符串大小写相关的工具方法。 <br/>
 */
public class CaseUtils {

    /**
     * 表示字符串的字母是否全部大写。 null 或 length 为 0 的字符串返回 false 。
     *
     * <pre>
     *   CaseUtils.isUpperCase(null)           = false
     *   CaseUtils.isUpperCase("")             = false
     *   CaseUtils.isUpperCase("   ")          = false
     *   CaseUtils.isUpperCase("ABC")          = true
     *   CaseUtils.isUpperCase("abc")          = false
     *   CaseUtils.isUpperCase("a")            = false
     *   CaseUtils.isUpperCase("A")            = true
     *   CaseUtils.isUpperCase("aBC")          = false
     *   CaseUtils.isUpperCase("a c")          = false
     *   CaseUtils.isUpperCase("a1c")          = false
     *   CaseUtils.isUpperCase("a/C")          = false
     * </pre>
     *
     * @param str 要验证的字符串
     *
     * @return <code>true</code> - 全部是大写。 <br/>
     *             <code>false</code> - 有字符不是大写字母。
     */
    public static boolean isUpperCase(String str) {
        // Needed because "[A-Z]*" also matches the empty string.
        if ((str == null) || (str.length() <= 0)) {
            return false;
        }

        // ASCII A to Z only, so accented capitals, digits and spaces make it return false, e.g.
        // "ÄB" and "A B".
        return str.matches("[A-Z]*");
    }

    /**
     * 直接返回源串。 有些框架使用时，需使用 Bean 的 get 及 set 方法，不可省略，但很多 get / set <em>恰好没有有意义或无需处理 的工作
     * ， 调用时，应使用此方法替代。 建议对参数类型及返回值类型定义为泛型，可以通用。此方法默认假定参数与返回值为同一对象。 <br/>
     *
     * @param source 源串。
     *
     * @return 源串。
     */
    @Deprecated
    public static String identity(String source) {
        return source;
    }

}
