/*
 * Base fragment whose view is a vertical layout, with a new HeaderView above a container holding
 * the view from createContent. Data loading goes through loadData. When isLazyLoad is false it is
 * called once from onViewCreated. When isLazyLoad is true it is called from setUserVisibleHint the
 * first time the fragment is reported visible.
 */
package com.huawei.echannel.utils.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.huawei.echannel.utils.widget.HeaderView;

public abstract class BasicFragment extends Fragment {

    /**
     * Cleared on the first lazy load so later visibility changes do not reload.
     */
    private boolean needsLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return buildContentLayout();
    }

    private ViewGroup buildContentLayout() {
        HeaderView headerView = new HeaderView(getActivity());
        // The header is passed in so the subclass can configure it; the content is added with the
        // container's default layout params.
        View content = createContent(headerView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout contentContainer = new LinearLayout(getActivity());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setLayoutParams(params);
        if (content != null) {
            contentContainer.addView(content);
        }

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.addView(headerView);
        layout.addView(contentContainer);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //非延迟加载时，手动调用一次
        if (!isLazyLoad()) {
            loadData();
        }
    }

    /**
     * 当Fragment切换显示状态时 回调
     * 设置Fragment的可见性 是否是当前显示的Fragment
     *
     * @param isVisibleToUser 当前Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //懒加载 只加载一次
        if (isLazyLoad() && needsLoad && isVisibleToUser) {
            needsLoad = false;
            loadData();
        }
    }

    protected View createContent(HeaderView headerView) {
        return null;
    }

    /**
     * 是否使用懒加载,默认否
     */
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * Empty by default; subclasses put their loading here.
     */
    public void loadData() {

    }
}
