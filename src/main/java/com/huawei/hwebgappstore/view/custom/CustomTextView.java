package com.huawei.hwebgappstore.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import com.huawei.hwebgappstore.R;

import java.util.ArrayList;

/**
 * Custom TextView implementation that wraps text by width
 */
public class CustomTextView extends View {
    /**
     * Default text shown until setText is called; setText replaces it with an empty string for
     * null or blank input.
     */
    private String text = "测试数据";

    /**
     * Brush for TextView
     */
    private Paint paint = null;
    /**
     * Property for line-spacing
     */
    private float lineSpacingExtra = 0f;
    /**
     * The height of a line of text
     */
    private float lineHeight;
    /**
     * The specific metrics of the brush
     */
    private FontMetrics fontMetrics;
    /**
     * Collection for the text
     */
    private ArrayList<String> lines = new ArrayList<>(0);
    /**
     * Kept so dpToPx can reach display metrics; every constructor sets it before initPaint runs.
     */
    private Context context;

    public CustomTextView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initPaint();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    /**
     * Initialize the brush
     */
    private void initPaint() {
        // Text size starts at 16dp and color at R.color.black; the setters below replace them
        // later.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.black));
        paint.setTextSize(dpToPx(16));

        // Must run after the text size is set, because lineHeight is derived from this paint's
        // metrics.
        updateFontMetrics();
    }

    /**
     * Update the attributes of the brush
     */
    private void updateFontMetrics() {
        fontMetrics = paint.getFontMetrics();
        // Only a positive extra spacing overrides the default 1dp leading; zero or negative falls
        // back to 1dp.
        if (lineSpacingExtra > 0) {
            fontMetrics.leading = lineSpacingExtra;
        } else {
            fontMetrics.leading = dpToPx(1);
        }
        // Height of one line, e.g. ascent -30, descent 8, leading 3 gives 30 + 8 + 3 = 41px per
        // line.
        lineHeight = fontMetrics.descent - fontMetrics.ascent
                + fontMetrics.leading;
    }

    /**
     * Dp to Pixel
     */
    public int dpToPx(float dp) {
        dp = dp * context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 16dp at density 2.75 is
        // 44.0 + 0.5, giving 44.
        return Float.valueOf(dp + 0.5f).intValue();
    }

    /**
     * Customize the width and height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthOfMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightOfMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth = widthOfMeasureSpec;

        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED: {
                // With no width limit the view is as wide as the whole text on one line plus
                // horizontal padding.
                measureWidth = Float.valueOf(paint.measureText(text)).intValue()
                        + getPaddingLeft() + getPaddingRight();
                break;
            }
            case MeasureSpec.AT_MOST: {
                int textWidth = Float.valueOf(paint.measureText(text)).intValue();
                // Shrinks to the text width only when it fits the limit; otherwise the full limit
                // is kept and the text wraps.
                if (getPaddingLeft() + textWidth + getPaddingRight() <= widthOfMeasureSpec) {
                    measureWidth = getPaddingLeft() + textWidth + getPaddingRight();
                }
                break;
            }
            case MeasureSpec.EXACTLY: {
                break;
            }
            default: {
                break;
            }
        }

        int measureHeight = heightOfMeasureSpec;

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED: {
                // The same content width that onDraw wraps against, so the line count here matches
                // the drawn lines.
                int width = measureWidth - getPaddingLeft() - getPaddingRight();
                int lineCount = wrapText(text, width).size();
                // fontMetrics.bottom adds room for descenders below the last baseline on top of
                // the per-line heights.
                measureHeight = getPaddingTop() + getPaddingBottom()
                        + Float.valueOf(lineHeight * lineCount).intValue()
                        + Float.valueOf(fontMetrics.bottom).intValue();
                break;
            }
            case MeasureSpec.AT_MOST: {
                int width = measureWidth - getPaddingLeft() - getPaddingRight();
                int lineCount = wrapText(text, width).size();
                int textHeight = getPaddingTop() + getPaddingBottom()
                        + Float.valueOf(lineHeight * lineCount).intValue()
                        + Float.valueOf(fontMetrics.bottom).intValue();

                if (textHeight <= heightOfMeasureSpec) {
                    measureHeight = textHeight;
                }
                break;
            }
            case MeasureSpec.EXACTLY: {
                break;
            }
            default: {
                break;
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Draw the text with the specific brush
     *
     * @param canvas Canvas Brush
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float textOriginX = getPaddingLeft();
        // The first baseline sits -top below the top padding, so the tallest glyphs are not
        // clipped.
        float textOriginY = -fontMetrics.top + getPaddingTop();

        // Wraps again on every draw using the laid-out width, which may differ from the width
        // measured earlier.
        ArrayList<String> lines = wrapText(text, getWidth() - getPaddingLeft()
                - getPaddingRight());
        for (String strLine : lines) {
            canvas.drawText(strLine, textOriginX, textOriginY, paint);
            textOriginY += lineHeight;
        }
    }

    /**
     * Split a paragraph into lines
     *
     * @param txt Text
     * @param w   Width
     * @return Collection for one paragraph
     */
    private ArrayList<String> wrapText(String txt, int w) {
        // Reuses the shared field list, so any list returned earlier is cleared and refilled by
        // the next call.
        lines.clear();
        int length = txt.length();
        float textLineWidth = paint.measureText(txt);
        float width = w;

        // Text that already fits in one line is returned whole, with no character-by-character
        // measuring.
        if (textLineWidth <= width) {
            lines.add(txt);
            return lines;
        }
        int start = 0, end = 1;
        while (start < length) {

            float lineWidth = paint.measureText(txt, start, end);
            // Once [start, end) overflows, the line ends just before its last character, and that
            // character begins the next line; a character wider than a line gets a line of its own.
            if (lineWidth > width && end - 1 > start) {
                lines.add(txt.substring(start, end - 1));
                start = end - 1;
            } else if (end < length) {
                end += 1;
            } else {
                // The remaining tail is flushed as the last line once it is measured to fit, or is
                // a single character.
                lines.add(txt.subSequence(start, end).toString());
                break;
            }
        }
        return lines;
    }

    /**
     * Customize New Text
     *
     * @param text New Text
     */
    public void setText(String text) {
        if (text == null || text.trim().length() == 0) {
            this.text = "";
        } else {
            this.text = text;
        }

        requestLayout();
        invalidate();
    }

    /**
     * Customize New Color
     *
     * @param colorId Color of Text
     */
    public void setTextColor(@ColorRes int colorId) {
        paint.setColor(getResources().getColor(colorId));
        invalidate();
    }

    /**
     * Customize New TextSize
     *
     * @param textSizeId Size of Text
     */
    public void setTextSize(@DimenRes int textSizeId) {
        // Changing the size changes the metrics, so lineHeight has to be recomputed before the
        // next draw.
        paint.setTextSize(getResources().getDimension(textSizeId));
        updateFontMetrics();
        requestLayout();
        invalidate();
    }

    /**
     * Customize new LineSpacing
     *
     * @param lineSpacingExtraId ,Property for line-spacing
     */
    public void setLineSpacingExtra(@DimenRes int lineSpacingExtraId) {
        // Extra line spacing becomes the leading used by updateFontMetrics; a zero dimension keeps
        // the 1dp default.
        this.lineSpacingExtra = getResources().getDimension(lineSpacingExtraId);
        updateFontMetrics();
        requestLayout();
        invalidate();
    }

}
