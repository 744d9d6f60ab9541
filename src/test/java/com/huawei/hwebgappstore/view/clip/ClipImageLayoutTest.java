package com.huawei.hwebgappstore.view.clip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The avatar crop: the result is the square under the round frame, the width less 20 dp on each
 * side, taken from the picture as it is shown there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageLayoutTest {

    @Test
    public void clipIsTheSquareUnderTheFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipImageLayout layout = new ClipImageLayout(activity, null);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        layout.getmZoomImageView().setImageBitmap(picture);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 600);

        Bitmap clipped = layout.clip();
        int padding = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        assertEquals(400 - 2 * padding, clipped.getWidth());
        assertEquals(clipped.getWidth(), clipped.getHeight());
        // The 400 px wide fitted picture covers the frame's centre.
        assertEquals(Color.RED, clipped.getPixel(clipped.getWidth() / 2, clipped.getHeight() / 2));
    }
}
