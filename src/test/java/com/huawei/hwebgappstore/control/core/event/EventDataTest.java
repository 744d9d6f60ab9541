/*
 * Seeds the test server with thirteen English events of type 12 in setUp, then checks the list and
 * catalogue tasks directly and the events page through the home host. The task tests run
 * EventListTask and EventCatalogTask through HomeTestSupport.launch with a plain activity as
 * context and cast the untyped result. The UI test opens the page from its home tile, checks the
 * upcoming tab and filters the all-events tab by region. The tag 1201 events fall on 2024-03-01 to
 * 2024-03-11, so newest first puts EV-10 at the top.
 */
package com.huawei.hwebgappstore.control.core.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.event.data.EventCatalogTask;
import com.huawei.hwebgappstore.control.core.event.data.EventListTask;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendRule;

/**
 * The events page as its home tile opens it, and the events list's data rules against the
 * replacement backend: a tab's list filtered by the chosen tags, ten a page, newest first, upcoming
 * events apart; the tab names with the upcoming events of the first tab; the filter drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDataTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // A bare activity is enough as context for the tasks; the home host is built only in the
        // UI test.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        // eleven past events of the English event type 12 with tag 1201, one with tag 1202, and an
        // upcoming one besides the seed's
        for (int i = 0; i < 11; i++) {
            // EV-i falls on day i+1, zero-padded by %02d, so EV-0 is on the 1st and EV-10 on the
            // 11th, and string order matches date order.
            addEvent("EV-" + i, "1201", "0", String.format("2024-03-%02d 10:00:00", i + 1));
        }
        addEvent("EV-OTHER", "1202", "0", "2024-04-01 10:00:00");
        addEvent("EV-NEXT", "1202", "1", "2024-07-01 10:00:00");
    }

    /**
     * Builds the document JSON by concatenation, so values containing quotes would break it; type
     * and catalogue 12 with language en match what the tasks ask for, type id 12 and language 1.
     */
    private void addEvent(String docName, String tagId, String forecast, String date) {
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"" + docName + "\",\"language\":\"en\",\"type\":\"12\","
                + "\"catalogueId\":\"12\",\"tagId\":\"" + tagId + "\",\"forecast\":\"" + forecast + "\",\"title\":\"T "
                + docName + "\",\"webUrl\":\"http://pages/" + docName + "\",\"lastUpdateDate\":\"" + date + "\"}");
    }

    /**
     * launch returns an untyped result, hence the unchecked cast to the list the task yields.
     */
    @SuppressWarnings("unchecked")
    private List<DataInfo> events(List<String> tags, String forecast, int page) throws InterruptedException {
        EventListTask task = new EventListTask();
        task.setTypeId(12);
        task.setLanguage(1);
        task.setTagIds(tags);
        task.setForecastFlag(forecast);
        task.setPage(page);
        return (List<DataInfo>) HomeTestSupport.launch(context, task, null);
    }

    @Test
    public void tagFilterPagesTenNewestFirstWithoutUpcomingEvents() throws Exception {
        // Eleven 1201 events at ten a page: page 1 holds ten, and page 2 the remaining one, EV-0,
        // the oldest.
        List<DataInfo> first = events(Arrays.asList("1201"), "0", 1);
        List<DataInfo> second = events(Arrays.asList("1201"), "0", 2);

        assertEquals(10, first.size());
        assertEquals("EV-10", first.get(0).getDocName());
        assertEquals("T EV-10", first.get(0).getDocTitle());
        assertEquals("http://pages/EV-10", first.get(0).getDocPath());
        assertEquals(12, first.get(0).getType());
        assertEquals(1, second.size());
        assertEquals("EV-0", second.get(0).getDocName());
    }

    @Test
    public void tagZeroIsAllTagsAndUpcomingEventsComeApart() throws Exception {
        List<String> names = new ArrayList<>();
        // Tag "0" stands for all tags, so the April EV-OTHER, newer than every March event, comes
        // first.
        for (DataInfo info : events(Arrays.asList("0"), "0", 1)) {
            names.add(info.getDocName());
        }
        assertEquals("EV-OTHER", names.get(0));

        // With forecast 1 and no tags, the list holds the added EV-NEXT followed by the seed's own
        // upcoming event.
        List<DataInfo> upcoming = events(new ArrayList<String>(), "1", 1);
        assertEquals(2, upcoming.size());
        assertEquals("EV-NEXT", upcoming.get(0).getDocName());
        assertEquals("{DOC-EVENT-201}", upcoming.get(1).getDocName());
    }

    @Test
    public void eventsTileShowsTheTabsWithTheUpcomingEventsFirst() throws Exception {
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.tapText(home, "Events");

        // The upcoming tab is what shows first, so its event appears without any tab tap.
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "T EV-NEXT") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "T EV-NEXT"));
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Upcoming"));
        HomeTestSupport.shown(CircleTestSupport.findText(home, "All events"));

        // the filter panel is the hub's right-hand drawer: hidden over the list until its button, shown
        // off the upcoming tab, opens it
        View drawer = home.getDrawerLayout().getChildAt(1);
        assertFalse(drawer.isShown());
        HomeTestSupport.tapText(home, "All events");
        // Gives the tab switch 500 ms before the filter button is tapped.
        HomeTestSupport.run(500);
        // The filter button is the right-hand area of the event page's top bar.
        HomeTestSupport.tap(home.findViewById(R.id.event_topbar).findViewById(R.id.topbar_rightlayout_ll));
        HomeTestSupport.waitForDrawer(home, true);
        HomeTestSupport.tapText(home, "Asia");
        HomeTestSupport.tap(drawer.findViewById(R.id.common_filter_btn_confirm));
        // waitForDrawer(false) waits until confirming has closed the drawer.
        HomeTestSupport.waitForDrawer(home, false);
        // the all-events tab lists the one Asian event
        HomeTestSupport.waitFor(() -> {
            View shown = CircleTestSupport.findText(home, "T EV-OTHER");
            // The count is read from the recycler that holds the found text, so only that tab's
            // list is counted.
            return shown != null && ((RecyclerView) CircleTestSupport.ancestor(shown, R.id.event_list_rv))
                    .getAdapter().getItemCount() == 1;
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void catalogueGivesTheTabNamesAndTheUpcomingEvents() throws Exception {
        EventCatalogTask task = new EventCatalogTask();
        task.setTypeId(12);
        task.setLanguage(1);
        task.setPage(1);
        // The catalogue result maps key 0 to the tab names and key 1 to the first tab's upcoming
        // events.
        Map<Integer, Object> catalog = (Map<Integer, Object>) HomeTestSupport.launch(context, task, null);

        assertArrayEquals(new String[] {"Upcoming", "All events"}, (String[]) catalog.get(0));
        List<DataInfo> upcoming = (List<DataInfo>) catalog.get(1);
        assertEquals(2, upcoming.size());
        assertEquals("EV-NEXT", upcoming.get(0).getDocName());
        assertEquals("{DOC-EVENT-201}", upcoming.get(1).getDocName());
    }
}
