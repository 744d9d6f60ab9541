/*
 * Rewrites its own text during measuring so that, when showTail is on and the text runs past
 * maxLines, the last visible line ends in "…全文" with the last two characters tinted by a color
 * resource. Text above the last visible line is kept as it is. The last visible line is shortened
 * just enough to leave room for the tail.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class MoreTextView extends TextView {

    /**
     * 尾部全文
     */
    private boolean showTail;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This only stores the flag and does not request a new layout; it takes effect at the next
     * measure.
     */
    public void setShowTail(boolean showTail){
        this.showTail = showTail;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring through the superclass first gives the current layout and line count for the
        // checks below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!showTail)return;
        CharSequence content = "";
        int lineCount = this.getLineCount();
        Layout layout = getLayout();
        int maxLine = this.getMaxLines();
        // The method leaves the text untouched when there is no line limit, when the text needs
        // fewer lines than the limit, or when the text is empty.
        if(maxLine == 0 ||lineCount<maxLine||TextUtils.isEmpty(this.getText())){
            return;
        }
        int lineEndIndex = layout.getLineEnd(maxLine-1);
        int lineStartIndex = layout.getLineStart(maxLine-1);
        // When the text has exactly maxLines lines and the last one reaches the end of the text,
        // nothing is hidden, so no tail is added.
        if(lineCount == maxLine&&lineEndIndex>=this.getText().length()){
            return;
        }
        CharSequence subCharSequencel = this.getText().subSequence(0,lineStartIndex);
        float moreWidth = this.getPaint().measureText("…全文");
        // The width used is at least 0.4 × 300dp, about 120dp in pixels, even when the measured
        // width is smaller.
        float mTextWidth = Math.max(0.4f * DensityUtil.dp2px(300), getMeasuredWidth());
        // A trailing newline is dropped so that the tail stays on the same line.
        if (String.valueOf(getText().charAt((lineEndIndex-1))).equals("\n")) {
            content = this.getText().subSequence(lineStartIndex, (lineEndIndex-1));
        } else {
            content = this.getText().subSequence(lineStartIndex, lineEndIndex);
        }
        CharSequence ellContent = TextUtils.ellipsize(content, this.getPaint(),mTextWidth - moreWidth, TextUtils.TruncateAt.END);
        // If ellipsize shortened the line and the result is longer than 2 characters, its own
        // final ellipsis is removed because the tail brings one. Otherwise the full line is used.
        if(ellContent.length()>2&&ellContent!=content){
            ellContent = ellContent.subSequence(0,ellContent.length()-1);
        }else {
            ellContent = content;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(subCharSequencel);
        spanBuilder.append(ellContent);
        int start = spanBuilder.length();
        spanBuilder.append("…全文");
        // The span covers start+1 to start+3, so it colors "全文" and leaves the "…" in the normal
        // text color.
        spanBuilder.setSpan(new ForegroundColorSpan(this.getContext().getResources().getColor(R.color.publish_dynamic_tag_text_color)),
                start+1, start + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The view's text is replaced here, so every later measure works on the shortened text.
        this.setText(spanBuilder);
    }
}
