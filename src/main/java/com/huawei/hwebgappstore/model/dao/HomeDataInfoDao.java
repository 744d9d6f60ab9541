/*
 * Keeps a local SQLite cache of home-page and collected documents in SP_HOME_DATA_INFO_T, mapping
 * each DataInfo to a 34-column row and back. Server JSON enters through parseJson, which turns a
 * "list" array into DataInfo objects with running sort numbers; callers then store them with the
 * insert, refresh or collect methods. Each write here opens dbHelper, runs its statements and
 * closes it again, while reads go through the inherited findListByWhere and rebuild objects with
 * getSqlCursor. Hidden rows carry DELETE_FLAG 'Y', the catalogue queries ask for 'N', and every
 * paged read shares the pageSize field. Collected lists are found by joining sp_data_extattr_t
 * rows of type 1 on doc name and language.
 */
package com.huawei.hwebgappstore.model.dao;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in MidDataDao's hooks for this table: SQL text and argument arrays chosen by a kind
 * number, the cursor-to-object mapping and JSON parsing.
 */
public class HomeDataInfoDao extends MidDataDao<DataInfo> {
	private static final String SQL_ACTION[] = {
			"insert into SP_HOME_DATA_INFO_T ",
			"delete from SP_HOME_DATA_INFO_T ",
			"update SP_HOME_DATA_INFO_T set ",
			"select * from SP_HOME_DATA_INFO_T t" };

	public HomeDataInfoDao(DatabaseManager dbHelper) {
		super(dbHelper);
	}

	/**
	 * 保存一条数据
	 */
	@Override
	public void insert(DataInfo data) {
		dbHelper.open();
		// Removing any row with the same TYPE and DOC_NAME first makes a repeat insert replace the
		// row instead of adding another; the match leaves LANGUAGE out, so a row with that type
		// and name in another language goes too.
		dbHelper.execSql("delete from SP_HOME_DATA_INFO_T where TYPE = ? and DOC_NAME = ? ;", new Object[]{ data.getType(), data.getDocName()});
		dbHelper.execSql(getInsertSqlString(), getInsertSqlObj(data));
		dbHelper.close();
	}

	/**
	 * 批量保存数据
	 */
	@Override
	public void insertList(List<DataInfo> dataList) {
		// Builds two pairs of parallel lists, one delete and one insert per item, so the index of
		// each SQL string matches the index of its argument array.
		List<String> sqlList = new ArrayList<String>(15);
		List<Object[]> argsList = new ArrayList<Object[]>(15);
		List<Object[]> deleteArgsList = new ArrayList<Object[]>(15);
		List<String> deleteSqlList = new ArrayList<String>(15);
		DataInfo _data;
		for(DataInfo data : dataList){
			// The lookup runs before anything is written, so the collect and click flags already
			// stored for this type, doc name and language are carried onto the new row; an item
			// with no stored row keeps the flags it arrived with.
			List<DataInfo> infoList = findListByWhere("select * from SP_HOME_DATA_INFO_T t where TYPE = ? and DOC_NAME = ? and LANGUAGE = ?;", 
					new String[]{data.getType()+"", data.getDocName(), data.getLaguage()+""});
			if(infoList.size() > 0){
				_data = infoList.get(0);
				data.setDeleteFlag("N");
				data.setIsCollectFlag(_data.getIsCollectFlag());
				data.setIsClickFlag(_data.getIsClickFlag());
			}
			deleteSqlList.add("delete from SP_HOME_DATA_INFO_T where TYPE = ? and DOC_NAME = ? ; ");
			deleteArgsList.add(new Object[]{ data.getType(), data.getDocName()});
			sqlList.add(getSqlString(0));
			// getInsertSqlObj always binds 'N' for DELETE_FLAG, whatever the object holds, so
			// every row written here starts visible.
			argsList.add(getInsertSqlObj(data));
		}
		// The database is opened only after all lookups finish, and the delete batch has to run
		// before the insert batch, since the reverse order would remove the rows just written.
		dbHelper.open();
		dbHelper.executeBatch(deleteSqlList, deleteArgsList);
		dbHelper.executeBatch(sqlList, argsList);
		dbHelper.close();
	}

	/**
	 * Picks the argument array for a kind number, using the same numbers as getSqlString: 0 insert
	 * (34 values), 1 delete (26), 2 update (35), and 3 or anything else the two-value query; each
	 * count equals the placeholders in the matching SQL.
	 */
	@Override
	protected Object[] getWhereSqlValue(DataInfo data, int kind) {
		Object[] values = null;
		switch (kind) {
		case 0:
			values = getInsertSqlObj(data);
			break;
		case 1:
			values = getDelSqlObj(data);
			break;
		case 2:
			values = getUpdateSqlObj(data);
			break;
		case 3:
			values = getQrySqlObj(data);
			break;
		default:
			values = getQrySqlObj(data);
			break;
		}
		return values;
	}

	/**
	 * 首页大类新闻 插入数据库 无查询判断
	 * 
	 * @param dataList
	 */
	public void insertHomeList(List<DataInfo> dataList) {
		List<String> sqlList = new ArrayList<String>(15);
		List<Object[]> argsList = new ArrayList<Object[]>(15);
		DataInfo data;
		// Queues one plain insert per item, with no lookup and no delete beforehand; an empty list
		// leaves both lists empty.
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			sqlList.add(getSqlString(0));
			argsList.add(getInsertSqlObj(data));
		}
		dbHelper.open();
		dbHelper.executeBatch(sqlList, argsList);
		dbHelper.close();
	}

	/**
	 * 保存收藏列表中的数据
	 */
	public void insertCollectList(List<DataInfo> dataList) {
		List<String> sqlList = new ArrayList<String>(15);
		List<Object[]> argsList = new ArrayList<Object[]>(15);
		DataInfo data;
		DataInfo _data;
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			// Only items with no row for their type, doc name and language are queued for insert.
			// For a stored item the copied flags change only the caller's object, and no SQL is
			// written for it.
			List<DataInfo> infoList = findListByWhere("select * from SP_HOME_DATA_INFO_T where TYPE = ? and DOC_NAME = ? and LANGUAGE = ?;", 
					new String[]{data.getType()+"", data.getDocName(), data.getLaguage()+""});
			if(infoList.size() > 0){
				_data = infoList.get(0);
				data.setDeleteFlag("N");
				data.setIsCollectFlag(_data.getIsCollectFlag());
				data.setIsClickFlag(_data.getIsClickFlag());
			}else{
				sqlList.add(getSqlString(0));
				argsList.add(getInsertSqlObj(data));
			}
		}
		dbHelper.open();
		dbHelper.executeBatch(sqlList, argsList);
		dbHelper.close();
	}
	
	/**
	 * 保存收藏的详情数据
	 */
	public void insertCollectInfo(DataInfo data){
		String sqlString;
		DataInfo _data;
		// This lookup uses doc name and language only, so a stored row of any type counts as a
		// match.
		List<DataInfo> infoList = findListByWhere("select * from SP_HOME_DATA_INFO_T where DOC_NAME = ? and LANGUAGE = ?; ", 
					new String[]{data.getDocName(), data.getLaguage()+""});
		if(infoList.size() > 0){
			_data = infoList.get(0);
			data.setDeleteFlag("N");
			data.setIsCollectFlag(_data.getIsCollectFlag());
			data.setIsClickFlag(_data.getIsClickFlag());
			// For a match only TYPE is rewritten, on every row with that doc name and language;
			// the other columns keep their stored values.
			sqlString = new StringBuffer().append("update SP_HOME_DATA_INFO_T set TYPE = ? where DOC_NAME = ? and LANGUAGE = ? ;").toString();
			dbHelper.open();
			dbHelper.execSql(sqlString, new Object[]{ data.getType(), data.getDocName(), data.getLaguage() });
			dbHelper.close();
		}else{
			sqlString = getSqlString(0);
			dbHelper.open();
			dbHelper.execSql(sqlString, getInsertSqlObj(data));
			dbHelper.close();
		}
	}
	
	/**
	 * 删除旧的收藏记录后重新插入
	 */
	public void refreshCollectInfo(DataInfo data){
		dbHelper.open();
		// The delete from getDelSqlObj matches a row only when all 24 listed columns equal this
		// object's values (dates formatted the same way), plus DOC_NAME and TYPE again; the insert
		// then runs whether or not a row was removed.
		dbHelper.execSql(getDeleteSqlString(), getDelSqlObj(data));
		dbHelper.execSql(getSqlString(0), getInsertSqlObj(data));
		dbHelper.close();
	}

	/**
	 * 根据文件名、文件类型更新一条数据
	 */
	public void updateOne(DataInfo data) {
		// The update overwrites all 33 columns of rows with this DOC_NAME and TYPE, including
		// DELETE_FLAG taken from the object, which insert never does.
		String sqlString = getUpdateSqlString();
		dbHelper.open();
		dbHelper.execSql(sqlString, getUpdateSqlObj(data));
		dbHelper.close();
	}

	public void updateClickFlag(DataInfo data) {
		// Only the updater, update date and click flag change; rows are matched by doc name and
		// type in every language.
		String sqlString = "update SP_HOME_DATA_INFO_T set LAST_UPDATED_BY = ? , LAST_UPDATE_DATE = ? , IS_CLICK_FLAG = ? where DOC_NAME = ? and TYPE = ? ;";
		Date lastUpdateDate = data.getLastUpdateDate();
		dbHelper.open();
		// A missing date is stored as the text "null", which getSqlCursor turns back into a null
		// Date when reading.
		dbHelper.execSql(sqlString, new Object[] {
				data.getLastUpdateBy(), lastUpdateDate != null ? DateUtil.dateFormat.format(lastUpdateDate) : "null", data.getIsClickFlag(),
				data.getDocName(), data.getType() });
		dbHelper.close();
	}

	/**
	 * 删除指定类型和语言的所有数据
	 */
	@Override
	public void deleteAll(int type, int language) {
		// A hard delete of every row of this type and language, whatever its catalogue, top flag
		// or delete flag.
		dbHelper.open();
		dbHelper.execSql(
				"delete from SP_HOME_DATA_INFO_T where LANGUAGE = ? and TYPE = ? ;",
				new Object[] { language, type });
		dbHelper.close();
	}


	/**
	 * 将指定目录下的所有数据标记为删除
	 */
	public void deleteAllWithCatalogueId(int type, int catalogueId, int language) {
		// This is a soft delete: each row gets DELETE_FLAG "Y", and readers filter on
		// DELETE_FLAG = 'N'. Only that row is changed, matched by its language and catalogue too.
		List<DataInfo> dataInfos = findListByWhere("select * from SP_HOME_DATA_INFO_T where LANGUAGE = ? and TYPE = ? and CATALOGUE_ID = ? ;",
				new String[]{language+"", type+"", catalogueId+""});
		// Each row gets its own open, update and close, so N matching rows cost N round trips; an
		// empty result writes nothing.
		for (int i = 0; i < dataInfos.size(); i ++) {
			DataInfo dataInfo = dataInfos.get(i);
			dataInfo.setDeleteFlag("Y");
			dbHelper.open();
			dbHelper.execSql("update SP_HOME_DATA_INFO_T set DELETE_FLAG = ? where DOC_NAME = ? and TYPE = ? and LANGUAGE = ? and CATALOGUE_ID = ? ;",
					new Object[]{dataInfo.getDeleteFlag(), dataInfo.getDocName(), dataInfo.getType(), dataInfo.getLaguage(), dataInfo.getCatalogueId()});
			dbHelper.close();
		}
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAllWithCatalogueIds(int type, int[] catalogueIds, int language) {
		// The comma-joined ids keep this to a single delete statement however many catalogues are
		// given.
		String catalogueIdStr = catalogId2String(catalogueIds);
		dbHelper.open();
		// The joined id string is bound as one parameter and matches a CATALOGUE_ID that is one of its items.
		dbHelper.execSql("delete from SP_HOME_DATA_INFO_T where LANGUAGE = ? and TYPE = ? and instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0;", 
				new Object[]{language, type, catalogueIdStr });
		dbHelper.close();
	}

	/**
	 * 隐藏所有数据
	 */
	public void hideAllWithCatalogueIds(int type, int[] catalogueIds, int language) {
		String catalogueIdStr = catalogId2String(catalogueIds);
		dbHelper.open();
		// Same row match as deleteAllWithCatalogueIds, but the rows stay and are only flagged 'Y',
		// so queries that ask for DELETE_FLAG = 'N' skip them.
		dbHelper.execSql("update SP_HOME_DATA_INFO_T set DELETE_FLAG = 'Y' where LANGUAGE = ? and TYPE = ? and instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0;", 
				new Object[]{language, type, catalogueIdStr });
		dbHelper.close();
	}

	/**
	 * Joins the ids with commas and no trailing comma: {3, 7, 9} gives "3,7,9" and {5} gives "5".
	 * Between them the three branches add a comma after every element except the last.
	 */
	private String catalogId2String(int[] catalogueIds) {
		StringBuffer sb = new StringBuffer();
		int size = catalogueIds.length;
		int i = 0;
		for (int catalogueId : catalogueIds) {
			if (i == 0 && size == 1) {
				sb.append(catalogueId);
			} else if(i == size -1 && i > 0) {
				sb.append(catalogueId);
			} else {
				sb.append(catalogueId);
				sb.append(',');
			}
			i ++;
		}
		return sb.toString();
	}

	/**
	 * Rows per page for every paged query in this instance; setPageSize changes it for all later
	 * calls.
	 */
	private int pageSize = 10;

	/**
	 * Gives the same text as catalogId2String for a non-empty array by trimming the last comma. An
	 * empty array makes the substring end -1, which throws StringIndexOutOfBoundsException.
	 */
	private String getCatalogueIds(int[] catalogueIds) {
		StringBuffer sb = new StringBuffer();
		for (int catalogueId : catalogueIds) {
			sb.append(catalogueId);
			sb.append(',');
		}
		return sb.toString().substring(0, sb.toString().length() - 1);
	}

	public void deleteByWhere(String sqlString, Object[] args) {
		dbHelper.open();
		dbHelper.execSql(sqlString, args);
		dbHelper.close();
	}

	/**
	 * The instr test wraps both sides in commas, so with ids "3,7" a row with CATALOGUE_ID 7 looks
	 * for ",7," in ",3,7," and matches, while 17 looks for ",17," and does not. With page 2 and
	 * pageSize 10 the limit is offset 10, count 10; only visible rows with SOURCE 0 are returned,
	 * ordered by SORT_NO.
	 */
	public List<DataInfo> getAllByCatalogueIdsNoCondition(int type,
			int[] catalogueIds, int page, int language) {
		StringBuffer sb = new StringBuffer();
		sb.append("select * from SP_HOME_DATA_INFO_T ");
		sb.append("where DELETE_FLAG = 'N' and ");
		sb.append("instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0 and ");
		sb.append("LANGUAGE = ? and ");
		sb.append("SOURCE = 0");
		sb.append(" order by SORT_NO asc limit ? , ?");
		return findListByWhere(sb.toString(),
				new String[] { getCatalogueIds(catalogueIds), language + "",
						(page - 1) * pageSize + "", pageSize + "" });
	}

	/**
	 * Same filter and paging as getAllByCatalogueIdsNoCondition, limited to rows whose TOP_FLAG is
	 * 'Y'.
	 */
	public List<DataInfo> getAllByCatalogueIdsTopFlagY(int type,
			int[] catalogueIds, int page, int language) {
		StringBuffer sb = new StringBuffer();
		sb.append("select * from SP_HOME_DATA_INFO_T ");
		sb.append("where DELETE_FLAG = 'N' and ");
		sb.append("instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0 and ");
		sb.append("LANGUAGE = ? and ");
		sb.append("SOURCE = 0 and ");
		sb.append("TOP_FLAG = 'Y'");
		sb.append(" order by SORT_NO asc limit ? , ?");
		return findListByWhere(sb.toString(),
				new String[] { getCatalogueIds(catalogueIds), language + "",
						(page - 1) * pageSize + "", pageSize + "" });
	}

	/**
	 * Same filter and paging, limited to rows whose TOP_FLAG holds 'N', an empty string or the
	 * text 'null', which are the values treated as not pinned.
	 */
	public List<DataInfo> getAllByCatalogueIdsTopFlagN(int type,
			int[] catalogueIds, int page, int language) {
		StringBuffer sb = new StringBuffer();
		sb.append("select * from SP_HOME_DATA_INFO_T ");
		sb.append("where DELETE_FLAG = 'N' and ");
		sb.append("instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0 and ");
		sb.append("LANGUAGE = ? and ");
		sb.append("SOURCE = 0 and ");
		sb.append("(TOP_FLAG = 'N' or TOP_FLAG = '' or TOP_FLAG = 'null')");
		sb.append(" order by SORT_NO asc limit ? , ?");
		return findListByWhere(sb.toString(),
				new String[] { getCatalogueIds(catalogueIds), language + "",
						(page - 1) * pageSize + "", pageSize + "" });
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 判断是否还有一页新闻， 有返回true，否则返回false
	 * 
	 * @param catalogueId
	 * @param language
	 * @param page
	 * @return
	 */
	public boolean findNextPageCount(int catalogueId, int language, int page) {
		// Counts how many rows exist at offset page * pageSize of the visible, unpinned, SOURCE 0
		// rows of one catalogue and language, which is always 0 or 1. For example, page 2 and
		// pageSize 10 give offset 20, so the result is true only when a 21st such row exists.
		StringBuffer sb = new StringBuffer();
		sb.append("select count(1) from (");

		sb.append("select 1 from SP_HOME_DATA_INFO_T ");
		sb.append("where DELETE_FLAG = 'N' and ");
		sb.append("(TOP_FLAG = 'N' or TOP_FLAG = 'null' or TOP_FLAG = '') ");
		// Only one value is bound inside in ( ? ), so this compares against a single catalogue id.
		sb.append(" and CATALOGUE_ID in ( ? ) and ");
		sb.append("LANGUAGE = ? and ");
		
		sb.append("SOURCE = 0 ");

		sb.append("limit ?* ?, 1");
		
		sb.append(");");
		int count = 0;
		dbHelper.open();
		Cursor cursor = dbHelper.query(sb.toString(), new String[] {
				catalogueId + "", language + "", page + "", pageSize + "" });
		// count(1) yields exactly one row, so the loop reads it once.
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		dbHelper.close();
		return count > 0 ? true : false;
	}

	/**
	 * Values for getUpdateSqlString in its SET order, with the last two (doc name and type)
	 * filling the WHERE clause. Titles, summaries and descriptions pass through replaceSepacilStr,
	 * and null dates become the text "null".
	 */
	private Object[] getUpdateSqlObj(DataInfo data) {
		Date d_creattion = data.getCreationDate();
		Date d_update = data.getLastUpdateDate();
		Date d_pub = data.getPublishDate();
		Object[] values = new Object[] {
				// 基本字段
				data.getDocName(), data.getSourceDocPath(),
				data.getDocPath(), data.getType(), replaceSepacilStr(data.getDocTitle()),
				data.getImageUrl(), 
				replaceSepacilStr(data.getSummary()), 
				data.getLaguage(), data.getVersionId(),
				data.getSource(), data.getCatalogueId(), data.getSortNo(), data.getDeleteFlag(),
				data.getTopFlag(), data.getCreateBy(), d_creattion != null ? DateUtil.dateFormat.format(d_creattion) : "null",
				data.getLastUpdateBy() ,d_update != null ? DateUtil.dateFormat.format(d_update) : "null", 
				replaceSepacilStr(data.getDescription()),
				d_pub != null ? DateUtil.dateFormat.format(d_pub) : "null",
				data.getRegion(), data.getCity(),
				// 独有字段 category path ids
				data.getDirectoryTypeIds(), data.getDataAttribute(),
				data.getPraiseCount(), data.getCommentCount(), data.getDataHottype(), 
				data.getDataOne(), data.getDataTwo(), data.getDataThree(), data.getDataFour(),
				data.getIsCollectFlag(), data.getIsClickFlag(),
				data.getDocName(), data.getType()
		};
		return values;
	}

	/**
	 * Doc name and language, in the order of the two placeholders in getQrySqlString.
	 */
	private Object[] getQrySqlObj(DataInfo data) {
		return new Object[] {
				// key字段
				data.getDocName(), data.getLaguage() };
	}

	/**
	 * The 34 values line up with the column list in getInsertSqlString. DELETE_FLAG is fixed at
	 * 'N', and the text fields and dates are handled the same way as in getUpdateSqlObj.
	 */
	private Object[] getInsertSqlObj(DataInfo data) {
		Date d_creattion = data.getCreationDate();
		Date d_update = data.getLastUpdateDate();
		Date d_pub = data.getPublishDate();
		Object[] values = new Object[] {
				// 基本字段
				data.getDocId(), data.getDocName(), data.getSourceDocPath(),
				data.getDocPath(), data.getType(), 
				 replaceSepacilStr(data.getDocTitle()), 
				 data.getImageUrl(),
				replaceSepacilStr(data.getSummary()), 
				data.getLaguage(), data.getVersionId(),
				data.getSource(), data.getCatalogueId(), data.getSortNo(), "N",
				data.getTopFlag(), data.getCreateBy(), d_creattion != null ? DateUtil.dateFormat.format(d_creattion) : "null",
						data.getLastUpdateBy() ,d_update != null ? DateUtil.dateFormat.format(d_update) : "null", 
						replaceSepacilStr(data.getDescription()),
						d_pub != null ? DateUtil.dateFormat.format(d_pub) : "null",
						data.getRegion(), data.getCity(),
				// 独有字段 category path ids
				data.getDirectoryTypeIds(), data.getDataAttribute(),
				data.getPraiseCount(), data.getCommentCount(), data.getDataHottype(), 
				data.getDataOne(), data.getDataTwo(),
				data.getDataThree(), data.getDataFour(),
				data.getIsCollectFlag(), data.getIsClickFlag()
						};
		return values;
	}

	/**
	 * The 26 values fill getDeleteSqlString's WHERE clause in order; the category path, attribute,
	 * count, hot type and data-one to data-four columns are not part of that match.
	 */
	private Object[] getDelSqlObj(DataInfo data) {
		Date d_creattion = data.getCreationDate();
		Date d_update = data.getLastUpdateDate();
		Date d_pub = data.getPublishDate();
		Object[] values = new Object[] {
				// 基本字段
				data.getDocName(), data.getSourceDocPath(),
				data.getDocPath(), data.getType(), 
				replaceSepacilStr(data.getDocTitle()), 
				data.getImageUrl(),
				replaceSepacilStr(data.getSummary()), 
				data.getLaguage(), data.getVersionId(),
				data.getSource(), data.getCatalogueId(), data.getSortNo(),
				data.getDeleteFlag(), data.getTopFlag(), data.getCreateBy(),
				d_creattion != null ? DateUtil.dateFormat.format(d_creattion) : "null", data.getLastUpdateBy(),
						d_update != null ? DateUtil.dateFormat.format(d_update) : "null", 
						replaceSepacilStr(data.getDescription()),
						d_pub != null ? DateUtil.dateFormat.format(d_pub) : "null",
						data.getRegion(), data.getCity(),
				data.getIsCollectFlag(), data.getIsClickFlag(),
				data.getDocName(), data.getType() };
		return values;
	}

	@Override
	protected DataInfo getSqlCursor(Cursor cursor) {
		// The three date columns are read as text first, because they are parsed only when the
		// text is neither null nor "null".
		DataInfo data = new DataInfo();
		// 先获取时间类型的字符串，解析之。
		String str_creattion = cursor.getString(cursor.getColumnIndex("CREATION_DATE"));
		String str_update = cursor.getString(cursor.getColumnIndex("LAST_UPDATE_DATE"));
		String str_pub = cursor.getString(cursor.getColumnIndex("PUBLISH_DATE"));
		data.setDocId(cursor.getInt(cursor.getColumnIndex("DOC_ID")));
		data.setDocName(cursor.getString(cursor.getColumnIndex("DOC_NAME")));
		data.setSourceDocPath(cursor.getString(cursor.getColumnIndex("SOURCE_DOC_PATH")));
		data.setDocPath(cursor.getString(cursor.getColumnIndex("DOC_PATH")));
		data.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
		data.setDocTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
		data.setImageUrl(cursor.getString(cursor.getColumnIndex("IMAGE_URL")));
		data.setSummary(cursor.getString(cursor.getColumnIndex("SUMMARY")));
		data.setLaguage(cursor.getInt(cursor.getColumnIndex("LANGUAGE")));
		data.setVersionId(cursor.getInt(cursor.getColumnIndex("VERSION_ID")));
		data.setSource(cursor.getInt(cursor.getColumnIndex("SOURCE")));
		data.setCatalogueId(cursor.getInt(cursor.getColumnIndex("CATALOGUE_ID")));
		data.setSortNo(cursor.getInt(cursor.getColumnIndex("SORT_NO")));
		data.setDeleteFlag(cursor.getString(cursor.getColumnIndex("DELETE_FLAG")));
		data.setTopFlag(cursor.getString(cursor.getColumnIndex("TOP_FLAG")));
		data.setCreateBy(cursor.getInt(cursor.getColumnIndex("CREATED_BY")));
		// A date stored as the text "null" or as NULL leaves the Date field null; anything else
		// goes to DateUtil.parseDate.
		data.setCreationDate(str_creattion != null
				&& !"null".equals(str_creattion) ? DateUtil.parseDate(str_creattion) : null);
		data.setLastUpdateBy(cursor.getInt(cursor.getColumnIndex("LAST_UPDATED_BY")));
		data.setLastUpdateDate(str_update != null
				&& !"null".equals(str_update) ? DateUtil.parseDate(str_update) : null);
		data.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
		data.setPublishDate(str_pub != null
				&& !"null".equals(str_pub) ? DateUtil.parseDate(str_pub) : null);
		data.setRegion(cursor.getString(cursor.getColumnIndex("REGION")));
		data.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
		//is_collect_flag
		data.setIsCollectFlag(cursor.getInt(cursor.getColumnIndex("IS_COLLECT_FLAG")));
		//is_click_flag
		data.setIsClickFlag(cursor.getInt(cursor.getColumnIndex("IS_CLICK_FLAG")));
		//category_path_ids, data_attribute,
		data.setDirectoryTypeIds(cursor.getString(cursor.getColumnIndex("CATEGORY_PATH_IDS")));
		data.setDataAttribute(cursor.getString(cursor.getColumnIndex("DATA_ATTRIBUTE")));
		data.setCommentCount(cursor.getInt(cursor.getColumnIndex("COMMENT_COUNTS")));
		data.setPraiseCount(cursor.getInt(cursor.getColumnIndex("PRAISE_COUNTS")));
		data.setDataOne(cursor.getString(cursor.getColumnIndex("DATA_ONE")));
		data.setDataTwo(cursor.getString(cursor.getColumnIndex("DATA_TWO")));
		data.setDataHottype(cursor.getInt(cursor.getColumnIndex("DATA_HOTTYPE")));
		data.setDataThree(cursor.getString(cursor.getColumnIndex("DATA_THREE")));
		data.setDataFour(cursor.getString(cursor.getColumnIndex("DATA_FOUR")));
		return data;
	}

	@Override
	protected String getSqlString(int kind) {
		// Maps the kind number to SQL in the same way getWhereSqlValue maps it to arguments; an
		// unknown kind falls back to the query.
		StringBuffer sb = new StringBuffer();
		if (kind == 2) {
			sb.append(getUpdateSqlString());
		} else if (kind == 1) {
			sb.append(getDeleteSqlString());
		} else if (kind == 0) {
			sb.append(getInsertSqlString());
		} else {
			sb.append(getQrySqlString());
		}
		return sb.toString();
	}

	private String getDeleteSqlString() {
		// Every column the delete arguments provide must be equal, and DOC_NAME and TYPE appear
		// twice, so this removes only a row that matches the object exactly.
		return "delete from SP_HOME_DATA_INFO_T where DOC_NAME = ? and "
				+ "SOURCE_DOC_PATH = ? and " + "DOC_PATH = ? and "
				+ "TYPE = ? and " + "TITLE = ? and "
				+ "IMAGE_URL = ? and " + "SUMMARY = ? and"
				+ " LANGUAGE = ? and " + "VERSION_ID = ? and "
				+ "SOURCE = ? and "
				+ "CATALOGUE_ID = ? and "
				+ " SORT_NO = ? and "
				+ "DELETE_FLAG = ? and "
				+ "TOP_FLAG = ? and "
				+ "CREATED_BY = ? and "
				+ "CREATION_DATE = ? and "
				+ "LAST_UPDATED_BY = ? and "
				+ "LAST_UPDATE_DATE = ? and "
				+ " DESCRIPTION = ? and "
				+ "PUBLISH_DATE = ? and " + "REGION = ? and " + "CITY = ? and "
				+ "IS_COLLECT_FLAG = ? and "
				+ "IS_CLICK_FLAG = ? and "
				+ "DOC_NAME = ? and " + "TYPE = ?";

	}

	private String getInsertSqlString() {
		// There are 34 columns and 34 placeholders, so adding a column here means adding a value
		// in the same place in getInsertSqlObj.
		return "insert into SP_HOME_DATA_INFO_T ( DOC_ID, DOC_NAME, SOURCE_DOC_PATH, DOC_PATH, TYPE, "
				+ " TITLE, IMAGE_URL, SUMMARY, LANGUAGE, VERSION_ID, SOURCE, CATALOGUE_ID, SORT_NO, DELETE_FLAG, "
				+ " TOP_FLAG, CREATED_BY, CREATION_DATE, LAST_UPDATED_BY, LAST_UPDATE_DATE, DESCRIPTION, "
				+ " PUBLISH_DATE, REGION, CITY, CATEGORY_PATH_IDS, DATA_ATTRIBUTE, PRAISE_COUNTS, COMMENT_COUNTS, "
				+ "DATA_HOTTYPE, DATA_ONE , DATA_TWO , DATA_THREE ,DATA_FOUR, IS_COLLECT_FLAG, IS_CLICK_FLAG "
				+ ") values (" + "?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, "
				+ "?, ?, ?, ? " + ")";

	}

	private String getQrySqlString() {
		// The same doc name may be stored under several types, so this can return more than one
		// row.
		return "select * from SP_HOME_DATA_INFO_T where DOC_NAME = ? and LANGUAGE = ?; ";
	}

	private String getUpdateSqlString() {
		// The SET clause has 33 columns and the WHERE clause 2 more, which getUpdateSqlObj fills
		// in this order.
		return "update SP_HOME_DATA_INFO_T set DOC_NAME = ?, SOURCE_DOC_PATH = ?, DOC_PATH = ?, TYPE = ?, "
				+ "TITLE = ?, IMAGE_URL = ?, SUMMARY =?, LANGUAGE = ?, VERSION_ID = ?, SOURCE = ?, "
				+ "CATALOGUE_ID = ?, SORT_NO = ?, DELETE_FLAG = ?, TOP_FLAG =?, CREATED_BY = ?, CREATION_DATE = ?, "
				+ "LAST_UPDATED_BY = ?, LAST_UPDATE_DATE = ?, DESCRIPTION = ?, PUBLISH_DATE = ?, REGION = ?, CITY = ?, "
				+ "CATEGORY_PATH_IDS = ?, DATA_ATTRIBUTE = ?, PRAISE_COUNTS = ?, COMMENT_COUNTS = ?, "
				+ "DATA_HOTTYPE = ?, DATA_ONE = ?, DATA_TWO = ?, DATA_THREE = ?,DATA_FOUR = ?,IS_COLLECT_FLAG = ?, IS_CLICK_FLAG =? where DOC_NAME = ? and TYPE = ?";
	}

	/**
	 * 解析请求下来的数据
	 * 
	 * @param json
	 * @return
	 */
	@Override
	public List<DataInfo> parseJson(JSONObject json, int type, int languege,
			int pageIndex) {
		// Each page owns a block of 30 sort numbers: page 2 starts at 30, so its first item gets
		// SORT_NO 31, the next 32, and so on. Items inside subLists share the same counter.
		pageIndex = (pageIndex - 1) * 30;
		DataInfo data;
		JSONObject item;
		List<DataInfo> dataList = new ArrayList<DataInfo>(15);
		try {
			// With no "list" key the result is an empty list rather than null.
			if (!json.has("list")) {
				return dataList;
			}
			JSONArray list = json.getJSONArray("list");
			int size = list.length();
			JSONArray subList;
			int subsize;
			int j;
			int catId;
			int nextPageIndex = pageIndex;
			for (int i = 0; i < size; i++) {
				item = list.getJSONObject(i);
				// An item with a "subList" is a category: its "typeId" becomes the catalogue id of
				// each child, and the children are built by getDataInfo. Any other item is a
				// single document, built by getHomeDataInfo.
				if (item.has("subList")) {
					// A "typeId" that is not numeric throws NumberFormatException here, which the
					// catch below turns into a return of the items parsed so far.
					catId = Integer.parseInt(item.getString("typeId"));
					subList = item.getJSONArray("subList");
					subsize = subList.length();
					for (j = 0; j < subsize; j++) {
						data = getDataInfo(type, catId,
								subList.getJSONObject(j), ++nextPageIndex,
								languege);
						dataList.add(data);
					}
				} else {
					data = getHomeDataInfo(item, ++nextPageIndex, languege);
					dataList.add(data);
				}
			}
		} catch (Exception e) {
			LogUtil2.e(e.getMessage());
			return dataList;
		}
		return dataList;
	}

	private DataInfo getHomeDataInfo(JSONObject docJson, int pageIndex, int languege)
			throws JSONException {
		// Copies fields only when their keys are present, so missing keys leave the DataInfo
		// defaults. Type and catalogue come from the JSON, the creation date is the parse time,
		// and the click flag starts at 0.
		DataInfo data = new DataInfo();
		data.setCreationDate(new Date());
		if (docJson.has("dDocId")) {
			data.setDocId(docJson.getInt("dDocId"));
		}
		if (docJson.has("docName")) {
			data.setDocName(docJson.getString("docName"));
		}
		if (docJson.has("dDocTitle")) {
			data.setDocTitle(docJson.getString("dDocTitle"));
		}
		if (docJson.has("imageUrl")) {
			data.setImageUrl(docJson.getString("imageUrl"));
		}
		if (docJson.has("lastUpdateDate")) {
			data.setLastUpdateDate(DateUtil.parseDate(docJson.getString("lastUpdateDate")));
			data.setmLastUpdataData(docJson.getString("lastUpdateDate"));
		}
		if (docJson.has("webURL")) {
			data.setDocPath(docJson.getString("webURL"));
		}
		if (docJson.has("topFlag")) {
			data.setTopFlag(docJson.getString("topFlag"));
		}
		if (docJson.has("catalogueId")) {
			data.setCatalogueId(docJson.getInt("catalogueId"));
		}
		if (docJson.has("docTypeId")) {
			data.setType(docJson.getInt("docTypeId"));
		}
		
		// optInt returns 0 when a count key is missing or not numeric.
		data.setPraiseCount(docJson.optInt("praiseCounts"));
		data.setCommentCount(docJson.optInt("commentCounts"));
		data.setSortNo(pageIndex);
		data.setIsClickFlag(0);
		data.setLaguage(languege);
		return data;

	}

	private DataInfo getDataInfo(int type, int catalogueId, JSONObject docJson,
			int pageIndex, int languege) throws JSONException {
		// Unlike getHomeDataInfo, type and catalogue come from the caller and overwrite anything
		// in the JSON, and missing string keys become empty strings through optString.
		DataInfo data = new DataInfo();
		data.setCreationDate(new Date());
		data.setDocId(docJson.optInt("dDocId"));
		data.setDocId(docJson.optInt("docId"));
		data.setDocName(docJson.optString("dDocName"));
		data.setDocTitle(docJson.optString("dDocTitle"));
		data.setImageUrl(docJson.optString("imageUrl"));
		data.setLastUpdateDate(DateUtil.parseDate(docJson.optString("lastUpdateDate")));
		data.setmLastUpdataData(docJson.optString("lastUpdateDate"));
		data.setPublishDate(DateUtil.parseDate(docJson.optString("publishDate")));
		data.setSupportGallery(1 == docJson.optInt("supportGallery"));
		// Gallery documents (supportGallery 1) take their path from "galleryFile", and all others
		// from "webURL".
		data.setDocPath(docJson.optString(1 == docJson.optInt("supportGallery") ? "galleryFile"
				: "webURL"));
		data.setTopFlag(docJson.optString("topFlag"));
		
		// A missing "attr1" reads as size 0.
		data.setDownFileSize(Float.valueOf(docJson.optString("attr1", "0")));
		data.setFileType(docJson.optString("fileType"));
		data.setPreviewUrl(docJson.optString("previewUrl"));
		data.setAuthor(docJson.optString("author"));
		data.setCategary(docJson.optString("categary"));
		data.setDownloadSummary(docJson.optString("summary"));
		// A failure inside parseCount is caught and ignored here, so counts set before the bad
		// entry are kept and the document is still returned.
		if (docJson.has("countList")) {
			try {
				parseCount(data, docJson.getJSONArray("countList"));
			} catch (Exception e) {
				e.getMessage();
			}
		}
		
		data.setSortNo(pageIndex);
		data.setIsClickFlag(0);
		data.setCatalogueId(catalogueId);
		data.setType(type);
		data.setLaguage(languege);
		return data;

	}

	/**
	 * type为1表示阅读，2表示收藏， 3表示下载
	 * 
	 * @param data
	 * @param jsonArray
	 * @throws Exception
	 */
	private void parseCount(DataInfo data, JSONArray jsonArray)
			throws Exception {
		// Entries lacking either "type" or "count" are skipped; types outside 1 to 3 are ignored.
		JSONObject temp;
		String count;// 数量
		int type;// 类型
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			temp = jsonArray.getJSONObject(i);
			if (temp.has("type") && temp.has("count")) {
				// A non-numeric "type" throws and ends the loop, and getDataInfo swallows that
				// exception.
				type = Integer.parseInt(temp.optString("type"));
				count = temp.optString("count");
				switch (type) {
				case 1:
					data.setReadNum(temp.optString("count"));
					break;
				case 2:
					data.setCollectNum(temp.optString("count"));
					break;
				case 3:
					data.setDownloadNum(count);
				default:
					break;
				}

			}
		}
	}

	/**
	 * 清空某一catalogue_id下的缓存
	 * 
	 * @param dataList
	 */
	public void cleanDataInfoList(List<DataInfo> dataList, int languege) {
		// Soft-deletes the catalogue of each item using the language argument, not the item's own;
		// items that share a type and catalogue repeat the same update.
		for (DataInfo data : dataList) {
			deleteAllWithCatalogueId(data.getType(), data.getCatalogueId(),
					languege);
		}
	}

	/**
	 * 拿到对象中关于时间戳的字段
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 *             请求json异常
	 */
	public String parseJsonUpDateTime(JSONObject json) throws Exception {
		// Throws JSONException when the key is missing.
		return json.getString("lastUpdateDate");
	}

	/**
	 * 读大类缓存
	 * 
	 * @param topFlag
	 * @param pageIndex
	 * @param languege
	 */
	public List<DataInfo> getDataInfosByTopFlag(boolean topFlag, int pageIndex,
			int languege) {
		// Pinned rows come back all at once with no paging; unpinned rows are paged, for example
		// page 3 with pageSize 10 reads offset 20, count 10. Neither branch filters on
		// DELETE_FLAG.
		if (topFlag) {
			return findListByWhere("select * from SP_HOME_DATA_INFO_T where "
					+ "TOP_FLAG = 'Y' and LANGUAGE = ?", new String[] { "" + languege });
		} else {
			return findListByWhere("select * from SP_HOME_DATA_INFO_T where "
					+ "TOP_FLAG = 'N' and LANGUAGE = ? limit ? , ?",
					new String[] { "" + languege,
							(pageIndex - 1) * pageSize + "", pageSize + "" });
		}
	}

	/**
	 * 缓存数据
	 * 
	 * @param data
	 */
	public void cacheDataInfo(DataInfo data) {

		// Inserts only when no row has this type, doc name and language; otherwise only the click
		// flag is copied onto the stored rows.
		List<DataInfo> dataInfo = findListByWhere("select * from SP_HOME_DATA_INFO_T "
				+ "where TYPE = ?"
				+ " and DOC_NAME = ?"
				+ " and LANGUAGE = ? ",
				new String[] { "" + data.getType(), data.getDocName(),
						"" + data.getLaguage() });
		if (dataInfo.size() == 0) {
			insert(data);
		} else {
			setClickState(data);
		}
	}

	/**
	 * 判断该数据是否被收藏
	 * 
	 * @param info
	 * @return
	 */
	public boolean isDataInfoCollect(DataInfo info) {
		// True when at least one row with this type, doc name and language has IS_CLICK_FLAG 1.
		List<DataInfo> infos = findListByWhere("select * from SP_HOME_DATA_INFO_T"
				+ " where TYPE = ?"
				+ " and DOC_NAME = ?"
				+ " and LANGUAGE = ? and IS_CLICK_FLAG = 1",
				new String[] { "" + info.getType(), info.getDocName(),
						"" + info.getLaguage() });
		return infos.size() != 0 ? true : false;
	}

	/**
	 * 设置收藏标志
	 */
	public void setClickState(DataInfo info) {
		dbHelper.open();
		// Matches by type and doc name only, so the flag changes for that document in every
		// language.
		dbHelper.execSql("update SP_HOME_DATA_INFO_T set IS_CLICK_FLAG = ? where TYPE = ? and DOC_NAME = ? ", 
						new Object[]{ info.getIsClickFlag(), info.getType(), info.getDocName() });
		dbHelper.close();
	}
	
	public void setClickFlagState(List<DataInfo> infoList) {
		List<String> sqlList = new ArrayList<String>(15);
		List<Object[]> argsList = new ArrayList<Object[]>(15);
		for (DataInfo info : infoList) {
			// Sets the flag to 1 for each item, whatever flag the object carries.
			sqlList.add("update SP_HOME_DATA_INFO_T set IS_CLICK_FLAG = 1 where TYPE = ? and DOC_NAME = ? ");
			argsList.add(new Object[]{ info.getType(), info.getDocName() });
		}
		dbHelper.open();
		dbHelper.executeBatch(sqlList, argsList);
		dbHelper.close();
	}

	/**
	 * 收藏列表(分页)
	 * 
	 * @param type
	 * @param pageIndex
	 * @param offsetBack
	 * @return
	 */
	public List<DataInfo> getCollectList(int type, int pageIndex, int offsetBack) {
		String sql;
		if (-1 != pageIndex) {
			// This turns the page into a row offset. For example, page 3, pageSize 10 and
			// offsetBack 5 give (3 - 1) * 10 - 5 = 15. The limit that follows uses the field
			// pageSize, not offsetBack.
			pageIndex = (pageIndex - 1) * pageSize - offsetBack;
			// A row counts as collected when sp_data_extattr_t has a row of type 1 (the second
			// bound value) with the same doc name and a value_Str equal to the row's language.
			// Grouping by doc_name returns one row per document, and the order is by that marker's
			// _id, largest first.
			sql = "select * from SP_HOME_DATA_INFO_T t where "
					+ " t.TYPE = ? and exists "
					+ "(select 1"
					+ "                    from sp_data_extattr_t t1"
					+ "                   where t1.type = ? and t1.doc_name = t.doc_name "
					+ "                    and t1.value_Str = t.LANGUAGE)  "
					+ "        group by t.doc_name order by (select t1._id "
					+ "                from sp_data_extattr_t t1"
					+ "                where t1.type = ? and t1.doc_name = t.doc_name "
					+ "                 and t1.value_Str = t.LANGUAGE) desc "
					+ "           limit ? , ? ;";
			return findListByWhere(
					sql,
					new String[] { type + "", 1 + "",
							1 + "", pageIndex + "", pageSize + "" });
		} else {
			// With page -1 every collected row of the type is returned unpaged, grouped the same
			// way and ordered by the row's own _id ascending.
			sql = "select * from SP_HOME_DATA_INFO_T t where "
					+ " t.TYPE = ? and exists (select 1"
					+ "                    from sp_data_extattr_t t1"
					+ "                   where t1.type = ? and t1.doc_name = t.doc_name "
					+ "                    and t1.value_Str = t.LANGUAGE)  "
					+ "      group by t.doc_name order by _id asc";
			return findListByWhere(sql,
					new String[] { type + "", 1 + "" });
		}
	}

	/**
	 * 全部收藏列表(分页)
	 * 
	 * @param pageIndex
	 * @param offsetBack
	 * @param languege
	 * @return
	 */
	public List<DataInfo> getALLCollectList(int pageIndex, int offsetBack, int languege) {
		String sql;
		if (-1 != pageIndex) {
			// The offset is computed the same way as in getCollectList. For example, page 2,
			// pageSize 10 and offsetBack 0 give 10.
			pageIndex = (pageIndex - 1) * pageSize - offsetBack;
			// Same collected test and paging as getCollectList, but filtered by language instead
			// of type, so one page holds documents of all types.
			sql = "select * from SP_HOME_DATA_INFO_T t where t.LANGUAGE = ? and "
					+ "exists "
					+ "(select 1"
					+ "                    from sp_data_extattr_t t1"
					+ "                   where t1.type = ? and t1.doc_name = t.doc_name "
					+ "                    and t1.value_Str = t.LANGUAGE)  "
					+ "        group by t.doc_name order by (select t1._id "
					+ "                from sp_data_extattr_t t1"
					+ "                where t1.type = ? and t1.doc_name = t.doc_name "
					+ "                 and t1.value_Str = t.LANGUAGE) desc "
					+ "           limit ? , ? ;";
			return findListByWhere(
					sql,
					new String[] { languege + "", 1 + "",
							1 + "", pageIndex + "", pageSize + "" });
		} else {
			sql = "select * from SP_HOME_DATA_INFO_T t where t.LANGUAGE = ? and "
					+ " exists (select 1"
					+ "                    from sp_data_extattr_t t1"
					+ "                   where t1.type = ? and t1.doc_name = t.doc_name "
					+ "                    and t1.value_Str = t.LANGUAGE)  "
					+ "      group by t.doc_name order by _id asc";
			return findListByWhere(sql,
					new String[] { languege + "", 1 + "" });
		}
	}

	/**
	 * 收藏
	 * 
	 * @param type
	 * @param pageIndex
	 * @param offsetBack
	 * @return
	 */
	public List<DataInfo> getCollectListPad(int type, int pageIndex, int offsetBack) {
		String sql;
		if (-1 != pageIndex) {
			// Always starts at offset 0 and reads pageIndex * 9 rows, so each call returns every
			// page up to the requested one: page 3 gives the first 27 rows. There is no grouping,
			// so a document stored under several rows can appear more than once.
			sql = "select * from SP_HOME_DATA_INFO_T t where "
					+ " t.TYPE = ? and exists "
					+ "(select 1"
					+ "                    from sp_data_extattr_t t1"
					+ "                   where t1.type = ?  and t1.doc_name = t.doc_name "
					+ "                    and t1.value_Str = t.LANGUAGE)  "
					+ "         order by (select t1._id "
					+ "                from sp_data_extattr_t t1"
					+ "                where t1.type = ? and t1.doc_name = t.doc_name "
					+ "                 and t1.value_Str = t.LANGUAGE) desc "
				     + "           limit ? , ? ;";
			return findListByWhere(
					sql,
					new String[] {
							type + "",
							1 + "",
							1 + "",
							"0", pageIndex * 9 + "" });
		} else {
			// With page -1 all collected rows of the type come back in ascending _id order.
			sql = "select * from SP_HOME_DATA_INFO_T t where t.TYPE = ? and "
					+ " exists (select 1"
					+ "                    from sp_data_extattr_t t1"
					+ "                   where t1.type = ? and t1.doc_name = t.doc_name "
					+ "                    and t1.value_Str = t.LANGUAGE)  "
					+ "      order by _id asc";
			return findListByWhere(sql,
					new String[] { type + "", 1 + "" });
		}
	}

	/**
	 * 加载更多收藏数据
	 * 
	 * @param type
	 * @param loadedCount
	 * @return
	 */
	public List<DataInfo> getLoadMoreCollectList(int type, int loadedCount) {
		// loadedCount is the number of rows already loaded, and it is used as the offset. The fetch
		// size tops the list up to a multiple of 9 and then adds 9 more. For example, 23 loaded
		// gives 23 % 9 = 5 and a limit of 4 + 9 = 13, ending at 36. With 18 loaded, addPage is 9
		// and the limit is 9.
		int addPage = loadedCount % 9 == 0 ? 9 : loadedCount % 9;
		// Uses the same collected test and order as getCollectListPad, so the rows continue where
		// that list stopped.
		String sql = "select * from SP_HOME_DATA_INFO_T t where "
				+ "t.TYPE = ? "
				+ " and exists (select 1"
				+ "                    from sp_data_extattr_t t1"
				+ "                   where t1.type = ? and t1.doc_name = t.doc_name "
				+ "                    and t1.value_Str = t.LANGUAGE)  "
				+ "         order by (select t1._id "
				+ "                from sp_data_extattr_t t1"
				+ "                where t1.type = ? and t1.doc_name = t.doc_name "
				+ "                 and t1.value_Str = t.LANGUAGE) desc "
				+ "           limit ? , ? ;";
		return findListByWhere(sql, new String[] { type + "", 1 + "",
				1 + "", loadedCount + "", (9 - addPage) + (+9) + "" });
	}

	/**
	 * 获取多种类型的收藏数据
	 * 
	 * @param allTypes
	 */
	public List<DataInfo> getAllTypeCollectDatas(List<Integer> allTypes) {
		// Runs one query per type and appends the results in the order of allTypes, each block
		// ordered by marker _id, largest first; an empty type list returns an empty list.
		List<DataInfo> collectDatas = new ArrayList<DataInfo>(15);
		for (int i = 0, size = allTypes.size(); i < size; i++) {
			String sql = "select * from SP_HOME_DATA_INFO_T t"
					+ " where t.TYPE = ? and exists (select 1 "
					+ "                 from sp_data_extattr_t t1 "
					+ "                 where t1.type = ? " + "                   and t1.doc_name = t.doc_name "
					+ "                   and t1.value_Str = t.LANGUAGE) "
					+ "order by (select t1._id " + "                 from sp_data_extattr_t t1 "
					+ "                 where t1.type = ? " + "                   and t1.doc_name = t.doc_name "
					+ "                   and t1.value_Str = t.LANGUAGE) desc; ";
			List<DataInfo> temp = findListByWhere(sql, new String[] { "" + allTypes.get(i), ""
					+ 1, "" + 1 });
			collectDatas.addAll(temp);
		}
		return collectDatas;
	}

	/**
	 * 获得指定类型的收藏集合
	 * 
	 * @param type
	 * @return
	 */
	public List<DataInfo> getPointedTypeCollectDatas(int type) {
		List<DataInfo> collectDatas = new ArrayList<DataInfo>(15);
		// Same query as getAllTypeCollectDatas for a single type; the results are copied into a
		// new list before returning.
		String sql = "select * from SP_HOME_DATA_INFO_T t"
				+ " where t.TYPE = ? and exists (select 1 "
				+ "                 from sp_data_extattr_t t1 "
				+ "                 where t1.type = ? " + "                   and t1.doc_name = t.doc_name "
				+ "                   and t1.value_Str = t.LANGUAGE) "
				+ "order by (select t1._id " + "                 from sp_data_extattr_t t1 "
				+ "                 where t1.type = ? " + "                   and t1.doc_name = t.doc_name "
				+ "                   and t1.value_Str = t.LANGUAGE) desc ;";
		List<DataInfo> temp = findListByWhere(sql, new String[] { "" + type,
				"" + 1, "" + 1 });
		collectDatas.addAll(temp);
		return collectDatas;
	}

	/**
	 * 删除所有新首页数据
	 * 
	 * @param languege
	 */
	public void deleteAllNewHomeDatas(int languege) {
		dbHelper.open();
		// REGION holds the marker value "is_new_home_data" for these rows, so only marked rows of
		// this language are deleted.
		dbHelper.execSql("delete from SP_HOME_DATA_INFO_T where LANGUAGE = ? and REGION = ? ;",
				new Object[] { languege, "is_new_home_data" });
		dbHelper.close();
	}

	/**
	 * 将类型21的数据的catalogueId改为21
	 */
	public void updateIctCatalogueId() {
		dbHelper.open();
		// Rewrites CATALOGUE_ID to 21 for every TYPE 21 row in all languages.
		dbHelper.execSql("update SP_HOME_DATA_INFO_T set CATALOGUE_ID = 21 where TYPE = ? ;",
				new Object[] { 21 });
		dbHelper.close();
	}

	/**
	 * 根据新首页数据来源来获取相应的数据
	 * 
	 * @param source
	 * @param languege
	 * @return
	 */
	public List<DataInfo> getRecommendedProduct(int source, int languege) {
		// No DELETE_FLAG filter and no ORDER BY, so hidden rows are included and the row order is
		// whatever SQLite returns.
		String sql = "select * from SP_HOME_DATA_INFO_T t where LANGUAGE = ? and SOURCE = ?";
		return findListByWhere(sql, new String[] { languege + "", source + "" });
	}

	/**
	 * 根据新首页数据来源删除相应的数据
	 * 
	 * @param source
	 * @param languege
	 */
	public void delRecommendedProduct(int source, int languege) {
		// A hard delete of every row with this language and source, going through deleteByWhere's
		// open, execute and close.
		String sql = "delete from SP_HOME_DATA_INFO_T where LANGUAGE = ? and SOURCE = ?";
		deleteByWhere(sql, new Object[] { languege, source });
	}

	public DataInfo findOneById(int id, int pageIndex, int languege) {
		return null;
	}
}
