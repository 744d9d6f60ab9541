/*
 * Draws an image or text watermark onto a background bitmap and saves the result as PNG. Each
 * create method first validates its parameters, then loads the background and the mark from bitmap
 * objects or file paths. It copies the background onto a new canvas, rotates the mark, and then
 * either tiles the mark over the whole canvas or draws it once at a computed spot. The finished
 * image goes to BitmapUtils.saveAsPng. Failures go to the optional WatermarkCallback and are
 * posted through the shared static main-thread Handler, which is also passed to saveAsPng.
 */
package com.huawei.cbg.phoenix.security.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.security.watermark.bean.WatermarkImage;
import com.huawei.cbg.phoenix.security.watermark.bean.WatermarkPosition;
import com.huawei.cbg.phoenix.security.watermark.bean.WatermarkText;
import com.huawei.cbg.phoenix.security.watermark.util.BitmapUtils;
import com.huawei.cbg.phoenix.security.watermark.util.LogUtils;

/**
 * common methods of creating a watermark.
 */
public class WatermarkCreator {

    /**
     * This handler is bound to the main looper when the class loads, so anything posted through it
     * runs on the UI thread whichever thread called the create methods.
     */
    private static Handler mHandle = new Handler(Looper.getMainLooper());

    /**
     * Rotates about the bitmap centre and returns a new bitmap sized to the rotated bounds; for
     * example, a 100x40 mark turned 90 degrees comes back 40x100.
     */
    private static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Its result is used as the vertical coordinate in setWatermarkLocation, so it works on
     * heights. Codes 12, 22 and 32 centre the mark. Codes 13, 23 and 33 put it 10 px above the
     * bottom edge. Any other code puts it 10 px from the top. Example: canvas height 1000, mark
     * height 200 and code 22 give 400.
     */
    private static float countDrawX(int orientation, float drawHeight, int canvasHeight) {
        float drawX = 10f;
        switch (orientation) {
            case 12:
            case 22:
            case 32:
                drawX = (canvasHeight - drawHeight) / 2;
                break;
            case 13:
            case 23:
            case 33:
                drawX = canvasHeight - drawHeight - 10;
                break;
            default:
        }
        return drawX;
    }

    /**
     * Its result is the horizontal coordinate. Codes 21 to 23 centre the mark; for example, width
     * 1080 and mark width 280 give 400. Codes 31 to 33 put it 10 px from the right edge, and
     * anything else puts it 10 px from the left.
     */
    private static float countDrawY(int orientation, float drawWidth, int canvasWidth) {
        float drawY;
        switch (orientation) {
            case 22:
            case 23:
            case 21:
                drawY = (canvasWidth - drawWidth) / 2;
                break;
            case 31:
            case 33:
            case 32:
                drawY = canvasWidth - 10 - drawWidth;
                break;
            default:
                drawY = 10f;
        }
        return drawY;
    }

    /**
     * To make a watermark for pictures.
     *
     * @param watermarkImage watermark parameters
     */
    public static void createWatermarkImage(final WatermarkImage watermarkImage) {
        // A true result means the failure has already been logged or reported, so this method only
        // returns.
        if (validateImage(watermarkImage)) {
            return;
        }
        LogUtils.p(watermarkImage.toString());
        // A bitmap object given in the parameters wins over its path; the path is decoded only
        // when no object is set.
        Bitmap backgroundBitmap = watermarkImage.getBackgroundBitmap();
        if (null == backgroundBitmap) {
            backgroundBitmap = BitmapUtils.decodeFile(watermarkImage.getBackgroundBitmapPath());
        }
        Bitmap markBitmap = watermarkImage.getWatermarkBitmap();
        if (null == markBitmap) {
            markBitmap = BitmapFactory.decodeFile(watermarkImage.getWatermarkBitmapPath());
        }
        // Decoding can fail even when the path is non-empty, so the mark is checked again and
        // reported with the same 30003 code as a missing parameter.
        if (null == markBitmap) {
            failedCallback(watermarkImage.getWatermarkCallback(), 30003, "Parameter of watermark " +
                    "content is empty.");
            return;
        }
        Paint paint = new Paint();
        // Set transparency.
        paint.setAlpha(watermarkImage.getAlpha());
        // The background is copied into a fresh bitmap of the same size and config; the original
        // is not drawn on, and the copy is what gets saved.
        Bitmap newImage = Bitmap
                .createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
        Canvas cv = new Canvas(newImage);
        cv.drawBitmap(backgroundBitmap, 0, 0, null);
        // Scale the watermark image by the configured size.
        markBitmap = BitmapUtils.resizeBitmap(markBitmap, (float) watermarkImage.getSize(), backgroundBitmap);
        // The int cast truncates the rotation to whole degrees. Rotating after resizing means the
        // configured size applies to the unrotated mark.
        markBitmap = adjustPhotoRotation(markBitmap, (int) watermarkImage.getPosition().getRotation());

        if (watermarkImage.isTileMode()) {
            // Set the tile mode.
            setTitleMode(paint, cv, markBitmap);
        } else {
            // Location of the watermark image on the screen.
            setWatermarkLocation(backgroundBitmap, paint, cv, markBitmap, watermarkImage.getOrientation(),
                    watermarkImage.getPosition());
        }
        // The background path goes along so that, without a save path, the result overwrites the
        // source file.
        saveBitmap(newImage, watermarkImage.getBackgroundBitmapPath(), watermarkImage.getSavePath(),
                watermarkImage.getSaveFileName(), watermarkImage.getWatermarkCallback());
    }

    /**
     * To make a watermark for text.
     *
     * @param watermarkText parameters
     */
    public static void createWatermarkText(final WatermarkText watermarkText) {
        if (validateText(watermarkText)) {
            return;
        }
        LogUtils.p(watermarkText.toString());
        Bitmap backgroundBitmap = watermarkText.getBackgroundBitmap();
        if (null == backgroundBitmap) {
            backgroundBitmap = BitmapUtils.decodeFile(watermarkText.getBackgroundBitmapPath());
        }
        Paint paint = new Paint();
        // This alpha also applies to the tiled shader fill or the single draw below.
        paint.setAlpha(watermarkText.getTextAlpha()); //set Transparency
        Bitmap newImage = Bitmap
                .createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
        Canvas cv = new Canvas(newImage);
        cv.drawBitmap(backgroundBitmap, 0, 0, null);  //Initialize the canvas.
        // The text is first turned into a bitmap, so the rotate, tile and placement steps are
        // shared with the image path.
        Bitmap markBitmap = BitmapUtils.textAsBitmap(watermarkText.getContext(), watermarkText);
        markBitmap = adjustPhotoRotation(markBitmap, (int) watermarkText.getPosition().getRotation());
        if (watermarkText.isTileMode()) {
            // Set the tile mode.
            setTitleMode(paint, cv, markBitmap);
        } else {
            // Location of the watermark image on the screen
            setWatermarkLocation(backgroundBitmap, paint, cv, markBitmap, watermarkText.getOrientation(),
                    watermarkText.getPosition());
        }
        saveBitmap(newImage, watermarkText.getBackgroundBitmapPath(), watermarkText.getSavePath(),
                watermarkText.getSaveFileName(), watermarkText.getWatermarkCallback());
    }

    /**
     * With a null callback the failure is dropped; otherwise onFailure runs asynchronously on the
     * main thread.
     */
    private static void failedCallback(final WatermarkCallback watermarkCallback, final int code, final String msg) {
        if (null != watermarkCallback) {
            // Callback results for failed invocation.
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    watermarkCallback.onFailure(code, msg);
                }
            });
        }
    }

    private static void saveBitmap(Bitmap newImage, String bPath, String fPath, String fName,
            final WatermarkCallback watermarkCallback) {
        String path = bPath;
        // The path comes from processFileName when the background path is empty or when any save
        // path fPath is given. Only with an empty fPath and a non-empty bPath is the background
        // path reused.
        if (TextUtils.isEmpty(path) || !TextUtils.isEmpty(fPath)) {
            path = BitmapUtils.processFileName(fPath, fName);
        }
        BitmapUtils.saveAsPng(mHandle, newImage, path, watermarkCallback);
    }

    /**
     * Repeats the mark in both directions from the canvas origin and fills the whole clip area, so
     * orientation and position play no part in tile mode.
     */
    private static void setTitleMode(Paint paint, Canvas cv, Bitmap markBitmap) {
        BitmapShader mBs = new BitmapShader(markBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(mBs);
        cv.drawRect(cv.getClipBounds(), paint);
    }

    private static void setWatermarkLocation(Bitmap backgroundBitmap, Paint paint, Canvas cv, Bitmap markBitmap,
            int orientation, WatermarkPosition watermarkPosition) {
        // Orientation 0 places the watermark by its relative position.
        if (orientation == 0) {
            // For example, positionX 0.5 and positionY 0.25 on a 1000x800 background put the
            // mark's top-left corner at (500, 200).
            cv.drawBitmap(markBitmap, (float) watermarkPosition.getPositionX() * backgroundBitmap.getWidth(),
                    (float) watermarkPosition.getPositionY() * backgroundBitmap.getHeight(), paint);
        } else {
            // The x value comes from countDrawY and the y value from countDrawX, matching the
            // width and height arguments each one takes.
            cv.drawBitmap(markBitmap,
                    countDrawY(orientation, markBitmap.getWidth(), backgroundBitmap.getWidth()),
                    countDrawX(orientation, markBitmap.getHeight(), backgroundBitmap.getHeight()), paint);
        }
    }

    /**
     * Returns true when the caller must stop. A null argument can only be logged, because no
     * callback is reachable. Otherwise the missing mark (30003) is checked before the missing
     * background (30004).
     */
    private static boolean validateImage(WatermarkImage watermarkImage) {
        if (watermarkImage == null) {
            LogUtils.e("Parameter is null.");
            return true;
        }
        if (null == watermarkImage.getWatermarkBitmap() && TextUtils.isEmpty(watermarkImage.getWatermarkBitmapPath())) {
            failedCallback(watermarkImage.getWatermarkCallback(), 30003, "Parameter of watermark " +
                    "content is empty.");
            return true;
        }
        if (null == watermarkImage.getBackgroundBitmap() && TextUtils.isEmpty(watermarkImage.getBackgroundBitmapPath()
        )) {
            failedCallback(watermarkImage.getWatermarkCallback(), 30004, "Parameter of background " +
                    "watermark bitmap is empty.");
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order: null parameters (logged only), then context 30002, text 30003
     * and background 30004; the first failure is the one reported. Only null text is rejected, so
     * an empty string passes.
     */
    private static boolean validateText(WatermarkText watermarkText) {
        if (watermarkText == null) {
            LogUtils.e("Parameter is null.");
            return true;
        }
        if (null == watermarkText.getContext()) {
            failedCallback(watermarkText.getWatermarkCallback(), 30002, "Parameter of context is null.");
            return true;
        }
        if (null == watermarkText.getText()) {
            failedCallback(watermarkText.getWatermarkCallback(), 30003, "Parameter of watermark " +
                    "content is empty.");
            return true;
        }
        if (null == watermarkText.getBackgroundBitmap() && TextUtils.isEmpty(watermarkText.getBackgroundBitmapPath())
        ) {
            failedCallback(watermarkText.getWatermarkCallback(), 30004, "Parameter of background " +
                    "watermark bitmap is empty.");
            return true;
        }
        return false;
    }
}
