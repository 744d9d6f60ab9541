/*
 * Loads the cached comparison data and hands it to the after-action listener through the action's
 * handler. doing() reads four lists from CompareDataCache on the calling thread, then posts a task
 * that wraps them in a map and calls doAfter.
 */
package com.huawei.hwebgappstore.model.core.compare;

import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;
import com.huawei.hwebgappstore.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCompareCacheAction extends UnitAction {

    @Override
    public void doing() {
        CompareDataCache compareDataCache = new CompareDataCache(getContext());
        final List<CompareResultLeftTitle> allTitlesList = compareDataCache.getAllTitlesList();
        final List<Map<String, String>> contentList = compareDataCache.getContentList();
        final List<CompareProductBean> productBeansList = compareDataCache.getProductBeansList();
        final List<AdvantageBean> advantageList = compareDataCache.getAdvantageList();
        // getHandler() must return a handler here; unlike CompareProductCore there is no
        // synchronous fallback when it is null.
        Handler handler = getHandler();
        // 通过 handler 把缓存数据交给回调
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    IAfterUnitActionDo afterUnitActionDo = getAfterUnitActionDo();
                    // The keys allTitlesList, contentList, productBeansList and advantageList are
                    // the names the listener must use to read the lists back; a null list from the
                    // cache is stored as null.
                    HashMap<String, List<? extends Object>> map = new HashMap<String, List<? extends Object>>(15);
                    map.put("allTitlesList", allTitlesList);
                    map.put("contentList", contentList);
                    map.put("productBeansList", productBeansList);
                    map.put("advantageList", advantageList);
                    afterUnitActionDo.doAfter(map);
                } catch (Exception e) {
                    Log.e("xh---GetCompareCacheAction=" + e.getMessage());
                    Log.e(e.getMessage());
                }
            }
        });
    }
}
