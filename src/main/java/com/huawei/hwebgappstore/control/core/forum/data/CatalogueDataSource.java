/*
 * Contract for forum catalogue data: loading and saving a locally cached catalogue, sending a
 * catalogue request with a callback, and fetching the category list from the network.
 */
package com.huawei.hwebgappstore.control.core.forum.data;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;

import org.json.JSONObject;

public interface CatalogueDataSource {
    JSONObject loadCatalogue(Context context);

    void saveCatalogue(Context context, String data);

    void requestCatalogue(Context context, JSONObject jsonObject, ObjectCallback back);

    void fetchCategories(Context context, ResponseCallback back);

}
