/*
 * Glide transformation that returns a copy of the input with rounded corners, keeping the input's
 * dimensions and ignoring the requested output size. The copy is an ARGB_8888 bitmap taken from
 * Glide's pool when one is free, onto which the input is painted through a clamped shader as a
 * rounded rectangle, leaving the corners transparent. The radius, converted to pixels in the
 * constructor, is also written into the disk cache key so results with different radii are cached
 * apart.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {
    private static float cornerRadius;

    public RoundedCornersTransformation(Context context, int cornerRadius) {
        // The radius argument is in dp and the system display density converts it to pixels, e.g.
        // 8 dp at density 3 gives 24 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.cornerRadius = density * cornerRadius;
    }


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private static Bitmap roundBitmap(@NonNull BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return result;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + cornerRadius).getBytes(Key.CHARSET));
    }

}
