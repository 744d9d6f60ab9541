/*
 * Shopping-cart variant of CommonDataAction that overrides its data hooks: childDoing takes a
 * ShoppingDataDao from the parameters, doChildWithTag handles two cart tags, and the existence
 * check and update string are answered by that DAO for the current app language.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.core.forum_track.CommonDataAction;

import java.util.List;
import java.util.Map;

/**
 * 商城购物数据逻辑
 */
public class ShoppingDataAction<T> extends CommonDataAction {

    public static final int SHOPPING_DATA_ADD_ONE_INMAIN = 31;
    /**
     * 删除制定id列表数据
     */
    public static final int SHOPPING_DATA_DELETE_LIST = 30;

    private ShoppingDataDao dao;

    /**
     * 数据处理过程
     */
    @Override
    public void doing() {

        super.doing();

    }

    @Override
    public void childDoing(Map params) {
        // The "CommonDataDao" entry must be a ShoppingDataDao, or the cast throws
        // ClassCastException.
        dao = (ShoppingDataDao) params.get("CommonDataDao");
    }

    @Override
    public void doChildWithTag(int tag) {
        switch (tag) {
            case SHOPPING_DATA_DELETE_LIST:
                // Only stores the list; no deletion happens in this method.
                commonDatas = (List<CommonData>) parentParams.get("commonDatas");
                break;
            case SHOPPING_DATA_ADD_ONE_INMAIN:
                commonData = (CommonData) parentParams.get("commonData");
                if (commonData != null) {
                    insertData(commonData);
                }
                // The listener is notified with null even when no item was given, so it learns the
                // add step finished either way.
                getAfterUnitActionDo().doAfter(null);
                break;
        }
    }

    @Override
    public void updateData(CommonData commonData) {
        // Picks the DAO update mode before the parent's update: 3 for adding from the main page, 1
        // for tag 6, otherwise whatever mode was already set.
        switch (tag) {
            case SHOPPING_DATA_ADD_ONE_INMAIN:
                dao.setUpdateTag(3);
                break;
            case 6:
                dao.setUpdateTag(1);
                break;
        }
        super.updateData(commonData);
    }

    @Override
    public synchronized boolean checkIsExist(CommonData commonData) {
        boolean isExist = false;
        // Without a DAO nothing counts as existing, and the update string below stays empty.
        if (dao != null)
            isExist = dao.isExistMessage(commonData, SCTApplication.appLanguage);
        return isExist;
    }

    @Override
    public synchronized String getUpdateActionStr(CommonData commonData) {
        String updateAction = "";
        if (dao != null)
            updateAction = dao.getUpdateShoppingStr(commonData, SCTApplication.appLanguage);
        return updateAction;
    }

}
