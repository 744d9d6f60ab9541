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
public class ShoppingDataPresenter<T> extends CommonDataTask {

    private ShoppingDataDao dao;

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void init(Map map) {
        dao = (ShoppingDataDao) map.get("CommonDataDao");
    }

    @Override
    public void handleEvent(int eventType) {
        switch (eventType) {
            case 30:
                // Event 30 replaces the whole cached list; a null "commonDatas" leaves it empty.
                commonDataList.clear();
                List<CommonData> data = (List<CommonData>) params.get("commonDatas");
                if (data != null) {
                    commonDataList.addAll(data);
                }
                break;
            case 31:
                commonData = (CommonData) params.get("commonData");
                if (commonData != null) {
                    saveCommonData(commonData);
                }
                // The callback fires with null even when nothing was saved, so it signals
                // completion only.
                getCallback().onResult(null);
                break;
        }
    }

    @Override
    public void onDataSaved(CommonData arg0) {
        // Tags the DAO by update type before the superclass handles the save: 6 sets tag 1, 31
        // sets tag 3, and other types leave the tag unchanged.
        switch (updateType) {
            case 6:
                dao.setUpdateTag(1);
                break;
            case 31:
                dao.setUpdateTag(3);
                break;
        }
        super.onDataSaved(arg0);
    }

    @Override
    public synchronized boolean isMessageExist(CommonData arg0) {
        if (dao != null) {
            return dao.isExistMessage(arg0, SCTApplication.getLanguageIndex());
        } else {
            return false;
        }
    }

    @Override
    public synchronized String getUpdateText(CommonData arg0) {
        if (dao != null) {
            return dao.getUpdateShoppingStr(arg0, SCTApplication.getLanguageIndex());
        } else {
            return "";
        }
    }
}
