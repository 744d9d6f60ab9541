/*
 * Runs the privacy centre's requests against the replacement backend. One test fetches the
 * statement list and the newest statement's page address for the app's current language. The other
 * signs in, sends two consent logs one after the other, and reads them back as the account's
 * history. Each request is launched through HomeTestSupport.launch with a started activity as its
 * context.
 */
package com.huawei.hwebgappstore.model.core.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.model.entity.setting.PrivacyInfoEntity;
import com.huawei.hwebgappstore.model.log.StatisticsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The privacy centre's requests against the replacement backend: the statements of the app's
 * language newest first with the newest one's address, and the history of the signed-in account's
 * consents as the operation log reported them.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRequestsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // A started activity stands in as the requests' context.
        context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void statementsOfTheAppLanguageComeNewestFirstWithTheNewestAddress() throws Exception {
        // Index 0 means Chinese and any other index English, which sets the expected page address.
        String language = SCTApplication.getLanguageIndex() == 0 ? "zh" : "en";

        List<PrivacyInfoEntity> statements = list(new PrivacyListRequest(0, 1));
        Object newest = HomeTestSupport.launch(context, new ContentRequest(), null);

        // The first listed statement is version 2.0, the newest.
        assertEquals("2.0", statements.get(0).getPricacyVersion());
        assertEquals(backend.url() + "/pages/privacy-2.0-" + language + ".html", newest);
    }

    @Test
    public void theHistoryHoldsTheAccountsReportedConsentsNewestFirst() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        StatisticsManager statistics = StatisticsManager.getInstance(context);
        // Consent to 1.0 with operate type 1; the wait keeps it stored before the 2.0 log, which
        // carries operate type 0.
        statistics.sendOperationLog(2, "1.0", 1, 0, "", "", "", "34", 1, 0, false, null);
        CircleTestSupport.waitFor(() -> backend.store().list("operationLogs").size() == 1);
        statistics.sendOperationLog(2, "2.0", 0, 0, "", "", "", "34", 1, 0, false, null);
        CircleTestSupport.waitFor(() -> backend.store().list("operationLogs").size() == 2);

        List<String> history = new ArrayList<>();
        for (PrivacyInfoEntity entry : list(new PrivacyListRequest(1, 1))) {
            history.add(entry.getPricacyVersion() + ":" + entry.getOperateType());
        }

        // Newest first: the 2.0 consent sent second leads, each with the operate type it was sent
        // with.
        assertEquals(List.of("2.0:0", "1.0:1"), history);
    }

    /**
     * launch returns Object, so its result is cast to the list the request yields.
     */
    @SuppressWarnings("unchecked")
    private List<PrivacyInfoEntity> list(PrivacyListRequest request) throws Exception {
        return (List<PrivacyInfoEntity>) HomeTestSupport.launch(context, request, null);
    }
}
