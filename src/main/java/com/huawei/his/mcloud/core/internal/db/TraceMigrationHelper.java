/*
 * Upgrades database tables while keeping their rows. migrate first copies every existing table to
 * a _TEMP copy, then lets the listener drop and recreate all tables. Last, it copies the columns
 * common to old and new tables back and drops the copies. The order is required: all copies must
 * exist before onDropAllTables removes the originals.
 */
package com.huawei.his.mcloud.core.internal.db;

import android.database.Cursor;

import com.huawei.hae.mcloud.bundle.log.MLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of the given DAO tables across a schema change: each table is copied to a
 * temporary table, all tables are dropped and created anew through the listener, and the columns
 * both versions share are copied back.
 */
public final class TraceMigrationHelper {

    private static final String TAG = "TraceMigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * Lets the caller's DaoMaster drop and create its tables.
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private TraceMigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            // A table absent from the old schema is skipped, so after re-creation it simply stays
            // empty.
            copyToTemp(db, config.tablename);
        }
        // ifExists true lets the drop pass over tables that were never created.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            restoreFromTemp(db, config.tablename);
        }
    }

    private static void copyToTemp(Database db, String table) {
        if (!tableExists(db, table)) {
            return;
        }
        String temp = table + TEMP_SUFFIX;
        // Removes any _TEMP table left from an earlier migration that stopped part-way, so CREATE
        // TABLE AS does not fail.
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        // CREATE TABLE AS copies rows and column names but not keys or constraints. That is enough
        // for holding the rows until they are copied back.
        db.execSQL("CREATE TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
    }

    private static void restoreFromTemp(Database db, String table) {
        String temp = table + TEMP_SUFFIX;
        if (!tableExists(db, temp)) {
            return;
        }
        List<String> common = new ArrayList<>(getColumns(db, table));
        // Keeps the new table's column order. For example, old [_id, NAME, AGE] and new [_id,
        // NAME, EMAIL] give [_id, NAME]: AGE is lost, and EMAIL takes its default.
        common.retainAll(getColumns(db, temp));
        if (!common.isEmpty()) {
            String columns = "\"" + String.join("\",\"", common) + "\"";
            db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns + " FROM \"" + temp + "\"");
        }
        // The copy is dropped even when no column matched, so no _TEMP table is left behind.
        db.execSQL("DROP TABLE \"" + temp + "\"");
        MLog.p(TAG, "migrated " + table + ": " + common);
    }

    private static boolean tableExists(Database db, String table) {
        // The table name is bound as a parameter rather than spliced into the query.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String table) {
        // LIMIT 0 returns no rows but still gives the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }
}
