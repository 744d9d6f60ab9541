package com.huawei.hwebgappstore.util;

public class ObjectUtils {

    /**
     * 比较两个对象是否相等。<br/>n 相同的条件有两个，满足其一即可：<br/>n
     * 1.都是 null 值<br/>n 2.equals 判断相等<br/>
     *
     * @param actual 实际值
     * @param expected 期望值
     * @return 相等返回true
     */
    public static boolean equal(Object actual, Object expected) {
        // The identity check answers equal(x, x) and equal(null, null) before any equals call.
        // When actual is null, the result is true only if expected is also null, e.g. equal(null,
        // "a") is false.
        return (actual == expected) || ((actual == null) ? (expected == null) : actual.equals(expected));
    }

    /**
     * 表示值是否为空。
     *
     * <pre>
     *   ObjectUtils.isNull(null)      = true
     *   ObjectUtils.isNull("")        = false
     *   ObjectUtils.isNull("   ")     = false
     *   ObjectUtils.isNull("abc")     = false
     * </pre>
     *
     * @param obj 要验证的对象
     * @return true - 给定的 obj 是空<br>
     *         false - 给定的 obj 不是空<br>
     */
    public static boolean isNull(Object obj) {
        // Only null counts here, so "" and whitespace strings return false.
        return (obj == null);
    }

    /**
     * 表示值是否不为空。
     *
     * <pre>
     *   ObjectUtils.isNotNull(null)      = false
     *   ObjectUtils.isNotNull("")        = true
     *   ObjectUtils.isNotNull("   ")     = true
     *   ObjectUtils.isNotNull("abc")     = true
     * </pre>
     *
     * @param obj 要验证的对象
     * @return true - 给定的 obj 不是空<br>
     *         false - 给定的 obj 是空<br>
     */
    public static boolean isNotNull(Object obj) {
        return (obj != null);
    }

}
