/*
 * Shows a bottom drawer over a semi-transparent mask inside a caller-supplied container, removes
 * it again, and passes setup calls through to the drawer. Construction builds the mask and a
 * PopDrawerView first, then a PopDrawerTouchListener that reads the drawer's max height, so the
 * views must exist before listeners are bound. show() clears the container and adds the mask, then
 * the drawer, which is wrapped under a transparent tap strip when drawerMarginDp is positive.
 * dismiss() detaches the views, notifies the PopDismissListener and clears the showing flag. It is
 * reached from mask or strip taps and from a drag released low enough.
 */
package com.huawei.hwebgappstore.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.util.DensityUtil2;

public class DetailPopup {
    /**
     * Must be an Activity, because PopDrawerView casts it to one to measure the screen.
     */
    private Context context;
    private View maskView;
    private PopDrawerView drawerView;
    private boolean dismissOnClick;
    private PopDismissListener dismissListener;
    /**
     * show() empties this group and adds children with FrameLayout.LayoutParams and bottom
     * gravity, so a FrameLayout is where that gravity takes effect.
     */
    private ViewGroup container;
    /**
     * Transparent strip above the drawer. It is rebuilt on every show() when drawerMarginDp is
     * positive, and dismiss() removes it from the drawer's parent.
     */
    private View topSpaceView;


    private boolean showing = false;
    /**
     * The same value is the strip height and the peek height given to PopDrawerView. A value of 0
     * skips the wrapper and leaves the drawer's 130 dp default.
     */
    private int drawerMarginDp = 0;

    public DetailPopup(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.init();
    }

    public DetailPopup(Context context, ViewGroup container, int drawerMarginDp) {
        this.context = context;
        this.container = container;
        this.drawerMarginDp = drawerMarginDp;
        this.init();
    }

    /**
     * createViews must run first, because PopDrawerTouchListener's constructor reads the drawer
     * and its max height.
     */
    private void init() {
        this.createViews();
        this.bindListeners();
    }

    public void setDismissListener(PopDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    private void bindListeners() {
        this.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so setDismissOnClick may be called before or
                // after show().
                if (DetailPopup.this.dismissOnClick) {
                    DetailPopup.this.dismiss();
                }

            }
        });
        this.drawerView.setPopDrawerOnTouchListener(new PopDrawerTouchListener(this));
    }

    public void show() {
        // Detaching from any earlier parent lets show() run repeatedly, since addView throws if
        // the child already has a parent.
        ViewParent parent = this.maskView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this.maskView);
        }
        ViewParent drawerParent = this.drawerView.getParent();
        if (drawerParent != null) {
            ((ViewGroup) drawerParent).removeView(this.drawerView);
        }
        // Every child of the container is removed, not only this popup's views, so the mask ends
        // up at the bottom of the z-order.
        this.container.removeAllViews();
        this.container.addView(this.maskView);

        // With a margin, the drawer sits in a vertical LinearLayout below a strip of that height,
        // and taps on the strip act like mask taps.
        if (drawerMarginDp > 0) {
            // drawerView在容器底部，用一个线性布局作为drawerView的外部容器，并能在drawerView的上半部分高度进行点击消失
            LinearLayout parentLayout = new LinearLayout(context);
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setBackgroundColor(Color.parseColor("#00000000"));
            parentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Each show() builds a new strip and a new wrapper, because the old ones were cleared
            // by removeAllViews above.
            topSpaceView = new View(context);
            topSpaceView.setBackgroundColor(Color.parseColor("#00000000"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dip2px(context, drawerMarginDp));
            topSpaceView.setLayoutParams(layoutParams);
            topSpaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DetailPopup.this.dismissOnClick) {
                        DetailPopup.this.dismiss();
                    }
                }
            });
            parentLayout.addView(topSpaceView, layoutParams);

            LinearLayout.LayoutParams drawerLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            drawerLayoutParams.gravity = Gravity.BOTTOM;
            parentLayout.addView(drawerView, drawerLayoutParams);

            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Bottom gravity anchors the wrapper, and so the drawer, to the container's lower
            // edge.
            flParams.gravity = Gravity.BOTTOM;
            container.addView(parentLayout, flParams);
        }else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            this.container.addView(this.drawerView, layoutParams);
        }
        this.showing = true;
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * Safe to call when nothing is attached, but the dismiss listener still fires on every call,
     * including the call made after the drag-dismiss animation.
     */
    public void dismiss() {
        ViewParent maskViewParent = this.maskView.getParent();
        if (maskViewParent != null) {
            ((ViewGroup) maskViewParent).removeView(this.maskView);
        }
        // This is the drawer's parent: the wrapper LinearLayout in the margin case, otherwise the
        // container.
        ViewParent drawerView = this.drawerView.getParent();
        if (drawerView != null) {
            // In the margin case the strip shares the wrapper with the drawer, so it is removed
            // from there as well.
            if (topSpaceView != null){
                ((ViewGroup)drawerView).removeView(topSpaceView);
            }
            ((ViewGroup) drawerView).removeView(this.drawerView);
        }
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
        this.showing = false;
    }

    /**
     * 初始化mask和drawerview
     */
    private void createViews() {
        this.maskView = new View(this.context);
        this.maskView.setBackgroundColor(Color.parseColor("#40000000"));
        this.maskView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // drawerMarginDp is passed as the peek height, and PopDrawerView ignores values of 0 or
        // less.
        this.drawerView = new PopDrawerView(this.context, null, 0, 0, drawerMarginDp);
    }

    public void setDetailText(String detailText) {
        if (drawerView != null) {
            drawerView.getDetailTv().setText(detailText);
        }
    }

    public TextView getDetailTv() {
        return drawerView != null ? drawerView.getDetailTv() : null;
    }
    public TextView getDetailTopRightTv() {
        return drawerView != null ? drawerView.getDetailTopRightTv() : null;
    }

    public void hideDetailIcon() {
        if (drawerView != null) {
            drawerView.getDetailIv().setVisibility(View.GONE);
        }
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setCanLeftRightMove(boolean canLeftRightMove) {
        if (drawerView != null) {
            drawerView.setCanLeftRightMove(canLeftRightMove);
        }
    }

    public PopDrawerView getDrawerView() {
        return drawerView;
    }

    /**
     * The drawer uses this list's first visible child to decide whether a downward drag should
     * move the drawer or scroll the list.
     */
    public void setListView(RecyclerView listView) {
        if (drawerView != null) {
            drawerView.setListView(listView);
        }
    }

    public RelativeLayout getRlContent() {
        return drawerView != null ? drawerView.getRlContent() : null;
    }
}
