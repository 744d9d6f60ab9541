package com.huawei.hwebgappstore.model.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;

import backend.Answer;
import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The download centre's document queue against the replacement backend with a file the test
 * serves: a file the server does not have leaves its task paused for a retry; an added task
 * fetches the file under the name the server gives, is recorded finished and listed among the
 * downloaded files; deleting it drops its record. (One test: the queue is a process-wide
 * singleton.)
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void addedTasksEndDownloadedOrPausedAndAreDeleted() throws Exception {
        backend.store().add("dcFiles", Answer.object("down", "M9101", "fileName", "Solution brief.pdf",
            "contentType", "application/pdf", "content", "solution brief"));
        SCTApplication app = (SCTApplication) RuntimeEnvironment.getApplication();
        // A process has one cache folder: the queue fixed its download folder when its class was
        // first loaded (maybe by an earlier test of this run, whose cache folder was another), and
        // its tasks take theirs from the same one.
        java.lang.reflect.Field folder = DownloadTaskManager.class.getDeclaredField("downloadDir");
        folder.setAccessible(true);
        String queueFolder = (String) folder.get(null);
        SCTApplication.cacheDirPath = queueFolder.substring(0, queueFolder.length() - "/EBG/download".length());
        DownloadTaskManager manager = DownloadTaskManager.getInstance(app);

        CommonData missing = document("M9100");
        manager.addTask(manager.createTask(missing));
        // paused (status 1) just after the failure mark; a task still running keeps the next one queued
        waitFor(() -> missing.getValueNum5() == 1 && missing.getValueNum4() == 1);

        CommonData data = document("M9101");
        FileDownloadTask task = manager.createTask(data);
        manager.addTask(task);
        waitFor(() -> names(manager.getDownloadedTasks()).contains("Solution brief.pdf"));
        assertEquals(2, data.getValueNum4());
        assertFalse(names(manager.getDownloadedTasks()).contains("Solution brief.pdf.hw"));

        manager.deleteTask(task);
        assertTrue(new CommonDataDao(DatabaseManager.getInstance(app)).getDownLoadByUrl(data.getValueSTR2(), 3).isEmpty());
    }

    /**
     * A document of a detail page as its download button queues it: no name yet (the server's
     * Content-Disposition gives it), its address and size.
     */
    private CommonData document(String down) {
        CommonData data = new CommonData();
        data.setValueSTR1("");
        data.setValueSTR2(backend.url() + "/mcloud/umag/ProxyForDownLoad/ebgapp_service_download/download?dlType=maket&down="
            + down);
        data.setValueSTR3("0.01");
        data.setValueSTR23("");
        return data;
    }

    private static java.util.Set<String> names(List<CommonData> tasks) {
        java.util.Set<String> names = new java.util.HashSet<>();
        for (CommonData task : tasks) {
            names.add(task.getValueSTR1());
        }
        return names;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
