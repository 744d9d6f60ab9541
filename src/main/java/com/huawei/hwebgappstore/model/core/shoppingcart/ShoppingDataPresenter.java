/*
 * Specializes the shared common-data task for shopping cart rows. The DAO received through
 * onParamsSet answers existence checks and builds update conditions for the current language. Two
 * extra events are handled: event 30 replaces the superclass's pending list, and event 31 saves a
 * single row. Before an update, the task action chooses the DAO's update tag.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.core.forumtrack.CommonDataTask;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: ShoppingDataPresenter.java
 * </p>
 * <p>
 * Description: 购物车数据
 * </p>
 */
public class ShoppingDataPresenter<T> extends CommonDataTask<ShoppingDataDao> {

    private ShoppingDataDao dao;

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void onParamsSet(Map<String, Object> map) {
        // Until a DAO arrives under the key CommonDataDao, exists returns false and
        // buildUpdateWhere returns an empty string.
        dao = (ShoppingDataDao) map.get("CommonDataDao");
    }

    @Override
    public void handleOther(int eventType) {
        switch (eventType) {
            // Event 30 replaces the pending list. A missing list just leaves it cleared, and no
            // callback is made.
            case 30:
                commonDatas.clear();
                List<CommonData> data = (List<CommonData>) params.get("commonDatas");
                if (data != null) {
                    commonDatas.addAll(data);
                }
                break;
            // Event 31 always reports a null result, even when no commonData was supplied and
            // nothing was saved.
            case 31:
                commonData = (CommonData) params.get("commonData");
                if (commonData != null) {
                    saveOne(commonData);
                }
                getCallback().onResult(null);
                break;
        }
    }

    @Override
    public void updateOne(CommonData arg0) {
        // Tags the DAO by the task's action before the superclass updates the row: action 6 sets
        // update tag 1, 31 sets 3, and other actions leave the tag unchanged.
        switch (tag) {
            case 6:
                dao.setUpdateTag(1);
                break;
            case 31:
                dao.setUpdateTag(3);
                break;
        }
        super.updateOne(arg0);
    }

    @Override
    public synchronized boolean exists(CommonData arg0) {
        if (dao != null) {
            return dao.isExistMessage(arg0, SCTApplication.getLanguageIndex());
        } else {
            return false;
        }
    }

    @Override
    public synchronized String buildUpdateWhere(CommonData arg0) {
        if (dao != null) {
            return dao.getUpdateShoppingStr(arg0, SCTApplication.getLanguageIndex());
        } else {
            return "";
        }
    }
}
