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

    public void setContext(Context context) {
        this.context = context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public Paint.Style getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(Paint.Style textStyle) {
        this.textStyle = textStyle;
    }

    public int getTextFont() {
        return textFont;
    }

    public void setTextFont(int textFont) {
        this.textFont = textFont;
    }

    public float getTextShadowBlurRadius() {
        return textShadowBlurRadius;
    }

    public void setTextShadowBlurRadius(float textShadowBlurRadius) {
        this.textShadowBlurRadius = textShadowBlurRadius;
    }

    public float getTextShadowXOffset() {
        return textShadowXOffset;
    }

    public void setTextShadowXOffset(float textShadowXOffset) {
        this.textShadowXOffset = textShadowXOffset;
    }

    public float getTextShadowYOffset() {
        return textShadowYOffset;
    }

    public void setTextShadowYOffset(float textShadowYOffset) {
        this.textShadowYOffset = textShadowYOffset;
    }

    public int getTextShadowColor() {
        return textShadowColor;
    }

    public void setTextShadowColor(int textShadowColor) {
        this.textShadowColor = textShadowColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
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
