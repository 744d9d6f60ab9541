/*
 * Keeps forum browsing records in SP_COMMON_DATA_T as TYPE 12 rows, keyed by page number in
 * VALUE_NUM3 together with VALUE_STR1. isExistMessage is the shared key lookup. insertBrowseTopic
 * replaces a matching row by deleting it and then inserting. updateOneBrowseTopic updates a
 * matching row in place, or otherwise inserts through insertBrowseTopic. loadBrowseTopic reads one
 * page's rows ten at a time.
 */
package com.huawei.hwebgappstore.model.core.forumtrack;

import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.ArrayList;
import java.util.List;

public class ForumTrackDataDao extends CommonDataDao {

	public ForumTrackDataDao(DatabaseManager databaseManager) {
		super(databaseManager);
	}

	/**
	 * 新增数据
	 */
	private List<CommonData> tmpDatas = new ArrayList<CommonData>(15);

	/**
	 * @Description: 新增页码主题
	 */
	public void insertBrowseTopic(List<CommonData> datas, int pageNumber) {
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			CommonData data = datas.get(i);
			// The caller's objects are changed in place: type and page number are overwritten
			// before the key check and the insert.
			data.setType(12);
			data.setValueNum3(pageNumber); // 将页码作为关键字 设置
			// Deleting the matching row first means the insert replaces it instead of adding a
			// second row with the same key.
			if (isExistMessage(data, pageNumber)) {
				deleteByWhere("delete from SP_COMMON_DATA_T where "
						+ "TYPE = ? and VALUE_NUM3 = ? and " + "VALUE_STR1 = ? ",
						new Object[] { 12, pageNumber, data.getValueSTR1() });
			}
			insert(data);
		}
	}

	/**
	 * @Description:判断是否存在该数据，根据:pageNumber TypeValue
	 * @Parm:[data, pageNumber]
	 * @return:boolean
	 */
	public boolean isExistMessage(CommonData data, int pageNumber) {
		String sql = "select * from SP_COMMON_DATA_T where "
				+ "TYPE = ? and VALUE_NUM3 = ? and " + "VALUE_STR1 = ? ";
		// The values are passed as strings because findListByWhere takes String[], so 12 and the
		// page number are bound in text form.
		String params[] = { String.valueOf(12), String.valueOf(pageNumber),
				data.getValueSTR1() };
		List<CommonData> list = findListByWhere(sql, params);
		return list.size() > 0;
	}

	/**
	 * 构造更新页码浏览记录的where条件
	 * @param data
	 * @param pageNumber
	 */
	public String getUpdateBrowseStr(CommonData data, int pageNumber){
		String valueStr1 = data.getValueSTR1();
		// 转义单引号，避免拼接SQL时被注入
		String escapedValueStr1 = valueStr1 == null ? null : valueStr1.replace("'", "''");
		// Example: page 3 with valueSTR1 "it's" gives "  where TYPE = 12 and VALUE_NUM3 = 3 and
		// VALUE_STR1 = 'it''s'".
		String updateWhereStr = "" + "  where "
				+ "TYPE = 12 and VALUE_NUM3 = " + pageNumber + " and "
				+ "VALUE_STR1 = '" + escapedValueStr1 + "'";
		return updateWhereStr;
	}
	
	/**
	 * @param data
	 * @Description: 更新页码主题 更新绑定记录
	 */
	public synchronized void updateOneBrowseTopic(CommonData data,
			int pageNumber) {
		// The check runs on pageNumber and valueSTR1, so it gives the same result before or after
		// data is given its type and page.
		boolean isExistMessage = isExistMessage(data, pageNumber);
		data.setType(12);
		data.setValueNum3(pageNumber); // 将页码作为关键字 设置
		if (isExistMessage) {

			String sql = "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, "
					+ "VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, VALUE_STR17 = ?, "
					+ "VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?,"
					+ " VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?, "
					+ "VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, "
					+ "valueSTR27 = ?, valueSTR28 = ? " + "where "
					+ "TYPE = ? and VALUE_NUM3 = ? and " + "VALUE_STR1 = ?";
			// These three values bind to the TYPE, VALUE_NUM3 and VALUE_STR1 placeholders of the
			// where clause.
			Object[] whereValues = { 12, pageNumber, data.getValueSTR1() };
			updateOneMsg(data, sql, whereValues);
		} else {
			// The buffer holds only this record, and insertBrowseTopic checks again and deletes
			// any matching row before inserting.
			tmpDatas.clear();
			tmpDatas.add(data);
			insertBrowseTopic(tmpDatas, pageNumber);
		}
	}

	/**
	 * @Description: 分页加载页码主题，每页10条
	 * @Parm:[valueNum3, offset]
	 * @return:java.util.List<com.huawei.hwebgappstore.model.entity.CommonData>
	 */
	public List<CommonData> loadBrowseTopic(int valueNum3, int offset) {
		// Returns at most 10 rows starting at row offset, newest VALUE_STR5 first; for example
		// offset 20 gives the third page.
		String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and "
				+ "VALUE_NUM3 = ? order by VALUE_STR5 desc  limit ?,10";
		// The offset is bound as a string for the limit placeholder, and the page size stays fixed
		// at 10.
		String[] whereValues = { String.valueOf(12), String.valueOf(valueNum3),
				String.valueOf(offset) };
		List<CommonData> list = findListByWhere(sql, whereValues);
		return list;
	}

}
