/*
 * Shows a list of images full screen in a popup, one per pager page, and dismisses the popup when
 * any page or image is clicked. Each constructor turns its input into a list of URL or path
 * strings and then calls onCreate, which inflates the root view, finds the pager, decodes a
 * fallback bitmap, attaches the adapter at currentPosition and builds the popup. The adapter
 * inflates each page on demand and loads its image through setImageUrl: strings containing "http"
 * go through Glide, other strings go through the album bitmap cache, and empty ones get the
 * fallback bitmap. show and dismiss do nothing when no popup was built, which happens when the
 * input list or URL was empty.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 放大图片的弹出窗
 */
public class BigImagePopWindow implements View.OnClickListener {

    /**
     * Page shown first; it must be set before onCreate, because initData moves the pager to it.
     */
    private int currentPosition = 0;

    /** 上下文对象 */
    private Context mContext;
    /** PopupWindow 对象 */
    private PopupWindow mPopupWindow;
    /** Popup根View */
    private View rootView;
    /** viewPager控件 */
    private ViewPager viewPager;
    /** adapter对象 */
    private MyAdapter mAdapter;
    /** 默认图片 */
    private Bitmap errorBitmap;

    /** viewpager数据源 */
    private List<String> imageList;

    /**
     * Chooses how to read the raw list from the type of its first element: strings are used as
     * given, NineImgBean items are mapped to their original URLs, and a nested list of AlbumBean
     * lists is flattened. If the first element is of any other type, imageList stays null and the
     * pager has no pages; if the list is empty, no popup is built at all.
     */
    public BigImagePopWindow(Context context, List imgList) {
        this.mContext = context;
        if (!ListUtils.isEmpty(imgList)) {
            List<String> newImgList = new ArrayList<>(15);
            Object obj = imgList.get(0);
            if (obj instanceof String) {
                imageList = imgList;
            } else if (obj instanceof NineImgBean) {
                for (NineImgBean imgBean : (List<NineImgBean>) imgList) {
                    newImgList.add(imgBean.getOriginalUrl());
                }
                imageList = newImgList;
            } else if(obj instanceof List){
                imageList = parseListAlbum(imgList);
            }

            onCreate();
        }

    }
    public BigImagePopWindow(Context context,String url){
        this.mContext = context;
        if (!TextUtils.isEmpty(url)) {
            List<String> ayList = new ArrayList<>(1);
            ayList.add(url);
            imageList = ayList;
            onCreate();
        }

    }
    /**
     * A negative index is clamped to 0; for example, -3 opens the first page.
     */
    public BigImagePopWindow(Context context, List<String> imageList2, int index) {
        this.mContext = context;
        imageList = imageList2;
        currentPosition = index < 0 ? 0 : index;
        onCreate();
    }

    /**
     * Opens on the page whose string equals originalImg, or on the first page when it is absent;
     * for ["a","b","c"] and "b" the pager moves to position 1. A non-empty imageList means
     * onCreate has run, so viewPager is set by then.
     */
    public BigImagePopWindow(Context context, List imgList, String originalImg) {
        this(context, imgList);
        if (!ListUtils.isEmpty(imageList)) {
            currentPosition = imageList.indexOf(originalImg) < 0 ? 0 : imageList.indexOf(originalImg);
            viewPager.setCurrentItem(currentPosition);
        }
    }
    /**
     * Can be called before or after the pager exists; the field always keeps the value, and the
     * pager moves only if it has been created.
     */
    public void setCurrentPosition(int position){
        currentPosition = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * The cast is unchecked, so a wrongly shaped element fails only while iterating; that
     * exception is logged and the URLs gathered up to that point are returned.
     */
    private List<String> parseListAlbum(List imgList) {
        List<String> newImgList = new ArrayList<>(15);
        try {
            for (List<AlbumBean> albumBeanList : (List<List<AlbumBean>>) imgList) {
                for (AlbumBean albumBean : albumBeanList) {
                    newImgList.add(albumBean.getOriginalUrl());
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return newImgList;
    }

    private void onCreate() {
        // 初始化 Popup 根View
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_big_image_look, null);
        // 找控件
        initView();
        // 初始化数据
        initData();
        // 监听控件
        initListener();
    }

    private void initView() {
        // ViewPager控件
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
    }

    /**
     * The fallback image is decoded once and shared by every page whose URL is empty or whose
     * Glide load fails.
     */
    private void initData() {
        // 加载默认图片
        InputStream is = mContext.getResources().openRawResource(R.drawable.home_product_default);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // RGB_565 stores two bytes per pixel and drops alpha, halving memory compared with
        // ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        errorBitmap = BitmapFactory.decodeStream(is, null, opt);

        mAdapter = new MyAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(currentPosition);

        // The popup covers the whole window.
        mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        // Focusable lets the full-screen popup take input focus away from the activity beneath it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.BigImagePopwindowStyle);
    }

    private void initListener() {

    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View v) {
        // Every page view and every image view uses this listener, so a tap anywhere closes the
        // viewer.
        mPopupWindow.dismiss();
    }

    /***
     * 加载url
     * @param url
     */
    private void setImageUrl(ZoomImageView imageView, String url) {

        if (!TextUtils.isEmpty(url)) {
            // Tagging the view with its URL lets the asynchronous cache callback find the view
            // carrying the same path once decoding finishes.
            AlbumBitmapCacheHelper.getInstance().addPathToShowlist(url);
            imageView.setTag(url);
            if (url.contains("http")) {
                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>(){
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                imageView.setSourceImageBitmap(errorBitmap, (Activity) mContext);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageView.setSourceImageBitmap(resource, (MainActivity) mContext);
                            }
                        });
            } else {
                // The cache helper may return a bitmap at once, which is shown right away, or
                // null, in which case the callback below sets the image when it arrives.
                Bitmap bmp = AlbumBitmapCacheHelper.getInstance().getBitmap(mContext, url, 0, 0, new AlbumBitmapCacheHelper.ILoadImageCallback() {
                    @Override
                    public void onLoadImageCallBack(Bitmap bitmap, String path, Object... objects) {
                        if (bitmap != null){
                            ZoomImageView iv = (ZoomImageView) imageView.findViewWithTag(path);
                            iv.setSourceImageBitmap(bitmap, (MainActivity) mContext);
                        }
                    }
                }, 0);
                if (bmp != null) {
                    imageView.setSourceImageBitmap(bmp, (MainActivity) mContext);
                }
            }
        } else {
            imageView.setSourceImageBitmap(errorBitmap, (Activity) mContext);
        }
    }

    /**
     * ViewPager适配器
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * Pages built up front in the constructor, one per string, loading each image through
         * setImageUrl.
         */
        private List<View> mViews;

        MyAdapter() {
            mViews = new ArrayList<View>(15);
            if (!ListUtils.isEmpty(imageList)) {
                for (String url : imageList) {

                    View v = LayoutInflater.from(mContext).inflate(R.layout.big_image_pop_window_adapter_layout,
                            null);
                    ZoomImageView image = (ZoomImageView) v.findViewById(R.id.zoom_image_view);
                    setImageUrl(image, url);

                    v.setOnClickListener(BigImagePopWindow.this);
                    image.setOnClickListener(BigImagePopWindow.this);

                    mViews.add(v);
                }
            }
        }

        @Override
        public int getCount() {
            // A null list counts as no pages, so the pager stays empty when the constructor could
            // not read the input.
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, which is what instantiateItem returns, so
            // identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a new page and starts its image load; the page is added to the
            // container and returned as its own key.
            View v = LayoutInflater.from(mContext).inflate(R.layout.big_image_pop_window_adapter_layout, null);
            ZoomImageView image = (ZoomImageView) v.findViewById(R.id.zoom_image_view);
            setImageUrl(image, imageList.get(position));

            v.setOnClickListener(BigImagePopWindow.this);
            image.setOnClickListener(BigImagePopWindow.this);

            container.addView(v);
            return v;
        }

        /**
         * destroyItem removes the page's view from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the pager drop pages outside its offscreen range; a later
            // visit inflates and loads them again.
            container.removeView((View) object);
        }
    }

    /**
     * 显示窗体
     */
    public void show() {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭窗体
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
