/*
 * Stores and loads common-use module lists in the SP_COMMON_DATA_T table, scoped by a caller-given
 * type, a language code and the current account from ViewUtil.getW3Account. Each method opens a
 * CommonDataDao on the shared DbHelper instance and uses CommonUseModleConversion to map between
 * CommonUseModle objects and CommonData rows. A module type, or a row's VALUE_NUM4, equal to
 * CommonUseModleDB.BUAPPS_TYPE (5) selects the app mapping; every other value uses the regular
 * module mapping.
 */
package com.huawei.hwebgappstore.model.core.common;

import com.huawei.hwebgappstore.view.util.ViewUtil;
import android.content.Context;

import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.persistence.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonUseAIModelDao {

    private CommonUseModleConversion commonUseModleConversion;

    private Context iContext;

    public CommonUseAIModelDao(Context mContext) {
        this.iContext = mContext;
        commonUseModleConversion = new CommonUseModleConversion(mContext);
    }

    /**
     * 更新列表
     *
     * @param modleList
     */
    public void updateModleList(List<CommonUseModle> modleList, int language, int type) {
        CommonDataDao dao = new CommonDataDao(DbHelper.getInstance(iContext));
        int size = modleList.size();
        for (int i = 0; i < size; i++) {
            CommonUseModle modle = modleList.get(i);
            CommonData data;
            // Type 5 modules use the app column layout (package name, CN and EN titles, image and
            // download URLs); all others use the title-resource and drawable layout.
            if (modle.getModleType() != CommonUseModleDB.BUAPPS_TYPE) {
                data = commonUseModleConversion.returnData(modle, language, type);
            } else {
                data = commonUseModleConversion.returnBuappsData(modle, language, type);
            }
            // Rows are updated one by one, each with the caller's type passed to the DAO.
            dao.updateOneModle(data, type);
        }
    }
    /**
     * 从数据库获取列表
     *
     * @return
     */
    public List<CommonUseModle> getModleListFromDb(int language, int type) {
        CommonDataDao dao = new CommonDataDao(DbHelper.getInstance(iContext));
        // The three placeholders bind type, language and account in that order, so rows saved
        // under another account or language are not returned.
        String where = "select * from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? AND VALUE_STR6 = ? ";
        List<CommonData> listTemp = dao.findListByWhere(where, new
                String[]{String.valueOf(type), String.valueOf(language), ViewUtil.getW3Account(iContext)});
        List<CommonUseModle> list = new ArrayList<>(15);
        int size = listTemp.size();
        for (int i = 0; i < size; i++) {
            CommonData commonData = listTemp.get(i);
            CommonUseModle commonUseModle;
            // VALUE_NUM4 holds the module type written by the converters, so it decides which
            // reverse mapping rebuilds the module.
            if (commonData.getValueNum4() != CommonUseModleDB.BUAPPS_TYPE) {
                commonUseModle = commonUseModleConversion.returnModle(commonData);
            }else{
                commonUseModle = commonUseModleConversion.returnAppsToModleFromDb(commonData, language);
            }
            list.add(commonUseModle);
        }
        return list;
    }

    /**
     * 本地缺省插入一批模块
     *
     * @param modleList
     */
    public void insertModleListToDB(List<CommonUseModle> modleList, int language, int type) {
        CommonDataDao commonDataDao = new CommonDataDao(DbHelper.getInstance(iContext));
        int size = modleList.size();
        List<CommonData> tempList = new ArrayList<>(15);
        for (int i = 0; i < size; i++) {
            CommonUseModle commonUseModle = modleList.get(i);
            // Only modules flagged as added are stored, and each goes through returnData whatever
            // its module type.
            if (commonUseModle.isAdd()) {
                CommonData commonData = commonUseModleConversion.returnData(commonUseModle, language, type);
                tempList.add(commonData);
            }
        }
        String sql = "delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? AND VALUE_STR6 = ? ";
        // Deleting the existing rows for this type, language and account before inserting makes
        // the list a full replacement; an empty list, or one with no added modules, leaves no
        // rows.
        commonDataDao.deleteByWhere(sql, new Object[]{type,language,ViewUtil.getW3Account(iContext)});
        commonDataDao.insertList(tempList);
    }

    /**
     * 从数据库中删除模块内容
     *
     * @param type
     * @param language
     */
    public void deleteModleListToDB(int type, int language) {
        CommonDataDao commonDataDao = new CommonDataDao(DbHelper.getInstance(iContext));
        String sql = "delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? AND VALUE_STR6 = ? ";
        // Removes every row of the given type and language for the current account; the parameters
        // come type first, the reverse of the other methods.
        commonDataDao.deleteByWhere(sql, new Object[]{type,language,ViewUtil.getW3Account(iContext)});
    }
}
