/*
 * Keeps a per-type search history in the shared database from DatabaseProvider. save deletes any
 * row with the same search content before inserting a fresh copy stamped with the current time, so
 * each content is stored once. query reads up to ten rows of one search type ordered on the date.
 * deleteByType clears one type. Each method catches DbException and only logs it, so callers never
 * see a database error.
 */
package com.huawei.hwebgappstore.control.core.orderquery.database.history;

import android.content.Context;
import android.util.Log;

import com.huawei.echannel.utils.database.DbManager;
import com.huawei.echannel.utils.database.ex.DbException;
import com.huawei.echannel.utils.database.sqlite.Selector;
import com.huawei.echannel.utils.database.sqlite.WhereBuilder;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hwebgappstore.control.core.orderquery.database.DatabaseProvider;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.SearchHistoryInfo;

import java.util.List;

public class SearchHistoryDao {
    public static final String TAG = "SearchHistoryDao";
    private static DbManager database;
    private static SearchHistoryDao instance;

    /**
     * Each construction reassigns the static database field, which every instance of this class
     * then shares.
     */
    public SearchHistoryDao(Context context) {
        database = DatabaseProvider.getDatabase(context);
    }

    public static SearchHistoryDao getInstance(Context context) {
        if (instance == null) {
            return new SearchHistoryDao(context);
        }
        return instance;
    }

    public void save(SearchHistoryInfo historyInfo) {
        try {
            // Replace any earlier entry with the same content
            WhereBuilder builder = WhereBuilder.create("searchContent", "=", historyInfo.getSearchContent());
            database.delete(SearchHistoryInfo.class, builder);
            SearchHistoryInfo entry = new SearchHistoryInfo();
            entry.setSearchContent(historyInfo.getSearchContent());
            // The timestamp comes from the clock, not from the argument, so repeating a search
            // moves its single row to the newest date.
            entry.setSearchDate(TimeUtils.getCurrentTimestamp());
            entry.setSearchType(historyInfo.getSearchType());
            // If this insert fails after the delete above succeeded, the entry is gone until it is
            // searched again.
            database.save(entry);
        } catch (DbException e) {
            MLog.e(TAG, "保存 搜索历史记录失败");
        }
    }

    public List<SearchHistoryInfo> query(String orderType) {
        // Stays null when the lookup throws, so callers must handle null as well as an empty list.
        List<SearchHistoryInfo> list = null;
        try {
            // Only rows whose searchType equals orderType are read, at most 10, sorted on
            // searchDate.
            list = database.findAll(Selector.from(SearchHistoryInfo.class).where("searchType", "=", orderType).limit(10).orderBy("searchDate", true));
        } catch (DbException e) {
            MLog.e(TAG, "查询搜索历史记录失败");
        }
        return list;
    }

    public void deleteByType(String orderType) {
        try {
            WhereBuilder builder = WhereBuilder.create("searchType", "=", orderType);
            // Removes every history row of that type, whatever its content.
            database.delete(SearchHistoryInfo.class, builder);
        } catch (DbException e) {
            Log.e("Exception", e.getMessage());
        }
    }
}
