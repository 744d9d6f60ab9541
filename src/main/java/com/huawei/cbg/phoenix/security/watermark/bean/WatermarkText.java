package com.huawei.cbg.phoenix.security.watermark.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Parameters of a text watermark: the text, with an optional address, drawn onto a background bitmap.
 */
public class WatermarkText extends WatermarkParams {
    private Context context;

    private String text;

    /**
     * Appended after the text when set.
     */
    private String locationAddress;

    /**
     * In sp.
     */
    private float textSize = 20;

    private int textColor = Color.BLACK;

    private int textAlpha = 150;

    private Paint.Style textStyle = Paint.Style.FILL;

    /**
     * Font resource id; 0 keeps the default typeface.
     */
    private int textFont;

    private float textShadowBlurRadius;

    private float textShadowXOffset;

    private float textShadowYOffset;

    private int textShadowColor = Color.TRANSPARENT;

    /**
     * Colour behind the text.
     */
    private int backgroundColor = Color.TRANSPARENT;

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public Paint.Style getTextStyle() {
        return textStyle;
    }

    public int getTextFont() {
        return textFont;
    }

    public float getTextShadowBlurRadius() {
        return textShadowBlurRadius;
    }

    public float getTextShadowXOffset() {
        return textShadowXOffset;
    }

    public float getTextShadowYOffset() {
        return textShadowYOffset;
    }

    public int getTextShadowColor() {
        return textShadowColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public String toString() {
        return "WatermarkText{text=" + text
            + ", locationAddress=" + locationAddress
            + ", textSize=" + textSize
            + ", textColor=" + textColor
            + ", textAlpha=" + textAlpha
            + ", textStyle=" + textStyle
            + ", textFont=" + textFont
            + ", textShadowBlurRadius=" + textShadowBlurRadius
            + ", textShadowXOffset=" + textShadowXOffset
            + ", textShadowYOffset=" + textShadowYOffset
            + ", textShadowColor=" + textShadowColor
            + ", backgroundColor=" + backgroundColor
            + ", " + baseFields() + "}";
    }
}
