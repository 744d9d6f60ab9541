package com.huawei.hwebgappstore.view.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The zoom rules of the picture preview: a 200x100 picture in a 400x400 view is fitted to 400x200,
 * a double tap zooms in and out again, zoom stays within 1..3, a zoomed picture cannot be dragged
 * off its edge, and a tap on the picture reports where it landed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoViewTest {

    private PhotoView photoView;
    private float[] tapped;
    private int clicks;
    private long time;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        photoView = new PhotoView(activity);
        photoView.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        photoView.layout(0, 0, 400, 400);
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView imageView, float x, float y) {
                tapped = new float[]{x, y};
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
        time = SystemClock.uptimeMillis();
    }

    private void touch(int action, float x, float y) {
        photoView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    // Two fingers, at x1 and x2 on the line y = 200.
    private void touch2(int action, float x1, float x2) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = 200;
        }
        photoView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        time += 50;
        touch(MotionEvent.ACTION_UP, x, y);
        time += 50;
    }

    // The zoom over the fitted size: the fitted picture is drawn at twice its own size.
    private float zoom() {
        float[] values = new float[9];
        photoView.getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MSCALE_X] / 2F;
    }

    @Test
    public void doubleTapZoomsInAndOutWithinLimits() {
        tap(200, 200);
        tap(200, 200);
        assertEquals(2F, zoom(), 0.01F);
        time += 1000;
        tap(200, 200);
        tap(200, 200);
        assertEquals(1F, zoom(), 0.01F);
        photoView.setScale(5F);
        assertEquals(3F, zoom(), 0.01F);
    }

    @Test
    public void zoomedPictureStaysAtItsEdgeWhenDragged() {
        photoView.setScale(2F);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        time += 20;
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        time += 20;
        touch(MotionEvent.ACTION_MOVE, 900, 200);
        touch(MotionEvent.ACTION_UP, 900, 200);
        float[] values = new float[9];
        photoView.getImageMatrix().getValues(values);
        // 800 wide at scale 2: its left edge may reach the view's left edge, not pass it.
        assertEquals(0F, values[android.graphics.Matrix.MTRANS_X], 0.5F);
    }

    @Test
    public void tapOnPictureReportsItsFractionTapBesideItOnlyClicks() {
        tap(300, 250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The fitted picture spans 0..400 across and 100..300 down.
        assertEquals(0.75F, tapped[0], 0.01F);
        assertEquals(0.75F, tapped[1], 0.01F);
        assertEquals(1, clicks);
        tapped = null;
        time += 1000;
        tap(200, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(tapped);
        assertEquals(2, clicks);
    }

    @Test
    public void aPinchEndedByLiftingTheFirstFingerDragsOnWithoutAJump() {
        photoView.setScale(2F);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 300);
        touch2(MotionEvent.ACTION_MOVE, 200, 300);
        touch2(MotionEvent.ACTION_POINTER_UP, 200, 300);
        touch(MotionEvent.ACTION_MOVE, 310, 200);
        touch(MotionEvent.ACTION_UP, 310, 200);
        float[] values = new float[9];
        photoView.getImageMatrix().getValues(values);
        // 800 wide at scale 2, centred at -200; the remaining finger moved 10 to the right.
        assertEquals(-190F, values[android.graphics.Matrix.MTRANS_X], 0.5F);
    }
}
