package com.huawei.echannel.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.echannel.utils.database.ex.DbException;
import com.huawei.echannel.utils.database.sqlite.Selector;
import com.huawei.echannel.utils.database.sqlite.WhereBuilder;
import com.huawei.echannel.utils.database.upgrade.DbUpgradeListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A database file opened through android.database.sqlite. Each entity class has a table of its
 * simple name, created on first use, with a column for every instance field of the class and its
 * superclasses.
 */
public class SQLiteDb implements DbManager {
    private final DbConfig config;
    private final Set<String> knownTables = new HashSet<>();
    private SQLiteDatabase database;

    private SQLiteDb(DbConfig config) {
        this.config = config;
    }

    public static SQLiteDb create(DbConfig config) {
        return new SQLiteDb(config);
    }

    /**
     * Opens the file; with create set, a missing file and its folder are created. A file written
     * with an older version goes through the upgrade listener first.
     */
    public SQLiteDb init(boolean create) {
        File file = config.path == null ? config.context.getDatabasePath(config.name)
                : new File(config.path, config.name);
        int flags = SQLiteDatabase.OPEN_READWRITE;
        if (create) {
            file.getParentFile().mkdirs();
            flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, flags);
        int oldVersion = database.getVersion();
        if (oldVersion != 0 && oldVersion < config.version && config.upgradeListener != null) {
            try {
                config.upgradeListener.onUpgrade(this, oldVersion, config.version, config);
                config.upgradeListener.onUpgradeSuccess();
            } catch (SQLException e) {
                config.upgradeListener.onUpgradeFail();
            }
        }
        database.setVersion(config.version);
        return this;
    }

    @Override
    public void save(Object entity) throws DbException {
        try {
            String table = ensureTable(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
            database.insertOrThrow(table, null, values);
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException("save failed", e);
        }
    }

    @Override
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            String table = ensureTable(entityType);
            database.delete(table, where == null ? null : where.getClause(),
                    where == null ? null : where.getArgs());
        } catch (SQLException e) {
            throw new DbException("delete failed", e);
        }
    }

    @Override
    public <T> List<T> findAll(Selector<T> selector) throws DbException {
        Class<T> type = selector.getEntityType();
        WhereBuilder where = selector.getWhere();
        List<T> result = new ArrayList<>();
        try {
            String table = ensureTable(type);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(type);
            try (Cursor cursor = database.query(table, null,
                    where == null ? null : where.getClause(), where == null ? null : where.getArgs(),
                    null, null, selector.getOrderBy(), selector.getLimit())) {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : fields) {
                        setField(entity, field, cursor, cursor.getColumnIndex(field.getName()));
                    }
                    result.add(entity);
                }
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException("query failed", e);
        }
        return result;
    }

    /**
     * Drops every table of the file; they are created again when next used.
     */
    public void dropTables() {
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'"
                        + " AND name != 'android_metadata'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        for (String table : tables) {
            database.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
        knownTables.clear();
    }

    private String ensureTable(Class<?> type) {
        String table = type.getSimpleName();
        if (knownTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                    .append("\" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append('"').append(fields.get(i).getName())
                        .append("\" ").append(isNumber(fields.get(i).getType()) ? "INTEGER" : "TEXT");
            }
            database.execSQL(sql.append(')').toString());
        }
        return table;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isNumber(Class<?> type) {
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    private static void setField(Object entity, Field field, Cursor cursor, int index)
            throws IllegalAccessException {
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, Boolean.parseBoolean(cursor.getString(index)));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, Float.parseFloat(cursor.getString(index)));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, Double.parseDouble(cursor.getString(index)));
        }
    }

    /**
     * Where the file lives, its version and who handles an upgrade.
     */
    public static class DbConfig {
        private final Context context;
        private String name;
        private String path;
        private int version = 1;
        private DbUpgradeListener upgradeListener;

        public DbConfig(Context context) {
            this.context = context;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The folder of the file; without one the app's database folder is used.
         */
        public void setPath(String path) {
            this.path = path;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setUpgradeListener(DbUpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
        }
    }
}
