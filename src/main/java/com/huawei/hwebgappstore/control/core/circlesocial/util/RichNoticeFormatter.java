/*
 * Turns notice text into styled text that a TextView can show. buildSpanned is the entry point.
 * containsRichTags decides whether parseLinks runs, and parseLinks calls mentionFor to swap each
 * anchor for a display name. Paragraph spans are then trimmed before emoji conversion. The builder
 * field holds the text between these steps.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ParagraphStyle;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;
import com.huawei.hwebgappstore.view.xrichtext.DrawableSpan;
import com.huawei.hwebgappstore.view.xrichtext.MyURLSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a Spanned from notice text: links of type 2, 3 and 4 become clickable names, the
 * nickname from noticeList for a mentioned user, else the link's own text, and emoji are
 * converted last.
 */
public class RichNoticeFormatter {
    /**
     * Searched by mentionFor to map an anchor's href id to an "@" name. When it is empty, or
     * nothing in it matches, the anchor's inner text is shown instead.
     */
    private List<NoticeBean> noticeList;
    private String text;
    private SpannableStringBuilder builder;
    private int linkMode;
    /**
     * Passed to every MyURLSpan that parseLinks creates. The three-argument constructor leaves it
     * false.
     */
    private boolean underlined;

    public RichNoticeFormatter(List<NoticeBean> noticeList, String text, int linkMode) {
        this.noticeList = noticeList;
        this.text = text;
        builder = new SpannableStringBuilder();
        this.linkMode = linkMode;
    }

    public RichNoticeFormatter(List<NoticeBean> noticeList, String text, int linkMode, boolean underlined) {
        this(noticeList, text, linkMode);
        this.underlined = underlined;
    }

    /**
     * The span-free path appends the raw text to the builder. The tagged path replaces the builder
     * with the result of parseLinks.
     */
    public Spanned buildSpanned(Context context) {
        // Only type 2, 3 and 4 anchors are rewritten by parseLinks. Any img, video or br markup
        // that makes this check true stays in the output as plain text.
        if (this.containsRichTags(this.text)) {
            builder = this.parseLinks(this.text);
        } else {
            builder.append(this.text);
        }
        // Each paragraph span that ends in two newlines is cut back by one. For example, a span
        // over "ab\n\n" (0..4) becomes 0..3. It then ends just after a newline, which is a
        // paragraph boundary, so SPAN_PARAGRAPH can be re-applied.
        ParagraphStyle spans[] = builder.getSpans(0, builder.length(), ParagraphStyle.class);
        for (int i = 0; i < spans.length; i++) {
            int start = builder.getSpanStart(spans[i]);
            int end = builder.getSpanEnd(spans[i]);
            // The end - 2 >= 0 check keeps charAt in range for spans that end near the start of
            // the text.
            if ((end - 2) >= 0
                    && builder.charAt(end - 1) == '\n'
                    && builder.charAt(end - 2) == '\n') {
                end--;
            }
            // A zero-length span is removed rather than re-set.
            if (end == start) {
                builder.removeSpan(spans[i]);
            } else {
                builder.setSpan(spans[i], start, end,
                        Spanned.SPAN_PARAGRAPH);
            }
        }
        // Emoji are converted after link replacement, so they also apply to the names that were
        // inserted.
        return EmojiSpanHelper.toEmojiSpanned(context, builder);
    }

    /**
     * Detection is a plain substring test. The anchor test needs the exact form type = "N", with
     * spaces around "=", which is the same form the patterns in parseLinks expect.
     */
    private boolean containsRichTags(String text) {
        if (text.contains("<img src=") && text.contains("</img>")) {
            return true;
        } else if (text.contains("<video src=") && text.contains("</video>")) {
            return true;
        } else if (text.contains("<a href=") && text.contains("type = \"2\"")) {
            return true;
        } else if (text.contains("<a href=") && text.contains("type = \"3\"")) {
            return true;
        } else if (text.contains("<a href=") && text.contains("type = \"4\"")) {
            return true;
        } else if (text.contains("<br>")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "@" plus the name of the first bean whose id equals uid, ignoring case. It returns
     * "" for an empty uid, an empty list or no match, and callers then fall back to the anchor
     * text.
     */
    private String mentionFor(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        if (ListUtils.isEmpty(noticeList)) {
            return "";
        } else {
            for (NoticeBean bean : noticeList) {
                if (uid.equalsIgnoreCase(bean.getId())) {
                    return "@" + bean.getName();
                }
            }
        }
        return "";
    }

    /**
     * Runs three passes in the order type 2, 3, 4. In each pattern, group 1 is the quoted href and
     * group 2 is the inner text. The type attribute must come right after href.
     */
    private SpannableStringBuilder parseLinks(String html) {
        Pattern p = Pattern.compile("<a [^>]*?href=['\"]([^'\"]*)['\"] type = \"2\"[^>]*>(.*?)</a>");
        Pattern p2 = Pattern.compile("<a [^>]*?href=['\"]([^'\"]*)['\"] type = \"3\"[^>]*>(.*?)</a>");
        Pattern p3 = Pattern.compile("<a [^>]*?href=['\"]([^'\"]*)['\"] type = \"4\"[^>]*>(.*?)</a>");
        SpannableStringBuilder style = new SpannableStringBuilder(html);
        Matcher matcher = p.matcher(style);
        while (matcher.find()) {
            String uid = matcher.group(1);
            // An anchor with an empty href or no usable name is left in the text. The loop moves
            // past it without a reset.
            if (TextUtils.isEmpty(uid))
                continue;
            int start = matcher.start();
            int end = matcher.end();
            String nickString = mentionFor(matcher.group(1));
            if (TextUtils.isEmpty(nickString))
                nickString = matcher.group(2);
            if (TextUtils.isEmpty(nickString))
                continue;
            // The whole anchor, tags included, is replaced by the name, so later offsets count
            // from the new, shorter text.
            style.replace(start, end, nickString);
            MyURLSpan span = new MyURLSpan(uid, nickString, "2", underlined);
            // An 8-character placeholder is inserted in front of the name and covered by the icon
            // span. For an anchor at 10 named "@Ann", the icon spans 10..18 and the link spans
            // 18..22.
            style.insert(start, "&&&img&&");
            Drawable drawable = SCTApplication.getInstance().getResources().getDrawable(R.drawable.ico_web_link);
            // The icon is a 16dp square in pixels, taken from the application context.
            drawable.setBounds(0, 0, DensityUtil2.dp2px(SCTApplication.getInstance(), 16.0F), DensityUtil2.dp2px(SCTApplication.getInstance(), 16.0F));
            DrawableSpan drawableSpan = new DrawableSpan(drawable);
            // Exclusive at both ends, so text typed at either edge does not join the span.
            style.setSpan(drawableSpan, start, start + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(span, start + 8, start + 8 + nickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text changed under the matcher, so it looks again from the start.
            matcher.reset();
        }
        Matcher matcher2 = p2.matcher(style);
        while (matcher2.find()) {
            String uid = matcher2.group(1);
            if (TextUtils.isEmpty(uid))
                continue;
            int start = matcher2.start();
            int end = matcher2.end();
            String nickString = mentionFor(matcher2.group(1));
            if (TextUtils.isEmpty(nickString))
                nickString = matcher2.group(2);
            if (TextUtils.isEmpty(nickString))
                continue;
            style.replace(start, end, nickString);
            MyURLSpan span = new MyURLSpan(uid, nickString, "3", underlined);
            // Type 3 and 4 links get no icon, so the link span starts exactly where the anchor
            // began.
            style.setSpan(span, start, start + nickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            matcher2.reset();
        }
        Matcher matcher3 = p3.matcher(style);
        while (matcher3.find()) {
            String uid = matcher3.group(1);
            if (TextUtils.isEmpty(uid))
                continue;
            int start = matcher3.start();
            int end = matcher3.end();
            String nickString = mentionFor(matcher3.group(1));
            if (TextUtils.isEmpty(nickString))
                nickString = matcher3.group(2);
            if (TextUtils.isEmpty(nickString))
                continue;
            style.replace(start, end, nickString);
            MyURLSpan span = new MyURLSpan(uid, nickString, "4", underlined);
            style.setSpan(span, start, start + nickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            matcher3.reset();
        }
        return style;
    }
}
