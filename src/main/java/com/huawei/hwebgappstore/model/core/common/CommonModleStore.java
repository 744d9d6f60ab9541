package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike CommonModleDbHelper, rows here always have TYPE 11 with VALUE_NUM5 = type, and they are
 * not filtered by account.
 */
public class CommonModleStore {
    private Context context;
    private CommonUseLocalStore converter;

    public CommonModleStore(Context context) {
        this.context = context;
        converter = new CommonUseLocalStore(context);
    }

    /**
     * Rows with valueNum4 == 6 become app items. All other rows become title-id items.
     */
    public List<CommonUseModle> loadCommonUses(int type) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        List<CommonData> list = floorDao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ",
                new String[]{String.valueOf(11),
                        String.valueOf(type)});
        List<CommonUseModle> objs = new ArrayList<CommonUseModle>(15);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CommonData data = list.get(i);
            CommonUseModle obj;
            if (data.getValueNum4() != 6) {
                obj = converter.toModleWithTitleIds(data);
            } else {
                obj = converter.toAppModle(data, type);
            }
            objs.add(obj);
        }
        return objs;
    }

    /**
     * Every item is stored, whatever its isAdd flag. The converter is chosen by modleType, with 6
     * meaning app. The old set for type is deleted first and then fully replaced.
     */
    public void saveCommonUses(List<CommonUseModle> objs, int type) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        int size = objs.size();
        List<CommonData> datas = new ArrayList<CommonData>(15);
        for (int i = 0; i < size; i++) {
            CommonUseModle obj = objs.get(i);
            CommonData data;
            if (obj.getModleType() != 6) {
                data = converter.toHomeCommonDataWithDefaultType(obj, type);
            } else {
                data = converter.toCommonDataWithDefaultType(obj, type);
            }
            datas.add(data);
        }
        floorDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ",
                new Object[]{11, type});
        floorDao.insertList(datas);
    }

    /**
     * Stores only items with isAdd true and sizeType 0. Everything else already stored under TYPE
     * 11 and this type is removed.
     */
    public void saveAddedCommonUses(List<CommonUseModle> objs, int type) {
        CommonDataDao floorDao = new CommonDataDao(DatabaseManager.getInstance(context));
        int size = objs.size();
        List<CommonData> datas = new ArrayList<CommonData>(15);
        for (int i = 0; i < size; i++) {
            CommonUseModle obj = objs.get(i);
            boolean isAdd = obj.isAdd();
            int sizeType = obj.getSizeType();
            if (isAdd && sizeType == 0) {
                CommonData data = converter.toHomeCommonDataWithDefaultType(obj,
                        type);
                datas.add(data);
            }
        }
        floorDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ",
                new Object[]{11, type});
        floorDao.insertList(datas);
    }
}
