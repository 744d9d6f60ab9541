/*
 * Limits text typed into an Android text field. When emoji are not allowed, any insertion
 * containing a character matched by the emoji pattern is rejected and a toast is shown. When a
 * maximum length is set, insertions are cut down to the room that is left. The length check runs
 * only after the emoji check passes.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.util;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LenghtInputFilter implements InputFilter{

	private int maxLength = -1;
	private Context mContext;
	private boolean canInputEmoji = false;
	private Pattern emoji = Pattern .compile ("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]", 
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
	/**
	 * Stops repeat toasts while the limit keeps being hit. It is set when a toast is shown and
	 * cleared by a delayed task one second later.
	 */
	private boolean isToastShow;
	
	public LenghtInputFilter(Context context,int maxLength,boolean canInputEmoji) {
		this.mContext = context;
		this.maxLength = maxLength;
		this.canInputEmoji = canInputEmoji;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		if (!canInputEmoji) {
			Matcher emojiMatcher = emoji.matcher(source);
	        if (emojiMatcher.find()) {
	        	ToastUtils.show(mContext, mContext.getString(R.string.comment_input_emoji_not_support));
	            return "";
	        }
		}
		if (maxLength > -1) {
			// Room left after the replaced range is removed. For example, with maxLength 10, dest
			// length 8 and 2 characters replaced, keep is 10 - 6 = 4, so a 6-character insertion
			// is cut to its first 4.
			int keep = maxLength - (dest.length() - (dend - dstart));
			if (keep <= 0) {
				if (!isToastShow) {
					isToastShow = true;
					ToastUtils.show(mContext, String.format( mContext.getString(R.string.circle_pb_max_lenght_toast), maxLength));
					
					new Handler().postDelayed(new Runnable() {
						public void run() {
							isToastShow = false;
						}
					}, 1000);
				}
               return "";
            }
            else if(keep < end - start)
            {
            	int endPostion = start + keep;  
                // do not cut a surrogate pair in half
                if (Character.isHighSurrogate(source.charAt(endPostion - 1))) {  
                    endPostion -= 1;  
                    // If stepping back over the high surrogate leaves nothing, the whole insertion
                    // is rejected.
                    if (endPostion == start) {  
                        return "";  
                    }  
                } 
                return source.subSequence(start, endPostion);
            }
		}
		// Null tells the text field to accept the source unchanged.
		return null;
	}
	
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

}
