/*
 * Pinch zoom scales the whole view through setScaleX and setScaleY, not the image matrix. Every
 * touch goes to the ScaleGestureDetector first. Its listener multiplies the running factor in
 * scale, and showBitmap resets that factor so each new picture opens at its fitted size.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows one picture fitted into the screen; two fingers zoom it between its fitted size and four
 * times that.
 */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    /**
     * The listener and showBitmap both use this factor; 1 is the fitted size.
     */
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // This clamps the product. For example, scale 3.5 with a step of 1.5 gives 5.25,
                // which is held at 4; shrinking below 1 stops at 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Shows the bitmap at the activity's screen width (height in proportion), unzoomed.
     */
    public void showBitmap(Bitmap bitmap, Activity activity) {
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels);
        setAdjustViewBounds(true);
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pinches are consumed here so the base view does not also act on them.
        if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
