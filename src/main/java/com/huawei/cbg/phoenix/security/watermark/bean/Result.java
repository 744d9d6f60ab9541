package com.huawei.cbg.phoenix.security.watermark.bean;

import android.graphics.Bitmap;

/**
 * Outcome of a watermark: the marked bitmap and the file it was saved to.
 */
public class Result {
    private Bitmap bitmap;

    private String savePath;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
