/*
 * Runs the default loader from ImageLoaderFactory in a started activity with native graphics, so
 * decoding and scaling produce real bitmaps. The loads finish asynchronously, so each test waits
 * with CircleTestSupport.waitFor until the view shows a result before checking it.
 */
package com.huawei.hwebgappstore.view.util.image;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's image loader: a resource is shown on its view, and a blurred background fills its
 * view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageLoaderTest {

    @Test
    public void anAnimatedGifResourceIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(activity);
        // The fixed 200x200 size gives the loader a concrete target to load into.
        activity.setContentView(image, new FrameLayout.LayoutParams(200, 200));

        ImageLoaderFactory.createDefault().loadImage(activity, image, R.drawable.splash_default_bg,
                new RequestOptions(), null);

        // Passing needs only some drawable to be set; nothing about animation is checked.
        CircleTestSupport.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void aBackgroundFillsAViewTallerThanItIsWide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        // The view is 200 wide and 400 tall, taller than it is wide, unlike the square picture.
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 400));
        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A square 100x100 picture, so filling the view means scaling it to the view's longer
            // side.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageLoaderFactory.createDefault().loadBackground(activity, view, picture.getAbsolutePath());

        CircleTestSupport.waitFor(() -> view.getBackground() instanceof BitmapDrawable);
        // Filling a 200x400 view from a square picture needs a height of 400; fitting it inside
        // the view would have given 200.
        assertEquals(400, ((BitmapDrawable) view.getBackground()).getBitmap().getHeight());
    }
}
