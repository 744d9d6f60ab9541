/*
 * Stand-in for SQLCipher for Android (net.sqlcipher; its native library cannot run on the host),
 * over android.database.sqlite. THE DATABASE IS NOT ENCRYPTED: passwords and ATTACH keys are
 * accepted and not used, the files are plain SQLite. 
 * Cursor, the result of a query.
 */
package net.sqlcipher;

/**
 * The rows of a query, as android.database.Cursor.
 */
public interface Cursor extends android.database.Cursor {
}
