package com.huawei.hwebgappstore.view.satellite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating menu in the lower right corner: tapping the centre image opens the items on an arc
 * (from the left, totalSpacingDegree wide, satelliteDistance away) and closes them again.
 * Tapping an item tells the listener at once through onMainClick(id), closes the menu and, once
 * it is closed, tells it again through onSubItemClick(id). A text over the centre image shows the
 * progress of a download started from the page (showTxtAnimation, setFlyProgress).
 */
public class SatelliteMenu extends FrameLayout {

    /**
     * Told which item was tapped: onMainClick right away, onSubItemClick after the menu closed.
     */
    public interface SatelliteListener {
        void onMainClick(int id);

        void onSubItemClick(int id);
    }

    private static final int DEFAULT_DISTANCE_DP = 100;

    private final ImageView imgMain;

    private final TextView txtProgress;

    private final List<SatelliteItem> menuItems = new ArrayList<>(15);

    private SatelliteListener satelliteListener;

    private int satelliteDistance;

    private long expandDuration = 400;

    private float totalSpacingDegree = 90F;

    private boolean expandEnabled = true;

    private boolean expanded;

    public SatelliteMenu(Context context) {
        this(context, null);
    }

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        satelliteDistance = (int) (DEFAULT_DISTANCE_DP * getResources().getDisplayMetrics().density);
        imgMain = new ImageView(context);
        imgMain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandEnabled) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            }
        });
        addView(imgMain, cornerParams());
        txtProgress = new TextView(context);
        txtProgress.setTextColor(Color.WHITE);
        txtProgress.setGravity(Gravity.CENTER);
        txtProgress.setVisibility(GONE);
        addView(txtProgress, cornerParams());
    }

    private static LayoutParams cornerParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
    }

    public void setMainImage(int resId) {
        imgMain.setImageResource(resId);
    }

    public ImageView getImgMain() {
        return imgMain;
    }

    public List<SatelliteItem> getMenuItems() {
        return menuItems;
    }

    public void setSatelliteListener(SatelliteListener listener) {
        this.satelliteListener = listener;
    }

    public void setSatelliteDistance(int distance) {
        this.satelliteDistance = distance;
        placeItems();
    }

    public void setExpandDuration(int duration) {
        this.expandDuration = duration;
    }

    public void setTotalSpacingDegree(float degree) {
        this.totalSpacingDegree = degree;
        placeItems();
    }

    public void setExpandEnabled(boolean enabled) {
        this.expandEnabled = enabled;
    }

    /**
     * Adds the items after those already there; their icons stay hidden until the menu opens.
     */
    public void addItems(List<SatelliteItem> items) {
        for (final SatelliteItem item : items) {
            ImageView subIcon = new ImageView(getContext());
            subIcon.setImageResource(item.getImgResourceId());
            subIcon.setVisibility(GONE);
            addView(subIcon, getChildCount() - 2, cornerParams());
            ImageView mainIcon = new ImageView(getContext());
            mainIcon.setImageResource(item.getImgResourceId());
            mainIcon.setVisibility(GONE);
            mainIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(item);
                }
            });
            addView(mainIcon, getChildCount() - 2, cornerParams());
            item.setSubIcon(subIcon);
            item.setMainIcon(mainIcon);
            menuItems.add(item);
        }
        placeItems();
    }

    // 第一个在左边（180度），依次向上展开totalSpacingDegree度
    private void placeItems() {
        int count = menuItems.size();
        for (int i = 0; i < count; i++) {
            double degree = 180D + (count > 1 ? totalSpacingDegree * i / (count - 1) : 0D);
            ImageView mainIcon = menuItems.get(i).getMainIcon();
            mainIcon.setTranslationX((float) (satelliteDistance * Math.cos(Math.toRadians(degree))));
            mainIcon.setTranslationY((float) (satelliteDistance * Math.sin(Math.toRadians(degree))));
        }
    }

    private void onItemClick(final SatelliteItem item) {
        if (satelliteListener != null) {
            satelliteListener.onMainClick(item.getId());
        }
        animateItems(false, new Runnable() {
            @Override
            public void run() {
                if (satelliteListener != null) {
                    satelliteListener.onSubItemClick(item.getId());
                }
            }
        });
    }

    /**
     * Opens the menu: each sub icon flies from the centre out to its place, where the main icon
     * then shows.
     */
    public void expand() {
        if (!expanded) {
            animateItems(true, null);
        }
    }

    /**
     * Closes the menu (the icons fly back into the centre) and hides the progress text.
     */
    public void collapse() {
        txtProgress.clearAnimation();
        txtProgress.setVisibility(GONE);
        if (expanded) {
            animateItems(false, null);
        }
    }

    private void animateItems(final boolean open, final Runnable end) {
        expanded = open;
        int remaining = menuItems.size();
        if (remaining == 0) {
            if (end != null) {
                end.run();
            }
            return;
        }
        for (int i = 0; i < menuItems.size(); i++) {
            final ImageView mainIcon = menuItems.get(i).getMainIcon();
            final ImageView subIcon = menuItems.get(i).getSubIcon();
            final boolean last = i == menuItems.size() - 1;
            mainIcon.setVisibility(GONE);
            subIcon.animate().cancel();
            subIcon.setTranslationX(open ? 0F : mainIcon.getTranslationX());
            subIcon.setTranslationY(open ? 0F : mainIcon.getTranslationY());
            subIcon.setVisibility(VISIBLE);
            subIcon.animate().translationX(open ? mainIcon.getTranslationX() : 0F)
                    .translationY(open ? mainIcon.getTranslationY() : 0F)
                    .setDuration(expandDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            subIcon.animate().setListener(null);
                            subIcon.setVisibility(GONE);
                            mainIcon.setVisibility(expanded ? VISIBLE : GONE);
                            if (last && end != null) {
                                end.run();
                            }
                        }
                    });
        }
    }

    /**
     * Shows the progress text over the centre image with a turn; tapping it calls the listener.
     */
    public void showTxtAnimation(OnClickListener listener) {
        txtProgress.setOnClickListener(listener);
        txtProgress.setVisibility(VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotate.setDuration(expandDuration);
        txtProgress.startAnimation(rotate);
    }

    /**
     * Shows a download's progress in percent over the centre image.
     */
    public void setFlyProgress(int progress, int type) {
        txtProgress.setText(progress + "%");
    }

    /**
     * Stops the animations and drops the listener; the page calls it when it goes away.
     */
    public void release() {
        satelliteListener = null;
        txtProgress.clearAnimation();
        for (SatelliteItem item : menuItems) {
            item.getSubIcon().animate().cancel();
        }
    }
}
