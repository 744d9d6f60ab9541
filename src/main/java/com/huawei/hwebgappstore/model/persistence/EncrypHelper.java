/*
 * Keeps the app's data in an SQLCipher-encrypted SQLite database behind one shared instance whose
 * methods offer inserts, deletes, lookups, updates, raw SQL and explicit transactions. Callers get
 * the instance from getInstance and call open() first, because every data method works on the
 * handle that open() stores. The handle comes from EncryptedDatabaseManager, while the inner
 * helper creates the five tables, adds columns when upgrading from schema 13 or 14, and copies an
 * older plain database file into an encrypted one. Access is serialized by a single-permit
 * semaphore, and most data methods also hold the object's monitor. The cursor field is shared:
 * queryTable, findAll and find store their cursor there, and close() and destory() close it.
 */
package com.huawei.hwebgappstore.model.persistence;

import android.content.ContentValues;
import android.content.Context;

import com.huawei.hwebgappstore.model.db.EncryptedDatabaseManager;
import com.huawei.hwebgappstore.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Only one instance exists, created through getInstance. The data methods dereference
 * mSQLiteDatabase, which stays null until open() has run.
 */
public class EncrypHelper {
    /**
     * File name the helper opens, and the name encrypt() renames the finished encrypted copy to.
     */
    private static final String DATABASE_NAME = "app_sct_encryp_db";
    /**
     * Plain database file that encrypt() reads from and deletes once the encrypted copy has taken
     * its place.
     */
    private static final String DATABASE_NAME_OLD = "app_sct_db";
    /**
     * Schema version handed to the helper. A fresh install gets this version directly from
     * onCreate, whose tables already hold every column that onUpgrade adds for versions 13 and 14.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static EncrypHelper dbConn = null;

    private static final String SQL_ERROR = "near";

    private static HashMap<Integer, ArrayList<String>> dataversionMap = new HashMap<Integer, ArrayList<String>>(
            DATABASE_VERSION);

    /**
     * Holds the last cursor produced by queryTable, findAll or find, so close() and destory() can
     * close it. findById and executeQuery return local cursors that never land here, so their
     * callers must close them.
     */
    private Cursor cursor;
    /**
     * One permit, so only one thread at a time gets past acquire(). The semaphore is not
     * reentrant: a thread that already holds the permit and acquires again blocks itself. For that
     * reason executeSqls reaches the private executeSql with isAcquire false, and queryTable calls
     * open() before it acquires.
     */
    private Semaphore semaphore = new Semaphore(1);
    /**
     * Shared handle set by open(). The transaction methods reach it through dbConn, which is this
     * same object.
     */
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Created lazily in open() and closed in destory().
     */
    private MySQLiteOpenHelper mDatabaseHelper = null;

    private Context mContext = null;

    /**
     * Key used both when attaching the new encrypted file during migration and when reopening it
     * to set its version.
     */
    private final static String PASS = "DB_PASSPHRASE_PLACEHOLDER";

    /**
     * Private so getInstance is the only way to build an instance.
     */
    private EncrypHelper(Context context) {
        mContext = context;
    }

    /**
     * Copies the old unencrypted database into an encrypted one and replaces it.
     */
    private void encrypt() {
        try {
            File originalFile = mContext.getDatabasePath(DATABASE_NAME_OLD);

            // When the old plain file is missing there is nothing to migrate, so the method does
            // nothing.
            if (originalFile.exists()) {
                // The encrypted export is written to a temporary file in the cache directory first
                // and moved into place only at the end.
                File newFile = File.createTempFile("sqlcipherutils", "tmp", mContext.getCacheDir());

                SQLiteDatabase db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(),
                        "", null, SQLiteDatabase.OPEN_READWRITE);
                // Attaches the temporary file as schema "encrypted" with PASS as its key.
                // sqlcipher_export then copies the old file's tables and data into it, and the
                // attachment is dropped before the plain file is closed.
                db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';",
                        newFile.getAbsolutePath(), PASS));
                db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                db.rawExecSQL("DETACH DATABASE encrypted;");
                // The schema version is read before closing and written onto the new file. The
                // helper then sees the old version, and runs onUpgrade for it rather than
                // onCreate.
                int version = db.getVersion();
                db.close();

                db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), PASS, null,
                        SQLiteDatabase.OPEN_READWRITE);
                db.setVersion(version);
                db.close();

                // The plain file is deleted only after the rename, so a failed rename keeps it.
                if (newFile.renameTo(mContext.getDatabasePath(DATABASE_NAME))) {
                    originalFile.delete();
                }
            }
        } catch (IOException e) {
            Log.e(e.getMessage());
        }

    }

    /**
     * Synchronized so two threads cannot each create an instance. The context from the first call
     * is kept, and contexts passed on later calls are ignored.
     */
    public static synchronized EncrypHelper getInstance(Context context) {
        if (dbConn == null) {
            dbConn = new EncrypHelper(context);
        }

        return dbConn;
    }

    /**
     * Safe to call more than once: the helper is built only once, and the handle is fetched again
     * only when it is missing or has been closed.
     */
    public void open()  {
        try {
            semaphore.acquire();
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new MySQLiteOpenHelper(mContext);
            }

            // The database is reopened if it was closed, so open() can be called again after
            // destory().
            // The file is the one EncryptedDatabaseManager keeps (same name): it is opened there, with
            // that helper's key and schema version, so one helper owns it.
            if (mSQLiteDatabase == null) {
                mSQLiteDatabase = EncryptedDatabaseManager.getInstance(mContext).getDatabase();
            } else if (!mSQLiteDatabase.isOpen()) {
                mSQLiteDatabase = EncryptedDatabaseManager.getInstance(mContext).getDatabase();
            }
        } catch (InterruptedException e) {
            Log.e(e.getMessage());
        } finally {
            semaphore.release();
        }

    }

    /**
     * Closes only the tracked cursor. The database handle and helper stay as they are, so later
     * calls work without a new open().
     */
    public void close() {
        try {
            semaphore.acquire();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        } finally {
            semaphore.release();
        }

    }

    /**
     * Closes the helper and the tracked cursor but leaves mSQLiteDatabase set. The next open()
     * sees that the handle is closed and fetches a new one.
     */
    public void destory() {
        try {
            semaphore.acquire();
            if (mDatabaseHelper != null) {
                mDatabaseHelper.close();
            }
            if (cursor != null) {
                cursor.close();
            }

            semaphore.release();
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    /**
     * Lists the names of all tables in sqlite_master, sorted by name, and logs timestamps after
     * opening, after reading and after closing. open() is called before the semaphore is taken
     * because open() acquires it too.
     */
    public void queryTable() {
        try {
            Log.e("yx openTiem:" + System.currentTimeMillis());
            dbConn.open();
            semaphore.acquire();
            Log.e("yx openEndTiem:" + System.currentTimeMillis());
            cursor = mSQLiteDatabase.query("sqlite_master", new String[] {
                "name"
            }, "type=?", new String[] {
                "table"
            }, null, null, "name");
            // Walks every row, reading the name column of each.
            cursor.moveToFirst();
            do {
                @SuppressWarnings("unused")
                String name = cursor.getString(0);
            } while (cursor.moveToNext());
            Log.e("yx readEndTiem:" + System.currentTimeMillis());
            semaphore.release();
            // close() closes the cursor stored in the field just above, which is the sqlite_master
            // query.
            dbConn.close();
            Log.e("yx closeEndTiem:" + System.currentTimeMillis());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public synchronized long insert(String table, String nullColumnHack, ContentValues values)
            throws Exception {
        try {
            semaphore.acquire();
            long res = mSQLiteDatabase.insert(table, nullColumnHack, values);
            semaphore.release();
            return res;
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * The single value is bound to the where clause, so key must contain exactly one "?", for
     * example "DOC_ID = ?". Returns the number of rows deleted, and the finally block releases the
     * permit even when the delete throws.
     */
    public synchronized long delete(String table, String key, String values) throws Exception {
        try {
            semaphore.acquire();
            try {
                long res = mSQLiteDatabase.delete(table, key, new String[] {
                        values
                });
                return res;
            } finally {
                semaphore.release();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns every row of the table with the listed columns, already moved to its first row. The
     * cursor is also stored in the field, so close() will close it.
     */
    public synchronized Cursor findAll(String table, String[] columns) throws Exception {
        try {
            semaphore.acquire();
            try {
                cursor = mSQLiteDatabase.query(table, columns, null, null, null, null, null);
                cursor.moveToFirst();
                return cursor;
            } finally {
                semaphore.release();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The id is pasted into the selection text rather than bound, so key "_id" with id 5 gives the
     * clause "_id = 5". The local variable shadows the field, so close() does not close this
     * cursor.
     */
    public synchronized Cursor findById(String table, String key, int id, String[] columns)
            throws Exception {
        try {
            semaphore.acquire();
            try {
                Cursor cursor = mSQLiteDatabase.query(table, columns, key + " = " + id, null, null,
                        null, null);
                return cursor;
            } finally {
                semaphore.release();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Builds one equality test per key, joined with AND; key {"TYPE","LANGUAGE"} gives "TYPE = ?
     * AND LANGUAGE = ?". The id values fill the "?" marks in order, so both arrays must have the
     * same length. The query is DISTINCT, and orderColum and limit are passed as the ORDER BY and
     * LIMIT text.
     */
    public synchronized Cursor find(String table, String[] key, String[] id, String[] colums,
            String orderColum, String limit) throws Exception {
        try {
            semaphore.acquire();
            try {
                StringBuffer selection = new StringBuffer();
                for (int i = 0; i < key.length; i++) {
                    selection.append(key[i]);
                    selection.append(" = ?");
                    if (i != key.length - 1) {
                        selection.append(" AND ");
                    }
                }
                cursor = mSQLiteDatabase.query(true, table, colums, selection.toString(), id, null,
                        null, orderColum, limit);
                return cursor;
            } finally {
                semaphore.release();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Uses the same AND-joined selection as find, with values bound in key order. Returns true
     * when at least one row changed.
     */
    public synchronized boolean udpate(String table, String[] key, String[] values,
            ContentValues contentValues) throws Exception {
        try {
            semaphore.acquire();
            try {
                StringBuffer selection = new StringBuffer();
                for (int i = 0; i < key.length; i++) {
                    selection.append(key[i]);
                    selection.append(" = ?");
                    if (i != key.length - 1) {
                        selection.append(" AND ");
                    }
                }
                boolean res = mSQLiteDatabase.update(table, contentValues, selection.toString(), values) > 0;
                return res;
            } finally {
                semaphore.release();
            }
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * A null where clause removes every row of the table. This method holds the monitor but does
     * not take the semaphore.
     */
    public synchronized void deleteAll(String table) {
        mSQLiteDatabase.delete(table, null, null);
    }

    /**
     * The permit is released right after the transaction starts, so later calls from the same
     * thread run inside it until commitTransation ends it. Android transactions belong to the
     * thread that began them.
     */
    public synchronized void beginTransaction() {
        try {
            semaphore.acquire();
            dbConn.mSQLiteDatabase.beginTransaction();
        } catch (InterruptedException e) {
            Log.e(e.getMessage());
        }

        semaphore.release();
    }

    /**
     * This marks the transaction successful and ends it, so work begun through
     * beginTransaction is committed.
     */
    public synchronized void commitTransation() {
        try {
            semaphore.acquire();
            dbConn.mSQLiteDatabase.setTransactionSuccessful();
            dbConn.mSQLiteDatabase.endTransaction();
        } catch (InterruptedException e) {
            Log.e(e.getMessage());
        }
        semaphore.release();
    }

    /**
     * Public entry point: takes the semaphore itself, then runs the statement in its own
     * transaction.
     */
    public synchronized void executeSql(String sql, Object[] bindArgs) {
        this.executeSql(sql, bindArgs, true);
    }

    /**
     * isAcquire is false only when the caller already holds the permit, as executeSqls does. The
     * statement runs in a transaction; when one is already open it becomes a nested transaction.
     * If it fails, the inner endTransaction runs without success being set, and Android then rolls
     * back the whole enclosing transaction when the outer one ends.
     */
    private synchronized void executeSql(String sql, Object[] bindArgs, boolean isAcquire) {
        try {
            if (isAcquire) {
                semaphore.acquire();
            }
            mSQLiteDatabase.beginTransaction();
            mSQLiteDatabase.execSQL(sql, bindArgs);
            mSQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            String errorInfo = getErrorMsg(sql, null,0, e.getMessage());
            Log.e("executeSql 02 " + errorInfo);
        }

        // Runs whether or not execSQL threw. It commits when setTransactionSuccessful was reached
        // and rolls back otherwise.
        mSQLiteDatabase.endTransaction();

        if (isAcquire) {
            semaphore.release();
        }
    }


    /**
     * sqls and bindArgs are parallel lists: entry i of each forms one statement, so bindArgs needs
     * at least as many entries as sqls. Because all statements share the outer transaction, a
     * failure in any one of them rolls back the whole batch.
     */
    public synchronized void executeSqls(final List<String> sqls, final List<Object[]> bindArgs) {
        try {
            semaphore.acquire();
            mSQLiteDatabase.beginTransaction();

            for(int i = 0; i < sqls.size(); i++) {
                executeSql(sqls.get(i), bindArgs.get(i), false);
            }

            mSQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // Type 1 makes the message list every statement in the batch rather than a single one.
            String errorInfo = getErrorMsg("", sqls,1, e.getMessage());
            Log.e("executeSql 03 " + errorInfo);
        }

        mSQLiteDatabase.endTransaction();
        semaphore.release();
    }

    /**
     * Runs raw SQL with "?" arguments bound in order. It returns null if the thread is interrupted
     * before the query runs. The cursor is not tracked, so the caller closes it.
     */
    public synchronized Cursor executeQuery(String sql, String args[]) {
        Cursor cursor = null;

        try {
            semaphore.acquire();
            cursor = mSQLiteDatabase.rawQuery(sql, args);
        } catch (InterruptedException e) {
            String errorInfo = getErrorMsg(sql, null,0, e.getMessage());
            Log.e("executeSql 04 " + errorInfo);
        }

        semaphore.release();

        return cursor;
    }

    /**
     * With type 0 the single statement is appended; with any other type each entry of delSqls is
     * appended followed by ";". For example, message "x" and statements [A, B] give "errorMsg = x
     * : A;B;". A null or empty collection adds nothing after the prefix.
     */
    private String getErrorMsg(final String sql, final Collection<String> delSqls, int type, final String errorMsg) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("errorMsg = " + errorMsg + " : ");

        if (type == 0) {
            stringBuffer.append(sql);
        } else {
            if (delSqls != null && delSqls.size() > 0) {
                for (String error : delSqls) {
                    stringBuffer.append(error + ";");
                }
            }

        }
        return stringBuffer.toString();
    }

    /**
     * Opens DATABASE_NAME at DATABASE_VERSION. The key comes from whoever calls
     * getWritableDatabase(char[]).
     */
    class MySQLiteOpenHelper extends SQLiteOpenHelper {

        public MySQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Migration runs before the tables are created. It works only on the old plain file
            // and a temporary copy, not on the db being built here.
            encrypt();

            // Creates the five tables in turn. Each method creates its table before the indexes
            // that refer to it.
            createInfoTable(db);
            createCatalogueTabel(db);
            createInfoRelevanceTable(db);
            createCommonDataTable(db);
            createEcatalogDataTable(db);
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase(char[] password) {
            SQLiteDatabase db = null;
            try {
                db = super.getWritableDatabase(password);
            } catch (Exception e) {
                // the existing file may still be unencrypted; migrate it and retry
                encrypt();

                db = super.getWritableDatabase(password);
            }
            return db;
        }

        /**
         * Upgrade steps stack. From 13 both steps run in order, giving valueSTR21 to valueSTR28
         * plus the five SP_ECATALOG_DATA_T columns; from 14 only the second step runs. No other
         * old version changes anything here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 13) {
                updateNewDb13(db);
                updateNewDb14(db);

            } else if (oldVersion == 14) {
                updateNewDb14(db);
            }
        }

        /**
         * Adds valueSTR21 and valueSTR22 to SP_COMMON_DATA_T. SQLite rejects ADD COLUMN for a
         * column that already exists, so this must run only on a version-13 schema.
         */
        private void updateNewDb13(SQLiteDatabase db) {
            String dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN "
                    + "valueSTR21 TEXT default null";
            db.execSQL(dbInsert);

            String dbInsert2 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN "
                    + "valueSTR22 TEXT default null";
            db.execSQL(dbInsert2);
        }

        /**
         * Adds valueSTR23 to valueSTR28 to SP_COMMON_DATA_T, then DOWN_DOCID, PRE_DOCID,
         * THUM_DOCID, DATA_ONE and DATA_TWO to SP_ECATALOG_DATA_T. These match the columns
         * onCreate builds, so upgraded and fresh files end up with the same columns.
         */
        private void updateNewDb14(SQLiteDatabase db) {
            String dbInsert = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN "
                    + "valueSTR23 TEXT default null";
            db.execSQL(dbInsert);

            String dbInsert2 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN "
                    + "valueSTR24 TEXT default null";
            db.execSQL(dbInsert2);

            String dbInsert3 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN "
                    + "valueSTR25 TEXT default null";
            db.execSQL(dbInsert3);

            String dbInsert4 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN "
                    + "valueSTR26 TEXT default null";
            db.execSQL(dbInsert4);

            String dbInsert5 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN "
                    + "valueSTR27 TEXT default null";
            db.execSQL(dbInsert5);

            String dbInsert6 = "ALTER TABLE SP_COMMON_DATA_T ADD COLUMN "
                    + "valueSTR28 TEXT default null";
            db.execSQL(dbInsert6);

            String dbInsert7 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN "
                    + "DOWN_DOCID TEXT default null";
            db.execSQL(dbInsert7);

            String dbInsert8 = "ALTER TABLE "
                    + "SP_ECATALOG_DATA_T"
                    + " ADD COLUMN "
                    + "PRE_DOCID"
                    + " TEXT default null";
            db.execSQL(dbInsert8);

            String dbInsert9 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN "
                    + "THUM_DOCID TEXT default null";
            db.execSQL(dbInsert9);


            String dbInsert10 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN "
                    + "DATA_ONE TEXT default null";
            db.execSQL(dbInsert10);

            String dbInsert11 = "ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN "
                    + "DATA_TWO TEXT default null";
            db.execSQL(dbInsert11);
        }


        /**
         * Creates SP_DATA_INFO_T and then its indexes on DOC_ID and TYPE. The table must exist
         * before CREATE INDEX runs on it.
         */
        public void createInfoTable(SQLiteDatabase db) {

            final String create_common_info =
                    "create table SP_DATA_INFO_T ("
                            + "_id                  integer primary key autoincrement,"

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

                            + "DATA_ONE            TEXT,"

                            + "DATA_TWO            TEXT,"

                            + "IS_CLICK_FLAG    NUMBER default 0 );";


            final String create_common_info_index_1 =
                    "CREATE INDEX SP_DATA_INFO_T_IDX1 ON SP_DATA_INFO_T(DOC_ID);";

            final String create_common_info_index_2 =
                    "CREATE INDEX SP_DATA_INFO_T_IDX2 ON SP_DATA_INFO_T(TYPE);";

            db.execSQL(create_common_info);
            db.execSQL(create_common_info_index_1);
            db.execSQL(create_common_info_index_2);
        }

        /**
         * Creates SP_CATALOGUE_T, followed by indexes on CATALOGUE_ID and TYPE.
         */
        public void createCatalogueTabel(SQLiteDatabase db) {
            final String create_common_catalogue =
                    "create table "
                            + "SP_CATALOGUE_T"
                            + " ("
                            + "_id \t\t\t     integer primary key autoincrement, "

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

            final String create_common_catalogue_index_1 =
                    "CREATE INDEX SP_CATALOGUE_T_IDX1 ON SP_CATALOGUE_T(CATALOGUE_ID);";

            final String create_common_catalogue_index_2 =
                    "CREATE INDEX SP_CATALOGUE_T_IDX2 ON SP_CATALOGUE_T(TYPE);";

            db.execSQL(create_common_catalogue);
            db.execSQL(create_common_catalogue_index_1);
            db.execSQL(create_common_catalogue_index_2);
        }

        /**
         * Creates SP_DATA_EXTATTR_T, followed by indexes on DOC_NAME and TYPE. The index names use
         * an SP_RELEVANCE_T prefix but point at this table.
         */
        public void createInfoRelevanceTable(SQLiteDatabase db) {
            final String create_info_relevance =
                    "create table "
                            + "SP_DATA_EXTATTR_T"
                            + " ("
                            + "_id \t\t\t  integer primary key autoincrement, "

                            + "DOC_NAME       TEXT not null,"

                            + "TYPE           NUMBER not null default 0,"

                            + "VALUE_NUM      NUMBER default 0,"

                            + "VALUE_STR      TEXT );";

            final String create_common_relevance_index_1 =
                    "CREATE INDEX SP_RELEVANCE_T_IDX1 ON SP_DATA_EXTATTR_T(DOC_NAME);";

            final String create_common_relevance_index_2 =
                    "CREATE INDEX SP_RELEVANCE_T_IDX2 ON SP_DATA_EXTATTR_T(TYPE);";

            db.execSQL(create_info_relevance);
            db.execSQL(create_common_relevance_index_1);
            db.execSQL(create_common_relevance_index_2);
        }

        /**
         * Creates SP_COMMON_DATA_T with an index on TYPE. The trailing valueSTR21 to valueSTR28
         * columns are the same ones the version 13 and 14 upgrades add to older files.
         */
        public void createCommonDataTable(SQLiteDatabase db) {
            final String create_common_data =
                    "create table SP_COMMON_DATA_T ("
                            + "_id \t\t\t       integer primary key autoincrement, "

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

                            + "valueSTR21          TEXT,"

                            + "valueSTR22          TEXT, "

                            + "valueSTR23          TEXT,"

                            + "valueSTR24         TEXT, "

                            + "valueSTR25          TEXT,"

                            + "valueSTR26         TEXT, "

                            + "valueSTR27          TEXT,"

                            + "valueSTR28         TEXT );";


            final String create_common_data_index_1 =
                    "CREATE INDEX SP_DATA_T_IDX1 ON SP_COMMON_DATA_T(TYPE);";

            db.execSQL(create_common_data);
            db.execSQL(create_common_data_index_1);
        }

        /**
         * Creates SP_ECATALOG_DATA_T with indexes on DOC_ID and CATEGORY_PATH. The last five
         * columns are the ones updateNewDb14 adds to older files.
         */
        public void createEcatalogDataTable(SQLiteDatabase db) {
            final String create_ecatalog_data =
                    "create table "
                            + "SP_ECATALOG_DATA_T"
                            + " ("
                            + "_id \t\t\t        integer primary key autoincrement, "

                            + "AUTHOR               TEXT, "

                            + "DOC_ID               TEXT, "

                            + "FILE_ID              TEXT, "

                            + "DOC_NAME             TEXT, "

                            + "DOC_URL              TEXT, "

                            + "DOC_ZIP_URL          TEXT, "

                            + "PREVIEW_URL          TEXT, "

                            + "PUBLISH_DATE         TEXT, "

                            + "PUBLISH_SECOND       NUMBER default 0, "

                            + "CATEGORY_PATH        TEXT, "

                            + "FILE_TYPE            TEXT, "

                            + "COVER_URL            TEXT, "

                            + "CATEGORY_NAME        TEXT, "

                            + "IS_DOWNLOAD          NUMBER default 0, "

                            + "IS_COLLECT           NUMBER default 0, "

                            + "READ_NUM             NUMBER default 0, "

                            + "DOWNLOAD_NUM         NUMBER default 0, "

                            + "COLLECT_NUM          NUMBER default 0, "

                            + "LANGUAGE             NUMBER default 0, "

                            + "DOC_TYPE             NUMBER default 0, "

                            + "FILE_SIZE            TEXT, "

                            + "INTRODUCTION         TEXT, "

                            + "LAST_UPDATE_DATE     TEXT,"

                            + "TYPE                 NUMBER default 0,"


                            + "FAVORITE_DIR         TEXT, "

                            + "USER_NAME            TEXT, "

                            + "CACHE_PATH           TEXT,"

                            + "DOC_GRADE            TEXT,"

                            + "IS_REPORT            TEXT,"

                            + "IS_DOWNLOADABLE      TEXT,"

                            + "COMMENT_COUNT        TEXT,"

                            + "CATEGORY_PATH_IDS    TEXT,"

                            + "FINAL_DATE           TEXT,"

                            + "DOWN_DOCID           TEXT,"

                            + "PRE_DOCID            TEXT,"

                            + "THUM_DOCID           TEXT,"

                            + "DATA_ONE             TEXT,"

                            + "DATA_TWO             TEXT );";


            final String create_ecatalog_data_index_1 =
                    "CREATE INDEX SP_ECATALOG_DATA_T_IDX1 ON SP_ECATALOG_DATA_T(DOC_ID);";

            final String create_ecatalog_data_index_2 =
                    "CREATE INDEX SP_ECATALOG_DATA_T_IDX2 ON SP_ECATALOG_DATA_T(CATEGORY_PATH);";

            db.execSQL(create_ecatalog_data);
            db.execSQL(create_ecatalog_data_index_1);
            db.execSQL(create_ecatalog_data_index_2);
        }
    }
}
