package com.huawei.hwebgappstore.view.xrichtext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a rich text (HTML with img tags) into its pieces for display.
 */
public final class RichTextUtil {

    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);

    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']([^\"']*)[\"']",
            Pattern.CASE_INSENSITIVE);

    private RichTextUtil() {
    }

    /**
     * The text between the images and each img tag on its own, in order; empty text between two
     * images is left out. E.g. "a<img src=\"x\"/>b" gives "a", "<img src=\"x\"/>", "b".
     */
    public static List<String> splitRichText(String content) {
        List<String> pieces = new ArrayList<>(15);
        if (content == null) {
            return pieces;
        }
        Matcher matcher = IMG_TAG.matcher(content);
        int last = 0;
        while (matcher.find()) {
            if (matcher.start() > last && !content.substring(last, matcher.start()).trim().isEmpty()) {
                pieces.add(content.substring(last, matcher.start()));
            }
            pieces.add(matcher.group());
            last = matcher.end();
        }
        if (last < content.length() && !content.substring(last).trim().isEmpty()) {
            pieces.add(content.substring(last));
        }
        return pieces;
    }

    /**
     * The src address of an img tag, "" without one.
     */
    public static String getImageUrl(String imgTag) {
        if (imgTag == null) {
            return "";
        }
        Matcher matcher = IMG_SRC.matcher(imgTag);
        return matcher.find() ? matcher.group(1) : "";
    }
}
