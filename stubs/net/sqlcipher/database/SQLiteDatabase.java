/*
 * Stand-in for SQLCipher for Android (net.sqlcipher; its native library cannot run on the host),
 * over android.database.sqlite. THE DATABASE IS NOT ENCRYPTED: passwords and ATTACH keys are
 * accepted and not used, the files are plain SQLite. 
 * SQLiteDatabase, one open database file. loadLibs loads nothing; rawExecSQL runs any
 * statement, and "SELECT sqlcipher_export('name')" copies the main database's schema and rows into
 * the attached database of that name (as SQLCipher's export does, without encrypting).
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An open database.
 */
public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    private static final Pattern EXPORT =
        Pattern.compile("\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']+)'\\s*\\)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    /** Makes the cursors of queries; the app passes none. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** Loads SQLCipher's native libraries: nothing to load here. */
    public static void loadLibs(Context context) {
    }

    /**
     * Opens the database file at path (the password is not used).
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
    }

    android.database.sqlite.SQLiteDatabase getDelegate() {
        return database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    /**
     * Runs the statement as it is, also one that returns rows.
     */
    public void rawExecSQL(String sql) {
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            exportTo(export.group(1));
            return;
        }
        String verb = sql.trim().toUpperCase(Locale.ROOT);
        if (verb.startsWith("SELECT") || verb.startsWith("PRAGMA")) {
            Cursor cursor = database.rawQuery(sql, null);
            try {
                while (cursor.moveToNext()) {
                    // Stepping through the rows runs the statement to its end.
                }
            } finally {
                cursor.close();
            }
        } else {
            database.execSQL(sql);
        }
    }

    /**
     * Creates the main database's tables, indexes, views and triggers in the attached database and
     * copies the rows of every table.
     */
    private void exportTo(String attached) {
        List<String[]> objects = new ArrayList<>();
        Cursor master = database.rawQuery(
            "SELECT type, name, sql FROM main.sqlite_master WHERE sql NOT NULL AND name NOT LIKE 'sqlite_%' "
                + "ORDER BY CASE type WHEN 'table' THEN 0 ELSE 1 END", null);
        try {
            while (master.moveToNext()) {
                objects.add(new String[] {master.getString(0), master.getString(1), master.getString(2)});
            }
        } finally {
            master.close();
        }
        for (String[] object : objects) {
            database.execSQL(object[2].replaceFirst(
                "(?i)^\\s*CREATE\\s+((UNIQUE\\s+)?(TABLE|INDEX|VIEW|TRIGGER))\\s+(IF\\s+NOT\\s+EXISTS\\s+)?",
                "CREATE $1 $4" + Matcher.quoteReplacement(attached) + "."));
            if ("table".equals(object[0])) {
                database.execSQL("INSERT INTO " + attached + ".\"" + object[1] + "\" SELECT * FROM main.\"" + object[1] + "\"");
            }
        }
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new SQLiteCursor(database.rawQuery(sql, selectionArgs));
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
        String groupBy, String having, String orderBy) {
        return new SQLiteCursor(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public net.sqlcipher.Cursor query(boolean distinct, String table, String[] columns, String selection,
        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return new SQLiteCursor(
            database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public int getVersion() {
        return database.getVersion();
    }

    public void setVersion(int version) {
        database.setVersion(version);
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
