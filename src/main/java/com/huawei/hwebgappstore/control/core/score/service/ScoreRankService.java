/*
 * Declares the server calls for the score ranking and for the encAccountNew account request.
 */
package com.huawei.hwebgappstore.control.core.score.service;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

public interface ScoreRankService {

    void loadRank(Context context, ResponseCallback callback);

    void encryptAccount(Context context, ResponseCallback callback);
}
