package com.huawei.cbg.phoenix.security.watermark.bean;

import android.graphics.Bitmap;

import com.huawei.cbg.phoenix.security.watermark.WatermarkCallback;
import com.huawei.cbg.phoenix.security.watermark.util.WatermarkConstant;

/**
 * Parameters of an image watermark: the mark bitmap drawn onto a background bitmap.
 */
public class WatermarkImage {
    /**
     * Taken before watermarkBitmapPath when both are set.
     */
    private Bitmap watermarkBitmap;

    private String watermarkBitmapPath;

    private int alpha = 255;

    /**
     * Width of the mark as a fraction of the background's width.
     */
    private double size = 0.2;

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

    public Bitmap getWatermarkBitmap() {
        return watermarkBitmap;
    }

    public WatermarkImage setWatermarkBitmap(Bitmap watermarkBitmap) {
        this.watermarkBitmap = watermarkBitmap;
        return this;
    }

    public String getWatermarkBitmapPath() {
        return watermarkBitmapPath;
    }

    public WatermarkImage setWatermarkBitmapPath(String watermarkBitmapPath) {
        this.watermarkBitmapPath = watermarkBitmapPath;
        return this;
    }

    public int getAlpha() {
        return alpha;
    }

    public WatermarkImage setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public double getSize() {
        return size;
    }

    public WatermarkImage setSize(double size) {
        this.size = size;
        return this;
    }

    public WatermarkPosition getPosition() {
        return position;
    }

    public WatermarkImage setPosition(WatermarkPosition position) {
        this.position = position;
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    public WatermarkImage setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public boolean isTileMode() {
        return tileMode;
    }

    public WatermarkImage setTileMode(boolean tileMode) {
        this.tileMode = tileMode;
        return this;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public WatermarkImage setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        return this;
    }

    public String getBackgroundBitmapPath() {
        return backgroundBitmapPath;
    }

    public WatermarkImage setBackgroundBitmapPath(String backgroundBitmapPath) {
        this.backgroundBitmapPath = backgroundBitmapPath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public WatermarkImage setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public WatermarkImage setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
        return this;
    }

    public WatermarkCallback getWatermarkCallback() {
        return watermarkCallback;
    }

    public WatermarkImage setWatermarkCallback(WatermarkCallback watermarkCallback) {
        this.watermarkCallback = watermarkCallback;
        return this;
    }

    @Override
    public String toString() {
        return "WatermarkImage{watermarkBitmapPath=" + watermarkBitmapPath
            + ", alpha=" + alpha
            + ", size=" + size
            + ", position=" + position
            + ", orientation=" + orientation
            + ", tileMode=" + tileMode
            + ", backgroundBitmapPath=" + backgroundBitmapPath
            + ", savePath=" + savePath
            + ", saveFileName=" + saveFileName
            + "}";
    }
}
