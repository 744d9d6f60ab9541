/*
 * Stores per-document extra attributes in SP_DATA_EXTATTR_T and matches rows by TYPE, DOC_NAME and
 * a normalised DOC_PATH, meaning the path with the text up to "://" and anything from "?" removed.
 * The SQL CASE expression repeated in the queries computes this form on the stored column, and
 * getTargetUrl computes the same form on the Java side for the bound value. Type 1 rows mark
 * collected documents, with the language in VALUE_STR and VALUE_NUM set to 1 once clicked. Other
 * TYPE/VALUE_NUM rows carry an image URL in VALUE_STR and are joined to SP_DATA_INFO_T through
 * dataInfoDao. Each write opens dbHelper, runs its statements and closes it.
 */
package com.huawei.hwebgappstore.model.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.entity.DataExtAttr;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拓展属性dao
 */

public class DataExtAttrDao extends MidDataDao<DataExtAttr> {
    /**
     * Statement prefixes indexed 0 insert, 1 delete, 2 update and 3 select; the update prefix ends
     * in "set " so callers append the assignments directly.
     */
    private final static String[] SQL_ACTION = new String[]{
            "insert into SP_DATA_EXTATTR_T",
            "delete from SP_DATA_EXTATTR_T",
            "update SP_DATA_EXTATTR_T set ",
            "select * from SP_DATA_EXTATTR_T"};
    /**
     * Looks up SP_DATA_INFO_T rows on the same DatabaseManager when building home lists.
     */
    private DataInfoDao dataInfoDao;

    public DataExtAttrDao(DatabaseManager dbManager) {
        super(dbManager);
        dataInfoDao = new DataInfoDao(dbManager);
    }

    /**
     * For the callers of the older DAO API: works on the same database as DatabaseManager.
     */
    public DataExtAttrDao(DbHelper dbHelper) {
        // Delegates to the main constructor, so dataInfoDao is built the same way on either path.
        this(dbHelper.getDatabaseManager());
    }

    // 0 插入, 1 删除, 2 更新, 其他为查询
    @Override
    protected String getSqlString(int whereCode) {
        // Any code other than 0, 1 or 2, including negatives, selects the query string.
        StringBuffer sb = new StringBuffer();
        if (2 == whereCode) {
            sb.append(getUpdateSqlString());
        } else if (1 == whereCode) {
            sb.append(getDeleteSqlString());
        } else if (0 == whereCode) {
            sb.append(getInsertSqlString());
        } else {
            sb.append(getQrySqlString());
        }
        return sb.toString();
    }

    /**
     * Replaces instead of only inserting: it first deletes rows with the same TYPE, DOC_NAME and
     * normalised path, so saving the same attribute twice leaves one row.
     */
    @Override
    public void insert(DataExtAttr bean) {
        String sql = getSqlString(0);
        String deleteSql;
        Object[] deleteWhereValue;
        // A value of -99999999 or below leaves VALUE_NUM out of the delete match, and an empty
        // VALUE_STR leaves VALUE_STR out, which gives four match shapes. Example: valueNum 0 with
        // VALUE_STR "2" takes this first branch.
        if (bean.getValueNum() > -99999999 && !StringUtil.isEmpty(bean.getValueSTR())) {
            // The '?' inside quotes is an SQL string literal, not a bind placeholder, so this
            // statement has five placeholders, one per element of deleteWhereValue.
            deleteSql = "delete from SP_DATA_EXTATTR_T where TYPE = ? and DOC_NAME =?  and VALUE_NUM = ? and VALUE_STR = ? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;";
            deleteWhereValue = new Object[]{bean.getType(), bean.getDocName(),
                    bean.getValueNum(), bean.getValueSTR(), getTargetUrl(bean.getDocPath())};
        } else if (bean.getValueNum() > -99999999) {
            deleteSql = "delete from SP_DATA_EXTATTR_T where TYPE = ? and DOC_NAME =?  and VALUE_NUM = ? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;";
            deleteWhereValue = new Object[]{bean.getType(), bean.getDocName(),
                    bean.getValueNum(), getTargetUrl(bean.getDocPath())};
        } else if (!StringUtil.isEmpty(bean.getValueSTR())) {
            deleteSql = "delete from SP_DATA_EXTATTR_T where TYPE = ? and DOC_NAME =? and VALUE_STR = ? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ? ;";
            deleteWhereValue = new Object[]{bean.getType(), bean.getDocName(),
                    bean.getValueSTR(), getTargetUrl(bean.getDocPath())};
        } else {
            deleteSql = "delete from SP_DATA_EXTATTR_T where TYPE = ? and DOC_NAME =? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;";
            deleteWhereValue = new Object[]{bean.getType(), bean.getDocName(), getTargetUrl(bean.getDocPath())};
        }
        // The insert values keep the full DOC_PATH, while matching always compares the normalised
        // form.
        Object[] insertWhereValue = getWhereSqlValue(bean, 0);
        // The delete must run before the insert; in the reverse order the new row would match the
        // delete and be removed.
        dbHelper.open();
        dbHelper.execSql(deleteSql, deleteWhereValue);
        dbHelper.execSql(sql, insertWhereValue);
        dbHelper.close();
    }

    /**
     * Same per-bean delete choice as insert, but statements are collected first and run as two
     * batches.
     */
    @Override
    public void insertList(List<DataExtAttr> list) {
        List<String> deleteSqls = new ArrayList<String>(15);
        List<Object[]> deleterWhereVals = new ArrayList<Object[]>(15);
        List<String> insertSqls = new ArrayList<String>(15);
        List<Object[]> insertWhereVals = new ArrayList<Object[]>(15);

        for (DataExtAttr bean : list) {
            String deleteSql;
            Object[] deleterWhereVal;
            if (bean.getValueNum() > -99999999 && !StringUtil.isEmpty(bean.getValueSTR())) {
                deleteSql = "delete from SP_DATA_EXTATTR_T where TYPE = ? and DOC_NAME =?  and VALUE_NUM = ? and VALUE_STR = ? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;";
                deleterWhereVal = new Object[]{bean.getType(), bean.getDocName(),
                        bean.getValueNum(), bean.getValueSTR(), getTargetUrl(bean.getDocPath())};
            } else if (bean.getValueNum() > -99999999) {
                deleteSql = "delete from SP_DATA_EXTATTR_T where TYPE = ? and DOC_NAME =?  and VALUE_NUM = ? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;";
                deleterWhereVal = new Object[]{bean.getType(), bean.getDocName(),
                        bean.getValueNum(), getTargetUrl(bean.getDocPath())};
            } else if (!StringUtil.isEmpty(bean.getValueSTR())) {
                deleteSql = "delete from SP_DATA_EXTATTR_T where TYPE = ? and DOC_NAME =? and VALUE_STR = ? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;";
                deleterWhereVal = new Object[]{bean.getType(), bean.getDocName(),
                        bean.getValueSTR(), getTargetUrl(bean.getDocPath())};
            } else {
                deleteSql = "delete from SP_DATA_EXTATTR_T where TYPE = ? and DOC_NAME =? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;";
                deleterWhereVal = new Object[]{bean.getType(), bean.getDocName(), getTargetUrl(bean.getDocPath())};
            }
            String insertSql = getSqlString(0);
            Object[] insertWhereVal = getWhereSqlValue(bean, 0);

            deleteSqls.add(deleteSql);
            deleterWhereVals.add(deleterWhereVal);
            insertSqls.add(insertSql);
            insertWhereVals.add(insertWhereVal);
        }

        dbHelper.open();
        // All deletes run before any insert, so a later bean's delete cannot remove a row inserted
        // for an earlier bean in the same list. Two identical beans therefore leave two rows.
        dbHelper.executeBatch(deleteSqls, deleterWhereVals);
        dbHelper.executeBatch(insertSqls, insertWhereVals);
        dbHelper.close();
    }

    /**
     * Each array follows the placeholder order of the matching string from getSqlString; changing
     * either side without the other shifts every bound value.
     */
    @Override
    protected Object[] getWhereSqlValue(DataExtAttr bean, int whereCode) {
        Object[] retObjs;
        switch (whereCode) {
            // Six values: four SET columns, then DOC_NAME and the normalised path for the WHERE
            // clause.
            case 2:
                //update
                retObjs = new Object[]{bean.getType(), bean.getValueNum(), bean.getValueSTR(), bean.getDocPath(),
                        bean.getDocName(), getTargetUrl(bean.getDocPath())
                };
                break;
            case 1:
                //delete
                retObjs = new Object[]{bean.getType(), bean.getValueNum(), bean.getValueSTR(), bean.getDocName(), getTargetUrl(bean.getDocPath())};
                break;
            case 0:
                //insert
                String vstr = bean.getValueSTR();
                // Column order is DOC_NAME, TYPE, VALUE_NUM, VALUE_STR, DOC_PATH, as listed in
                // getInsertSqlString.
                retObjs = new Object[]{bean.getDocName(), bean.getType(), bean.getValueNum(), vstr, bean.getDocPath()};
                break;
            default:
                //base qry
                retObjs = new Object[]{bean.getDocName(), getTargetUrl(bean.getDocPath())};
                break;
        }
        return retObjs;
    }

    /**
     * 根据类型，删除所有数据，例如：收藏
     */
    public void deleteAllByType(int type) {
        // Removes every row of the type whatever its document, language or path.
        String sql = SQL_ACTION[1] + " where TYPE = ?";
        Object[] whereValue = new Object[]{type};
        dbHelper.open();
        dbHelper.execSql(sql, whereValue);
        dbHelper.close();
    }

    public void deleteCollectedDatas(DataInfo data) {
        String sql = SQL_ACTION[1]
                + " where TYPE = ? and DOC_NAME = ? and VALUE_STR = ? and "
                + "(case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end )"
                + " = ?";
        // Type 1 is fixed here, and the language from the DataInfo is matched against VALUE_STR.
        Object[] whereValue = new Object[]{1, data.getDocName(), data.getLaguage(), getTargetUrl(data.getDocPath())};
        deleteByWhere(sql, whereValue);
    }

    /**
     * Runs any caller-built statement; the whereValue count must equal the statement's unquoted
     * placeholders.
     */
    public void deleteByWhere(String sql, Object[] whereValue) {
        dbHelper.open();
        dbHelper.execSql(sql, whereValue);
        dbHelper.close();
    }

    @Override
    protected DataExtAttr getSqlCursor(Cursor cursor) {
        DataExtAttr bean = new DataExtAttr();
        bean.setDocName(cursor.getString(cursor
                .getColumnIndex("DOC_NAME")));
        bean.setType(cursor.getInt(cursor
                .getColumnIndex("TYPE")));
        bean.setValueNum(cursor.getInt(cursor
                .getColumnIndex("VALUE_NUM")));
        bean.setValueSTR(cursor.getString(cursor
                .getColumnIndex("VALUE_STR")));
        bean.setDocPath(cursor.getString(cursor
                .getColumnIndex("DOC_PATH")));
        return bean;
    }

    private String getUpdateSqlString() {
        StringBuffer sb = new StringBuffer();
        // Six placeholders; the quoted '?' in the CASE expression is a literal, not a seventh.
        sb.append("update SP_DATA_EXTATTR_T set TYPE = ?, VALUE_NUM = ?, VALUE_STR = ?, DOC_PATH = ? where DOC_NAME = ? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;");
        return sb.toString();
    }

    private String getDeleteSqlString() {
        StringBuffer sb = new StringBuffer();
        // Five placeholders, in the order TYPE, VALUE_NUM, VALUE_STR, DOC_NAME, path, matched by
        // the delete case of getWhereSqlValue.
        sb.append("delete from SP_DATA_EXTATTR_T where TYPE = ?  and VALUE_NUM = ?  and VALUE_STR = ? and DOC_NAME = ? and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;");
        return sb.toString();
    }

    /**
     * 获取主页数据信息
     */
    public List<DataInfo> getHomeDataInfos(int type, int valueType,
                                           int language) {
        // Returns one entry per matching attribute row that has a SP_DATA_INFO_T row in the given
        // language; rows without one are dropped.
        String sqlStr = SQL_ACTION[3]
                + " where TYPE = ? "
                + "and VALUE_NUM = ? ";
        List<DataExtAttr> list = findListByWhere(sqlStr,
                new String[]{String.valueOf(type),
                        String.valueOf(valueType)});
        return getHomeDataInfos(language, list);
    }

    public List<DataInfo> getHomeDataInfos(int type, int valueType, int size,
                                           int language) {
        // Newest rows first by _id, at most size of them; LIMIT 0, ? skips none. Example: size 3
        // with ten matching rows keeps the three highest _id values.
        String sqlStr = SQL_ACTION[3]
                + " where TYPE = ? "
                + "and VALUE_NUM = ? "
                + "order by _id desc limit 0, ?";
        List<DataExtAttr> list = findListByWhere(sqlStr,
                new String[]{String.valueOf(type),
                        String.valueOf(valueType), String.valueOf(size)});
        return getHomeDataInfos(language, list);
    }

    /**
     * 是否收藏
     */
    public boolean isEnshrineNew(int language, String docName, String docPath) {
        // Bound values are type 1, the name, the language as text for VALUE_STR and the normalised
        // path; any number of matches above zero gives true.
        String sqlStr = SQL_ACTION[3]
                + " where TYPE = ? "
                + "and DOC_NAME = ? "
                + "and VALUE_STR = ? "
                + "and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ? ";
        List<DataExtAttr> list = findListByWhere(sqlStr,
                new String[]{String.valueOf(1), docName,
                        String.valueOf(language), getTargetUrl(docPath)});
        return (list.size() > 0);
    }

    /**
     * 判断当前语种下的收藏信息是否有docpath链接
     */
    public boolean checkEnshrineDocPath(int language, String docName) {
        // Only the first matching row is checked, so a later row with a non-empty path does not
        // make the result true.
        String sqlStr = SQL_ACTION[3]
                + " where TYPE = ? "
                + "and DOC_NAME = ? "
                + "and VALUE_STR = ? ";
        List<DataExtAttr> list = findListByWhere(sqlStr,
                new String[]{String.valueOf(1), docName,
                        String.valueOf(language)});
        if (list.size() > 0) {
            DataExtAttr dataExtAttr = list.get(0);
            String docPath = dataExtAttr.getDocPath();
            if (!TextUtils.isEmpty(docPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否收藏
     */
    public boolean isEnshrine(int language, String docName, String docPath) {
        // Same four-part match as isEnshrineNew, with the document path compared in normalised
        // form.
        String sqlStr = SQL_ACTION[3]
                + " where TYPE = ? "
                + "and DOC_NAME = ? "
                + "and VALUE_STR = ? "
                + "and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ? ";
        List<DataExtAttr> list = findListByWhere(sqlStr,
                new String[]{String.valueOf(1), docName,
                        String.valueOf(language), getTargetUrl(docPath)});
        return (list.size() > 0);
    }

    /**
     * 是否收藏，不比较文档路径
     */
    public boolean isEnshrine2(int language, String docName) {
        // Ignores DOC_PATH, so a document collected under any path counts.
        String sqlStr = SQL_ACTION[3]
                + " where TYPE = ? "
                + "and DOC_NAME = ? "
                + "and VALUE_STR = ? ";
        List<DataExtAttr> list = findListByWhere(sqlStr,
                new String[]{String.valueOf(1), docName,
                        String.valueOf(language)});
        return (list.size() > 0);
    }

    /**
     * 设置收藏状态
     */
    public void setEnshrineState(DataInfo data, boolean isEnshrine) {
        // Marking goes through insert, so an existing collected row for the same name, language
        // and path is replaced, not duplicated.
        if (isEnshrine) {
            DataExtAttr extattr = new DataExtAttr();
            extattr.setDocName(data.getDocName());
            extattr.setType(1);//1是收藏
            // VALUE_NUM 0 means not yet clicked; setIsClickFlag later changes it to 1.
            extattr.setValueNum(0);
            // The language is stored as text so that the VALUE_STR comparisons in the lookups
            // match it.
            extattr.setValueSTR("" + data.getLaguage());
            extattr.setDocPath(data.getDocPath());
            insert(extattr);
        } else {
            String sql = SQL_ACTION[1]
                    + " where TYPE = ? "
                    + "and DOC_NAME = ? "
                    + "and VALUE_STR = ? "
                    + "and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ? ";
            // Each call opens and closes the helper, so the two deletes are separate operations;
            // if the second fails, the first has already run.
            deleteByWhere(sql,
                    new Object[]{1, data.getDocName(), data.getLaguage(),
                            getTargetUrl(data.getDocPath())});

            //取消收藏的时候同时删除本地表的dataInfo数据
            String dataInfoDeleteSql = "delete from SP_DATA_INFO_T"
                    + " where DOC_NAME = ? "
                    + "and LANGUAGE = ? "
                    + "and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ? ";
            // SP_DATA_INFO_T stores the language in its own LANGUAGE column, so the match uses
            // that column, not VALUE_STR.
            deleteByWhere(dataInfoDeleteSql,
                    new Object[]{data.getDocName(), data.getLaguage(),
                            getTargetUrl(data.getDocPath())});
        }
    }

    /**
     * 删除收藏数据
     */
    public boolean deleteData(List<DataInfo> dataInfos) {
        // A single open/close covers the whole loop. The result is true whenever the method
        // returns, whether or not any row matched.
        dbHelper.open();
        for (DataInfo data : dataInfos) {
            dbHelper.execSql(
                    SQL_ACTION[1] + " where "
                            + "TYPE = ? " + "and "
                            + "DOC_NAME = ? " + "and "
                            + "VALUE_STR = ? " + "and "
                            + "(case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ? ",
                    new Object[]{1, data.getDocName(), data.getLaguage(),
                            getTargetUrl(data.getDocPath())});
        }
        dbHelper.close();
        return true;
    }

    /**
     * Returns 1 when a collected row with VALUE_NUM 1 exists for the document, language and
     * normalised path, otherwise -1; there is no 0 result.
     */
    public int getIsClickFlag(DataInfo data) {
        int ret = -1;
        String sqlStr = SQL_ACTION[3]
                + " where TYPE = ? "
                + "and DOC_NAME = ? "
                + "and VALUE_STR = ? "
                + "and VALUE_NUM = 1 "
                + "and (case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?";
        List<DataExtAttr> list = findListByWhere(sqlStr,
                new String[]{String.valueOf(1), data.getDocName(),
                        String.valueOf(data.getLaguage()),
                        getTargetUrl(data.getDocPath())});
        if (list.size() > 0) {
            ret = 1;
        }
        return ret;
    }

    public void setIsClickFlag(DataInfo data) {
        // Updates only existing type 1 rows; if the document is not collected no row changes and
        // nothing is inserted.
        String sql = SQL_ACTION[2]
                + "VALUE_NUM = 1 " + "where "
                + "TYPE = ? " + "and "
                + "DOC_NAME = ? " + "and "
                + "VALUE_STR = ? " + "and "
                + "(case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end ) = ?;";
        dbHelper.open();
        dbHelper.execSql(sql, new Object[]{1, data.getDocName(), data.getLaguage(), getTargetUrl(data.getDocPath())});
        dbHelper.close();
    }

    /**
     * For each attribute row it takes the first SP_DATA_INFO_T row with the same DOC_NAME and
     * language and overwrites its image URL with the attribute's VALUE_STR. Output order follows
     * the attribute list, and a null or empty list gives an empty result.
     */
    private List<DataInfo> getHomeDataInfos(int language,
                                            List<DataExtAttr> list) {
        List<DataInfo> infos = new ArrayList<DataInfo>(15);
        if (list != null && list.size() > 0) {
            for (DataExtAttr dataExtAttr : list) {
                List<DataInfo> listDatas;
                String docName = dataExtAttr.getDocName();
                String sql = "select * from SP_DATA_INFO_T"
                        + " where DOC_NAME = ? "
                        + "and LANGUAGE = ? ";
                listDatas = dataInfoDao.findListByWhere(sql,
                        new String[]{docName, String.valueOf(language)});
                if (listDatas != null && listDatas.size() > 0) {
                    DataInfo data = listDatas.get(0);
                    data.setImageUrl(dataExtAttr.getValueSTR());
                    infos.add(data);
                }
            }
        }
        return infos;
    }

    @Override
    public void deleteAll(int type, int valueNum) {

    }

    @Override
    public List<DataExtAttr> parseJson(JSONObject json, int type, int valueNum, int language) {
        return null;
    }

    public DataExtAttr findOneById(int type, int valueNum, int language) {
        return null;
    }

    private String getInsertSqlString() {
        StringBuffer sb = new StringBuffer();
        // Five placeholders for the five listed columns, in the order built by the insert case of
        // getWhereSqlValue.
        sb.append(SQL_ACTION[0])
                .append(" ( DOC_NAME, TYPE, VALUE_NUM, VALUE_STR, DOC_PATH ) values (?, ?, ?, ?, ?)");
        return sb.toString();
    }

    private String getQrySqlString() {
        StringBuffer sb = new StringBuffer();
        // Two placeholders, DOC_NAME and the normalised path, for the default case of
        // getWhereSqlValue.
        sb.append(SQL_ACTION[3]).append(" where ")
                .append("DOC_NAME").append(" = ?")
                .append(" and ").append("(case when instr(doc_path,'?')> 0 then substr(doc_path, instr(doc_path,'://')+3, instr(doc_path,'?')-instr(doc_path,'://')-3) else substr(doc_path, instr(doc_path,'://')+3) end )").append(" = ?");
        return sb.toString();
    }

    protected String getTargetUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String signEventUrl = null;
            // Only the presence of "?" is checked, not its position relative to "://", which is
            // also how the SQL CASE decides.
            if (url.contains("?")) {
                signEventUrl = url.substring(url.indexOf("://") + 3, url.indexOf("?"));
            } else {
                signEventUrl = url.substring(url.indexOf("://") + 3);
            }
            return signEventUrl;
        }
        // A null or empty url is returned as it is, so the bound value is null or empty and cannot
        // equal a computed path.
        return url;
    }
}
