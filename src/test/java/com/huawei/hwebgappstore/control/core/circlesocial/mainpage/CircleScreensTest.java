package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.MainFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * The circle tab of the hub as the signed-in seed user alice sees it, against the replacement
 * backend: the feed's praise, a post's detail with its comment thread, the search for posts and
 * people, and a publisher's homepage with its follow button and fans list.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    private static final String SEED_POST = "First day at the partner summit.";

    @Rule
    public final BackendRule backend = new BackendRule();

    private MainActivityHome home;

    @Before
    public void setUp() throws Exception {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
        home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainFragment) home.getSupportFragmentManager().getFragments().get(0))
                .switchTab(MainFragment.TAB_CIRCLE, false);
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, SEED_POST) != null);
    }

    private void click(int id) throws InterruptedException {
        View view = CircleTestSupport.waitForView(home, id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void write(String text) throws InterruptedException {
        EditText input = CircleTestSupport.waitForView(home, R.id.comments_content_et);
        input.setText(text);
        // typing takes a while: the send button ignores a tap within a second of the last one
        Thread.sleep(1000);
        click(R.id.comment_send_bt);
    }

    @Test
    public void postDetailAddsACommentAndAReplyToIt() throws Exception {
        CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly).performClick();
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, "Campus network") != null);

        click(R.id.comment_control);
        write("Great summit");
        CircleTestSupport.waitWithClock(() -> backend.store().list("circleComments").size() > 0);
        JsonObject comment = backend.store().find("circleComments", "commentContent", "Great summit");
        assertEquals("601", comment.get("dynamicId").getAsString());
        assertEquals("0", comment.get("parentId").getAsString());

        // the thread reloads with it; its reply button answers it
        click(R.id.rl_comment);
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.ancestor(CircleTestSupport.findText(home, "Great summit"), R.id.ll_root) != null);
        View row = CircleTestSupport.ancestor(CircleTestSupport.findText(home, "Great summit"), R.id.ll_root);
        row.findViewById(R.id.comment_replay).performClick();
        write("Thanks");
        CircleTestSupport.waitWithClock(() -> backend.store().list("circleComments").size() == 2);
        JsonObject reply = backend.store().find("circleComments", "commentContent", "Thanks");
        assertEquals(comment.get("id").getAsString(), reply.get("parentId").getAsString());
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, "alice:Thanks") != null);
    }

    @Test
    public void feedPraiseIsKeptAndTakenBack() throws Exception {
        View post = CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly);
        View item = (View) post.getParent();
        item.findViewById(R.id.point_control).performClick();
        CircleTestSupport.waitWithClock(() -> backend.store().find("circlePraises", "groupId", "601") != null);
        CircleTestSupport.waitWithClock(() -> "1".contentEquals(((TextView) item.findViewById(R.id.point_count)).getText()));
        assertEquals("alice", backend.store().find("circlePraises", "groupId", "601").get("userId").getAsString());

        item.findViewById(R.id.point_control).performClick();
        CircleTestSupport.waitWithClock(() -> backend.store().find("circlePraises", "groupId", "601") == null);
        CircleTestSupport.waitWithClock(() -> "0".contentEquals(((TextView) item.findViewById(R.id.point_count)).getText()));
    }

    private void search(EditText box, String text) {
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchFindsPostsAndPeopleAndANewSearchReplacesThem() throws Exception {
        click(R.id.circle_search);
        EditText box = CircleTestSupport.waitForView(home, R.id.edit_search_circle);
        ViewPager pages = CircleTestSupport.waitForView(home, R.id.moretab_viewPager);

        search(box, "summit");
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(pages.getChildAt(0), SEED_POST) != null);

        // "bo" names no post, only the user bob: the posts found before are gone
        search(box, "bo");
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(pages.getChildAt(1), "bob") != null);
        assertNull(CircleTestSupport.findText(pages.getChildAt(0), SEED_POST));
    }

    @Test
    public void homepageFollowsItsPublisherWhoseFansListShowsTheFollower() throws Exception {
        View post = CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly);
        ((View) post.getParent()).findViewById(R.id.user_head).performClick();
        TextView follow = CircleTestSupport.waitForView(home, R.id.personal_add_tv);
        TextView fans = CircleTestSupport.waitForView(home, R.id.personal_fans_tv);
        CircleTestSupport.waitWithClock(() -> "0".contentEquals(fans.getText()));

        click(R.id.personal_add_tv);
        CircleTestSupport.waitWithClock(() -> home.getString(R.string.circle_focused).contentEquals(follow.getText()));
        assertEquals("alice", backend.store().find("circleFollows", "followee", "bob").get("follower").getAsString());

        click(R.id.personal_fans_layout);
        RecyclerView fansList = CircleTestSupport.waitForView(home, R.id.focus_list_rv);
        CircleTestSupport.waitWithClock(() -> fansList.getAdapter().getItemCount() == 1);
        fansList.measure(1080, 1920);
        fansList.layout(0, 0, 1080, 1920);
        assertNotNull(CircleTestSupport.findText(fansList.findViewHolderForAdapterPosition(0).itemView, "alice"));
    }
}
