package com.huawei.cbg.phoenix.security.watermark.bean;

import android.graphics.Bitmap;

import com.huawei.cbg.phoenix.security.watermark.WatermarkCallback;
import com.huawei.cbg.phoenix.security.watermark.util.WatermarkConstant;

/**
 * Placement, background and output shared by image and text watermarks.
 */
public abstract class WatermarkParams {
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

    public WatermarkPosition getPosition() {
        return position;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isTileMode() {
        return tileMode;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public String getBackgroundBitmapPath() {
        return backgroundBitmapPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public WatermarkCallback getWatermarkCallback() {
        return watermarkCallback;
    }

    /**
     * The fields shared by both kinds of watermark, for toString.
     */
    protected String baseFields() {
        return "position=" + position
            + ", orientation=" + orientation
            + ", tileMode=" + tileMode
            + ", backgroundBitmapPath=" + backgroundBitmapPath
            + ", savePath=" + savePath
            + ", saveFileName=" + saveFileName;
    }
}
