package com.huawei.echannel.utils;

import android.content.Context;

import com.huawei.echannel.utils.database.SQLiteDb;
import com.huawei.echannel.utils.database.SQLiteDb.DbConfig;
import com.huawei.echannel.utils.database.upgrade.DbUpgradeListener;
import com.huawei.echannel.utils.logging.LogUtils;

public class DatabaseOpener {
    private static final String TAG = "DatabaseOpener";

    private static DbUpgradeListener upgradeListener = new DbUpgradeListener() {
        @Override
        public void onUpgrade(SQLiteDb sQLiteDb, int i, int i2, DbConfig dbConfig) {
            super.onUpgrade(sQLiteDb, i, i2, dbConfig);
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

    public static SQLiteDb openDatabase(Context context, String str, String str2, int i) {
        DbConfig dbConfig = new DbConfig(context);
        dbConfig.setName(str2);
        dbConfig.setPath(str);
        dbConfig.setUpgradeListener(upgradeListener);
        dbConfig.setVersion(i);
        LogUtils.logInfo(TAG, "数据库路径：" + str);
        return SQLiteDb.create(dbConfig).init(true);
    }

    public static SQLiteDb openDatabase(Context context, String str, String str2) {
        return openDatabase(context, str, str2, 6);
    }
}
