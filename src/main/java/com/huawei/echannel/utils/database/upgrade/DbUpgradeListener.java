package com.huawei.echannel.utils.database.upgrade;

import com.huawei.echannel.utils.database.SQLiteDb;

/**
 * Told when a database file is opened with a newer version than it was written with. By default
 * the upgrade drops the tables, which are then created again from the entity classes.
 */
public abstract class DbUpgradeListener {

    public void onUpgrade(SQLiteDb db, int oldVersion, int newVersion, SQLiteDb.DbConfig config) {
        db.dropTables();
    }

    public abstract void onUpgradeSuccess();

    public abstract void onUpgradeFail();
}
