/*
 * Abstract base for DAOs sharing a DatabaseManager; subclasses supply JSON parsing into entity
 * lists, single and batch insert, and deletion by type and channel, while replaceSepacilStr maps
 * null input to an empty string.
 */
package com.huawei.hwebgappstore.model.dao;

import com.huawei.hwebgappstore.model.db.DatabaseManager;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseDao<T> {
    protected DatabaseManager dbHelper;

    public BaseDao(DatabaseManager dbHelper) {
        super();
        this.dbHelper = dbHelper;
    }

    protected abstract List<T> parseJson(JSONObject json, int type,
                                         int valueNum3, int valueNum4);

    protected abstract void insert(T data);

    protected abstract void insertList(List<T> datas);

    public abstract void deleteAll(int type, int channelCode);

    public String replaceSepacilStr(String str) {
        String result = "";
        if (str == null) {
            return result;
        }
        return str.replace("'", "\'");
    }
}
