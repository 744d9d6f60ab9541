package com.huawei.hwebgappstore;

import androidx.core.content.FileProvider;

import com.huawei.cbg.phoenix.PhxTestSupport;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's own Application, as every test starts it. A device runs each start in a new process;
 * Robolectric starts a new Application per test in one class loader, so the one-process state
 * (PhX's one init, the database, statistics and download-queue singletons still holding the last test's files, the
 * task pool still running the last test's work) is cleared first and SCTApplication.onCreate runs as
 * it does on a fresh start.
 */
public class TestSCTApplication extends SCTApplication {
    @Override
    public void onCreate() {
        try {
            Field pool = ParallelTaskExecutor.class.getDeclaredField("executor");
            pool.setAccessible(true);
            ExecutorService lastTestsTasks = (ExecutorService) pool.get(null);
            if (lastTestsTasks != null) {
                lastTestsTasks.shutdownNow();
                lastTestsTasks.awaitTermination(5, TimeUnit.SECONDS);
            }
            clear(ParallelTaskExecutor.class, "executor");
            clear(ParallelTaskExecutor.class, "instance");
            PhxTestSupport.resetPhX();
            clear(DatabaseManager.class, "instance");
            clear(DbHelper.class, "dbConn");
            clear(DbHelper.class, "dbHelper");
            clear(StatisticsManager.class, "instance");
            // the DAO thread still holding the last test's queued work (over ten waiting, new work is dropped)
            clear(DaoExecuter.class, "daoExecuter");
            // the last test's pages (their activity never destroyed) still subscribed, its sticky events still held
            clear(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
            // a dial or web page opened by the last test left the app in its away-to-another-app state
            offlineMode = false;
            // the language the last test chose; a fresh process has none until the start screen picks one
            appLanguage = -1;
            // the last test's tap time, on its own clock, made the first tap of this one count as repeated
            Field lastTap = ViewUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
            // and the splash a test ran turned the guard off for every test after it, in whatever order they run
            ViewUtil.setFastClickEnabled(true);
            // the roots FileProvider read for the first test that shared a file, under that test's folders
            Field providerRoots = FileProvider.class.getDeclaredField("sCache");
            providerRoots.setAccessible(true);
            ((Map<?, ?>) providerRoots.get(null)).clear();
            // The app's constructor made its user DAO on the database singleton cleared just above;
            // made again as that constructor makes it, so the signed-in user is read from the same
            // database every other DAO of this start writes to.
            commonDataDao = new CommonDataDao(DatabaseManager.getInstance(this, "com.huawei.hwebgappstore"));
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            // after the start has set the cache path the download queue takes when first loaded
            clear(DownloadTaskManager.class, "instance");
            clear(DownloadTaskManager.class, "context");
            clear(DownloadTaskManager.class, "dao");
            // the data-centre download manager a sign-in made, on the last test's database and paths
            clear(DownloadManager.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
