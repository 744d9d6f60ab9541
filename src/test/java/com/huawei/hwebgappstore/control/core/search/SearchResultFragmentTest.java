/*
 * Robolectric tests of the official-site search results page, added directly to the hub with a
 * keyword and a list of document types. Two documents of type 1 and type 5 are seeded. Only the
 * type-1 one may appear, and tapping it opens its detail page. A second test checks the empty
 * state for words no title holds. A third calls the search answer parser directly on JSON whose
 * first document has an empty file size.
 */
package com.huawei.hwebgappstore.control.core.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.ListView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.search.SearchRequestParser;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.BackendRule;

/**
 * The official-site search the products and solutions search opens
 * (baseInfo/findDataByConditionFromOfficialWebsite): the documents of the asked types whose title
 * holds the words are listed, and a tapped one opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
        // the site search answers a signed-in user
        CircleTestSupport.signIn(backend, "alice", "10001");
        // Type 1 is among the types the search asks for (1, 2 and 13), so this document is
        // expected in the list.
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"OS-1\",\"language\":\"en\",\"type\":\"1\","
                + "\"title\":\"Ring switch S5735\",\"summary\":\"Campus access\",\"lastUpdateDate\":\"2024-01-01 10:00:00\"}");
        // Type 5 is not among the asked types, so this document must stay out of the list even
        // though its title holds the words.
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"OS-2\",\"language\":\"en\",\"type\":\"5\","
                + "\"title\":\"Ring switch event\",\"lastUpdateDate\":\"2024-01-02 10:00:00\"}");
    }

    @Test
    public void theWordsFindTheSitesDocumentsOfTheAskedTypesAndOneOpens() throws Exception {
        MainActivityHome home = search("ring switch");

        CircleTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Ring switch S5735") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Ring switch S5735"));
        // Confirms the type filter: the type-5 title is absent even though it matches the words.
        assertEquals(null, CircleTestSupport.findText(home, "Ring switch event"));
        ListView list = home.findViewById(R.id.search_activity_listview);
        // The adapter may hold items that are not documents, so only DataInfo rows are clicked.
        // With OS-1 the only listed document, exactly one click is made, passing its position as
        // both position and id and no view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof DataInfo) {
                list.performItemClick(null, i, i);
            }
        }
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof DetailProductFragmentNew);
        assertEquals("OS-1", ((DataInfo) HomeTestSupport.topPage(home).getArguments().getSerializable("entity")).getDocName());
    }

    @Test
    public void wordsNoDocumentHoldsSayNothingMatches() throws Exception {
        // Neither word appears in either seeded title, so the page must fall back to its no-data
        // layout.
        MainActivityHome home = search("optical drum");

        CircleTestSupport.waitFor(() -> home.findViewById(R.id.search_activity_nodatalayout).isShown());
        HomeTestSupport.shown(CircleTestSupport.findText(home, home.getString(R.string.circle_search_nothing)));
    }

    /**
     * The English hub showing the site search's results for these words, of products, solutions
     * and marketing materials (types 1, 2 and 13).
     */
    private static MainActivityHome search(String key) {
        // The main looper is drained after the hub is built, so its start work runs before the
        // language is set and the results page is added.
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SCTApplication.setLanguageIndex(1);
        CommonData words = new CommonData();
        words.setValueSTR1(key);
        // The CommonData carries the words in valueSTR1 and is given type 1 before it is handed to
        // the page.
        words.setType(1);
        SearchResultFragment results = new SearchResultFragment(words, Arrays.asList(1, 2, 13));
        results.setSourceType(0);
        // The page is pushed onto the hub under this tag, after which it issues its search.
        home.addFragment(results, "SearchResultFragment");
        return home;
    }

    /**
     * A site search answer whose document has an empty file size still lists that document and
     * the ones after it.
     */
    @Test
    public void aDocumentWithAnEmptyFileSizeIsStillListed() throws Exception {
        // The parser is built with the application context and an empty CommonData, since only its
        // JSON parsing is under test.
        SearchRequestParser parser = new SearchRequestParser(RuntimeEnvironment.getApplication(), new CommonData());
        List<DataInfo> found = parser.parseDataInfoList(new JSONObject("{\"statuscode\":\"200\",\"list\":["
                + "{\"dDocName\":\"OS-1\",\"dDocTitle\":\"Ring switch S5735\",\"fileSize\":\"\"},"
                + "{\"dDocName\":\"OS-3\",\"dDocTitle\":\"Ring switch S6730\",\"fileSize\":\"2.5\"}]}"), 1);

        // Both entries come back in answer order: the empty fileSize of OS-1 neither drops it nor
        // stops parsing of OS-3.
        assertEquals(2, found.size());
        assertEquals("OS-1", found.get(0).getDocName());
    }
}
