/*
 * Marks names in a SpannableString with MyURLSpan objects built from circleId, id and "3",
 * changing and returning the same object passed in.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.huawei.hwebgappstore.view.xrichtext.MyURLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加MentionSpan
 */
public class MentionSpanHelper {
    public static SpannableString addMentionSpans(Context ctx, SpannableString text, String id, String circleId) {
        // Lazy match from an '@' up to just before the next ':' on the same line, e.g. "@Ann: hi"
        // marks "@Ann"; an '@' with no later ':' gets no span.
        Pattern pattern = Pattern.compile("@.*?(?=:)");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int left = matcher.start();
            int right = matcher.end();
            text.setSpan(new MyURLSpan(circleId,id,"3"), left, right, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static SpannableString addNameSpans(Context ctx, SpannableString text, String id, String circleId) {
        Pattern pattern = Pattern.compile(".*?(?=:)");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int left = matcher.start();
            int right = matcher.end();
            // right + 1 takes in the ':' that the lookahead guarantees is next, so the span end
            // never goes past the text.
            text.setSpan(new MyURLSpan(circleId,id,"3"), left, right + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
