/*
 * Lazily opens one DbManager, whose file name is built from the configured login name, and caches
 * it in a static field. Every later getDatabase call returns that same handle.
 */
package com.huawei.hwebgappstore.control.core.orderquery.database;

import android.content.Context;

import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.DatabaseOpener;
import com.huawei.echannel.utils.ReceiverRegistry;
import com.huawei.echannel.utils.database.DbManager;

import java.io.File;

public class DatabaseProvider {
    /**
     * Null until the first getDatabase call and not reset by this class, so the file chosen on
     * that first call stays in use.
     */
    private static DbManager database;

    public static DbManager getDatabase(Context context) {
        if (null == database) {
            openDatabase(context);
        }
        return database;
    }

    private static void openDatabase(Context context) {
        Context applicationContext = ReceiverRegistry.getApplication().getApplicationContext();
        // One database file per logged-in user
        String fileName = ConfigLoader.getString("login_name", "") + "_echannel.db";
        // Example: login name "abc" opens "abc_echannel.db" in the "databases" folder under the
        // application's data directory.
        database = DatabaseOpener.openDatabase(applicationContext, applicationContext.getApplicationInfo().dataDir + File.separator + "databases", fileName);
    }
}
