/*
 * Robolectric tests of the hub's search flow against a fake backend seeded with two English
 * documents of different doc types. The test types a padded keyword and fires the keyboard's
 * search action. It waits for the results page and checks that each match sits under its module
 * heading, then opens one match's detail page. It backs out, cancels the search, reopens it and
 * searches again from the history entry. Finally it clears the history through a confirmation
 * dialog and checks both the stored rows and the history label.
 */
package com.huawei.hwebgappstore.control.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.common.VoiceResultFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendRule;

/**
 * The global search opened from the home page's search bar: a keyword is kept in the history and
 * its results are shown by type; the history lists it on the next search, and a tap on it searches
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRecordFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
        // Language index 1 is set before any page is built, so the search uses the "en" documents
        // seeded below.
        SCTApplication.setLanguageIndex(1);
        CircleTestSupport.signIn(backend, "alice", "10001");
        // docType 4 is the document expected under the "News" heading in the test.
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"RS-1\",\"language\":\"en\",\"docType\":\"4\","
                + "\"title\":\"Ring switch launch\",\"lastUpdateDate\":\"2024-02-01 10:00:00\"}");
        // docType 1 is the document expected under "Products & solutions", which is what makes the
        // two headings differ.
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"RS-2\",\"language\":\"en\",\"docType\":\"1\","
                + "\"title\":\"Ring switch S5735\",\"lastUpdateDate\":\"2024-01-01 10:00:00\"}");
    }

    @Test
    public void aKeywordIsKeptInTheHistoryAndItsResultsAreShown() throws Exception {
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        openSearch(home);
        EditText keyword = home.findViewById(R.id.edit_search_record);
        // The surrounding spaces are deliberate: the history row checked at the end holds "ring
        // switch" with them trimmed.
        keyword.setText(" ring switch ");
        // The keyboard's search key starts the search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Results arrive asynchronously, so the test waits first for the page to change and then
        // for a known title to be drawn.
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof VoiceResultFragment);
        CircleTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Ring switch launch") != null);
        // each match under the heading of its module
        assertEquals("News", heading(home, "Ring switch launch"));
        assertEquals("Products & solutions", heading(home, "Ring switch S5735"));
        HomeTestSupport.tapText(home, "Ring switch S5735");
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof DetailProductFragmentNew);
        // The detail page receives the tapped DataInfo in its arguments under "entity", so its doc
        // name identifies which row was opened.
        assertEquals("RS-2", ((DataInfo) HomeTestSupport.topPage(home).getArguments().getSerializable("entity")).getDocName());

        // Two backs leave the detail page and then the results page, and draining the main looper
        // after each lets the pop finish. The search page, whose bar holds the cancel button, is
        // then on top again.
        for (int i = 0; i < 2; i++) {
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cancel on the search bar leaves the search
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.tex_search_confirm));
        // The history check below is only meaningful once the search page has really closed and is
        // reopened fresh.
        CircleTestSupport.waitFor(() -> !(HomeTestSupport.topPage(home) instanceof SearchRecordFragment));
        openSearch(home);
        HomeTestSupport.shown(home.findViewById(R.id.search_record_history_tv));
        HomeTestSupport.tapText(home, "ring switch");
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof VoiceResultFragment);
        // Searching the same keyword twice must leave one row, not two: " ring switch " typed and
        // "ring switch" tapped both end as the single stored value.
        List<CommonData> history = new CommonDataDao(DatabaseManager.getInstance(home)).getSearchRecordList();
        assertEquals(1, history.size());
        assertEquals("ring switch", history.get(0).getValueSTR1());

        // back on the search page, the history is cleared once the dialog's OK agrees
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.search_clear_history_tv));
        // The clear button raises a dialog and nothing is deleted until its OK is pressed, so the
        // latest dialog is taken here.
        Dialog ask = ShadowDialog.getLatestDialog();
        HomeTestSupport.shown(ask.findViewById(R.id.dialog_content));
        HomeTestSupport.tap(ask.findViewById(R.id.dialog_ok));
        assertTrue(new CommonDataDao(DatabaseManager.getInstance(home)).getSearchRecordList().isEmpty());
        // With no rows left, the history label is hidden entirely (GONE), not just emptied.
        assertEquals(View.GONE, home.findViewById(R.id.search_record_history_tv).getVisibility());
    }

    /**
     * Finds the view showing the match, climbs to its enclosing voice_result_product_ll and takes
     * that view's parent as the module block. It then returns the block's module title, asserting
     * it is shown. A match that is not on screen makes findText return null and this helper fail.
     */
    private static String heading(MainActivityHome home, String match) {
        View module = (View) CircleTestSupport.ancestor(CircleTestSupport.findText(home, match), R.id.voice_result_product_ll).getParent();
        return ((TextView) HomeTestSupport.shown(module.findViewById(R.id.voice_result_module_tv))).getText().toString();
    }

    /**
     * Advances the main looper two seconds before tapping the search bar and again after the
     * search page appears. This lets delayed work posted by the hub and the new page run before
     * the test touches them.
     */
    private static void openSearch(MainActivityHome home) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.home_search_btnlayout));
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof SearchRecordFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
