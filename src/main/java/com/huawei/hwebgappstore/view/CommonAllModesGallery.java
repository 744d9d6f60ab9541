/*
 * Builds a horizontal row of tabs from an adapter and keeps one marked as selected, optionally
 * animating the marker from tab to tab. setAdapter adds each adapter view as a child, plus a white
 * spacer after it when type is 1, so tab i sits at child i or 2i; selectItem, getItemOffset and
 * animateSwitch all rely on that layout. Each tab must be a FrameLayout whose child 0 is a
 * TextView label and child 1 the marker. lastClickPosition is shared: selectItem reads it to keep
 * the old marker visible in news mode, and animateSwitch animates from it and then moves it to the
 * clicked tab. type and changeItemColor are read inside setAdapter, so their setters must be
 * called before it.
 */
package com.huawei.hwebgappstore.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.CommonClickListener;
import com.huawei.hwebgappstore.control.core.main.MainActivity;

public class CommonAllModesGallery extends LinearLayout {
    private OnItemClickListener itemClickListener;
    /**
     * When true, a click runs animateSwitch, and selectItem leaves the showing and hiding of the
     * markers to those animations.
     */
    private boolean newsMode;
    /**
     * It has no setter in this class, so it stays true.
     */
    private boolean itemClickEnabled = true;
    private boolean changeItemColor = true;
    /**
     * Tab index, not child index, of the previous selection; it is doubled to find the child when
     * type is 1.
     */
    private int lastClickPosition = 0;
    /**
     * A value of 1 inserts a spacer after each tab; any other value places the tabs side by side.
     */
    private int type = 0;
    private Context context;

    public CommonAllModesGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public void setNews(boolean isNews) {
        this.newsMode = isNews;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastClickPosition(int lastClickPosition) {
        this.lastClickPosition = lastClickPosition;
    }

    public void setIsChangeItemColor(boolean changeItemColor) {
        this.changeItemColor = changeItemColor;
    }

    public void setOnItemsClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Rebuilds all children from scratch, asking the adapter for each view with no view to reuse.
     * Each tab's view id is set to its index, and the click listener uses that id as the tab
     * position.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.removeAllViews();
        int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            FrameLayout temp = (FrameLayout) adapter.getView(i, null, null);
            temp.setId(i);
            temp.setOnClickListener(new CommonClickListener() {
                @Override
                public void onViewClick(View v, int position) {

                    boolean enable = true;
                    // When set, the tag must be a Boolean; false blocks selection, animation and
                    // the callback for every tab without removing the listeners.
                    if (CommonAllModesGallery.this.getTag() != null) {
                        enable = (Boolean) CommonAllModesGallery.this.getTag();
                    }

                    if (enable) {
                        if (changeItemColor) {
                            // selectItem runs before animateSwitch, so it still sees the old
                            // lastClickPosition; animateSwitch changes it at its end.
                            selectItem(v.getId(), true);
                        }
                         if(newsMode)
                        {
                            // 增加动画
                            animateSwitch(v.getId());
                        }

                        if (itemClickListener != null && itemClickEnabled) {
                            itemClickListener.onItemClick(v, v.getId());
                        }
                    }

                }
            });
            temp.setAlpha(0.9f);
            this.setOrientation(LinearLayout.HORIZONTAL);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            this.addView(temp, params);

            // With type 1 a 60-pixel white spacer follows each tab: three tabs give the children
            // tab 0, spacer, tab 1, spacer, tab 2, spacer.
            if (1 == type) {
                TextView text = new TextView(context);
                text.setLayoutParams(new LinearLayout.LayoutParams(60, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                text.setBackgroundResource(R.color.white);
                this.addView(text);
            }
        }

        if (changeItemColor) {
            // Marks the first tab after the rebuild; passing false means the marker is set without
            // waiting for a news animation.
            selectItem(0, false);
        }
    }

    /**
     * Colors the chosen tab's label blue and every other label gray, and shows only the chosen
     * marker. Example with type 1: selecting tab 2 targets child 4, and the loop visits children
     * 0, 2 and 4, skipping the spacers.
     */
    public void selectItem(int currentPosition, boolean newsClick) {
        int viewCount = getChildCount();
        int temp = 1;

        if (1 == type) {
            currentPosition = currentPosition * 2;
            temp = 2;
        }

        for (int i = 0; i < viewCount; i += temp) {
            FrameLayout viewGroup = (FrameLayout) getChildAt(i);
            TextView textView = (TextView) viewGroup.getChildAt(0);
            View imageView = viewGroup.getChildAt(1);

            if (i != currentPosition) {
                textView.setTextColor(context.getResources().getColor(R.color.top_gray));
                imageView.setVisibility(View.INVISIBLE);

                // 新闻模式下上一个选中项的标记保持可见，由动画负责隐藏
                if (lastClickPosition * temp == i) {
                    if(newsMode)
                    {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                imageView.setVisibility(View.VISIBLE);

                // On a news click on a different tab the new marker is hidden here;
                // createScaleAnimator makes it visible when its animation starts.
                if (newsClick && newsMode) {
                    if(lastClickPosition * temp != i)
                    {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }

                textView.setTextColor(context.getResources().getColor(R.color.common_text_color_blue));
            }
        }
    }

    // 获取选择项偏移量
    public int getItemOffset(int position) {
        // Returns how far, in screen pixels, the tab label's center lies from the screen's center,
        // positive to the right. Example: a label at x 500, 100 wide, on a 720-pixel screen gives
        // 500 + 50 - 360 = 190. A position past the last tab returns 0. The context must be a
        // MainActivity for getScreenSize.
        int viewCount = getChildCount();
        int[] xy = new int[2];
        int offset = 0;
        int step = 1;

        if (1 == type) {
            position = position * 2;
            step = 2;
        }

        for (int i = 0; i < viewCount; i += step) {
            FrameLayout viewGroup = (FrameLayout) getChildAt(i);
            TextView textView = (TextView) viewGroup.getChildAt(0);
            if (i == position) {
                textView.getLocationOnScreen(xy);
                offset = xy[0] + textView.getWidth() / 2 - ((MainActivity) context).getScreenSize()[0] / 2;
                break;
            }
        }
        return offset;
    }

    private void animateSwitch(int position) {
        // 得到目标状态的控件
        int step = (1 == type) ? 2 : 1;
        // The marker views are child 1 of the clicked tab and of the previously selected tab.
        final View currentReview = ((FrameLayout) getChildAt(position * step)).getChildAt(1);
        final View lastReview = ((FrameLayout) getChildAt(lastClickPosition * step)).getChildAt(1);
        View current = ((FrameLayout) getChildAt(lastClickPosition * step)).getChildAt(0);
        View last = ((FrameLayout) getChildAt(lastClickPosition * step)).getChildAt(0);

        AnimatorSet animato = new AnimatorSet();
        ObjectAnimator objectAnimatorTranslationX;
        ObjectAnimator objectAnimatorTranslationXTo;
        float scaleOffset = 0.0f;
        ObjectAnimator objectAnimatorScale = null;
        // Slide distances are half of a label width plus a marker width; for example a 100-pixel
        // label and a 40-pixel marker give 70.
        float moveOffset = (last.getWidth() + lastReview.getWidth()) / 2;
        float moveOffsetLast = (current.getWidth() + currentReview.getWidth()) / 2;
        float scaleMax = 2.5f;

        // Clicking the tab that is already selected only pulses the marker's width to 2.5 times
        // and back in 200 ms, anchored at its bottom center.
        if ((lastClickPosition - position) == 0) {
            // 如果是点击同一个item，只需执行缩放动画即可,属于缩放动画
            currentReview.setPivotX(currentReview.getWidth() / 2);
            currentReview.setPivotY(currentReview.getHeight());

            objectAnimatorScale = ObjectAnimator.ofFloat(currentReview, "scaleX", 1.0f, scaleMax, 1.0f);
            animato.play(objectAnimatorScale);
            animato.setDuration(200);
            animato.start();
        } else if ((lastClickPosition - position) > 0) {
            // 从右至左动画,属于移动动画
            objectAnimatorTranslationX = createSlideOutAnimator(lastReview, scaleOffset, -moveOffset);
            // Moving left: the old marker slides left by moveOffset and is hidden, while the new
            // one starts moveOffsetLast to the right at 2.5 times its width and settles at 0 and
            // full width.
            objectAnimatorScale = createScaleAnimator(currentReview, scaleMax, 1.0f);
            objectAnimatorTranslationXTo = createSlideAnimator(currentReview, moveOffsetLast, 0);

            // A jump of more than one tab hides the old marker at once and plays only the arrival;
            // a move to a neighbor plays the slide-out and starts the arrival 60 ms later.
            if ((lastClickPosition - position) > 1) {
                lastReview.setVisibility(View.INVISIBLE);
                animato.play(objectAnimatorTranslationXTo).with(objectAnimatorScale);
            } else {
                animato.play(objectAnimatorTranslationX);
                animato.play(objectAnimatorTranslationXTo).with(objectAnimatorScale).after(60);
            }

            animato.start();
        } else {// 从左至右的动画，属于移动动画
            objectAnimatorTranslationX = createSlideOutAnimator(lastReview, scaleOffset, moveOffset);
            // Moving right mirrors the left case, with the signs of both offsets swapped.
            objectAnimatorScale = createScaleAnimator(currentReview, scaleMax, 1.0f);
            objectAnimatorTranslationXTo = createSlideAnimator(currentReview, -moveOffsetLast, 0);

            // A jump of more than one tab to the right also skips the slide-out.
            if ((lastClickPosition - position) < -1) {
                lastReview.setVisibility(View.INVISIBLE);
                animato.play(objectAnimatorScale).with(objectAnimatorTranslationXTo);
            } else {
                animato.play(objectAnimatorTranslationX);
                animato.play(objectAnimatorScale).with(objectAnimatorTranslationXTo).after(60);
            }

            animato.start();

        }

        // 记录当前点击的Item
        lastClickPosition = position;

    }

    // 移出动画，结束后隐藏控件
    private ObjectAnimator createSlideOutAnimator(final View view, float fromX, float offset) {
        // Builds, but does not start, a 200 ms linear slide along X that makes the view invisible
        // when it ends; the view's translation stays at the end value.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotX(view.getHeight() / 2);
        ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(view, "translationX", fromX, offset);
        objectAnimatorTranslationX.setDuration(200);

        objectAnimatorTranslationX.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后隐藏控件
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        objectAnimatorTranslationX.setInterpolator(new LinearInterpolator());
        return objectAnimatorTranslationX;
    }

    // 平移动画
    private ObjectAnimator createSlideAnimator(View view, float fromX, float offset) {
        // Builds, but does not start, a 300 ms linear slide; the caller's AnimatorSet starts it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", fromX, offset);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    // 缩放动画
    private ObjectAnimator createScaleAnimator(final View view, float fromX, float offset) {
        // Scales only the width, about the view's center, in 300 ms. The view is made visible when
        // the animation starts, which reveals a marker that selectItem left hidden.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        ObjectAnimator objectAnimatorScale = ObjectAnimator.ofFloat(view, "scaleX", fromX, offset);
        objectAnimatorScale.setDuration(300);
        objectAnimatorScale.setInterpolator(new LinearInterpolator());
        objectAnimatorScale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        return objectAnimatorScale;
    }

    /**
     * itemId is the tab index taken from the view id set in setAdapter, not the child index.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int itemId);
    }
}
