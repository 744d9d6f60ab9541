package com.huawei.hwebgappstore.view.util;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtil;

/**
 * The input filter of the form fields: typed or pasted text holding emoji is dropped, and the
 * activity tells the user so.
 */
public final class InputFilterFactory {

    private InputFilterFactory() {
    }

    public static InputFilter create(final Activity activity) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (StringUtils.containsEmoji(source.subSequence(start, end).toString())) {
                    ToastUtil.showToast(activity, R.string.comment_input_emoji_not_support);
                    return "";
                }
                return null;
            }
        };
    }
}
