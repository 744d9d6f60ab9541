/*
 * Gathers four lists previously stored by CompareCache and hands them to the presenter callback as
 * a single map. The cache is read on the calling thread, and only the delivery of the map is
 * posted through the handler.
 */
package com.huawei.hwebgappstore.model.core.compare;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareAllListModel extends BasePresenter {

    @Override
    public void start() {
        CompareCache compareCache = new CompareCache(getContext());
        final List allTitlesList = compareCache.getCachedTitles();
        final List contentList = compareCache.getCachedContent();
        final List productBeansList = compareCache.getCachedProducts();
        final List advantageList = compareCache.getCachedAdvantages();

        // The lists are fixed before posting, so the callback sees the cache contents as they were
        // when start() ran. The keys "allTitlesList", "contentList", "productBeansList" and
        // "advantageList" are what the receiver must look up.
        getHandler().post(new Runnable() {
            public void run() {
                try {
                    Map<String, Object> resultMap = new HashMap<String, Object>(15);
                    resultMap.put("allTitlesList", allTitlesList);
                    resultMap.put("contentList", contentList);
                    resultMap.put("productBeansList", productBeansList);
                    resultMap.put("advantageList", advantageList);

                    getCallback().onObject(resultMap);
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
    }
}
