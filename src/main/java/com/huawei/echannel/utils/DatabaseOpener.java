/*
 * Opens SQLite databases through SQLiteDb by filling a DbConfig with name, path, version and one
 * shared upgrade listener, then initialising it. The two-argument overload pins the schema version
 * at 6.
 */
package com.huawei.echannel.utils;

import android.content.Context;

import com.huawei.echannel.utils.database.SQLiteDb;
import com.huawei.echannel.utils.database.SQLiteDb.DbConfig;
import com.huawei.echannel.utils.database.upgrade.DbUpgradeListener;
import com.huawei.echannel.utils.logging.LogUtils;

public class DatabaseOpener {
    private static final String TAG = "DatabaseOpener";

    /**
     * A single static listener serves every database opened here; upgrades run the base class
     * behaviour, and the outcome is only logged, both success and failure at error level.
     */
    private static DbUpgradeListener upgradeListener = new DbUpgradeListener() {
        @Override
        public void onUpgrade(SQLiteDb db, int oldVersion, int newVersion, DbConfig dbConfig) {
            super.onUpgrade(db, oldVersion, newVersion, dbConfig);
        }

        @Override
        public void onUpgradeSuccess() {
            LogUtils.logError(TAG, "DB upgradeSuccess");
        }

        @Override
        public void onUpgradeFail() {
            LogUtils.logError(TAG, "DB upgradeFail");
        }
    };

    public static SQLiteDb openDatabase(Context context, String dbPath, String dbName, int version) {
        DbConfig dbConfig = new DbConfig(context);
        dbConfig.setName(dbName);
        dbConfig.setPath(dbPath);
        dbConfig.setUpgradeListener(upgradeListener);
        dbConfig.setVersion(version);
        LogUtils.logInfo(TAG, "数据库路径：" + dbPath);
        return SQLiteDb.create(dbConfig).init(true);
    }

    public static SQLiteDb openDatabase(Context context, String dbPath, String dbName) {
        return openDatabase(context, dbPath, dbName, 6);
    }
}
