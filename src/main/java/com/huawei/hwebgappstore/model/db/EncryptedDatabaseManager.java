/*
 * Keeps one shared SQLCipher database for the app, opens it through an inner open helper and runs
 * statements and queries on it. Before the first open, a plaintext database file, if present, is
 * exported into a new encrypted file, which replaces it once the rename succeeds. The helper then
 * builds the schema at version 21 or upgrades an older file step by step. The statement methods
 * all act on the handle kept in sqlDatabase, so openDatabase or getDatabase must have run first. A
 * one-permit semaphore links openDatabase, releaseCursor and close, while the statement methods
 * synchronize on the instance.
 */
package com.huawei.hwebgappstore.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class EncryptedDatabaseManager {

    /**
     * Shared handle used by every statement method; it is reopened through the helper whenever it
     * is found null or closed.
     */
    private SQLiteDatabase sqlDatabase = null;

    /**
     * Created lazily by openDatabase or getDatabase and then kept, so both paths share one helper
     * and one file.
     */
    private EncryptedOpenHelper openHelper = null;

    /**
     * The context passed to the first getInstance call; it gives the database and cache paths and
     * builds the helper.
     */
    private Context context = null;

    /**
     * Closed by releaseCursor and close when it is set.
     */
    private Cursor cursor;

    /**
     * Single instance created by getInstance; later calls reuse it and ignore their context
     * argument.
     */
    private static EncryptedDatabaseManager instance;

    /**
     * One permit. openDatabase takes it and only releaseCursor gives it back, so a second
     * openDatabase or a close waits until then.
     */
    private Semaphore lock = new Semaphore(1);

    private EncryptedDatabaseManager(Context context){
        this.context = context;
    }

    /**
     * Converts the plaintext database into an encrypted copy under the helper's file name. If the
     * plaintext file is absent, nothing happens. Only the IOException from creating the temp file
     * is caught here; SQL errors from the statements below pass up to getWritableDatabase.
     */
    private void migrateToEncrypted() {
        try {
            File unencryptedDbFile = context.getDatabasePath("app_sct_db");
            if (unencryptedDbFile.exists()) {
                // Database is currently unencrypted
                SQLiteDatabase db = null;
                // The export goes to an empty temp file in the cache directory first, so the
                // helper's file name appears only after the full export has finished and the file
                // has been renamed.
                File migrationFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
                db = SQLiteDatabase.openDatabase(FileUtils2.getCanonicalPathOrEmpty(unencryptedDbFile), "", null, SQLiteDatabase.OPEN_READWRITE);
                // The temp file is attached as a second, keyed database named encrypted, so the
                // export below can write into it.
                db.rawExecSQL(String.format(Locale.ROOT,"ATTACH DATABASE '%s' AS encrypted KEY '%s';", FileUtils2.getCanonicalPathOrEmpty(migrationFile),"DB_PASSWORD_PLACEHOLDER"));
                // Copies the schema and rows of the main plaintext database into the attached
                // encrypted one.
                db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                db.rawExecSQL("DETACH DATABASE encrypted;");
                // The schema version is read from the plaintext file and written to the new file
                // below, so the helper sees the same version and runs onUpgrade only from that
                // point. For example, a plaintext file at version 18 opens as 18 and gets the last
                // three upgrade steps.
                int version = db.getVersion();
                db.close();

                // Reopened with the same key used in the ATTACH, because the version can only be
                // set on an open database.
                db = SQLiteDatabase.openDatabase(FileUtils2.getCanonicalPathOrEmpty(migrationFile), "DB_PASSWORD_PLACEHOLDER", null, SQLiteDatabase.OPEN_READWRITE);
                db.setVersion(version);
                db.close();

                // A failed delete or rename is only logged. If the rename fails, the plaintext
                // file is kept and the helper path gets no migrated data.
                if (!migrationFile.renameTo(context.getDatabasePath("app_sct_encryp_db"))) {
                    LogUtil2.logInfo("renameTo failed");
                } else if (!unencryptedDbFile.delete()) {
                    LogUtil2.logInfo("delete failed");
                }
            }
        } catch (IOException e) {
            // Only the message is logged; the caller then opens whatever file exists at the helper
            // path.
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Synchronized so two threads calling it at once cannot build two instances.
     */
    public static synchronized EncryptedDatabaseManager getInstance(Context context){
        if(instance == null){
            instance = new EncryptedDatabaseManager(context);
        }
        return instance;
    }

    /**
     * Takes the semaphore permit and keeps it after returning; releaseCursor must be called to
     * give it back. If the wait is interrupted, the permit is not taken, the handle is left
     * unchanged and the interrupt is only logged.
     */
    public void openDatabase() {
        try {
            lock.acquire();
            if (openHelper == null) {
                openHelper = new EncryptedOpenHelper(context);
            }

            if (sqlDatabase == null) {
                sqlDatabase = openHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
            } else {
                // A handle closed by close is replaced by a new one from the helper rather than
                // reused.
                if (!sqlDatabase.isOpen()) {
                    sqlDatabase = openHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
                }
            }
        } catch (InterruptedException e) {
            LogUtil2.logError(e.getMessage());
        }
    }
    /**
     * The open database, opened first when needed, for the older EncrypHelper path, which works
     * on this same file.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (openHelper == null) {
            openHelper = new EncryptedOpenHelper(context);
        }
        if (sqlDatabase == null || !sqlDatabase.isOpen()) {
            sqlDatabase = openHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
        }
        return sqlDatabase;
    }

    /**
     * Returns the permit taken by openDatabase. The release sits in finally so it still happens
     * when closing the cursor throws.
     */
    public void releaseCursor() {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }finally {
            // Each call adds a permit, so calling this without an earlier openDatabase lets two
            // later openDatabase calls run past the lock.
            lock.release();
        }
    }

    /**
     * Waits for the permit, so it blocks while an openDatabase call has not yet been followed by
     * releaseCursor. Closing the helper closes its database; sqlDatabase keeps the closed handle,
     * which openDatabase and getDatabase then replace.
     */
    public void close() {
        try {
            lock.acquire();
            if (openHelper != null) {
                openHelper.close();
            }

            if (cursor != null) {
                cursor.close();
            }
            // The permit is taken and returned within this call, so close leaves the permit count
            // as it found it.
            lock.release();
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Runs one statement with bind arguments in its own transaction. Failures are logged and not
     * thrown, so the caller cannot tell from here whether the write happened.
     */
    public synchronized void execSql(String sql, Object[] object){
        executeSql(sql, object, true);
    }

    /**
     * Requires sqlDatabase to be open. The commitFlag argument does not change what this method
     * does.
     */
    private synchronized void executeSql(String sql, Object[] object, boolean commitFlag){
        try{
            sqlDatabase.beginTransaction();
            sqlDatabase.execSQL(sql, object);
            sqlDatabase.setTransactionSuccessful();
        }catch (Exception e) {
            LogUtil2.logError("executeSql 02 "+buildErrorMessage(sql, null, 0, e.getMessage()));
        }
        // Runs whether or not the statement failed; without setTransactionSuccessful the statement
        // is rolled back. When called from executeBatch this ends only the nested transaction.
        sqlDatabase.endTransaction();
    }

    /**
     * Runs the statements in one outer transaction, pairing sqlList.get(i) with
     * bindArgsList.get(i), so both lists must have the same order and bindArgsList at least as
     * many entries. An empty sqlList gives an empty, successful transaction.
     */
    public synchronized void executeBatch(List<String> sqlList, List<Object[]> bindArgsList){
        try{
            sqlDatabase.beginTransaction();
            for (int i = 0; i < sqlList.size(); i++) {
                // Each statement opens a nested transaction whose errors are logged inside
                // executeSql and do not reach the catch below. Under the library's nested
                // transaction rules, a failed statement still marks the outer transaction
                // unsuccessful, so endTransaction rolls back the whole batch.
                executeSql(sqlList.get(i), bindArgsList.get(i), false);
            }
            sqlDatabase.setTransactionSuccessful();
        }catch (Exception e){
            // Reached by errors outside executeSql, such as bindArgsList being shorter than
            // sqlList; the loop stops and every statement in the batch is logged.
            LogUtil2.logError("executeSql 03 "+buildErrorMessage("", sqlList, 1, e.getMessage()));
        }
        sqlDatabase.endTransaction();
    }


    /**
     * Returns null when the query throws, so callers must check for null. The returned cursor
     * belongs to the caller, which must close it.
     */
    public synchronized Cursor rawQuery(String sql, String[] arg1){
        // This local hides the cursor field, so releaseCursor and close never see cursors returned
        // here.
        Cursor cursor = null;
        try {
            cursor = sqlDatabase.rawQuery(sql, arg1);
        } catch (Exception e) {
            LogUtil2.logError("executeSql 04 "+buildErrorMessage(sql, null, 0, e.getMessage()));
        }
        return cursor;
    }

    /**
     * Type 0 appends the single sql string; any other type appends every statement in sqlList,
     * each followed by a semicolon. For example, type 1 with ["A", "B"] and message "x" gives
     * "errorMsg = x : A;B;". A null or empty list leaves only the prefix.
     */
    private String buildErrorMessage(String sql, Collection<String> sqlList, int type, String errorMsg){
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("errorMsg = " + errorMsg+" : ");
        if(type == 0){
            sbuf.append(sql);
        }else{
            if(sqlList != null && sqlList.size() >0){
                Iterator<String> strIt = sqlList.iterator();
                while(strIt.hasNext()){
                    sbuf.append(strIt.next()+";");
                }
            }
        }
        return sbuf.toString();
    }


    /**
     * Opens the encrypted file at schema version 21. onCreate builds the full current schema for a
     * new file, and onUpgrade adds the same columns and tables to older files, so the create
     * methods and the upgrade steps must be changed together.
     */
    private final class EncryptedOpenHelper extends SQLiteOpenHelper {

        private EncryptedOpenHelper(Context context) {
            // Raising this version needs a new upgrade step as well as matching changes in the
            // create methods.
            super(context, "app_sct_encryp_db", null, 21);
        }

        /**
         * Creates each table at its version-21 shape, so a fresh install gets the columns and
         * tables that onUpgrade adds to older files.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createDataInfoTable(db);
            createHomeDataInfoTable(db);
            createCatalogueTable(db);
            createDataExtattrTable(db);
            createCommonDataTable(db);
            createChatDataTable(db);
            createEcatalogDataTable(db);
        }

        /**
         * Reached when the stored version is above 21. The open then fails with this exception
         * after the superclass has run.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onDowngrade(db, oldVersion, newVersion);
            throw new SQLiteException("Can't downgrade database from version " +
                    oldVersion + " to " + newVersion);
        }

        /**
         * When no encrypted file exists yet, the plaintext copy is migrated before the first open.
         * If the first open fails, the plaintext copy is migrated and the open is tried once more.
         * A second failure is passed on to the caller.
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase(char[] password){
            SQLiteDatabase database;
            // Migration runs only while the encrypted file is missing, so an existing encrypted
            // file is never overwritten on a normal open.
            if (!context.getDatabasePath("app_sct_encryp_db").exists()) {
                migrateToEncrypted();
            }
            try {
                database = super.getWritableDatabase(password);
            } catch (Exception e) {
                //触发加密方法
                migrateToEncrypted();
                database = super.getWritableDatabase(password);
            }
            return database;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each case runs every step from its own version up to 21, in the same order as the
            // case above it, except that cases creating the chat table skip the IMAGE_URL step,
            // since that table already has it. Later steps can rely on earlier columns and
            // tables. For example,
            // version 18 runs the last three steps. Versions below 13 match no case and are not
            // upgraded. A new schema version must add its step to the end of every case and add a
            // new case for the previous version.
            switch (oldVersion) {
                case 13:
                    addCommonValueStrColumns21(db);
                    addCatalogueAndDocColumns(db);
                    addDataInfoCounterColumns(db);
                    addHomeDataInfoTable(db);
                    addChatDataTable(db);
                    addDocPathToExtattr(db);
                    addDataInfoDataColumns(db);
                    break;
                case 14:
                    addCatalogueAndDocColumns(db);
                    addDataInfoCounterColumns(db);
                    addHomeDataInfoTable(db);
                    addChatDataTable(db);
                    addDocPathToExtattr(db);
                    addDataInfoDataColumns(db);
                    break;
                case 15:
                    addDataInfoCounterColumns(db);
                    addHomeDataInfoTable(db);
                    addChatDataTable(db);
                    addDocPathToExtattr(db);
                    addDataInfoDataColumns(db);
                    break;
                case 16:
                    addHomeDataInfoTable(db);
                    addChatDataTable(db);
                    addDocPathToExtattr(db);
                    addDataInfoDataColumns(db);
                    break;
                case 17:
                    addChatDataTable(db);
                    addDocPathToExtattr(db);
                    addDataInfoDataColumns(db);
                    break;
                case 18:
                    addDocPathToExtattr(db);
                    addChatImageUrlColumn(db);
                    addDataInfoDataColumns(db);
                    break;
                case 19:
                    addChatImageUrlColumn(db);
                    addDataInfoDataColumns(db);
                    break;
                case 20:
                    addDataInfoDataColumns(db);
                    break;
            }
        }

        /**
         * Adds the two string columns that only version 13 lacks; the fresh-install table already
         * has them.
         */
        private void addCommonValueStrColumns21(SQLiteDatabase db) {
            //SP_COMMON_DATA_T  添加21 22
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR21 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR22 TEXT default null");
        }

        /**
         * New columns default to null, so existing rows stay valid and need no backfill.
         */
        private void addCatalogueAndDocColumns(SQLiteDatabase db) {
            //SP_COMMON_DATA_T
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR23 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR24 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR25 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR26 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR27 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR28 TEXT default null");
            //SP_ECATALOG_DATA_T
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOWN_DOCID TEXT default null");
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PRE_DOCID TEXT default null");
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN THUM_DOCID TEXT default null");
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_ONE TEXT default null");
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_TWO TEXT default null");
        }

        /**
         * The default of 0 gives existing rows zero counts instead of null.
         */
        private void addDataInfoCounterColumns(SQLiteDatabase db) {
            //SP_DATA_INFO_T
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN PRAISE_COUNTS NUMBER default 0 ");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN COMMENT_COUNTS NUMBER default 0 ");
        }

        /**
         * Reuses the create method so upgraded and fresh installs get the same table and indexes.
         * The CREATE has no IF NOT EXISTS, so this fails if the table already exists.
         */
        private void addHomeDataInfoTable(SQLiteDatabase db) {
            createHomeDataInfoTable(db);
        }

        /**
         * The created table already has IMAGE_URL, so cases that call this skip
         * addChatImageUrlColumn; running both would add the column twice.
         */
        private void addChatDataTable(SQLiteDatabase db) {
            createChatDataTable(db);
        }

        /**
         * Adds DOC_PATH and backfills it from SP_DATA_INFO_T. Only rows of type 1 get a value: one
         * whose doc_name is X and whose value_Str is "en" takes doc_path from an info row with
         * DOC_NAME X and LANGUAGE "en". Rows of other types, and rows with no match, get null.
         */
        private void addDocPathToExtattr(SQLiteDatabase db) {
            //SP_DATA_EXTATTR_T
            db.execSQL("ALTER TABLE SP_DATA_EXTATTR_T ADD COLUMN DOC_PATH");
            db.execSQL("update sp_data_extattr_t set doc_path = (select doc_path from SP_DATA_INFO_T WHERE sp_data_extattr_t.type = 1 and sp_data_extattr_t.doc_name = SP_DATA_INFO_T.doc_name and sp_data_extattr_t.value_Str = SP_DATA_INFO_T.LANGUAGE);");
        }

        /**
         * Used only for versions 18 and 19, where the chat table was created without IMAGE_URL.
         */
        private void addChatImageUrlColumn(SQLiteDatabase db) {
            //SP_CHAT_DATA_T
            db.execSQL("ALTER TABLE SP_CHAT_DATA_T ADD COLUMN IMAGE_URL TEXT default null ");
        }

        /**
         * The last step of every upgrade case, so it is the step that brings any file from 13 to
         * 20 up to version 21.
         */
        private void addDataInfoDataColumns(SQLiteDatabase db) {
            //SP_DATA_INFO_T
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_THREE TEXT default null");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_FOUR TEXT default null");
        }


        /**创建资料列表  */
        public void createDataInfoTable(SQLiteDatabase db) {
            // Includes the columns that upgrades add, such as PRAISE_COUNTS, COMMENT_COUNTS,
            // DATA_THREE and DATA_FOUR, so a new file matches an upgraded one.
            String sql = "create table SP_DATA_INFO_T (_id                  integer primary key autoincrement,"
                    + "DOC_ID           NUMBER not null,"
                    + "DOC_NAME   		TEXT not null,"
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
                    + "PUBLISH_DATE     TEXT,"
                    + "	REGION            TEXT,"
                    + "CITY            	TEXT,"
                    + "IS_COLLECT_FLAG  	NUMBER default 0,"
                    + "	CATEGORY_PATH_IDS            TEXT,"
                    + "	DATA_ATTRIBUTE            TEXT,"
                    + "PRAISE_COUNTS    NUMBER default 0,"
                    + "	COMMENT_COUNTS    NUMBER default 0,"//点赞的数量、评论的数量
                    + "	DATA_ONE            TEXT,"
                    + "DATA_TWO            TEXT,"
                    + "DATA_THREE            TEXT,"
                    + "DATA_FOUR            TEXT,"
                    + "IS_CLICK_FLAG    NUMBER default 0" //用户是否点赞标志，默认都是值为0，没有点击过;值为1时，用户点击过
                    + " );";
            db.execSQL(sql);
            // Index names share one namespace across the whole database, so each table's indexes
            // carry their own prefix.
            sql = "CREATE INDEX SP_DATA_INFO_T_IDX1 ON SP_DATA_INFO_T(DOC_ID);";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_DATA_INFO_T_IDX2 ON SP_DATA_INFO_T(TYPE);";
            db.execSQL(sql);
        }

        /**创建首页资料列表  */
        public void createHomeDataInfoTable(SQLiteDatabase db) {
            // Same columns as SP_DATA_INFO_T plus DATA_HOTTYPE. This statement also runs during
            // upgrades, so a change here affects both new and upgraded files.
            String sql = "create table SP_HOME_DATA_INFO_T (_id                  integer primary key autoincrement,"
                    + "DOC_ID           NUMBER not null,"
                    + "DOC_NAME   		TEXT not null,"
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
                    + "PUBLISH_DATE     TEXT,"
                    + "	REGION            TEXT,"
                    + "CITY        	TEXT,"
                    + "IS_COLLECT_FLAG  	NUMBER default 0,"
                    + "	CATEGORY_PATH_IDS            TEXT,"
                    + "DATA_ATTRIBUTE            TEXT,"
                    + "PRAISE_COUNTS    NUMBER default 0,"
                    + "	COMMENT_COUNTS    NUMBER default 0,"//点赞的数量、评论的数量
                    + "	DATA_HOTTYPE           NUMBER default 0,"
                    + "DATA_ONE            TEXT,"
                    + "DATA_TWO            TEXT,"
                    + "DATA_THREE            TEXT,"
                    + "DATA_FOUR           TEXT,"
                    + "IS_CLICK_FLAG    NUMBER default 0" //用户是否点赞标志，默认都是值为0，没有点击过;值为1时，用户点击过
                    + " );";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_HOME_DATA_INFO_T_IDX1 ON SP_HOME_DATA_INFO_T(DOC_ID);";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_HOME_DATA_INFO_T_IDX2 ON SP_HOME_DATA_INFO_T(TYPE);";
            db.execSQL(sql);
        }

        /** 添加栏目信息 */
        public void createCatalogueTable(SQLiteDatabase db) {
            // Indexed on CATALOGUE_ID and TYPE, the same two-index pattern used for the data info
            // tables.
            String sql = "create table SP_CATALOGUE_T (_id                  integer primary key autoincrement,"
                    + " CATALOGUE_ID      NUMBER not null,"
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
                    + "PIC_URL  TEXT"
                    + " );";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_CATALOGUE_T_IDX1 ON SP_CATALOGUE_T(CATALOGUE_ID);";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_CATALOGUE_T_IDX2 ON SP_CATALOGUE_T(TYPE);";
            db.execSQL(sql);
        }

        /** 创建DataExtattr表*/
        public void createDataExtattrTable(SQLiteDatabase db) {
            // DOC_PATH is part of the new-file schema; older files get it from
            // addDocPathToExtattr.
            String sql = "create table SP_DATA_EXTATTR_T (_id               integer primary key autoincrement,"
                    + " DOC_NAME       TEXT not null,"
                    + "TYPE           NUMBER not null default 0,"
                    + "VALUE_NUM      NUMBER default 0,"
                    + "VALUE_STR      TEXT,"
                    + "DOC_PATH      TEXT"
                    + ");";
            db.execSQL(sql);
            // These index names do not follow the table name; adding another index with the same
            // name anywhere in the database would fail.
            sql = "CREATE INDEX SP_RELEVANCE_T_IDX1 ON SP_DATA_EXTATTR_T(DOC_NAME);";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_RELEVANCE_T_IDX2 ON SP_DATA_EXTATTR_T(TYPE);";
            db.execSQL(sql);
        }

        /** 创建CommonDataTable表*/
        public void createCommonDataTable(SQLiteDatabase db) {
            // valueSTR21 to valueSTR28 are already included here, so on a new file the upgrade
            // steps that add them are never run.
            String sql = "create table SP_COMMON_DATA_T (_id                    integer primary key autoincrement,"
                    + " TYPE              NUMBER not null default 0,"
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
                    + "valueSTR21          TEXT,"
                    + "valueSTR22          TEXT, valueSTR23          TEXT,valueSTR24         TEXT, valueSTR25          TEXT,valueSTR26         TEXT, valueSTR27          TEXT,valueSTR28         TEXT"
                    + " );";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_DATA_T_IDX1 ON SP_COMMON_DATA_T(TYPE);";
            db.execSQL(sql);
        }

        /** 创建历史聊天数据表*/
        public void createChatDataTable(SQLiteDatabase db) {
            // IMAGE_URL is part of this statement, which is why upgrade paths that create this
            // table leave out the separate IMAGE_URL step.
            String sql = "create table SP_CHAT_DATA_T (_id                    integer primary key autoincrement,"
                    + " MESSAGE_ID              TEXT,"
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
            db.execSQL(sql);
        }

        /** 创建电子目录Ecatalog数据表*/
        public void createEcatalogDataTable(SQLiteDatabase db) {
            // DOWN_DOCID, PRE_DOCID, THUM_DOCID, DATA_ONE and DATA_TWO match the columns
            // addCatalogueAndDocColumns adds to older files.
            String sql = "create table SP_ECATALOG_DATA_T (_id                     integer primary key autoincrement,"
                    + " AUTHOR               TEXT,"
                    + " DOC_ID               TEXT,"
                    + " FILE_ID              TEXT,"
                    + " DOC_NAME             TEXT,"
                    + " DOC_URL              TEXT,"
                    + " DOC_ZIP_URL          TEXT,"
                    + " PREVIEW_URL          TEXT,"
                    + " PUBLISH_DATE         TEXT,"
                    + " PUBLISH_SECOND       NUMBER default 0,"
                    + " CATEGORY_PATH        TEXT,"
                    + " FILE_TYPE            TEXT,"
                    + " COVER_URL            TEXT,"
                    + " CATEGORY_NAME        TEXT,"
                    + " IS_DOWNLOAD          NUMBER default 0,"
                    + " IS_COLLECT           NUMBER default 0,"
                    + " READ_NUM             NUMBER default 0,"
                    + " DOWNLOAD_NUM         NUMBER default 0,"
                    + " COLLECT_NUM          NUMBER default 0,"
                    + " LANGUAGE             NUMBER default 0,"
                    + " DOC_TYPE             NUMBER default 0,"
                    + " FILE_SIZE            TEXT,"
                    + " INTRODUCTION         TEXT,"
                    + " LAST_UPDATE_DATE     TEXT,"
                    + "TYPE                 NUMBER default 0,"
                    + "FAVORITE_DIR         TEXT,"
                    + " USER_NAME            TEXT,"
                    + " CACHE_PATH           TEXT,"
                    + "DOC_GRADE            TEXT,"    //等级
                    + "IS_REPORT            TEXT,"//是否有举报
                    + "IS_DOWNLOADABLE      TEXT,"//是否可下载
                    + "COMMENT_COUNT        TEXT,"//评价次数
                    + "CATEGORY_PATH_IDS    TEXT,"//类型ID全路径
                    + "FINAL_DATE           TEXT,"//最终截止到的时间时间
                    + "DOWN_DOCID           TEXT,"
                    + "PRE_DOCID            TEXT,"
                    + "THUM_DOCID           TEXT,"
                    + "DATA_ONE             TEXT,"
                    + "DATA_TWO             TEXT"
                    + " );";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_ECATALOG_DATA_T_IDX1 ON SP_ECATALOG_DATA_T(DOC_ID);";
            db.execSQL(sql);
            sql = "CREATE INDEX SP_ECATALOG_DATA_T_IDX2 ON SP_ECATALOG_DATA_T(CATEGORY_PATH);";
            db.execSQL(sql);
        }
    }
}
