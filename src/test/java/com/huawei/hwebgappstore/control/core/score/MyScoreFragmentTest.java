/*
 * Opens the points page as a user does, through the me tab's menu and its points entry, then
 * checks what the page loads from the backend and where its buttons lead. setUp initialises the
 * application's SDKs, sets the language index to 1 and signs in, all before openMyPoints builds
 * the activity. The tests poll with waitFor and advance the main looper by fixed durations, so
 * delayed page changes finish before the next tap.
 */
package com.huawei.hwebgappstore.control.core.score;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.model.entity.score.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import backend.BackendRule;

/**
 * My points from the me tab: the signed-in user's points and the rankings are shown, and the
 * mall button opens the points mall with its goods; the lucky draw opens its page for the account
 * and the mall's rules button the rules page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScoreFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // SDK initialisation and the language index come before sign-in, and all three come before
        // any activity is built.
        SCTApplication.getInstance().initEnterpriseSdks();
        SCTApplication.setLanguageIndex(1);
        CircleTestSupport.signIn(backend, "alice", "10001");
    }

    @Test
    public void myPointsAndTheRankingsAreShownAndTheMallOffersItsGoods() throws Exception {
        MainActivityHome home = openMyPoints();

        // The user's points, 120, are awaited before the level is read.
        CircleTestSupport.waitFor(() -> CircleTestSupport.findText(home, "120") != null);
        assertEquals("Lv.3", ((TextView) HomeTestSupport.shown(CircleTestSupport.waitForView(home, R.id.iv_lv))).getText().toString());
        // The total ranking, the second tab: the user's own entry, then everyone by points.
        ViewPager pages = home.findViewById(R.id.tab_viewPager);
        // The tab title comes from the my_score_rank array; index 1 is the total ranking, which
        // the pager then shows as item 1.
        HomeTestSupport.tapText(home, home.getResources().getStringArray(R.array.my_score_rank)[1]);
        assertEquals(1, pages.getCurrentItem());
        // The total list is taken from the pager's second child page.
        ListView total = pages.getChildAt(1).findViewById(R.id.listview_score);
        // More than three rows are awaited so that rows 1 to 3 exist for the checks below.
        CircleTestSupport.waitFor(() -> total.getAdapter().getCount() > 3);
        // Rows 1 and 2 both read alice:120 and row 3 bob:40, so the ranking after the user's own
        // entry runs by points.
        assertEquals("alice:120", entry(total.getAdapter().getItem(1)));
        assertEquals("alice:120", entry(total.getAdapter().getItem(2)));
        assertEquals("bob:40", entry(total.getAdapter().getItem(3)));
        HomeTestSupport.run(500);
        HomeTestSupport.shown(CircleTestSupport.findText(total, "alice"));
        // Two seconds of main-looper time pass before the tap, so posted work on the page has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // On the points page this button opens the mall, whose goods grid is awaited next.
        HomeTestSupport.tap(home.findViewById(R.id.score_rule_bt));
        // The mall's goods after its first entry, the default frame.
        GridView goods = CircleTestSupport.waitForView(home, R.id.score_mall_gv);
        CircleTestSupport.waitFor(() -> goods.getAdapter().getCount() == 3);
        // The first item, with code -1, is the default frame, so the goods F001 and F002 sit at
        // positions 1 and 2.
        assertEquals("-1", ((ScoreMallList) goods.getAdapter().getItem(0)).getItemCode());
        assertEquals("F001", ((ScoreMallList) goods.getAdapter().getItem(1)).getItemCode());
        assertEquals("F002", ((ScoreMallList) goods.getAdapter().getItem(2)).getItemCode());
        HomeTestSupport.run(500);
        HomeTestSupport.shown(goods.getChildAt(2));
    }

    @Test
    public void theLuckyDrawOpensForTheAccountAndTheMallsRulesOpenTheirPage() throws Exception {
        MainActivityHome home = openMyPoints();
        CircleTestSupport.waitFor(() -> CircleTestSupport.findText(home, "120") != null);
        // This button opens the lucky draw's web page.
        HomeTestSupport.tap(home.findViewById(R.id.ydbd));
        WebView draw = CircleTestSupport.waitForView(home, R.id.lottery_webview);
        CircleTestSupport.waitFor(() -> shadowOf(draw).getLastLoadedUrl() != null);
        // The account goes into usertype as URL-safe Base64 of its UTF-8 bytes; "alice" becomes
        // "YWxpY2U=".
        assertEquals("http://app.example/unistar/ebgapp/res/mmc/doc/choujiang/index_en_new.html?usertype="
                + Base64.getUrlEncoder().encodeToString("alice".getBytes(StandardCharsets.UTF_8)),
                shadowOf(draw).getLastLoadedUrl());
        // Going back, then two seconds of looper time, returns to the points page.
        HomeTestSupport.tap(home.findViewById(R.id.lottery_goback));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The button is tapped twice with two seconds between: the first tap opens the mall from
        // the points page, the second is the mall's own rules button under the same id.
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.score_rule_bt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.score_rule_bt));
        WebView rules = CircleTestSupport.waitForView(home, R.id.rule_webview);
        // The rules page address must match exactly.
        assertEquals("http://docs.example/unistar/mmc/res/mmc/doc/choujiang/rule_en.html", shadowOf(rules).getLastLoadedUrl());
    }

    /**
     * The hub with my points opened from the me tab.
     */
    private static MainActivityHome openMyPoints() throws InterruptedException {
        // setup() takes the activity through create, start and resume, and idle drains the main
        // looper before the me tab is tapped.
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(home.findViewById(R.id.layout_mainmenu_four));
        // The points entry is awaited because the me tab fills in after the tap.
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_integral));
        return home;
    }

    /**
     * Casts a ranking row to UserInfo and joins name and score with a colon, e.g. alice:120.
     */
    private static String entry(Object row) {
        UserInfo user = (UserInfo) row;
        return user.getUsername() + ":" + user.gtScore();
    }
}
