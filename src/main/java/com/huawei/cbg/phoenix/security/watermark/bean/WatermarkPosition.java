package com.huawei.cbg.phoenix.security.watermark.bean;

/**
 * Where the mark goes: its top-left corner as fractions of the background's width and height,
 * used with orientation 0, and its rotation in degrees.
 */
public class WatermarkPosition {
    private final double positionX;

    private final double positionY;

    private final double rotation;

    public WatermarkPosition(double positionX, double positionY, double rotation) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.rotation = rotation;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public double getRotation() {
        return rotation;
    }

    @Override
    public String toString() {
        return "WatermarkPosition{positionX=" + positionX + ", positionY=" + positionY + ", rotation=" + rotation + "}";
    }
}
