package com.huawei.cbg.phoenix.security.watermark.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.huawei.cbg.phoenix.security.watermark.WatermarkCallback;
import com.huawei.cbg.phoenix.security.watermark.util.WatermarkConstant;

/**
 * Parameters of a text watermark: the text, with an optional address, drawn onto a background bitmap.
 */
public class WatermarkText {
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

    private WatermarkPosition position = new WatermarkPosition(0, 0, 0);

    /**
     * 0 places the mark by its position; otherwise one of the WatermarkConstant orientations.
     */
    private int orientation = WatermarkConstant.ORIENTATION_RIGHT_BOTTOM;

    /**
     * Repeats the mark over the whole background, ignoring position and orientation.
     */
    private boolean tileMode;

    /**
     * Taken before backgroundBitmapPath when both are set.
     */
    private Bitmap backgroundBitmap;

    private String backgroundBitmapPath;

    /**
     * Without a save path the result overwrites the background file.
     */
    private String savePath;

    private String saveFileName;

    private WatermarkCallback watermarkCallback;

    public Context getContext() {
        return context;
    }

    public WatermarkText setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getText() {
        return text;
    }

    public WatermarkText setText(String text) {
        this.text = text;
        return this;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public WatermarkText setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    public WatermarkText setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public WatermarkText setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public WatermarkText setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        return this;
    }

    public Paint.Style getTextStyle() {
        return textStyle;
    }

    public WatermarkText setTextStyle(Paint.Style textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public int getTextFont() {
        return textFont;
    }

    public WatermarkText setTextFont(int textFont) {
        this.textFont = textFont;
        return this;
    }

    public float getTextShadowBlurRadius() {
        return textShadowBlurRadius;
    }

    public WatermarkText setTextShadowBlurRadius(float textShadowBlurRadius) {
        this.textShadowBlurRadius = textShadowBlurRadius;
        return this;
    }

    public float getTextShadowXOffset() {
        return textShadowXOffset;
    }

    public WatermarkText setTextShadowXOffset(float textShadowXOffset) {
        this.textShadowXOffset = textShadowXOffset;
        return this;
    }

    public float getTextShadowYOffset() {
        return textShadowYOffset;
    }

    public WatermarkText setTextShadowYOffset(float textShadowYOffset) {
        this.textShadowYOffset = textShadowYOffset;
        return this;
    }

    public int getTextShadowColor() {
        return textShadowColor;
    }

    public WatermarkText setTextShadowColor(int textShadowColor) {
        this.textShadowColor = textShadowColor;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public WatermarkText setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public WatermarkPosition getPosition() {
        return position;
    }

    public WatermarkText setPosition(WatermarkPosition position) {
        this.position = position;
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    public WatermarkText setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public boolean isTileMode() {
        return tileMode;
    }

    public WatermarkText setTileMode(boolean tileMode) {
        this.tileMode = tileMode;
        return this;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public WatermarkText setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        return this;
    }

    public String getBackgroundBitmapPath() {
        return backgroundBitmapPath;
    }

    public WatermarkText setBackgroundBitmapPath(String backgroundBitmapPath) {
        this.backgroundBitmapPath = backgroundBitmapPath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public WatermarkText setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public WatermarkText setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
        return this;
    }

    public WatermarkCallback getWatermarkCallback() {
        return watermarkCallback;
    }

    public WatermarkText setWatermarkCallback(WatermarkCallback watermarkCallback) {
        this.watermarkCallback = watermarkCallback;
        return this;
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
            + ", position=" + position
            + ", orientation=" + orientation
            + ", tileMode=" + tileMode
            + ", backgroundBitmapPath=" + backgroundBitmapPath
            + ", savePath=" + savePath
            + ", saveFileName=" + saveFileName
            + "}";
    }
}
