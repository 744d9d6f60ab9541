/*
 * Reads and writes the common-use module list of row type 11 in SP_COMMON_DATA_T for one language
 * code, using CommonUseModleConversion for the row mapping. Unlike CommonUseAIModelDao, queries
 * and deletes here match only TYPE and VALUE_NUM5, so rows of every account for that language are
 * included, while the rows written still carry the current account in VALUE_STR6.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.persistence.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Common use module database access
 *  
 */
public class CommonUseModleDB{
	private Context iContext;
	private CommonUseModleConversion commonUseModleConversion;
	/**
	 * Module type that selects the app column layout; equal to
	 * CommonUseModleConversion.BUAPPS_TYPE.
	 */
	public static final int BUAPPS_TYPE = 5;

	public CommonUseModleDB(Context context) {
		iContext = context;
		commonUseModleConversion = new CommonUseModleConversion(iContext);
	}
	/**
	 * 从数据库获取列表
	 * 
	 * @return
	 */
	public List<CommonUseModle> getModleListFromDb(int language) {
		CommonDataDao dao = new CommonDataDao(DbHelper.getInstance(iContext));
		
		String where = "select * from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ";
		List<CommonData> listTemp = dao.findListByWhere(where, new String[]{String.valueOf(11),
				String.valueOf(language)});
		List<CommonUseModle> list = new ArrayList<CommonUseModle>(15);
		int size = listTemp.size();
		for (int i = 0; i < size; i++) {
			CommonData commonData = listTemp.get(i);
			CommonUseModle commonUseModle;
			// The module type in VALUE_NUM4 decides the mapping; type 5 rows rebuild app modules
			// titled for the given language.
			if(commonData.getValueNum4() != BUAPPS_TYPE){
				commonUseModle = commonUseModleConversion.returnModle(commonData);
			}else{
				commonUseModle = commonUseModleConversion.returnAppsToModleFromDb(commonData, language);
			}
			
			list.add(commonUseModle);
		}
		return list;
	}
	/**
	 * 更新列表
	 * 
	 * @param modleList
	 */
	public void updateModleList(List<CommonUseModle> modleList, int language) {
		CommonDataDao dao = new CommonDataDao(DbHelper.getInstance(iContext));
		int size = modleList.size();
		for (int i = 0; i < size; i++) {
			CommonUseModle modle = modleList.get(i);
			CommonData data;
			if (modle.getModleType() != BUAPPS_TYPE) {
				data =commonUseModleConversion.returnData(modle, language);
		}else{
				data = commonUseModleConversion.returnBuappsData(modle,language);
			}
			// Rows are updated one at a time through the DAO's single-argument update.
			dao.updateOneModle(data);
		}
	}
	/**
	 * 删除添加模块时删除之前的项
	 * 
	 * @param modleList
	 */
	public void updateAllModleList(List<CommonUseModle> modleList, int language) {
		// Unlike insertModleListToDB, every module is kept, added or not; the existing type 11
		// rows for the language are deleted first so the list replaces them.
		CommonDataDao dao = new CommonDataDao(DbHelper.getInstance(iContext));
		int size = modleList.size();
		List<CommonData> dataList = new ArrayList<CommonData>(15);
		for (int i = 0; i < size; i++) {
			CommonUseModle modle = modleList.get(i);
			CommonData data;
			if (modle.getModleType() != BUAPPS_TYPE) {
				data =commonUseModleConversion.returnData(modle, language);
		}else{
				data = commonUseModleConversion.returnBuappsData(modle,language);
			}
			dataList.add(data);
		}
		String where = "delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ";
		dao.deleteByWhere(where, new Object[]{11, language});
		dao.insertList(dataList);
	}
	
	/**
	 * 本地缺省插入一批模块
	 * 
	 * @param modleList
	 */
	public void insertModleListToDB(List<CommonUseModle> modleList, int language) {
		CommonDataDao commonDataDao = new CommonDataDao(DbHelper
				.getInstance(iContext));
		int size = modleList.size();
		List<CommonData> tempList = new ArrayList<CommonData>(15);
		for (int i = 0; i < size; i++) {
			CommonUseModle commonUseModle = modleList.get(i);
			boolean isAdd = commonUseModle.isAdd();
			int sizeType = commonUseModle.getSizeType();
			// Only added modules with size type 0 are stored, all through returnData even for type
			// 5; when none match, the delete below leaves the language with no rows.
			if (isAdd && sizeType == 0) {
				CommonData commonData = commonUseModleConversion
						.returnData(commonUseModle, language);
				tempList.add(commonData);
			}
		}
		String where = "delete from SP_COMMON_DATA_T where TYPE = ? AND VALUE_NUM5 = ? ";
		commonDataDao.deleteByWhere(where, new Object[]{11, language});
		commonDataDao.insertList(tempList);
	}
	
	/**
	 * Same lookup as CommonUseModleConversion.getId: 0 for a null name or an unknown resource.
	 */
	public int getId(String layoutid, String strType) {
		int id = 0;
		if (layoutid != null) {
			id = iContext.getResources().getIdentifier(layoutid,
					strType, "com.huawei.hwebgappstore");
		}
		return id;
	}

}
