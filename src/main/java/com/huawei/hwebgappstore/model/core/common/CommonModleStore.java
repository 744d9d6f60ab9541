/*
 * Loads and replaces "common use" entries in SP_COMMON_DATA_T with TYPE fixed at 11. The caller's
 * type is matched against VALUE_NUM5, and there is no account column in the filter. Loading picks
 * a converter per row, based on whether VALUE_NUM4 is 6. Both save methods build their rows first,
 * then delete every row with TYPE 11 and that VALUE_NUM5, then insert the new rows, so the last
 * save wins.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;

import java.util.ArrayList;
import java.util.List;

public class CommonModleStore {
    private Context context;
    private CommonUseLocalStore converter;

    public CommonModleStore(Context context) {
        this.context = context;
        converter = new CommonUseLocalStore(context);
    }

    public List<CommonUseModle> loadCommonUses(int type) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        // The literal 11 fills TYPE and the method's type fills VALUE_NUM5. Rows saved by
        // CommonModleDbHelper with another TYPE are not returned here.
        List<CommonData> list = floorDao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ",
                new String[]{String.valueOf(11),
                        String.valueOf(type)});
        List<CommonUseModle> commonUses = new ArrayList<CommonUseModle>(15);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CommonData data = list.get(i);
            CommonUseModle commonUse;
            // A VALUE_NUM4 of 6 selects the app conversion with the type argument. All other rows
            // go through toModleWithTitleIds.
            if (data.getValueNum4() != 6) {
                commonUse = converter.toModleWithTitleIds(data);
            } else {
                commonUse = converter.toAppModle(data, type);
            }
            commonUses.add(commonUse);
        }
        return commonUses;
    }

    public void saveCommonUses(List<CommonUseModle> commonUses, int type) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        int size = commonUses.size();
        List<CommonData> datas = new ArrayList<CommonData>(15);
        for (int i = 0; i < size; i++) {
            CommonUseModle commonUse = commonUses.get(i);
            CommonData data;
            // The choice of converter mirrors the load side's check on 6, here read from the
            // entry's module type instead of VALUE_NUM4.
            if (commonUse.getModleType() != 6) {
                data = converter.toHomeCommonDataWithDefaultType(commonUse, type);
            } else {
                data = converter.toCommonDataWithDefaultType(commonUse, type);
            }
            datas.add(data);
        }
        // Uses the same TYPE 11 and VALUE_NUM5 scope as loadCommonUses, so a following load sees
        // exactly the inserted list.
        floorDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ",
                new Object[]{11, type});
        floorDao.insertList(datas);
    }

    public void saveAddedCommonUses(List<CommonUseModle> commonUses, int type) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        int size = commonUses.size();
        List<CommonData> datas = new ArrayList<CommonData>(15);
        for (int i = 0; i < size; i++) {
            CommonUseModle commonUse = commonUses.get(i);
            boolean isAdd = commonUse.isAdd();
            int sizeType = commonUse.getSizeType();
            // Only entries that are both added and of size type 0 are kept. For example, an added
            // entry with size type 1 is dropped, and after the delete below it is also gone from
            // storage.
            if (isAdd && sizeType == 0) {
                CommonData data = converter.toHomeCommonDataWithDefaultType(commonUse,
                        type);
                datas.add(data);
            }
        }
        floorDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ",
                new Object[]{11, type});
        floorDao.insertList(datas);
    }
}
