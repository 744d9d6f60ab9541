/*
 * Checks where statistics go: reported operations wait as rows of type 31 (operations) and 34
 * (error logs) in SP_COMMON_DATA_T until SCTService is created and uploads them to the backend's
 * "operationLogs" list, while browse and search records reach "browseRecords" at once. setUp
 * clears both row types, turns uploads on and makes the device id before any report, so counts
 * start at zero. Reports are written off the test thread, so every check polls with waitFor. The
 * service controller is kept in a field so tearDown can destroy it.
 */
package com.huawei.hwebgappstore.control.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import backend.BackendRule;

/**
 * Statistics: the operations pages report are kept in the local table until the background
 * service uploads them (error logs at its start, the queued operation logs a second later and then
 * every 25 minutes) and the uploaded rows are removed; browse records go to the server at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SCTServiceTest {

    /**
     * Replacement server; its store lists are what the assertions read back.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private Context context;

    private CommonDataDao dao;

    private ServiceController<SCTService> service;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        context = RuntimeEnvironment.getApplication();
        dao = new CommonDataDao(DatabaseManager.getInstance(context));
        // Only types 31 and 34 are removed, so rows() counts start at zero whatever earlier tests
        // in the run left behind.
        dao.executeSqlByWhere("delete from SP_COMMON_DATA_T where TYPE in (31, 34)", new Object[0]);
        // the splash turns uploads on before it binds the service
        StatisticsManager.setUploadEnabled(true);
        // the start makes the device id once before anything is reported (two first reports on
        // the task pool would each make one)
        StatisticsManager.getDeviceUuid(context);
    }

    @After
    public void tearDown() {
        // Only the first test builds the service; the other tests leave the field null.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void reportedOperationsWaitLocallyUntilTheServiceUploadsThem() throws Exception {
        StatisticsManager statistics = StatisticsManager.getInstance(context);
        // the shopping cart page's visit and an error log
        statistics.report(1, "", 51, 0, "", "", "", "", 1, 0);
        // The eighth argument "34" is what the wait below expects to show up as a type-34 row, the
        // error log.
        statistics.report(4, "crash", 0, 0, "", "", "", "34", 1, 0);
        CircleTestSupport.waitFor(() -> rows(31) == 1 && rows(34) == 1);
        // Nothing reaches the server while the reports are only queued locally.
        assertEquals(0, backend.store().list("operationLogs").size());

        // create() alone runs the service's start; no start command is sent.
        service = Robolectric.buildService(SCTService.class).create();

        // The queued rows are gone once both logs have been uploaded.
        CircleTestSupport.waitFor(() -> rows(31) == 0 && rows(34) == 0);
        JsonArray logs = backend.store().list("operationLogs");
        assertEquals(2, logs.size());
        JsonObject visit = find(logs, "1");
        // The third report argument, 51, is what comes back as attr1 of the operation-type-"1"
        // log.
        assertEquals("51", visit.get("attr1").getAsString());
        // Must match the id made once in setUp.
        assertEquals(StatisticsManager.getDeviceUuid(context), visit.get("sysUniqueId").getAsString());
        assertEquals("crash", find(logs, "4").get("operationDesc").getAsString());
    }

    @Test
    public void browseRecordsAndSearchWordsAreSentAtOnce() throws Exception {
        BrowseRecordReporter.getInstance(context).recordSource("S5720", 2, 3, "");
        BrowseRecordReporter.getInstance(context).recordSearch(5, "switch+router");

        CircleTestSupport.waitFor(() -> backend.store().list("browseRecords").size() == 2);
        // The two records can be stored in either order, so they are copied out and sorted by
        // sourceMenu to give fixed indexes (the source record first).
        List<JsonObject> records = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            records.add(backend.store().list("browseRecords").get(i).getAsJsonObject());
        }
        records.sort((a, b) -> a.get("sourceMenu").getAsString().compareTo(b.get("sourceMenu").getAsString()));
        assertEquals("S5720", records.get(0).get("sourceName").getAsString());
        assertEquals("3", records.get(0).get("operateType").getAsString());
        assertEquals("-3", records.get(1).get("sourceName").getAsString());
        // The search word was "switch+router"; the stored sourceType has the "+" removed.
        assertEquals("switchrouter", records.get(1).get("sourceType").getAsString());
    }

    private int rows(int type) {
        List<CommonData> rows = dao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ?",
                new String[] {String.valueOf(type)});
        // A null from the DAO counts as no rows.
        return rows == null ? 0 : rows.size();
    }

    private static JsonObject find(JsonArray logs, String operationType) {
        for (int i = 0; i < logs.size(); i++) {
            JsonObject log = logs.get(i).getAsJsonObject();
            if (operationType.equals(log.get("operationType").getAsString())) {
                return log;
            }
        }
        // An AssertionError makes a missing log read as a test failure, not as an error.
        throw new AssertionError("no log of operation " + operationType);
    }

    @Test
    public void anOperationLogSentAtOnceKeepsTheQueuedLogsAnOfflineUploadLeft() throws Exception {
        StatisticsManager statistics = StatisticsManager.getInstance(context);
        statistics.report(1, "", 51, 0, "", "", "", "", 1, 0);
        CircleTestSupport.waitFor(() -> rows(31) == 1);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, upload(true) cannot send, so the visit row stays
        // queued.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        statistics.upload(true);
        shadowOf(connectivity).setDefaultNetworkActive(true);

        // A log sent directly rather than queued; exactly one log reaches the server.
        statistics.sendOperationLog(2, "1.0", 1, 0, "", "", "", "", 1, 0, false, null);
        CircleTestSupport.waitFor(() -> backend.store().list("operationLogs").size() == 1);
        // Lets any further pending work run before the row count is checked.
        HomeTestSupport.run(3000);

        // The direct send left the queued visit row in place.
        assertEquals(1, rows(31));
    }
}
