/*
 * Recognises emoji in text by their Unicode code points. The singleton's constructor parses
 * assets/emoji.xml into two maps. emojiMap is keyed by the list of code points forming each emoji.
 * categoryMap groups the hex strings under category names. replaceEmojiWithTags walks a string's
 * code points, tries pairs before single code points against emojiMap, and swaps each emoji for a
 * text placeholder. createEmojiSpan renders a given string as a drawable image.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * emoji表情解析工具类
 * 
 */
public final class EmojiHelper {

    private static final String TAG = "EmojiHelper";

    // 保存emoji表情与其名称的对应关系
    private HashMap<List<Integer>, String> emojiMap = new HashMap<List<Integer>, String>(15);
    private HashMap<String, ArrayList<String>> categoryMap = new HashMap<String, ArrayList<String>>(15);

    private static volatile EmojiHelper instance;

    private EmojiHelper(Context context) {
        loadEmoji(context);
    }

    /**
     * 获取单例对象
     * 
     */
    public static EmojiHelper getInstance(Context context) {
        // The context is used only on the first call, to load the XML. Later calls return the same
        // instance whatever context they pass.
        if (instance == null) {
            instance = new EmojiHelper(context);
        }
        return instance;
    }

    /**
     * 加载emoji表情数据
     * 
     */
    public synchronized void loadEmoji(Context context) {
        // 如果内存中不存在
        if (emojiMap == null || emojiMap.size() == 0) {
            // Parsing runs only when the map is null or empty. After a load that found entries,
            // later calls do nothing; a load that found none is retried on the next call.
            emojiMap = new HashMap<List<Integer>, String>(15);
            parseEmojiXml(context, null, null, null, null);
        }

    }

    // 解析xml
    private void parseEmojiXml(Context context, XmlPullParser xmlPullParser, String level, String categoryName,
            ArrayList<String> emojiList) {
        InputStream inputStream = null;
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParser = xmlPullParserFactory.newPullParser();
            inputStream = context.getAssets().open("emoji.xml");
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("key".equals(xmlPullParser.getName())) {
                            emojiList = new ArrayList<String>(15);
                            categoryName = xmlPullParser.nextText();
                        }
                        if ("error".equals(xmlPullParser.getName())) {
                            String emo = xmlPullParser.nextText();
                            emojiList.add(emo);
                            List<Integer> charInt = new ArrayList<Integer>(15);
                            // 按"_"分割
                            if (emo.length() > 6) {
                                // Values longer than six characters hold several hex code points
                                // joined by underscores, so "1f1e8_1f1f3" becomes [0x1F1E8,
                                // 0x1F1F3]. Shorter values are parsed as one code point, so
                                // "1f604" becomes [0x1F604].
                                String[] array = emo.split("\\_");
                                for (String hex : array) {
                                    charInt.add(Integer.parseInt(hex, 16));
                                }
                            } else {
                                charInt.add(Integer.parseInt(emo, 16));
                            }
                            // Keying by List<Integer> works because lists compare by their
                            // elements. A freshly built list with the same code points finds this
                            // entry.
                            emojiMap.put(charInt, emo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("dict".equals(xmlPullParser.getName())) {
                            categoryMap.put(categoryName, emojiList);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        Log.d("", "parse emoji complete");
                        break;
                    default:// other
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            // A parse or IO error is only logged, and the entries read before it are kept. If none
            // were read, the empty map lets loadEmoji retry.
            Log.e(TAG, e.toString(), e);
        } finally {
            IOUtils.close(inputStream);
        }
    }

    // Surrogate to code point
    private int[] toCodePoints(String text) {
        char[] ca = text.toCharArray();
        int[] codePoints = new int[Character.codePointCount(ca, 0, ca.length)];
        // Steps over UTF-16 chars and, for a surrogate pair, skips the low half so each code point
        // is read once. For example, "a" followed by U+1F600 is three chars and yields [0x61,
        // 0x1F600].
        for (int i = 0, j = 0; i < ca.length; i++, j++) {
            codePoints[j] = Character.codePointAt(ca, i);
            i += Character.charCount(codePoints[j]) - 1;
        }
        return codePoints;
    }

    public String replaceEmojiWithTags(String input) {
        if (input == null || input.length() <= 0) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int[] codes = toCodePoints(input);
        for (int i = 0; i < codes.length; i++) {
            List<Integer> charInt = new ArrayList<Integer>(15);

            // try 2
            if (i + 1 < codes.length) {
                // Pairs are tried first so that a two-code-point emoji is not taken as a single
                // match plus a leftover code point.
                charInt.add(codes[i]);
                charInt.add(codes[i + 1]);

                if (emojiMap.containsKey(charInt)) {
                    String tag = emojiMap.get(charInt);
                    if (tag != null) {
                        out.append("[表情]");
                    }
                    // Skips the second code point of the matched pair. For example, codes [0x61,
                    // X, Y] with [X, Y] in the map produce "a[表情]".
                    i++;
                    continue;
                }
            }

            // try 1
            charInt.clear();
            charInt.add(codes[i]);

            if (emojiMap.containsKey(charInt)) {
                String tag = emojiMap.get(charInt);
                if (tag != null) {
                    out.append("[表情]");
                }
            } else {
                // Code points that are not emoji are copied back unchanged. With an empty
                // emojiMap, the whole input comes back as it was.
                out.append(Character.toChars(codes[i]));
            }
        }
        return out.toString();
    }

    public SpannableString createEmojiSpan(Context context, int resource, String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(resource);
        drawable.setBounds(0, 0, DensityUtil2.dipToPx(context, 20.0F), DensityUtil2.dipToPx(context, 20.0F));
        ImageSpan imageSpan = new ImageSpan(drawable, emoji);
        SpannableString spannableString = new SpannableString(emoji);
        // The span covers the whole emoji text, so the string keeps that text while the image is
        // drawn in its place, sized 20dp square.
        spannableString.setSpan(imageSpan, 0, emoji.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
