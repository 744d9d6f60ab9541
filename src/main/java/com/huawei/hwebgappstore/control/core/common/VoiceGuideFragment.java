/*
 * Shows a static voice-control help screen in a swipe-back fragment whose only action is a back
 * button that pops this fragment off the activity's stack.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;

/**
 * 语音声控帮助页面
 */

public class VoiceGuideFragment extends BaseSwipeBackFragment {
    private View root;
    private View back;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root is kept so initView can find the back button in it, which means initView must run
        // after onCreateView.
        root = inflater.inflate(R.layout.voice_guide_fragment, null);
        return attachToSwipeBack(root);
    }

    @Override
    public void initView() {
        back = root.findViewById(R.id.back);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });
    }
}
