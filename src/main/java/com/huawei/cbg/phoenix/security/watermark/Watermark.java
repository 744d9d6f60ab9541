package com.huawei.cbg.phoenix.security.watermark;

import com.huawei.cbg.phoenix.security.watermark.bean.WatermarkImage;
import com.huawei.cbg.phoenix.security.watermark.bean.WatermarkText;

/**
 * Creates image and text watermarks on a background thread.
 */
public class Watermark {

    private Watermark() {
    }

    /**
     * create an watermark with an image.<br>
     *
     * @param watermarkImage watermark parameters
     */
    public static void createWatermarkImage(final WatermarkImage watermarkImage) {
        // Work runs on a new thread so bitmap decoding, drawing and saving stay off the caller's
        // thread; results come back only through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WatermarkCreator.createWatermarkImage(watermarkImage);
            }
        }).start();
    }

    /**
     * Create a text watermark.<br>
     *
     * @param watermarkText watermark parameters
     */
    public static void createWatermarkText(final WatermarkText watermarkText) {
        // Same threading as the image variant: each call starts its own thread, with no queue or
        // limit on concurrent calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WatermarkCreator.createWatermarkText(watermarkText);
            }
        }).start();
    }
}
