/*
 * Returns the most recent saved search terms from the local database to the after-action. doing()
 * runs synchronously: it queries the common-data table for rows of type 6, turns each row's
 * valueSTR1 into a string and delivers the list. The network callbacks do nothing.
 */
package com.huawei.hwebgappstore.model.core.ordervisibility;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.persistence.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单搜索core
 */
public class OrderSearchCore extends UnitAction implements NetWorkCallBack
{

    private CommonDataDao commonDataDao;

    public OrderSearchCore(Context context) {
        commonDataDao = new CommonDataDao(DbHelper.getInstance(context));
    }

    /**
     * 方法描述 实现对应方法，返回最近的搜索记录
     */
    @Override
    public void doing() {
        getAutoLines();
    }

    private void getAutoLines() {
        List<CommonData> recors = findRecorsFromDB();
        List<String> temp = new ArrayList<String>(15);
        // A null query result still delivers an empty list rather than null.
        if(recors != null)
        {
            int size = recors.size();
            for (int i = 0; i < size; i++) {
                CommonData recor = recors.get(i);
                String recorStr = recor.getValueSTR1();
                temp.add(recorStr);
            }
        }

        getAfterUnitActionDo().doAfter(temp);

    }

    private List<CommonData> findRecorsFromDB() {
        // Newest rows come first by _id, and at most five are returned.
        String where = "select * from SP_COMMON_DATA_T where TYPE = ? order by _id desc limit 0 , 5 ";
        List<CommonData> recors = commonDataDao.findListByWhere(where, new String[] { String.valueOf(6) });

        return recors;
    }

    @Override
    public void callBack(JSONObject data, int code) {
    }

    @Override
    public void callError(Throwable error, int code) {
    }
}
