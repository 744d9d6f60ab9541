/*
 * A LinearLayout holding an inflated detail panel sized to the screen height minus the status bar
 * and a peek height. It exposes the panel's views to DetailPopup. While intercepting touches, it
 * takes over downward drags when the attached RecyclerView is at its top or the touch began above
 * rlContent. It records the raw start Y into its PopDrawerTouchListener so the listener can resize
 * the drawer from it. Captured events then go to that listener through onTouchEvent.
 */
package com.huawei.hwebgappstore.view.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;

public class PopDrawerView extends LinearLayout {
    private Context context;
    private View contentView;
    private ImageView detailIcon;
    private RelativeLayout detailTopBar;
    private TextView detailTv;
    private TextView detailTopRightTv;
    private PopDrawerTouchListener touchListener;
    private float downY;
    private float downX;
    private RecyclerView listView;
    /**
     * Set on DOWN, and only when a list is attached. A touch whose y is below rlContent's getY()
     * counts as above the content, which lets drags start in the header even while the list is
     * scrolled.
     */
    private boolean touchAboveContent;
    /**
     * When true, a drag must be more vertical than horizontal before it is intercepted, so
     * sideways swipes still reach the children.
     */
    private boolean canLeftRightMove;
    /**
     * Default peek height in dp. Only the five-argument constructor can replace it, and only with
     * a positive value.
     */
    private int peekHeightDp = 130;
    private int maxHeight;
    private View dividerView;
    private RelativeLayout rlContent;

    public PopDrawerView(Context context) {
        this(context, null);
    }

    public PopDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PopDrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int peekHeightDp) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        if (peekHeightDp > 0) {
            this.peekHeightDp = peekHeightDp;
        }
        this.initViews();
    }

    public PopDrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        // The layout must provide every id looked up below, because the getters return these
        // fields as they are.
        this.contentView = View.inflate(context, R.layout.pop_drawer_view, null);
        rlContent = contentView.findViewById(R.id.rl_content);
        detailTopBar = this.contentView.findViewById(R.id.voice_result_detail_module_rl);
        detailIcon = this.contentView.findViewById(R.id.voice_result_detail_module_iv);
        detailTv = this.contentView.findViewById(R.id.voice_result_detail_module_tv);
        detailTopRightTv = this.contentView.findViewById(R.id.voice_result_detail_right_tv);
        dividerView = this.contentView.findViewById(R.id.v_line);
        this.layoutContent();
    }

    private void layoutContent() {
        // Throws ClassCastException unless the context is an Activity.
        Activity activity = (Activity) context;
        int screenHeight = DensityUtil2.getScreenSize(activity)[1];
        int statusHeight = DensityUtil2.getStatusBarHeight(activity);
        // Example: screen 2340 px, status bar 80 px and a peek height converting to 390 px give
        // maxHeight 1870. PopDrawerTouchListener uses this as its full height.
        maxHeight = screenHeight - statusHeight;
        maxHeight = maxHeight - DensityUtil2.dip2px(this.context, this.peekHeightDp);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        // Pins the content to the bottom as its height shrinks during a drag.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.contentView.setLayoutParams(layoutParams);
        this.addView(this.contentView);
    }

    public ImageView getDetailIv() {
        return this.detailIcon;
    }

    public RelativeLayout getDetailTopBar() {
        return detailTopBar;
    }

    public TextView getDetailTv() {
        return detailTv;
    }

    public TextView getDetailTopRightTv() {
        return detailTopRightTv;
    }

    public View getvLine() {
        return dividerView;
    }

    public void setPopDrawerOnTouchListener(PopDrawerTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public RelativeLayout getRlContent() {
        return rlContent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float thisY;
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Local coordinates are used for intercept decisions, while the raw Y goes to the
                // touch listener, which measures height changes in screen space.
                this.downY = event.getY();
                this.downX = event.getX();
                if (this.listView != null) {
                    this.touchAboveContent = this.downY < this.rlContent.getY();
                }
                PopDrawerTouchListener popDrawerTouchListener = this.touchListener;
                if (popDrawerTouchListener != null) {
                    popDrawerTouchListener.setStartY(event.getRawY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                thisY = event.getY();
                float thisX = event.getX();
                float diffX = Math.abs(thisX - this.downX);
                float diffY = Math.abs(thisY - this.downY);
                View child = null;
                if (this.listView != null) {
                    // A first child whose top is 0, or no child at all, is treated as a list
                    // scrolled to the top.
                    child = this.listView.getChildAt(0);
                    if (child != null) {
                        LogUtil2.logError("yxonInterceptTouchEvent->>" + child.getTop());
                    }
                }

                LogUtil2.logError("csc onInterceptTouchEvent ACTION_MOVE thisY = " + thisY + " eY = " + this.downY);
                // Example: a down at (100, 200) and a move to (180, 230) give diffX 80 and diffY
                // 30. The drag is taken only when canLeftRightMove is false. Any upward move is
                // never taken.
                if (child == null || child.getTop() == 0 || this.touchAboveContent) {
                    if (this.canLeftRightMove) {
                        if (thisY - this.downY > 0.0F && diffX < diffY) {
                            intercept = true;
                        }
                    } else if (thisY - this.downY > 0.0F) {
                        intercept = true;
                    }
                }
                break;
        }

        return intercept;
    }

    public void setCanLeftRightMove(boolean canLeftRightMove) {
        this.canLeftRightMove = canLeftRightMove;
    }

    public void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the drawer behaves like a plain LinearLayout. With one, only releases
        // after a drag are reported as consumed.
        return this.touchListener != null ? this.touchListener.onTouch(this, event) : super.onTouchEvent(event);
    }
}
