/*
 * Takes a CatalogueDao and a catalogue list from the parameter map and inserts the list on the
 * calling thread. It then reports "1" to the after-action callback, which must be set beforehand.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.entity.Catalogue;

import java.util.List;
import java.util.Map;

/**
 * 插入分类标签到数据库
 */
public class InserteCatalogueToDb extends UnitAction {

    private CatalogueDao dao;
    private List<Catalogue> catalogues;

    @Override
    public void doing() {
        Map<String, Object> params = getParams();
        dao = (CatalogueDao) params.get("catalogueDao");
        catalogues = (List<Catalogue>) params.get("catalogues");
        dao.insertList(catalogues);
        getAfterUnitActionDo().doAfter("1");
    }
}
