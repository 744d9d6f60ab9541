/*
 * Runs the circle's request presenters against the replacement backend under Robolectric and
 * checks what comes back. Each test fills backend store lists (posts, praises, media), then runs a
 * presenter through the private launch helper, which blocks until the presenter's callback
 * answers. The test then inspects the parsed beans or the raw JSON. setUp must run first: it sets
 * up the enterprise SDKs, builds an activity to act as the context and signs alice in, so every
 * request is made as alice. The feed counts also include a post already seeded in the backend.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.Presenter;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.FocusListBean;
import com.huawei.hwebgappstore.model.db.MimeTypeUtil;
import com.huawei.hwebgappstore.util.codec.Base64Codec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import backend.BackendRule;

/**
 * The circle's requests against the replacement backend: the feeds and what their parser makes
 * of a post, a forward and an article, their paging, the follow rules behind the followed feed
 * and the follows and fans lists, and the album's month groups.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleRequestsTest {

    /**
     * The replacement backend the requests reach; the tests write its store lists directly rather
     * than through requests.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // the requests run from the circle's screens, whose loading popup needs a window
        context = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed in as alice, so "alice" in the requests below is the current user and the praise
        // added in the first test counts as her own.
        CircleTestSupport.signIn(backend, "alice", "10001");
    }

    /**
     * Parses the JSON text into a post record, stores it in the backend's circlePosts list and
     * returns the stored object.
     */
    private JsonObject addPost(String json) {
        return backend.store().add("circlePosts", JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void feedParsesPostsForwardsArticlesAndCachesItsFirstPage() throws Exception {
        // Post 701 has a picture whose thumbnail and original URLs differ, one topic id and an
        // address whose locationDetail holds latitude then longitude, as the location assertions
        // below read it.
        addPost("{\"id\":\"701\",\"publisher\":\"bob\",\"publishDate\":\"2024-06-01 09:00:00\",\"summary\":\"Switch day\","
                + "\"images\":[{\"sortNo\":0,\"url\":\"s.jpg\",\"sourceUrl\":\"o.jpg\"}],\"topicIds\":[\"501\"],"
                + "\"address\":{\"addressName\":\"Campus\",\"addressDetail\":\"Road 1\",\"locationDetail\":\"22.5,113.9\"}}");
        // 702 has parentId 701, so it is alice's forward of bob's post, and it gives 701 its
        // forward count of one.
        addPost("{\"id\":\"702\",\"publisher\":\"alice\",\"summary\":\"look\",\"parentId\":\"701\"}");
        // 703 is marked as an article; the feed shows its title and the URL of its first picture.
        addPost("{\"id\":\"703\",\"publisher\":\"bob\",\"title\":\"Wi-Fi guide\",\"isArticle\":1,"
                + "\"images\":[{\"sortNo\":0,\"url\":\"c.jpg\",\"sourceUrl\":\"c.jpg\"}]}");
        // A praise by alice with groupId 701 is what makes post 701 come back praised with one
        // point.
        backend.store().add("circlePraises", JsonParser.parseString(
                "{\"userId\":\"alice\",\"groupId\":\"701\",\"source\":\"0\"}").getAsJsonObject());

        // Feed type 1 at client page 0, the "all posts" feed whose first page is cached below.
        List<CircleDynamicBean> feed = launch(new DynamicListRequest(context, 1, "alice", 0, false));

        // Newest first: 703, then the forward 702, then 701, with the seed post after them.
        assertEquals("703", feed.get(0).getRecordId());
        assertEquals(1, feed.get(0).getIsArticle());
        assertEquals("Wi-Fi guide", feed.get(0).getTitle());
        assertEquals("c.jpg", feed.get(0).getImgUrl());
        // The forward carries the forwarded post as its forward bean, with bob as publisher and
        // the picture's sourceUrl as its original URL.
        CircleDynamicBean forward = feed.get(1);
        assertEquals("701", forward.getForwardBean().getRecordId());
        assertEquals("bob", forward.getForwardBean().getPublisherId());
        assertEquals("o.jpg", forward.getForwardBean().getListImgUrl().get(0).getOriginalUrl());
        CircleDynamicBean post = feed.get(2);
        assertEquals(1, post.getIsPraised());
        assertEquals(1, post.getPointCount());
        assertEquals(1, post.getForwardCount());
        // The post lists only topic id 501; the topic's name comes from elsewhere in the backend,
        // not from the post.
        assertEquals("Campus network", post.getTopicList().get(0).getName());
        assertEquals(22.5, post.getLocal().location.latitude, 0.0001);
        assertEquals(113.9, post.getLocal().location.longitude, 0.0001);
        assertEquals("Road 1", post.getLocal().address);

        // the first page of the "all posts" feed is kept for the next start, encoded
        byte[] cache = MimeTypeUtil.readBytes(context.getFilesDir().getAbsolutePath() + "/circle_home_datas_cn");
        assertNotNull(cache);
        String json = Base64Codec.decode(context, new String(cache, StandardCharsets.UTF_8));
        // Four entries: the three added posts and the seed post, read back with the same codec and
        // parser the feed uses.
        assertEquals(4, DynamicListRequest.parseDynamicList(new JSONObject(json)).size());
    }

    @Test
    public void feedPagesAreCountedFromZeroOnTheClientAndFromOneOnTheServer() throws Exception {
        // Ids 800 to 811; with the seed post the feed holds 13 posts.
        for (int i = 0; i < 12; i++) {
            addPost("{\"id\":\"" + (800 + i) + "\",\"publisher\":\"bob\",\"summary\":\"p" + i + "\"}");
        }
        // Client page 1 is the second page, since the client counts from zero.
        List<CircleDynamicBean> second = launch(new DynamicListRequest(context, 1, "alice", 1, false));

        // 12 test posts and the seed post, newest first, 10 a page: the second page holds the
        // last three
        assertEquals(3, second.size());
        // The second page is 801, 800 and then the seed post, so 800 sits at index 1.
        assertEquals("800", second.get(1).getRecordId());
    }

    @Test
    public void followingFillsTheFollowedFeedAndBothListsAndUnfollowingEmptiesThem() throws Exception {
        // Only bob's post should reach alice's followed feed once she follows him; alice's own 902
        // must stay out.
        addPost("{\"id\":\"901\",\"publisher\":\"bob\",\"summary\":\"from bob\"}");
        addPost("{\"id\":\"902\",\"publisher\":\"alice\",\"summary\":\"from alice\"}");

        // true asks to follow bob; the same request with false unfollows him below.
        JSONObject followed = launch(new FocusRequest(context, "bob", true));
        // Feed type 2 is the followed feed: 901 and a seed post by bob, each marked as followed.
        List<CircleDynamicBean> followedFeed = launch(new DynamicListRequest(context, 2, "alice", 0, false));
        // The last flag picks the list: true gives the users alice follows, false, as for bob
        // below, gives the user's fans.
        List<FocusListBean> follows = launch(new ApiRequest(context, "alice", "", true, true));
        List<FocusListBean> fans = launch(new ApiRequest(context, "bob", "", true, false));

        assertEquals("200", followed.getString("resultCode"));
        assertEquals(2, followedFeed.size());
        for (CircleDynamicBean bean : followedFeed) {
            assertEquals("bob", bean.getPublisherId());
            assertEquals(1, bean.getIsFocus());
        }
        assertEquals("bob", follows.get(0).getUserId());
        assertTrue(follows.get(0).isInterested());
        assertEquals("alice", fans.get(0).getUserId());

        // Unfollowing must undo both sides: bob loses alice as a fan and alice's followed feed
        // empties.
        JSONObject unfollowed = launch(new FocusRequest(context, "bob", false));
        assertEquals("200", unfollowed.getString("resultCode"));
        assertTrue(((List<?>) launch(new ApiRequest(context, "bob", "", true, false))).isEmpty());
        assertTrue(((List<?>) launch(new DynamicListRequest(context, 2, "alice", 0, false))).isEmpty());
    }

    @Test
    public void albumGroupsPicturesByMonthNewestFirstAndPagesAfterTheLastId() throws Exception {
        // Writes straight into the backend's circleMedia list: three pictures of alice, in March
        // and May, and one of bob that must not appear.
        JsonArray media = backend.store().list("circleMedia");
        media.add(JsonParser.parseString("{\"id\":\"11\",\"userId\":\"alice\",\"name\":\"a.jpg\",\"creationDate\":\"2024-03-02 10:00:00\"}"));
        media.add(JsonParser.parseString("{\"id\":\"12\",\"userId\":\"alice\",\"name\":\"b.jpg\",\"creationDate\":\"2024-05-09 10:00:00\"}"));
        media.add(JsonParser.parseString("{\"id\":\"13\",\"userId\":\"alice\",\"name\":\"c.jpg\",\"creationDate\":\"2024-05-20 10:00:00\"}"));
        media.add(JsonParser.parseString("{\"id\":\"14\",\"userId\":\"bob\",\"name\":\"d.jpg\",\"creationDate\":\"2024-05-21 10:00:00\"}"));

        // An empty last id asks for the first page of alice's album.
        JSONObject page = launch(new AlbumListRequest(context, "alice", ""));
        List<List<AlbumBean>> groups = AlbumListRequest.parseAlbums(page);

        // Two month groups, May first; May holds 12 and 13, with 13 (20 May) first, and each
        // bean's shortTime is its year and month.
        assertEquals(2, groups.size());
        assertEquals(2, groups.get(0).size());
        assertEquals("2024年05月", groups.get(0).get(0).getShortTime());
        assertTrue(groups.get(0).get(0).getOriginalUrl().endsWith("c.jpg"));
        assertEquals("2024年03月", groups.get(1).get(0).getShortTime());
        // The page's last item is 11, the oldest; asking for the items after it gives no groups,
        // which ends the paging.
        assertEquals("11", AlbumListRequest.lastItemIdOf(page));
        assertTrue(AlbumListRequest.parseAlbums(launch(new AlbumListRequest(context, "alice", "11"))).isEmpty());
    }

    @SuppressWarnings("unchecked")
    private <T> T launch(Presenter presenter) throws InterruptedException {
        // One-element arrays let the anonymous callback write results that the waiting code then
        // reads.
        final Object[] result = new Object[1];
        final boolean[] answered = new boolean[1];
        new PresenterLauncher(context).launch(presenter, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                result[0] = object;
                answered[0] = true;
            }
        }, new HashMap<String, Object>());
        CircleTestSupport.waitFor(() -> answered[0]);
        if (result[0] == null || result[0] instanceof Throwable) {
            throw new AssertionError("request failed: " + result[0]);
        }
        return (T) result[0];
    }
}
