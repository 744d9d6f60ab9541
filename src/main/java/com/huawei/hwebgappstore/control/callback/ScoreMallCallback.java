package com.huawei.hwebgappstore.control.callback;

import android.view.View;

import com.huawei.hwebgappstore.model.entity.ScoreMallList;

/**
 * Callback for a ScoreMallList item, passing its view, index, a show flag and the data.
 */
public interface ScoreMallCallback {
    void onScoreMallItem(View v, int index, boolean show, ScoreMallList data);
}
