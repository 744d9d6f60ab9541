package com.huawei.hwebgappstore.model.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共功能数据
 */
public class CommonDataDao extends MidDataDao<CommonData>
{
    /**
     * 电子目录
     */
    public static final int TYPE_ECATALOG = 17;

    /**
     * 下载任务
     */
    public static final int TYPE_DOWNLOAD = 21;

    /**
     * Scratch list of bound values, replaced with a new list at the start of each full-row update
     * and holding the values of the last one afterwards; it carries no state from one call to the
     * next.
     */
    private List<Object> updateObjs;

    /**
     * Raw where text appended to the action-2 update built by initUpdSql; it persists across calls
     * until setUpdateWhereStr replaces it, so a clause set for one update still applies to later
     * ones.
     */
    private String upDateWhereStr;

    public CommonDataDao(DatabaseManager dbMgr)
    {
        super(dbMgr);
    }

    /**
     * For the callers of the older DAO API: works on the same database as DatabaseManager.
     */
    public CommonDataDao(DbHelper dbHelper)
    {
        // Delegates to the DatabaseManager constructor, so both constructors end in super(dbMgr)
        // and reach the same database.
        this(dbHelper.getDatabaseManager());
    }

    @Override
    protected String getSqlString(int action)
    {
        StringBuffer sb = new StringBuffer();
        // Picks the statement by action code: 2 update, 1 delete, 0 insert, and any other value a
        // select by _id. getWhereSqlValue uses the same codes, so a caller that passes one action
        // to both gets SQL and values whose placeholders match, for example action 0 gives the
        // 40-column insert and the 40 values of initInsertValues.
        if (2 == action)
        {
            sb.append(getUpdateSqlString());
        }
        else if (1 == action)
        {
            sb.append(getDeleteSqlString());
        }
        else if (0 == action)
        {
            sb.append(getInsertSqlString());
        }
        else
        {
            // Covers code 3 and every unknown code, and matches getWhereSqlValue, which binds only
            // the entity id for those codes.
            sb.append(getQrySqlString());
        }

        return sb.toString();
    }

    private String getUpdateSqlString()
    {
        StringBuffer sb = initUpdSql();
        return sb.toString();
    }

    private String getDeleteSqlString()
    {
        StringBuffer sb = initDeleteSql();
        return sb.toString();

    }

    private String getInsertSqlString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("insert into SP_COMMON_DATA_T ");
        // The column order here is the contract for initInsertValues: TYPE first, then VALUE_STR1
        // to 9 and 11 to 20, VALUE_NUM1 to 11, strAttr7 and valueSTR21 to 28, 40 columns in all
        // against the 40 placeholders on the next line. Adding a column means changing this list,
        // the placeholder list and initInsertValues together.
        sb.append("( TYPE, VALUE_STR1, VALUE_STR2, VALUE_STR3, VALUE_STR4, VALUE_STR5, VALUE_STR6, VALUE_STR7, VALUE_STR8, VALUE_STR9, VALUE_STR11, VALUE_STR12,VALUE_STR13,VALUE_STR14,VALUE_STR15,VALUE_STR16,VALUE_STR17,VALUE_STR18,VALUE_STR19,VALUE_STR20,VALUE_NUM1, VALUE_NUM2, VALUE_NUM3, VALUE_NUM4, VALUE_NUM5, VALUE_NUM6, VALUE_NUM7, VALUE_NUM8, VALUE_NUM9,VALUE_NUM10,VALUE_NUM11,strAttr7,valueSTR21,valueSTR22 ,valueSTR23,valueSTR24,valueSTR25,valueSTR26,valueSTR27,valueSTR28 ) values ");
        sb.append("( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        return sb.toString();
    }

    @Override
    protected Object[] getWhereSqlValue(CommonData t, int type)
    {
        Object[] values = null;
        // Returns values in the same order as the SQL from getSqlString for the same code; codes 3
        // and default both give a one-element array with the id, which fills the single
        // placeholder of the select by _id.
        switch (type)
        {
        case 0:
            values = initInsertValues(t);
            break;
        case 1:
            values = initDeleteValues(t);
            break;
        case 2:
            values = initUpdValue(t);
            break;
        case 3:
            values = new Object[]{t.getId()};
            break;
        default:
            values = new Object[]{t.getId()};
            break;
        }
        return values;
    }

    /**
     * 设置更新where子句的内容
     * 
     * @param whereStr
     *            将详细的where子句编写好,并对值进行了特殊字符处理后传入
     */
    public void setUpdateWhereStr(String whereStr)
    {
        // Must be called before getSqlString(2) when a restricted update is wanted, because
        // initUpdSql appends this text verbatim after the last set column; it is not bound as a
        // parameter, so the caller has to write the leading where keyword and any quoting itself.
        this.upDateWhereStr = whereStr;
    }


    public void updateOne(CommonData common)
    {
        // Binds the 40 set values in initUpdValue order, which places the type value between
        // VALUE_NUM8 and VALUE_NUM9 to match the set list below.
        Object[] values = initUpdValue(common);
        StringBuffer sql = new StringBuffer();
        LogUtil2.logInfo("log");
        // Sets all 40 columns, including type, and matches rows on TYPE alone, so every row
        // sharing the record's type is overwritten with the same field values; the 41st
        // placeholder is filled by updateOneChild.
        sql.append("update SP_COMMON_DATA_T set ").append("VALUE_STR1 = ?,  ")
                .append(" VALUE_STR2 = ?, ").append("VALUE_STR3 = ?, ").append("VALUE_STR4 = ?, ")
                .append("VALUE_STR5 = ?, ").append(" VALUE_STR6 = ?, ").append("VALUE_STR7 = ?, ")
                .append("VALUE_STR8 = ?,  ").append("VALUE_STR9 = ?, ").append(" VALUE_STR11 = ?, ")
                .append("VALUE_STR12 = ?, ").append("VALUE_STR13 = ?, ")
                .append("VALUE_STR14 = ?, ").append("VALUE_STR15 = ?, ")
                .append(" VALUE_STR16 = ?,  ").append("VALUE_STR17 = ?, ")
                .append("VALUE_STR18 = ?, ").append("VALUE_STR19 = ?, ")
                .append("VALUE_STR20 = ?, ").append("VALUE_NUM1 = ?, ").append("VALUE_NUM2 = ?, ")
                .append("VALUE_NUM3 = ?,  ").append(" VALUE_NUM4 = ?, ")
                .append("VALUE_NUM5 = ?, ").append("VALUE_NUM6 = ?, ").append("VALUE_NUM7 = ?, ")
                .append("VALUE_NUM8 = ?,  ").append("type = ?, ").append("VALUE_NUM9 = ?, ")
                .append("VALUE_NUM10 = ?, ").append(" VALUE_NUM11 = ?, ").append("strAttr7 = ?, ")
                .append("valueSTR21 = ?, ").append("valueSTR22 = ?, ").append("valueSTR23 = ?,  ")
                .append("valueSTR24 = ?, ").append("valueSTR25 = ?, ").append(" valueSTR26 = ?, ")
                .append("valueSTR27 = ?, ").append("valueSTR28 = ?  ").append(" where TYPE = ? ; ");
        LogUtil2.logInfo("log");
        updateOneChild(common, values, sql);
    }
    
    private void updateOneChild(CommonData common, Object[] values, StringBuffer sql)
    {

        // Copies the 40 update values into the shared list so the where value can be appended
        // after them; the initial capacity of 15 only sizes the list and grows as needed.
        updateObjs = new ArrayList<Object>(15);
        for (int i = 0; i < values.length; i++)
        {
            updateObjs.add(values[i]);
        }
        // 更新SQL语句、顺序绑定条件(主标识字段为：TYPE)
        updateObjs.add(common.getType());
        Object[] updvalues = updateObjs.toArray(new Object[]{});
        this.dbHelper.open();
        this.dbHelper.execSql(sql.toString(), updvalues);
        this.dbHelper.close();
    
    }
    
    // 修改单个消息
    public void updateOneMsg(CommonData common, String sql, Object[] paramArrs)
    {
        // The caller's SQL must start with the 40 set placeholders in initUpdValue order and
        // follow them with one placeholder per entry of paramArrs, since the two arrays are simply
        // concatenated, for example 40 plus 2 values for a where clause on two columns.
        Object[] values = initUpdValue(common);

        updateObjs = new ArrayList<Object>(15);
        for (int i = 0; i < values.length; i++)
        {
            updateObjs.add(values[i]);
        }

        // 顺序绑定条件
        for (int i = 0; i < paramArrs.length; i++)
        {
            updateObjs.add(paramArrs[i]);
        }
        Object[] updvalues = updateObjs.toArray(new Object[] {});
        this.dbHelper.open();
        this.dbHelper.execSql(sql, updvalues);
        this.dbHelper.close();
    }

    /**
     * 功能描述：根据类型和用户id更新联系人列表数据 返回值:void
     */
    public void updateContactList()
    {
        // Falls back to "defaultUser" when no common data is loaded, so the statement then touches
        // the rows stored under that literal.
        String userId = getCurrUserId();
        // Clears VALUE_STR6 and VALUE_STR7 to empty strings on TYPE 16 rows whose VALUE_STR5 holds
        // the current user id; no other column changes.
        Object[] params = {"", "", 16, userId};
        this.dbHelper.open();
        this.dbHelper
                .execSql(
                        "update SP_COMMON_DATA_T set VALUE_STR6 = ?, VALUE_STR7 = ? "
                        		+ " where TYPE = ? and VALUE_STR5 = ? ;",
                        params);
        this.dbHelper.close();
    }

    // 根据模块ID,模块类型（type）修改
    public void updateOneModle(CommonData comm)
    {
        // Uses type 11 as the default for the two-argument overload below.
        updateOneModle(comm, 11);
    }
    
    
    // 根据模块ID,模块类型（type）修改
    public void updateOneModle(CommonData comm,int type)
    {
        // These two values fill the trailing "where TYPE = ? AND VALUE_STR1 = ?" after the 40 set
        // values; the type argument is used only for matching, while the type written comes from
        // comm through initUpdValue.
        Object[] paramArrs = new Object[]{type, comm.getValueSTR1()};
        Object[] values = initUpdValue(comm);

        updateObjs = new ArrayList<Object>(15);
        for (int i = 0; i < values.length; i++)
        {
            updateObjs.add(values[i]);
        }

        // 更新SQL语句、顺序绑定条件(主标识字段为：TYPE)
        for (int i = 0; i < paramArrs.length; i++)
        {
            updateObjs.add(paramArrs[i]);
        }
        Object[] updvalues = updateObjs.toArray(new Object[] {});
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_STR1 = ?, "
            + "VALUE_STR2 = ?, "
            + "VALUE_STR3 = ?, "
            + "VALUE_STR4 = ?, "
            + "VALUE_STR5 = ?, "
            + "VALUE_STR6 = ?, "
            + "VALUE_STR7 = ?, "
            + "VALUE_STR8 = ?, "
            + "VALUE_STR9 = ?, "
            + "VALUE_STR11 = ?, "
            + "VALUE_STR12 = ?,"
            + " VALUE_STR13 = ?,"
            + " VALUE_STR14 = ?, "
            + "VALUE_STR15 = ?, "
            + "VALUE_STR16 = ?,"
            + " VALUE_STR17 = ?,"
            + " VALUE_STR18 = ?,"
            + " VALUE_STR19 = ?,"
            + " VALUE_STR20 = ?,"
            + " VALUE_NUM1 = ?, "
            + "VALUE_NUM2 = ?,"
            + " VALUE_NUM3 = ?,"
            + " VALUE_NUM4 = ?,"
            + " VALUE_NUM5 = ?,"
            + " VALUE_NUM6 = ?,"
            + " VALUE_NUM7 = ?,"
            + " VALUE_NUM8 = ?,"
            + " type = ?,"
            + " VALUE_NUM9 = ?,"
            + " VALUE_NUM10 = ?,"
            + " VALUE_NUM11 = ?,"
            + " strAttr7 = ?,"
            + " valueSTR21 = ?,"
            + " valueSTR22 = ?,"
            + " valueSTR23 = ?,"
            + " valueSTR24 = ?,"
            + " valueSTR25 = ?,"
            + " valueSTR26 = ?,"
            + " valueSTR27 = ?,"
            + " valueSTR28 = ? where TYPE = ?"
              + " AND VALUE_STR1 = ? ",
                updvalues);
        this.dbHelper.close();
    }
    
    /**
     * 修改指定ID数据。
     * comm 代表要更新的新数据
     * @return void
     */
    public void updateOneModleById(CommonData comm)
    {
        // Matches on TYPE 11 plus the record's own VALUE_STR9 and VALUE_NUM1, so the record must
        // still carry the key values of the row it replaces; 40 set values plus these 3 give 43
        // bound values.
        Object[] paramArrs = new Object[]{11, comm.getValueSTR9(),
            comm.getValueNum1()};
        Object[] values = initUpdValue(comm);

        updateObjs = new ArrayList<Object>(15);
        for (int i = 0; i < values.length; i++)
        {
            updateObjs.add(values[i]);
        }

        // 更新SQL语句、顺序绑定条件(主标识字段为：TYPE)
        for (int i = 0; i < paramArrs.length; i++)
        {
            updateObjs.add(paramArrs[i]);
        }
        Object[] updvalues = updateObjs.toArray(new Object[] {});
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_STR1 = ?, "
            + "VALUE_STR2 = ?, "
            + "VALUE_STR3 = ?, "
            + "VALUE_STR4 = ?, "
            + "VALUE_STR5 = ?, "
            + "VALUE_STR6 = ?, "
            + "VALUE_STR7 = ?, "
            + "VALUE_STR8 = ?, "
            + "VALUE_STR9 = ?, "
            + "VALUE_STR11 = ?, "
            + "VALUE_STR12 = ?,"
            + " VALUE_STR13 = ?,"
            + " VALUE_STR14 = ?, "
            + "VALUE_STR15 = ?, "
            + "VALUE_STR16 = ?,"
            + " VALUE_STR17 = ?,"
            + " VALUE_STR18 = ?,"
            + " VALUE_STR19 = ?,"
            + " VALUE_STR20 = ?,"
            + " VALUE_NUM1 = ?, "
            + "VALUE_NUM2 = ?,"
            + " VALUE_NUM3 = ?,"
            + " VALUE_NUM4 = ?,"
            + " VALUE_NUM5 = ?,"
            + " VALUE_NUM6 = ?,"
            + " VALUE_NUM7 = ?,"
            + " VALUE_NUM8 = ?,"
            + " type = ?,"
            + " VALUE_NUM9 = ?,"
            + " VALUE_NUM10 = ?,"
            + " VALUE_NUM11 = ?,"
            + " strAttr7 = ?,"
            + " valueSTR21 = ?,"
            + " valueSTR22 = ?,"
            + " valueSTR23 = ?,"
            + " valueSTR24 = ?,"
            + " valueSTR25 = ?,"
            + " valueSTR26 = ?,"
            + " valueSTR27 = ?,"
            + " valueSTR28 = ? where TYPE = ?"
              + " AND VALUE_STR9 = ? AND VALUE_NUM1 = ?  ",
                updvalues);
        this.dbHelper.close();
    }

    /**
     *  功能描述：根据userId 更新用户名用户昵称信息 返回值:void
     */
    public void updateUserNick(String nickName)
    {
        // Does nothing when no common data is loaded; otherwise the stored VALUE_STR2 of the
        // loaded data is the user id used to find rows.
        if (null != SCTParentApplication.loadCommonData())
        {    
            String userId = SCTParentApplication.loadCommonData().getValueSTR2();
            this.dbHelper.open();
            // Matches on VALUE_STR2 alone with no TYPE condition, so every row of any type whose
            // VALUE_STR2 equals the user id gets the new VALUE_STR1.
            this.dbHelper.execSql(" update SP_COMMON_DATA_T set VALUE_STR1 = ? where VALUE_STR2 = ?;",
                new Object[]{nickName, userId});
            this.dbHelper.close();
        }
    }
    
    // 修改单个文件下载信息
    public synchronized void updateOneDown(CommonData common)
    {
        // Matches rows of TYPE 3 by VALUE_STR2, processed through replaceSepacilStr the same way
        // as the stored value written by initInsertValues and initUpdValue, so a lookup by the
        // same string finds the row.
        Object[] paramArrs = new Object[] {3,
                replaceSepacilStr(common.getValueSTR2())};
        Object[] values = initUpdValue(common);

        updateObjs = new ArrayList<Object>(15);
        for (int i = 0; i < values.length; i++)
        {
            updateObjs.add(values[i]);
        }

        // 更新SQL语句、顺序绑定条件(主标识字段为：TYPE)
        for (int i = 0; i < paramArrs.length; i++)
        {
            updateObjs.add(paramArrs[i]);
        }
        Object[] updvalues = updateObjs.toArray(new Object[] {});
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_STR1 = ?, "
            + "VALUE_STR2 = ?, "
            + "VALUE_STR3 = ?, "
            + "VALUE_STR4 = ?, "
            + "VALUE_STR5 = ?, "
            + "VALUE_STR6 = ?, "
            + "VALUE_STR7 = ?, "
            + "VALUE_STR8 = ?, "
            + "VALUE_STR9 = ?, "
            + "VALUE_STR11 = ?, "
            + "VALUE_STR12 = ?,"
            + " VALUE_STR13 = ?,"
            + " VALUE_STR14 = ?, "
            + "VALUE_STR15 = ?, "
            + "VALUE_STR16 = ?,"
            + " VALUE_STR17 = ?,"
            + " VALUE_STR18 = ?,"
            + " VALUE_STR19 = ?,"
            + " VALUE_STR20 = ?,"
            + " VALUE_NUM1 = ?, "
            + "VALUE_NUM2 = ?,"
            + " VALUE_NUM3 = ?,"
            + " VALUE_NUM4 = ?,"
            + " VALUE_NUM5 = ?,"
            + " VALUE_NUM6 = ?,"
            + " VALUE_NUM7 = ?,"
            + " VALUE_NUM8 = ?,"
            + " type = ?,"
            + " VALUE_NUM9 = ?,"
            + " VALUE_NUM10 = ?,"
            + " VALUE_NUM11 = ?,"
            + " strAttr7 = ?,"
            + " valueSTR21 = ?,"
            + " valueSTR22 = ?,"
            + " valueSTR23 = ?,"
            + " valueSTR24 = ?,"
            + " valueSTR25 = ?,"
            + " valueSTR26 = ?,"
            + " valueSTR27 = ?,"
            + " valueSTR28 = ? where TYPE = ?"
            + " AND VALUE_STR2 = ? ",
                updvalues);
        this.dbHelper.close();
    }
    /**
     * 
     * 功能描述：按类型删除数据
     * 返回值:void
     *
     */
    @Override
    public void deleteAll(int dataType, int type)
    {
        // Removes every row of dataType regardless of owner in VALUE_STR12; deleteAllByUser is the
        // variant limited to the current user.
        this.dbHelper.open();
        this.dbHelper
                .execSql(
                        "delete from SP_COMMON_DATA_T where TYPE = ? ; ",
                        new Object[] {dataType});
        this.dbHelper.close();
    }

    /**
     * 
     * 功能描述：清除当前用户的指定类型数据
     * @param dataType
     * @param type
     * 返回值:void
     *
     */
    public void deleteAllByUser(int dataType, int type)
    {
        // Resolves the owner the same way as the catalog methods, so with no loaded data only rows
        // stored under "defaultUser" are removed.
        String userName = getDefaultFolderUser();
        this.dbHelper.open();
        this.dbHelper.execSql(
                        "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR12 = ? ;",
                        new Object[] {dataType, userName});
        this.dbHelper.close();
    }
    
    
    /**
     * 根据实体集合删除对应的数据
     * @param list 需要删除的数据集合
     */
    public void deleteAll(List<CommonData> list) {
        List<String> sqlList = new ArrayList<String>(15);
        List<Object[]> valuesList = new ArrayList<Object[]>(15);
        // Builds one delete per entity keyed by both TYPE and _id, so an entity whose type no
        // longer matches its stored row deletes nothing; an empty list produces empty statement
        // and value lists.
        for(CommonData commonData : list) {
            sqlList.add("delete from SP_COMMON_DATA_T where TYPE = ? and _id = ?; ");
            valuesList.add(new Object[] {commonData.getType(), commonData.getId()});
        }
        this.dbHelper.open();
        // Hands both lists to the helper in one call; index i of the SQL list pairs with index i
        // of the value list.
        this.dbHelper.executeBatch(sqlList, valuesList);
        this.dbHelper.close();
    }
    
    // 根据条件，选择性删除数据
    public void deleteByWhere(String sql, Object[] params)
    {
        this.dbHelper.open();
        this.dbHelper.execSql(sql, params);
        this.dbHelper.close();
    }

    // 删除数据
    public void deleteById(int id)
    {
        this.dbHelper.open();
        this.dbHelper.execSql("delete from SP_COMMON_DATA_T" + " where "
                + "_id = ? ;", new Object[] {id});
        this.dbHelper.close();
    }

    // 根据条件删除数据
    public synchronized void deleteByUrlAndThreadId(int type, String url, int threadId)
    {
        String sql = "delete from SP_COMMON_DATA_T where TYPE = ? and "
                + "VALUE_STR2 = ? and VALUE_NUM3 = ?;";
        // Removes a single download thread's row, identified by type, URL in VALUE_STR2 and thread
        // id in VALUE_NUM3.
        deleteByWhere(sql, new Object[] {type, replaceSepacilStr(url), threadId});
    }

    // 根据条件删除数据
    public void deleteAllByUrl(int type, String url)
    {
        String sql = "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR2 = ?;";
        deleteByWhere(sql, new Object[] {type, replaceSepacilStr(url)});
    }

    // 根据条件删除数据
    public void deleteAllByFileName(int type, String fileName)
    {
        String sql = "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ?;";
        deleteByWhere(sql, new Object[] {type, replaceSepacilStr(fileName)});
    }
    

    // 根据条件删除数据
    public void deleteOneMsg(CommonData common)
    {
        // Fixes TYPE at 5 in the SQL text and matches a row by its VALUE_STR1 and VALUE_NUM4.
        String sql = "delete from SP_COMMON_DATA_T where TYPE = 5 and VALUE_STR1 = ? and VALUE_NUM4 = ?;";
        deleteByWhere(sql, new Object[] {common.getValueSTR1(), common.getValueNum4()});
    }
    
    // 根据条件查询数据
    public CommonData findOneById(int type,String docId)
    {
        String sql = "select * from SP_COMMON_DATA_T where " + "TYPE = ? and "
                + "VALUE_STR9 = ? and VALUE_STR12 = ?;";
        // All three values are bound as strings, so the type is compared as text through SQLite's
        // column affinity; the owner is the current user or "defaultUser".
        return findOneByWhere(sql, new String[] {String.valueOf(type),docId,getDefaultFolderUser()});
    }
    
    /**
     * 查询当前用户ID
     * 
     * @return 当前用户id
     */
    private String getCurrUserId()
    {
        // Same fallback as getDefaultFolderUser: "defaultUser" when nothing is loaded, otherwise
        // the loaded VALUE_STR2.
        CommonData commonData = SCTParentApplication.loadCommonData();
        if (null == commonData)
        {
            return "defaultUser";
        }
        return commonData.getValueSTR2();
    }

    @Override
    protected CommonData getSqlCursor(Cursor cursor)
    {
        CommonData mCommon = new CommonData();
        // Reads each column by name rather than position, so the result does not depend on the
        // column order of "select *".
        mCommon.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        mCommon.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
        mCommon.setValueSTR1(cursor.getString(cursor.getColumnIndex("VALUE_STR1")));
        mCommon.setValueSTR2(cursor.getString(cursor.getColumnIndex("VALUE_STR2")));
        mCommon.setValueSTR3(cursor.getString(cursor.getColumnIndex("VALUE_STR3")));
        mCommon.setValueSTR4(cursor.getString(cursor.getColumnIndex("VALUE_STR4")));
        mCommon.setValueSTR5(cursor.getString(cursor.getColumnIndex("VALUE_STR5")));
        mCommon.setValueSTR6(cursor.getString(cursor.getColumnIndex("VALUE_STR6")));
        mCommon.setValueSTR7(cursor.getString(cursor.getColumnIndex("VALUE_STR7")));
        mCommon.setValueSTR8(cursor.getString(cursor.getColumnIndex("VALUE_STR8")));
        mCommon.setValueSTR9(cursor.getString(cursor.getColumnIndex("VALUE_STR9")));
        mCommon.setValueSTR11(cursor.getString(cursor.getColumnIndex("VALUE_STR11")));
        mCommon.setValueSTR12(cursor.getString(cursor.getColumnIndex("VALUE_STR12")));
        mCommon.setValueSTR13(cursor.getString(cursor.getColumnIndex("VALUE_STR13")));
        mCommon.setValueSTR14(cursor.getString(cursor.getColumnIndex("VALUE_STR14")));
        mCommon.setValueSTR15(cursor.getString(cursor.getColumnIndex("VALUE_STR15")));
        mCommon.setValueSTR16(cursor.getString(cursor.getColumnIndex("VALUE_STR16")));
        mCommon.setValueSTR17(cursor.getString(cursor.getColumnIndex("VALUE_STR17")));
        mCommon.setValueSTR18(cursor.getString(cursor.getColumnIndex("VALUE_STR18")));
        mCommon.setValueSTR19(cursor.getString(cursor.getColumnIndex("VALUE_STR19")));
        mCommon.setValueSTR20(cursor.getString(cursor.getColumnIndex("VALUE_STR20")));
        mCommon.setValueNum1(cursor.getInt(cursor.getColumnIndex("VALUE_NUM1")));
        mCommon.setValueNum2(cursor.getInt(cursor.getColumnIndex("VALUE_NUM2")));
        mCommon.setValueNum3(cursor.getInt(cursor.getColumnIndex("VALUE_NUM3")));
        mCommon.setValueNum4(cursor.getInt(cursor.getColumnIndex("VALUE_NUM4")));
        mCommon.setValueNum5(cursor.getInt(cursor.getColumnIndex("VALUE_NUM5")));
        mCommon.setValueNum6(cursor.getInt(cursor.getColumnIndex("VALUE_NUM6")));
        mCommon.setValueNum7(cursor.getInt(cursor.getColumnIndex("VALUE_NUM7")));
        mCommon.setValueNum8(cursor.getInt(cursor.getColumnIndex("VALUE_NUM8")));
        mCommon.setValueNum9(cursor.getInt(cursor.getColumnIndex("VALUE_NUM9")));
        mCommon.setValueNum10(cursor.getInt(cursor.getColumnIndex("VALUE_NUM10")));
        // VALUE_NUM11 is stored into the checked flag, matching the writers, which put isChecked()
        // in the VALUE_NUM11 slot.
        mCommon.setIsChecked(cursor.getInt(cursor.getColumnIndex("VALUE_NUM11")));
        // strAttr7 maps to valueSTR10; initInsertValues and initUpdValue write getValueSTR10()
        // into the strAttr7 slot, so this pairing has to stay in step with them.
        mCommon.setValueSTR10(cursor.getString(cursor.getColumnIndex("strAttr7")));
        mCommon.setValueSTR21(cursor.getString(cursor.getColumnIndex("valueSTR21")));
        mCommon.setValueSTR22(cursor.getString(cursor.getColumnIndex("valueSTR22")));
        mCommon.setValueSTR23(cursor.getString(cursor.getColumnIndex("valueSTR23")));
        mCommon.setValueSTR24(cursor.getString(cursor.getColumnIndex("valueSTR24")));
        mCommon.setValueSTR25(cursor.getString(cursor.getColumnIndex("valueSTR25")));
        mCommon.setValueSTR26(cursor.getString(cursor.getColumnIndex("valueSTR26")));
        mCommon.setValueSTR27(cursor.getString(cursor.getColumnIndex("valueSTR27")));
        mCommon.setValueSTR28(cursor.getString(cursor.getColumnIndex("valueSTR28")));

        return mCommon;
    }

    @Override
    public List<CommonData> parseJson(JSONObject json, int flag, int refreshType, int dicType)
    {
        // Returns null for every input, so callers of this hook receive no parsed list from this
        // class.
        return null;
    }
    
    public List<CommonData> parseCmtAndPraJson(JSONObject json)
    {
        LogUtil2.logInfo("LOG");
        try
        {
            List<CommonData> list = new ArrayList<CommonData>(15);
            // Without a "list" key the method returns an empty list rather than null; null is
            // returned only when a JSONException is thrown.
            if (json.has("list"))
            {
                JSONArray array = json.getJSONArray("list");
                int len = array.length();
                LogUtil2.logInfo("LOG");
                for (int i = 0; i < len; i++)
                {
                    JSONObject op = array.getJSONObject(i);
                    CommonData cd = new CommonData();
                    // Each field is copied only when its key is present, so an element such as
                    // {"docName":"a","commentCount":3} yields VALUE_STR1 "a", VALUE_NUM1 3 and
                    // VALUE_NUM2 left at its default.
                    if (op.has("docName"))
                    {
                        cd.setValueSTR1(op.getString("docName"));
                    }
                    if (op.has("commentCount"))
                    {
                        cd.setValueNum1(op.getInt("commentCount"));
                    }
                    LogUtil2.logInfo("LOG");
                    if (op.has("praiseCount"))
                    {
                        cd.setValueNum2(op.getInt("praiseCount"));
                    }
                    list.add(cd);
                }
            }
            return list;
        }
        catch (JSONException e)
        {
            LogUtil2.logError(e.getMessage());
        }
        // Reached only after a JSONException, for example when an element of "list" is not an
        // object or a count is not numeric; the partly built list is discarded.
        return null;
    }
    
    /**
     * 根据下载地址判断这个文件是否已经存在
     * 
     * @param downLoadUrl
     *            原始下载地址
     */
    public List<CommonData> getDownLoadByUrl(String downLoadUrl, int type)
    {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR2 = ?;";
        // The URL goes through replaceSepacilStr so it compares equal to the stored, equally
        // processed VALUE_STR2; an empty result means no row of that type has this URL.
        return findListByWhere(sql, new String[] {String.valueOf(type), replaceSepacilStr(downLoadUrl)});
    }

    /**
     * 根据下载地址判断这个文件是否已经完成下载
     * 
     * @param downLoadUrl
     *            原始下载地址
     */
    public List<CommonData> getFinishedDownLoads(String downLoadUrl, int statue)
    {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR2 = ? and VALUE_NUM1 = ?;";
        // TYPE is fixed at 3 here and the status argument is compared with VALUE_NUM1.
        return findListByWhere(sql, new String[] { String.valueOf(3),
                replaceSepacilStr(downLoadUrl), String.valueOf(statue)});
    }

    /**
     * 根据下载地址和线程id查询下载记录
     * 
     * @param downLoadUrl
     *            原始下载地址
     */
    public List<CommonData> getUnfinishedDownLoads(String downLoadUrl, int threadId, int total)
    {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR2 = ? and VALUE_NUM3 = ?;";
        // TYPE is fixed at 3 and rows are matched on VALUE_STR2 and the thread id in VALUE_NUM3;
        // the total argument is not part of the query.
        return findListByWhere(sql, new String[] { String.valueOf(3), replaceSepacilStr(downLoadUrl),
                String.valueOf(threadId)});
    }

    /**
     * 查找未完成的下载任务的地址
     * 
     * @param type
     *            数据类型
     * @return 未完成的下载任务地址列表
     */
    public List<String> findUndoneUrls(int type)
    {
        List<String> list = new ArrayList<String>(15);
        this.dbHelper.open();
        // "distinct" returns each URL once even when several thread rows share it.
        Cursor cursor = this.dbHelper.query("select distinct VALUE_STR2 from SP_COMMON_DATA_T where TYPE = ?",
                        new String[] {String.valueOf(type)});
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String url = cursor.getString(cursor.getColumnIndex("VALUE_STR2"));
                // Skips URLs that StringUtil.isEmpty rejects, so the returned list can be shorter
                // than the number of distinct values.
                if (!StringUtil.isEmpty(url))
                {
                    list.add(url);
                }
            }
            // The cursor is closed before the helper, and the helper is closed even when the query
            // returned null.
            cursor.close();
        }
        this.dbHelper.close();

        return list;
    }

    /**
     * 获取未完成的下载任务
     * 
     * @param type
     *            下载任务类型
     * @param threadId
     *            比较值：type=3时对比VALUE_NUM4，其余对比VALUE_NUM3
     * @return 返回未完成的下载任务的数据列表
     */
    public List<CommonData> getUnFinishDownloadTask(int type, int threadId)
    {
        // Type 3 keeps its comparison value in VALUE_NUM4 while other types keep it in VALUE_NUM3,
        // as the javadoc above says; only the non-3 branch orders results by _id.
        if (type == 3)
        {
            // Returns rows of type 3 whose VALUE_NUM4 differs from threadId, the complement of the
            // equality test in getFinishDownloadTask.
            String sql = "select * from SP_COMMON_DATA_T " + "where TYPE = ? and VALUE_NUM4 <> ?;";

            return findListByWhere(sql, new String[] {String.valueOf(type), String.valueOf(threadId)});
        }
        else
        {
            // Ascending _id returns the oldest inserted rows first.
            String sql = "select * from SP_COMMON_DATA_T "
                    + "where TYPE = ? and VALUE_NUM3 <> ? order by _id ASC ;";
            return findListByWhere(sql, new String[] {String.valueOf(type), String.valueOf(threadId)});
        }
    }

    /**
     * 获取已经完成的下载任务
     * 
     * @param type
     *            下载任务类型
     * @param threadId
     *            比较值：type=3时对比VALUE_NUM4，其余对比VALUE_NUM3
     * @return 返回下载完成的下载任务列表
     */
    public List<CommonData> getFinishDownloadTask(int type, int threadId)
    {
        if (type == 3)
        {
            // Same column split as getUnFinishDownloadTask, with equality in place of inequality,
            // so for a given type and threadId the two methods partition the rows that have a
            // non-null value in the compared column.
            String sql = "select * from SP_COMMON_DATA_T " + "where TYPE = ? and VALUE_NUM4 = ?;";

            return findListByWhere(sql, new String[] {String.valueOf(type), String.valueOf(threadId)});
        }
        else
        {
            String sql = "select * from SP_COMMON_DATA_T " + " where TYPE = ? and VALUE_NUM3 = ?;";
            return findListByWhere(sql, new String[] {String.valueOf(type), String.valueOf(threadId)});
        }
    }

    /**
     * 
     * 功能描述：获取指定类型的全部数据
     * @param dataType
     * @return
     * 返回值:List<CommonData>
     *
     */
    public List<CommonData> getAllDownloadTask(int dataType)
    {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? ;";
        return findListByWhere(sql, new String[] {String.valueOf(dataType)});
    }

    /**
     * 获取用户信息
     */
    public CommonData getUserFromDB()
    {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ? ";

        // Finds TYPE 2 rows whose VALUE_NUM1 is 1 and returns the first; with no ORDER BY, which
        // of several matches comes first is left to SQLite.
        List<CommonData> list = findListByWhere(sql, new String[] {String.valueOf(2),
                String.valueOf(1)});
        if (null != list && list.size() > 0)
        {
            // Returns null when the list is null or empty.
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取用户账户信息
     * 
     * @return 用户账户信息
     */
    public String getUerAccount(int type)
    {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? ;";
        List<CommonData> list = findListByWhere(sql, new String[] {String.valueOf(type)});

        if (list != null && list.size() > 0)
        {
            // Returns VALUE_STR2 of the first row of the type, or null when there is none.
            return list.get(0).getValueSTR2();
        }

        return null;
    }

    /**
     * 获取用户角色ID
     * 
     * @return 用户角色ID，没有数据时为"0"
     */
    public String getUerRoleId(int type)
    {
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? ;";
        List<CommonData> list = findListByWhere(sql, new String[] {String.valueOf(type)});

        if (list != null && list.size() > 0)
        {
            return list.get(0).getValueSTR5();
        }

        // The string "0" is the default role when no row of the type exists.
        return "0";
    }

    /**
     * 
     * 功能描述：获取搜索历史记录
     * 
     * @return 返回值:List<CommonData>
     */
    public List<CommonData> getSearchRecordList()
    {
        // "limit 0 , 10" means offset 0 and at most 10 rows, so the newest 10 type-1 rows by _id
        // are returned.
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? order by _id desc limit 0 , 10 ";
        List<CommonData> list = findListByWhere(sql, new String[] {String.valueOf(1)});
        return list;
    }
    
    
    /**
     * 按分页显示消息中心内容
     * 
     * @param dataType
     *            数据类型
     * @param pageNumber
     *            当前页
     * @param num
     *            已显示的条数
     * @return
     */
    public List<CommonData> getMyMsgs(int dataType, int pageNumber, int num)
    {
        // 去掉消息数据 VALUE_STR2 中的 '.0'
       String sqlUpdate = "update SP_COMMON_DATA_T set Value_str2 = REPLACE(Value_str2, '.0', '') where TYPE = 5";
       // Runs an update through deleteByWhere, which only executes SQL with parameters; REPLACE
       // strips every ".0" substring from VALUE_STR2 of all type-5 rows, for example "12.0"
       // becomes "12", and the change is stored permanently before the query.
       deleteByWhere(sqlUpdate, new Object[]{});
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM5 = 0 order by _id desc limit ? , 10 ";
        // The offset is (pageNumber - 1) * 10 - num, for example page 3 with num 4 gives 16, so
        // page 3 starts at the 17th newest row; page 1 with num 0 gives offset 0. The type bound
        // is 5, not dataType.
        List<CommonData> data = findListByWhere(sql, new String[] {String.valueOf(5),
                String.valueOf((pageNumber - 1) * 10 - num)});
        return data;
    }
   
    public List<CommonData> getOneMsg(int dataType)
    {
        // Returns at most one row: the newest of the type whose VALUE_NUM3 is 0, wrapped in a
        // list.
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = 0 order by _id desc limit 1";
        List<CommonData> data = findListByWhere(sql, new String[] {String.valueOf(dataType)});
        return data;
    }
   
    /**
     * 消息存入数据库
     * 
     * @param list
     */
    public void insertMsg(List<CommonData> list)
    {
        // Duplicates are detected by VALUE_NUM1 among rows of the message's own type.
        String selectSql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ?"; // 根据消息ID查找数据库中的数据
        // Each message costs one lookup, and an insert only when the lookup is empty, so a message
        // whose type and VALUE_NUM1 already exist is skipped rather than updated.
        List<CommonData> dataList = null;
        int size = list.size();
        for (int i = 0; i < size; i++)
        {
            CommonData temp = list.get(i);
            // Both values are bound as strings, for example type 5 and message id 42 become "5"
            // and "42".
            dataList = findListByWhere(selectSql, new String[] { String.valueOf(temp.getType()),
                    String.valueOf(temp.getValueNum1())});
            // 判断数据库中有无该条数据，没有则插入
            if (dataList.size() == 0)
            {
                // Uses the inherited insert, so the message is written with the columns and values
                // of action code 0.
                insert(temp);
            }
        }
    }

    /**
     * 构建删除数据SQL
     * 
     * @return SQL
     */
    private StringBuffer initDeleteSql()
    {
        StringBuffer sb = new StringBuffer();
        // Produces a delete that requires equality on all 40 columns, so it removes only rows
        // identical to the entity in every field; the order of the conditions must match
        // initDeleteValues.
        sb.append("delete from SP_COMMON_DATA_T  where  ");
        sb.append("VALUE_STR1 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR2 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR3 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR4 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR5 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR6 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR7 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR8 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR9 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR11 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR12 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR13 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR14 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR15 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR16 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR17 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR18 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR19 = ? ");
        sb.append(" and ");
        sb.append("VALUE_STR20 = ? ");
        sb.append(" and ");
        // The second half of the conditions is added by initDeleteSqlChild, which ends without a
        // trailing "and", closing the statement.
        initDeleteSqlChild(sb);
        return sb;
    }

    /**
     * 
     * 功能描述：追加删除SQL中数值及扩展字段的条件 返回值:void
     */
    private void initDeleteSqlChild(StringBuffer sb)
    {
        // Continues from VALUE_STR20 with VALUE_NUM1 to 8, then type, VALUE_NUM9 to 11, strAttr7
        // and valueSTR21 to 28, the same order initDeleteValues uses.
        sb.append("VALUE_NUM1 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM2 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM3 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM4 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM5 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM6 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM7 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM8 = ? ");
        sb.append(" and ");
        // type sits between VALUE_NUM8 and VALUE_NUM9 here, as in the update statements, not first
        // as in the insert.
        sb.append("type = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM9 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM10 = ? ");
        sb.append(" and ");
        sb.append("VALUE_NUM11 = ? ");
        sb.append(" and ");
        sb.append("strAttr7 = ? ");
        sb.append(" and ");
        sb.append("valueSTR21 = ? ");
        sb.append(" and ");
        sb.append("valueSTR22 = ? ");
        sb.append(" and ");
        sb.append("valueSTR23 = ? ");
        sb.append(" and ");
        sb.append("valueSTR24 = ? ");
        sb.append(" and ");
        sb.append("valueSTR25 = ? ");
        sb.append(" and ");
        sb.append("valueSTR26 = ? ");
        sb.append(" and ");
        sb.append("valueSTR27 = ? ");
        sb.append(" and ");
        sb.append("valueSTR28 = ? ");
    }

    private Object[] initDeleteValues(CommonData data)
    {
        // Mirrors initUpdValue element for element, so the action-1 delete binds the same 40
        // values an update would set, each string processed through replaceSepacilStr.
        Object[] objs = {replaceSepacilStr(data.getValueSTR1()),
                replaceSepacilStr(data.getValueSTR2()),
                replaceSepacilStr(data.getValueSTR3()),
                replaceSepacilStr(data.getValueSTR4()),
                replaceSepacilStr(data.getValueSTR5()),
                replaceSepacilStr(data.getValueSTR6()),
                replaceSepacilStr(data.getValueSTR7()),
                replaceSepacilStr(data.getValueSTR8()),
                replaceSepacilStr(data.getValueSTR9()),
                replaceSepacilStr(data.getValueSTR11()),
                replaceSepacilStr(data.getValueSTR12()),
                replaceSepacilStr(data.getValueSTR13()),
                replaceSepacilStr(data.getValueSTR14()),
                replaceSepacilStr(data.getValueSTR15()),
                replaceSepacilStr(data.getValueSTR16()),
                replaceSepacilStr(data.getValueSTR17()),
                replaceSepacilStr(data.getValueSTR18()),
                replaceSepacilStr(data.getValueSTR19()),
                replaceSepacilStr(data.getValueSTR20()),
                data.getValueNum1(),
                data.getValueNum2(),
                data.getValueNum3(),
                data.getValueNum4(),
                data.getValueNum5(),
                data.getValueNum6(),
                data.getValueNum7(),
                data.getValueNum8(),
                data.getType(),
                data.getValueNum9(),
                data.getValueNum10(),
                data.isChecked(),
                replaceSepacilStr(data.getValueSTR10()),
                replaceSepacilStr(data.getValueSTR21()),
                replaceSepacilStr(data.getValueSTR22()),
                replaceSepacilStr(data.getValueSTR23()),
                replaceSepacilStr(data.getValueSTR24()),
                replaceSepacilStr(data.getValueSTR25()),
                replaceSepacilStr(data.getValueSTR26()),
                replaceSepacilStr(data.getValueSTR27()),
                replaceSepacilStr(data.getValueSTR28())
        };
        return objs;
    }

    protected Object[] initInsertValues(CommonData t)
    {
    // Orders values for the insert column list: type first, then 19 strings, VALUE_NUM1 to 10, the
    // checked flag for VALUE_NUM11, valueSTR10 for strAttr7 and valueSTR21 to 28; the trailing
    // comma inside the initializer is allowed in Java and adds no element.
    Object[] objs = {t.getType(), 
            replaceSepacilStr(t.getValueSTR1()),
            replaceSepacilStr(t.getValueSTR2()),
            replaceSepacilStr(t.getValueSTR3()),
            replaceSepacilStr(t.getValueSTR4()),
            replaceSepacilStr(t.getValueSTR5()),
            replaceSepacilStr(t.getValueSTR6()),
            replaceSepacilStr(t.getValueSTR7()),
            replaceSepacilStr(t.getValueSTR8()),
            replaceSepacilStr(t.getValueSTR9()),
            replaceSepacilStr(t.getValueSTR11()),
            replaceSepacilStr(t.getValueSTR12()),
            replaceSepacilStr(t.getValueSTR13()),
            replaceSepacilStr(t.getValueSTR14()),
            replaceSepacilStr(t.getValueSTR15()),
            replaceSepacilStr(t.getValueSTR16()),
            replaceSepacilStr(t.getValueSTR17()),
            replaceSepacilStr(t.getValueSTR18()),
            replaceSepacilStr(t.getValueSTR19()),
            replaceSepacilStr(t.getValueSTR20()),
            t.getValueNum1(),
            t.getValueNum2(),
            t.getValueNum3(),
            t.getValueNum4(),
            t.getValueNum5(),
            t.getValueNum6(),
            t.getValueNum7(),
            t.getValueNum8(),
            t.getValueNum9(),
            t.getValueNum10(),
            t.isChecked(),
            replaceSepacilStr(t.getValueSTR10()),
            replaceSepacilStr(t.getValueSTR21()),
            replaceSepacilStr(t.getValueSTR22()),
            replaceSepacilStr(t.getValueSTR23()),
            replaceSepacilStr(t.getValueSTR24()),
            replaceSepacilStr(t.getValueSTR25()),
            replaceSepacilStr(t.getValueSTR26()),
            replaceSepacilStr(t.getValueSTR27()),
            replaceSepacilStr(t.getValueSTR28()),

    };
    return objs;
    }

    /**
     * 构建更新数据SQL
     * 
     * @return SQL
     */
    private StringBuffer initUpdSql()
    {
        // Reads the field set by setUpdateWhereStr; when it has never been set, the statement ends
        // after valueSTR28 with no where clause and updates every row of the table.
        String whereStr = this.upDateWhereStr; // 获取更新的where子句

        if (whereStr == null)
        {
            whereStr = "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("update SP_COMMON_DATA_T set ");
        sb.append("VALUE_STR1 = ?, ");
        sb.append("VALUE_STR2 = ?, ");
        sb.append("VALUE_STR3 = ?, ");
        sb.append("VALUE_STR4 = ?, ");
        sb.append("VALUE_STR5 = ?, ");
        sb.append("VALUE_STR6 = ?, ");
        sb.append("VALUE_STR7 = ?, ");
        sb.append("VALUE_STR8 = ?, ");
        sb.append("VALUE_STR9 = ?, ");
        sb.append("VALUE_STR11 = ?, ");
        sb.append("VALUE_STR12 = ?, ");
        sb.append("VALUE_STR13 = ?, ");
        sb.append("VALUE_STR14 = ?, ");
        sb.append("VALUE_STR15 = ?, ");
        sb.append("VALUE_STR16 = ?, ");
        sb.append("VALUE_STR17 = ?, ");
        sb.append("VALUE_STR18 = ?, ");
        sb.append("VALUE_STR19 = ?, ");
        sb.append("VALUE_STR20 = ?, ");
        sb.append("VALUE_NUM1 = ?, ");
        sb.append("VALUE_NUM2 = ?, ");
        sb.append("VALUE_NUM3 = ?, ");
        sb.append("VALUE_NUM4 = ?, ");
        sb.append("VALUE_NUM5 = ?, ");
        sb.append("VALUE_NUM6 = ?, ");
        sb.append("VALUE_NUM7 = ?, ");
        sb.append("VALUE_NUM8 = ?, ");
        sb.append("type = ?, ");
        sb.append("VALUE_NUM9 = ?, ");
        sb.append("VALUE_NUM10 = ?, ");
        sb.append("VALUE_NUM11 = ?, ");
        sb.append("strAttr7 = ?, ");
        sb.append("valueSTR21 = ?, ");
        sb.append("valueSTR22 = ?, ");
        sb.append("valueSTR23 = ?, ");
        sb.append("valueSTR24 = ?, ");
        sb.append("valueSTR25 = ?, ");
        sb.append("valueSTR26 = ?, ");
        sb.append("valueSTR27 = ?, ");
        sb.append("valueSTR28 = ? ");
        // Appended as raw text, so the clause needs its own leading space and where keyword and
        // must not add placeholders beyond those its caller binds.
        sb.append(whereStr);
        return sb;
    }

    /**
     * 构建更新数据：初始值
     * 
     * @param data
     *            更新数据
     * @return 初始化值
     */
    private Object[] initUpdValue(CommonData data)
    {
        // Yields 40 values in the set order used by every full-row update: 19 strings, VALUE_NUM1
        // to 8, type, VALUE_NUM9 and 10, checked flag, valueSTR10 for strAttr7, then valueSTR21 to
        // 28.
        Object[] objs = {replaceSepacilStr(data.getValueSTR1()),
                replaceSepacilStr(data.getValueSTR2()),
                replaceSepacilStr(data.getValueSTR3()),
                replaceSepacilStr(data.getValueSTR4()),
                replaceSepacilStr(data.getValueSTR5()),
                replaceSepacilStr(data.getValueSTR6()),
                replaceSepacilStr(data.getValueSTR7()),
                replaceSepacilStr(data.getValueSTR8()),
                replaceSepacilStr(data.getValueSTR9()),
                replaceSepacilStr(data.getValueSTR11()),
                replaceSepacilStr(data.getValueSTR12()),
                replaceSepacilStr(data.getValueSTR13()),
                replaceSepacilStr(data.getValueSTR14()),
                replaceSepacilStr(data.getValueSTR15()),
                replaceSepacilStr(data.getValueSTR16()),
                replaceSepacilStr(data.getValueSTR17()),
                replaceSepacilStr(data.getValueSTR18()),
                replaceSepacilStr(data.getValueSTR19()),
                replaceSepacilStr(data.getValueSTR20()),
                data.getValueNum1(),
                data.getValueNum2(),
                data.getValueNum3(),
                data.getValueNum4(),
                data.getValueNum5(),
                data.getValueNum6(),
                data.getValueNum7(),
                data.getValueNum8(),
                data.getType(),
                data.getValueNum9(),
                data.getValueNum10(),
                data.isChecked(),
                replaceSepacilStr(data.getValueSTR10()),
                replaceSepacilStr(data.getValueSTR21()),
                replaceSepacilStr(data.getValueSTR22()),
                replaceSepacilStr(data.getValueSTR23()),
                replaceSepacilStr(data.getValueSTR24()),
                replaceSepacilStr(data.getValueSTR25()),
                replaceSepacilStr(data.getValueSTR26()),
                replaceSepacilStr(data.getValueSTR27()),
                replaceSepacilStr(data.getValueSTR28())
        };
        return objs;
    }

    public List<CommonData> getContacMode(int dataType,String roleId)
    {
        // Filters on type and role id in VALUE_STR5 and orders by VALUE_NUM2 from highest to
        // lowest.
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR5 = ? order by VALUE_NUM2 desc ";
        List<CommonData> list = findListByWhere(sql, new String[] {String.valueOf(dataType),replaceSepacilStr(roleId)});
        return list;
    }

    public synchronized void updateOneEcatalog(CommonData common)
    {
        // The four where values match type, current owner, document id in VALUE_STR9 and URL in
        // VALUE_STR2; together with the 40 set values the statement binds 44 parameters.
        Object[] paramArrs = new Object[] {common.getType(),replaceSepacilStr(getDefaultFolderUser()),
                replaceSepacilStr(common.getValueSTR9()),replaceSepacilStr(common.getValueSTR2())};
        Object[] values = initUpdValue(common);

        updateObjs = new ArrayList<Object>(15);
        for (int i = 0; i < values.length; i++)
        {
            updateObjs.add(values[i]);
        }

        // 更新SQL语句、顺序绑定条件(主标识字段为：TYPE)
        for (int i = 0; i < paramArrs.length; i++)
        {
            updateObjs.add(paramArrs[i]);
        }
        Object[] updvalues = updateObjs.toArray(new Object[] {});
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_STR1 = ?, "
            + "VALUE_STR2 = ?, "
            + "VALUE_STR3 = ?, "
            + "VALUE_STR4 = ?, "
            + "VALUE_STR5 = ?, "
            + "VALUE_STR6 = ?, "
            + "VALUE_STR7 = ?, "
            + "VALUE_STR8 = ?, "
            + "VALUE_STR9 = ?, "
            + "VALUE_STR11 = ?, "
            + "VALUE_STR12 = ?,"
            + " VALUE_STR13 = ?,"
            + " VALUE_STR14 = ?, "
            + "VALUE_STR15 = ?, "
            + "VALUE_STR16 = ?,"
            + " VALUE_STR17 = ?,"
            + " VALUE_STR18 = ?,"
            + " VALUE_STR19 = ?,"
            + " VALUE_STR20 = ?,"
            + " VALUE_NUM1 = ?, "
            + "VALUE_NUM2 = ?,"
            + " VALUE_NUM3 = ?,"
            + " VALUE_NUM4 = ?,"
            + " VALUE_NUM5 = ?,"
            + " VALUE_NUM6 = ?,"
            + " VALUE_NUM7 = ?,"
            + " VALUE_NUM8 = ?,"
            + " type = ?,"
            + " VALUE_NUM9 = ?,"
            + " VALUE_NUM10 = ?,"
            + " VALUE_NUM11 = ?,"
            + " strAttr7 = ?,"
            + " valueSTR21 = ?,"
            + " valueSTR22 = ?,"
            + " valueSTR23 = ?,"
            + " valueSTR24 = ?,"
            + " valueSTR25 = ?,"
            + " valueSTR26 = ?,"
            + " valueSTR27 = ?,"
            + " valueSTR28 = ? where TYPE = ?"
            + " AND VALUE_STR12 = ? AND VALUE_STR9 = ? AND VALUE_STR2 = ? ",
                updvalues);
        this.dbHelper.close();
    }

    /**
     * 清空原有下载队列信息
     */
    public void updateDownloadUrl(String identityId)
    {
        // Scopes the change to download rows of the current owner with the given document id in
        // VALUE_STR9.
        Object[] params = {TYPE_DOWNLOAD,replaceSepacilStr(getDefaultFolderUser()),replaceSepacilStr(identityId)};
        this.dbHelper.open();
        // Writes the four-letter text 'null' into VALUE_STR2, not SQL NULL, so a later "VALUE_STR2
        // IS NULL" test would not find these rows, while a comparison with the string "null"
        // would.
        this.dbHelper
                .execSql(
                        "update SP_COMMON_DATA_T set VALUE_STR2 = 'null' "
                                + "where TYPE = ? and VALUE_STR12 = ? and VALUE_STR9 = ?",
                        params);
        this.dbHelper.close();
    }

    public synchronized void updateOneEcatalog(CommonData common,String identityId)
    {
        // Same as the four-key overload except the document id comes from identityId instead of
        // common and the URL is not part of the match, so every URL row of that document is
        // overwritten.
        Object[] paramArrs = new Object[] {common.getType(),replaceSepacilStr(getDefaultFolderUser()),replaceSepacilStr(identityId)};
        Object[] values = initUpdValue(common);

        updateObjs = new ArrayList<Object>(15);
        for (int i = 0; i < values.length; i++)
        {
            updateObjs.add(values[i]);
        }

        // 更新SQL语句、顺序绑定条件(主标识字段为：TYPE)
        for (int i = 0; i < paramArrs.length; i++)
        {
            updateObjs.add(paramArrs[i]);
        }
        Object[] updvalues = updateObjs.toArray(new Object[] {});
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_STR1 = ?, "
                        + "VALUE_STR2 = ?, "
                        + "VALUE_STR3 = ?, "
                        + "VALUE_STR4 = ?, "
                        + "VALUE_STR5 = ?, "
                        + "VALUE_STR6 = ?, "
                        + "VALUE_STR7 = ?, "
                        + "VALUE_STR8 = ?, "
                        + "VALUE_STR9 = ?, "
                        + "VALUE_STR11 = ?, "
                        + "VALUE_STR12 = ?,"
                        + " VALUE_STR13 = ?,"
                        + " VALUE_STR14 = ?, "
                        + "VALUE_STR15 = ?, "
                        + "VALUE_STR16 = ?,"
                        + " VALUE_STR17 = ?,"
                        + " VALUE_STR18 = ?,"
                        + " VALUE_STR19 = ?,"
                        + " VALUE_STR20 = ?,"
                        + " VALUE_NUM1 = ?, "
                        + "VALUE_NUM2 = ?,"
                        + " VALUE_NUM3 = ?,"
                        + " VALUE_NUM4 = ?,"
                        + " VALUE_NUM5 = ?,"
                        + " VALUE_NUM6 = ?,"
                        + " VALUE_NUM7 = ?,"
                        + " VALUE_NUM8 = ?,"
                        + " type = ?,"
                        + " VALUE_NUM9 = ?,"
                        + " VALUE_NUM10 = ?,"
                        + " VALUE_NUM11 = ?,"
                        + " strAttr7 = ?,"
                        + " valueSTR21 = ?,"
                        + " valueSTR22 = ?,"
                        + " valueSTR23 = ?,"
                        + " valueSTR24 = ?,"
                        + " valueSTR25 = ?,"
                        + " valueSTR26 = ?,"
                        + " valueSTR27 = ?,"
                        + " valueSTR28 = ? where TYPE = ?"
                        + " AND VALUE_STR12 = ? AND VALUE_STR9 = ?  ",
                updvalues);
        this.dbHelper.close();
    }

    public synchronized void updateEcatalogProgress(CommonData common)
    {
        // Writes only VALUE_NUM2, VALUE_NUM3, VALUE_NUM5 and VALUE_NUM9 and leaves every other
        // column alone; the last four values select the row by type, current owner, document id
        // and URL.
        Object[] valueArrs = new Object[] {common.getValueNum2(),
                common.getValueNum3(),
                common.getValueNum5(),
                common.getValueNum9(),
                common.getType(),
                replaceSepacilStr(getDefaultFolderUser()),
                replaceSepacilStr(common.getValueSTR9()),
                replaceSepacilStr(common.getValueSTR2())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM2 = ?, "
            + "VALUE_NUM3 = ?, "
            + "VALUE_NUM5 = ?,"
            + " VALUE_NUM9 =  ? "
            + "where TYPE = ? and VALUE_STR12 = ? and "
            + "VALUE_STR9 = ? AND VALUE_STR2 = ? ;",valueArrs);

        this.dbHelper.close();
    }
    
    public synchronized void updateEcatalogProgress(CommonData common,boolean isDefaultFlag)
    {
        // With the flag true the owner is the literal "defaultUser", otherwise the current owner,
        // so progress can be written to the shared default copy of a catalog row.
        String user = isDefaultFlag?"defaultUser":replaceSepacilStr(getDefaultFolderUser());
        Object[] valueArrs = new Object[] {common.getValueNum2(),
                common.getValueNum3(),
                common.getValueNum5(),
                common.getValueNum9(),
                common.getType(),
                user,
                replaceSepacilStr(common.getValueSTR9()),
                replaceSepacilStr(common.getValueSTR2())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM2 = ?, "
                        + "VALUE_NUM3 = ?, "
                        + "VALUE_NUM5 = ?,"
                        + " VALUE_NUM9 =  ? "
                        + "where TYPE = ? and VALUE_STR12 = ? and "
                        + "VALUE_STR9 = ? AND VALUE_STR2 = ? ;",valueArrs);
        
        this.dbHelper.close();
    }
    
    public synchronized void updateEcatalogProgress(CommonData common,int type)
    {
        // The type argument replaces common.getType() in the where clause, so a row can be located
        // under a type different from the one the entity carries.
        Object[] valueArrs = new Object[] {common.getValueNum2(),
                common.getValueNum3(),
                common.getValueNum5(),
                common.getValueNum9(),
                type,
                replaceSepacilStr(getDefaultFolderUser()),
                replaceSepacilStr(common.getValueSTR9()),
                replaceSepacilStr(common.getValueSTR2())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM2 = ?, "
                        + "VALUE_NUM3 = ?, "
                        + "VALUE_NUM5 = ?,"
                        + " VALUE_NUM9 =  ? "
                        + "where TYPE = ? and VALUE_STR12 = ? and "
                        + "VALUE_STR9 = ? AND VALUE_STR2 = ? ;",valueArrs);
        
        this.dbHelper.close();
    }


    public synchronized void updateDownloadProgress(CommonData common)
    {
        // Same four progress columns as updateEcatalogProgress, with TYPE fixed at TYPE_DOWNLOAD.
        Object[] valueArrs = new Object[] {common.getValueNum2(),
                common.getValueNum3(),
                common.getValueNum5(),
                common.getValueNum9(),
                TYPE_DOWNLOAD,
                replaceSepacilStr(getDefaultFolderUser()),
                replaceSepacilStr(common.getValueSTR9()),
                replaceSepacilStr(common.getValueSTR2())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM2 = ?, "
            + "VALUE_NUM3 = ?, "
            + "VALUE_NUM5 = ?,"
            + " VALUE_NUM9 =  ? "
            + "where TYPE = ? and VALUE_STR12 = ? and "
            + "VALUE_STR9 = ? AND VALUE_STR2 = ? ;",valueArrs);
        
        this.dbHelper.close();
    }
    
    public synchronized void updateDownloadProgress(CommonData common,boolean isDefaultFlag)
    {
        // Same owner choice as the flagged updateEcatalogProgress: "defaultUser" when true, the
        // current owner when false.
        String user = isDefaultFlag?"defaultUser":replaceSepacilStr(getDefaultFolderUser());
        Object[] valueArrs = new Object[] {common.getValueNum2(),
                common.getValueNum3(),
                common.getValueNum5(),
                common.getValueNum9(),
                TYPE_DOWNLOAD,
                user,
                replaceSepacilStr(common.getValueSTR9()),
                replaceSepacilStr(common.getValueSTR2())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM2 = ?, "
        + "VALUE_NUM3 = ?, "
        + "VALUE_NUM5 = ?,"
        + " VALUE_NUM9 =  ? "
        + "where TYPE = ? and VALUE_STR12 = ? and "
        + "VALUE_STR9 = ? AND VALUE_STR2 = ? ;",valueArrs);
        
        this.dbHelper.close();
    }

    public synchronized void updateEcatalogCounts(CommonData common)
    {
        // Writes VALUE_NUM1, VALUE_NUM7 and VALUE_NUM10 for the row keyed by type, current owner,
        // document id and URL.
        Object[] valueArrs = new Object[] {common.getValueNum1(),common.getValueNum7(),
                common.getValueNum10(),
                common.getType(),
                replaceSepacilStr(getDefaultFolderUser()),
                replaceSepacilStr(common.getValueSTR9()),
                replaceSepacilStr(common.getValueSTR2())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM1 = ?,"
                + " VALUE_NUM7 = ?,"
                + " VALUE_NUM10 = ? "
                + "where TYPE = ? "
                + "and VALUE_STR12 = ? "
                + "and VALUE_STR9 = ? AND VALUE_STR2 = ? ;",valueArrs);
        
        this.dbHelper.close();
    }
    

    public synchronized void updateCounts(CommonData common)
    {
        // Writes VALUE_NUM1 and VALUE_NUM10 and matches on type and VALUE_STR9 only, so the counts
        // change for that document under every owner and URL.
        Object[] valueArrs = new Object[] {common.getValueNum1(),
                common.getValueNum10(),
                common.getType(),
                replaceSepacilStr(common.getValueSTR9())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM1 = ?,"
            + " VALUE_NUM10 = ? "
            + "where TYPE = ? "
            + "and VALUE_STR9 = ? ;",valueArrs);

        this.dbHelper.close();
    }

    public synchronized void updateEcatalogCheckStatus(CommonData common)
    {
        // The checked flag is stored in VALUE_NUM11, the same column getSqlCursor reads it from.
        Object[] valueArrs = new Object[] {common.isChecked(),
            common.getType(),
            replaceSepacilStr(getDefaultFolderUser()),
            replaceSepacilStr(common.getValueSTR9()),
            replaceSepacilStr(common.getValueSTR2())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM11 = ? where TYPE = ? "
            + "and VALUE_STR12 = ? "
            + "and VALUE_STR9 = ? AND VALUE_STR2 = ? ;",valueArrs);
        
        this.dbHelper.close();
    }

    public synchronized void changeEcatalogUpdateStatus(CommonData common)
    {
        // Writes VALUE_NUM4 alone; updateOldFileUpdataStatus and findOldFileByUpdataStatus use the
        // value -2 in this same column.
        Object[] valueArrs = new Object[] {common.getValueNum4(),
            common.getType(),
            replaceSepacilStr(getDefaultFolderUser()),
            replaceSepacilStr(common.getValueSTR9()),
            replaceSepacilStr(common.getValueSTR2())};
        this.dbHelper.open();
        this.dbHelper
        .execSql(
                "update SP_COMMON_DATA_T set VALUE_NUM4 = ? where TYPE = ? "
            + "and VALUE_STR12 = ? "
            + "and VALUE_STR9 = ? AND VALUE_STR2 = ? ;",valueArrs);
        
        this.dbHelper.close();
    }

    public synchronized List<CommonData> getEcatalogByKey(String key, String docName, int firstFlag,int type)
    {
        // SQL fragments and their bound values are appended together so that the n-th placeholder
        // always lines up with the n-th entry of this list.
        List<String> dataList = new ArrayList<String>(15);
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("select * from SP_COMMON_DATA_T where TYPE = ? ");
        sbSql.append(" AND VALUE_STR12 = ? ");
        dataList.add(String.valueOf(type));
        dataList.add(replaceSepacilStr(getDefaultFolderUser()));
        // firstFlag 1 keeps rows whose VALUE_NUM3 is 5 or 2, firstFlag 2 keeps all others, and any
        // other value adds no VALUE_NUM3 condition.
        if(firstFlag == 1)
        {
        	sbSql.append(" AND VALUE_NUM3 IN (5,2) ");
        }
        if(firstFlag == 2)
        {
        	sbSql.append(" AND VALUE_NUM3 NOT IN (5,2) ");
        }
        // A key of "-1" means no key filter, leaving only the optional document-name match.
        if("-1".equals(key))
        {
        	if(!TextUtils.isEmpty(docName))
        	{
        		sbSql.append(" AND VALUE_STR1 like ? ");
        		dataList.add("%" + replaceSepacilStr(docName) + "%");
        	}
        }
        else
        {
        	// The escape clause makes "\_" match a literal underscore; a bare underscore in LIKE
        	// matches any single character.
        	sbSql.append(" AND strAttr7 like ? escape '\\' ");
        	// The key must appear between literal underscores, for example key "12" builds
        	// "%\_12\_%", which matches strAttr7 "a_12_b" but not "a_123_b" or "12".
        	dataList.add("%\\_" + replaceSepacilStr(key) + "\\_%");
        	if(!TextUtils.isEmpty(docName))
        	{
        		sbSql.append(" AND VALUE_STR1 like ? ");
        		dataList.add("%" + replaceSepacilStr(docName) + "%");
        	}
        }
        sbSql.append(" order by _id DESC ");
        // Converts the parameter list after all conditions are added, so the array length matches
        // the placeholders: two, three or four.
        String[] param = dataList.toArray(new String[] {});
        List<CommonData> commonList = findListByWhere(sbSql.toString(), param);
        return commonList;
    }

    public List<CommonData> getDataByDocNameKey(String docNameKey, String docName)
    {
        // A non-empty docName adds a substring match on VALUE_STR1; docNameKey is a prefix match
        // on VALUE_STR9 and is bound without replaceSepacilStr.
        if (!TextUtils.isEmpty(docName))
        {
            String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR12 = ? and VALUE_STR9 like ? AND VALUE_STR1 like ? ;";
            // Binds four values: download type, current owner, "docNameKey%" and "%docName%".
            List<CommonData> dataList = findListByWhere(
                    sql,
                    new String[] { String.valueOf(TYPE_DOWNLOAD), replaceSepacilStr(getDefaultFolderUser()), docNameKey
                            + "%", "%" + replaceSepacilStr(docName) + "%"});
            return dataList;
        }
        // Reached when docName is empty or null, leaving only the type, owner and prefix
        // conditions.
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR12 = ? and VALUE_STR9 like ? ;";
        List<CommonData> dataList = findListByWhere(sql, new String[] { String.valueOf(TYPE_DOWNLOAD),
                replaceSepacilStr(getDefaultFolderUser()), docNameKey + "%"});
        return dataList;
    }

    public void deleteEcatalogById(String identityId,int type)
    {
        // Removes every row of the document for the current owner, whatever its URL.
        Object[] params = new Object[] {type,replaceSepacilStr(getDefaultFolderUser()),replaceSepacilStr(identityId)};

        // 执行删除SQL
        this.dbHelper.open();
        this.dbHelper.execSql("delete from SP_COMMON_DATA_T where TYPE = ? and "
                    + "VALUE_STR12 = ? and VALUE_STR9 = ? ;",
                params);
        this.dbHelper.close();
    }

    public void deleteDefaultEcatalogById(String identityId,int type)
    {
        // Deletes only while common data is loaded; with nothing loaded the current owner is
        // already "defaultUser", and deleteEcatalogById covers those rows.
        if(null != SCTParentApplication.loadCommonData())
        {    
            // Targets the shared rows stored under "defaultUser" rather than the current owner's
            // copy.
            Object[] params = new Object[] {type,replaceSepacilStr("defaultUser"),replaceSepacilStr(identityId)};

            // 执行删除SQL
            this.dbHelper.open();
            this.dbHelper.execSql("delete from SP_COMMON_DATA_T where TYPE = ? and "
                    + "VALUE_STR12 = ? and VALUE_STR9 = ? ;",
                    params);
            this.dbHelper.close();
        }
    }

    // 根据条件删除数据
    public synchronized void deleteEcatalogByUrlAndDocId(int type, String url,String identityId)
    {
        // Removes a single URL row of a document for the current owner, unlike deleteEcatalogById,
        // which removes all URLs.
        String sql = "delete from SP_COMMON_DATA_T where TYPE = ? and "
                + "VALUE_STR12 = ? and VALUE_STR9 = ? and VALUE_STR2 = ?;";
        deleteByWhere(sql, new Object[] {type, replaceSepacilStr(getDefaultFolderUser()),replaceSepacilStr(identityId), replaceSepacilStr(url)});
    }

    // 根据条件删除数据
    public synchronized void deleteDefaultEcatalogByUrlAndDocId(int type, String url,String identityId)
    {
        // Same condition as deleteDefaultEcatalogById: nothing is deleted when no common data is
        // loaded.
        if(null != SCTParentApplication.loadCommonData())
        {
            String sql = "delete from SP_COMMON_DATA_T where TYPE = ? and "
                    + "VALUE_STR12 = ? and VALUE_STR9 = ? and VALUE_STR2 = ?;";
            deleteByWhere(sql, new Object[] {type, replaceSepacilStr("defaultUser"),replaceSepacilStr(identityId), replaceSepacilStr(url)});
        }
    }
    
    public CommonData findOneEcatalogById(String docId,int type)
    {
        // Looks up the current owner's row for the document; synchronousDefaultUserFile uses a
        // null result to decide that a copy is missing.
        String sql = "select * from SP_COMMON_DATA_T where "
                + "TYPE = ? and VALUE_STR12 = ? and VALUE_STR9 = ? ;";
        return findOneByWhere(
                sql,
                new String[] {String.valueOf(type),replaceSepacilStr(getDefaultFolderUser()),replaceSepacilStr(docId)});
    }
    
    public CommonData findOneDownloadById(String docId)
    {
        // Same lookup with TYPE fixed at TYPE_DOWNLOAD.
        String sql = "select * from SP_COMMON_DATA_T where "
                + "TYPE = ? and VALUE_STR12 = ? and VALUE_STR9 = ? ;";
        return findOneByWhere(
                sql,
                new String[] {String.valueOf(TYPE_DOWNLOAD),replaceSepacilStr(getDefaultFolderUser()),replaceSepacilStr(docId)});
    }
    
    /**
     * 查询下载目录下的用户
     * 
     */
    private String getDefaultFolderUser()
    {
        // Every owner-scoped query in this class takes its VALUE_STR12 value from here: the loaded
        // VALUE_STR2, or "defaultUser" when nothing is loaded.
        CommonData commonData = SCTParentApplication.loadCommonData();
        if (null == commonData)
        {
            return "defaultUser";
        }
        return commonData.getValueSTR2();
    }

    public void updateOldFileUpdataStatus(int type)
    {
        Object[] params = new Object[] {type};
        this.dbHelper.open();
        // Marks every row of the type, for all owners, with VALUE_NUM4 = -2;
        // findOldFileByUpdataStatus later reads back those marked rows for the current owner.
        this.dbHelper.execSql("update SP_COMMON_DATA_T set VALUE_NUM4 = -2" + " where TYPE = ? ;",
                params);

        this.dbHelper.close();
    }
    
    public void updateIsReport2CommentCountValue(EcatalogBean catalog) {
        // Maps the bean onto columns: document grade to VALUE_STR17, report flag to VALUE_STR18,
        // comment count to VALUE_STR19, and selects the row by type, document id in VALUE_STR9 and
        // user name in VALUE_STR12; the values are bound without replaceSepacilStr.
        Object[] params = { catalog.getDocGrade(),catalog.getIsReport(),
                catalog.getCommentCount(),catalog.getType(),catalog.getDocID(),
                catalog.getUserName() };
        this.dbHelper.open();
        this.dbHelper
                .execSql(
                        "update SP_COMMON_DATA_T set VALUE_STR17 = ?, "
                		+" VALUE_STR18 = ?, VALUE_STR19 = ?"
                        		+ " where TYPE = ? and VALUE_STR9 = ? and VALUE_STR12 = ? ;",
                        params);
        this.dbHelper.close();
    }
    
    public void updateIsReport2CommentCountValue(CommonData catalog) {
        // Same three target columns as the bean overload, with the values and keys read from the
        // entity's own VALUE_STR17 to 19, VALUE_STR9 and VALUE_STR12.
        Object[] params = { catalog.getValueSTR17(),catalog.getValueSTR18(),
        		catalog.getValueSTR19(),catalog.getType(),catalog.getValueSTR9(),
                catalog.getValueSTR12() };
        this.dbHelper.open();
        this.dbHelper
                .execSql(
                        "update SP_COMMON_DATA_T set VALUE_STR17 = ?, "
                                +" VALUE_STR18 = ?, VALUE_STR19 = ?"
                                        + " where TYPE = ? and VALUE_STR9 = ? and VALUE_STR12 = ? ;",
                        params);
        this.dbHelper.close();
    }
    
    public void updateIsReport2CommentCountValuePhone(CommonData catalog) {
    	// Writes VALUE_STR16 to 18, one column lower than the other two overloads, using the
    	// entity's own values for those columns.
    	Object[] params = { catalog.getValueSTR16(),catalog.getValueSTR17(),
    			catalog.getValueSTR18(),catalog.getType(),catalog.getValueSTR9(),
    			catalog.getValueSTR12() };
    	this.dbHelper.open();
    	this.dbHelper
    	.execSql(
    			"update SP_COMMON_DATA_T set VALUE_STR16 = ?, "
    			+"VALUE_STR17 = ?,  VALUE_STR18 = ?"
    			+ " where TYPE = ? and VALUE_STR9 = ? and VALUE_STR12 = ? ;",
    			params);
    	this.dbHelper.close();
    }
    
    public List<CommonData> findOldFileByUpdataStatus(int type)
    {
        
        // Returns the current owner's rows of the type that still carry the -2 mark set by
        // updateOldFileUpdataStatus.
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? "
                + "and VALUE_STR12 = ? and VALUE_NUM4 = -2 ;";
        
        List<CommonData> dataList = findListByWhere(sql, new String[] {String.valueOf(type),replaceSepacilStr(getDefaultFolderUser())});
        return dataList;
    }

    /**
     * 
     * 功能描述：把下载数据的 VALUE_STR8 复制到 VALUE_STR20 作为初始值
     * 返回值:void
     */
    public void setInitialValue()
    {
        // Copies VALUE_STR8 into VALUE_STR20 for every download row of every owner in one
        // statement, overwriting whatever VALUE_STR20 held.
        Object[] params = new Object[] {TYPE_DOWNLOAD};
        this.dbHelper.open();
        this.dbHelper
                .execSql(
                        "update SP_COMMON_DATA_T set VALUE_STR20 = VALUE_STR8" + " where TYPE = ? ;",
                        params);
        this.dbHelper.close();
    }

    /**
     * 
     * 功能描述：修改下载文件信息
     * @param downlads
     * 返回值:void
     *
     */
    public void updataDownloadList(List<CommonData> downlads)
    {
        // Returns at once on an empty list, so no helper open or close happens.
        if (ListUtils.isEmpty(downlads))
        {
            return;
        }
        List<String> sqlList = new ArrayList<String>(15);
        List<Object[]> valuesList = new ArrayList<Object[]>(15);
        for (CommonData temp : downlads)
        {
            // The SQL text is the same for every element; a new string is added per element only
            // so the statement list and value list stay the same length for executeBatch.
            String sql = "update SP_COMMON_DATA_T set VALUE_STR1 = ?, "
                    + "VALUE_STR2 = ?, "
                    + "VALUE_STR3 = ?, "
                    + "VALUE_STR4 = ?, "
                    + "VALUE_STR5 = ?, "
                    + "VALUE_STR6 = ?, "
                    + "VALUE_STR7 = ?, "
                    + "VALUE_STR8 = ?, "
                    + "VALUE_STR9 = ?, "
                    + "VALUE_STR11 = ?, "
                    + "VALUE_STR12 = ?,"
                    + " VALUE_STR13 = ?,"
                    + " VALUE_STR14 = ?, "
                    + "VALUE_STR15 = ?, "
                    + "VALUE_STR16 = ?,"
                    + " VALUE_STR17 = ?,"
                    + " VALUE_STR18 = ?,"
                    + " VALUE_STR19 = ?,"
                    + " VALUE_STR20 = ?,"
                    + " VALUE_NUM1 = ?, "
                    + "VALUE_NUM2 = ?,"
                    + " VALUE_NUM3 = ?,"
                    + " VALUE_NUM4 = ?,"
                    + " VALUE_NUM5 = ?,"
                    + " VALUE_NUM6 = ?,"
                    + " VALUE_NUM7 = ?,"
                    + " VALUE_NUM8 = ?,"
                    + " type = ?,"
                    + " VALUE_NUM9 = ?,"
                    + " VALUE_NUM10 = ?,"
                    + " VALUE_NUM11 = ?,"
                    + " strAttr7 = ?,"
                    + " valueSTR21 = ?,"
                    + " valueSTR22 = ?,"
                    + " valueSTR23 = ?,"
                    + " valueSTR24 = ?,"
                    + " valueSTR25 = ?,"
                    + " valueSTR26 = ?,"
                    + " valueSTR27 = ?,"
                    + " valueSTR28 = ? where TYPE = ? " + "and VALUE_STR12 = ? AND VALUE_STR9 = ?";
            sqlList.add(sql);
            // Each row is keyed by its own type, the current owner and its own VALUE_STR9, giving
            // 43 values per statement: 40 set values then these 3.
            Object[] paramArrs = new Object[] {temp.getType(), replaceSepacilStr(getDefaultFolderUser()), replaceSepacilStr(temp.getValueSTR9())};
            Object[] values = initUpdValue(temp);

            // The shared list is rebuilt per element, and each element's array is taken from it
            // before the next iteration replaces it.
            updateObjs = new ArrayList<Object>(15);
            for (int i = 0; i < values.length; i++)
            {
                updateObjs.add(values[i]);
            }

            // 更新SQL语句、顺序绑定条件(主标识字段为：TYPE)
            for (int i = 0; i < paramArrs.length; i++)
            {
                updateObjs.add(paramArrs[i]);
            }
            Object[] updvalues = updateObjs.toArray(new Object[] {});
            valuesList.add(updvalues);
        }
        this.dbHelper.open();
        // Runs all queued updates in one call; element i of valuesList binds statement i.
        dbHelper.executeBatch(sqlList, valuesList);
        this.dbHelper.close();
    }

    /**
     * 
     * 功能描述：插入查询历史表 包括删除重复值 返回值:void
     */
    public void insertSearchRcord(CommonData common)
    {
        // 查询是否原来存在
        String sql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ?";
        // The lookup uses type 1 and the term with each single quote doubled, for example "it's"
        // becomes "it''s", while the delete below binds the record's own type and the unchanged
        // term.
        List<CommonData> list = findListByWhere(sql, new String[] {String.valueOf(1),
                common.getValueSTR1().replace("'","''")});
        this.dbHelper.open();
        // Deletes earlier copies only when the lookup found any, so with a matching type each term
        // is then stored once, as the row inserted below.
        if (!ListUtils.isEmpty(list))
        {
            this.dbHelper
                    .execSql("delete from SP_COMMON_DATA_T" + " where TYPE = ? and VALUE_STR1 = ? ;",
                            new Object[] {common.getType(), common.getValueSTR1()});
        }
        // Reuses the action-0 insert and its 40 values; the helper opened above stays open for
        // both statements and is closed after the insert.
        sql = this.getSqlString(0);
        this.dbHelper.execSql(sql, getWhereSqlValue(common, 0));
        this.dbHelper.close();
    }


    /**
     * 
     * 功能描述：把默认用户的电子目录复制给当前用户
     * @param keyword
     * @param docName  检索条件
     * @param firstInside
     * @param localVersionFile 数据类型
     * 返回值:List<CommonData> 新插入的数据
     */
    public synchronized List<CommonData> synchronousDefaultUserFile(String keyword, String docName, int firstInside,int localVersionFile)
    {
        // Reads the shared rows stored under "defaultUser" with the same filter rules as
        // getListByKey, which can return null.
        List<CommonData> listByKey = getListByKey(keyword, docName, firstInside, localVersionFile,"defaultUser");
        List<CommonData> updateList = new ArrayList<CommonData>(15);
        // Returns an empty list, not null, when the default user has no matching rows.
        if(ListUtils.isEmpty(listByKey))
        {    
            return updateList;
        }
        List<String> sqlList = new ArrayList<String>(15);
        List<Object[]> valuesList = new ArrayList<Object[]>(15);
        for(CommonData cur : listByKey)
        {
            // The document id in VALUE_STR9 is the key that decides whether the current owner
            // already has a copy of the row.
            String docId = cur.getValueSTR9();
            CommonData findOne = findOneEcatalogById(docId,localVersionFile);
            // When no common data is loaded the current owner is itself "defaultUser", so each
            // lookup finds the source row and nothing is queued.
            if(null == findOne)
            {
                updateList.add(cur);
                // Changes the owner on the object that was just added to the returned list, so
                // callers see the copies under the current owner.
                cur.setValueSTR12(getDefaultFolderUser());
                String sql = getSqlString(0);
                sqlList.add(sql);
                Object[] values = getWhereSqlValue(cur, 0);
                valuesList.add(values);
            }
        }
        // Reached even when every document already had a copy, in which case both lists passed to
        // executeBatch are empty.
        this.dbHelper.open();
        dbHelper.executeBatch(sqlList, valuesList);
        this.dbHelper.close();
        return updateList;
    }
    
    /**
     * 
     * 功能描述：按关键字和文档名查询指定用户的数据
     * @param keyword
     * @param docName
     * @param firstInside
     * @param localVersionFile
     * @return
     * 返回值:List<CommonData>，keyword为"-1"且docName为空时为null
     *
     */
    public synchronized List<CommonData> getListByKey(String keyword, String docName, int firstInside,
            int localVersionFile,String userName)
    {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" TYPE = " + localVersionFile);
        sbBuffer.append(" AND VALUE_STR12 = '" + replaceSepacilStr(userName)+"'");
        List<CommonData> dataList = null;
        // Returns null when the keyword is "-1" and docName is empty, because neither branch below
        // runs a query.
        if ("-1".equals(keyword))
        {

            StringBuffer sb = new StringBuffer();
            sb.append("select * from SP_COMMON_DATA_T where  TYPE =  ? AND VALUE_STR12 = ?");
            String sql = "";
            // With the "-1" keyword only the document-name substring filter applies, newest rows
            // first.
            if (!TextUtils.isEmpty(docName))
            {
                sql = sb.append(" AND VALUE_STR1 like ? order by _id DESC").toString();
                dataList = findListByWhere(sql, new String[] {String.valueOf(localVersionFile), replaceSepacilStr(userName),
                        "%" + replaceSepacilStr(docName) + "%"});
            }

        }
        else
        {
            StringBuffer sb = new StringBuffer();
            sb.append("select * from SP_COMMON_DATA_T where  TYPE =  ? AND VALUE_STR12 = ?");
            // Same underscore-delimited key match as getEcatalogByKey, for example keyword "7"
            // matches strAttr7 "x_7_y" but not "x_77_y".
            sb.append(" AND strAttr7 like ? escape '\\'");
            String sql = "";
            if (!TextUtils.isEmpty(docName))
            {
                sql = sb.append(" AND VALUE_STR1 like ? order by _id DESC").toString();
                // Binds four values: type, owner, the escaped key pattern and the document-name
                // pattern.
                dataList = findListByWhere(sql, new String[] {String.valueOf(localVersionFile),replaceSepacilStr(userName),
                        "%\\_" + replaceSepacilStr(keyword) + "\\_%", "%" + replaceSepacilStr(docName) + "%"});
            }
            else
            {
                sql = sb.append(" order by _id DESC").toString();
                dataList = findListByWhere(sql, new String[] {String.valueOf(localVersionFile), replaceSepacilStr(userName),
                        "%\\_" + replaceSepacilStr(keyword) + "\\_%"});
            }
        }
        // Results are ordered by _id from newest to oldest in every branch that runs a query.
        return dataList;
    }



    private String getQrySqlString()
    {
        StringBuffer sb = new StringBuffer();
        // Used for action code 3 and any unknown code, paired with the single id value from
        // getWhereSqlValue.
        sb.append("select * from SP_COMMON_DATA_T where _id = ? ");
        return sb.toString();
    }

    public String getUpdateSqlById()
    {
        StringBuffer sb = new StringBuffer();
        // Uses the same 40-column set order as initUpdValue, so a caller can bind those 40 values
        // followed by the row id.
        sb.append("update SP_COMMON_DATA_T set VALUE_STR1 = ?, ");
        sb.append("VALUE_STR2 = ?, ");
        sb.append("VALUE_STR3 = ?, ");
        sb.append("VALUE_STR4 = ?, ");
        sb.append("VALUE_STR5 = ?, ");
        sb.append("VALUE_STR6 = ?, ");
        sb.append("VALUE_STR7 = ?, ");
        sb.append("VALUE_STR8 = ?, ");
        sb.append("VALUE_STR9 = ?, ");
        sb.append("VALUE_STR11 = ?, ");
        sb.append("VALUE_STR12 = ?,");
        sb.append(" VALUE_STR13 = ?,");
        sb.append(" VALUE_STR14 = ?, ");
        sb.append("VALUE_STR15 = ?, ");
        sb.append("VALUE_STR16 = ?,");
        sb.append(" VALUE_STR17 = ?,");
        sb.append(" VALUE_STR18 = ?,");
        sb.append(" VALUE_STR19 = ?,");
        sb.append(" VALUE_STR20 = ?,");
        sb.append(" VALUE_NUM1 = ?, ");
        sb.append("VALUE_NUM2 = ?,");
        sb.append(" VALUE_NUM3 = ?,");
        sb.append(" VALUE_NUM4 = ?,");
        sb.append(" VALUE_NUM5 = ?,");
        sb.append(" VALUE_NUM6 = ?,");
        sb.append(" VALUE_NUM7 = ?,");
        sb.append(" VALUE_NUM8 = ?,");
        sb.append(" type = ?,");
        sb.append(" VALUE_NUM9 = ?,");
        sb.append(" VALUE_NUM10 = ?,");
        sb.append(" VALUE_NUM11 = ?,");
        sb.append(" strAttr7 = ?,");
        sb.append(" valueSTR21 = ?,");
        sb.append(" valueSTR22 = ?,");
        sb.append(" valueSTR23 = ?,");
        sb.append(" valueSTR24 = ?,");
        sb.append(" valueSTR25 = ?,");
        sb.append(" valueSTR26 = ?,");
        sb.append(" valueSTR27 = ?,");
        sb.append(" valueSTR28 = ?");
        // The 41st placeholder is the row's _id, so exactly one row is changed when the id exists
        // and none otherwise.
        sb.append(" where _id = ?");
        return sb.toString();
    }

}
