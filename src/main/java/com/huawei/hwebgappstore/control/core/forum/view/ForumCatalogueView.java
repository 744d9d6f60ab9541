package com.huawei.hwebgappstore.control.core.forum.view;

import org.json.JSONObject;

/**
 * The forum category screen as the catalogue presenter drives it.
 */
public interface ForumCatalogueView {

    /**
     * The parsed categories (a list of maps with categoryName and subCategory); isFromCache tells
     * whether the answer was stored for later.
     */
    void onSuccess(Object result, boolean isFromCache);

    /**
     * The category service's answer.
     */
    void onDataLoaded(JSONObject catalogue);

    void onError(Throwable error);
}
