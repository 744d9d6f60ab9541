/*
 * Converts styled Android text into a small HTML subset for circle posts, and records a LinkBean
 * for each link run it writes. toHtml works in layers: blocks split by paragraph alignment (or the
 * whole text), then quote runs, then lines, then runs of character styles, each layer handing a
 * sub-range to the next. Bit 1 of options picks the block and line layers together. When it is
 * clear, the output uses alignment divs with lines joined by br. When it is set, the output uses p
 * and li elements grouped in ul lists. Links found while converting go into one static list shared
 * by every call and drained by takePendingLinks, so that list is read after toHtml; buildSpanned
 * goes the other way by delegating to RichNoticeFormatter.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.LinkBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.view.util.EmojiData;
import com.huawei.hwebgappstore.view.xrichtext.MyURLSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CircleTextUtil {

    /**
     * Filled by appendSpans across all toHtml calls until takePendingLinks empties it; because it
     * is static, links from separate conversions accumulate together unless drained between calls.
     */
    private static List<LinkBean> pendingLinks = new ArrayList<>(15);

    // 导出 Spanned -> (minimum) HTML

    public static List<LinkBean> takePendingLinks() {
        // Copies the collected links, then clears the shared list, so each LinkBean is handed out
        // once; a second call with no toHtml in between returns an empty list.
        List<LinkBean> pendingLinksTmp = new ArrayList<>(15);
        pendingLinksTmp.addAll(pendingLinks);
        pendingLinks.clear();
        return pendingLinksTmp;
    }

    /**
     * Same as the five-argument form with useGrayColor set to true.
     */
    public static Spanned buildSpanned(Context context, List<NoticeBean> notices, String circleId, int basicBottom) {
        return buildSpanned(context, notices, circleId, basicBottom, true);
    }


    public static Spanned buildSpanned(
            final Context context, List<NoticeBean> notices, String circleId,
            int basicBottom, boolean useGrayColor) {
        // A new formatter is built per call, so nothing from the notices is kept in this class.
        return new RichNoticeFormatter(notices, circleId, basicBottom, useGrayColor).buildSpanned(context);
    }

    /**
     * circleId is not written into the HTML; it is copied into every LinkBean recorded for a link.
     */
    public static String toHtml(Spanned text, int options, String circleId) {
        StringBuilder out = new StringBuilder();
        appendBlocks(out, text, options, circleId);
        // The marker is removed in both raw and encoded form. appendText encodes '&' as "&amp;",
        // so the raw replace alone would miss marker text written through appendText.
        return out.toString().replaceAll("&&&img&&", "").replace(TextUtils.htmlEncode("&&&img&&"), "");
    }

    private static void appendBlocks(StringBuilder out, Spanned text, int options, String circleId) {
        // bit 1: emit each line as its own paragraph
        if ((options & 1) == 0) {
            appendParagraphs(out, text, options, circleId);
        } else {
            appendQuotes(out, text, 0, text.length(), options, circleId);
        }
    }

    /**
     * Splits the text wherever any ParagraphStyle starts or ends, so each piece has a fixed set of
     * paragraph spans, and wraps a piece in a div only when it carries an AlignmentSpan.
     */
    private static void appendParagraphs(StringBuilder out, Spanned text, int options, String circleId) {
        int len = text.length();

        for (int next, i = 0; i < len; i = next) {
            next = text.nextSpanTransition(i, len, ParagraphStyle.class);
            ParagraphStyle[] style = text.getSpans(i, next, ParagraphStyle.class);
            boolean needDiv = false;
            String divStyle = " ";
            int j;
            for (j = 0; j < style.length; ++j) {
                if (style[j] instanceof AlignmentSpan) {
                    Layout.Alignment align = ((AlignmentSpan) style[j]).getAlignment();
                    needDiv = true;
                    if (Layout.Alignment.ALIGN_CENTER == align) {
                        // Each alignment span prepends its own attribute, so a single centred span
                        // gives <div align="center"  >.
                        divStyle = "align=\"center\" " + divStyle;
                    } else if (Layout.Alignment.ALIGN_OPPOSITE == align) {
                        divStyle = "align=\"right\" " + divStyle;
                    } else {
                        divStyle = "align=\"left\" " + divStyle;
                    }
                }
            }

            if (needDiv) {
                out.append("<div ").append(divStyle).append(">");
            }

            appendQuotes(out, text, i, next, options, circleId);

            if (needDiv) {
                out.append("</div>");
            }
        }
    }

    /**
     * Splits [i, len) at QuoteSpan boundaries; a piece covered by n quote spans is wrapped in n
     * nested blockquote elements, e.g. two overlapping quotes give two opening tags before the
     * text and two closing tags after it.
     */
    private static void appendQuotes(StringBuilder out, Spanned text, int i, int len,
                                     int options, String circleId) {

        while (i < len) {
            int count, next;

            next = text.nextSpanTransition(i, len, QuoteSpan.class);
            QuoteSpan[] style = text.getSpans(i, next, QuoteSpan.class);

            for (count = 0; count < style.length; ++count) {
                out.append("<blockquote>");
            }

            appendLineContent(out, text, i, next, options, circleId);

            for (count = 0; count < style.length; ++count) {
                out.append("</blockquote>\n");
            }

            i = next;
        }
    }

    /**
     * Direction comes from the first strongly directional character in [start, end); when there is
     * none, FIRSTSTRONG_LTR falls back to left-to-right.
     */
    private static String textDirAttr(Spanned text, int start, int end) {
        boolean isRtl = TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(text, start, end - start);
        return isRtl ? " dir=\"rtl\"" : " dir=\"ltr\"";
    }

    /**
     * Returns the attribute with a leading space, or an empty string when neither part applies, so
     * callers can append it straight after the tag name.
     */
    private static String paragraphStyleAttr(Spanned text, int start, int end,
                                             boolean wantMargin, boolean wantTextAlign) {
        String cssMargin = null;
        String cssTextAlign = null;
        if (wantMargin) {
            cssMargin = "margin-top:0; margin-bottom:0;";
        }

        if (wantTextAlign) {
            AlignmentSpan[] alignmentSpans = text.getSpans(start, end, AlignmentSpan.class);

            // Only care the last one one.
            for (int i = alignmentSpans.length - 1; i >= 0; i--) {
                AlignmentSpan alignmentSpan = alignmentSpans[i];
                // Only care about it when that extend to the end of the paragraph.
                if ((text.getSpanFlags(alignmentSpan) & Spanned.SPAN_PARAGRAPH) ==
                        Spanned.SPAN_PARAGRAPH) {
                    // An alignment outside the three handled leaves cssTextAlign null, yet the
                    // break below still ends the search.
                    Layout.Alignment alignment = alignmentSpan.getAlignment();

                    if (Layout.Alignment.ALIGN_NORMAL == alignment) {
                        cssTextAlign = "text-align:start;";
                    } else if (Layout.Alignment.ALIGN_CENTER == alignment) {
                        cssTextAlign = "text-align:center;";
                    } else if (Layout.Alignment.ALIGN_OPPOSITE == alignment) {
                        cssTextAlign = "text-align:end;";
                    }
                    break;
                }
            }
        }

        if (cssMargin == null && cssTextAlign == null) {
            return "";
        }

        StringBuilder sb;
        sb = new StringBuilder(" style=\"");

        // Example: wantMargin true plus a paragraph-flagged centre span gives style="margin-top:0;
        // margin-bottom:0; text-align:center;".
        if (null != cssMargin && null != cssTextAlign) {
            sb.append(cssMargin).append(" ").append(cssTextAlign);
        } else if (null != cssMargin) {
            sb.append(cssMargin);
        } else if (null != cssTextAlign) {
            sb.append(cssTextAlign);
        }

        return sb.append("\"").toString();
    }

    /**
     * Line layer: the same bit that chose the block layer chooses here, so each options value
     * follows one fixed path through the layers.
     */
    private static void appendLineContent(StringBuilder out, Spanned text, int i, int len,
                                          int options, String circleId) {
        if ((options & 1) == 0) {
            appendPlainLines(out, text, i, len, circleId);
        } else {
            appendListBlocks(out, text, i, len, circleId);
        }
    }

    /**
     * Emits one p or li per newline-separated line of [i, len). The loop runs while i <= len, so a
     * range ending in a newline, or an empty range, still gets a final empty line, which becomes
     * <br>. Example: "a\n\nb" gives <p>a</p>, <br>, <p>b</p>.
     */
    private static void appendListBlocks(StringBuilder out, Spanned text, int i, int len, String circleId) {
        boolean withinList = false;
        while (i <= len) {
            boolean isListItem;
            int next = TextUtils.indexOf(text, '\n', i, len);
            if (next < 0) {
                next = len;
            }

            if (next == i) {
                // Empty line.
                if (withinList) {
                    out.append("</ul>\n");
                    withinList = false;
                }
                out.append("<br>\n");
            } else {
                isListItem = false;
                // A line counts as a list item only if a BulletSpan flagged as a paragraph span
                // overlaps it.
                ParagraphStyle[] style = text.getSpans(i, next, ParagraphStyle.class);

                for (ParagraphStyle s : style) {

                    // only supports bullet list.
                    if ((text.getSpanFlags(s) & Spanned.SPAN_PARAGRAPH) == Spanned.SPAN_PARAGRAPH &&
                            s instanceof BulletSpan) {
                        isListItem = true;
                        break;
                    }
                }

                // Consecutive list items share one ul; the ul gets only the margin style, while
                // text alignment goes on each li or p.
                if (isListItem && !withinList) {
                    out.append("<ul");
                    out.append(paragraphStyleAttr(text, i, next, true, false));
                    out.append(">\n");
                    withinList = true;
                }

                if (withinList && !isListItem) {
                    out.append("</ul>\n");
                    withinList = false;
                }

                final String tag = isListItem ? "li" : "p";

                out.append("<").append(tag);
                out.append(textDirAttr(text, i, next));
                // Plain paragraphs get the zero-margin style and list items do not; both take the
                // paragraph's alignment.
                out.append(paragraphStyleAttr(text, i, next, !isListItem, true)).append(">");

                appendSpans(out, text, i, next, circleId);

                out.append("</").append(tag).append(">\n");
                // Closes an open list on the last line so the output never ends inside a ul; an
                // empty last line closes it in the branch above instead.
                if (next == len && withinList) {
                    out.append("</ul>\n");
                    withinList = false;
                }
            }

            // Skips the newline itself; when the last newline sits at len - 1 this sets i to len,
            // giving one more empty-line pass.
            i = next + 1;
        }
    }

    /**
     * Writes [i, len) with one <br> after each run of newlines, however long, e.g. "a\n\nb"
     * becomes a<br>b; text after the last newline gets no <br>.
     */
    private static void appendPlainLines(StringBuilder out, Spanned text, int i, int len, String circleId) {
        while (i < len) {
            int nl, end, eat;
            boolean needBr = false;

            nl = TextUtils.indexOf(text, '\n', i, len);
            end = (nl < 0) ? len : nl;

            eat = 0;
            // Consumes every consecutive newline so blank lines collapse; eat counts them so the
            // text written stops before the first one.
            while (end < len && text.charAt(end) == '\n') {
                eat++;
                end++;
                needBr = true;
            }

            appendSpans(out, text, i, end - eat, circleId);

            if (needBr) {
                out.append("<br>");
            }

            i = end;
        }
    }

    /**
     * Walks [i, end) in runs where the set of CharacterStyle spans stays the same. For each run it
     * opens every span's tags in span order, writes the encoded text inside an optional font tag,
     * then closes the tags.
     */
    private static void appendSpans(StringBuilder out, Spanned text, int i, int end, String circleId) {
        // Reset for each run, so only runs covered by a size or color span are wrapped in
        // <font> with it.
        while (i < end) {
            AbsoluteSizeSpan sizeSpan = null;
            ForegroundColorSpan colorSpan = null;

            int next = text.nextSpanTransition(i, end, CharacterStyle.class);
            CharacterStyle[] style = text.getSpans(i, next, CharacterStyle.class);

            for (int j = 0; j < style.length; ++j) {

                appendOpenTags(out, style[j]);

                if (style[j] instanceof MyURLSpan) {
                    // One LinkBean is recorded per run, so a link that other spans split into
                    // several runs is recorded once per run.
                    LinkBean progress = appendLink(out, circleId, style[j]);
                    pendingLinks.add(progress);
                }
                if (style[j] instanceof ImageSpan && !TextUtils.isEmpty(((ImageSpan) style[j]).getSource()) &&
                        !EmojiData.containsEmojiTag(((ImageSpan) style[j]).getSource())) {
                    // The character under the image is not written; the run's closing tags are
                    // still written below.
                    out.append("<img src=\"").append(TextUtils.htmlEncode(((ImageSpan) style[j]).getSource())).append("\">");
                    // Moving i to next makes the appendText call below write an empty string, so
                    // the img tag replaces the character it covers.
                    i = next;
                }
                if (style[j] instanceof AbsoluteSizeSpan) {
                    // Size and colour are not opened here but gathered for one font tag; when
                    // several spans of a kind cover the run, the last in span order wins.
                    sizeSpan = (AbsoluteSizeSpan) style[j];
                }
                if (style[j] instanceof RelativeSizeSpan) {
                    float c = ((RelativeSizeSpan) style[j]).getSizeChange();
                    // Locale.ROOT keeps a dot as the decimal separator; a factor of 1.5 gives
                    // font-size:1.50em.
                    out.append(String.format(Locale.ROOT, "<span style=\"font-size:%.2fem;\">", c));
                }
                if (style[j] instanceof ForegroundColorSpan) {
                    colorSpan = (ForegroundColorSpan) style[j];
                }
                if (style[j] instanceof BackgroundColorSpan) {
                    int color = ((BackgroundColorSpan) style[j]).getBackgroundColor();
                    // Alpha is masked off, so an opaque red 0xFFFF0000 is written as #FF0000.
                    out.append(String.format(Locale.ROOT, "<span style=\"background-color:#%06X;\">", color & 0xFFFFFF));
                }
            }

            // The font tag opens after the span tags above and closes before appendCloseTags runs,
            // so it nests inside them.
            StringBuilder sb = openFontTag(out, sizeSpan, colorSpan);

            appendText(out, text, i, next);

            // A non-empty builder means openFontTag wrote an opening font tag, so a closing one is
            // owed.
            if (sb.length() > 0) {
                out.append("</font>");
            }

            appendCloseTags(out, style);
            i = next;
        }
    }

    /**
     * A StyleSpan with both bold and italic bits writes <b><i>; only the monospace family maps to
     * <tt>, and other typefaces add nothing.
     */
    private static void appendOpenTags(StringBuilder out, CharacterStyle style) {
        if (style instanceof StyleSpan) {
            int styleFlags = ((StyleSpan) style).getStyle();

            if ((styleFlags & Typeface.BOLD) != 0) {
                out.append("<b>");
            }

            if ((styleFlags & Typeface.ITALIC) != 0) {
                out.append("<i>");
            }
        }

        if (style instanceof TypefaceSpan && "monospace".equals(((TypefaceSpan) style).getFamily())) {
            out.append("<tt>");
        }

        if (style instanceof SuperscriptSpan) {
            out.append("<sup>");
        }

        if (style instanceof SubscriptSpan) {
            out.append("<sub>");
        }

        if (style instanceof UnderlineSpan) {
            out.append("<u>");
        }

        if (style instanceof StrikethroughSpan) {
            out.append("<strike>");
        }
    }

    @NonNull
    private static LinkBean appendLink(StringBuilder out, String circleId, CharacterStyle style) {
        out.append("<a href=\"");
        out.append(htmlEncode(((MyURLSpan) style).getURL()));
        out.append("\" type = \"");
        out.append(htmlEncode(((MyURLSpan) style).getType()));
        out.append("\">");
        String circleName = ((MyURLSpan) style).getName();
        String type = ((MyURLSpan) style).getType();
        String typeName = ((MyURLSpan) style).getTypeName();
        String classifyName = "-1";
        return new LinkBean(classifyName, circleName, typeName, type, circleId);
    }

    @NonNull
    private static StringBuilder openFontTag(StringBuilder out, AbsoluteSizeSpan sizeSpan, ForegroundColorSpan colorSpan) {
        StringBuilder sb = new StringBuilder();

        if (colorSpan != null || sizeSpan != null) {
            sb.append("<font ");
        }

        if (colorSpan != null) {
            sb.append(String.format(Locale.ROOT, "color='#%06X' ", colorSpan.getForegroundColor() & 0xFFFFFF));
        }

        if (sizeSpan != null) {
            // Only sizes 18 and 14 keep their value; every other absolute size, such as 20, is
            // written as 16px.
            String size = "16px";
            if (sizeSpan.getSize() == 18) {
                size = "18px";
            } else if (sizeSpan.getSize() == 14) {
                size = "14px";
            }
            sb.append("style='font-size:" + size + ";'");
        }

        if (sb.length() > 0) {
            out.append(sb).append('>');
        }

        return sb;
    }

    private static void appendCloseTags(StringBuilder out, CharacterStyle[] style) {
        // Walks the same array given to appendOpenTags backwards, so spans close in reverse of the
        // order they opened.
        for (int j = style.length - 1; j >= 0; j--) {
            if (style[j] instanceof BackgroundColorSpan) {
                out.append("</span>");
            }
            if (style[j] instanceof RelativeSizeSpan) {
                out.append("</span>");
            }
            if (style[j] instanceof URLSpan) {
                out.append("</a>");
            }

            if (style[j] instanceof StrikethroughSpan) {
                out.append("</strike>");
            }
            if (style[j] instanceof UnderlineSpan) {
                out.append("</u>");
            }
            if (style[j] instanceof SubscriptSpan) {
                out.append("</sub>");
            }
            if (style[j] instanceof SuperscriptSpan) {
                out.append("</sup>");
            }
            if (style[j] instanceof TypefaceSpan && "monospace".equals(((TypefaceSpan) style[j]).getFamily())) {
                out.append("</tt>");
            }
            if (style[j] instanceof StyleSpan) {
                int styleFlags = ((StyleSpan) style[j]).getStyle();
                if ((styleFlags & Typeface.BOLD) != 0) {
                    out.append("</b>");
                }
                if ((styleFlags & Typeface.ITALIC) != 0) {
                    out.append("</i>");
                }
            }
        }
    }

    /**
     * Encodes characters such as < and & as entities so text content is not read as markup; an
     * empty range writes nothing.
     */
    private static void appendText(StringBuilder out, CharSequence text, int i, int next) {
        out.append(TextUtils.htmlEncode(text.subSequence(i, next).toString()));
    }

    /**
     * A null value becomes an empty attribute instead of the text "null".
     */
    private static String htmlEncode(Object value) {
        return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
    }

}
