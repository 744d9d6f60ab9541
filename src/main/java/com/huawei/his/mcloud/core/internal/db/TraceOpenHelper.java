/*
 * Opens the greenDAO database and, on a schema version upgrade, hands migration to
 * TraceMigrationHelper for the single DAO class given at construction.
 */
package com.huawei.his.mcloud.core.internal.db;

import android.content.Context;

import com.greendao.core.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class TraceOpenHelper extends DaoMaster.OpenHelper {
    private Class<? extends AbstractDao<?, ?>> daoClasses;

    public TraceOpenHelper(Context context, String name, Class<? extends AbstractDao<?, ?>> daoClasses) {
        super(context, name);
        this.daoClasses = daoClasses;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The listener lets the migration helper drop and recreate every table through the
        // generated DaoMaster calls, while only the stored DAO class is passed for data migration.
        TraceMigrationHelper.migrate(db, new TraceMigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, daoClasses);
    }
}
