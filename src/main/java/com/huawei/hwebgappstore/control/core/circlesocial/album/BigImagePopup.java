/*
 * Shows one or more images full screen in a PopupWindow that holds a ViewPager. The constructors
 * normalise their input into a list of URL or path strings and then build the popup, so show()
 * does nothing if that list was never built. Each page loads its image with Glide when the string
 * contains "http" and with BitmapCache otherwise. Clicking any page dismisses the popup. Callers
 * construct the popup, optionally pick a start page, then call show().
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.BitmapCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BigImagePopup implements View.OnClickListener {
    private Context context;
    /**
     * Decoded once from a bundled drawable and shown whenever a URL is empty or a Glide load
     * fails.
     */
    private Bitmap defaultBitmap;
    private List<String> imageUrls;
    private View rootView;
    private PopupWindow popupWindow;
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    /**
     * Page the pager opens on; setupPager reads it, so a value set only after construction has to
     * go through setCurrentIndex to move the pager.
     */
    private int currentIndex = 0;

    public BigImagePopup(Context context, String url) {
        this.context = context;
        // With an empty URL nothing is inflated and popupWindow stays null, so a later show() is
        // silently skipped.
        if (!TextUtils.isEmpty(url)) {
            List<String> urls = new ArrayList<>(1);
            urls.add(url);
            this.imageUrls = urls;
            initView();
        }
    }

    public BigImagePopup(Context context, List images) {
        this.context = context;
        if (!ListUtils.isEmpty(images)) {
            List<String> pictures = new ArrayList<>(15);
            // Only the first element's type decides how the whole list is read; a list whose first
            // element is none of the three handled types leaves imageUrls null, so the pager shows
            // zero pages.
            Object firstImage = images.get(0);
            if (firstImage instanceof String) {
                this.imageUrls = (List<String>) images;
            } else if (firstImage instanceof NineImgBean) {
                for (NineImgBean picture : (List<NineImgBean>) images) {
                    pictures.add(picture.getOriginalUrl());
                }
                this.imageUrls = pictures;
            } else if (firstImage instanceof List) {
                this.imageUrls = extractUrls(images);
            }
            initView();
        }
    }

    public BigImagePopup(Context context, List images, String currentUrl) {
        this(context, images);
        if (!ListUtils.isEmpty(this.imageUrls)) {
            // The current URL is matched by equals; when it is not found, indexOf returns -1 and
            // the popup opens on the first image instead.
            this.currentIndex = this.imageUrls.indexOf(currentUrl) < 0 ? 0 : this.imageUrls.indexOf(currentUrl);
            // viewPager is only null when no view was built, and the non-empty check above rules
            // that case out.
            viewPager.setCurrentItem(this.currentIndex);
        }
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private List<String> extractUrls(List input) {
        List<String> droplist = new ArrayList<>(15);
        try {
            for (Object album : input) {
                // Each inner element is cast to a list of AlbumBean; if a cast fails the exception
                // is logged and the URLs collected so far are returned.
                for (AlbumBean albumBean : (List<AlbumBean>) album) {
                    droplist.add(albumBean.getOriginalUrl());
                }
            }
        } catch (Exception ex) {
            LogUtil2.logError(ex.getMessage());
        }
        return droplist;
    }

    private void initView() {
        // The order matters: findViews must set viewPager before setupPager attaches the adapter
        // to it.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_big_image_look, null);
        findViews();
        setupPager();
        setupListeners();
    }

    private void findViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
    }

    private void setupPager() {
        InputStream iStream = context.getResources().openRawResource(R.drawable.home_product_default);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 stores two bytes per pixel instead of four, halving the memory used by the
        // placeholder bitmap.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        defaultBitmap = BitmapFactory.decodeStream(iStream, null, options);

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        // The window covers the whole screen, and focusable lets it take touch and key events
        // ahead of the screen underneath.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.BigImagePopwindowStyle);
    }

    @Override
    public void onClick(View v) {
        // Every page view and its ZoomImageView are registered with this listener, so a tap
        // anywhere on an image closes the popup.
        popupWindow.dismiss();
    }

    /**
     * Inflates one page per url up front into pageViews, but the pager gets its pages from
     * instantiateItem. destroyItem removes the page's view from the container.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<View> pageViews = new ArrayList<>(15);

        ImagePagerAdapter() {
            if (!ListUtils.isEmpty(imageUrls)) {
                for (String url : imageUrls) {
                    View picView = LayoutInflater.from(context).inflate(R.layout.big_image_pop_window_adapter_layout,
                            null);
                    ZoomImageView zoomImageView = (ZoomImageView) picView.findViewById(R.id.zoom_image_view);
                    loadImageInto(zoomImageView, url);
                    picView.setOnClickListener(BigImagePopup.this);
                    zoomImageView.setOnClickListener(BigImagePopup.this);
                    pageViews.add(picView);
                }
            }
        }

        @Override
        public int getCount() {
            // A null list reports zero pages, so the pager never calls instantiateItem on a null
            // list.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a fresh page and starts a new load for that position; the view is
            // added to the container and returned as the key that isViewFromObject compares by
            // identity.
            View picView = LayoutInflater.from(context).inflate(R.layout.big_image_pop_window_adapter_layout, null);
            ZoomImageView zoomImageView = (ZoomImageView) picView.findViewById(R.id.zoom_image_view);
            loadImageInto(zoomImageView,imageUrls.get(position));
            picView.setOnClickListener(BigImagePopup.this);
            zoomImageView.setOnClickListener(BigImagePopup.this);
            container.addView(picView);
            return picView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; any load still running for it is not cancelled here.
            container.removeView((View) object);
        }

    }

    private void loadImageInto(ZoomImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The URL is registered as a pending key and set as the view tag before loading, so
            // the asynchronous callback can find the view that asked for that image.
            BitmapCache.getInstance().addPendingKey(url);
            view.setTag(url);
            // Any string containing "http" is treated as remote and loaded through Glide;
            // everything else is handed to BitmapCache as a local path.
            if (url.contains("http")) {
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // A successful load casts context to MainActivityHome, so the popup must
                        // be built with that activity for remote images to show.
                        view.showBitmap(resource, (MainActivityHome) context);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.showBitmap(defaultBitmap, (Activity) context);
                    }
                });
            } else {
                // loadBitmap returns the bitmap right away when it is already cached; otherwise
                // the callback delivers it later and the view is found again by its URL tag.
                Bitmap zoomBit = BitmapCache.getInstance().loadBitmap(context, url, 0, 0, (bitmap, image, args) -> {
                    if (bitmap != null) {
                        ZoomImageView target = (ZoomImageView) view.findViewWithTag(image);
                        target.showBitmap(bitmap, (MainActivityHome) context);
                    }
                },0);

                // A cache hit is drawn at once; a null result means the callback will draw it when
                // the load finishes.
                if (zoomBit != null) {
                    view.showBitmap(zoomBit, (MainActivityHome) context);
                }
            }
        } else {
            // An empty URL still gets a page, filled with the placeholder bitmap.
            view.showBitmap(defaultBitmap, (Activity) context);
        }
    }

    public void show() {
        // popupWindow is null when the constructor had no images, and in that case nothing is
        // shown.
        if (popupWindow != null) {
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    private void setupListeners() {

    }
}
