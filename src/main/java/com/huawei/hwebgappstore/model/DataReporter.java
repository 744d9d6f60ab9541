package com.huawei.hwebgappstore.model;

import android.content.Context;

import com.huawei.hwebgappstore.model.log.StatisticsManager;

/**
 * Entry the screens report usage through: the app's StatisticsManager.
 */
public final class DataReporter {
    private DataReporter() {
    }

    public static StatisticsManager getInstance(Context context) {
        return StatisticsManager.getInstance(context);
    }
}
