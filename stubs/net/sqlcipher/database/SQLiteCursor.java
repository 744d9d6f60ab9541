/*
 * Stand-in for SQLCipher for Android (net.sqlcipher; its native library cannot run on the host),
 * over android.database.sqlite. THE DATABASE IS NOT ENCRYPTED: passwords and ATTACH keys are
 * accepted and not used, the files are plain SQLite. 
 * SQLiteCursor, a query result over an android cursor.
 */
package net.sqlcipher.database;

import android.database.CursorWrapper;

/**
 * The rows of an android.database.sqlite query, as a net.sqlcipher.Cursor.
 */
public class SQLiteCursor extends CursorWrapper implements net.sqlcipher.Cursor {

    public SQLiteCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
