/*
 * Static helpers for the watermark feature that decode image files with power-of-two downsampling,
 * scale one bitmap against another's width, render watermark text into a bitmap, encode bitmaps as
 * PNG to bytes or to a file, and build the save path. saveAsPng reports its outcome to a
 * WatermarkCallback by posting onto the given Handler, so callbacks run on that handler's thread.
 * Failures reach the callback through onFailureCallback. processFileName resolves the directory
 * through processFilePath and creates it before appending a name. Stream cleanup goes through
 * closeSilently, which logs instead of throwing.
 */
package com.huawei.cbg.phoenix.security.watermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.cbg.phoenix.security.watermark.WatermarkCallback;
import com.huawei.cbg.phoenix.security.watermark.bean.Result;
import com.huawei.cbg.phoenix.security.watermark.bean.WatermarkText;
import com.huawei.cbg.phoenix.util.PxResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bitmap tool class
 */
public class BitmapUtils {

    /**
     * Upper limit in pixels for the longer side of a decoded image.
     */
    private static final int IMAGE_CUT_MAX = 2048;
    
    /**
     * Decodes an image file, downsampling it until its longer side fits within the size limit.
     */
    public static Bitmap decodeFile(String filePath) {
        InputStream input = null;
        Bitmap bitmap = null;
        try {
            InputStream fileInputStream = new FileInputStream(filePath);
            input = fileInputStream;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only pass: decodeStream fills outWidth and outHeight without allocating
            // pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opts);

            // The bounds pass has consumed this stream, so it is closed and a new FileInputStream
            // is opened for the real decode.
            closeSilently(input);
            int length = Math.max(opts.outHeight, opts.outWidth);
            int scale = 1;
            // The decoder uses powers of 2 for the sample size, so scale doubles until the longest
            // side divided by scale is at most 2048. For 5000 px: 5000 and 2500 pass, 5000 / 4 = 1250
            // stops it at scale 4. At 2048 or less, scale stays 1.
            while ((length / scale) > BitmapUtils.IMAGE_CUT_MAX) {
                scale *= 2;
            }
            // A fresh Options object resets inJustDecodeBounds to false; reusing the old one would
            // make the second decode return no bitmap.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = scale;
            input = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(input, null, opts);

            closeSilently(input);
            return bitmap;
        } catch (IOException e) {
            // FileNotFoundException is an IOException too, so a missing file is only logged and
            // the method returns null.
            LogUtils.e(e);
        } finally {
            closeSilently(input);
        }
        return null;
    }

    /**
     * Scales the bitmap so that its width becomes the target bitmap's width times the scale value,
     * keeping the aspect ratio
     */
    public static Bitmap resizeBitmap(Bitmap initialBitmap, float scale, Bitmap targetBitmap) {
        // Both axes use the same factor, which keeps the aspect ratio; e.g. a 400x300 bitmap with
        // target width 1000 and scale 0.2 gives newWidth 200 and factor 0.5, producing 200x150.
        int width = initialBitmap.getWidth();
        int height = initialBitmap.getHeight();
        int targetWidth = targetBitmap.getWidth();
        Matrix matrix = new Matrix();
        float newWidth = targetWidth * scale;
        float temp = newWidth / width;
        float scaleWidth = temp;
        float scaleHeight = temp;
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter flag asks for smoothed sampling while applying the scale matrix.
        Bitmap resizedBitmap = Bitmap.createBitmap(initialBitmap, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * The bitmap is saved as a png image
     */
    public static void saveAsPng(final Handler handler, final Bitmap bitmap, String filePath,
                                 final WatermarkCallback callBack) {
        // External storage must be mounted before writing; otherwise the failure is posted with
        // the SD card code and no file is opened.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.e("SD card is not available/writable right now.");
            BitmapUtils.onFailureCallback(handler, callBack, WatermarkConstant.KEY_SDCARD_UNAVAILABLE_CODE,
                    WatermarkConstant.KEY_SDCARD_UNAVAILABLE_MESSAGE);
            return;
        }
        FileOutputStream outputStream = null;
        try {
            File file = new File(filePath);
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            // Success is posted through the handler so the callback runs on that handler's thread,
            // and it receives the same bitmap together with the path it was written to.
            if (callBack != null) {
                final Result result = new Result();
                result.setBitmap(bitmap);
                result.setSavePath(filePath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }
        } catch (FileNotFoundException e) {
            // Both failure branches reuse the SD card code but pass the exception text as the
            // message.
            LogUtils.e(e);
            BitmapUtils.onFailureCallback(handler, callBack, WatermarkConstant.KEY_SDCARD_UNAVAILABLE_CODE,
                    String.valueOf(e));
        } catch (IOException e) {
            LogUtils.e(e);
            BitmapUtils.onFailureCallback(handler, callBack, WatermarkConstant.KEY_SDCARD_UNAVAILABLE_CODE,
                    String.valueOf(e));
        } finally {
            closeSilently(outputStream);
        }
    }

    /**
     * Close input/output stream
     */
    public static void closeSilently(Closeable input) {
        try {
            // A null argument is accepted so that stream variables which were never assigned can
            // be passed from finally blocks.
            if (input == null) {
                return;
            }
            input.close();
        } catch (Exception e) {
            // Exceptions from close are logged and swallowed, so cleanup never throws.
            LogUtils.e(e);
        }
    }

    /**
     * Text conversion to bitmap
     */
    public static Bitmap textAsBitmap(Context context, WatermarkText text) {
        TextPaint tp = new TextPaint();
        tp.setColor(text.getTextColor());

        tp.setStyle(text.getTextStyle());

        // Alpha is applied only within 0 to 255; outside that range the alpha carried by the text
        // color stays.
        if (text.getTextAlpha() >= 0 && text.getTextAlpha() <= 255) {
            tp.setAlpha(text.getTextAlpha());
        }
        // Converts the SP size to pixels using display metrics, then truncates; e.g. 14 sp at
        // density 2 and font scale 1 gives 28.
        int fontSize = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, text.getTextSize(), context.getResources().getDisplayMetrics());
        tp.setTextSize(fontSize);
        // The shadow layer is set only when at least one of blur radius, x offset or y offset is
        // nonzero.
        if (text.getTextShadowBlurRadius() != 0 || text.getTextShadowXOffset() != 0 || text.getTextShadowYOffset() != 0) {
            tp.setShadowLayer(text.getTextShadowBlurRadius(), text.getTextShadowXOffset(), text.getTextShadowYOffset(),
                    text.getTextShadowColor());
        }

        // A font resource id of 0 means keep the default typeface.
        if (text.getTextFont() != 0) {
            tp.setTypeface(ResourcesCompat.getFont(context, text.getTextFont()));
        }
        tp.setAntiAlias(true);
        tp.setTextAlign(Paint.Align.LEFT);
        tp.setStrokeWidth(5);
        // ascent is negative, so negating it gives the distance from the top to the baseline; e.g.
        // -20.6 becomes 21.6, then 21 after truncation.
        float baseline = (int) (-(tp.ascent()) + 1);
        Rect bounds = new Rect();
        String content = text.getText();
        if (!TextUtils.isEmpty(text.getLocationAddress())) {
            content = content + "  " + text.getLocationAddress();
        }
        tp.getTextBounds(content, 0, content.length(), bounds);
        // Adds 20 px of padding; the cap at display width makes StaticLayout wrap long text onto
        // more lines instead of widening the bitmap.
        int width = bounds.width() + 20; // text width
        width = width > PxResourceUtil.getDisplayWidth(context) ? (int) PxResourceUtil.getDisplayWidth(context) : width;
        StaticLayout staticLayout = new StaticLayout(content, 0, content.length(), tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                2.0F, false);
        int line = staticLayout.getLineCount();
        // The int cast applies to the per-line sum before multiplying; e.g. baseline 21 and
        // descent 5.4 give 29 per line, so 2 lines make 58.
        int height = (int) (baseline + tp.descent() + 3) * line;

        // A 1x1 bitmap stands in when a computed size is not positive, since createBitmap rejects
        // zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(text.getBackgroundColor());
        staticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Posts the failure code and message to the callback through the handler
     */
    private static void onFailureCallback(final Handler handler, final WatermarkCallback callBack, final int code,
                                          final String message) {
        // With no callback nothing is posted.
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, message);
            }
        });
    }

    /**
     * Compresses the bitmap into PNG bytes
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] qrcodes = baos.toByteArray();
        return qrcodes;
    }

    /**
     * Builds the full path of the file to save; a time stamp is used when no file name is given
     * and ".png" is appended when the name has no extension
     */
    @NonNull
    public static String processFileName(String filePath, String fileName) {
        filePath = processFilePath(filePath);
        File file = new File(filePath);
        // When the directory is missing and cannot be created, the directory path is returned
        // without a file name.
        if (!file.exists() && !file.mkdirs()) {
            return filePath;
        }

        if (TextUtils.isEmpty(fileName)) {
            // Millisecond time stamp; the English locale keeps the digits ASCII.
            fileName = new SimpleDateFormat(WatermarkConstant.KEY_FILE_NAME_FORM, Locale.ENGLISH)
                    .format(Calendar.getInstance().getTime());
            filePath = filePath + fileName + ".png";
        } else {
            // Any dot counts as an extension, so "report" becomes "report.png" while "report.jpg"
            // is kept; the name is appended directly, so the directory path must end with a
            // separator.
            if (fileName.contains(".")) {
                filePath = filePath + fileName;
            } else {
                filePath = filePath + fileName + ".png";
            }
        }
        return filePath;
    }

    /**
     * Falls back to the default directory on external storage when no path is given
     */
    @NonNull
    private static String processFilePath(String filePath) {
        // The default directory ends with a separator so a file name can be appended directly.
        if (TextUtils.isEmpty(filePath)) {
            filePath = Environment.getExternalStorageDirectory() + File.separator + "ExampleSystem" + File.separator
                    + "ITFramework" + File.separator;
        }
        return filePath;
    }

}
