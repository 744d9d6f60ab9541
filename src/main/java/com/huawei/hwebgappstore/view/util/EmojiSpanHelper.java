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
   * Puts an ImageSpan over the first bracketed token at or after paramInt that names an emoji_
   * drawable, then recurses from that token's end. An unknown name throws from the reflection
   * lookup, which stops all further replacement.
   */
  public static void replaceEmojis(Context paramContext, SpannableString paramSpannableString, Pattern paramPattern, int paramInt)
    throws Exception
  {
    Matcher localMatcher = paramPattern.matcher(paramSpannableString);
    while (true)
    {
      if (!localMatcher.find())
        return;
      String str1 = localMatcher.group();
      // Matches before paramInt were already handled by an earlier call, so they are skipped.
      if (localMatcher.start() < paramInt)
        continue;
      // Takes the text between the outer brackets, for example "[smile]" gives "smile", looked up
      // as the field emoji_smile.
      String str2 = str1.substring(1 + str1.indexOf("["), str1.lastIndexOf("]"));
      int i = Integer.parseInt(R.drawable.class.getDeclaredField("emoji_" + str2).get(null).toString());
      if (i == 0)
        continue;
      Drawable localDrawable = paramContext.getResources().getDrawable(i);
      // Every emoji is drawn as a 20 dp square, whatever size the drawable has.
      localDrawable.setBounds(0, 0, DensityUtil2.dp2px(paramContext, 20.0F), DensityUtil2.dp2px(paramContext, 20.0F));
      ImageSpan localImageSpan = new ImageSpan(localDrawable, paramSpannableString.toString());
      int j = str1.length() + localMatcher.start();
      // Inclusive at the start and exclusive at the end: text typed at the start edge joins the
      // image span, text typed at the end does not.
      paramSpannableString.setSpan(localImageSpan, localMatcher.start(), j, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      // Recursion depth grows by one for each emoji replaced, so a very long run of emojis deepens
      // the stack.
      if (j < paramSpannableString.length())
        replaceEmojis(paramContext, paramSpannableString, paramPattern, j);
      return;
    }
  }

  public static SpannableString toEmojiSpannable(Context paramContext, String paramString)
  {
    SpannableString localSpannableString = new SpannableString(paramString);
    // The lazy group stops at the first closing bracket, so "[a][b]" gives two matches.
    Pattern localPattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
    try
    {
      // On any failure the string is returned with the spans added before the failure.
      replaceEmojis(paramContext, localSpannableString, localPattern, 0);
      return localSpannableString;
    }
    catch (Exception localException)
    {
      LogUtil2.logError(localException.getMessage());
    }
    return localSpannableString;
  }

  public static Spanned toEmojiSpanned(Context paramContext, SpannableStringBuilder paramSpannableStringBuilder)
  {
    Pattern localPattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
    try
    {
      replaceEmojis(paramContext, paramSpannableStringBuilder, localPattern, 0);
      return paramSpannableStringBuilder;
    }
    catch (Exception localException)
    {
      LogUtil2.logError(localException.getMessage());
    }
    return paramSpannableStringBuilder;
  }

  /**
   * Same as the SpannableString overload, but works on the builder in place, and the ImageSpan
   * carries no source text.
   */
  public static void replaceEmojis(Context paramContext, SpannableStringBuilder paramSpannableStringBuilder, Pattern paramPattern, int paramInt)
    throws Exception
  {
    Matcher localMatcher = paramPattern.matcher(paramSpannableStringBuilder);
    while (true)
    {
      if (!localMatcher.find())
        return;
      String str1 = localMatcher.group();
      if (localMatcher.start() < paramInt)
        continue;
      String str2 = str1.substring(1 + str1.indexOf("["), str1.lastIndexOf("]"));
      int i = Integer.parseInt(R.drawable.class.getDeclaredField("emoji_" + str2).get(null).toString());
      if (i == 0)
        continue;
      Drawable localDrawable = paramContext.getResources().getDrawable(i);
      localDrawable.setBounds(0, 0, DensityUtil2.dp2px(paramContext, 20.0F), DensityUtil2.dp2px(paramContext, 20.0F));
      ImageSpan localImageSpan = new ImageSpan(localDrawable);
      int j = str1.length() + localMatcher.start();
      paramSpannableStringBuilder.setSpan(localImageSpan, localMatcher.start(), j, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      if (j < paramSpannableStringBuilder.length())
        replaceEmojis(paramContext, paramSpannableStringBuilder, paramPattern, j);
      return;
    }
  }

  /**
   * Colors every match of the pattern with spans exclusive at both ends, so text typed at either
   * edge does not take the color. The context parameter of the public callers is not used.
   */
  private static SpannableString applyColorSpans(SpannableString paramSpannableString, int paramInt, Pattern paramPattern)
  {
    Matcher localMatcher = paramPattern.matcher(paramSpannableString);
    while (true)
    {
      if (!localMatcher.find())
        return paramSpannableString;
      int i = localMatcher.start();
      int j = localMatcher.end();
      paramSpannableString.setSpan(new ForegroundColorSpan(paramInt), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  public static SpannableString highlightMentions(Context paramContext, SpannableString paramSpannableString, int paramInt)
  {
    // Matches from "@" up to, but not including, the nearest following colon; a mention with no
    // colon is not colored.
    return applyColorSpans(paramSpannableString, paramInt, Pattern.compile("@.*?(?=:)"));
  }

  public static SpannableString highlightByPattern(String paramString1, String paramString2, int paramInt)
  {
    return applyColorSpans(new SpannableString(paramString1), paramInt, Pattern.compile(paramString2));
  }
}
