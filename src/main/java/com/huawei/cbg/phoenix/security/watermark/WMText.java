/*
 * Serializable holder for watermark text styling: content, size, colours, shadow, orientation,
 * rotation, alpha, position and background colour. Every setter stores its value as given, with no
 * range or format check. Colours stay as strings, and the text content starts null.
 */
package com.huawei.cbg.phoenix.security.watermark;

import java.io.Serializable;

/**
 * configuration parameters of watermark
 */
public class WMText implements Serializable {
    /**
     * A fixed value keeps serialized watermark settings, and those of subclasses that chain to it,
     * readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -8213346400717180105L;
    // 水印文字
    private String textContent;
    // 水印字号
    private double textSize = 20;
    // 水印文字颜色
    private String textColor = "#000000";
    // 水印的阴影半径
    private float textShadowBlurRadius = 0;
    // 水印文字X方向阴影偏移量
    private float textShadowXOffset = 0;
    // 水印文字Y方向阴影偏移量
    private float textShadowYOffset = 0;
    // 水印文字阴影颜色
    private String textShadowColor = "#00000000";
    // 水印方向及对齐方式
    private short orientation = 0x67;
    // 水印背景框旋转角度
    private double rotation = 45;
    // Alpha 值
    private int alpha = 150;
    // 水印相对位置左上角的坐标位置
    private double positionX = 0;
    // 水印相对位置左上角的坐标位置
    private double positionY = 0;
    // 背景颜色
    private String backgroundColor = "#00000000";

    /**
     * Returns the int as set, with no clamping to any range.
     */
    public int getAlpha() {
        return alpha;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns the stored code unchanged; nothing in this class interprets its value.
     */
    public short getOrientation() {
        return orientation;
    }

    /**
     * Both coordinates start at 0, and any double is accepted, including negatives.
     */
    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    /**
     * The rotation is kept as a double, so fractional degrees survive here.
     */
    public double getRotation() {
        return rotation;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Returns null until setTextContent is called.
     */
    public String getTextContent() {
        return textContent;
    }

    public float getTextShadowBlurRadius() {
        return textShadowBlurRadius;
    }

    /**
     * Like the other colour getters, this returns the raw string, which is never parsed or checked
     * in this class.
     */
    public String getTextShadowColor() {
        return textShadowColor;
    }

    public float getTextShadowXOffset() {
        return textShadowXOffset;
    }

    public float getTextShadowYOffset() {
        return textShadowYOffset;
    }

    public double getTextSize() {
        return textSize;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Any short value is accepted; an unknown code is stored without complaint.
     */
    public void setOrientation(short orientation) {
        this.orientation = orientation;
    }

    public void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Null or empty text is stored as given.
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTextShadowBlurRadius(float textShadowBlurRadius) {
        this.textShadowBlurRadius = textShadowBlurRadius;
    }

    public void setTextShadowColor(String textShadowColor) {
        this.textShadowColor = textShadowColor;
    }

    public void setTextShadowXOffset(float textShadowXOffset) {
        this.textShadowXOffset = textShadowXOffset;
    }

    public void setTextShadowYOffset(float textShadowYOffset) {
        this.textShadowYOffset = textShadowYOffset;
    }

    /**
     * Takes a double, so fractional sizes are kept.
     */
    public void setTextSize(double textSize) {
        this.textSize = textSize;
    }

}
