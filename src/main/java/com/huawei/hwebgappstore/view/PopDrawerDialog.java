/*
 * Shows a bottom drawer inside a caller-supplied ViewGroup instead of a separate window. show adds
 * a full-size tinted mask and then a PopDrawerView pinned to the bottom, and dismiss removes both
 * from whatever parent holds them. Both views are built once in the constructor and reused across
 * show/dismiss cycles. A tap on the mask dismisses only after setCanceledOnTouchOutside(true), and
 * a PopDrawerOnTouchListener on the drawer lets a downward drag shrink and dismiss it.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * <p>自定义底部弹出的dialog</p>
 */
public class PopDrawerDialog {
    private Context mContext = null;
    private PopDrawerView mRootView = null;
    /**
     * Read on each mask click, so changing it while shown takes effect at once.
     */
    private boolean mCanceledOnTouchOutside;

    private View mFullMaskView = null;
    private ViewGroup viewGroup;
    /**
     * Also cleared when a drag ends in dismissal, since that path calls dismiss too.
     */
    private boolean isDialogShowed = false;

    public PopDrawerDialog(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        this.viewGroup = viewGroup;
        init();
    }

    /**
     * initView must run first, because the listeners attach to its views and the touch listener
     * reads the drawer's max height in its constructor.
     */
    private void init() {
        initView();
        initListener();
    }

    /**
     * 事件处理
     */
    private void initListener() {
        mFullMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    dismiss();
                }
            }
        });

        mRootView.setPopDrawerOnTouchListener(new PopDrawerOnTouchListener(this));
    }


    /**
     * 弹出dialog
     */
    public void show() {

        // The mask goes in before the drawer so the drawer is drawn on top and gets touches first.
        // Adding a view that still has a parent throws, so show must not be called again before
        // dismiss.
        viewGroup.addView(mFullMaskView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        viewGroup.addView(mRootView, params);
        isDialogShowed = true;

    }

    /**
     * 返回PopDrawDialog是否已显示
     *
     * @return
     */
    public boolean isDialogShowed() {
        return isDialogShowed;
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        // Each view is removed from its own current parent, so calling dismiss twice or before
        // show does nothing.
        ViewGroup group = (ViewGroup) mFullMaskView.getParent();
        if (group != null)
            group.removeView(mFullMaskView);
        group = (ViewGroup) mRootView.getParent();
        if (group != null)
            group.removeView(mRootView);
        isDialogShowed = false;

    }


    private void initView() {
        mFullMaskView = new View(mContext);
        // Setting a click listener on this mask makes it clickable, so it also absorbs touches
        // meant for views behind it.
        mFullMaskView.setBackgroundColor(Color.parseColor("#40000000"));
        mFullMaskView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRootView = new PopDrawerView(mContext);
    }


    public void setChildView(View view) {
        if (mRootView != null) {
            mRootView.addChildView(view);
        }
    }

    /**
     * 设置title
     *
     * @param strTitle
     */
    public void setTitle(String strTitle) {
        if (mRootView != null) {
            mRootView.getDetailTv().setText(strTitle);
        }
    }

    /**
     * 设置点击外部是否消失
     *
     * @param canceledOnTouchOutside
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 设置是否可以左右滑动
     *
     * @param bMove
     */
    public void setCanLeftRightMove(boolean bMove) {
        if (mRootView != null) {
            mRootView.setCanLeftRightMove(bMove);
        }
    }

    public PopDrawerView getmRootView() {
        return mRootView;
    }

    public void setRecyclerView(RecyclerView mRecyclerView) {
        if (mRootView != null) {
            mRootView.setListView(mRecyclerView);
        }
    }

    public RelativeLayout getRlContent() {
        return mRootView != null ? mRootView.getRlContent() : null;
    }
}
