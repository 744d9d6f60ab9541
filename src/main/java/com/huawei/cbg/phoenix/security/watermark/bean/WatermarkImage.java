package com.huawei.cbg.phoenix.security.watermark.bean;

import android.graphics.Bitmap;

/**
 * Parameters of an image watermark: the mark bitmap drawn onto a background bitmap.
 */
public class WatermarkImage extends WatermarkParams {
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

    public Bitmap getWatermarkBitmap() {
        return watermarkBitmap;
    }

    public String getWatermarkBitmapPath() {
        return watermarkBitmapPath;
    }

    public int getAlpha() {
        return alpha;
    }

    public double getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "WatermarkImage{watermarkBitmapPath=" + watermarkBitmapPath
            + ", alpha=" + alpha
            + ", size=" + size
            + ", " + baseFields() + "}";
    }
}
