/*
 * Shows a looping banner of prebuilt image views in a ViewPager and reports each tap as the web
 * URL of the ICTBean that the tapped image carries. With more than one image, the pager gets a
 * huge page count, and each page position is mapped back onto the image list by remainder. The
 * same few views are therefore reused across many positions. Images are fetched only when the
 * application allows automatic icon download; otherwise a default drawable is shown.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

public class ICTBannerAdapter extends PagerAdapter {

    private SparseArray<ImageView> imageViews;
    private ItemClickListener itemClickListener = null;
    private SCTApplication app = null;
    private int loadMode = 1;

    public ICTBannerAdapter(Context mContext, SparseArray<ImageView> iv,
                            int loadMode) {
        imageViews = iv;
        this.loadMode = loadMode;
        // The context must be a MainActivityHome, or this cast throws ClassCastException.
        app = ((MainActivityHome) mContext).app;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A huge count lets swiping continue far past the last image, while a single image gives
        // exactly one page.
        return imageViews.size() > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The remainder maps a page to an image: with three images, position 7 gives index 1.
        // Every image must carry an ICTBean under R.id.data, because both the click handler and
        // the loader read it.
        final ImageView imageView = imageViews.get(position % imageViews.size());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBannerClick(((ICTBean) imageView.getTag(R.id.data)).gtWebUrl());
                }
            }
        });
        if (app.isAutoDownloadIcon()) {
            ImageLoaderFactory.createDefault().loadImage(app, imageView,
                    ((ICTBean) imageView.getTag(R.id.data)).gtImageUrl(), loadMode, null);
        } else {
            imageView.setBackgroundResource(R.drawable.lv_icon_default);
        }
        // One ImageView serves many positions, so a view that is still attached is removed and
        // re-added here. Adding a view that already has a parent throws.
        if (imageView.getParent() == null) {
            container.addView(imageView);
        } else {
            container.removeView(imageView);
            container.addView(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container
                .removeView(imageViews.get(position % imageViews.size()));
    }

    public interface ItemClickListener {
        void onBannerClick(String url);
    }
}
