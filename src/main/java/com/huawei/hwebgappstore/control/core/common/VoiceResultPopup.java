/*
 * Builds a full-size shade view and a VoiceResultDetailView once, then adds them to or removes
 * them from a caller-supplied parent on demand. show stacks the shade first and then the detail
 * panel at the bottom of the parent, using FrameLayout layout params. hide removes each view from
 * whatever parent it currently has. The shade only closes the popup on click after
 * setDetailShown(true), and the getters expose the panel's child views to callers.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;

/**
 * 语音显示子布局
 */

public class VoiceResultPopup {
    private ViewGroup parent;
    private View mShadowView;
    /**
     * The detail view casts this context to Activity when it computes its height.
     */
    private Context mContext;//必须是activity级的context
    private VoiceResultDetailView mDetailView;
    private boolean mDetailViewShow;

    public VoiceResultPopup(Context context, ViewGroup parent) {
        mContext = context;
        this.parent = parent;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mShadowView = new View(mContext);
        mShadowView.setBackgroundColor(Color.parseColor("#40000000"));
        mShadowView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDetailView = new VoiceResultDetailView(mContext);

    }

    private void initData() {

    }

    private void initListener() {
        mShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailViewShow) {//只有当加载了详情view时点击遮罩层，调用隐藏详情页面方法
                    hide();
                }
            }
        });

    }

    // detail view

    public VoiceResultDetailView getDetailView() {
        return mDetailView;
    }

    public RelativeLayout getDetailTopBar() {
        return mDetailView.getDetailTopBar();
    }

    public ImageView getDetailIv() {
        return mDetailView.getDetailIv();
    }


    public TextView getDetailTv() {
        return mDetailView.getDetailTv();
    }

    public CommomXListView getDetailLv() {
        return mDetailView.getDetailLv();
    }

    public PullToRefreshLayout getPullToRefreshLayout(){
       return mDetailView.getPullToRefreshLayout();
    }

    public boolean isAttached(){
        // True when the detail panel currently has a parent, whichever parent that is.
        return mDetailView.getParent()!=null;

    }

    /**
     * The shade is added first so it sits beneath the detail panel added next. Calling show again
     * while attached makes addView throw, because each view already has a parent, so check
     * isAttached or call hide first.
     */
    public void show() {
        //遮罩层全屏
        parent.addView(mShadowView);
        //直接添加到底部
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        parent.addView(mDetailView, params);
    }



    /**
     * Does nothing for a view that has no parent. It does not clear the shown flag, so after a
     * later show a shade click hides the popup again without another setDetailShown call.
     */
    public void hide() {
        //将遮罩层从父布局移除
        ViewGroup mShadowViewParent = (ViewGroup) mShadowView.getParent();
        if (mShadowViewParent != null) {
            mShadowViewParent.removeView(mShadowView);
        }
        //详情页可能还没添加，因此需要判断。
        ViewGroup mDetailViewParent = (ViewGroup) mDetailView.getParent();
        if (mDetailViewParent != null) {
            mDetailViewParent.removeView(mDetailView);
        }

    }


    public void setDetailShown(boolean flag) {
        this.mDetailViewShow = flag;
    }

    public void setOnTouchDragDownlistener(PullDownTouchListener pullDownTouchListener) {
        mDetailView.setDetailOnTouchListener(pullDownTouchListener);
    }
}
