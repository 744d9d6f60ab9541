/*
 * Maps TraceInfo objects to rows of the TRACE_INFO SQLite table for greenDAO's AbstractDao, which
 * calls these overrides when it inserts, loads, updates or deletes entities. createTable and
 * dropTable manage the schema. Four things share one column order (id, sdkName, sdkVersion,
 * className, methodName, costTime, recordAt, msg): Properties, the CREATE TABLE list, the 1-based
 * bind positions and the 0-based cursor offsets. Adding or moving a column means changing all four
 * together. The Long id stays null until an insert writes the new row id back through
 * updateKeyAfterInsert.
 */
package com.greendao.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.his.mcloud.core.internal.entity.TraceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TRACE_INFO".
*/
public class TraceInfoDao extends AbstractDao<TraceInfo, Long> {

    public static final String TABLENAME = "TRACE_INFO";

    /**
     * Properties of entity TraceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, entity field name, primary-key flag and
         * column name; Id alone is the key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SdkName = new Property(1, String.class, "sdkName", false, "SDK_NAME");
        public final static Property SdkVersion = new Property(2, String.class, "sdkVersion", false, "SDK_VERSION");
        public final static Property ClassName = new Property(3, String.class, "className", false, "CLASS_NAME");
        public final static Property MethodName = new Property(4, String.class, "methodName", false, "METHOD_NAME");
        /**
         * CostTime uses primitive long, so its column is NOT NULL and both readEntity versions
         * read it without a null check.
         */
        public final static Property CostTime = new Property(5, long.class, "costTime", false, "COST_TIME");
        public final static Property RecordAt = new Property(6, String.class, "recordAt", false, "RECORD_AT");
        public final static Property Msg = new Property(7, String.class, "msg", false, "MSG");
    }


    public TraceInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TraceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id and MSG is NOT NULL, so an insert fails when any of those entity
        // getters returns null.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SDK_NAME\" TEXT NOT NULL ," + // 1: sdkName
                "\"SDK_VERSION\" TEXT NOT NULL ," + // 2: sdkVersion
                "\"CLASS_NAME\" TEXT NOT NULL ," + // 3: className
                "\"METHOD_NAME\" TEXT NOT NULL ," + // 4: methodName
                "\"COST_TIME\" INTEGER NOT NULL ," + // 5: costTime
                "\"RECORD_AT\" TEXT NOT NULL ," + // 6: recordAt
                "\"MSG\" TEXT);"); // 7: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TraceInfo entity) {
        // Clearing first stops a reused statement from keeping the previous entity's id or msg
        // when those are null and skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so _id is inserted as NULL and SQLite's AUTOINCREMENT assigns
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSdkName());
        stmt.bindString(3, entity.getSdkVersion());
        stmt.bindString(4, entity.getClassName());
        stmt.bindString(5, entity.getMethodName());
        stmt.bindLong(6, entity.getCostTime());
        stmt.bindString(7, entity.getRecordAt());
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(8, msg);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, used when greenDAO works on a raw
     * SQLiteStatement; the two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TraceInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSdkName());
        stmt.bindString(3, entity.getSdkVersion());
        stmt.bindString(4, entity.getClassName());
        stmt.bindString(5, entity.getMethodName());
        stmt.bindLong(6, entity.getCostTime());
        stmt.bindString(7, entity.getRecordAt());
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(8, msg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 3 the id is
        // read from column 3; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TraceInfo readEntity(Cursor cursor, int offset) {
        // Argument order must match the TraceInfo constructor and the column offsets 0 to 7; only
        // id and msg may come back null.
        TraceInfo entity = new TraceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // sdkName
            cursor.getString(offset + 2), // sdkVersion
            cursor.getString(offset + 3), // className
            cursor.getString(offset + 4), // methodName
            cursor.getLong(offset + 5), // costTime
            cursor.getString(offset + 6), // recordAt
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // msg
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TraceInfo entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSdkName(cursor.getString(offset + 1));
        entity.setSdkVersion(cursor.getString(offset + 2));
        entity.setClassName(cursor.getString(offset + 3));
        entity.setMethodName(cursor.getString(offset + 4));
        entity.setCostTime(cursor.getLong(offset + 5));
        entity.setRecordAt(cursor.getString(offset + 6));
        entity.setMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TraceInfo entity, long rowId) {
        // Writing the new row id into the entity lets later update or delete calls find the row by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TraceInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TraceInfo entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null TraceInfo.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
