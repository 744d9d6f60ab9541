/*
 * Exercises the download queue singleton against the test server's download proxy. Each test
 * stores a file under a 'down' id with serve, builds a type-21 record pointing at the proxy
 * address with record, starts it and reads the record back from the database with stored. The
 * tests read the record's valueNum3 as its state: 5 once finished, 1 after a pause, 0 while queued
 * or running. tearDown stops every download so nothing from one test carries into the next.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;

import backend.Answer;
import backend.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The data-centre file queue against the replacement backend's download proxy, with a file the
 * test serves: a queued file ends on disk and recorded done, connectivity loss pauses the running
 * download and its return resumes it, a zip package is extracted beside the download.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Application app;

    private CommonDataDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reads records from the same app database where the manager's state updates are looked
        // up.
        dao = new CommonDataDao(DatabaseManager.getInstance(app));
    }

    @After
    public void tearDown() {
        // The manager is a singleton with a static queue, so every download is stopped after each
        // test to leave the queue empty for the next one.
        DownloadManager.getInstance(app).stopAll(true);
    }

    @Test
    public void queuedFileEndsOnDiskAndRecordedDone() throws Exception {
        serve("F9001", "Partner guide.pdf", "application/pdf", "partner guide".getBytes(StandardCharsets.UTF_8));
        // docType 1 is a plain file; the zip test uses 2.
        CommonData data = record("DOC9001", "F9001", "Partner guide", "pdf", 1);

        DownloadManager.getInstance(app).startDownload(data);

        File file = new File(SCTApplication.cacheDirPath + "/EBG/download/dataCenter/" + CatalogStore.getCurrentUserName() + "/F9001", "Partner guide.pdf");
        // recorded done, then taken off the queue
        waitFor(() -> stored("DOC9001").getValueNum3() == 5 && DownloadManager.getDownloadQueue().isEmpty());
        assertEquals("partner guide", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void networkLossPausesTheDownloadAndItsReturnResumesIt() throws Exception {
        serve("F9002", "Switch datasheet.pdf", "application/pdf", "switch datasheet".getBytes(StandardCharsets.UTF_8));
        CommonData data = record("DOC9002", "F9002", "Switch datasheet", "pdf", 1);
        File file = new File(SCTApplication.cacheDirPath + "/EBG/download/dataCenter/" + CatalogStore.getCurrentUserName() + "/F9002", "Switch datasheet.pdf");

        // While the server holds the request, the file is still being fetched.
        synchronized (backend.store()) {
            // Started inside the lock, so the request reaches the server but stays unanswered and
            // the state 0 below is read mid-download.
            DownloadManager.getInstance(app).startDownload(data);
            assertEquals(0, stored("DOC9002").getValueNum3());

            // Dropping the network pauses the running download: state 1 and an empty queue.
            network(false);
            assertEquals(1, stored("DOC9002").getValueNum3());
            assertTrue(DownloadManager.getDownloadQueue().isEmpty());

            // Restoring it puts the record back on the queue with state 0, as the doc id in
            // valueSTR9 at its head shows.
            network(true);
            assertEquals(0, stored("DOC9002").getValueNum3());
            assertEquals("DOC9002", DownloadManager.getDownloadQueue().get(0).getValueSTR9());
        }
        // Only after the lock is released can the server answer and the file arrive.
        waitFor(() -> file.exists());
        assertEquals("switch datasheet", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void zipPackageIsExtractedBesideTheDownload() throws Exception {
        // Builds in memory a zip with one entry, images/page1.jpg, whose content is checked after
        // extraction.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("images/page1.jpg"));
            out.write("page one".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        serve("F9003", "F9003.zip", "application/zip", zip.toByteArray());
        CommonData data = record("DOC9003", "F9003", "Catalogue pages", "zip", 2);

        DownloadManager.getInstance(app).startDownload(data);

        File folder = new File(SCTApplication.cacheDirPath + "/EBG/download/dataCenter/" + CatalogStore.getCurrentUserName() + "/F9003");
        // The entry is read right after state 5 is seen, so the test relies on extraction
        // finishing before the record is marked done.
        waitFor(() -> stored("DOC9003").getValueNum3() == 5);
        // Extracted into the same file-id folder, keeping the entry's subdirectory.
        assertEquals("page one", new String(Files.readAllBytes(new File(folder, "images/page1.jpg").toPath()),
            StandardCharsets.UTF_8));
    }

    /**
     * Adds a dcFiles entry that the server returns for this 'down' id; the bytes travel
     * Base64-encoded with encoding set to base64, so binary zips survive inside the JSON.
     */
    private void serve(String down, String fileName, String contentType, byte[] content) {
        backend.store().add("dcFiles", Answer.object("down", down, "fileName", fileName, "contentType", contentType,
            "content", Base64.getEncoder().encodeToString(content), "encoding", "base64"));
    }

    /**
     * A download record as the data-centre list makes it (type 21, size in MB, file id, the
     * current user's folder); docType 2 marks a zip package.
     */
    private CommonData record(String docId, String fileId, String name, String fileType, int docType) {
        CommonData data = new CommonData();
        data.setType(21);
        data.setValueSTR1(name);
        // The download address goes through the proxy path with the file id as 'down', which must
        // match the id given to serve.
        data.setValueSTR2(backend.url() + "/mcloud/umag/ProxyForDownLoad/ebgapp_service_download/download?dlType=maket&down="
            + fileId);
        data.setValueSTR3("0.01");
        data.setValueSTR4(fileType);
        data.setValueSTR9(docId);
        data.setValueSTR11(fileId);
        // The user folder must match the one the expected file path is built from.
        data.setValueSTR12(CatalogStore.getCurrentUserName());
        data.setValueSTR23("");
        data.setValueNum8(docType);
        return data;
    }

    /**
     * Looks the record up by doc id within type 21, fresh on each call so it reflects the
     * manager's latest write.
     */
    private CommonData stored(String docId) {
        return dao.findOneEcatalogById(docId, 21);
    }

    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo when connected, null for no active network at all.
        shadowOf(manager).setActiveNetworkInfo(connected
            ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED)
            : null);
        // The broadcast tells listeners that connectivity changed; idling the main looper delivers
        // it before the caller checks the state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each time
     * so posted work runs, then asserts once more so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
