/*
 * Keeps one shared object that sends SQL statements, batches and raw queries either to an
 * EncryptedDatabaseManager proxy or to a plain SQLiteDatabase named app_sct_db, opened through the
 * nested DatabaseHelper. The constructor chooses the route once and stores it in useProxy; every
 * public method then checks that flag first. On the plain route, callers pair open() and close():
 * open takes the only permit of dbSemaphore and makes sure a writable database is open, and close
 * closes the helper and gives the permit back. DatabaseHelper builds seven tables at schema
 * version 21 on a new install. For an older database it runs one chain of column and table steps
 * chosen by the stored version. buildErrorMessage formats failed SQL for the error log.
 */
package com.huawei.hwebgappstore.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 数据库操作
 *
 */
public final class DatabaseManager {
    /**
     * 数据库操作的代理类
     */
    private static EncryptedDatabaseManager proxy;

    /**
     * <信号量,类型为Semaphore>
     */
    private Semaphore dbSemaphore = new Semaphore(1);

    /**
     * 数据库操作
     */
    private SQLiteDatabase database = null;

    /**
     * Cursor.
     */
    private Cursor cursor;

    /**
     * DatabaseHelper.
     */
    private DatabaseHelper dbHelper = null;

    /**
     * <初始化时设置上下文一份>
     */
    private Context context = null;

    /**
     * 是否使用代理类 true:使用, false:不使用.
     */
    private boolean useProxy = true;

    /**
     * <底层数据库版本号>
     */
    private static final int DB_SCHEMA_VERSION = 21;

    /**
     * <默认构造函数>
     */
    private DatabaseManager(Context context) {
        // The stored context is read again only by open(), which needs it to build DatabaseHelper
        // on the plain route.
        this.context = context;

        // proxy is static, so this test looks at whether any manager already fetched one; useProxy
        // stays true only when none had.
        if (proxy == null) {
            proxy = EncryptedDatabaseManager.getInstance(context);
        } else {
            useProxy = false;
        }
    }

    /**
     * 带包名的构造函数，数据库文件已存在时不使用代理类
     */
    private DatabaseManager(Context context, String packageName) {
        this.context = context;

        // Same file name that DatabaseHelper hands to SQLiteOpenHelper, under the package's
        // private databases folder, so this checks whether the plain database was already created.
        File fileDb = new File("/data/data/" + packageName + "/databases/app_sct_db");
        // The proxy route is taken only when no proxy exists yet and the file is absent; for
        // example, when app_sct_db is already on disk, useProxy becomes false and all later calls
        // go through DatabaseHelper.
        if (proxy == null && !fileDb.exists()) {
            proxy = EncryptedDatabaseManager.getInstance(context);
        } else {
            useProxy = false;
        }
    }

    /**
     * 单例
     */
    private static DatabaseManager instance = null;

    /**
     * <按包名获取单例>
     *
     * @param context  上下文
     * @param packname 包名
     * @return DatabaseManager
     */
    public static synchronized DatabaseManager getInstance(Context context, String packname) {
        // Runs under the class lock. Whichever getInstance overload runs first picks the
        // constructor, and with it the route; later calls return that same object and ignore the
        // context and packname they pass.
        if (null == instance) {
            instance = new DatabaseManager(context, packname);
        }

        return instance;
    }

    /**
     * <获取单例>
     *
     * @param context 上下文
     * @return DatabaseManager
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        // Shares the same instance field as the package-name overload, so a manager built here is
        // returned there too, without the file check.
        if (null == instance) {
            instance = new DatabaseManager(context);
        }

        return instance;
    }

    /**
     * <打开数据库>
     */
    public void open() {
        // On the proxy route, opening is left entirely to the proxy and dbSemaphore is not
        // touched.
        if (useProxy) {
            proxy.openDatabase();
        } else {
            try {
                // With one permit, a second thread calling open() waits here until the first
                // thread's close() releases it, so every open() on this route must be matched by
                // exactly one close().
                dbSemaphore.acquire();

                // The helper is built once and reused, so later cycles go back to the same
                // SQLiteOpenHelper and its version check.
                if (dbHelper == null) {
                    dbHelper = new DatabaseHelper(context);
                }

                // getWritableDatabase is called on the first open and again after close() closed
                // the helper; the first call is where SQLiteOpenHelper runs onCreate, onUpgrade or
                // onDowngrade.
                if (null == database) {
                    database = dbHelper.getWritableDatabase();
                } else if (!database.isOpen()) {
                    database = dbHelper.getWritableDatabase();
                }
            } catch (InterruptedException e) {
                // After an interrupt the permit was not taken, and open() still returns normally
                // with whatever database handle it held before.
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * <关闭数据库>
     */
    public void close() {
        // On the proxy route this releases only the proxy's cursor; the proxy itself is closed by
        // flush().
        if (useProxy) {
            proxy.releaseCursor();
        } else {
            try {
                // Closing the helper also closes the database it handed out, which is why open()
                // checks isOpen() before reusing the handle.
                if (dbHelper != null) {
                    dbHelper.close();
                }
                // query() returns its own local cursor rather than this field, so cursors from
                // query() are closed by whoever received them.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // A failure while closing is only logged, and the finally block still runs.
                LogUtil2.logError(e.getMessage());
            } finally {
                // Placed in finally so the permit taken by open() comes back even when closing
                // throws.
                dbSemaphore.release();
            }

        }
    }

    /**
     * Runs sql, an "ALTER TABLE table ADD COLUMN column ..." statement, unless table already has
     * column. Also used by the upgrade steps of DbHelper.
     */
    public static void addColumnIfMissing(final SQLiteDatabase db, final String table, final String column,
            final String sql) {
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            // The comparison ignores case; for example, column "type" matches an existing TYPE and
            // the method returns without running sql. A table that does not exist gives no rows,
            // so sql still runs, and an ALTER on that table then throws.
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    return;
                }
            }
        } finally {
            c.close();
        }
        // Reached only when no row matched. sql is run as given; nothing checks that it adds the
        // same column that was searched for.
        db.execSQL(sql);
    }

    /**
     * SQLiteHelper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * <默认构造函数>
         *
         * @param context 上下文
         */
        DatabaseHelper(final Context context) {
            // Fixes the file name app_sct_db and version 21. SQLiteOpenHelper compares 21 with the
            // version stored in the file to decide which of the callbacks below runs.
            super(context, "app_sct_db", null, DB_SCHEMA_VERSION);
        }

        /**
         * A stored version above 21 makes getWritableDatabase in open() throw instead of leaving a
         * database open, so nothing is read from a newer schema.
         */
        @Override
        public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            super.onDowngrade(db, oldVersion, newVersion);
            throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
        }

        /**
         * Runs only for a database that has no version yet, and builds the full version-21 schema
         * directly, so none of the upgrade steps run on a new install. SQLiteOpenHelper wraps it
         * in a transaction, so a failing CREATE leaves no partial schema.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");
            // 创建信息列表
            createDataInfoTable(db);

            // 创建首页信息列表
            createHomeDataInfoTable(db);

            // 创建产品目录
            createCatalogueTable(db);

            // 创建扩展数据
            createDataExtattrTable(db);

            // 创建公用数据
            createCommonDataTable(db);

            // 创建电子目录公用数据
            createEcatalogDataTable(db);

            // 创建聊天消息列表
            createChatDataTable(db);
        }



        /**
         * Builds SP_ECATALOG_DATA_T already holding every column that later upgrade steps add to
         * it, which is why those steps use addColumnIfMissing. Besides onCreate, it is also
         * reached through addCommonValueStr11To15Columns in the chains for stored versions 2 to 5.
         */
        public void createEcatalogDataTable(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");

            LogUtil2.logInfo("log");
            // Plain CREATE TABLE without IF NOT EXISTS, so running it against a database that
            // already has the table throws. Counters and flags default to 0, and most other fields
            // are free TEXT.
            String executeSql = "create table SP_ECATALOG_DATA_T "
                            + "(_id                     integer primary key autoincrement, "
                            + "AUTHOR               TEXT, "
                            + "DOC_ID              TEXT, "
                            + "FILE_ID              TEXT, "
                            + "DOC_NAME             TEXT, "
                            + "DOC_URL             TEXT, "
                            + "DOC_ZIP_URL          TEXT, "
                            + "PREVIEW_URL          TEXT, "
                            + "PUBLISH_DATE        TEXT, "
                            + "PUBLISH_SECOND       NUMBER default 0, "
                            + "CATEGORY_PATH       TEXT, "
                            + "FILE_TYPE            TEXT, "
                            + "COVER_URL            TEXT, "
                            + "CATEGORY_NAME       TEXT, "
                            + "IS_DOWNLOAD          NUMBER default 0, "
                            + "IS_COLLECT          NUMBER default 0, "
                            + "READ_NUM             NUMBER default 0, "
                            + "DOWNLOAD_NUM        NUMBER default 0, "
                            + "COLLECT_NUM          NUMBER default 0, "
                            + "LANGUAGE            NUMBER default 0, "
                            + "DOC_TYPE             NUMBER default 0, "
                            + "FILE_SIZE           TEXT, "
                            + "INTRODUCTION         TEXT, "
                            + "LAST_UPDATE_DATE     TEXT,"
                            + "TYPE                NUMBER default 0,"
                            + "FAVORITE_DIR         TEXT, "
                            + "USER_NAME           TEXT, "
                            + "CACHE_PATH           TEXT,"
                            + "DOC_GRADE            TEXT,"
                            + "IS_REPORT           TEXT,"
                            + "IS_DOWNLOADABLE      TEXT,"
                            + "COMMENT_COUNT        TEXT,"
                            + "CATEGORY_PATH_IDS   TEXT,"
                            + "FINAL_DATE           TEXT,"
                            + "DOWN_DOCID           TEXT,"
                            + "PRE_DOCID           TEXT,"
                            + "THUM_DOCID           TEXT,"
                            + "DATA_ONE             TEXT,"
                            + "DATA_TWO            TEXT "
                            + ");";

            db.execSQL(executeSql);

            // 创建索引 CREATE INDEX <table name>_IDX1 ON <table name>(<column name>);
            executeSql = "CREATE INDEX SP_ECATALOG_DATA_T_IDX1 ON SP_ECATALOG_DATA_T(DOC_ID);";
            // Indexes DOC_ID and CATEGORY_PATH. Index names are global within the database, so a
            // second call would also fail here.
            db.execSQL(executeSql);

            executeSql = "CREATE INDEX SP_ECATALOG_DATA_T_IDX2 ON SP_ECATALOG_DATA_T(CATEGORY_PATH);";
            db.execSQL(executeSql);
        }

        /**
         * <建立信息表，Data_info_t>
         *
         * @param db 数据库
         */
        public void createDataInfoTable(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");

            LogUtil2.logInfo("log");
            // DOC_ID, DOC_NAME, TYPE and LANGUAGE are not null, so inserts must supply them.
            // DELETE_FLAG and TOP_FLAG default to the text 'N'. REGION, CITY, CATEGORY_PATH_IDS,
            // DATA_ATTRIBUTE, the two counts and DATA_ONE to DATA_FOUR are here for new installs
            // and are added by ALTER steps for older ones.
            String executeSql = "create table SP_DATA_INFO_T " + "(_id                  integer primary key autoincrement,"
                            + "DOC_ID           NUMBER not null,"
                            + "DOC_NAME   TEXT not null,"
                            + "SOURCE_DOC_PATH  TEXT,"
                            + "DOC_PATH         TEXT,"
                            + "TYPE             NUMBER not null,"
                            + "TITLE            TEXT,"
                            + "IMAGE_URL        TEXT,"
                            + "SUMMARY          TEXT,"
                            + "LANGUAGE         TEXT not null,"
                            + "VERSION_ID       NUMBER,"
                            + "SOURCE       NUMBER default 0,"
                            + "CATALOGUE_ID     NUMBER,"
                            + "SORT_NO          NUMBER,"
                            + "DELETE_FLAG  TEXT default 'N',"
                            + "TOP_FLAG         TEXT default 'N',"
                            + "CREATED_BY       TEXT,"
                            + "CREATION_DATE   TEXT,"
                            + "LAST_UPDATED_BY  NUMBER,"
                            + "LAST_UPDATE_DATE TEXT,"
                            + "DESCRIPTION     TEXT,"
                            + "PUBLISH_DATE     TEXT,  "
                            + "REGION            TEXT,"
                            + "CITY            TEXT,"
                            + "IS_COLLECT_FLAG    NUMBER default 0,  "
                            + "CATEGORY_PATH_IDS            TEXT,"
                            + "DATA_ATTRIBUTE            TEXT,"
                            + "PRAISE_COUNTS    NUMBER default 0,  "
                            + "COMMENT_COUNTS    NUMBER default 0,  "
                            + "DATA_ONE            TEXT,"
                            + "DATA_TWO            TEXT,"
                            + "DATA_THREE            TEXT,"
                            + "DATA_FOUR            TEXT,"
                            + "IS_CLICK_FLAG    NUMBER default 0 );";
            db.execSQL(executeSql);

            // 创建索引 CREATE INDEX <table name>_IDX1 ON <table name>(<column name>);
            executeSql = "CREATE INDEX SP_DATA_INFO_T_IDX1 ON SP_DATA_INFO_T(DOC_ID);";
            // Indexes DOC_ID and TYPE under names with this table's prefix.
            db.execSQL(executeSql);

            executeSql = "CREATE INDEX SP_DATA_INFO_T_IDX2 ON SP_DATA_INFO_T(TYPE);";
            db.execSQL(executeSql);
        }

        /**
         * <创建首页信息表Home_data_info_t>
         *
         * @param db 数据库
         */
        public void createHomeDataInfoTable(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");

            LogUtil2.logInfo("log");
            // Same columns as SP_DATA_INFO_T in the same order, plus DATA_HOTTYPE, a number
            // defaulting to 0 that sits after COMMENT_COUNTS.
            String executeSql = "create table SP_HOME_DATA_INFO_T " + "(_id                  integer primary key autoincrement,"
                            + "DOC_ID           NUMBER not null,"
                            + "DOC_NAME   TEXT not null,"
                            + "SOURCE_DOC_PATH  TEXT,"
                            + "DOC_PATH         TEXT,"
                            + "TYPE             NUMBER not null,"
                            + "TITLE            TEXT,"
                            + "IMAGE_URL        TEXT,"
                            + "SUMMARY          TEXT,"
                            + "LANGUAGE         TEXT not null,"
                            + "VERSION_ID       NUMBER,"
                            + "SOURCE           NUMBER default 0,"
                            + "CATALOGUE_ID     NUMBER,"
                            + "SORT_NO          NUMBER,"
                            + "DELETE_FLAG      TEXT default 'N',"
                            + "TOP_FLAG         TEXT default 'N',"
                            + "CREATED_BY       TEXT,"
                            + "CREATION_DATE    TEXT,"
                            + "LAST_UPDATED_BY  NUMBER,"
                            + "LAST_UPDATE_DATE TEXT,"
                            + "DESCRIPTION      TEXT,"
                            + "PUBLISH_DATE     TEXT,  "
                            + "REGION            TEXT,"
                            + "CITY            TEXT,"
                            + "IS_COLLECT_FLAG    NUMBER default 0,  "
                            + "CATEGORY_PATH_IDS            TEXT,"
                            + "DATA_ATTRIBUTE            TEXT,"
                            + "PRAISE_COUNTS    NUMBER default 0,  "
                            + "COMMENT_COUNTS    NUMBER default 0,  "
                            + "DATA_HOTTYPE           NUMBER default 0,"
                            + "DATA_ONE            TEXT,"
                            + "DATA_TWO            TEXT,"
                            + "DATA_THREE            TEXT,"
                            + "DATA_FOUR           TEXT,"
                            + "IS_CLICK_FLAG    NUMBER default 0 );";
            db.execSQL(executeSql);

            // 创建索引 CREATE INDEX <table name>_IDX1 ON <table name>(<column name>);
            executeSql = "CREATE INDEX SP_HOME_DATA_INFO_T_IDX1 ON SP_HOME_DATA_INFO_T(DOC_ID);";
            // The HOME prefix keeps these index names from clashing with the SP_DATA_INFO_T
            // indexes, since both tables index DOC_ID and TYPE.
            db.execSQL(executeSql);

            executeSql = "CREATE INDEX SP_HOME_DATA_INFO_T_IDX2 ON SP_HOME_DATA_INFO_T(TYPE);";
            db.execSQL(executeSql);

        }

        // 创建聊天消息列表
        public void createChatDataTable(final SQLiteDatabase db) {
            // LANGUAGE is declared TEXT with default 0, so SQLite's text affinity stores that
            // default as the text '0'. TYPE is a number defaulting to 0.
            String executeSql = "create table SP_CHAT_DATA_T " + "(_id                    integer primary key autoincrement, "
                            + "MESSAGE_ID              TEXT,"
                            + "GROUP_ID              TEXT,"
                            + "CREATE_ACCOUNT          TEXT,"
                            + "DEVICE_UUID          TEXT,"
                            + "CREATE_DATE          TEXT,"
                            + "USER_ICON_URL          TEXT,"
                            + "MESSAGE          TEXT,"
                            + "LANGUAGE          TEXT not null default 0,"
                            + "IMAGE_URL          TEXT,"
                            + "TYPE              NUMBER not null default 0,"
                            + "STATE          NUMBER,"
                            + "VALUE_STR1         TEXT,"
                            + "VALUE_STR2         TEXT,"
                            + "VALUE_STR3         TEXT,"
                            + "VALUE_STR4         TEXT,"
                            + "VALUE_NUM1        NUMBER,"
                            + "VALUE_NUM2        NUMBER"
                            + ");";

            // Unlike the other tables, no index is created here, so lookups by MESSAGE_ID or
            // GROUP_ID scan the table.
            db.execSQL(executeSql);
        }

        /**
         * <建立目录表，Catalogue_t>
         *
         * @param db 数据库
         */
        public void createCatalogueTable(final SQLiteDatabase db) {
            LogUtil2.logInfo("DbHelper");

            LogUtil2.logInfo("DbHelper");
            // CATALOGUE_ID, PARENT_ID, LANGUAGE and TYPE are not null. CREATED_BY defaults to -1
            // rather than 0. PIC_URL and CATEGORY_PATH_IDS are the columns that upgrades from
            // older versions add.
            String executeSql = "create table SP_CATALOGUE_T " + "(_id                  integer primary key autoincrement, "
                    + "CATALOGUE_ID      NUMBER not null,"
                    + "PARENT_ID         NUMBER not null,"
                    + "TITLE             TEXT,"
                    + "IMAGE_URL         TEXT,"
                    + "SORT_NO           NUMBER,"
                    + "LANGUAGE          TEXT not null,"
                    + "TYPE              NUMBER not null,"
                    + "CREATED_BY        NUMBER default -1,"
                    + "CREATION_DATE     TEXT,"
                    + "LAST_UPDATED_BY   NUMBER,"
                    + "LAST_UPDATE_DATE  TEXT,"
                    + "DESCRIPTION       TEXT,"
                    + "IS_UPDATE_FLAG    NUMBER default 0,"
                    + "CATEGORY_PATH_IDS       TEXT,"
                    + "PIC_URL  TEXT );";
            db.execSQL(executeSql);

            // 创建索引 CREATE INDEX <table name>_IDX1 ON <table name>(<column name>);
            executeSql = "CREATE INDEX SP_CATALOGUE_T_IDX1 ON SP_CATALOGUE_T(CATALOGUE_ID);";
            // Indexes CATALOGUE_ID and TYPE.
            db.execSQL(executeSql);

            executeSql = "CREATE INDEX SP_CATALOGUE_T_IDX2 ON SP_CATALOGUE_T(TYPE);";
            db.execSQL(executeSql);
        }

        /**
         * <建立扩展数据表，DataExtattrTable>
         *
         * @param db 数据库
         */
        public void createDataExtattrTable(final SQLiteDatabase db) {
            LogUtil2.logInfo("DbHelper");

            // DOC_PATH is part of the table here; older databases get it from addDocPathToExtattr,
            // which also fills it from SP_DATA_INFO_T.
            String executeSql = "create table SP_DATA_EXTATTR_T " + "(_id               integer primary key autoincrement, "
                    + "DOC_NAME       TEXT not null,"
                    + "TYPE           NUMBER not null default 0,"
                    + "VALUE_NUM      NUMBER default 0,"
                    + "VALUE_STR      TEXT,"
                    + "DOC_PATH      TEXT);";
            db.execSQL(executeSql);

            // 创建索引
            executeSql = "CREATE INDEX SP_RELEVANCE_T_IDX1 ON SP_DATA_EXTATTR_T(DOC_NAME);";
            // These index names carry the SP_RELEVANCE_T prefix even though they sit on
            // SP_DATA_EXTATTR_T; any new index must avoid both names.
            db.execSQL(executeSql);

            executeSql = "CREATE INDEX SP_RELEVANCE_T_IDX2 ON SP_DATA_EXTATTR_T(TYPE);";
            db.execSQL(executeSql);

            LogUtil2.logInfo("DbHelper");
        }

        /**
         * <建立公用数据表>
         *
         * @param db 数据库
         */
        public void createCommonDataTable(final SQLiteDatabase db) {
            LogUtil2.logInfo("DbHelper");

            LogUtil2.logInfo("DbHelper");
            // Generic slots. VALUE_STR1 to VALUE_STR9 are followed by VALUE_STR11 to VALUE_STR20,
            // with no VALUE_STR10 column. The strAttr7 and valueSTR21 to valueSTR28 columns mix
            // cases, which SQLite matches without regard to case, and the leading spaces in some
            // names are ignored.
            String executeSql = "create table SP_COMMON_DATA_T " + "(_id                    integer primary key autoincrement, "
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
                    + "VALUE_STR11         TEXT,"
                    + "VALUE_STR12         TEXT,"
                    + "VALUE_STR13         TEXT,"
                    + "VALUE_STR14         TEXT,"
                    + "VALUE_STR15         TEXT,"
                    + "VALUE_STR16         TEXT,"
                    + "VALUE_STR17         TEXT,"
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
                    + "VALUE_NUM10        NUMBER,"
                    + "VALUE_NUM11        NUMBER,"
                    + "strAttr7          TEXT,"
                    + "valueSTR21          TEXT," + "valueSTR22          TEXT,"
                    + " valueSTR23          TEXT," + "valueSTR24         TEXT,"
                    + " valueSTR25          TEXT," + "valueSTR26         TEXT,"
                    + " valueSTR27          TEXT," + "valueSTR28         TEXT );";

            db.execSQL(executeSql);

            // 创建索引
            executeSql = "CREATE INDEX SP_DATA_T_IDX1 ON SP_COMMON_DATA_T(TYPE);";
            // A single index, on TYPE, under the name SP_DATA_T_IDX1.
            db.execSQL(executeSql);
        }

        /**
         * <数据库更新时执行的代码>
         *
         * @param db 数据库
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Exactly one chain runs, chosen by the stored version. Each chain lists every step
            // from that version up to 21. For example, stored version 18 runs addDocPathToExtattr,
            // addChatImageUrlColumn and addDataThreeAndFourColumns. A stored version outside 2 to
            // 20 matches no branch, so the schema is left unchanged while SQLiteOpenHelper still
            // records 21. The whole method runs in one transaction, so a throwing step rolls
            // everything back and open fails.
            LogUtil2.logInfo("log");
            LogUtil2.logError("-----------oldVersion = " + oldVersion);
            LogUtil2.logError("-----------newVersion = " + newVersion);

            // 按旧版本号逐步升级到新版本
            if (oldVersion == 2) {
                upgradeFromV2(db);
            } else if (oldVersion == 3) {
                upgradeFromV3(db);
            } else if (oldVersion == 4) {
                upgradeFromV4(db);
            } else if (oldVersion == 5) {
                upgradeFromV5(db);
            } else if (oldVersion == 6) {
                upgradeFromV6(db);
            } else if (oldVersion == 7) {
                upgradeFromV7(db);
            } else if (oldVersion == 8) {
                upgradeFromV8(db);
            } else if (oldVersion == 9) {
                upgradeFromV9(db);
            } else if (oldVersion == 10) {
                upgradeFromV10(db);
            } else if (oldVersion == 11) {
                upgradeFromV11(db);
            } else if (oldVersion == 12) {
                upgradeFromV12(db);
            } else if (oldVersion == 13) {
                upgradeFromV13(db);
            } else if (oldVersion == 14) {
                upgradeFromV14(db);
            } else if (oldVersion == 15) {
                upgradeFromV15(db);
            } else if (oldVersion == 16) {
                upgradeFromV16(db);
            } else if (oldVersion == 17) {
                upgradeFromV17(db);
            } else if (oldVersion == 18) {
                upgradeFromV18(db);
            } else if (oldVersion == 19) {
                upgradeFromV19(db);
            } else if (oldVersion == 20) {
                upgradeFromV20(db);
            }
            // Reached after whichever chain ran; newVersion is only logged and never used to pick
            // steps.
            LogUtil2.logInfo("log");
        }

        /**
         * The longest chain, and the only one that adds PIC_URL to SP_CATALOGUE_T. Each later
         * chain is this list minus its leading steps. Any new step belongs at the end of every
         * chain, in the same order.
         */
        private void upgradeFromV2(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");
            /* 新加字段 PIC_URL */
            db.execSQL("ALTER TABLE SP_CATALOGUE_T ADD COLUMN PIC_URL TEXT default null");
            // 新加字段 REGION & CITY
            addRegionCityColumns(db);
            // Adds strAttr7 to SP_COMMON_DATA_T with a plain ALTER, which requires that the column
            // is absent in a version-2 database.
            addStrAttr7Column(db);
            // Also creates SP_ECATALOG_DATA_T with its full column set. The guarded ecatalog
            // checks in the next steps then find each column present and skip it, while the
            // unguarded SP_COMMON_DATA_T additions inside those steps still run.
            addCommonValueStr11To15Columns(db);
            addEcatalogTypeAndNameColumns(db);
            // Its VALUE_STR15 check finds the column that the step before just added, so on this
            // chain only the skip path runs.
            addPreviewUrlColumn(db);
            addEcatalogDetailColumns(db);
            LogUtil2.logInfo("log");
            addEcatalogDownloadableColumn(db);
            addValueStr20AndFinalDateColumns(db);
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            addValueStr21And22Columns(db);
            // Adds valueSTR23 to valueSTR28 to SP_COMMON_DATA_T plus the guarded ecatalog ids,
            // which already exist here because the table was created earlier in this chain.
            addDocAndDataColumns(db);
            //新增PraiseCounts 与CommentCounts
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            // Runs after ensureChatDataTable and before addChatImageUrlColumn. That guarded step
            // then finds IMAGE_URL already in the new chat table and does nothing.
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
            LogUtil2.logInfo("log");
        }

        /**
         * Same as the version-2 chain without the PIC_URL step, starting with REGION and CITY on
         * SP_DATA_INFO_T.
         */
        private void upgradeFromV3(final SQLiteDatabase db) {
            // 新增REGION & CITY
            addRegionCityColumns(db);
            // 新增StrAttr7
            addStrAttr7Column(db);
            addCommonValueStr11To15Columns(db);
            // 新增TYPE、FAVORITE_DIR、PUBLISH_SECOND、USER_NAME
            addEcatalogTypeAndNameColumns(db);
            // 新增PREVIEW_URL
            addPreviewUrlColumn(db);
            // 新增CACHE_PATH DOC_GRADE IS_REPORT /
            // IS_DOWNLOADABLE
            // /COMMENT_COUNT
            addEcatalogDetailColumns(db);
            // ecatalog新增IS_DOWNLOADABLE
            addEcatalogDownloadableColumn(db);
            // 新增VALUE_STR20、FINAL_DATE
            addValueStr20AndFinalDateColumns(db);
            // 新增CategoryPath_IDS
            LogUtil2.logInfo("log");
            // Adds CATEGORY_PATH_IDS to three tables; only the ecatalog one is guarded, and it is
            // skipped here.
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            //新增PraiseCounts 与CommentCounts
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            // 增加DocPath字段
            addDocPathToExtattr(db);
            // Chat表添加ImageUrl
            addChatImageUrlColumn(db);
            // Last step of this chain, as in every chain.
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts at strAttr7, so it assumes REGION and CITY already exist in a version-4 database.
         */
        private void upgradeFromV4(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");
            addStrAttr7Column(db);
            addCommonValueStr11To15Columns(db);
            addEcatalogTypeAndNameColumns(db);
            addPreviewUrlColumn(db);
            addEcatalogDetailColumns(db);
            addEcatalogDownloadableColumn(db);
            addValueStr20AndFinalDateColumns(db);
            LogUtil2.logInfo("log");
            // Plain ALTERs on SP_CATALOGUE_T and SP_DATA_INFO_T here require that
            // CATEGORY_PATH_IDS is absent in both.
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with the step that creates SP_ECATALOG_DATA_T, the last chain to do so; from
         * version 6 on, the table must already exist for the guarded steps.
         */
        private void upgradeFromV5(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");
            addCommonValueStr11To15Columns(db);
            addEcatalogTypeAndNameColumns(db);
            addPreviewUrlColumn(db);
            addEcatalogDetailColumns(db);
            addEcatalogDownloadableColumn(db);
            addValueStr20AndFinalDateColumns(db);
            addCategoryPathIdsColumns(db);
            LogUtil2.logInfo("log");
            addDataAttributeColumns(db);
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * First chain where SP_ECATALOG_DATA_T is expected to exist already, so its four guarded
         * additions may really add columns.
         */
        private void upgradeFromV6(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");
            addEcatalogTypeAndNameColumns(db);
            addPreviewUrlColumn(db);
            addEcatalogDetailColumns(db);
            addEcatalogDownloadableColumn(db);
            addValueStr20AndFinalDateColumns(db);
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            LogUtil2.logInfo("log");
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with addPreviewUrlColumn, whose guarded VALUE_STR15 check can add that column if
         * a version-7 database lacks it.
         */
        private void upgradeFromV7(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");
            addPreviewUrlColumn(db);
            addEcatalogDetailColumns(db);
            addEcatalogDownloadableColumn(db);
            addValueStr20AndFinalDateColumns(db);
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            addValueStr21And22Columns(db);
            LogUtil2.logInfo("log");
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with addEcatalogDetailColumns, the last chain whose plain ALTERs add VALUE_STR16
         * to VALUE_STR19.
         */
        private void upgradeFromV8(final SQLiteDatabase db) {
            LogUtil2.logInfo("log");
            addEcatalogDetailColumns(db);
            addEcatalogDownloadableColumn(db);
            addValueStr20AndFinalDateColumns(db);
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            LogUtil2.logInfo("log");
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with the guarded IS_DOWNLOADABLE addition, the only chain where that step can run
         * after the detail step has not already added it.
         */
        private void upgradeFromV9(final SQLiteDatabase db) {
            addEcatalogDownloadableColumn(db);
            addValueStr20AndFinalDateColumns(db);
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            LogUtil2.logInfo("log");
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with the unguarded VALUE_STR20 addition to SP_COMMON_DATA_T.
         */
        private void upgradeFromV10(final SQLiteDatabase db) {
            addValueStr20AndFinalDateColumns(db);
            LogUtil2.logInfo("log");
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with CATEGORY_PATH_IDS on the three tables.
         */
        private void upgradeFromV11(final SQLiteDatabase db) {
            addCategoryPathIdsColumns(db);
            addDataAttributeColumns(db);
            LogUtil2.logInfo("log");
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with DATA_ATTRIBUTE, DATA_ONE and DATA_TWO on SP_DATA_INFO_T.
         */
        private void upgradeFromV12(final SQLiteDatabase db) {
            addDataAttributeColumns(db);
            addValueStr21And22Columns(db);
            LogUtil2.logInfo("log");
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with valueSTR21 and valueSTR22 on SP_COMMON_DATA_T.
         */
        private void upgradeFromV13(final SQLiteDatabase db) {
            addValueStr21And22Columns(db);
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            LogUtil2.logInfo("log");
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Starts with valueSTR23 to valueSTR28 and the guarded ecatalog id columns.
         */
        private void upgradeFromV14(final SQLiteDatabase db) {
            addDocAndDataColumns(db);
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
            LogUtil2.logInfo("log");
        }

        /**
         * Starts with PRAISE_COUNTS and COMMENT_COUNTS on SP_DATA_INFO_T.
         */
        private void upgradeFromV15(final SQLiteDatabase db) {
            addPraiseAndCommentCounts(db);
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * The last chain that creates SP_HOME_DATA_INFO_T, so the table must not exist in a
         * version-16 database.
         */
        private void upgradeFromV16(final SQLiteDatabase db) {
            // 创建首页信息列表
            ensureHomeDataInfoTable(db);
            LogUtil2.logInfo("log");
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * The last chain that creates SP_CHAT_DATA_T.
         */
        private void upgradeFromV17(final SQLiteDatabase db) {
            // 创建聊天记录表
            ensureChatDataTable(db);
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * From here on the chat table already exists, so addChatImageUrlColumn may really add
         * IMAGE_URL.
         */
        private void upgradeFromV18(final SQLiteDatabase db) {
            addDocPathToExtattr(db);
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * Only the image column and the DATA_THREE and DATA_FOUR pair remain.
         */
        private void upgradeFromV19(final SQLiteDatabase db) {
            addChatImageUrlColumn(db);
            addDataThreeAndFourColumns(db);
        }

        /**
         * A single step, and the only one that turns a version-20 database into version 21.
         */
        private void upgradeFromV20(final SQLiteDatabase db) {
            addDataThreeAndFourColumns(db);
        }

        /**
         * Unguarded: SQLite rejects ADD COLUMN with a duplicate column name, so this step needs
         * REGION and CITY to be absent, which holds on the two chains that call it (versions 2 and
         * 3).
         */
        private void addRegionCityColumns(final SQLiteDatabase db) {
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN REGION TEXT default null");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN CITY TEXT default null");

        }

        /**
         * Unguarded single column on SP_COMMON_DATA_T, used by the chains for versions 2 to 4.
         */
        private void addStrAttr7Column(final SQLiteDatabase db) {
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN strAttr7 TEXT default null");
        }

        /**
         * Seven unguarded columns on SP_COMMON_DATA_T, VALUE_NUM10 and VALUE_NUM11 defaulting to
         * 0. It then creates the ecatalog table, whose CREATE TABLE requires that the table is
         * absent, so only the chains for versions 2 to 5 include this step.
         */
        private void addCommonValueStr11To15Columns(final SQLiteDatabase db) {
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR11 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR12 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR13 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR14 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR15 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_NUM10 NUMBER default 0");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_NUM11 NUMBER default 0");

            // 创建电子目录表
            createEcatalogDataTable(db);
        }

        /**
         * Each column is checked first, so this works both on a table just built by
         * createEcatalogDataTable, where every check skips, and on an older ecatalog table that
         * lacks some of them.
         */
        private void addEcatalogTypeAndNameColumns(final SQLiteDatabase db) {
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "TYPE", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN TYPE NUMBER default 0");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "FAVORITE_DIR", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN FAVORITE_DIR TEXT ");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "PUBLISH_SECOND", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PUBLISH_SECOND NUMBER default 0 ");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "USER_NAME", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN USER_NAME TEXT ");
        }

        /**
         * PREVIEW_URL is guarded like the other ecatalog columns.
         */
        private void addPreviewUrlColumn(final SQLiteDatabase db) {
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "PREVIEW_URL", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PREVIEW_URL TEXT ");

            // Guarded, unlike the other SP_COMMON_DATA_T additions: on the chains for versions 2
            // to 5 VALUE_STR15 was just added and is skipped, while on the chains for versions 6
            // and 7 it is added if missing.
            addColumnIfMissing(db, "SP_COMMON_DATA_T", "VALUE_STR15", "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR15 TEXT default null");
        }

        /**
         * Mixes guarded ecatalog additions with unguarded SP_COMMON_DATA_T ones. Only the ecatalog
         * half tolerates columns that already exist.
         */
        private void addEcatalogDetailColumns(final SQLiteDatabase db) {
            // 增加CACHE_PATH、DOC_GRADE、IS_REPORT、IS_DOWNLOADABLE、COMMENT_COUNT
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "CACHE_PATH", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN CACHE_PATH TEXT ");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "DOC_GRADE", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOC_GRADE TEXT ");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "IS_REPORT", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN IS_REPORT TEXT ");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "IS_DOWNLOADABLE", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN IS_DOWNLOADABLE TEXT ");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "COMMENT_COUNT", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN COMMENT_COUNT TEXT ");

            // Unguarded VALUE_STR16 to VALUE_STR19, so a database reaching this step through the
            // chains for versions 2 to 8 must not have them yet.
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR16 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR17 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR18 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR19 TEXT default null");

        }

        /**
         * After addEcatalogDetailColumns has run in the same chain, IS_DOWNLOADABLE is always
         * present and this check skips; only the version-9 chain calls it without that step first.
         */
        private void addEcatalogDownloadableColumn(final SQLiteDatabase db) {
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "IS_DOWNLOADABLE", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN IS_DOWNLOADABLE TEXT ");
        }

        /**
         * VALUE_STR20 is unguarded, while FINAL_DATE on the ecatalog table is guarded.
         */
        private void addValueStr20AndFinalDateColumns(final SQLiteDatabase db) {
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR20 TEXT default null");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "FINAL_DATE", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN FINAL_DATE TEXT ");
        }

        /**
         * One guarded and two unguarded additions of the same column name to three different
         * tables.
         */
        private void addCategoryPathIdsColumns(final SQLiteDatabase db) {
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "CATEGORY_PATH_IDS", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null");
            db.execSQL("ALTER TABLE SP_CATALOGUE_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null");
        }

        /**
         * Three unguarded TEXT columns on SP_DATA_INFO_T, all defaulting to null.
         */
        private void addDataAttributeColumns(final SQLiteDatabase db) {
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_ATTRIBUTE TEXT default null");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_ONE TEXT default null");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_TWO TEXT default null");
        }
        /**
         * Unguarded, so valueSTR21 and valueSTR22 must be absent when one of the chains for
         * versions 2 to 13 reaches here.
         */
        private void addValueStr21And22Columns(final SQLiteDatabase db){
            LogUtil2.logInfo("DbHelper");
            // 增加valueSTR21、valueSTR22
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR21 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR22 TEXT default null");
        }
        /**
         * Six unguarded valueSTR columns on SP_COMMON_DATA_T, then five guarded ones on the
         * ecatalog table. A throw in the first half leaves the second half unrun, but the
         * surrounding upgrade transaction rolls both back.
         */
        private void addDocAndDataColumns(final SQLiteDatabase db){
            LogUtil2.logInfo("DbHelper");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR23 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR24 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR25 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR26 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR27 TEXT default null");
            LogUtil2.logInfo("DbHelper");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR28 TEXT default null");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "DOWN_DOCID", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOWN_DOCID TEXT default null");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "PRE_DOCID", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PRE_DOCID TEXT default null");
            LogUtil2.logInfo("DbHelper");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "THUM_DOCID", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN THUM_DOCID TEXT default null");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "DATA_ONE", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_ONE TEXT default null");
            addColumnIfMissing(db, "SP_ECATALOG_DATA_T", "DATA_TWO", "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_TWO TEXT default null");
        }

        /**
         * Both counts default to 0, so existing rows read 0 rather than null after the upgrade.
         */
        private void addPraiseAndCommentCounts(final SQLiteDatabase db) {
            LogUtil2.logInfo("DbHelper");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN PRAISE_COUNTS NUMBER default 0 ");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN COMMENT_COUNTS NUMBER default 0 ");
        }

        /**
         * Goes straight to the plain CREATE TABLE and CREATE INDEX statements, so it requires that
         * SP_HOME_DATA_INFO_T is absent, as on the chains for versions 2 to 16.
         */
        private void ensureHomeDataInfoTable(final SQLiteDatabase db) {
            createHomeDataInfoTable(db);
        }

        /**
         * Chat IMAGE_URL is part of this create statement; addChatImageUrlColumn adds it only to
         * chat tables that lack it.
         */
        private void ensureChatDataTable(final SQLiteDatabase db) {
            // Plain CREATE TABLE again, so the chains for versions 2 to 17 assume the chat table
            // does not exist yet.
            createChatDataTable(db);
        }
        /**
         * Unguarded, and run by every chain from version 2 to 18, so DOC_PATH must be absent at
         * those versions.
         */
        private void addDocPathToExtattr(final SQLiteDatabase db){
            LogUtil2.logInfo("DbHelper");
            // No type is given, so the new column has no declared type and SQLite stores values
            // with whatever type they arrive in.
            db.execSQL("ALTER TABLE SP_DATA_EXTATTR_T ADD COLUMN DOC_PATH");
            // 从信息表回填扩展数据的DOC_PATH
            String sqlupdate="update sp_data_extattr_t set doc_path = (select doc_path from SP_DATA_INFO_T WHERE sp_data_extattr_t.type = 1 and sp_data_extattr_t.doc_name = "
                    +"SP_DATA_INFO_T.doc_name and sp_data_extattr_t.value_Str = "
                    +"SP_DATA_INFO_T.LANGUAGE);";
            // The UPDATE has no WHERE clause, so every extattr row gets the subquery result. A row
            // with TYPE 1 takes doc_path from the info row with the same DOC_NAME whose LANGUAGE
            // equals its VALUE_STR. For example, an extattr row with DOC_NAME a, TYPE 1 and
            // VALUE_STR x receives the DOC_PATH of the info row with DOC_NAME a and LANGUAGE x.
            // Rows with another TYPE or no match get null, which the new column already held.
            db.execSQL(sqlupdate);
        }
        private void addChatImageUrlColumn(final SQLiteDatabase db){
            LogUtil2.logInfo("DbHelper");
            // On the chains for versions 2 to 17 the chat table was just created with IMAGE_URL
            // and the check skips; only the chains for versions 18 and 19 can actually add it.
            addColumnIfMissing(db, "SP_CHAT_DATA_T", "IMAGE_URL", "ALTER TABLE SP_CHAT_DATA_T ADD COLUMN IMAGE_URL TEXT default null ");

        }
        /**
         * Final step of every chain. Both ALTERs are unguarded, so DATA_THREE and DATA_FOUR must
         * be absent in any database from version 2 to 20.
         */
        private void addDataThreeAndFourColumns(final SQLiteDatabase db){
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_THREE TEXT default null");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_FOUR TEXT default null");
        }
    }

    /**
     * <执行SQL语句>
     *
     * @param sql      SQL语句
     * @param bindArgs 绑定参数
     */
    public synchronized void execSql(final String sql, final Object[] bindArgs) {
        // On the proxy route the statement is handed over as is; no transaction is opened here.
        if (useProxy) {
            proxy.execSql(sql, bindArgs);
        } else {
            // Uses the handle set by open(), so on this route open() must have run first. The
            // statement runs in its own transaction.
            database.beginTransaction();
            try {
                database.execSQL(sql, bindArgs);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is logged and not rethrown. setTransactionSuccessful is skipped,
                // so endTransaction rolls the statement back and the caller gets no signal that it
                // failed.
                LogUtil2.logError("executeSql 01 " + buildErrorMessage(sql, null, 0, e.getMessage()));
            }

            // Commits only when the statement was marked successful. When reached from
            // executeBatch this closes a nested transaction, and an unmarked nested transaction
            // makes Android roll back the whole outer batch.
            database.endTransaction();
        }
    }

    /**
     * 批量执行SQL语句.
     *
     * @param sqlList  SQL语句list
     * @param bindArgs 参数list
     */
    public synchronized void executeBatch(final List<String> sqlList, final List<Object[]> bindArgs) {
        // On the proxy route the two lists are passed on unchanged.
        if (useProxy) {
            proxy.executeBatch(sqlList, bindArgs);
        } else {
            // The two lists are matched by index, so bindArgs needs at least as many entries as
            // sqlList; a shorter list throws inside the loop, which is caught below and leaves the
            // batch uncommitted. An empty sqlList commits an empty transaction.
            database.beginTransaction();
            try {
                for (int i = 0, isize = sqlList.size(); i < isize; i++) {
                    // Each statement goes through execSql, which re-enters this object's monitor
                    // (allowed for the thread already holding it) and opens a nested transaction.
                    // A failing statement is logged there, not here, yet the outer endTransaction
                    // still rolls back the whole batch.
                    execSql(sqlList.get(i), bindArgs.get(i));
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                // Mode 1 makes the message list every statement of the batch, each followed by
                // ";".
                LogUtil2.logError("executeQuery " + buildErrorMessage("", sqlList, 1, e.getMessage()));
            }
            // Outside the try, so the transaction is ended whether or not the loop threw.
            database.endTransaction();
        }
    }

    /**
     * <返回查询结果Cursor>
     *
     * @param sql      SQL语句
     * @param bindArgs 查询的参数
     * @return Cursor 返回查询结果
     */
    public synchronized Cursor query(final String sql, final String[] bindArgs) {
        // The returned cursor belongs to the caller, who must close it. On the plain route a
        // failed query is logged and null is returned, so callers need a null check.
        if (useProxy) {
            return proxy.rawQuery(sql, bindArgs);
        } else {
            Cursor cursor = null;

            try {
                cursor = database.rawQuery(sql, bindArgs);
            } catch (Exception e) {
                LogUtil2.logError("executeQuery " + buildErrorMessage(sql, null, 0, e.getMessage()));
            }

            return cursor;
        }
    }

    /**
     * On the plain route this does nothing; closing the plain database is left to close().
     */
    public void flush() {
        if (useProxy) {
            proxy.close();
        }
    }

    /**
     * <构建错误信息>
     *
     * @param sql        执行的SQL语句
     * @param sqlList    批量执行的SQL List
     * @param executeSql 执行方式 0-只执行SQL语句，1-批量执行SQL
     * @param err        错误信息
     * @return String 错误信息文本
     */
    public String buildErrorMessage(final String sql, final Collection<String> sqlList, final int executeSql,
            final String err) {
        // Builds the text from the prefix, err and either the single statement or the list. For
        // example, err "e" with mode 0 and sql "S" gives "errorMsg = e : S". A null err is written
        // as "null" by string concatenation.
        StringBuffer sb = new StringBuffer();

        sb.append("errorMsg = " + err + " : ");

        if (0 == executeSql) {
            sb.append(sql);
        } else {
            // Any mode other than 0 takes this branch. For example, the list [A, B] appends
            // "A;B;", while a null or empty list leaves only the prefix.
            if (null != sqlList && sqlList.size() > 0) {
                Iterator<String> it = sqlList.iterator();
                while (it.hasNext()) {
                    sb.append(it.next() + ";");
                }
            }
        }

        return sb.toString();
    }

}
