package com.huawei.hwebgappstore.view.xrichtext;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link in a circle text: its target (web address, user id or topic id), the name shown, and its
 * type ("2" web link, "3" mentioned user, "4" topic), drawn underlined or not.
 */
public class MyURLSpan extends URLSpan {

    private final String name;

    private final String type;

    private final boolean underlined;

    public MyURLSpan(String url, String name, String type) {
        this(url, name, type, false);
    }

    public MyURLSpan(String url, String name, String type, boolean underlined) {
        super(url);
        this.name = name;
        this.type = type;
        this.underlined = underlined;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * The link's target as the circle's link records name it.
     */
    public String getTypeName() {
        return getURL();
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(underlined);
    }
}
