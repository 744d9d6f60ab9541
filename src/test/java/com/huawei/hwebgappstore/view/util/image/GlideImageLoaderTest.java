package com.huawei.hwebgappstore.view.util.image;

import android.app.Activity;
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

/**
 * The app's image loader: a resource is shown on its view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageLoaderTest {

    @Test
    public void anAnimatedGifResourceIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(activity);
        activity.setContentView(image, new FrameLayout.LayoutParams(200, 200));

        ImageLoaderFactory.createDefault().loadImage(activity, image, R.drawable.splash_default_bg,
                new RequestOptions(), null);

        CircleTestSupport.waitFor(() -> image.getDrawable() != null);
    }
}
