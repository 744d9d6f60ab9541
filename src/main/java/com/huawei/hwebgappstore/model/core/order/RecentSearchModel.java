/*
 * Reads the five newest locally stored records of type 6 and passes their valueSTR1 strings to the
 * presenter callback. start() runs the SQL query through CommonDataDao, built on the
 * DatabaseManager instance. The network callbacks are empty because this model makes no network
 * request.
 */
package com.huawei.hwebgappstore.model.core.order;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 最近的记录列表。
 *
 */
public class RecentSearchModel extends BasePresenter implements ResponseCallback {
    private CommonDataDao dao;

    public RecentSearchModel(Context context) {
        dao = new CommonDataDao(DatabaseManager.getInstance(context));
    }

    @Override
    public void start() {

        loadRecentValues();
    }

    /**
     * 加载最近的记录。
     */
    private void loadRecentValues() {
        List<CommonData> recent = queryRecentRecords();
        List<String> list = new ArrayList<String>(15);
        // A null query result still delivers an empty list, so the callback always receives a
        // list.
        if (recent != null) {
            int count = recent.size();
            for (int i = 0; i < count; i++) {
                CommonData data = recent.get(i);
                list.add(data.getValueSTR1());
            }
        }
        getCallback().onDataLoaded(list);
    }

    /**
     * 执行查最近的数据（5条）。
     */
    private List<CommonData> queryRecentRecords() {
        // Ordering by _id descending puts the newest rows first. "limit 0 , 5" means offset 0 and
        // at most 5 rows.
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? order by _id desc limit 0 , 5 ";
        return dao.findListByWhere(sql, new String[]{String.valueOf(6)});
    }

    @Override
    public void onSuccess2(JSONObject json, int requestType) {

    }

    @Override
    public void onError2(Throwable throwable, int requestType) {

    }

}
