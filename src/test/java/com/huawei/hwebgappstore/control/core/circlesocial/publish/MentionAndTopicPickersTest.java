/*
 * Robolectric tests that sign in as alice against a rule-backed store, open the post page through
 * the shared support, then add a picker fragment, drive its lists and search bar, and check what
 * the post page receives. Each test seeds the store before adding the picker. The main looper is
 * idled after adding a picker and after each click, so queued work runs before views or results
 * are read. The post page's result code and bundle are the state that every assertion reads.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishSearchBar;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * The pickers a post's @ and # buttons open, against the replacement backend: the people to
 * mention (those followed first, then a search by nickname) and the topics (a search that offers
 * to create the typed topic, which the server then keeps); the choice goes back to the post.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionAndTopicPickersTest {

    /**
     * The field is not static, so each test gets a new rule and its own store, which tests both
     * seed and read back.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private SupportActivity activity;
    private CircleTestSupport.OpeningPage post;

    /**
     * Order matters: the SDKs are initialized and alice is signed in before the activity is built,
     * and the post page is opened on that activity before any picker is added.
     */
    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        post = CircleTestSupport.openingPage(activity);
    }

    /**
     * Polls until the adapter holds more than position items; for example, position 1 needs a
     * count of at least 2. It then measures and lays the list out at 1080x1920, because
     * findViewHolderForAdapterPosition returns only holders that a layout pass has bound, and null
     * otherwise.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        CircleTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Sends a single Enter ACTION_UP event, with no ACTION_DOWN before it, after the text is set,
     * so the bar acts on the new text.
     */
    private static void search(ViewCirclePublishSearchBar bar, String text) {
        EditText input = bar.getSearchInputEt();
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void followedPeopleAreOfferedAndTheChosenOneGoesBackToThePost() throws Exception {
        // This is the only follow, so bob must be row 0 of the followed list.
        backend.store().add("circleFollows", JsonParser.parseString(
                "{\"follower\":\"alice\",\"followee\":\"bob\"}").getAsJsonObject());
        SearchAitFragment picker = new SearchAitFragment();
        activity.addFragment(picker, "SearchAitFragment");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView followed = picker.getView().findViewById(R.id.ait_index_recyclerView);
        row(followed, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The mention picker is expected to return code 50, and the topic picker 51.
        assertEquals(50, post.resultCode);
        AitBean chosen = (AitBean) post.result.getSerializable("AitBean");
        assertEquals("bob", chosen.getUid());
        assertEquals("bob", chosen.getUserName());
    }

    @Test
    public void aFollowedPersonWithoutANicknameIsOfferedToo() throws Exception {
        // dave's user record has an account and a userId but no nickname field, and the chosen
        // entry is expected to carry the tag "#".
        backend.store().add("users", JsonParser.parseString(
                "{\"account\":\"dave\",\"userId\":\"10009\"}").getAsJsonObject());
        backend.store().add("circleFollows", JsonParser.parseString(
                "{\"follower\":\"alice\",\"followee\":\"dave\"}").getAsJsonObject());
        SearchAitFragment picker = new SearchAitFragment();
        activity.addFragment(picker, "SearchAitFragment");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView followed = picker.getView().findViewById(R.id.ait_index_recyclerView);
        row(followed, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AitBean chosen = (AitBean) post.result.getSerializable("AitBean");
        assertEquals("dave", chosen.getUid());
        assertEquals("#", chosen.getTag());
    }

    @Test
    public void searchedPeopleAreListedFollowedFirst() throws Exception {
        backend.store().add("circleFollows", JsonParser.parseString(
                "{\"follower\":\"alice\",\"followee\":\"bob\"}").getAsJsonObject());
        SearchAitFragment picker = new SearchAitFragment();
        activity.addFragment(picker, "SearchAitFragment");
        shadowOf(Looper.getMainLooper()).idle();

        // The single letter "b" matches bob, whom alice follows; he is expected at row 0 of the
        // search results, tagged with the followed-label string.
        search(picker.getView().findViewById(R.id.search_bar), "b");
        RecyclerView found = picker.getView().findViewById(R.id.search_ait_data_recyclerView);
        row(found, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AitBean chosen = (AitBean) post.result.getSerializable("AitBean");
        assertEquals("bob", chosen.getUid());
        assertEquals(activity.getString(R.string.search_ait_concerned_tag), chosen.getTag());
    }

    @Test
    public void aTopicNoOneUsedYetIsCreatedAndGoesBackWithItsNewId() throws Exception {
        SearchTopicFragment picker = new SearchTopicFragment();
        activity.addFragment(picker, "SearchTopicFragment");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView topics = picker.getView().findViewById(R.id.topic_rectclerView);
        // the known topics first
        assertNotNull(row(topics, 1));

        search(picker.getView().findViewById(R.id.search_bar), "Edge AI");
        // Waits for row 0 to become view type 3 after the search, then clicks that row.
        CircleTestSupport.waitFor(() -> topics.getAdapter().getItemViewType(0) == 3);
        row(topics, 0).itemView.performClick();
        // Polls until the post page has a result instead of idling the looper once.
        CircleTestSupport.waitFor(() -> post.result != null);

        assertEquals(51, post.resultCode);
        TopicBean topic = (TopicBean) post.result.getSerializable("TopicBean");
        assertEquals("Edge AI", topic.getName());
        // The returned id must equal the id the store holds for the kept record, and the topic
        // must no longer be flagged as new.
        JsonObject kept = backend.store().find("circleTopics", "title", "Edge AI");
        assertEquals(kept.get("id").getAsString(), topic.getId());
        assertTrue(!topic.isNewTopic());
    }
}
