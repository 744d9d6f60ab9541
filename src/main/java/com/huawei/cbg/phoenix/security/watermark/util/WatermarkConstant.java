package com.huawei.cbg.phoenix.security.watermark.util;

/**
 * Define all constants used in the watermarking process
 */
public class WatermarkConstant {

    //log tag
    public static final String TAG = "Watermark";

    //watermark location
    public static final short ORIENTATION_LEFT_TOP = 11;
    /**
     * The tens digit sets the horizontal place (1 left, 2 center, 3 right), the ones digit the
     * vertical place (1 top, 2 center, 3 bottom).
     */
    public static final short ORIENTATION_LEFT_CENTER = 12;
    public static final short ORIENTATION_LEFT_BOTTOM = 13;
    public static final short ORIENTATION_CENTER_TOP = 21;
    public static final short ORIENTATION_CENTER = 22;
    public static final short ORIENTATION_CENTER_BOTTOM = 23;
    public static final short ORIENTATION_RIGHT_TOP = 31;
    public static final short ORIENTATION_RIGHT_CENTER = 32;
    public static final short ORIENTATION_RIGHT_BOTTOM = 33;

    //Constant defines watermark margins
    public static final int WATERMARK_MARGIN = 10;

    //Constant definition file format
    public static final String KEY_FILE_NAME_FORM = "yyyyMMddHHmmssSSS";

    //Constant definition SD card is unavailable
    public static final String KEY_SDCARD_UNAVAILABLE_MESSAGE = "SD card is not available/writable right now.";

    /**
     * BitmapUtils.saveAsPng also reports file write failures with this code.
     */
    public static final int KEY_SDCARD_UNAVAILABLE_CODE = 30001;

    //Constant definition The running environment is empty
    public static final String KEY_WATERMARK_CONTEXT_IS_NULL_MESSAGE = "Parameter of context is null.";

    public static final int KEY_WATERMARK_CONTEXT_IS_NULL_CODE = 30002;

    /**
     * This message has no matching code.
     */
    public static final String KEY_PARAMETER_MESSAGE = "Parameter is null.";
    //Dynamic watermark text is empty
    public static final String KEY_WATERMARK_CONTENT_IS_NULL_MESSAGE = "Parameter of watermark content is empty.";

    public static final int KEY_WATERMARK_CONTENT_IS_NULL_CODE = 30003;

    //Background watermark picture cannot be empty
    public static final String KEY_BG_WATERMARK_BITMAP_IS_NULL_MESSAGE = "Parameter of background watermark bitmap is empty.";

    public static final int KEY_BG_WATERMARK_BITMAP_IS_NULL_CODE = 30004;
}
