/*
 * Loads, replaces and deletes per-account "common use" entries in SP_COMMON_DATA_T. Rows are
 * scoped by TYPE, by typeId stored in VALUE_NUM5, and by the current account stored in VALUE_STR6.
 * Each method opens its own CommonDataDao, and CommonUseLocalStore converts between table rows and
 * CommonUseModle objects in both directions. Saving deletes the whole scope and then inserts only
 * the entries flagged as added, so the new set replaces the old one.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonModleDbHelper {
    private Context context;
    private CommonUseLocalStore converter;

    public CommonModleDbHelper(Context context) {
        this.context = context;
        converter = new CommonUseLocalStore(context);
    }

    /**
     * Takes (typeId, type), while deleteCommonUses takes (type, typeId), so callers must watch the
     * argument order.
     */
    public List<CommonUseModle> loadCommonUses(int typeId, int type) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        List<CommonData> list = floorDao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? AND VALUE_STR6 = ? ",
                new String[]{String.valueOf(type), String.valueOf(typeId), ViewUtil.getW3Account(context)});
        List<CommonUseModle> commonUses = new ArrayList<CommonUseModle>(15);

        int size = list.size();
        for (int i = 0; i < size; i++) {
            CommonData data = list.get(i);
            CommonUseModle commonUse;
            // Rows with VALUE_NUM4 equal to 6 are converted with toAppModle, which also receives
            // typeId. Every other row goes through toModleWithTitleIds.
            if (data.getValueNum4() != 6) {
                commonUse = converter.toModleWithTitleIds(data);
            } else {
                commonUse = converter.toAppModle(data, typeId);
            }
            commonUses.add(commonUse);
        }
        return commonUses;
    }

    public void saveCommonUses(List<CommonUseModle> commonUses, int typeId, int type) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        int size = commonUses.size();
        List<CommonData> datas = new ArrayList<CommonData>(15);
        for (int i = 0; i < size; i++) {
            CommonUseModle commonUse = commonUses.get(i);
            boolean isAdd = commonUse.isAdd();
            // Entries not flagged as added are left out. Because the scope is deleted below, those
            // entries also disappear from storage.
            if (isAdd) {
                CommonData data = converter.toHomeCommonData(commonUse, typeId, type);
                datas.add(data);
            }
        }
        // The delete runs after the conversion and before the insert. An empty input list
        // therefore clears the account's rows for this scope and inserts nothing.
        floorDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? AND VALUE_STR6 = ? ",
                new Object[]{type, typeId, ViewUtil.getW3Account(context)});
        floorDao.insertList(datas);
    }

    /**
     * Removes every row for this type, typeId and current account without inserting anything.
     */
    public void deleteCommonUses(int type, int typeId) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        floorDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? AND VALUE_STR6 = ? ",
                new Object[]{type, typeId, ViewUtil.getW3Account(context)});
    }
}
