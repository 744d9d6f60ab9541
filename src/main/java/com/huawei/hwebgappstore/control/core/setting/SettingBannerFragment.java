/*
 * Shows three full-screen guide images in a ViewPager, with the Chinese or English set picked by
 * app language, and a row of dots whose enabled dot follows the current page. initData resets the
 * page to 0 and builds the pages and the dots. onPageSelected then moves the enabled state from
 * previousPage to the new position, and onDestroy recycles any bitmaps held in bitmaps and
 * detaches the page listener.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.adapter.ViewPagerAdapter;
import com.huawei.hwebgappstore.util.BitmapUtil;

import java.util.ArrayList;

/**
 *
 * banner fragment
 *
 */
public class SettingBannerFragment extends BaseSwipeBackFragment implements ViewPager.OnPageChangeListener {
    /**
     * 图片轮训控制
     */
    private ViewPager bannerPager;
    /**
     * 存放轮询图片Bitmap的集合
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(15);
    /**
     * 图片轮训后点的组合
     */
    private LinearLayout pointGroup;
    /**
     * 表示前一个点的位置
     */
    private int previousPage;
    /**
     * 表示当前点的位置
     */
    private int currentPage;
    /**
     * Context对象
     */
    private Context context;
    /**
     * rootview
     */
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used to create the page and dot views and to decode the images.
        context = activity;
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.splash_banner_activity, null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void initView() {
        // banner
        bannerPager = (ViewPager) rootView.findViewById(R.id.splash_viewpager);
        pointGroup = (LinearLayout) rootView.findViewById(R.id.splash_point_group_ll);
    }

    @Override
    public void initData() {
        //当前点的位置
        currentPage = 0;
        // currentPage must be 0 before loadBannerImages so that addPointIndicators enables the
        // first dot, which matches previousPage, also 0 at the start.
        loadBannerImages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles each bitmap held in bitmaps, skipping nulls and any already recycled.
        int size = bitmaps.size();
        for (int i = 0; i < size; i += 1) {
            Bitmap temp = bitmaps.get(i);
            if (temp != null && !temp.isRecycled()) {
                temp.recycle();
            }
        }
        bannerPager.setOnPageChangeListener(null);
    }

    /**
     * 加载Banner.
     */
    @SuppressLint("InflateParams")
    private void loadBannerImages() {
        //承载图片的集合
        ArrayList<View> dataList = new ArrayList<View>(15);
        int[] chArray =
                new int[]{R.drawable.ydy1_ch, R.drawable.ydy2_ch, R.drawable.ydy3_ch};
        int[] enArray =
                new int[]{R.drawable.ydy1_en, R.drawable.ydy2_en, R.drawable.ydy3_en};
        // 0 为中文
        if (SCTApplication.getLanguage() == 0) {
            // The Chinese set is read through enArray, so the loop below works on one array either
            // way.
            enArray = chArray;
        }
        ImageView imageView;
        int size = enArray.length;
        bitmaps.clear();
        for (int i = 0; i < size; i += 1) {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches each image to fill the page whatever its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(BitmapUtil.decodeResource(context, enArray[i]));
            dataList.add(imageView);
        }
        // 新建适配类
        ViewPagerAdapter adapter = new ViewPagerAdapter(dataList, context);
        bannerPager.setAdapter(adapter);

        // One dot per page, so every page position is also a valid dot index in onPageSelected.
        addPointIndicators(size);

        //设置viewPager滑动监听事件
        bannerPager.setOnPageChangeListener(SettingBannerFragment.this);
    }


    /**
     * 设置轮询图点
     *
     * @param imagesSize 图片集合的总长度
     */
    private void addPointIndicators(int imagesSize) {
        // 清除view
        pointGroup.removeAllViews();
        // Each dot is 15 by 15 pixels with a 19 pixel left gap, and one params object is shared by
        // all dots.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.leftMargin = 19;
        for (int i = 0; i < imagesSize; i++) {
            View view = new View(context);
            view.setBackgroundResource(R.drawable.point_banner_background);
            view.setLayoutParams(params);

            // The enabled flag marks the current dot; with currentPage 0 and three pages, dot 0 is
            // enabled and dots 1 and 2 are disabled.
            if (i == currentPage) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
            pointGroup.addView(view);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checks previousPage against the dot count. Moving from page 0 to page 2 disables dot 0,
        // enables dot 2 and sets previousPage to 2, and position can index the dots because their
        // count equals the page count.
        if (pointGroup.getChildCount() > previousPage) {
            pointGroup.getChildAt(previousPage).setEnabled(false);
            pointGroup.getChildAt(position).setEnabled(true);
            previousPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void initListener() {
    }

}
