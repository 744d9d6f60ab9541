/*
 * Turns edited rich text into the HTML a post is sent as, and back into shown text. toHtml writes
 * each MyURLSpan as an anchor with its href and type, pictures as img tags and bold as b tags. It
 * also records the links it met as pending links, which takePendingLinks hands over once and then
 * clears. buildSpanned reads the HTML back into spans, naming mentions from the notice list it is
 * given.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.LinkBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.view.xrichtext.MyURLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The circle's text rules: an edited text with an @ mention and a #topic# becomes the HTML the
 * post is sent as, with the links it holds, and that HTML shows again as the names with their
 * links, wherever in the text they stand.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTextUtilTest {

    @Test
    public void mentionAndTopicGoOutAsLinksAndComeBackAsTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        SpannableStringBuilder edited = new SpannableStringBuilder("Hello ");
        // MyURLSpan takes the link target, the shown text and a type; here the mention uses type 3
        // and the topic type 4.
        append(edited, "@Bob Li", new MyURLSpan("bob", "@Bob Li", "3"));
        edited.append(" see ");
        append(edited, "#Wi-Fi 6#", new MyURLSpan("502", "#Wi-Fi 6#", "4"));

        // Clears links left pending by earlier calls, so only this toHtml call's links are
        // counted.
        CircleTextUtil.takePendingLinks();
        String html = CircleTextUtil.toHtml(edited, 0, "0");
        // Links come in text order: the mention before the topic.
        List<LinkBean> links = CircleTextUtil.takePendingLinks();

        assertTrue(html, html.contains("<a href=\"bob\" type = \"3\">@Bob Li</a>"));
        assertTrue(html, html.contains("<a href=\"502\" type = \"4\">#Wi-Fi 6#</a>"));
        assertEquals(2, links.size());
        assertEquals("bob", links.get(0).getLinkUrl());
        assertEquals("3", links.get(0).getType());
        assertEquals("@Bob Li", links.get(0).getLinkName());
        assertEquals("502", links.get(1).getLinkUrl());
        // Taking the links empties the pending list.
        assertTrue(CircleTextUtil.takePendingLinks().isEmpty());

        // The notice ties id bob to the name bob, so the mention written as "@Bob Li" comes back
        // as "@bob".
        NoticeBean notice = new NoticeBean();
        notice.setId("bob");
        notice.setName("bob");
        Spanned shown = CircleTextUtil.buildSpanned(context, Collections.singletonList(notice), html, 0);

        // trim ignores any whitespace the conversion adds at the ends.
        assertEquals("Hello @bob see #Wi-Fi 6#", shown.toString().trim());
        MyURLSpan[] spans = shown.getSpans(0, shown.length(), MyURLSpan.class);
        assertEquals(2, spans.length);
        assertEquals("@bob", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
        assertEquals("bob", spans[0].getURL());
        assertEquals("#Wi-Fi 6#", shown.subSequence(shown.getSpanStart(spans[1]), shown.getSpanEnd(spans[1])).toString());
        // No anchor markup may remain as plain text.
        assertFalse(shown.toString().contains("<a"));
    }

    @Test
    public void textAfterAPictureInTheLineIsKept() {
        SpannableStringBuilder edited = new SpannableStringBuilder("Look ");
        int start = edited.length();
        // The object replacement character stands for the picture and carries an ImageSpan whose
        // source is pic.png.
        edited.append("\uFFFC");
        edited.setSpan(new ImageSpan(new ColorDrawable(), "pic.png"), start, edited.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edited.append(" at this");

        String html = CircleTextUtil.toHtml(edited, 0, "0");

        // The text after the picture must follow its img tag on the same line.
        assertTrue(html, html.contains("Look <img src=\"pic.png\"> at this"));
    }

    @Test
    public void boldTextGoesOutInBoldTags() {
        SpannableStringBuilder edited = new SpannableStringBuilder("Very strong");
        // Bold over indices 5 to 11, the word "strong".
        edited.setSpan(new StyleSpan(Typeface.BOLD), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String html = CircleTextUtil.toHtml(edited, 0, "0");

        assertTrue(html, html.contains("Very <b>strong</b>"));
    }

    /**
     * Spans exactly the appended link text, exclusive at both ends, so text appended after it is
     * not pulled into the link.
     */
    private static void append(SpannableStringBuilder text, String link, MyURLSpan span) {
        int start = text.length();
        text.append(link);
        text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
