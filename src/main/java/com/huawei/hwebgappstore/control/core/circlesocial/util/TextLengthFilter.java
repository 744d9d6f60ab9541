/*
 * Filters edits to a text field. It can reject any input that contains characters from the listed
 * emoji ranges. It also trims input so the resulting text fits within maxLength. Both rejections
 * show a toast, and the length toast appears at most once per second because a delayed Handler
 * task clears the flag that guards it.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.util;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>This filter will constrain edits not to make the length of the text
 * greater than the specified length.</p>
 * <p/>
 * 加入非法字符过滤emoji等.
 */
public class TextLengthFilter implements InputFilter {
    /**
     * Any value below zero turns the length check off.
     */
    private int maxLength = -1;
    private boolean allowEmoji = false;
    private Pattern emojiPattern = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    private Context context;
    private boolean toastShown;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public TextLengthFilter(Context context, int maxLength, boolean allowEmoji) {
        this.context = context;
        this.maxLength = maxLength;
        this.allowEmoji = allowEmoji;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned contentTempList, int destStart, int endStart) {
        Matcher matcher;
        if (!allowEmoji) {
            // The whole source is matched, not only [start, end), and any match drops the entire
            // insertion.
            matcher = emojiPattern.matcher(source);
            if (matcher.find()) {
                ToastUtil.show(this.context, this.context.getString(R.string.comment_input_emoji_not_support));
                return "";
            }
        }
        if (this.maxLength > -1) {
            int sourceLength = end - start;
            // Length the text would have without the new input: dest minus the range being
            // replaced.
            int destLength = contentTempList.length() - (endStart - destStart);
            // Example: maxLength 10, a dest of 8 with nothing replaced, and a 5-character paste
            // give keep 2, so only the first 2 characters are inserted.
            int keep = maxLength - destLength;

            if (keep <= 0) {
                if (!toastShown) {
                    toastShown = true;
                    ToastUtil.show(context, String.format(Locale.ROOT, context.getString(R.string.circle_pb_max_lenght_toast), maxLength));
                    // Posted to the calling thread's looper; clearing the flag after 1000 ms lets
                    // the next overflow show the toast again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastShown = false;
                        }
                    }, 1000);
                }
                return "";
            } else if (keep >= sourceLength) {
                // null tells the framework to accept the input unchanged.
                return null;
            } else {
                int pos = keep + start;
                // Steps back when the cut would fall just after a high surrogate, so a surrogate
                // pair is not split; if that leaves nothing, the insertion is dropped.
                if (Character.isHighSurrogate(source.charAt(pos - 1))) --pos;
                if (pos == start) {
                    return "";
                } else {
                    return source.subSequence(start, pos);
                }

            }
        } else {
            return null;
        }
    }

}
