/*
 * A guide overlay that places three images on a full-size FrameLayout: two guide pictures and a
 * small acknowledgement image whose click handler the caller supplies. Sizes and positions come
 * from a cell size equal to a quarter of the screen width after subtracting 80dp. For every image,
 * the language setting picks between the _cn and _en drawables. buildLayout clears and recreates
 * all three images, so it can be called again.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.util.DensityUtil;

/**
 * 创建GuidePageView
 */
public class GuidePageView extends FrameLayout {
    private ImageView guideImage;
    private ImageView knowImage;
    private ImageView secondGuideImage;
    private int screenWidth;
    private int cellSize;
    private Context context;

    public GuidePageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GuidePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        buildLayout();
    }

    /**
     * 构建布局
     */
    public void buildLayout() {
        getScreenPixels();
        // getScreenPixels must run first so that screenWidth is current. With a 1080-pixel-wide
        // screen where 80dp converts to 240 px, cellSize is (1080 - 240) / 4 = 210.
        cellSize = (screenWidth - DensityUtil.dip2px(context, 80.0F)) / 4;
        // Clearing the children first keeps a repeated build from adding duplicate images.
        removeAllViews();
        setBackgroundColor(context.getResources().getColor(R.color.home_pager_bg));
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        guideImage = new ImageView(context);
        // Three cells wide and one and a half cells tall, using integer division for the half
        // cell; with cellSize 210 that is 630 by 315 pixels.
        FrameLayout.LayoutParams topImgLayoutParams = new FrameLayout.LayoutParams(cellSize * 3,
            cellSize + cellSize / 2);
        topImgLayoutParams.setMargins(cellSize + DensityUtil.dip2px(context, 18.0F),
            DensityUtil.dip2px(context, 130.0F), 0, 0);
        guideImage.setLayoutParams(topImgLayoutParams);
        if (SCTApplication.getLanguageType() == 0) {
            guideImage.setBackground(getResources().getDrawable(R.drawable.all_guided_cn));
        } else {
            guideImage.setBackground(getResources().getDrawable(R.drawable.all_guided_en));
        }
        addView(guideImage);

        layoutSecondImage();
        addView(secondGuideImage);

        layoutKnowImage();
        addView(knowImage);
    }

    private void layoutSecondImage() {
        secondGuideImage = new ImageView(context);
        FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(cellSize * 3,
            cellSize + cellSize / 2);
        imgLayoutParams.setMargins(cellSize + DensityUtil.dip2px(context, 18.0F),
            cellSize * 3 + DensityUtil.dip2px(context, 220.0F), 0, 0);
        secondGuideImage.setLayoutParams(imgLayoutParams);
        if (SCTApplication.getLanguageType() == 0) {
            secondGuideImage.setBackground(getResources().getDrawable(R.drawable.all_guided_two_cn));
        } else {
            secondGuideImage.setBackground(getResources().getDrawable(R.drawable.all_guided_two_en));
        }
    }

    private void layoutKnowImage() {
        knowImage = new ImageView(context);
        FrameLayout.LayoutParams knowImgLayoutParams = new FrameLayout.LayoutParams(
            DensityUtil.dip2px(context, 80.0F), DensityUtil.dip2px(context, 30.0F));
        // A fixed 80dp by 30dp image; its top margin of four cells plus 75dp ties its position to
        // cellSize, for example 840 px plus 75dp when cellSize is 210.
        knowImgLayoutParams.setMargins(cellSize + DensityUtil.dip2px(context, 32.0F) + cellSize / 2,
            cellSize * 4 + DensityUtil.dip2px(context, 75.0F), 0, 0);
        knowImage.setLayoutParams(knowImgLayoutParams);
        if (SCTApplication.getLanguageType() == 0) {
            knowImage.setBackground(getResources().getDrawable(R.drawable.home_page_i_know_cn));
        } else {
            knowImage.setBackground(getResources().getDrawable(R.drawable.home_page_i_know_en));
        }

    }

    /**
     * 获取屏幕像素
     */
    public void getScreenPixels() {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * 设置事件监听器
     * @param listener 监听器
     */
    public void setKnowViewListener(View.OnClickListener listener) {
        // knowImage is replaced whenever buildLayout runs, so this must be called again after each
        // rebuild for the click to keep working.
        knowImage.setOnClickListener(listener);
    }

}
