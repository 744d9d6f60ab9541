/*
 * Runs a UnitAction that loads one page of DataInfo rows for a catalogue from DataInfoDao on the
 * calling thread: the regular rows, the top-flagged rows, and whether a next page exists. The
 * three results are then posted to the action's Handler, and doAfter receives them there as a map
 * keyed 0, 1 and 2.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDataInfoFromDb extends UnitAction {
    private Handler handler;
    private int currentPage;
    private int language;
    private int catalogueId;
    private DataInfoDao dao;
    private List<DataInfo> dataInfos;
    private List<DataInfo> topDataInfos;
    private boolean showNextPage;
    private int typeId;
    private String tagUrl;

    public int getTypeId() {
        return typeId;
    }

    /**
     * The lint warning is suppressed because the result map uses Integer keys in a HashMap.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void doing() {
        Map<String, Object> params = getParams();
        currentPage = (Integer) params.get("currentPage");
        language = (Integer) params.get("language");
        catalogueId = (Integer) params.get("catalogueId");
        dao = (DataInfoDao) params.get("dataInfoDao");
        typeId = (Integer) params.get("typeId");
        tagUrl = (String) params.get("tagUrl");

        // typeId 为 8 且无 tagUrl 时不带条件查询
        if (typeId == 8
                && tagUrl == null) {
            dataInfos = dao.getAllByCatalogueIdsNoCondition(typeId,
                    new int[] { catalogueId }, currentPage, language);
        } else {
            dataInfos = dao.getAllByCatalogueIdsTopFlagN(typeId,
                    new int[] { catalogueId }, currentPage, language);
        }

        // 查询置顶数据
        topDataInfos = dao.getAllByCatalogueIdsTopFlagY(typeId,
                new int[] { catalogueId }, currentPage, language);
        // The next-page check is keyed by catalogueId and language, not by typeId.
        showNextPage = dao.findNextPageCount(catalogueId, language, currentPage);
        // With no Handler the results are never delivered; with one, doAfter runs on that
        // Handler's thread.
        handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The consumer must read key 0 as the Boolean next-page flag, key 1 as the
                    // regular list and key 2 as the top list.
                    Map<Integer, Object> map = new HashMap<Integer, Object>(15);
                    map.put(0, showNextPage);
                    map.put(1, dataInfos);
                    map.put(2, topDataInfos);
                    getAfterUnitActionDo().doAfter(map);
                }
            });
        }
    }
}
