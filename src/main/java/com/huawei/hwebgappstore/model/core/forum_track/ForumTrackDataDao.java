/*
 * Stores and pages forum browse records as rows of SP_COMMON_DATA_T, with TYPE fixed at 12,
 * VALUE_NUM3 holding the caller's type, and VALUE_STR1 identifying the record within that pair.
 * insertBrowseTopic writes records by deleting any matching row before inserting.
 * updateOneBrowseTopic updates a matching row in place, or falls back to insertBrowseTopic through
 * the shared tmpDatas list. loadBrowseTopic reads ten rows at a time, sorted by VALUE_STR5 in
 * descending order.
 */
package com.huawei.hwebgappstore.model.core.forum_track;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class ForumTrackDataDao extends CommonDataDao {
	/**
	 * Scratch list that holds the single record updateOneBrowseTopic passes to insertBrowseTopic;
	 * it is cleared on each use, and that method is synchronized so two callers on one DAO never
	 * share it at once.
	 */
	private List<CommonData> tmpDatas = new ArrayList<CommonData>(15);

	public ForumTrackDataDao(DbHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * 保存论坛浏览记录(TYPE为12)，已存在的记录先删除再插入
	 *
	 * @param list
	 */
	public void insertBrowseTopic(List<CommonData> list, int type) {
		int len = list.size();
		CommonData cd = null;
		for (int i = 0; i < len; i++) {
			cd = list.get(i);
			// The caller's objects are changed in place, so TYPE and VALUE_NUM3 are already set
			// when the existence check and insert run.
			cd.setType(12);
			cd.setValueNum3(type);
			// Deleting a matching row first means re-saving the same VALUE_STR1 under the same
			// type replaces the old row instead of adding a second one.
			if (isExistMessage(cd, type)) {// 如果消息记录已经存在，就去掉
				String sql = "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR1 = ? ";
				Object[] args = {12, type, cd.getValueSTR1()};
				deleteByWhere(sql, args);
			}
			insert(cd);
		}
	}

	// 判断该记录是否已存在
	public boolean isExistMessage(CommonData cd, int type) {

		String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR1 = ? ";
		String[] selectionArgs = {String.valueOf(12), String.valueOf(type), cd.getValueSTR1()};
		// Any number of matching rows above zero counts as existing; all three arguments are bound
		// as strings.
		if (findListByWhere(sql, selectionArgs).size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取浏览记录更新sql
	 *
	 * @return
	 */
	public String getUpdateBrowseStr(CommonData data, int type) {
		// Returns only a where clause with a leading space, for appending to an update statement;
		// VALUE_STR1 is placed between quotes with its apostrophes doubled.
		String sql = "  where TYPE = " + 12 + " and VALUE_NUM3 = "
				+ type + " and VALUE_STR1 = '" + String.valueOf(data.getValueSTR1()).replace("'", "''") + "'";
		return sql;
	}

	/**
	 * 更新单条论坛浏览记录(TYPE为12)
	 *
	 * @param data
	 */
	public synchronized void updateOneBrowseTopic(CommonData data, int type) {
		// The query uses the type argument and VALUE_STR1 rather than the fields set below, so
		// checking before setting them gives the same answer.
		boolean isExist = isExistMessage(data, type);
		data.setType(12);
		data.setValueNum3(type);
		if (isExist) {// 记录已存在则更新，否则插入

			// The trailing three placeholders are bound to 12, type and VALUE_STR1; since
			// VALUE_STR1 is also the match key, the row keeps its identity.
			updateOneMsg(data, "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, "
					+ "VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, "
					+ "VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, "
					+ "VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, "
					+ "VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, "
					+ "type = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?, VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, "
					+ "valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR1 = ?",
					new Object[]{12, type, data.getValueSTR1()});
		} else {
			tmpDatas.clear();
			tmpDatas.add(data);
			insertBrowseTopic(tmpDatas, type);
		}
	}

	/**
	 * 获取论坛浏览记录列表，每次10条
	 *
	 * @param type VALUE_NUM3的值
	 * @param page 查询起始偏移量
	 * @return
	 */
	public List<CommonData> loadBrowseTopic(int type, int page) {
		// page is a row offset, not a page number: page 0 returns rows 1–10 and page 20 returns
		// rows 21–30.
		String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? order by VALUE_STR5 desc " + " limit ?,10";
		String[] selectionArgs = {String.valueOf(12), String.valueOf(type), String.valueOf(page)};
		return findListByWhere(sql, selectionArgs);
	}
}
