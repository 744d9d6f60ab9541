/*
 * Drives an auto-advancing row of page indicators for a ViewPager banner, drawn either as dots or
 * as progress bars. setViewPager must be called first: it takes the page count and starting
 * position from the pager and adapter, builds one indicator per page and adds them to this layout.
 * Each cycle is an AnimatorSet lasting autoScrollInterval; when it ends uncancelled it advances
 * the pager by one and starts the next cycle. Pager selections and indicator clicks share
 * currentPosition, the unbounded pager item, and currentIndex, that position modulo pageCount.
 */
package com.huawei.hwebgappstore.view.viewpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签下标.
 *
 */
public class BannerIndicator extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Banner条目.
     */
    private List bannerViews;

    /**
     * The running cycle, or null when none runs; startAutoScroll starts a new cycle only while
     * this is null, so cancelAnimation must null it after cancelling.
     */
    private AnimatorSet animatorSet;

    /**
     * ViewPager.
     */
    private ViewPager pager;

    /**
     * 轮播间隔.
     */
    private int autoScrollInterval = 5000;

    /**
     * 图片数量.
     */
    private int pageCount = 0;

    /**
     * 当前选中的下标.
     */
    private int currentIndex = -1;

    /**
     * 指示器视图集合.
     */
    private List<View> indicatorViews;

    /**
     * 自动轮播，当前Position.
     */
    private int currentPosition = -1;
    private LinearLayout container = this;

    /**
     * 动画是否被cancel.
     */
    private boolean animationCancelled = false;

    /**
     * 指示器宽度默认为40dp.
     */
    private int indicatorWidth = 40;

    /**
     * x,y轴缩放比例.
     */
    private float scaleFactor = 1.1f;

    /**
     * 缩放生效.
     */
    private boolean scaleEnabled = false;

    /**
     * indicatorType 指示器类型. 0表示默认点类型，2表示ProgressBar类型
     */
    private int indicatorType = 0;

    private Context context;


    /**
     * Call this before setViewPager, because createIndicators reads the type once to pick progress
     * bars (2) or dots (any other value).
     */
    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
    }

    /**
     * 构造函数.
     */
    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置ViewPager.
     *
     * @param viewPager         viewPager
     * @param bannerIndicatorAdapter bannerIndicatorAdapter
     */
    public void setViewPager(ViewPager viewPager, BannerIndicatorAdapter bannerIndicatorAdapter) {
        // stopAutoScroll runs before the listener is added, so any cycle left from an earlier
        // pager is cancelled before pages are counted again.
        this.pager = viewPager;
        this.bannerViews = bannerIndicatorAdapter.getViews();
        scaleEnabled = true;
        stopAutoScroll();
        pager.addOnPageChangeListener(this);
        setIndicatorSize(bannerViews);
        // For an adapter that reports exactly two items, pageCount is replaced by that count
        // rather than the size of the view list. Indicators and the modulo arithmetic then cover
        // two pages.
        if (bannerIndicatorAdapter.count == 2) {
            pageCount = bannerIndicatorAdapter.count;
            currentPosition = pager.getCurrentItem();
            currentIndex = currentPosition % pageCount;
        }

        initViews();
    }

    private void initViews() {
        createIndicators();
        configureContainer();
    }

    /**
     * 设置指示器.
     *
     */
    private void createIndicators() {
        // With pageCount zero the list stays empty and no indicator is added.
        indicatorViews = new ArrayList<>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            // Progress bars are indicatorWidth dp wide and fill the row's height; the other branch
            // builds 6 dp square dots, with only the first drawn as focused.
            if (2 == indicatorType) {
                ProgressBar progressBar = (ProgressBar) View.inflate(context, R.layout.banner_indicator_progressbar, null);
                progressBar.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil2.dpToPx(context, indicatorWidth),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                progressBar.setProgressDrawable(context.getDrawable(R.drawable.banner_indicator_progressbar_bg));
                indicatorViews.add(progressBar);
            } else {
                View view = new View(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(TimeFormatUtils.dpToPx(context, 6.0F),
                        TimeFormatUtils.dpToPx(context, 6.0F)));
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.point_focus);
                } else {
                    view.setBackgroundResource(R.drawable.point_normal);
                }
                indicatorViews.add(view);
            }
        }
        // A single page hides its only indicator, since there is nothing to switch to.
        if (pageCount == 1) {
            indicatorViews.get(0).setVisibility(GONE);
        }
    }

    /**
     * 配置容器.
     *
     */
    private void configureContainer() {
        // Showing the divider only between children spaces the indicators apart without padding at
        // either end.
        setDividerDrawable(context.getResources().getDrawable(R.drawable.banner_indicator_dividers_bg));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        refreshIndicatorViews();
    }

    /**
     * 刷新指示器.
     *
     */
    private void refreshIndicatorViews() {
        // Clearing first keeps repeated setViewPager calls from adding a second set of indicators.
        container.removeAllViews();
        for (View indicatorView : indicatorViews) {
            container.addView(indicatorView);
        }
    }

    /**
     * 设置指示器.
     *
     * @param views List
     */
    private void setIndicatorSize(List views) {
        // With no pager or no views the earlier pageCount and positions are kept.
        if (pager == null || ListUtils.isEmpty(views)) {
            return;
        }
        this.pageCount = views.size();
        currentPosition = pager.getCurrentItem();
        // The pager item can be very large because the adapter reports Integer.MAX_VALUE pages;
        // for item 1000 and four views the index is 0.
        currentIndex = currentPosition % pageCount;
    }


    @Override
    public void onClick(View view) {
        int position = (int) view.getTag(R.id.pos);
        // The jump always goes forward. With pageCount 3, currentPosition 7 (index 1) and a click
        // on 0: offset is -1, becomes 2, and the target is 9, whose index is 0.
        int index = currentPosition % pageCount;
        if (position == index) {
            return;
        }
        cancelAnimation();
        int offset = position - index;
        if (offset <= 0) {
            offset = offset + pageCount;
        }
        int targetPosition = currentPosition + offset;
        pager.setCurrentItem(targetPosition);
        this.currentIndex = position;
        // currentPosition is updated here too, so a later onPageSelected for the same item does
        // not count as a move.
        currentPosition = targetPosition;
        startAnimation();
    }

    /**
     * 更新进度条.
     */
    private void updateProgress() {
        // Bars before the current index are filled and the rest are emptied; the current bar is
        // then filled as the cycle's value animator runs.
        if (2 == indicatorType) {
            for (int i = 0; i < pageCount; i++) {
                ProgressBar progressBar = (ProgressBar) indicatorViews.get(i);
                progressBar.setProgress(0);
                if (i < currentIndex) {
                    progressBar.setProgress(progressBar.getMax());
                }
            }
        }
    }

    /**
     * 设置当前Position.
     *
     * @param position Position
     */
    public void setCurrentPosition(int position) {
        // The index and progress are updated even when the position is unchanged; only a real move
        // re-highlights and restarts the cycle.
        boolean move = (this.currentPosition != position);
        this.currentPosition = position;
        this.currentIndex = this.currentPosition % pageCount;
        updateProgress();
        if (move) {
            if (2 != indicatorType) {
                highlightIndicator(currentIndex);
            }
            startAnimation();
        }
    }


    /**
     * 获取当前选中的下标.
     *
     * @return currentIndex
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 高亮当前下标的指示器.
     *
     * @param index index
     */
    private void highlightIndicator(int index) {
        if (indicatorViews == null || index >= indicatorViews.size()) {
            return;
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (index == i) {
                indicatorViews.get(i).setBackgroundResource(R.drawable.point_focus);
            } else {
                indicatorViews.get(i).setBackgroundResource(R.drawable.point_normal);
            }
        }
    }

    /**
     * 启动动画.
     */
    public void startAnimation() {
        // With no pages nothing starts, so the modulo in the end listener is never reached with
        // zero.
        if (pageCount < 1) {
            return;
        }
        cancelAnimation();
        updateProgress();
        startAutoScroll();
    }

    /**
     * 启动自动轮播.
     */
    private void startAutoScroll() {
        if (animatorSet != null) {
            return;
        }
        updateProgress();
        animatorSet = getAnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancelling an Android animator also calls onAnimationEnd. This flag makes that
                // end call skip advancing the page, and the end listener clears the flag again.
                animationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animationCancelled) {
                    animationCancelled = false;
                } else {
                    // currentPosition changes before setCurrentItem, so the onPageSelected that
                    // the pager may call sees no move and does not start a second cycle.
                    currentPosition = currentPosition + 1;
                    currentIndex = currentPosition % pageCount;
                    pager.setCurrentItem(currentPosition);
                    if (2 != indicatorType) {
                        highlightIndicator(currentIndex);
                    }
                    // Wrapping to index 0 empties every bar before the new cycle fills the first
                    // one.
                    if (currentIndex == 0) {
                        resetProgress();
                    }
                    // Nulling the set first lets startAutoScroll pass its guard and chain the next
                    // cycle.
                    animatorSet = null;
                    startAutoScroll();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 停止自动轮播.
     */
    public void stopAutoScroll() {
        cancelAnimation();
    }

    /**
     * 重置进度条（ProgressBar类型需要）.
     */
    private void resetProgress() {
        if (2 == indicatorType) {
            for (View view : indicatorViews) {
                ProgressBar progressBar = (ProgressBar) view;
                progressBar.setProgress(0);
            }
        }
    }

    /**
     * 取消动画.
     */
    private void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * 启动转换动画.
     *
     * @return ValueAnimator
     */
    private ValueAnimator getValueAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(autoScrollInterval);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (2 == indicatorType) {
                    float value = (float) animation.getAnimatedValue();
                    ProgressBar progressBar = (ProgressBar) indicatorViews.get(currentIndex);
                    // The linear 0-to-1 value scales the current bar; with a maximum of 100, a
                    // cycle halfway through sets progress 50.
                    progressBar.setProgress((int) (progressBar.getMax() * value * 1.0f));
                }
            }
        });
        return valueAnimator;
    }

    /**
     * 动画集合.
     *
     * @return AnimatorSet
     */
    private AnimatorSet getAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(getValueAnimator());
        if (scaleEnabled) {
            // The banner view is chosen by the position modulo the size of the view list, not
            // pageCount, and it grows linearly from 1.0 to scaleFactor on both axes over the same
            // interval.
            int position = currentPosition % bannerViews.size();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(bannerViews.get(position), "ScaleX", new float[]{1.0F, scaleFactor});
            animatorX.setInterpolator(new LinearInterpolator());
            animatorX.setDuration(autoScrollInterval);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(bannerViews.get(position), "ScaleY", new float[]{1.0F, scaleFactor});
            animatorY.setInterpolator(new LinearInterpolator());
            animatorY.setDuration(autoScrollInterval);
            builder.with(animatorX);
            builder.with(animatorY);
        }
        return animatorSet;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager's current item is read instead of the position argument.
        setCurrentPosition(pager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
