package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanHelper
{
  /**
   * Puts an ImageSpan over the first bracketed token at or after start that names an emoji_
   * drawable, then recurses from that token's end. A token that names no emoji_ drawable is
   * skipped.
   */
  public static void replaceEmojis(Context context, SpannableString text, Pattern pattern, int start)
    throws Exception
  {
    Matcher matcher = pattern.matcher(text);
    while (true)
    {
      if (!matcher.find())
        return;
      String token = matcher.group();
      // Matches before start were already handled by an earlier call, so they are skipped.
      if (matcher.start() < start)
        continue;
      // Takes the text between the outer brackets, for example "[smile]" gives "smile", looked up
      // as the field emoji_smile.
      String emojiName = token.substring(1 + token.indexOf("["), token.lastIndexOf("]"));
      int drawableId = emojiDrawableId(emojiName);
      if (drawableId == 0)
        continue;
      Drawable drawable = context.getResources().getDrawable(drawableId);
      // Every emoji is drawn as a 20 dp square, whatever size the drawable has.
      drawable.setBounds(0, 0, DensityUtil2.dp2px(context, 20.0F), DensityUtil2.dp2px(context, 20.0F));
      ImageSpan imageSpan = new ImageSpan(drawable, text.toString());
      int end = token.length() + matcher.start();
      // Inclusive at the start and exclusive at the end: text typed at the start edge joins the
      // image span, text typed at the end does not.
      text.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      // Recursion depth grows by one for each emoji replaced, so a very long run of emojis deepens
      // the stack.
      if (end < text.length())
        replaceEmojis(context, text, pattern, end);
      return;
    }
  }

  public static SpannableString toEmojiSpannable(Context context, String text)
  {
    SpannableString spannable = new SpannableString(text);
    // The lazy group stops at the first closing bracket, so "[a][b]" gives two matches.
    Pattern pattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
    try
    {
      // On any failure the string is returned with the spans added before the failure.
      replaceEmojis(context, spannable, pattern, 0);
      return spannable;
    }
    catch (Exception e)
    {
      LogUtil2.logError(e.getMessage());
    }
    return spannable;
  }

  public static Spanned toEmojiSpanned(Context context, SpannableStringBuilder text)
  {
    Pattern pattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
    try
    {
      replaceEmojis(context, text, pattern, 0);
      return text;
    }
    catch (Exception e)
    {
      LogUtil2.logError(e.getMessage());
    }
    return text;
  }

  /**
   * The id of the drawable emoji_NAME, or 0 when no such drawable exists.
   */
  private static int emojiDrawableId(String emojiName)
    throws Exception
  {
    try
    {
      return Integer.parseInt(R.drawable.class.getDeclaredField("emoji_" + emojiName).get(null).toString());
    }
    catch (NoSuchFieldException e)
    {
      return 0;
    }
  }

  /**
   * Same as the SpannableString overload, but works on the builder in place, and the ImageSpan
   * carries no source text.
   */
  public static void replaceEmojis(Context context, SpannableStringBuilder text, Pattern pattern, int start)
    throws Exception
  {
    Matcher matcher = pattern.matcher(text);
    while (true)
    {
      if (!matcher.find())
        return;
      String token = matcher.group();
      if (matcher.start() < start)
        continue;
      String emojiName = token.substring(1 + token.indexOf("["), token.lastIndexOf("]"));
      int drawableId = emojiDrawableId(emojiName);
      if (drawableId == 0)
        continue;
      Drawable drawable = context.getResources().getDrawable(drawableId);
      drawable.setBounds(0, 0, DensityUtil2.dp2px(context, 20.0F), DensityUtil2.dp2px(context, 20.0F));
      ImageSpan imageSpan = new ImageSpan(drawable);
      int end = token.length() + matcher.start();
      text.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      if (end < text.length())
        replaceEmojis(context, text, pattern, end);
      return;
    }
  }

  /**
   * Colors every match of the pattern with spans exclusive at both ends, so text typed at either
   * edge does not take the color. The context parameter of the public callers is not used.
   */
  private static SpannableString applyColorSpans(SpannableString text, int color, Pattern pattern)
  {
    Matcher matcher = pattern.matcher(text);
    while (true)
    {
      if (!matcher.find())
        return text;
      int start = matcher.start();
      int end = matcher.end();
      text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  public static SpannableString highlightMentions(Context context, SpannableString text, int color)
  {
    // Matches from "@" up to, but not including, the nearest following colon; a mention with no
    // colon is not colored.
    return applyColorSpans(text, color, Pattern.compile("@.*?(?=:)"));
  }

  public static SpannableString highlightByPattern(String text, String regex, int color)
  {
    return applyColorSpans(new SpannableString(text), color, Pattern.compile(regex));
  }
}
