/*
 * Shows a scan-result page that has only a top bar whose back button pops this fragment.
 * onCreateView inflates the layout and stores rootView, which initView then reads to find the top
 * bar. initData and onClick do nothing.
 */
package com.huawei.hwebgappstore.control.core.zxing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

public class NoScan extends BaseSwipeBackFragment implements View.OnClickListener {

    private View rootView;

    private CommonTopBar topBar;

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.no_scan_topbar);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Casts the host to MainActivityHome, so this fragment only works inside that activity;
        // its menu title becomes the back-button text.
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.scan_qr_code_result);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes a null parent, so the layout's root layout params are not applied; the swipe
        // wrapper returned by createSwipeView becomes the fragment's view.
        rootView = inflater.inflate(R.layout.scan, null);
        return createSwipeView(rootView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
