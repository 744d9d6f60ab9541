/*
 * Declares the score mall operations: loading a page of items, writing the cached common data back
 * to the local database, and asking the server to change the user's image frame.
 */
package com.huawei.hwebgappstore.control.core.score.service;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.entity.CommonData;

public interface ScoreDataService {

    void loadItemList(Context context, int page, boolean refresh, ObjectCallback callback);

    void updateData(Context context, CommonData commonData);

    void updateValue(Context context, CommonData commonData, String itemCode);

    void changeImageFrame(Context context, CommonData commonData, String itemCode, ResponseCallback callback);
}
