/*
 * Turns a TextView into a single-line marquee that repeats three times.
 */
package com.huawei.echannel.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtils {

    public static void enableMarquee(TextView view) {
        view.setMarqueeRepeatLimit(3);
        view.setSingleLine(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Marquee scrolls only while focused, hence the focus setup first.
        view.requestFocus();
        view.setHorizontallyScrolling(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }
}
