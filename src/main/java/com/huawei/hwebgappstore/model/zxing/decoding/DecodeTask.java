package com.huawei.hwebgappstore.model.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decoding of the codes the scanner finds, with the ZXing core.
 */
public final class DecodeTask {

    private DecodeTask() {
    }

    /**
     * The code in the luminance, tried hard (rotated and inverted too), or null when there is none.
     */
    public static Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * The code in the picture, or null when there is none.
     */
    public static Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * Decodes the picture file a user picked and hands the result to the scanner; a picture without
     * a code is handed on as a result with no text (the scanner's "nothing found" page).
     */
    public static class ImageDecodeTask extends AsyncTask<String, Void, Result> {

        private final Activity activity;

        private final ScanResultCallback fragment;

        private Bitmap bitmap;

        public ImageDecodeTask(Activity activity, ScanResultCallback fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        protected Result doInBackground(String... paths) {
            if (paths.length == 0 || paths[0] == null) {
                return null;
            }
            bitmap = BitmapFactory.decodeFile(paths[0]);
            if (bitmap == null) {
                LogUtil2.logError("ImageDecodeTask: not a picture " + paths[0]);
                return null;
            }
            return decode(bitmap);
        }

        @Override
        protected void onPostExecute(Result result) {
            if (activity.isFinishing() || !fragment.isAdded()) {
                return;
            }
            fragment.onScanResult(result == null ? new Result("", null, null, null) : result, bitmap);
        }
    }
}
