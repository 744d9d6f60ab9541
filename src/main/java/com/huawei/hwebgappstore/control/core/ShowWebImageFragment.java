/*
 * Full-screen viewer for a single image. It reads the URL stored under "image" in the fragment
 * arguments and loads it through the default image loader. The load uses the default icon as
 * placeholder and error image, centre crop, no animation, a corner radius of zero and disk caching
 * of all versions. A null or empty URL shows the default icon directly. The view is wrapped for
 * swipe-back, and a tap anywhere on it pops the fragment.
 */
package com.huawei.hwebgappstore.control.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

/**
 * <p>Title: ShowWebImageFragment.java</p>
 * @Description:应用详情显示大图片的fragment
 */
public class ShowWebImageFragment extends BaseSwipeBackFragment {
    private View rootView;

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_viewer_layout, null);
        // attachToSwipeBack wraps the inflated view so the page can be closed with a swipe
        // gesture.
        return attachToSwipeBack(rootView);
    }


    @Override
    public void initView() {
        // Arguments must have been set; getArguments returns null otherwise, and the next line
        // would throw.
        Bundle bundle = getArguments();
        String imageUrl = bundle.getString("image");
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_viewer);
        if (null != imageUrl && !"".equals(imageUrl)) {
            try {
                // Stores the URL on the image view under the R.id.data key.
                imageView.setTag(R.id.data, imageUrl);
                RequestOptions rOtions = new RequestOptions().placeholder(R.drawable.lv_icon_default)
                        .error(R.drawable.lv_icon_default).centerCrop().dontAnimate().transform(new RoundedCornersTransformation(SCTApplication.getInstance().getApplicationContext(), 0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                ImageLoaderFactory.createDefault().loadImage(
                        (SCTApplication) getFragmentActivity().getApplicationContext(), imageView, imageUrl,
                        rOtions, null);
            } catch (Exception e) {
                // Any exception thrown while setting up the load is only logged, and the view
                // keeps whatever it showed before.
                LogUtil2.logInfo(e.getMessage());
            }
        } else {
            imageView.setImageResource(R.drawable.lv_icon_default);
        }

        // Tapping anywhere on the page closes the image viewer, this page.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowWebImageFragment.this.popFragment();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
