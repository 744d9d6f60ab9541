/*
 * Opens the home activity as a shared catalogue link would and checks that the data centre lists
 * that catalogue's one document for a signed-in user. openLink prepares the application, stores
 * the share flag, puts the catalogue details on the intent and waits for the data centre fragment.
 * documents looks up the list inside the cloud container. The test signs in before opening the
 * link, then polls until exactly one row is present and checks its title.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.CloudItemHolder;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * A shared catalogue link the start screen hands on (isFromShare with the catalogue's type and
 * node kind): the hub opens the data centre on that catalogue and lists its documents once the
 * server grants the catalogue to the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedCatalogueLinkTest {

    /**
     * Backend that the sign-in helper writes the user into before the link is opened.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private MainActivityHome openLink() throws InterruptedException {
        SCTApplication app = (SCTApplication) RuntimeEnvironment.getApplication();
        // The enterprise SDKs are set up before the activity is built, so the activity starts with
        // them in place.
        app.initEnterpriseSdks();
        // The share flag is kept in preferences while the catalogue details travel on the intent,
        // and both are in place before setup() runs the lifecycle.
        PreferenceHelper.setBoolean(app, "isFromShare", true);
        Intent link = new Intent(app, MainActivityHome.class);
        link.putExtra("nType", "N");
        link.putExtra("type", "130101");
        link.putExtra("docName", "Access routers");
        link.putExtra("keyWord", "");
        // setup() drives the activity through create, start and resume, so the link is handled
        // inside this call.
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class, link).setup().get();
        // The views are looked up only after the fragment is attached under this tag.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("DataCenterFragment") != null);
        return home;
    }

    private static ListView documents(MainActivityHome home) {
        View frame = home.findViewById(R.id.fl_container_page_cloud);
        // Yields null while the container is not yet inflated, which lets a waitFor condition keep
        // polling instead of throwing.
        return frame == null ? null : DataCenterJobsTest.find(frame, ListView.class);
    }

    @Test
    public void signedInUserSeesTheSharedCataloguesDocuments() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = openLink();
        // Both conditions are needed: the list must exist and hold exactly the single document of
        // that catalogue.
        waitFor(() -> documents(home) != null && documents(home).getAdapter().getCount() == 1);
        CloudItemHolder row = DataCenterJobsTest.laidOutRow(documents(home), 0);
        // The first laid-out row must show the brochure's name as its title.
        assertEquals("Access router brochure", HomeTestSupport.shown(row.getTitleText()).getText().toString());
    }
}
