/*
 * Wraps the app's SQLite database behind one process-wide instance that runs either through
 * EncrypHelper or through a plain SQLiteOpenHelper, and the choice is made once, when the instance
 * is built. Callers pair open and close around their work: in plain mode open takes a one-permit
 * semaphore and close gives it back, so only one open-to-close span runs at a time. Each data
 * method checks isEncryp and either forwards to EncrypHelper or runs the statement on the shared
 * SQLiteDatabase. The inner DatabaseHelper creates five tables on a fresh install. On upgrade it
 * walks a chain of column-adding steps from the old version to the current one, and for versions
 * below 14 it then removes duplicate catalogue rows and encrypts all-digit values.
 */
package com.huawei.hwebgappstore.model.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.https.Encode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 数据库的操作类
 * 
 */
public final class DbHelper {
	public static final String SQL_ERROR = "near";
	private static final String DATABASE_NAME = "app_sct_db";
	/**
	 * Passed to SQLiteOpenHelper. When a device has a lower stored version, onUpgrade runs with
	 * that number as oldVersion, so raising this value needs a matching step in the upgrade chain.
	 * It also sets dataversionMap's initial capacity.
	 */
	private static final int DATABASE_VERSION = 15;
	// 按版本号存放升级时需要执行的SQL语句
	private static HashMap<Integer, ArrayList<String>> dataversionMap = new HashMap<Integer, ArrayList<String>>(
			DATABASE_VERSION);

	/**
	 * The single instance, built by whichever getInstance overload runs first. A later call
	 * through the other overload returns this same object, and that call's arguments are not used.
	 */
	private static DbHelper dbConn = null;

	// 开启加密的
    private static EncrypHelper dbHelper = null;
	/**
	 * Set by the constructor and never changed afterwards. It stays true only when this instance
	 * created the EncrypHelper, and every data method branches on it.
	 */
	private boolean isEncryp = true;

	/**
	 * Has one permit. In plain mode open takes it and close releases it, so a second open blocks
	 * until the first caller has called close.
	 */
	private Semaphore semaphore = new Semaphore(1);
	private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Holds the latest cursor from findAll or find, and close() closes only that one. A caller
     * must finish reading such a cursor before calling close. Cursors from findById and
     * executeQuery are not kept here, so their callers close them.
     */
    private Cursor cursor;
	private DatabaseHelper mDatabaseHelper = null;
	private Context mContext = null;

	/**
	 * 方法描述：getInstance
	 * 
	 * @param context
	 *            context
	 * @param packgeName
	 *            packgeName
	 * @return DbHelper
	 * @see DbHelper
	 */
	public static synchronized DbHelper getInstance(Context context,
			String packgeName) {
		// The first call fixes the mode for the whole process: encrypted or plain is decided
		// inside the constructor and never revisited.
		if(dbConn == null) {
			dbConn = new DbHelper(context, packgeName);
		}
		return dbConn;
	}

	/**
	 * 方法描述：
	 * 
	 * @param context
	 *            上下文
	 * @return DbHelper
	 * @see DbHelper 获取实例
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if(dbConn == null) {
			dbConn = new DbHelper(context);
		}
		return dbConn;
	}

	/**
	 * dbHelper is static and is set only by these constructors, so the first DbHelper built in a
	 * process turns on encrypted mode. isEncryp is cleared only when an EncrypHelper already
	 * exists.
	 */
	private DbHelper(Context context) {
		mContext = context;
		if(dbHelper == null) {
			dbHelper = EncrypHelper.getInstance(mContext);
		} else {
			isEncryp = false;
		}
	}
	
	private DbHelper(Context context, String packgeName) {
		mContext = context;
		Log.e("------/data/data/" + packgeName + "/databases/" + DATABASE_NAME);
		File file = new File("/data/data/" + packgeName + "/databases/" + DATABASE_NAME);
		// Encrypted mode is chosen only when no EncrypHelper exists yet and no app_sct_db file is
		// present under that package's databases folder. An existing file keeps the plain
		// SQLiteOpenHelper path.
		if(dbHelper == null && !file.exists()) {
			Log.e("---EncrypHelper");
			dbHelper = EncrypHelper.getInstance(mContext);
		} else {
			Log.e("---DbHelper");
			isEncryp = false;
		}
	}
	
	/**
	 * The app's one database helper, which the DAOs of model.dao work on; the DAOs built with a
	 * DbHelper use it too.
	 */
	public DatabaseManager getDatabaseManager() {
		return DatabaseManager.getInstance(mContext);
	}

	/**
	 * 方法描述：打开数据库
	 * 
	 * @see DbHelper
	 */
	public void open() {
		// Encrypted mode hands off completely, and the semaphore is not touched.
		if (isEncryp) {
			dbHelper.open();
		} else {
			try {
				// Blocks until the permit is free. If the wait is interrupted, the exception is
				// logged and the rest of the block is skipped, so the database is not opened in
				// that call.
				semaphore.acquire();
				if (mDatabaseHelper == null) {
					mDatabaseHelper = new DatabaseHelper(mContext);
				}
				// The helper object survives close. After close the old handle reports not open,
				// so the next open gets a fresh writable database from the same helper instead of
				// building a new one.
				if (mSQLiteDatabase == null) {
					mSQLiteDatabase = mDatabaseHelper
							.getWritableDatabase();
				} else if (!mSQLiteDatabase.isOpen()) {
					mSQLiteDatabase = mDatabaseHelper
							.getWritableDatabase();
				}
			} catch (InterruptedException e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * 方法描述：关闭数据库
	 * 
	 * @see DbHelper
	 */
	public void close() {
		if (isEncryp) {
			dbHelper.close();
		} else {
			try {
				// Closing the SQLiteOpenHelper closes its database; open later reopens it through
				// the isOpen check.
				if (mDatabaseHelper != null) {
					mDatabaseHelper.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			} finally {
				// Runs even when closing throws, so the permit is always handed back. One close
				// belongs to each open, because each close adds a permit.
				semaphore.release();
			}
		}
	}
	
	/**
	 * 方法描述：销毁数据库
	 *
	 * @see DbHelper
	 */
	public void destroy() {
		// Only encrypted mode has anything to tear down. In plain mode this call does nothing.
		if (isEncryp) {
			dbHelper.destory();
		} 
	}

	/**
	 * 
	 * 方法描述：插入数据
	 * 
	 * @param table
	 *            插入的表
	 * @param nullColumnHack
	 *            当 value 的值为空时，null 值填入 nullColumnHack 中
	 * @param values
	 *            插入的数据
	 * @return long insert
	 * @see DbHelper
	 */
	public synchronized long insert(final String table, final String nullColumnHack,
			final ContentValues values) throws Exception {
		long insert = -1;
		if (isEncryp) {
			insert = dbHelper.insert(table, nullColumnHack, values);
			return insert;
		} else {
			try {
				// SQLiteDatabase.insert returns the new row id, or -1 when SQLite reports a
				// failure. If values is empty, nullColumnHack must name a nullable column so the
				// row can still be written.
				insert = mSQLiteDatabase.insert(table, nullColumnHack, values);
			} catch (Exception e) {
				throw e;
			}
			return insert;
		}
	}

	/**
	 * 方法描述：删除数据
	 * 
	 * @param table
	 *            删除的表
	 * @param keyColumn
	 *            列
	 * @param id
	 *            id
	 * @return long delete
	 * @see DbHelper
	 */
	public synchronized long delete(final String table, final String keyColumn, final String id)
			throws Exception {
		long delete = -1;
		if (isEncryp) {
			delete = dbHelper.delete(table, keyColumn, id);
			return delete;
		} else {
			try {
				// keyColumn is used as the whole WHERE clause and id is its only bind argument, so
				// keyColumn must carry exactly one placeholder, for example "DOC_ID = ?". The
				// result is the number of rows deleted.
				delete = mSQLiteDatabase.delete(table, keyColumn, new String[] { id });
			} catch (Exception e) {
				throw e;
			}
			return delete;
		}
	}

	/**
	 * 
	 * 方法描述：findAll
	 * 
	 * @param table
	 *            查询的表
	 * @param columns
	 *            查询的列
	 * @return Cursor cursor
	 * @see DbHelper
	 */
	public synchronized Cursor findAll(final String table, final String[] columns)
			throws Exception {
		if (isEncryp) {
			Cursor findAll = dbHelper.findAll(table, columns);
			return findAll;
		} else {
			try {
				// The cursor is kept in the field so that close() can close it. It is also moved
				// to the first row, so the caller reads row one without moving first; on an empty
				// table the cursor's count is 0.
				cursor = mSQLiteDatabase.query(table,
						columns, null, null, null, null, null);
				cursor.moveToFirst();
			} catch (Exception e) {
				throw e;
			}
			return cursor;
		}
	}

	/**
	 * 方法描述：findById
	 * 
	 * @param table
	 *            查询的表
	 * @param keyColumn
	 *            查询的主键
	 * @param id
	 *            查询的主键值
	 * @param columns
	 *            查询的列
	 * @return Cursor cursor
	 * @see DbHelper
	 */
	public synchronized Cursor findById(final String table, final String keyColumn, final int id,
			final String[] columns) throws Exception {
		if (isEncryp) {
			Cursor findById = dbHelper.findById(table, keyColumn, id, columns);
			return findById;
		} else {
			Cursor c = null;
			try {
				// The int id is written straight into the WHERE text. For example, keyColumn
				// "DOC_ID" and id 7 give "DOC_ID = 7". This cursor is neither stored nor moved to
				// the first row.
				c = mSQLiteDatabase.query(table, columns,
						 keyColumn + " = " + id, null, null, null, null);
			} catch (Exception e) {
				throw e;
			}
			return c;
		}
	}

	/**
	 * 方法描述：find
	 * 
	 * @param table
	 *            查询的表
	 * @param keyColumns
	 *            查询的主键
	 * @param keyValues
	 *            查询的主键值
	 * @param columns
	 *            查询的列
	 * @param orderBy
	 *            排序
	 * @param limit
	 *            条数
	 * @return Cursor c
	 * @see DbHelper
	 */
	public synchronized Cursor find(final String table, final String[] keyColumns,
			final String[] keyValues, final String[] columns, final String orderBy, final String limit
			) throws Exception {
		if (isEncryp) {
			Cursor find = dbHelper.find(table, keyColumns, keyValues, columns, orderBy, limit);
			return find;
		} else {
			try {
				StringBuffer as = new StringBuffer();
				// Joins the key columns into one parameterised clause. For example,
				// {"TYPE","LANGUAGE"} gives "TYPE = ? and LANGUAGE = ?". keyValues must then hold
				// one value per column in the same order. An empty array gives an empty selection,
				// which applies no filter.
				for (int i = 0; i < keyColumns.length; i++) {
					as.append(keyColumns[i]).append(" = ?");
					if (i != keyColumns.length - 1) {
						as.append(" and ");
					}
				}
				// The first argument, true, makes the query SELECT DISTINCT, so identical result
				// rows appear once. limit is SQL text, such as "10". The cursor is kept for
				// close() to close.
				cursor = mSQLiteDatabase.query(true, table, columns,
						as.toString(), keyValues, null, null, orderBy, limit);
				return cursor;
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * 方法描述：deleteAll
	 * 
	 * @param tableName
	 *            表名
	 */
	public synchronized void deleteAll(String tableName) {
		if (isEncryp) {
			dbHelper.deleteAll(tableName);
		} else {
			// A null WHERE clause removes every row of the table. The deleted-row count is
			// discarded.
			mSQLiteDatabase.delete(tableName, null, null);
		}
	}

	/**
	 * 方法描述：beginTransaction
	 * 
	 * @see DbHelper
	 */
	public synchronized void beginTransaction() {
		if (isEncryp) {
			dbHelper.beginTransaction();
		} else {
			// Goes through dbConn, which is this same instance once getInstance has built it. Work
			// up to commitTransation then runs as one unit on the shared database.
			dbConn.mSQLiteDatabase.beginTransaction();
		}
	}

	/**
	 * 方法描述：commitTransation
	 * 
	 * @see DbHelper
	 */
	public synchronized void commitTransation() {
		if (isEncryp) {
			dbHelper.commitTransation();
		} else {
			// Marks the work since beginTransaction successful, then ends it so it is committed.
			dbConn.mSQLiteDatabase.setTransactionSuccessful();
			dbConn.mSQLiteDatabase.endTransaction();
		}
	}

	/**
	 * 方法描述：executeSql
	 * 
	 * @param sql
	 *            执行的sql语句
	 * @param args
	 *            参数的值
	 * @see DbHelper
	 */
	public synchronized void executeSql(final String sql, final Object[] args) {
		if (isEncryp) {
			dbHelper.executeSql(sql, args);
		} else {
			// Each call runs in its own transaction. The transaction is marked successful only if
			// execSQL returns. An error is logged rather than thrown, so the caller cannot see
			// that the statement failed.
			mSQLiteDatabase.beginTransaction();
			try {
				mSQLiteDatabase.execSQL(sql, args);
				mSQLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				String errorInfo = getErrorMsg(sql, null, 0, e.getMessage());
				Log.e("executeSql 01 " + errorInfo);
			}
			// Always reached, because the catch block does not rethrow. It commits when the
			// transaction was marked successful and rolls back otherwise.
			mSQLiteDatabase.endTransaction();
		}
	}

	/**
	 * 方法描述：executeSqls
	 * 
	 * @param sqls
	 *            执行的sql语句组
	 * @param argsGroup
	 *            sql语句参数组
	 * @see DbHelper
	 */
	public synchronized void executeSqls(List<String> sqls, List<Object[]> argsGroup) {
		if (isEncryp) {
			dbHelper.executeSqls(sqls, argsGroup);
		} else {
			// Each statement goes through executeSql, which opens a nested transaction inside this
			// one. On Android, a nested transaction ended without being marked successful makes
			// the outer transaction roll back at endTransaction, so one failing statement undoes
			// the whole batch even though this method still marks it successful.
			mSQLiteDatabase.beginTransaction();
			try {
				// argsGroup.get(i) supplies the arguments for sqls.get(i), so argsGroup needs at
				// least as many entries as sqls. A shorter list throws IndexOutOfBoundsException,
				// which is caught below, and the batch is rolled back.
				for (int i = 0; i < sqls.size(); i++) {
					executeSql(sqls.get(i), argsGroup.get(i));
				}
				mSQLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				String errorInfo = getErrorMsg("", sqls, 1, e.getMessage());
				Log.e("executeQuery " + errorInfo);
			}
			mSQLiteDatabase.endTransaction();
		}
	}

	/**
	 * 方法描述：executeQuery
	 * 
	 * @param sql
	 *            执行的sql语句
	 * @param args
	 *            参数的值
	 * @return Cursor c
	 * @see DbHelper
	 */
	public synchronized Cursor executeQuery(final String sql,
			final String[] args) {
		if (isEncryp) {
			Cursor executeQuery = dbHelper.executeQuery(sql, args);
			return executeQuery;
		} else {
			Cursor c = null;
			try {
				// On error the failure is logged and null is returned, so callers must check for
				// null before reading and must close the cursor themselves.
				c = mSQLiteDatabase.rawQuery(sql, args);
			} catch (Exception e) {
				String errorInfo = getErrorMsg(sql, null, 0, e.getMessage());
				Log.e("executeQuery " + errorInfo);
			}
			return c;
		}
	}

	/**
	 * 方法描述：getErrorMsg
	 * 
	 * @param sql
	 *            sql语句
	 * @param allsqls
	 *            sql语句组
	 * @param type
	 *            0sql 其他sqls
	 * @param errorMsg
	 *            错误消息
	 * @return StringBuffer buffer
	 * @see DbHelper
	 */
	public String getErrorMsg(final String sql, final Collection<String> allsqls, final int type,
			final String errorMsg) {
		StringBuffer allsql = new StringBuffer();
		allsql.append("errorMsg = " + errorMsg + " : ");
		// With type 0 only sql is appended. Any other type joins allsqls with ";". For example,
		// type 1 with ["A","B"] and message "m" gives "errorMsg = m : A;B;". An empty or null list
		// leaves only the message part.
		if (type == 0) {
			allsql.append(sql);
		} else if (allsqls != null && allsqls.size() > 0) {
			for (String statement : allsqls) {
				allsql.append(statement + ";");
			}
		}
		return allsql.toString();
	}

	/**
	 * Inner (non-static) class, so it reads the enclosing DbHelper's mContext when encrypting
	 * during an upgrade. Its schema version comes from DATABASE_VERSION.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(final Context context) {
			// 创建数据库时需要上下文、数据库名字、DATABASE_VERSION 创建一个数据库
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file does not exist yet. It builds
		 * all five tables with their current full column lists, so a fresh install never runs
		 * onUpgrade.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			// 创建表需要 表名字、多个字段、以及字段的约束
			createInfoTable(db); // 信息表
			createCatalogueTabel(db); // 目录表
			createInfoRelevanceTable(db); // 信息关系表
			createCommonDataTable(db); // 通用表
			createEcatalogDataTable(db);
		}

		/**
		 * Clears dataversionMap and refills it. Key 3 maps to the PIC_URL column on
		 * SP_CATALOGUE_T, and key 4 maps to the REGION and CITY columns on SP_DATA_INFO_T.
		 */
		private void initDatabaseUpdateStr() {
			dataversionMap.clear();
			// 每个版本的升级语句放入一个集合，按版本号存入map
			ArrayList<String> alterCatalogList = new ArrayList<String>(15);
			String alterCatalogSql = "ALTER TABLE SP_CATALOGUE_T ADD COLUMN PIC_URL TEXT default null";
			alterCatalogList.add(alterCatalogSql);
			dataversionMap.put(3, alterCatalogList);

			ArrayList<String> alterInfoList = new ArrayList<String>(15);
			String dbInsert = "ALTER TABLE SP_DATA_INFO_T ADD COLUMN REGION TEXT default null";
			alterInfoList.add(dbInsert);
			dbInsert = "ALTER TABLE SP_DATA_INFO_T ADD COLUMN CITY TEXT default null";
			alterInfoList.add(dbInsert);
			dataversionMap.put(4, alterInfoList);
		}

		/**
		 * 方法描述：createEcatalogDataTable
		 * 
		 * @param db
		 *            db
		 * @see DatabaseHelper
		 */
		public void createEcatalogDataTable(final SQLiteDatabase db) {
			// 如果是type 入库，
			// type = 2，文件类型入库
			String create_ecatalog_data = ""
					+ "create table SP_ECATALOG_DATA_T "
					+ "(_id \t\t\t        integer primary key autoincrement, "
					+ "AUTHOR               TEXT, " // 作者
					+ "DOC_ID               TEXT, " // 新Id
					+ "FILE_ID              TEXT, "
					+ "DOC_NAME             TEXT, " // 文档名称
					+ "DOC_URL              TEXT, " // 文档URL
					+ "DOC_ZIP_URL          TEXT, " // 文档压缩包URL
					+ "PREVIEW_URL          TEXT, " // 文档预览地址，横联电子带出，类型为OTA的数据
					+ "PUBLISH_DATE         TEXT, " // 发布时间
					+ "PUBLISH_SECOND       NUMBER default 0, " // 发布时间毫秒数
					+ "CATEGORY_PATH        TEXT, " // 分类路径
					+ "FILE_TYPE            TEXT, " // 文件类型
					+ "COVER_URL            TEXT, " // 封面URL
					+ "CATEGORY_NAME        TEXT, " // 分类名称
					+ "IS_DOWNLOAD          NUMBER default 0, " // 是否下载
					+ "IS_COLLECT           NUMBER default 0, " // 是否收藏
					+ "READ_NUM             NUMBER default 0, " // 阅读次数
					+ "DOWNLOAD_NUM         NUMBER default 0, " // 下载次数
					+ "COLLECT_NUM          NUMBER default 0, " // 收藏次数
					+ "LANGUAGE             NUMBER default 0, " // 语言
					+ "DOC_TYPE             NUMBER default 0, " // 文档类型
					+ "FILE_SIZE            TEXT, " // 文件大小
					+ "INTRODUCTION         TEXT, " // 文档描述，内容简介
					+ "LAST_UPDATE_DATE     TEXT,"// 更新时间
					+ "TYPE                 NUMBER default 0,"// 类型，类型4：notice专用
					+ "FAVORITE_DIR         TEXT, " // 收藏夹路径
					+ "USER_NAME            TEXT, " // 用户名
					+ "CACHE_PATH           TEXT,"
					+ "DOC_GRADE            TEXT,"
					+ "IS_REPORT            TEXT,"
					+ "IS_DOWNLOADABLE      TEXT,"
					+ "COMMENT_COUNT        TEXT,"
					+ "CATEGORY_PATH_IDS    TEXT,"
					+ "FINAL_DATE           TEXT,"
					+ "DOWN_DOCID           TEXT," // 关联的DOCID
					+ "PRE_DOCID            TEXT," // 预览的DOCID
					+ "THUM_DOCID           TEXT," // 缩略图的DOCID 
					+ "DATA_ONE             TEXT," // 数据ONE 
					+ "DATA_TWO             TEXT "
					+ ");";
			// The indexes on DOC_ID and CATEGORY_PATH are run after the CREATE TABLE, because an
			// index needs its table to exist.
			String create_ecatalog_data_index_1 = "CREATE INDEX SP_ECATALOG_DATA_T_IDX1 ON SP_ECATALOG_DATA_T(DOC_ID);";
			String create_ecatalog_data_index_2 = "CREATE INDEX SP_ECATALOG_DATA_T_IDX2 ON SP_ECATALOG_DATA_T(CATEGORY_PATH);";
			db.execSQL(create_ecatalog_data);
			db.execSQL(create_ecatalog_data_index_1);
			db.execSQL(create_ecatalog_data_index_2);
		}

		/**
		 * 方法描述：（直接插入到表中的数据,只有结构数据）
		 * 
		 * @param db
		 *            db
		 * @see DatabaseHelper
		 */
		public void createInfoTable(final SQLiteDatabase db) {
			String create_common_info = ""
					+ "create table SP_DATA_INFO_T "
					+ "(_id                  integer primary key autoincrement,"
					+ "DOC_ID           NUMBER not null,"
					+ "DOC_NAME   TEXT not null,"
					+ "SOURCE_DOC_PATH  TEXT," // 原始文档地址
					+ "DOC_PATH         TEXT,"
					+ "TYPE             NUMBER not null," // 100：新闻；101：活动；102：案例
					+ "TITLE            TEXT," // 标题
					+ "IMAGE_URL        TEXT," // 图片链接
					+ "SUMMARY          TEXT," // 摘要
					+ "LANGUAGE         TEXT not null," // 区域
					+ "VERSION_ID       NUMBER," // 版本Id
					+ "SOURCE           NUMBER default 0," // 来源：0默认
					+ "CATALOGUE_ID     NUMBER," // 目录Id
					+ "SORT_NO          NUMBER," // 排序号
					+ "DELETE_FLAG      TEXT default 'N'," // 删除标记
					+ "TOP_FLAG         TEXT default 'N'," // 置顶标记：Y是;N否
					+ "CREATED_BY       TEXT," // 创建人
					+ "CREATION_DATE    TEXT," // 创建时间
					+ "LAST_UPDATED_BY  NUMBER," // 更新人
					+ "LAST_UPDATE_DATE TEXT," // 更新时间
					+ "DESCRIPTION      TEXT," // 描述
					+ "PUBLISH_DATE     TEXT," // 发布时间
					+ "  REGION            TEXT,"// 所属地区
					+ "CITY            TEXT,"// 城市
					+ "IS_COLLECT_FLAG    NUMBER default 0," // 收藏标记（0、1、2）
					+ "  CATEGORY_PATH_IDS            TEXT,"
					+ "DATA_ATTRIBUTE            TEXT,"
					+ "DATA_ONE            TEXT," //数据ONE 
					+ "DATA_TWO            TEXT," //数据TWO 
					+ "IS_CLICK_FLAG    NUMBER default 0 " //是否是先点击
					+ ");";
			// Indexes DOC_ID and TYPE, which are the columns this table is looked up by.
			String create_common_info_index_1 = "CREATE INDEX SP_DATA_INFO_T_IDX1 ON SP_DATA_INFO_T(DOC_ID);";
			String create_common_info_index_2 = "CREATE INDEX SP_DATA_INFO_T_IDX2 ON SP_DATA_INFO_T(TYPE);";
			db.execSQL(create_common_info);
			db.execSQL(create_common_info_index_1);
			db.execSQL(create_common_info_index_2);
		}

		/**
		 * 方法描述:createCatalogueTabel
		 * 
		 * @param db
		 *            db
		 * @see DatabaseHelper
		 */
		public void createCatalogueTabel(final SQLiteDatabase db) {
			// t_catalogue表('catalogId','parentId'……'type')'type'区别'100'新闻；'101'活动；'102'案例
			String create_common_catalogue = ""
					+ "create table SP_CATALOGUE_T "
					+ "(_id \t\t\t     integer primary key autoincrement, "
					+ "CATALOGUE_ID      NUMBER not null," // 目录Id
					+ "PARENT_ID         NUMBER not null," // 父节点
					+ "TITLE             TEXT," // 目录名称
					+ "IMAGE_URL         TEXT," // 图片Icon
					+ "SORT_NO           NUMBER," // 排序号
					+ "LANGUAGE          TEXT not null," // 语言
					+ "TYPE              NUMBER not null," // 类型3：收藏目录
															// 2：eCatalog类型
															// 1：信息类型目录
					+ "CREATED_BY        NUMBER default -1," // 创建人
					+ "CREATION_DATE     TEXT," // 创建时间
					+ "LAST_UPDATED_BY   NUMBER," // 更新人
					+ "LAST_UPDATE_DATE  TEXT," // 更新时间
					+ "DESCRIPTION       TEXT," // 描述
					+ "IS_UPDATE_FLAG    NUMBER default 0," // 是否更新标记
					+ "CATEGORY_PATH_IDS       TEXT," 
					+ "PIC_URL  TEXT "// 图片的下载地址
					+ ");";
			// Indexes CATALOGUE_ID and TYPE. The column list already includes PIC_URL and
			// CATEGORY_PATH_IDS, which upgrades add with separate statements.
			String create_common_catalogue_index_1 = "CREATE INDEX SP_CATALOGUE_T_IDX1 ON SP_CATALOGUE_T(CATALOGUE_ID);";
			String create_common_catalogue_index_2 = "CREATE INDEX SP_CATALOGUE_T_IDX2 ON SP_CATALOGUE_T(TYPE);";
			db.execSQL(create_common_catalogue);
			db.execSQL(create_common_catalogue_index_1);
			db.execSQL(create_common_catalogue_index_2);
		}

		/**
		 * 方法描述:
		 * 
		 * @param db
		 *            db
		 * @see DatabaseHelper
		 */
		public void createInfoRelevanceTable(final SQLiteDatabase db) {
			String create_info_relevance = ""
					+ "create table SP_DATA_EXTATTR_T "
					+ "(_id \t\t\t  integer primary key autoincrement, "
					+ "DOC_NAME       TEXT not null," // 信息文档名称
					+ "TYPE           NUMBER not null default 0," // 2新闻；1活动；0
																		// 案例
					+ "VALUE_NUM      NUMBER default 0," // 值
					+ "VALUE_STR      TEXT " // 文档名称或者条件
					+ ");";
			// The index names say RELEVANCE, while the table is SP_DATA_EXTATTR_T. Any later DROP
			// INDEX has to use these names exactly.
			String create_common_relevance_index_1 = "CREATE INDEX SP_RELEVANCE_T_IDX1 ON SP_DATA_EXTATTR_T(DOC_NAME);";
			String create_common_relevance_index_2 = "CREATE INDEX SP_RELEVANCE_T_IDX2 ON SP_DATA_EXTATTR_T(TYPE);";
			db.execSQL(create_info_relevance);
			db.execSQL(create_common_relevance_index_1);
			db.execSQL(create_common_relevance_index_2);
		}

		/**
		 * 公共表 SP_COMMON_DATA_T
		 * 
		 * @param db
		 *            db
		 * @see DatabaseHelper
		 */
		public void createCommonDataTable(final SQLiteDatabase db) {
			// Column names here must match the ones the upgrade steps add, for example strAttr7
			// and valueSTR21 to valueSTR28, so that fresh and upgraded databases end up with the
			// same columns.
			String create_common_data = ""
					+ "create table SP_COMMON_DATA_T "
					+ "(_id \t\t\t       integer primary key autoincrement, "
					+ "TYPE              NUMBER not null default 0,"
					+ "VALUE_STR1          TEXT,"
					+ "VALUE_STR2          TEXT,"
					+ "VALUE_STR3          TEXT,"
					+ "VALUE_STR4          TEXT,"
					+ "VALUE_STR5          TEXT,"
					+ "VALUE_STR6          TEXT,"
					+ "VALUE_STR7          TEXT,"
					+ "VALUE_STR8          TEXT,"
					+ "VALUE_STR9          TEXT,"
					+ "VALUE_STR11         TEXT," // 文件名称
					+ "VALUE_STR12         TEXT," // 文件封面
					+ "VALUE_STR13         TEXT," // 文件大小
					+ "VALUE_STR14         TEXT," // 阅览接口
					+ "VALUE_STR15         TEXT,"
					+ "VALUE_STR16         TEXT," // 文档版本和倒序，+VALUE_NUM5， -VALUE_NUM6，-VALUE_STR5
					+ "VALUE_STR17         TEXT," // 反转数字
					+ "VALUE_STR18         TEXT," 
					+ "VALUE_STR19         TEXT,"
					+ "VALUE_STR20         TEXT,"
					+ "VALUE_NUM1        NUMBER,"
					+ "VALUE_NUM2        NUMBER,"
					+ "VALUE_NUM3        NUMBER,"
					+ "VALUE_NUM4        NUMBER,"
					+ "VALUE_NUM5        NUMBER,"
					+ "VALUE_NUM6        NUMBER,"
					+ "VALUE_NUM7        NUMBER,"
					+ "VALUE_NUM8        NUMBER,"
					+ "VALUE_NUM9        NUMBER,"
					+ "VALUE_NUM10        NUMBER,"// 阅览次数
					+ "VALUE_NUM11        NUMBER,"
					+ "strAttr7          TEXT,"// 文件路径
					+ "valueSTR21          TEXT," //阅览json
					+ "valueSTR22          TEXT, " //题库ID
					+ "valueSTR23          TEXT,"//新品单id
					+ "valueSTR24         TEXT, " //新品单title
					+ "valueSTR25          TEXT,"//圈子id
					+ "valueSTR26         TEXT, " //圈子title
					+ "valueSTR27          TEXT,"//扫码id
					+ "valueSTR28         TEXT " //扫码title
					+ ");";
			String create_common_data_index_1 = "CREATE INDEX SP_DATA_T_IDX1 ON SP_COMMON_DATA_T(TYPE);";
			db.execSQL(create_common_data);
			db.execSQL(create_common_data_index_1);
		}

		/**
		 * Each branch starts at the step for the old version and runs every later step in order.
		 * For example, oldVersion 10 runs updateDb10, 11, 12, updateNewDb13 and updateNewDb14,
		 * then updateDb13 because 10 is below 14. Any oldVersion outside 2 to 14 runs no column
		 * step.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			Log.e("-----------oldVersion = " + oldVersion);
			Log.e("-----------newVersion = " + newVersion);
			// 从旧版本开始依次执行之后所有版本的升级，否则升级会缺少字段
			if (oldVersion == 2) {
				// Version 2 needs PIC_URL on SP_CATALOGUE_T first, then joins the same chain as
				// version 3.
				String dbInsert = "ALTER TABLE SP_CATALOGUE_T ADD COLUMN PIC_URL TEXT default null";
				db.execSQL(dbInsert);
				updateDb3(db);
				updateDb4(db);
				updateDb5(db);
				updateDb6(db);
				updateDb7(db);
				updateDb8(db);
				updateDb9(db);
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 3) {
				updateDb3(db);
				updateDb4(db);
				updateDb5(db);
				updateDb6(db);
				updateDb7(db);
				updateDb8(db);
				updateDb9(db);
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 4) {
				updateDb4(db);
				updateDb5(db);
				updateDb6(db);
				updateDb7(db);
				updateDb8(db);
				updateDb9(db);
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 5) {
				updateDb5(db);
				updateDb6(db);
				updateDb7(db);
				updateDb8(db);
				updateDb9(db);
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 6) {
				updateDb6(db);
				updateDb7(db);
				updateDb8(db);
				updateDb9(db);
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 7) {
				updateDb7(db);
				updateDb8(db);
				updateDb9(db);
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 8) {
				updateDb8(db);
				updateDb9(db);
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 9) {
				updateDb9(db);
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 10) {
				updateDb10(db);
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 11) {
				updateDb11(db);
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 12) {
				updateDb12(db);
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 13) {
				updateNewDb13(db);
				updateNewDb14(db);
			} else if (oldVersion == 14) {
				updateNewDb14(db);
			}
			// Runs after all column steps of the chain, so SP_COMMON_DATA_T already has its full
			// shape when its rows are rewritten.
			if (oldVersion < 14) {
				updateDb13(db);
			}
		}

		/**
		 * Uses plain execSQL, which throws if the column already exists. SQLiteOpenHelper runs
		 * onUpgrade inside one transaction, so such a throw rolls back the whole upgrade and
		 * leaves the stored version unchanged.
		 */
		private void updateDb3(SQLiteDatabase db) {
			String dbInsert = "ALTER TABLE SP_DATA_INFO_T ADD COLUMN REGION TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_DATA_INFO_T ADD COLUMN CITY TEXT default null";
			db.execSQL(dbInsert);
		}

		private void updateDb4(SQLiteDatabase db) {
			String dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN strAttr7 TEXT default null";
			db.execSQL(dbInsert);
		}

		private void updateDb5(SQLiteDatabase db) {
			String dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR11 TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR12 TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR13 TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR14 TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR15 TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_NUM10 NUMBER default 0";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_NUM11 NUMBER default 0";
			db.execSQL(dbInsert);
			// Creates SP_ECATALOG_DATA_T with its current full column list, so the later steps
			// that add columns to this table skip the ones it already has.
			createEcatalogDataTable(db);
		}

		/**
		 * Runs an "ALTER TABLE t ADD COLUMN c ..." statement unless table t already has column c.
		 */
		private void addColumn(SQLiteDatabase db, String sql) {
			// Splits on whitespace, so the statement must keep the exact "ALTER TABLE <table> ADD
			// COLUMN <column> ..." word order. For example, "ALTER TABLE SP_ECATALOG_DATA_T ADD
			// COLUMN TYPE NUMBER default 0" gives parts[2] "SP_ECATALOG_DATA_T" and parts[5]
			// "TYPE".
			String[] parts = sql.trim().split("\\s+");
			DatabaseManager.addColumnIfMissing(db, parts[2], parts[5], sql);
		}

		/**
		 * Uses addColumn for SP_ECATALOG_DATA_T because updateDb5 creates that table with these
		 * columns already. Plain execSQL would throw on every chain that runs step 5 first.
		 */
		private void updateDb6(SQLiteDatabase db) {
			String dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN TYPE NUMBER default 0";
			addColumn(db, dbInsert);
			dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN FAVORITE_DIR TEXT ";
			addColumn(db, dbInsert);
			dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PUBLISH_SECOND NUMBER default 0 ";
			addColumn(db, dbInsert);
			dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN USER_NAME TEXT ";
			addColumn(db, dbInsert);
		}

		private void updateDb7(SQLiteDatabase db) {
			String dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PREVIEW_URL TEXT ";
			addColumn(db, dbInsert);

			// VALUE_STR15 was also added in updateDb5; on a chain that runs both, this statement
			// is skipped.
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR15 TEXT default null";
			addColumn(db, dbInsert);
		}

		private void updateDb8(SQLiteDatabase db) {
			String dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN CACHE_PATH TEXT ";
			addColumn(db, dbInsert);
			dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOC_GRADE TEXT ";
			addColumn(db, dbInsert);
			dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN IS_REPORT TEXT ";
			addColumn(db, dbInsert);
			dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN IS_DOWNLOADABLE TEXT ";
			addColumn(db, dbInsert);
			dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN COMMENT_COUNT TEXT ";
			addColumn(db, dbInsert);
			// The SP_COMMON_DATA_T columns are not in the table that step 5 creates, so they still
			// go through plain execSQL.
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR16 TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR17 TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR18 TEXT default null";
			db.execSQL(dbInsert);
			dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR19 TEXT default null";
			db.execSQL(dbInsert);
		}

		private void updateDb9(SQLiteDatabase db) {
			// IS_DOWNLOADABLE is also added in updateDb8, so running 8 and then 9 skips it here
			// when it is already there.
			String dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN IS_DOWNLOADABLE TEXT ";
			addColumn(db, dbInsert);
		}

		private void updateDb10(SQLiteDatabase db) {
			// VALUE_STR20 on SP_COMMON_DATA_T is added directly, while FINAL_DATE goes through
			// addColumn because the table created in step 5 already has it.
			String dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR20 TEXT default null";
			db.execSQL(dbInsert);

			dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN FINAL_DATE TEXT ";
			addColumn(db, dbInsert);
		}

		private void updateDb11(SQLiteDatabase db) {
			// Mixes both styles on purpose: SP_ECATALOG_DATA_T already has CATEGORY_PATH_IDS after
			// step 5, but SP_CATALOGUE_T and SP_DATA_INFO_T are still ALTERed directly.
			String dbInsert = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null";
			addColumn(db, dbInsert);

			String dbInsert2 = "ALTER TABLE SP_CATALOGUE_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null";
			db.execSQL(dbInsert2);

			dbInsert2 = "ALTER TABLE SP_DATA_INFO_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null";
			db.execSQL(dbInsert2);
		}
		
		private void updateDb12(SQLiteDatabase db) {
			// Adds the three SP_DATA_INFO_T columns that the create statement lists after
			// CATEGORY_PATH_IDS.
			String dbInsert = "ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_ATTRIBUTE TEXT default null";
			db.execSQL(dbInsert);

			String dbInsert2 = "ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_ONE TEXT default null";
			db.execSQL(dbInsert2);

			dbInsert2 = "ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_TWO TEXT default null";
			db.execSQL(dbInsert2);
		}
		
		private void updateNewDb13(SQLiteDatabase db) {           
		    // Adds valueSTR21 and valueSTR22, keeping the lowercase spelling that
		    // createCommonDataTable uses.
		    String dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR21 TEXT default null";
		    db.execSQL(dbInsert);
		    
		    String dbInsert2 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR22 TEXT default null";
		    db.execSQL(dbInsert2);		
		}
		
		private void updateNewDb14(SQLiteDatabase db) {
			// The six SP_COMMON_DATA_T columns are added with plain execSQL. The five
			// SP_ECATALOG_DATA_T columns below go through addColumn, because step 5's create
			// already includes them.
			String dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR23 TEXT default null";
			db.execSQL(dbInsert);

			String dbInsert2 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR24 TEXT default null";
			db.execSQL(dbInsert2);

			String dbInsert3 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR25 TEXT default null";
			db.execSQL(dbInsert3);
			
			String dbInsert4 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR26 TEXT default null";
			db.execSQL(dbInsert4);
			
			String dbInsert5 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR27 TEXT default null";
			db.execSQL(dbInsert5);
			
			String dbInsert6 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR28 TEXT default null";
			db.execSQL(dbInsert6);
			
			String dbInsert7 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOWN_DOCID TEXT default null";
			addColumn(db, dbInsert7);
			
			String dbInsert8 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PRE_DOCID TEXT default null";
			addColumn(db, dbInsert8);
			
			String dbInsert9 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN THUM_DOCID TEXT default null";
			addColumn(db, dbInsert9);
			
			String dbInsert10 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_ONE TEXT default null";
			addColumn(db, dbInsert10);
			
			String dbInsert11 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_TWO TEXT default null";
			addColumn(db, dbInsert11);
		}

		/**
		 * 方法： updateDb13
		 * 
		 * @param db
		 *              db
		 */
		private void updateDb13(SQLiteDatabase db) {
			// 删除重复插入的目录数据
			String deleteCatalogueRepeatData = "delete from SP_CATALOGUE_T where _id in "
					+ "( select min(_id) from SP_CATALOGUE_T m "
					+ " where m.parent_id = 9 group by  m.catalogue_id having count(1) > 1 );";
			// Among catalogue rows with parent_id 9, the lowest _id of each duplicated
			// catalogue_id is removed. For example, catalogue_id 5 stored as _id 10 and _id 20
			// loses _id 10 and keeps 20.
			db.execSQL(deleteCatalogueRepeatData);
			// 对类型16中仍为纯数字的 VALUE_STR2、VALUE_STR3 进行加密
			Cursor c = db.query("SP_COMMON_DATA_T", null,
					"TYPE=?",
					new String[] { "16" }, null, null, null);
			List<Integer> allId = new ArrayList<Integer>(15);
			SparseArray<ContentValues> array = new SparseArray<ContentValues>(15);
			// Only rows of TYPE 16 whose VALUE_STR2 is all digits are collected. allId keeps their
			// order and the SparseArray maps each _id to its new values. The updates run only
			// after the cursor has been walked in full.
			if (c.moveToFirst()) {
				do {
					ContentValues values = new ContentValues(15);
					int id = c.getInt(c.getColumnIndex("_id"));
					String pwd = c.getString(c.getColumnIndex("VALUE_STR2"));
					String imapPath = c.getString(c.getColumnIndex("VALUE_STR3"));
					// 判断是一个数据
					if (isNumbers(pwd)) {
						// VALUE_STR3 is encrypted along with VALUE_STR2, and only when VALUE_STR2
						// passes the digit check. An empty VALUE_STR3 becomes "".
						pwd = getEncryptString(pwd);
						imapPath = getEncryptString(imapPath);
						values.put("VALUE_STR2", pwd);
						values.put("VALUE_STR3", imapPath);
						allId.add(id);
						array.put(id, values);
					}
				} while (c.moveToNext());
				for (int id : allId) {
					ContentValues values = array.get(id);
					// The row id is passed as the text bind argument for "_id=?".
					db.update("SP_COMMON_DATA_T", values, "_id=?",
							new String[] { "" + id });
				}
			}
		}
		
        /**
         * 判断字符串是否是数字
         * @param content content
         * @return boolean true false
         */
        private boolean isNumbers(final String content) {
            // 定义验证规则
            String regex = "[0-9]*";
            // 判断参数是否为空
            if (TextUtils.isEmpty(content)) {
                return false;
            } else {
                // matches() tests the whole string, so "123456" is true and "12a" is false. Null
                // and empty strings already returned false above, even though "[0-9]*" would
                // accept an empty string.
                return content.matches(regex);
            }
        }
        
        /**
         * AES加密字符串
         */
        private String getEncryptString(final String value) {
            // Null or empty input gives "". Without a context the value is returned unchanged;
            // otherwise Encode.getAESEncrypt produces the stored form.
            String strEncry = value;
            if (!TextUtils.isEmpty(value)) {
                if (mContext != null) {
                    strEncry = Encode.getAESEncrypt(mContext, value);
                }
            } else {
                strEncry = "";
            }
            return strEncry;
        }
	}
}
