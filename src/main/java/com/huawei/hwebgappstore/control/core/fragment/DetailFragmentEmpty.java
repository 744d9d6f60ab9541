/*
 * Shows an empty detail page whose back icon pops the current fragment from the host
 * SupportActivity.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;

public class DetailFragmentEmpty extends BaseSwipeBackFragment {
    private RelativeLayout rootLayout;

    private ImageView backButton;


    @Override
    public void initView() {
        // rootLayout is set in onCreateView, so this lookup needs the layout inflated first.
        backButton = (ImageView) rootLayout.findViewById(R.id.detail_empty_back_iv);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SupportActivity) getFragmentActivity()).pop();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and wrapped by wrapContent before being returned.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.common_detail_empty, null);
        return wrapContent(rootLayout);
    }
}
