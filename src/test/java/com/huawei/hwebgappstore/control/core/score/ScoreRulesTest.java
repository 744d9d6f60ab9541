/*
 * Calls the score task, the rank presenter and the mall service directly against the backend held
 * by BackendRule, with no screens open. setUp builds a plain activity to use as the Context and
 * signs in as bob. Each UserScoreTask runs through HomeTestSupport.launch, and the tests compare
 * the code it returns. Between calls the tests read and edit the store to set up and confirm
 * points. The presenter and the service answer through callbacks, so each result goes into a local
 * holder that is polled with waitFor.
 */
package com.huawei.hwebgappstore.control.core.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.score.presenter.RankListPresenter;
import com.huawei.hwebgappstore.control.core.score.service.ScoreDataServiceImpl;
import com.huawei.hwebgappstore.control.core.score.view.RankListView;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.model.entity.score.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendRule;
import backend.Request;

/**
 * The points rules against the replacement backend: points earned this week rank the week list,
 * the score ranks the total list, each with the user's own entry first; an exchange in the mall
 * is refused without enough points or for an unknown item and, once made, owns the goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * A bare activity built in setUp and passed as the Context to every task and service.
     */
    private Context context;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        context = Robolectric.buildActivity(Activity.class).setup().get();
        CircleTestSupport.signIn(backend, "bob", "10002");
    }

    @Test
    public void pointsOfTheWeekAndTheScoreRankTheListsWithTheUserFirst() throws Exception {
        // The task runs twice and each call returns 200; the lists below show bob at 10 for the
        // week and 50 in total.
        assertEquals(200, HomeTestSupport.launch(context, new UserScoreTask(60), null));
        assertEquals(200, HomeTestSupport.launch(context, new UserScoreTask(60), null));

        final List<List<UserInfo>> lists = new ArrayList<>();
        // showRankList gets the week list and then the total list, and appends them in that order,
        // so index 0 is the week list.
        new RankListPresenter(context, new RankListView() {
            @Override
            public void showRankList(List<UserInfo> weekList, List<UserInfo> totalList) {
                lists.add(weekList);
                lists.add(totalList);
            }

            @Override
            public void showEncAccount(String encAccount) {
            }

            @Override
            public void showError() {
            }
        }).loadRankList();
        // loadRankList answers asynchronously, so this waits until both lists have been added.
        CircleTestSupport.waitFor(() -> lists.size() == 2);

        // bob's own entries come first, then the ranked lists
        assertEquals("bob:10:1", entry(lists.get(0).get(0)));
        // In the week list, the user's own entry at 0 is repeated at 1 as the first-ranked row.
        assertEquals("bob:10:1", entry(lists.get(0).get(1)));
        // In the total list, index 0 is bob's own entry with 50 points and rank 2, and index 1 is
        // alice, ranked first with 120.
        assertEquals("alice:120:1", entry(lists.get(1).get(1)));
        assertEquals("bob:50:2", entry(lists.get(1).get(0)));
    }

    @Test
    public void anExchangeNeedsThePointsAndAKnownItemAndThenOwnsTheGoods() throws Exception {
        // While bob lacks the points, exchanging F001 returns 700; the unknown item F999 returns
        // 900.
        assertEquals(700, HomeTestSupport.launch(context, new UserScoreTask(110, "F001"), null));
        assertEquals(900, HomeTestSupport.launch(context, new UserScoreTask(110, "F999"), null));

        JsonObject bob = backend.store().user("bob");
        // With 60 points the same exchange returns 200, and the score then reads 10, so the item
        // cost 60 − 10 = 50.
        bob.addProperty("score", "60");
        assertEquals(200, HomeTestSupport.launch(context, new UserScoreTask(110, "F001"), null));

        assertEquals("10", Request.string(bob, "score"));
        // Owner tag 1 marks F001 as owned after the exchange; F002 stays at 0.
        assertEquals("1", mallItem("F001").getOwnerTag());
        assertEquals("0", mallItem("F002").getOwnerTag());
    }

    @Test
    public void nothingIsAwardedWithoutASignedInUser() throws Exception {
        backend.store().user("bob").addProperty("score", "40");
        // An empty mtoken leaves no signed-in user for the launch below.
        com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager.get().setMtoken("");

        // The launch gets a null second argument and 60, and then 300 ms in which to reach the
        // store.
        ScoreTaskLauncher.launch(context, null, 60);
        Thread.sleep(300);

        // No score record may be written, and no common data may be loaded.
        assertEquals(0, backend.store().list("scoreRecords").size());
        assertNull(SCTApplication.loadCommonData());
    }

    private static String entry(UserInfo user) {
        return user.getUsername() + ":" + user.gtScore() + ":" + user.getRankID();
    }

    /**
     * Loads page 1 of the mall and returns the item with the given code, or null when none
     * matches. The callback's result is a map whose callBack entry holds goodsList.
     */
    @SuppressWarnings("unchecked")
    private ScoreMallList mallItem(String itemCode) throws Exception {
        final Object[] answer = new Object[1];
        new ScoreDataServiceImpl().loadItemList(context, 1, false, new com.huawei.hwebgappstore.common.interfaces.ObjectCallback() {
            @Override
            public void onObject(Object result) {
                answer[0] = result;
            }
        });
        // The service answers on its own thread or later, so the holder is polled until the
        // callback has filled it.
        CircleTestSupport.waitFor(() -> answer[0] != null);
        Map<String, Object> body = (Map<String, Object>) ((Map<String, Object>) answer[0]).get("callBack");
        for (ScoreMallList item : (List<ScoreMallList>) body.get("goodsList")) {
            if (itemCode.equals(item.getItemCode())) {
                return item;
            }
        }
        return null;
    }
}
