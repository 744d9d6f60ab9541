/*
 * Stores, reads and soft-deletes document records in the SP_DATA_INFO_T table, and turns server
 * JSON into those records. Each write method in this class follows the same pattern on the
 * inherited dbHelper: open it, run one statement or one batch, then close it. Reads go through
 * findListByWhere, and getSqlCursor turns each returned row into a DataInfo. Statements are chosen
 * by an action code (0 insert, 1 delete, 2 update, anything else query), and getSqlString and
 * getWhereSqlValue must stay paired so every placeholder list lines up with its value array. Dates
 * are stored as formatted text, with the text "null" for a missing date, and getSqlCursor turns
 * that back into null.
 */
package com.huawei.hwebgappstore.model.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the hooks getSqlString, getWhereSqlValue and getSqlCursor that MidDataDao declares,
 * and uses its findListByWhere, replaceSepacilStr and dbHelper for all database work.
 */
public class DataInfoDao extends MidDataDao<DataInfo> {

    /**
     * Statement prefixes indexed like the action codes: 0 insert, 1 delete, 2 update, 3 select,
     * where the select prefix aliases the table as t.
     */
    private static final String[] SQL_ACTION = {"insert into SP_DATA_INFO_T ",
            "delete from SP_DATA_INFO_T ",
            "update SP_DATA_INFO_T set ",
            "select * from SP_DATA_INFO_T t"};

    /**
     * Rows per page for the paged queries and for findNextPageCount. With the default of 10, page
     * 3 starts at offset (3 - 1) * 10 = 20. setPageSize changes it for every later call on this
     * instance.
     */
    private int pageSize = 10;

    public DataInfoDao(DatabaseManager dbHelper) {
        super(dbHelper);
    }

    /**
     * For the callers of the older DAO API: works on the same database as DatabaseManager.
     */
    public DataInfoDao(DbHelper dbHelper) {
        // Nothing else is set up here, so both constructors leave the object in the same state.
        this(dbHelper.getDatabaseManager());
    }

    /**
     * Replaces by TYPE and DOC_NAME only. Rows with that pair are removed in every language,
     * catalogue and path before the new row goes in.
     */
    @Override
    public void insert(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");
        dbHelper.open();
        // Deleting first stops a repeated insert from leaving two rows for the same TYPE and
        // DOC_NAME. Both statements run inside one open/close.
        String delete = "delete from SP_DATA_INFO_T where TYPE = ? and DOC_NAME = ? ;";
        dbHelper.execSql(delete,
                new Object[]{data.getType(), data.getDocName()});
        // The inserted DELETE_FLAG is always "N", because getInsertSqlObj fixes it. Re-inserting a
        // row that was hidden therefore makes it visible again.
        dbHelper.execSql(getInsertSqlString(), getInsertSqlObj(data));
        dbHelper.close();
    }

    /**
     * Upserts a list keyed on TYPE, DOC_NAME, LANGUAGE, DOC_PATH and CATALOGUE_ID, and carries
     * over the stored collect and click flags. All lookups finish before any write. Then every
     * delete runs as one batch and every insert as a second batch. If two list entries share a
     * key, both are deleted in the first batch and both inserted in the second, so both rows
     * remain.
     */
    @Override
    public void insertList(List<DataInfo> datas) {
        LogUtil2.logInfo("DataInfoDao");
        // Two parallel pairs of lists: f_inserts/f_values hold the deletes and inserts/valuess
        // hold the inserts. Entries are paired by index, so each statement must be added together
        // with its value array.
        List<String> inserts = new ArrayList<String>(15);
        List<Object[]> valuess = new ArrayList<Object[]>(15);

        List<Object[]> f_values = new ArrayList<Object[]>(15);
        List<String> f_inserts = new ArrayList<String>(15);

        List<DataInfo> temp = new ArrayList<DataInfo>(15);
        // The loop walks a copy of the caller's list. The DataInfo objects themselves are shared
        // and are changed in place below, so the caller sees the carried-over flags.
        temp.addAll(datas);
        List<DataInfo> dbDatas;
        LogUtil2.logInfo("DataInfoDao");
        for (DataInfo data : temp) {
            // check existed
            dbDatas = this
                    .findListByWhere(
                            "select * from SP_DATA_INFO_T t where TYPE = ? and DOC_NAME = ? "
                                    + "and LANGUAGE = ? and DOC_PATH = ?"
                                    + " and CATALOGUE_ID = ?;",
                            new String[]{String.valueOf(data.getType()),
                                    data.getDocName(),
                                    String.valueOf(data.getLaguage()),
                                    data.getDocPath(),
                                    String.valueOf(data.getCatalogueId())});
            LogUtil2.logInfo("DataInfoDao");
            // update exits data state
            if (dbDatas.size() > 0) {
                DataInfo dbData = dbDatas.get(0);

                data.setDeleteFlag("N");
                data.setIsCollectFlag(dbData.getIsCollectFlag());
                data.setIsClickFlag(dbData.getIsClickFlag());
                // DATA_TWO is carried over only when the stored value is "1". For any other stored
                // value the incoming one is kept.
                if ("1".equals(dbData.getDataTwo())) {
                    data.setDataTwo(dbData.getDataTwo());
                }
            }

            // delete data if existed
            LogUtil2.logInfo("DataInfoDao");
            f_inserts
                    .add("delete from SP_DATA_INFO_T where TYPE = ? and DOC_NAME = ? "
                            + "and LANGUAGE = ? and DOC_PATH = ? and CATALOGUE_ID = ?;");
            f_values.add(new Object[]{data.getType(), data.getDocName(),
                    data.getLaguage(), data.getDocPath(), data.getCatalogueId()});

            // getSqlString(0) returns the same text as getInsertSqlString, which matches the 33
            // values from getInsertSqlObj.
            inserts.add(getSqlString(0));
            valuess.add(getInsertSqlObj(data));
        }
        LogUtil2.logInfo("DataInfoDao");
        dbHelper.open();
        // Deletes run before inserts, so the fresh rows are not removed by their own delete
        // statements.
        dbHelper.executeBatch(f_inserts, f_values);
        dbHelper.executeBatch(inserts, valuess);
        dbHelper.close();
    }

    /**
     * Returns the bind values for the statement that getSqlString(action) builds: 33 for insert,
     * 26 for delete, 34 for update and 2 for the query. Codes other than 0 to 2 fall to the query
     * values, just as getSqlString falls to the query text, so the pair stays in step.
     */
    @Override
    protected Object[] getWhereSqlValue(DataInfo data, int action) {
        LogUtil2.logInfo("DataInfoDao");
        Object[] ret;
        switch (action) {
            case 0:
                ret = getInsertSqlObj(data);
                break;
            case 1:
                ret = getDelSqlObj(data);
                break;
            case 2:
                ret = getUpdateSqlObj(data);
                break;
            case 3:
                ret = getQrySqlObj(data);
                break;
            default:
                ret = getQrySqlObj(data);
                break;
        }
        LogUtil2.logInfo("DataInfoDao");
        return ret;
    }

    /**
     * Appends every item with no existence check and no delete, so calling it twice with the same
     * list stores each row twice.
     */
    public void insertHomeList(List<DataInfo> datas) {
        LogUtil2.logInfo("DataInfoDao");
        List<String> inserts = new ArrayList<String>(15);
        List<Object[]> valuess = new ArrayList<Object[]>(15);
        for (int i = 0; i < datas.size(); i++) {
            DataInfo data = datas.get(i);
            // One insert per item, all run as a single batch. An empty list still opens and closes
            // the database with an empty batch.
            inserts.add(getSqlString(0));
            valuess.add(getInsertSqlObj(data));
        }
        LogUtil2.logInfo("DataInfoDao");
        dbHelper.open();
        dbHelper.executeBatch(inserts, valuess);
        dbHelper.close();
    }

    /**
     * Inserts only the items whose TYPE, DOC_NAME and LANGUAGE are not stored yet. For items
     * already stored nothing is written; the stored flags are only copied onto the caller's
     * object.
     */
    public void insertCollectList(List<DataInfo> datas) {
        List<DataInfo> dbDatas;
        List<String> inserts = new ArrayList<String>(15);
        List<Object[]> valuess = new ArrayList<Object[]>(15);
        LogUtil2.logInfo("DataInfoDao");
        for (DataInfo data : datas) {
            // check existed
            dbDatas = this.findListByWhere(
                    "select * from SP_DATA_INFO_T where TYPE = ? and DOC_NAME = ? "
                            + "and LANGUAGE = ?;",
                    new String[]{String.valueOf(data.getType()),
                            data.getDocName(),
                            String.valueOf(data.getLaguage())});

            if (dbDatas.size() > 0) {
                // if existed just update status
                DataInfo dbData = dbDatas.get(0);
                data.setDeleteFlag("N");
                data.setIsCollectFlag(dbData.getIsCollectFlag());
                data.setIsClickFlag(dbData.getIsClickFlag());
            } else {
                // not existed,add it
                inserts.add(getSqlString(0));
                valuess.add(getInsertSqlObj(data));
            }
        }
        LogUtil2.logInfo("DataInfoDao");
        dbHelper.open();
        dbHelper.executeBatch(inserts, valuess);
        dbHelper.close();
    }

    public void insertCollectInfo(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");
        // The quoted '?' inside instr is a literal question mark, not a parameter, so this query
        // binds exactly three values. The CASE takes the text after "://" up to the first "?", or
        // to the end when there is none. getTargetUrl makes the same cut in Java for the third
        // value.
        List<DataInfo> dbDatas = this
                .findListByWhere(
                        "select * from SP_DATA_INFO_T where DOC_NAME = ?"
                                + " and LANGUAGE = ?"
                                + " and (case when instr(doc_path,'?')> 0 "
                                + "then substr(doc_path, instr(doc_path,'://')+3,"
                                + " instr(doc_path,'?')-instr(doc_path,'://')-3) "
                                + "else substr(doc_path, instr(doc_path,'://')+3) end ) = ?; ",
                        new String[]{data.getDocName(),
                                String.valueOf(data.getLaguage()),
                                getTargetUrl(data.getDocPath())});
        LogUtil2.logInfo("DataInfoDao");
        if (dbDatas.size() > 0) {
            DataInfo dbData = dbDatas.get(0);
            // These copied flags are not among the columns the update below sets. They only change
            // the caller's object.
            data.setDeleteFlag("N");
            data.setIsCollectFlag(dbData.getIsCollectFlag());
            data.setIsClickFlag(dbData.getIsClickFlag());

            // Only TYPE and the three DATA columns change; every other column of the matched rows
            // keeps its stored value. Every row sharing the name, language and stripped path is
            // updated, not only the first one found.
            String updateSql = new StringBuffer()
                    .append("update SP_DATA_INFO_T set TYPE = ?, DATA_TWO = ?, DATA_THREE = ?, DATA_FOUR = ? ")
                    .append("where DOC_NAME = ? and LANGUAGE = ?")
                    .append(" and (case when instr(doc_path,'?')> 0 "
                            + "then substr(doc_path, instr(doc_path,'://')+3,"
                            + " instr(doc_path,'?')-instr(doc_path,'://')-3) "
                            + "else substr(doc_path, instr(doc_path,'://')+3) end ) = ? ;")
                    .toString();
            dbHelper.open();
            dbHelper.execSql(
                    updateSql,
                    new Object[]{data.getType(), data.getDataTwo(), data.getDataThree(), data.getDataFour(),
                            data.getDocName(),
                            data.getLaguage(), getTargetUrl(data.getDocPath())});
            dbHelper.close();
            LogUtil2.logInfo("DataInfoDao");
        } else {
            String insertSql = getSqlString(0);
            dbHelper.open();
            dbHelper.execSql(insertSql, getInsertSqlObj(data));
            dbHelper.close();
        }
    }

    /**
     * Removes the row equal to data in all compared columns, then inserts data anew, both inside
     * one open/close. SQL "=" is never true against NULL, so a null field in data means nothing is
     * deleted and the insert still runs. Missing dates are bound as the text "null", the same text
     * the insert stored, so those still compare equal.
     */
    public void refreshCollectInfo(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");

        dbHelper.open();
        dbHelper.execSql(getDeleteSqlString(), getDelSqlObj(data));
        dbHelper.execSql(getSqlString(0), getInsertSqlObj(data));
        dbHelper.close();
    }

    /**
     * Rewrites all 32 columns on every row with the same DOC_NAME and TYPE, whatever its language.
     * The WHERE values are the last two entries of getUpdateSqlObj.
     */
    public void updateOne(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");
        String updateSql = getUpdateSqlString();
        dbHelper.open();
        dbHelper.execSql(updateSql, getUpdateSqlObj(data));
        dbHelper.close();
    }

    /**
     * Matches by DOC_NAME and TYPE in every language. A null last-update date is stored as the
     * text "null", which getSqlCursor reads back as null.
     */
    public void updateClickFlag(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");
        Date lastUpdateDate = data.getLastUpdateDate();
        dbHelper.open();
        dbHelper.execSql(
                "update SP_DATA_INFO_T set LAST_UPDATED_BY = ? , LAST_UPDATE_DATE = ?"
                        + " , IS_CLICK_FLAG = ? where DOC_NAME = ? and TYPE = ? ;",
                new Object[]{data.getLastUpdateBy(),
                        lastUpdateDate != null ? DateUtil.DATE_FORMAT
                                .format(lastUpdateDate) : "null",
                        data.getIsClickFlag(), data.getDocName(),
                        data.getType()});
        dbHelper.close();
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * Hard delete of all rows for one language and type. The values are bound language first, to
     * match the placeholder order.
     */
    @Override
    public void deleteAll(int type, int language) {
        String deleteSql = "delete from SP_DATA_INFO_T where LANGUAGE = ? and TYPE = ? ;";
        dbHelper.open();
        dbHelper.execSql(deleteSql, new Object[]{language, type});
        dbHelper.close();
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * Finds the rows first, then issues one update per found row, opening and closing the database
     * each time. With no matches nothing is written. Each update is keyed on the row's own name,
     * type, language and catalogue id, so rows that share those four values receive the same
     * update more than once.
     */
    public void deleteAllWithCatalogueId(int type, int catalogueId, int language) {
        LogUtil2.logInfo("DataInfoDao");
        List<DataInfo> dbDatas = findListByWhere(
                "select * from SP_DATA_INFO_T where LANGUAGE = ? and TYPE = "
                        + "? and CATALOGUE_ID = ? ;",
                new String[]{String.valueOf(language), String.valueOf(type),
                        String.valueOf(catalogueId)});

        // rows are only marked as deleted, not removed
        for (int i = 0; i < dbDatas.size(); i++) {
            DataInfo foundData = dbDatas.get(i);
            // The flag is set on the found object and then bound from it, so the value written is
            // "Y".
            foundData.setDeleteFlag("Y");
            dbHelper.open();
            dbHelper.execSql("update SP_DATA_INFO_T set DELETE_FLAG = ? where DOC_NAME = ? and TYPE = ? "
                            + "and LANGUAGE = ? and CATALOGUE_ID = ? ;",
                    new Object[]{foundData.getDeleteFlag(), foundData.getDocName(), foundData.getType(),
                            foundData.getLaguage(), foundData.getCatalogueId()});
            dbHelper.close();
        }
        LogUtil2.logInfo("DataInfoDao");
    }

    public void deleteAllWithCatalogueIds(int type, int[] catalogueIds, int language) {
        String catalogId = catalogId2String(catalogueIds);
        dbHelper.open();
        // Wrapping both sides in commas makes the match exact. For ids {3, 5, 7} the bound text
        // becomes ",3,5,7,": CATALOGUE_ID 5 looks for ",5," and is found, while 57 looks for
        // ",57," and is not. An empty array binds "", giving ",,", which no numeric id matches.
        dbHelper.execSql("delete from SP_DATA_INFO_T where LANGUAGE = ? and TYPE = ? " +
                "and instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0;", new Object[]{language, type, catalogId});
        dbHelper.close();
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * Uses the same id matching as deleteAllWithCatalogueIds but only sets DELETE_FLAG to 'Y'. The
     * paged catalogue queries require 'N' and skip these rows, while the collection queries do not
     * check the flag and still return them.
     */
    public void hideAllWithCatalogueIds(int type, int[] catalogueIds, int language) {
        LogUtil2.logInfo("DataInfoDao");
        String catalogId = catalogId2String(catalogueIds);
        dbHelper.open();
        dbHelper.execSql("update SP_DATA_INFO_T set DELETE_FLAG = 'Y' where LANGUAGE = ? and TYPE = ? " +
                "and instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0;", new Object[]{language, type, catalogId});
        dbHelper.close();
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * Joins the ids with commas and puts no trailing comma. For example, {3, 5, 7} gives "3,5,7",
     * {4} gives "4", and an empty array gives "". The queries bind it as one value and match a
     * CATALOGUE_ID that is one of its items.
     */
    private String catalogId2String(int[] catalogueIds) {
        LogUtil2.logInfo("DataInfoDao");
        StringBuffer buff = new StringBuffer();
        int cnt = catalogueIds.length;
        int seq = 0;
        for (int i : catalogueIds) {
            // A single id is written with no comma.
            if (0 == seq && 1 == cnt) {
                buff.append(i);
            } else if ((0 < seq) && (seq == cnt - 1)) {
                buff.append(i);
            } else {
                buff.append(i).append(',');
            }
            seq++;
        }
        LogUtil2.logInfo("DataInfoDao");
        return buff.toString();
    }

    /**
     * Runs any caller-built statement with its values inside one open/close. Nothing limits it to
     * deletes; delRecommendedProduct is one caller.
     */
    public void deleteByWhere(String sql, Object[] values) {
        LogUtil2.logInfo("DataInfoDao");
        dbHelper.open();
        dbHelper.execSql(sql, values);
        dbHelper.close();
    }

    /**
     * The array must not be empty, because substring(0, -1) on an empty buffer throws
     * StringIndexOutOfBoundsException. For example, {3, 5} gives "3,5". As in catalogId2String,
     * the queries bind it as one value.
     */
    private String getCatalogueIds(int[] docCatalogueIds) {
        LogUtil2.logInfo("DataInfoDao");
        StringBuffer buff = new StringBuffer();
        for (int i : docCatalogueIds) {
            buff.append(i).append(',');
        }
        // Drops the trailing comma left by the last append, so "3,5," becomes "3,5".
        String ids = buff.toString().substring(0,
                buff.toString().length() - 1);
        LogUtil2.logInfo("DataInfoDao");
        return ids;
    }

    /**
     * Returns one page of visible, source-0 rows in the given catalogues and language, ordered by
     * SORT_NO. DATA_TWO must be empty or equal to dataTwo. With pageNums 2 and pageSize 10 the
     * LIMIT is "10, 10", which gives rows 11 to 20. An empty id array throws inside
     * getCatalogueIds before the query runs.
     */
    public List<DataInfo> getAllByCatalogueIdsNoCondition(int type,
                                                          int[] docCatalogueIds, int pageNums, int language,
                                                          String dataTwo) {
        String ids = getCatalogueIds(docCatalogueIds);
        LogUtil2.logInfo("DataInfoDao");
        List<DataInfo> ret = this
                .findListByWhere(
                        "select * from SP_DATA_INFO_T where DATA_TWO in (\"\", ?) "
                                + "and DELETE_FLAG = 'N' and instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0"
                                + " and LANGUAGE = ? and SOURCE = 0 order by SORT_NO asc "
                                + "limit ? , ?",
                        new String[]{dataTwo, ids,
                                String.valueOf(language),
                                String.valueOf((pageNums - 1) * pageSize),
                                String.valueOf(pageSize)});

        return ret;
    }

    /**
     * Same page as getAllByCatalogueIdsNoCondition, restricted to TOP_FLAG 'Y'.
     */
    public List<DataInfo> getAllByCatalogueIdsTopFlagY(int type,
                                                       int[] docCatalogueIds, int pageNums, int language,
                                                       String dataTwo) {
        String ids = getCatalogueIds(docCatalogueIds);

        LogUtil2.logInfo("DataInfoDao");
        List<DataInfo> ret = this
                .findListByWhere(
                        "select * from SP_DATA_INFO_T where DATA_TWO in (\"\", ?) "
                                + "and DELETE_FLAG = 'N' and instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0 "
                                + "and LANGUAGE = ? and SOURCE = 0 and TOP_FLAG = 'Y' "
                                + "order by SORT_NO asc limit ? , ?",
                        new String[]{dataTwo, ids,
                                String.valueOf(language),
                                String.valueOf((pageNums - 1) * pageSize),
                                String.valueOf(pageSize)});

        return ret;
    }

    /**
     * The other side of the top list: TOP_FLAG is 'N', empty text, or the literal text 'null'. A
     * row whose TOP_FLAG is SQL NULL matches neither this query nor the 'Y' one.
     */
    public List<DataInfo> getAllByCatalogueIdsTopFlagN(int type,
                                                       int[] docCatalogueIds, int pageNums, int language,
                                                       String dataTwo) {
        String ids = getCatalogueIds(docCatalogueIds);

        LogUtil2.logInfo("DataInfoDao");
        List<DataInfo> ret = this
                .findListByWhere(
                        "select * from SP_DATA_INFO_T where DATA_TWO in (\"\", ?) "
                                + "and DELETE_FLAG = 'N' and instr(',' || ? || ',', ',' || CATALOGUE_ID || ',') > 0 and "
                                + "LANGUAGE = ? and SOURCE = 0 and (TOP_FLAG = 'N' or TOP_FLAG = '' "
                                + "or TOP_FLAG = 'null') "
                                + "order by SORT_NO asc limit ? , ?",
                        new String[]{dataTwo, ids,
                                String.valueOf(language),
                                String.valueOf((pageNums - 1) * pageSize),
                                String.valueOf(pageSize)});

        return ret;
    }

    /**
     * No range check is made. A value of 0 turns every LIMIT count into 0, so the paged queries
     * return no rows.
     */
    public void setPageSize(int pageSize) {
        LogUtil2.logInfo("DataInfoDao");
        this.pageSize = pageSize;
    }

    public DataInfo findOneById(int type, int id, int language) {
        LogUtil2.logInfo("DataInfoDao");
        return null;
    }

    /**
     * Reports whether any matching row exists beyond the first pageNumber pages. The inner query
     * uses LIMIT offset, count with offset pageNumber * pageSize and count 1. For pageNumber 2 and
     * pageSize 10 it looks for the 21st matching row, so the outer count is 1 or 0. typeId is
     * bound as the single CATALOGUE_ID value.
     */
    public boolean findNextPageCount(int typeId, int language, int pageNumber,
                                     String dataTwo) {
        LogUtil2.logInfo("DataInfoDao");
        dbHelper.open();
        String sql = "select count(1) from (select 1 from SP_DATA_INFO_T where " +
                " DATA_TWO in (\"\", ?) "
                + "and DELETE_FLAG = 'N' and (TOP_FLAG = 'N' or TOP_FLAG = 'null' or TOP_FLAG = '') " +
                " and CATALOGUE_ID " +
                "in ( ? ) "
                + "and LANGUAGE = ? and SOURCE = 0 limit ?"
                + "* ?, 1);";

        // The bind order follows the placeholders: DATA_TWO, CATALOGUE_ID, LANGUAGE, then the two
        // LIMIT factors.
        Cursor cursor = dbHelper.query(sql, new String[]{dataTwo,
                String.valueOf(typeId), String.valueOf(language),
                String.valueOf(pageNumber), String.valueOf(pageSize)});
        LogUtil2.logInfo("DataInfoDao");
        int count = 0;
        // count(1) yields one row and the loop keeps its value. count stays 0 if the cursor is
        // empty.
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        dbHelper.close();
        if (count > 0) {
            return true;
        } else {
            LogUtil2.logInfo("DataInfoDao");
            return false;
        }
    }

    /**
     * 32 SET placeholders plus DOC_NAME and TYPE in the WHERE clause, 34 in all. The order must
     * match getUpdateSqlObj entry for entry, so any added column needs a value at the same
     * position there.
     */
    private String getUpdateSqlString() {
        LogUtil2.logInfo("DataInfoDao");
        StringBuffer sb = new StringBuffer();
        sb.append("update SP_DATA_INFO_T set ")
                .append("DOC_NAME = ?, SOURCE_DOC_PATH = ?, DOC_PATH = ?, TYPE = ?,")
                .append(" TITLE = ?, IMAGE_URL = ?, SUMMARY =?,")
                .append(" LANGUAGE = ?, VERSION_ID = ?, SOURCE = ?, CATALOGUE_ID = ?,")
                .append(" SORT_NO = ?, DELETE_FLAG = ?, TOP_FLAG =?,")
                .append(" CREATED_BY = ?,"
                        + " CREATION_DATE = ?, LAST_UPDATED_BY = ?,")
                .append(" LAST_UPDATE_DATE = ?, DESCRIPTION = ?,")
                .append(" PUBLISH_DATE = ?, REGION = ?, CITY = ?,")
                .append(" CATEGORY_PATH_IDS = ?, DATA_ATTRIBUTE = ?,")
                .append(" PRAISE_COUNTS = ?, COMMENT_COUNTS = ?,")
                .append(" DATA_ONE = ?, DATA_TWO = ?,DATA_THREE = ?,DATA_FOUR = ?,")
                .append(" IS_COLLECT_FLAG = ?, IS_CLICK_FLAG =?").append(
                " where DOC_NAME = ? and TYPE = ?");
        return sb.toString();
    }

    /**
     * Unlike the insert and delete builders, dates go through getFormatDate. A formatting failure
     * is therefore logged and stored as "null" instead of propagating. The last two entries repeat
     * DOC_NAME and TYPE for the WHERE clause.
     */
    private Object[] getUpdateSqlObj(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");
        Date creationDate = data.getCreationDate();
        Date lastUpdateDate = data.getLastUpdateDate();
        Date publishDate = data.getPublishDate();
        LogUtil2.logInfo("DataInfoDao");
        Object[] values = new Object[]{data.getDocName(), data.getSourceDocPath(),
                data.getDocPath(), data.getType(),
                replaceSepacilStr(data.getDocTitle()),
                data.getImageUrl(),
                replaceSepacilStr(data.getSummary()), data.getLaguage(),
                data.getVersionId(), data.getSource(), data.getCatalogueId(),
                data.getSortNo(), data.getDeleteFlag(), data.getTopFlag(),
                data.getCreateBy(), creationDate != null ? getFormatDate(creationDate) : "null",
                data.getLastUpdateBy(),
                lastUpdateDate != null ? getFormatDate(lastUpdateDate) : "null",
                replaceSepacilStr(data.getDescription()),
                publishDate != null ? getFormatDate(publishDate) : "null",
                data.getRegion(), data.getCity(), data.getDirectoryTypeIds(),
                data.getDataAttribute(), data.getPraiseCount(),
                data.getCommentCount(), data.getDataOne(), data.getDataTwo(),
                data.getDataThree(), data.getDataFour(), data.getIsCollectFlag(), data.getIsClickFlag(),
                data.getDocName(), data.getType()};
        LogUtil2.logInfo("DataInfoDao");
        return values;
    }

    /**
     * Returns the text "null" on any exception. This is the same marker the other builders use for
     * a null date, so getSqlCursor reads it back as null.
     */
    private String getFormatDate(Date date) {
        String creationDate;
        try {
            creationDate = DateUtil.DATE_FORMAT.format(date);
        } catch (Exception e) {
            creationDate = "null";
            LogUtil2.logError(e.getMessage());
        }
        return creationDate;
    }

    /**
     * 33 columns and 33 placeholders, written ten per line plus three. getInsertSqlObj must supply
     * values in this exact order. DOC_ID is written explicitly, taken from the object.
     */
    private String getInsertSqlString() {
        LogUtil2.logInfo("DataInfoDao");
        StringBuffer sb = new StringBuffer();
        sb.append("insert into SP_DATA_INFO_T")
                .append(" ( DOC_ID, DOC_NAME, SOURCE_DOC_PATH, DOC_PATH, TYPE, ")
                .append(" TITLE, IMAGE_URL, SUMMARY, LANGUAGE, VERSION_ID, SOURCE, CATALOGUE_ID,")
                .append(" SORT_NO, DELETE_FLAG,  TOP_FLAG, CREATED_BY, CREATION_DATE,")
                .append(" LAST_UPDATED_BY, LAST_UPDATE_DATE, DESCRIPTION, ")
                .append(" PUBLISH_DATE, REGION, CITY, CATEGORY_PATH_IDS,")
                .append(" DATA_ATTRIBUTE, PRAISE_COUNTS, COMMENT_COUNTS,")
                .append(" DATA_ONE, DATA_TWO, DATA_THREE, DATA_FOUR,")
                .append(" IS_COLLECT_FLAG, IS_CLICK_FLAG").append(
                " ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ? )");
        return sb.toString();
    }


    /**
     * Default query for every code other than 0 to 2. getQrySqlObj binds it with DOC_NAME first,
     * then LANGUAGE.
     */
    private String getQrySqlString() {
        LogUtil2.logInfo("DataInfoDao");
        StringBuffer sb = new StringBuffer();
        sb.append("select * from SP_DATA_INFO_T where DOC_NAME = ?")
                .append(" and LANGUAGE = ?; ");
        return sb.toString();
    }

    private Object[] getQrySqlObj(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");
        return new Object[]{data.getDocName(), data.getLaguage()};
    }

    /**
     * DELETE_FLAG is fixed to "N" at the fourteenth position whatever the object holds, so every
     * insert path in this class stores a visible row. A null date becomes the text "null". A
     * non-null date is formatted with DateUtil.DATE_FORMAT directly, without the try/catch of
     * getFormatDate.
     */
    private Object[] getInsertSqlObj(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");
        Date creationDate = data.getCreationDate();
        Date lastUpdateDate = data.getLastUpdateDate();
        Date publishDate = data.getPublishDate();
        LogUtil2.logInfo("DataInfoDao");
        Object[] values = new Object[]{data.getDocId(), data.getDocName(),
                data.getSourceDocPath(), data.getDocPath(), data.getType(),
                replaceSepacilStr(data.getDocTitle()),
                data.getImageUrl(),
                replaceSepacilStr(data.getSummary()), data.getLaguage(),
                data.getVersionId(), data.getSource(), data.getCatalogueId(),
                data.getSortNo(), "N", data.getTopFlag(),
                data.getCreateBy(),
                creationDate != null ? DateUtil.DATE_FORMAT
                        .format(creationDate) : "null",
                data.getLastUpdateBy(),
                lastUpdateDate != null ? DateUtil.DATE_FORMAT
                        .format(lastUpdateDate) : "null",
                replaceSepacilStr(data.getDescription()),
                publishDate != null ? DateUtil.DATE_FORMAT
                        .format(publishDate) : "null",
                data.getRegion(), data.getCity(), data.getDirectoryTypeIds(),
                data.getDataAttribute(), data.getPraiseCount(),
                data.getCommentCount(), data.getDataOne(), data.getDataTwo(),
                data.getDataThree(), data.getDataFour(), data.getIsCollectFlag(), data.getIsClickFlag()};
        LogUtil2.logInfo("DataInfoDao");
        return values;
    }

    /**
     * A row is deleted only when all 24 listed columns equal the bound values; DOC_NAME and TYPE
     * are repeated at the end, giving 26 placeholders. CATEGORY_PATH_IDS, DATA_ATTRIBUTE, the two
     * count columns and DATA_ONE to DATA_FOUR are not compared, so rows that differ only there are
     * removed too.
     */
    private String getDeleteSqlString() {
        LogUtil2.logInfo("DataInfoDao");
        StringBuffer sb = new StringBuffer();
        sb.append("delete from SP_DATA_INFO_T where")
                .append(" DOC_NAME = ? and SOURCE_DOC_PATH = ? and DOC_PATH = ? and ")
                .append("TYPE" + " = ? and")
                .append(" TITLE = ? and IMAGE_URL = ? and SUMMARY = ? and LANGUAGE = ? and VERSION_ID = ? and")
                .append(" SOURCE = ? and CATALOGUE_ID = ? and ")
                .append(" SORT_NO = ? and DELETE_FLAG = ? and TOP_FLAG = ? and")
                .append(" CREATED_BY = ? and")
                .append(" CREATION_DATE = ? and LAST_UPDATED_BY = ? and")
                .append(" LAST_UPDATE_DATE = ? and ")
                .append(" DESCRIPTION = ? and PUBLISH_DATE = ? and REGION = ? and CITY = ? and")
                .append(" IS_COLLECT_FLAG = ? and IS_CLICK_FLAG = ?")
                .append(" and DOC_NAME = ? and TYPE = ?");
        return sb.toString();
    }

    /**
     * Values follow the order of getDeleteSqlString. Title, summary and description pass through
     * replaceSepacilStr as in getInsertSqlObj, so they compare against the text that was stored.
     * DELETE_FLAG is taken from the object here, so a row stored with "N" matches only when the
     * object also holds "N".
     */
    private Object[] getDelSqlObj(DataInfo data) {
        LogUtil2.logInfo("DataInfoDao");
        Date creationDate = data.getCreationDate();
        Date lastUpdateDate = data.getLastUpdateDate();
        Date publishDate = data.getPublishDate();
        LogUtil2.logInfo("DataInfoDao");
        Object[] values = new Object[]{data.getDocName(), data.getSourceDocPath(),
                data.getDocPath(), data.getType(),
                replaceSepacilStr(data.getDocTitle()),
                data.getImageUrl(),
                replaceSepacilStr(data.getSummary()), data.getLaguage(),
                data.getVersionId(), data.getSource(), data.getCatalogueId(),
                data.getSortNo(), data.getDeleteFlag(), data.getTopFlag(), data.getCreateBy(),
                creationDate != null ? DateUtil.DATE_FORMAT.format(creationDate) : "null",
                data.getLastUpdateBy(),
                lastUpdateDate != null ? DateUtil.DATE_FORMAT.format(lastUpdateDate) : "null",
                replaceSepacilStr(data.getDescription()),
                publishDate != null ? DateUtil.DATE_FORMAT.format(publishDate) : "null",
                data.getRegion(), data.getCity(), data.getIsCollectFlag(), data.getIsClickFlag(),
                data.getDocName(), data.getType()};
        LogUtil2.logInfo("DataInfoDao");
        return values;
    }

    /**
     * Builds a DataInfo from the current cursor row by column name, so the column order in the
     * table does not matter. Fields filled only from JSON, such as file type, author or read
     * counts, are not read here.
     */
    @Override
    protected DataInfo getSqlCursor(Cursor cursor) {
        LogUtil2.logInfo("DataInfoDao");
        Date creationDate;
        Date lastUpdateDate;
        Date publishDate;
        DataInfo data = new DataInfo();
        int dIndex = -1;
        // The three date columns are read as text first, so they can be checked for the "null"
        // marker before parsing.
        String crDate = cursor.getString(cursor
                .getColumnIndex("CREATION_DATE"));
        String lastUpDate = cursor.getString(cursor
                .getColumnIndex("LAST_UPDATE_DATE"));
        String pubDate = cursor.getString(cursor
                .getColumnIndex("PUBLISH_DATE"));

        dIndex = cursor.getColumnIndex("DOC_ID");
        data.setDocId(cursor.getInt(dIndex));
        data.setDocName(cursor.getString(cursor
                .getColumnIndex("DOC_NAME")));
        data.setSourceDocPath(cursor.getString(cursor
                .getColumnIndex("SOURCE_DOC_PATH")));
        LogUtil2.logInfo("DataInfoDao");
        data.setDocPath(cursor.getString(cursor
                .getColumnIndex("DOC_PATH")));
        data.setType(cursor.getInt(cursor
                .getColumnIndex("TYPE")));
        data.setDocTitle(cursor.getString(cursor
                .getColumnIndex("TITLE")));
        data.setImageUrl(cursor.getString(cursor
                .getColumnIndex("IMAGE_URL")));
        data.setSummary(cursor.getString(cursor
                .getColumnIndex("SUMMARY")));
        data.setLaguage(cursor.getInt(cursor
                .getColumnIndex("LANGUAGE")));
        data.setVersionId(cursor.getInt(cursor
                .getColumnIndex("VERSION_ID")));
        data.setSource(cursor.getInt(cursor
                .getColumnIndex("SOURCE")));
        data.setCatalogueId(cursor.getInt(cursor
                .getColumnIndex("CATALOGUE_ID")));
        LogUtil2.logInfo("DataInfoDao");
        data.setSortNo(cursor.getInt(cursor
                .getColumnIndex("SORT_NO")));
        data.setDeleteFlag(cursor.getString(cursor
                .getColumnIndex("DELETE_FLAG")));
        data.setTopFlag(cursor.getString(cursor
                .getColumnIndex("TOP_FLAG")));
        data.setCreateBy(cursor.getInt(cursor
                .getColumnIndex("CREATED_BY")));
        // Both SQL NULL and the text "null" written by the value builders give a null date. Any
        // other text goes to DateUtil.parseDate.
        if (null == crDate || "null".equals(crDate)) {
            creationDate = null;
        } else {
            creationDate = DateUtil.parseDate(crDate);
        }
        data.setCreationDate(creationDate);
        data.setLastUpdateBy(cursor.getInt(cursor
                .getColumnIndex("LAST_UPDATED_BY")));
        if (null == lastUpDate || "null".equals(lastUpDate)) {
            lastUpdateDate = null;
        } else {
            lastUpdateDate = DateUtil.parseDate(lastUpDate);
        }
        data.setLastUpdateDate(lastUpdateDate);
        data.setDescription(cursor.getString(cursor
                .getColumnIndex("DESCRIPTION")));
        LogUtil2.logInfo("DataInfoDao");
        if (null == pubDate || "null".equals(pubDate)) {
            publishDate = null;
        } else {
            publishDate = DateUtil.parseDate(pubDate);
        }
        data.setPublishDate(publishDate);
        data.setRegion(cursor.getString(cursor
                .getColumnIndex("REGION")));
        data.setCity(cursor.getString(cursor
                .getColumnIndex("CITY")));
        data.setIsCollectFlag(cursor.getInt(cursor.getColumnIndex("IS_COLLECT_FLAG")));
        data.setIsClickFlag(cursor.getInt(cursor.getColumnIndex("IS_CLICK_FLAG")));

        data.setDirectoryTypeIds(cursor.getString(cursor.getColumnIndex("CATEGORY_PATH_IDS")));
        data.setDataAttribute(cursor.getString(cursor.getColumnIndex("DATA_ATTRIBUTE")));
        data.setPraiseCount(cursor.getInt(cursor.getColumnIndex("PRAISE_COUNTS")));
        data.setCommentCount(cursor.getInt(cursor.getColumnIndex("COMMENT_COUNTS")));
        data.setDataOne(cursor.getString(cursor.getColumnIndex("DATA_ONE")));
        data.setDataTwo(cursor.getString(cursor.getColumnIndex("DATA_TWO")));
        data.setDataThree(cursor.getString(cursor.getColumnIndex("DATA_THREE")));
        data.setDataFour(cursor.getString(cursor.getColumnIndex("DATA_FOUR")));

        LogUtil2.logInfo("DataInfoDao");
        return data;
    }

    /**
     * Chooses the statement text by action code: 2 update, 1 delete, 0 insert, anything else the
     * two-value query. It must stay paired with getWhereSqlValue.
     */
    @Override
    protected String getSqlString(int action) {
        LogUtil2.logInfo("DataInfoDao");
        StringBuffer sb = new StringBuffer();
        if (action == 2) {
            sb.append(getUpdateSqlString());
        } else if (action == 1) {
            sb.append(getDeleteSqlString());
        } else if (action == 0) {
            sb.append(getInsertSqlString());
        } else {
            sb.append(getQrySqlString());
        }

        LogUtil2.logInfo("DataInfoDao");
        return sb.toString();
    }


    /**
     * Turns the "list" array into DataInfo objects and numbers them for SORT_NO. Numbering starts
     * at (pageNum - 1) * 30. For pageNum 2, num starts at 30; a plain entry gets 31, then a
     * subList of three entries gets 32, 33 and 34, and num becomes 34. A response without "list"
     * gives an empty list.
     */
    @Override
    public List<DataInfo> parseJson(JSONObject result, int type,
                                    int language, int pageNum) {
        List<DataInfo> datas = new ArrayList<DataInfo>(15);
        int num = 0;
        num = (pageNum - 1) * 30;
        if (result.has("list")) {
            try {
                LogUtil2.logInfo("DataInfoDao");
                JSONArray retInfo = result
                        .getJSONArray("list");
                int retLen = retInfo.length();
                for (int i = 0; i < retLen; i++) {
                    JSONObject subInfo = retInfo.getJSONObject(i);
                    if (subInfo.has("subList")) {
                        // An entry with "subList" is a group, and its "typeId" string becomes the
                        // catalogue id of every child. A missing typeId throws JSONException, and
                        // a non-numeric one throws NumberFormatException.
                        int subtypeId = Integer.parseInt(subInfo.getString("typeId"));
                        JSONArray dataLists = subInfo.getJSONArray("subList");
                        int len = dataLists.length();
                        for (int j = 0; j < len; j++) {
                            JSONObject temp = dataLists.getJSONObject(j);
                            // num + j + 1 numbers the children from num + 1 without moving num
                            // until the group ends.
                            int m = num + j + 1;
                            datas.add(getDataInfo(type, subtypeId, temp, m,
                                    language));
                        }
                        num += len;
                        LogUtil2.logInfo("DataInfoDao");
                    } else {
                        // Plain entries increase num first, so their SORT_NO is the value after
                        // the increment.
                        num++;
                        datas.add(getHomeDataInfo(subInfo, num, language));
                    }
                }
            } catch (Exception e) {
                LogUtil2.logInfo("DataInfoDao");
                LogUtil2.logError(e.getMessage());
            }
        }
        return datas;
    }


    /**
     * Reads a plain list entry. A field is set only when its key is present, so an absent key
     * leaves the DataInfo's own value. The type comes from "docTypeId", not from the caller, while
     * praise and comment counts fall back to 0 through optInt. The creation date is the time of
     * parsing.
     */
    private DataInfo getHomeDataInfo(JSONObject info, int num, int language)
            throws JSONException {
        LogUtil2.logInfo("DataInfoDao");
        DataInfo data = new DataInfo();
        data.setCreationDate(new Date());
        // getInt and getString throw JSONException on a value of the wrong kind. That exception
        // goes to the catch in parseJson.
        if (info.has("dDocId")) {
            data.setDocId(info.getInt("dDocId"));
        }
        if (info.has("docName")) {
            data.setDocName(info.getString("docName"));
        }
        LogUtil2.logInfo("DataInfoDao");
        if (info.has("dDocTitle")) {
            data.setDocTitle(info
                    .getString("dDocTitle"));
        }
        if (info.has("imageUrl")) {
            data.setImageUrl(info
                    .getString("imageUrl"));
        }

        LogUtil2.logInfo("DataInfoDao");
        // The raw date text is kept through setmLastUpdataData alongside the parsed date.
        if (info.has("lastUpdateDate")) {
            data.setLastUpdateDate(DateUtil.parseDate(info
                    .getString("lastUpdateDate")));
            data.setmLastUpdataData(info
                    .getString("lastUpdateDate"));
        }

        if (info.has("webURL")) {
            data.setDocPath(info.getString("webURL"));
        }
        if (info.has("topFlag")) {
            data.setTopFlag(info.getString("topFlag"));
        }
        LogUtil2.logInfo("DataInfoDao");
        if (info.has("catalogueId")) {
            data.setCatalogueId(info.getInt("catalogueId"));
        }
        if (info.has("docTypeId")) {
            data.setType(info.getInt("docTypeId"));
        }
        data.setPraiseCount(info.optInt("praiseCounts"));
        data.setCommentCount(info.optInt("commentCounts"));

        data.setSortNo(num);
        data.setIsClickFlag(0);
        LogUtil2.logInfo("DataInfoDao");
        data.setLaguage(language);
        return data;
    }

    /**
     * Reads a group child with opt calls, so missing keys give 0 or "" instead of throwing. The
     * type is the caller's type and the catalogue id is the parent group's typeId, whatever the
     * entry itself holds.
     */
    private DataInfo getDataInfo(int type, int subtypeId, JSONObject info,
                                 int num, int language) throws JSONException {
        LogUtil2.logInfo("DataInfoDao");
        DataInfo data = new DataInfo();
        data.setCreationDate(new Date());
        data.setDocId(info.optInt("dDocId"));
        data.setDocId(info.optInt("docId"));
        data.setDocName(info.optString("dDocName"));
        data.setDocTitle(info.optString("dDocTitle"));
        data.setImageUrl(info.optString("imageUrl"));
        data.setLastUpdateDate(DateUtil.parseDate(info
                .optString("lastUpdateDate")));
        LogUtil2.logInfo("DataInfoDao");
        data.setmLastUpdataData(info.optString("lastUpdateDate"));
        data.setPublishDate(DateUtil.parseDate(info
                .optString("publishDate")));
        data.setSupportGallery(1 == info.optInt("supportGallery"));
        // supportGallery 1 takes the path from "galleryFile"; any other value takes it from
        // "webURL".
        data.setDocPath(info.optString(1 == info
                .optInt("supportGallery") ? "galleryFile"
                : "webURL"));
        data.setTopFlag(info.optString("topFlag"));
        // "attr1" falls back to "0" when absent. A present non-numeric value makes Float.valueOf
        // throw NumberFormatException, which ends the whole parse in parseJson's catch.
        data.setDownFileSize(Float.valueOf(info.optString("attr1", "0")));
        data.setFileType(info.optString("fileType"));
        LogUtil2.logInfo("DataInfoDao");
        data.setPreviewUrl(info.optString("previewUrl"));
        data.setAuthor(info.optString("author"));
        data.setCategary(info.optString("categary"));
        data.setDownloadSummary(info.optString("summary"));
        // A bad "countList" is swallowed here. Counts parsed before the failure stay set, and the
        // entry is still returned.
        if (info.has("countList")) {
            try {
                LogUtil2.logInfo("DataInfoDao");
                JSONArray array = info.getJSONArray("countList");
                parseCount(data, array);
            } catch (Exception e) {
                e.getMessage();
            }

        }

        // SORT_NO comes from the running number in parseJson, and IS_CLICK_FLAG starts at 0 for
        // data from the server.
        data.setSortNo(num);
        data.setIsClickFlag(0);
        data.setType(type);
        data.setCatalogueId(subtypeId);

        data.setLaguage(language);
        LogUtil2.logInfo("DataInfoDao");
        return data;
    }


    /**
     * Maps each countList entry by its numeric "type": 1 sets the read count, 2 the collect count
     * and 3 the download count, all kept as strings. Other types, and entries missing either key,
     * are skipped. A non-numeric "type" throws NumberFormatException, which stops at that entry.
     */
    private void parseCount(DataInfo data, JSONArray array) throws Exception {
        LogUtil2.logInfo("DataInfoDao");
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject temp = array.getJSONObject(i);
            if (temp.has("type") && temp.has("count")) {
                int type = Integer.parseInt(temp.optString("type"));
                LogUtil2.logInfo("DataInfoDao");
                switch (type) {
                    case 1:
                        data.setReadNum(temp.optString("count"));
                        break;
                    case 2:
                        data.setCollectNum(temp.optString("count"));
                        break;
                    case 3:
                        data.setDownloadNum(temp.optString("count"));
                        break;
                }
            }
        }
    }

    /**
     * For each item, soft-deletes every row with the item's type and catalogue id in the given
     * language. The item's own language is not used, and items that share a type and catalogue id
     * repeat the same work.
     */
    public void cleanDataInfoList(List<DataInfo> datas, int language) {
        LogUtil2.logInfo("DataInfoDao");
        for (DataInfo data : datas) {
            deleteAllWithCatalogueId(data.getType(), data.getCatalogueId(),
                    language);
        }
    }

    //get last update datatime
    public String parseJsonUpDateTime(JSONObject result) throws Exception {
        // getString throws JSONException when "lastUpdateDate" is missing.
        LogUtil2.logInfo("DataInfoDao");
        return result.getString("lastUpdateDate");
    }

    /**
     * Top rows are returned all at once, and pageNum is used only for the non-top list. Neither
     * branch checks DELETE_FLAG or orders the rows.
     */
    public List<DataInfo> getDataInfosByTopFlag(boolean topflag, int pageNum, int language) {
        LogUtil2.logInfo("DataInfoDao");
        if (topflag) {
            List<DataInfo> dbDatas = findListByWhere(
                    "select * from SP_DATA_INFO_T where TOP_FLAG = 'Y' and LANGUAGE = ?",
                    new String[]{String.valueOf(language)});
            return dbDatas;
        } else {
            // LIMIT (pageNum - 1) * pageSize, pageSize: with the default, page 1 gives rows 1 to
            // 10.
            List<DataInfo> dbDatas = findListByWhere(
                    "select * from SP_DATA_INFO_T where TOP_FLAG = 'N' and LANGUAGE = ?"
                            + " limit ? , ?",
                    new String[]{String.valueOf(language),
                            String.valueOf((pageNum - 1) * pageSize),
                            String.valueOf(pageSize)});
            return dbDatas;
        }
    }

    /**
     * Looks up by TYPE, DOC_NAME and LANGUAGE. When nothing is found it calls insert, which first
     * deletes rows with the same TYPE and DOC_NAME in other languages too. When a row is found,
     * only the click flag is written, on the row of every language.
     */
    public void cacheDataInfo(DataInfo file) {
        LogUtil2.logInfo("DataInfoDao");
        List<DataInfo> dbDatas;
        dbDatas = this.findListByWhere(
                "select * from SP_DATA_INFO_T where TYPE = ? and DOC_NAME = ? "
                        + "and LANGUAGE = ? ",
                new String[]{String.valueOf(file.getType()),
                        file.getDocName(), String.valueOf(file.getLaguage())});
        if (dbDatas.size() == 0) {
            insert(file);
        } else {
            setClickState(file);// already cached: only update the click state
        }
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * True when any row for the type, name and language has IS_CLICK_FLAG 1. IS_COLLECT_FLAG is
     * not consulted.
     */
    public boolean isDataInfoCollect(DataInfo file) {
        List<DataInfo> dbDatas;
        dbDatas = this
                .findListByWhere(
                        "select * from SP_DATA_INFO_T where TYPE = ? and DOC_NAME = ? and LANGUAGE = ? and IS_CLICK_FLAG = 1",
                        new String[]{String.valueOf(file.getType()),
                                file.getDocName(),
                                String.valueOf(file.getLaguage())});
        LogUtil2.logInfo("DataInfoDao");
        return dbDatas.size() != 0;
    }

    /**
     * Writes the object's click flag to every row with the same TYPE and DOC_NAME, in any language
     * or catalogue.
     */
    public void setClickState(DataInfo file) {
        dbHelper.open();
        dbHelper.execSql(
                "update SP_DATA_INFO_T set IS_CLICK_FLAG = ? where TYPE = ? and DOC_NAME = ? ",
                new Object[]{file.getIsClickFlag(), file.getType(),
                        file.getDocName()});
        dbHelper.close();
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * 设置为已点击
     */
    public void setClickFlagState(List<DataInfo> datas) {
        // Adds the same statement once per item, each with that item's TYPE and DOC_NAME, and runs
        // them as one batch. An empty list still opens and closes the database.
        List<String> inserts = new ArrayList<String>(15);
        List<Object[]> valuess = new ArrayList<Object[]>(15);
        for (DataInfo data : datas) {
            inserts.add("update SP_DATA_INFO_T set IS_CLICK_FLAG = 1 where TYPE = ? and DOC_NAME = ? ");
            valuess.add(new Object[]{data.getType(), data.getDocName()});
        }
        dbHelper.open();
        dbHelper.executeBatch(inserts, valuess);
        dbHelper.close();
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * Returns rows of one type that have a matching sp_data_extattr_t entry. The entry must be of
     * type 1, have the same doc name, have value_Str equal to the row's LANGUAGE, and have the
     * same doc path once scheme and query are cut off. Types 1 and 5 are widened to fixed type
     * sets by getCollectListProductAndServices. The docName argument is bound as the DATA_TWO
     * value.
     */
    public List<DataInfo> getCollectList(int subtypeId ,String docName) {
        if (1 == subtypeId
                || 5 == subtypeId) {
            return getCollectListProductAndServices(subtypeId, docName);
        } else {
            return findListByWhere(
                    "select * from  (select (case when instr(t.doc_path,'?')> 0 "
                            + "then substr(t.doc_path, instr(t.doc_path,'://')+3,"
                            + " instr(t.doc_path,'?')-instr(t.doc_path,'://')-3) "
                            + "else substr(t.doc_path, instr(t.doc_path,'://')+3) end ) temp_doc_path,"
                            + " t.* from SP_DATA_INFO_T t where t.DATA_TWO in (\"\", ?) and t.TYPE = ?"
                            + " and exists (select 1 from sp_data_extattr_t t1 "
                            + "where t1.type = ? and t1.doc_name = t.doc_name and t1.value_Str = t.LANGUAGE "
                            + " and (case when instr(t1.doc_path,'?')> 0 "
                            + "then substr(t1.doc_path, instr(t1.doc_path,'://')+3, instr(t1.doc_path,'?')-instr(t1.doc_path,'://')-3)"
                            + " else substr(t1.doc_path, instr(t1.doc_path,'://')+3) end ) = "
                            + "(case when instr(t.doc_path,'?')> 0 "
                            + "then substr(t.doc_path, instr(t.doc_path,'://')+3, instr(t.doc_path,'?')-instr(t.doc_path,'://')-3) "
                            + "else substr(t.doc_path, instr(t.doc_path,'://')+3) end ))) t2  group by t2.temp_doc_path, t2.doc_name "
                            + " order by t2._id desc",
                    new String[]{docName, String.valueOf(subtypeId),
                            String.valueOf(1)});
        }
    }


    /**
     * Uses the same extattr match for one doc name (docNameDetail) and one type, with docName
     * again bound as the DATA_TWO value. Grouping here uses the raw doc_path, so the same document
     * under two schemes stays as two rows.
     */
    public List<DataInfo> getDocCollect(int subtypeId ,String docName, String docNameDetail) {
        return findListByWhere(
                "select * from SP_DATA_INFO_T t where t.DATA_TWO in (\"\", ?) and t.TYPE = ? "
                        + "and t.doc_name = ? and exists (select 1 from sp_data_extattr_t t1 "
                        + "where t1.type = ? and t1.doc_name = t.doc_name and t1.value_Str = t.LANGUAGE "
                        + "and (case when instr(t1.doc_path,'?')> 0 "
                        + "then substr(t1.doc_path, instr(t1.doc_path,'://')+3, " +
                        "instr(t1.doc_path,'?')-instr(t1.doc_path,'://')-3) "
                        + "else substr(t1.doc_path, instr(t1.doc_path,'://')+3) end ) = "
                        + "(case when instr(t.doc_path,'?')> 0 "
                        + "then substr(t.doc_path, instr(t.doc_path,'://')+3, " +
                        "instr(t.doc_path,'?')-instr(t.doc_path,'://')-3) "
                        + "else substr(t.doc_path, instr(t.doc_path,'://')+3) end )) "
                        + "group by t.doc_path, t.doc_name order by _id desc",
                new String[]{docName, String.valueOf(subtypeId), docNameDetail,
                        String.valueOf(1)});
    }

    /**
     * Same query shape as getCollectList, but TYPE is a fixed set. Subtype 1 covers types 1, 2 and
     * 26. Any other subtype covers 5, 6 and 27; getCollectList sends only 5 here.
     */
    private List<DataInfo> getCollectListProductAndServices(int subtypeId,
                                                            String docName) {
        LogUtil2.logInfo("DataInfoDao");
        List<DataInfo> dbDatas = null;
        if (1 == subtypeId) {
            dbDatas = findListByWhere(
                    "select * from  (select (case when instr(t.doc_path,'?')> 0 "
                            + "then substr(t.doc_path, instr(t.doc_path,'://')+3, " +
                            "instr(t.doc_path,'?')-instr(t.doc_path,'://')-3) "
                            + "else substr(t.doc_path, instr(t.doc_path,'://')+3) end ) temp_doc_path,"
                            + " t.* from SP_DATA_INFO_T t where t.DATA_TWO in (\"\", ?) and t.TYPE in "
                            + "(1, 2, 26) and exists (select 1 from sp_data_extattr_t t1"
                            + " where t1.type = ? and t1.doc_name = t.doc_name and t1.value_Str = t.LANGUAGE "
                            + " and (case when instr(t1.doc_path,'?')> 0 "
                            + "then substr(t1.doc_path, instr(t1.doc_path,'://')+3, instr(t1.doc_path,'?')-instr(t1.doc_path,'://')-3)"
                            + " else substr(t1.doc_path, instr(t1.doc_path,'://')+3) end ) = "
                            + "(case when instr(t.doc_path,'?')> 0 "
                            + "then substr(t.doc_path, instr(t.doc_path,'://')+3, instr(t.doc_path,'?')-instr(t.doc_path,'://')-3) "
                            + "else substr(t.doc_path, instr(t.doc_path,'://')+3) end ))) t2  group by t2.temp_doc_path, t2.doc_name "
                            + " order by t2._id desc",
                    new String[]{docName, String.valueOf(1)});
        } else {
            dbDatas = findListByWhere(
                    "select * from  (select (case when instr(t.doc_path,'?')> 0 "
                            + "then substr(t.doc_path, instr(t.doc_path,'://')+3, " +
                            "instr(t.doc_path,'?')-instr(t.doc_path,'://')-3) "
                            + "else substr(t.doc_path, instr(t.doc_path,'://')+3) end ) temp_doc_path, "
                            + "t.* from SP_DATA_INFO_T t where t.DATA_TWO in (\"\", ?) and t.TYPE in "
                            + "(5, 6, 27) and exists (select 1 from sp_data_extattr_t t1 "
                            + "where t1.type = ? and t1.doc_name = t.doc_name and t1.value_Str = t.LANGUAGE "
                            + " and (case when instr(t1.doc_path,'?')> 0"
                            + " then substr(t1.doc_path, instr(t1.doc_path,'://')+3, " +
                            "instr(t1.doc_path,'?')-instr(t1.doc_path,'://')-3) "
                            + "else substr(t1.doc_path, instr(t1.doc_path,'://')+3) end ) = "
                            + "(case when instr(t.doc_path,'?')> 0 "
                            + "then substr(t.doc_path, instr(t.doc_path,'://')+3, " +
                            "instr(t.doc_path,'?')-instr(t.doc_path,'://')-3) "
                            + "else substr(t.doc_path, instr(t.doc_path,'://')+3) end ))) t2  group by t2.temp_doc_path, t2.doc_name "
                            + " order by t2._id desc",
                    new String[]{docName, String.valueOf(1)});
        }
        return dbDatas;
    }

    /**
     * The collection query across every type for one language. val is bound as the DATA_TWO value.
     */
    public List<DataInfo> getALLCollectList(int language, String val) {
        LogUtil2.logInfo("DataInfoDao");
        return findListByWhere(
                "select * from  (select (case when instr(t.doc_path,'?')> 0"
                        + " then substr(t.doc_path, instr(t.doc_path,'://')+3, " +
                        "instr(t.doc_path,'?')-instr(t.doc_path,'://')-3)"
                        + " else substr(t.doc_path, instr(t.doc_path,'://')+3) end ) temp_doc_path, "
                        + "t.* from SP_DATA_INFO_T t where t.DATA_TWO in (\"\", ?) and t.LANGUAGE = ? "
                        + "and exists (select 1 from sp_data_extattr_t t1 "
                        + "where t1.type = ? and t1.doc_name = t.doc_name and t1.value_Str = t.LANGUAGE "
                        + " and (case when instr(t1.doc_path,'?')> 0 "
                        + "then substr(t1.doc_path, instr(t1.doc_path,'://')+3, instr(t1.doc_path,'?')-instr(t1.doc_path,'://')-3)"
                        + " else substr(t1.doc_path, instr(t1.doc_path,'://')+3) end ) = "
                        + "(case when instr(t.doc_path,'?')> 0 then substr(t.doc_path, instr(t.doc_path,'://')+3, " +
                        "instr(t.doc_path,'?')-instr(t.doc_path,'://')-3) "
                        + "else substr(t.doc_path, instr(t.doc_path,'://')+3) end ))) t2  group by t2.temp_doc_path, t2.doc_name"
                        + "  order by t2._id desc",
                new String[]{val, String.valueOf(language),
                        String.valueOf(1)});
    }


    // get n items data from start for ipad first
    public List<DataInfo> getCollectListPad(int type, int pageNums, int language) {
        LogUtil2.logInfo("DataInfoDao");
        List<DataInfo> dbDatas;
        // Rows are ordered by the _id of the matching extattr row, highest first. With pageNums 2
        // the query returns up to 18 rows from offset 0. A pageNums of -1 returns every match,
        // ordered by the document row's own _id ascending.
        if (-1 != pageNums) {
            dbDatas = findListByWhere(
                    "select * from SP_DATA_INFO_T t where t.TYPE = ? and exists (select 1                    from sp_data_extattr_t t1                   where t1.type = ?  and t1.doc_name = t.doc_name                     and t1.value_Str = t.LANGUAGE)          order by (select t1._id                 from sp_data_extattr_t t1                where t1.type = ? and t1.doc_name = t.doc_name                  and t1.value_Str = t.LANGUAGE) desc            limit ? , ? ;",
                    new String[]{String.valueOf(type),
                            String.valueOf(1),
                            String.valueOf(1),
                            String.valueOf(0),
                            String.valueOf(pageNums * 9)});
        } else {
            LogUtil2.logInfo("DataInfoDao");
            dbDatas = findListByWhere(
                    "select * from SP_DATA_INFO_T t where t.TYPE = ?"
                            + " and exists (select 1 from sp_data_extattr_t t1"
                            + " where t1.type = ? and t1.doc_name = t.doc_name"
                            + " and t1.value_Str = t.LANGUAGE)"
                            + " order by _id asc",
                    new String[]{String.valueOf(type),
                            String.valueOf(1)});
        }
        return dbDatas;
    }

    // loadmore get datas according to type
    public List<DataInfo> getLoadMoreCollectList(int type, int currentNum) {
        LogUtil2.logInfo("DataInfoDao");
        List<DataInfo> dbDatas;
        // fill up the current page of 9 items and load one more page
        int multiPleNum = currentNum % 9;
        // A remainder of 0 counts as a full page. For currentNum 14: 14 % 9 = 5 and moreCount = 4
        // + 9 = 13, so rows 15 to 27 come back and the total reaches 27, three full pages. For
        // currentNum 18, moreCount is 9.
        multiPleNum = multiPleNum == 0 ? 9 : multiPleNum;
        int moreCount = (9 - multiPleNum)
                + 9;
        LogUtil2.logInfo("DataInfoDao");
        // The offset is currentNum, and the ordering is the same as in getCollectListPad, so a
        // page continues where the earlier list stopped.
        dbDatas = findListByWhere(
                "select * from SP_DATA_INFO_T t where t.TYPE = ?  and exists (select 1                    from sp_data_extattr_t t1                   where t1.type = ? and t1.doc_name = t.doc_name                     and t1.value_Str = t.LANGUAGE)          order by (select t1._id                 from sp_data_extattr_t t1                where t1.type = ? and t1.doc_name = t.doc_name                  and t1.value_Str = t.LANGUAGE) desc            limit ? , ? ;",
                new String[]{String.valueOf(type),
                        String.valueOf(1),
                        String.valueOf(1),
                        String.valueOf(currentNum), String.valueOf(moreCount)});
        return dbDatas;
    }

    /**
     * DATA_TWO may be empty, one of "2" to "7", or docName. With exactly one type, rows are
     * limited to that type. With an empty list or several types no type filter applies, so every
     * matching row is returned. Rows are ordered by the matching extattr _id, highest first, and
     * the result is a fresh list.
     */
    public List<DataInfo> getAllTypeCollectDatas(String docName, List<Integer> typeList) {
        LogUtil2.logInfo("DataInfoDao");
        String sql;
        List<DataInfo> dbDatas = new ArrayList<DataInfo>(15);
        if (typeList.size() == 1) {
            sql = "select * from SP_DATA_INFO_T t where t.DATA_TWO in (\"\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\","
                    + " ?) and t.TYPE = ? and exists (select 1  from sp_data_extattr_t t1"
                    + "  where t1.type = ? and t1.doc_name = t.doc_name "
                    + " and t1.value_Str = t.LANGUAGE) order by (select t1._id  from sp_data_extattr_t t1"
                    + "  where t1.type = ? and t1.doc_name = t.doc_name  and t1.value_Str = t.LANGUAGE) desc; ";
            dbDatas.addAll(findListByWhere(sql, new String[]{docName, String.valueOf(typeList.get(0)),
                    String.valueOf(1), String.valueOf(1)}));
        } else {
            sql = "select * from SP_DATA_INFO_T t where t.DATA_TWO in (\"\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\", ?)"
                    + " and exists (select 1  from sp_data_extattr_t t1  where t1.type = ? and t1.doc_name = t.doc_name  and t1.value_Str = t.LANGUAGE)"
                    + " order by (select t1._id  from sp_data_extattr_t t1"
                    + "  where t1.type = ? and t1.doc_name = t.doc_name  and t1.value_Str = t.LANGUAGE) desc; ";
            dbDatas.addAll(findListByWhere(sql, new String[]{docName, String.valueOf(1),
                    String.valueOf(1)}));
        }
        LogUtil2.logInfo("DataInfoDao");
        return dbDatas;
    }


    /**
     * Types 1 and 5 go through getCollectListProductAndServicesPad to their fixed type sets. Any
     * other type is matched alone. Unlike getCollectList, no doc path comparison or grouping is
     * applied.
     */
    public List<DataInfo> getPointedTypeCollectDatas(String docName, int typeId) {
        List<DataInfo> dbDatas;
        String sql;
        if (1 == typeId) {
            dbDatas = getCollectListProductAndServicesPad(typeId, docName);
        } else if (5 == typeId) {
            dbDatas = getCollectListProductAndServicesPad(typeId, docName);
        } else {
            dbDatas = new ArrayList<DataInfo>(15);
            sql = "select * from SP_DATA_INFO_T t where t.DATA_TWO in (\"\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\","
                    + " ?) and t.TYPE = ? and exists (select 1  from sp_data_extattr_t t1"
                    + "  where t1.type = ? and t1.doc_name = t.doc_name  and t1.value_Str = t.LANGUAGE) "
                    + "order by (select t1._id  from sp_data_extattr_t t1"
                    + "  where t1.type = ? and t1.doc_name = t.doc_name  and t1.value_Str = t.LANGUAGE) desc ;";
            dbDatas.addAll(findListByWhere(sql, new String[]{
                    docName, String.valueOf(typeId), String.valueOf(1),
                    String.valueOf(1)}));
            LogUtil2.logInfo("DataInfoDao");
        }
        return dbDatas;
    }

    /**
     * Type 1 covers types 1, 2 and 26; any other value covers 5, 6 and 27. The three bound values
     * are DATA_TWO and then extattr type 1 twice, once for the EXISTS and once for the ORDER BY
     * subquery.
     */
    private List<DataInfo> getCollectListProductAndServicesPad(int typeId,
                                                               String docName) {
        List<DataInfo> dbDatas;
        if (1 == typeId) {
            dbDatas = findListByWhere(
                    "select * from SP_DATA_INFO_T t where t.DATA_TWO in (\"\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\","
                            + " ?) and t.TYPE in (1, 2, 26) and exists "
                            + "(select 1  from sp_data_extattr_t t1  "
                            + "where t1.type = ? and t1.doc_name = t.doc_name  "
                            + "and t1.value_Str = t.LANGUAGE) "
                            + "order by (select t1._id  from sp_data_extattr_t t1"
                            + "  where t1.type = ? and t1.doc_name = t.doc_name"
                            + "  and t1.value_Str = t.LANGUAGE) desc ;",
                    new String[]{docName,
                            String.valueOf(1),
                            String.valueOf(1)});
        } else {
            dbDatas = findListByWhere(
                    "select * from SP_DATA_INFO_T t where t.DATA_TWO in (\"\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\","
                            + " ?) and t.TYPE in (5, 6, 27) and exists "
                            + "(select 1  from sp_data_extattr_t t1  where t1.type = ? and t1.doc_name = t.doc_name "
                            + " and t1.value_Str = t.LANGUAGE)"
                            + " order by (select t1._id"
                            + "  from sp_data_extattr_t t1"
                            + "  where t1.type = ? and t1.doc_name = t.doc_name"
                            + "  and t1.value_Str = t.LANGUAGE) desc ;",
                    new String[]{docName,
                            String.valueOf(1),
                            String.valueOf(1)});
        }
        return dbDatas;
    }

    /**
     * Hard-deletes the language's rows whose REGION holds the marker text "is_new_home_data".
     * Other rows of that language stay.
     */
    public void deleteAllNewHomeDatas(int language) {
        dbHelper.open();
        dbHelper.execSql(
                "delete from SP_DATA_INFO_T where LANGUAGE = ? and REGION = ? ;",
                new Object[]{language,
                        "is_new_home_data"});
        dbHelper.close();
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * Sets CATALOGUE_ID to 21 on every TYPE 21 row in all languages. Running it again changes
     * nothing further.
     */
    public void updateIctCatalogueId() {
        dbHelper.open();
        dbHelper.execSql(
                "update SP_DATA_INFO_T set CATALOGUE_ID = 21 where TYPE = ? ;",
                new Object[]{21});
        dbHelper.close();
        LogUtil2.logInfo("DataInfoDao");
    }

    /**
     * find recommended products by source and language
     *
     * @param language
     */
    public List<DataInfo> getRecommendedProduct(int source, int language) {
        // Returns every row for the language and source, with no DELETE_FLAG filter and no
        // ordering.
        List<DataInfo> datas = findListByWhere(
                "select * from SP_DATA_INFO_T t where LANGUAGE = ? and SOURCE = ?",
                new String[]{String.valueOf(language), String.valueOf(source)});

        return datas;
    }

    /**
     * Hard-deletes the same set of rows that getRecommendedProduct returns, through deleteByWhere.
     */
    public void delRecommendedProduct(int source, int language) {
        String sql = "delete from SP_DATA_INFO_T where LANGUAGE = ? and SOURCE = ?";
        deleteByWhere(sql, new Object[]{language, source});

        LogUtil2.logInfo("DataInfoDao");
    }

    protected String getTargetUrl(String path) {
        String targetUrl = path;
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("?")) {
                targetUrl = path.substring(path.indexOf("://") + 3, path.indexOf("?"));
            } else {
                targetUrl = path.substring(path.indexOf("://") + 3);
            }
        }

        return targetUrl;
    }

}
