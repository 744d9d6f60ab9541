package com.huawei.cbg.phoenix.util;

/**
 * 点击事件帮助类
 *
 */
public class ClickUtils
{
    /**
     * 默认判断点击快慢的间隔时间
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 中间值，判断点击快慢的间隔时间
     */
    public static final int MIN_CLICK_DELAY_MIDDLE_TIME = 2000;

    /**
     * Shared across all callers, so a click anywhere resets the window for everyone.
     */
    private static long lastClickTime;

    /**
     * 默认是使用1000ms来判断的，建议使用另一个带参的isFastClick，用2000ms来判断，防止重复点击
     *
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isFastClick()
    {
        return isFastClick(MIN_CLICK_DELAY_TIME);
    }

    /**
     * 判断是否是快速点击
     *
     * @param time 间隔时间（毫秒）
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isFastClick(int time)
    {
        // Only the gap since the last call counts; with time 1000, calls at 0, 900 and 1800 ms
        // give false, true, true.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < time)
        {
            flag = true;
        }
        // Updated even on a fast click, so steady rapid clicking keeps returning true.
        lastClickTime = curClickTime;
        return flag;
    }

}
