/*
 * Draws a run of text at a fixed pixel size and colour, centred vertically in its line. getSize
 * and draw each use a TextPaint copied from the incoming paint and resized, so the caller's paint
 * stays unchanged. fm is not modified, so the line height still comes from the surrounding text.
 */
package com.huawei.cbg.phoenix.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class WpVerticalCenterSpan extends ReplacementSpan {

    private int textColor;
    private float fontSizePx;

    public WpVerticalCenterSpan(float fontSizePx, int textColor) {
        this.fontSizePx = fontSizePx;
        this.textColor = textColor;
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        TextPaint textPaint = new TextPaint(srcPaint);
        textPaint.setTextSize(fontSizePx);
        return textPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence customText = text.subSequence(start, end);
        Paint textPaint = getCustomTextPaint(paint);
        textPaint.setColor(textColor);

        //calculating the y pos of text
        Paint.FontMetricsInt textFontMetrics = textPaint.getFontMetricsInt();

        // Shifts the baseline by the gap between the text's centre and the line's centre, e.g. top
        // 0, bottom 60, baseline 45, ascent -28, descent 8: (45+8+45-28)/2 = 35, minus 30 gives 5,
        // so text draws at 40.
        int transY = y - ((y + textFontMetrics.descent + y + textFontMetrics.ascent) / 2 - (bottom + top) / 2);
        canvas.drawText(customText.toString(), x, transY, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence customText = text.subSequence(start, end);
        return (int) getCustomTextPaint(paint).measureText(customText.toString());
    }
}
