/*
 * Drives the hub's circle tab end to end in Robolectric against the replacement backend, with the
 * enterprise SDKs started and a seed user signed in before the hub activity is built. setUp
 * switches the main fragment to the circle tab and, with the looper clock running, waits until the
 * seed post shows. Each test then taps views found by id or text, waits on either the backend's
 * store or the screen, and asserts what the store kept or what the views show. Small helpers wrap
 * the repeated steps: tapping by id, typing a comment, submitting a search, waiting for a one-row
 * person list, and dragging a refresh layout.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.circlesocial.album.PickOrTakeImageActivityTest;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.TopicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.publish.ArticleEditPreFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.publish.ArticlePublishFillFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.publish.PublishDynamicFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.view.NineMiyagiImageView;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.MainFragment;
import com.huawei.hwebgappstore.view.xrichtext.RichTextEditor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import backend.BackendRule;

/**
 * The circle tab of the hub as the signed-in seed user alice sees it, against the replacement
 * backend: the feed's praise and favourite, a post's detail with its forwards, praises and
 * comment thread, the search for posts and people, a publisher's homepage with its posts, album,
 * follow button and fans list, the user's own homepage (liked posts) and follows list from the me
 * tab, and publishing a post (shown in the feed after a pull-down), a forward and an article,
 * and a picture picked from the album opening the publish page.
 * Each entry tapped is shown with a size on the laid-out window.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    /**
     * Text of the seed post whose id the tests use as 601; setUp waits for it, and most tests find
     * the feed entry through it.
     */
    private static final String SEED_POST = "First day at the partner summit.";

    @Rule
    public final BackendRule backend = new BackendRule();

    private MainActivityHome home;

    @Before
    public void setUp() throws Exception {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // The SDKs are started before sign-in and before the hub activity is built. The account
        // signed in here is the one the store's praise, favourite, follow and post records are
        // expected to carry as userId, follower or publisher.
        CircleTestSupport.signIn(backend, "alice", "10001");
        home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        // Idling runs the hub's posted start-up work, so the main fragment exists at index 0
        // before switchTab is called on it.
        shadowOf(Looper.getMainLooper()).idle();
        ((MainFragment) home.getSupportFragmentManager().getFragments().get(0))
                .switchTab(MainFragment.TAB_CIRCLE, false);
        // The wait that advances the looper clock is used, so delayed posts on the way to the feed
        // also fire; waiting without the clock could stall here.
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, SEED_POST) != null);
    }

    /**
     * Fails through waitForView's thirty-second timeout when no shown view of this id appears. It
     * then checks the view has a size, taps it, and runs the work the tap posted.
     */
    private void click(int id) throws InterruptedException {
        View view = HomeTestSupport.shown(CircleTestSupport.waitForView(home, id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The box is looked up on each call because the same id serves both the first comment and the
     * reply.
     */
    private void write(String text) throws InterruptedException {
        EditText input = CircleTestSupport.waitForView(home, R.id.comments_content_et);
        input.setText(text);
        // typing takes a while: the send button ignores a tap within a second of the last one
        Thread.sleep(1000);
        click(R.id.comment_send_bt);
    }

    @Test
    public void postDetailAddsACommentAndAReplyToIt() throws Exception {
        // The post opens from its circle_ly container, not from the text view. The detail page
        // counts as ready once "Campus network" shows on it.
        CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly).performClick();
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, "Campus network") != null);

        click(R.id.comment_control);
        write("Great summit");
        CircleTestSupport.waitWithClock(() -> backend.store().list("circleComments").size() > 0);
        JsonObject comment = backend.store().find("circleComments", "commentContent", "Great summit");
        // The new comment is tied to the opened post, 601, and as a top-level comment it has
        // parentId 0.
        assertEquals("601", comment.get("dynamicId").getAsString());
        assertEquals("0", comment.get("parentId").getAsString());

        // the thread reloads with it; its reply button answers it
        click(R.id.rl_comment);
        // The row is found through its ll_root container, so the reply button tapped is the one
        // belonging to this comment's row.
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.ancestor(CircleTestSupport.findText(home, "Great summit"), R.id.ll_root) != null);
        View row = CircleTestSupport.ancestor(CircleTestSupport.findText(home, "Great summit"), R.id.ll_root);
        row.findViewById(R.id.comment_replay).performClick();
        write("Thanks");
        CircleTestSupport.waitWithClock(() -> backend.store().list("circleComments").size() == 2);
        JsonObject reply = backend.store().find("circleComments", "commentContent", "Thanks");
        // The reply's parentId is the id the backend gave the first comment, so the second
        // circleComments record hangs off that comment rather than off the post.
        assertEquals(comment.get("id").getAsString(), reply.get("parentId").getAsString());
        // In the thread a reply shows as the author's account, a colon and the text.
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(home, "alice:Thanks") != null);

        // the comment's replies open on a page of their own
        CircleTestSupport.findText(home, "alice:Thanks").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both parts are needed: the fragment can be found by its tag before its view shows the
        // reply. While getView is still null, findText on it simply returns null and the wait goes
        // on.
        CircleTestSupport.waitWithClock(() -> home.getSupportFragmentManager().findFragmentByTag("AllReplyFragment") != null
                && CircleTestSupport.findText(home.getSupportFragmentManager().findFragmentByTag("AllReplyFragment").getView(), "Thanks") != null);
    }

    @Test
    public void feedPraiseIsKeptAndTakenBack() throws Exception {
        View post = CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly);
        // The action buttons sit in the parent of circle_ly, so the item is taken one level above
        // it.
        View item = (View) post.getParent();
        item.findViewById(R.id.point_control).performClick();
        // The praise is a circlePraises record whose groupId is the post id. The count on the item
        // is awaited separately, because the store and the screen change at different moments.
        CircleTestSupport.waitWithClock(() -> backend.store().find("circlePraises", "groupId", "601") != null);
        CircleTestSupport.waitWithClock(() -> "1".contentEquals(((TextView) item.findViewById(R.id.point_count)).getText()));
        assertEquals("alice", backend.store().find("circlePraises", "groupId", "601").get("userId").getAsString());

        // A second tap on the same button takes the praise back: the record disappears and the
        // count goes from 1 back to 0.
        item.findViewById(R.id.point_control).performClick();
        CircleTestSupport.waitWithClock(() -> backend.store().find("circlePraises", "groupId", "601") == null);
        CircleTestSupport.waitWithClock(() -> "0".contentEquals(((TextView) item.findViewById(R.id.point_count)).getText()));
    }

    @Test
    public void feedShareMenuKeepsThePostAsFavouriteAndTakesItBack() throws Exception {
        View item = (View) CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly).getParent();
        item.findViewById(R.id.shared_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share menu is a popup window, so it is reached through the application shadow's
        // latest popup, not through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_by_collection).performClick();
        // the app takes the post for a favourite once its answer comes (the menu then offers to take it back)
        CircleTestSupport.waitWithClock(() -> home.getString(R.string.enshrine).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice", backend.store().find("circleFavorites", "dynamicId", "601").get("userId").getAsString());

        // Once the post is a favourite, the same menu entry removes it, which the store shows as
        // no record left for dynamicId 601.
        item.findViewById(R.id.shared_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_by_collection).performClick();
        CircleTestSupport.waitWithClock(() -> backend.store().find("circleFavorites", "dynamicId", "601") == null);
    }

    /**
     * The row of the one person a follows or fans list shows, once it shows one.
     */
    private View onlyPerson() throws InterruptedException {
        RecyclerView list = CircleTestSupport.waitForView(home, R.id.focus_list_rv);
        // The wait needs both exactly one item and a bound view holder for it, so the returned row
        // has been laid out; a list with any other count times out.
        CircleTestSupport.waitWithClock(() -> list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        return HomeTestSupport.shown(list.findViewHolderForAdapterPosition(0).itemView);
    }

    private void search(EditText box, String text) {
        box.setText(text);
        // Setting the text does not search by itself; only an Enter key-up sent to the box submits
        // it, and no key-down is sent.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchFindsPostsAndPeopleAndANewSearchReplacesThem() throws Exception {
        click(R.id.circle_search);
        EditText box = HomeTestSupport.shown(CircleTestSupport.waitForView(home, R.id.edit_search_circle));

        search(box, "summit");
        ViewPager pages = CircleTestSupport.waitForView(home, R.id.moretab_viewPager);
        // Page 0 of the results pager holds posts and page 1 holds people, as the later lookups on
        // each page rely on.
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(pages.getChildAt(0), SEED_POST) != null);
        HomeTestSupport.shown(CircleTestSupport.findText(pages.getChildAt(0), SEED_POST));
        // each tab, sized from its name's width, shows the whole name
        for (String tab : home.getResources().getStringArray(R.array.circle_search_result_title_list)) {
            // An ellipsis count of 0 means the first line of the tab's text is shown untruncated;
            // the tab name is the assertion message, so a failure names the tab.
            assertEquals(tab, 0, HomeTestSupport.shown(CircleTestSupport.findText(home, tab)).getLayout().getEllipsisCount(0));
        }

        // "bo" names no post, only the user bob: the posts found before are gone, and the posts
        // page says that nothing matches
        search(box, "bo");
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(pages.getChildAt(1), "bob") != null);
        assertNull(CircleTestSupport.findText(pages.getChildAt(0), SEED_POST));
        HomeTestSupport.shown(CircleTestSupport.findText(pages.getChildAt(0), home.getString(R.string.circle_search_nothing)));
    }

    @Test
    public void homepageShowsPostsAndAlbumAndFollowsWithTheFollowerAmongTheFansThenUnfollows() throws Exception {
        // An album entry for the seed post's publisher is added before the homepage opens, so the
        // album page loads exactly one item.
        backend.store().add("circleMedia", JsonParser.parseString(
                "{\"id\":\"11\",\"userId\":\"bob\",\"name\":\"a.jpg\",\"creationDate\":\"2024-03-02 10:00:00\"}")
                .getAsJsonObject());
        // The head picture on the feed item, not the post itself, opens the publisher's homepage.
        View post = CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly);
        ((View) post.getParent()).findViewById(R.id.user_head).performClick();
        // the pages of bob's posts and album
        ViewPager pages = CircleTestSupport.waitForView(home, R.id.view_pager);
        RecyclerView posts = pages.getChildAt(0).findViewById(R.id.dynamic_rv);
        RecyclerView album = pages.getChildAt(1).findViewById(R.id.album_recyclerView);
        // The two lists load through their own requests, so the wait covers both before either one
        // is checked.
        CircleTestSupport.waitWithClock(() -> posts.getAdapter().getItemCount() == 1 && album.getAdapter().getItemCount() == 1);
        HomeTestSupport.shown(posts);
        String albumTab = home.getResources().getStringArray(R.array.circle_personal_title_list)[1];
        HomeTestSupport.shown(CircleTestSupport.findText(home, albumTab));
        // Tapping the album tab's title switches the pager to page 1.
        CircleTestSupport.clickText(home, albumTab);
        assertEquals(1, pages.getCurrentItem());
        HomeTestSupport.shown(album);
        TextView follow = CircleTestSupport.waitForView(home, R.id.personal_add_tv);
        TextView fans = CircleTestSupport.waitForView(home, R.id.personal_fans_tv);
        // Fans start at 0, so after the follow, a fans list showing exactly one row, for the
        // signed-in account, proves the follower was added.
        CircleTestSupport.waitWithClock(() -> "0".contentEquals(fans.getText()));

        // Following shows circle_focused on the button and stores a circleFollows record with the
        // signed-in account as follower.
        click(R.id.personal_add_tv);
        CircleTestSupport.waitWithClock(() -> home.getString(R.string.circle_focused).contentEquals(follow.getText()));
        assertEquals("alice", backend.store().find("circleFollows", "followee", "bob").get("follower").getAsString());

        click(R.id.personal_fans_layout);
        assertNotNull(CircleTestSupport.findText(onlyPerson(), "alice"));

        // back on the homepage, unfollowing asks first
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.personal_add_tv);
        // Unfollowing goes through a confirmation dialog. Only its confirm button sends the
        // request, after which the button shows circle_no_focus and the record is removed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        CircleTestSupport.findText(confirm.getWindow().getDecorView(), home.getString(R.string.confirm)).performClick();
        CircleTestSupport.waitWithClock(() -> home.getString(R.string.circle_no_focus).contentEquals(follow.getText()));
        assertNull(backend.store().find("circleFollows", "followee", "bob"));
    }

    @Test
    public void publishedPostWithPictureMentionTopicAndPlaceIsKeptWithThem() throws Exception {
        click(R.id.more_publish);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping the entry must also close the popup, which the next assertion checks.
        HomeTestSupport.tap(menu.getContentView().findViewById(R.id.menu_publish_dynamic));
        assertFalse("the menu closes with the choice", menu.isShowing());
        // The publish page is found among the added fragments; if several match, the last one is
        // kept.
        PublishDynamicFragment publish = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PublishDynamicFragment) {
                publish = (PublishDynamicFragment) fragment;
            }
        }
        // A real 40 by 30 PNG is written, so the page can read and send it; the upload appears as
        // one circleMedia record.
        File picture = new File(home.getFilesDir(), "stage.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the picture, @ and # buttons open their pickers (tested on their own)
        for (int[] button : new int[][] {{R.id.iv_pic, 0}, {R.id.iv_ait, 1}, {R.id.iv_topic, 2}}) {
            click(button[0]);
            // button[1] picks the fragment tag expected for the picker each button opens, and back
            // closes that picker before the next button is tried.
            String picker = new String[] {"PickOrTakeImageActivity", "SearchAitFragment", "SearchTopicFragment"}[button[1]];
            assertNotNull(picker, home.getSupportFragmentManager().findFragmentByTag(picker));
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RichTextEditor editor = CircleTestSupport.waitForView(home, R.id.et_content);
        editor.getLastFocusEdit().setText("Keynote ");
        // what the album, @, # and place pickers hand back (result codes 4, 50, 51, 52)
        Bundle pictures = new Bundle();
        pictures.putSerializable("picklist", new ArrayList<>(Arrays.asList(picture.getPath())));
        // Results go straight to the page's onFragmentResult with request code 0, skipping the
        // pickers' own screens.
        publish.onFragmentResult(0, 4, pictures);
        AitBean bob = new AitBean();
        bob.setUid("bob");
        bob.setUserName("bob");
        Bundle mention = new Bundle();
        mention.putSerializable("AitBean", bob);
        publish.onFragmentResult(0, 50, mention);
        TopicBean topic = new TopicBean();
        topic.setId("502");
        topic.setName("Wi-Fi 6");
        Bundle topics = new Bundle();
        topics.putSerializable("TopicBean", topic);
        publish.onFragmentResult(0, 51, topics);
        PoiInfo place = new PoiInfo();
        place.name = "Expo hall";
        place.address = "Road 2";
        place.location = new LatLng(22.5, 113.9);
        Bundle places = new Bundle();
        places.putParcelable("poiInfo", place);
        publish.onFragmentResult(0, 52, places);
        // The picture is sent as soon as its result arrives, not on publish, so this wait comes
        // before the publish tap.
        CircleTestSupport.waitWithClock(() -> backend.store().list("circleMedia").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.btn_next);
        CircleTestSupport.waitWithClock(() -> backend.store().find("circlePosts", "publisher", "alice") != null);
        JsonObject post = backend.store().find("circlePosts", "publisher", "alice");
        assertTrue(post.get("summary").getAsString().contains("Keynote"));
        String media = backend.store().list("circleMedia").get(0).getAsJsonObject().get("name").getAsString();
        // The post's first image URL ends with the name the backend stored for the upload, which
        // ties the post to that media record.
        assertTrue(post.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString().endsWith(media));
        assertEquals("bob", post.getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("502", post.getAsJsonArray("topicIds").get(0).getAsString());
        assertEquals("Expo hall", post.getAsJsonObject("address").get("addressName").getAsString());
        // The location is kept as latitude, a comma, then longitude: 22.5 and 113.9 give
        // "22.5,113.9".
        assertEquals("22.5,113.9", post.getAsJsonObject("address").get("locationDetail").getAsString());

        // back on the feed, a pull-down brings the new post
        ViewPager feeds = CircleTestSupport.waitForView(home, R.id.tab_viewPager);
        pullDown(HomeTestSupport.shown(feeds.getChildAt(0).findViewById(R.id.refreshLayout)));
        // The match uses containment, not equality, because the text was typed as "Keynote " with
        // a trailing space and the feed shows it inside the post's text.
        Predicate<TextView> keynote = shown -> shown.getText().toString().contains("Keynote");
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(feeds.getChildAt(0), keynote) != null);
        HomeTestSupport.shown(CircleTestSupport.findText(feeds.getChildAt(0), keynote));
    }

    @Test
    public void aPlaceClearedBeforePublishingIsNotKeptWithThePost() throws Exception {
        click(R.id.more_publish);
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_publish_dynamic));
        PublishDynamicFragment publish = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PublishDynamicFragment) {
                publish = (PublishDynamicFragment) fragment;
            }
        }
        RichTextEditor editor = CircleTestSupport.waitForView(home, R.id.et_content);
        editor.getLastFocusEdit().setText("Keynote ");
        // the place picker hands back a place (result code 52), then the user clears it
        PoiInfo place = new PoiInfo();
        place.name = "Expo hall";
        place.address = "Road 2";
        place.location = new LatLng(22.5, 113.9);
        Bundle places = new Bundle();
        places.putParcelable("poiInfo", place);
        publish.onFragmentResult(0, 52, places);
        shadowOf(Looper.getMainLooper()).idle();
        // The clear image inside the location view drops the place; the post must then carry no
        // address key at all.
        CircleTestSupport.waitForView(home, R.id.publish_location_view).findViewById(R.id.publish_dynamic_tag_clear_img)
                .performClick();

        click(R.id.btn_next);
        CircleTestSupport.waitWithClock(() -> backend.store().find("circlePosts", "publisher", "alice") != null);
        JsonObject post = backend.store().find("circlePosts", "publisher", "alice");
        assertTrue(post.get("summary").getAsString().contains("Keynote"));
        assertFalse(post.has("address"));
    }

    @Test
    public void pictureFromThePostMenuIsPickedAndOpensThePublishPageWithIt() throws Exception {
        // one picture on the device
        Robolectric.setupContentProvider(PickOrTakeImageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        File picture = PickOrTakeImageActivityTest.addPicture(home, "hall.jpg", 900, "Camera");

        // Post, Picture: the album shows the camera cell, then the picture; the user picks it and taps Done
        click(R.id.more_publish);
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_publish_album));
        shadowOf(Looper.getMainLooper()).idle();
        GridView album = HomeTestSupport.shown(CircleTestSupport.waitForView(home, R.id.gv_images));
        // Position 1 is the picture, because position 0 is the camera cell.
        album.performItemClick(album.getAdapter().getView(1, null, album), 1, 1);
        click(R.id.btn_next);

        // the publish page is in front, holding the picture
        CircleTestSupport.waitWithClock(() -> HomeTestSupport.topPage(home) instanceof PublishDynamicFragment);
        NineMiyagiImageView pictures = HomeTestSupport.shown(CircleTestSupport.waitForView(home, R.id.nine_miyagi_image_views));
        assertEquals(1, pictures.getDatas().size());
        // The publish page keeps the picked file's own path as the original URL of its only
        // picture.
        assertEquals(picture.getPath(), pictures.getDatas().get(0).getOriginalUrl());
    }

    /**
     * Sends a down at y 20, then moves in steps of 10 pixels up to 320, then an up there: a
     * 300-pixel drag along x 100. All the events share one timestamp.
     */
    private static void pullDown(View refreshLayout) {
        long time = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 30; y <= 320; y += 10) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 320, 0));
    }


    @Test
    public void forwardFromTheFeedIsPublishedWithTheDefaultMessage() throws Exception {
        View item = (View) CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly).getParent();
        item.findViewById(R.id.forward_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The forward page opens with its default message already in place, so publishing at once
        // sends that text.
        click(R.id.btn_next);
        CircleTestSupport.waitWithClock(() -> backend.store().find("circlePosts", "publisher", "alice") != null);
        JsonObject forward = backend.store().find("circlePosts", "publisher", "alice");
        // A forward is stored as a post whose parentId is the id of the forwarded post.
        assertEquals("601", forward.get("parentId").getAsString());
        assertEquals(home.getString(R.string.forward_dynamic_default_msg), forward.get("summary").getAsString());
    }

    @Test
    public void articleIsPreviewedAndPublishedWithItsTitle() throws Exception {
        click(R.id.more_publish);
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_publish_article));
        shadowOf(Looper.getMainLooper()).idle();
        EditText title = CircleTestSupport.waitForView(home, R.id.et_title);
        title.setText("Wi-Fi 6 rollout");
        RichTextEditor body = CircleTestSupport.waitForView(home, R.id.et_content);
        body.getLastFocusEdit().setText("Three floors in one night.");

        // On the article page the first btn_next opens the preview; the second btn_next, on the
        // preview, publishes.
        click(R.id.btn_next);
        TextView previewTitle = CircleTestSupport.waitForView(home, R.id.tv_article_title);
        assertEquals("Wi-Fi 6 rollout", previewTitle.getText().toString());
        click(R.id.btn_next);

        CircleTestSupport.waitWithClock(() -> backend.store().find("circlePosts", "publisher", "alice") != null);
        JsonObject article = backend.store().find("circlePosts", "publisher", "alice");
        // Articles are kept in circlePosts like other posts. They are told apart by isArticle 1
        // and keep their body in message rather than summary.
        assertEquals(1, article.get("isArticle").getAsInt());
        assertEquals("Wi-Fi 6 rollout", article.get("title").getAsString());
        assertEquals("Three floors in one night.", article.get("message").getAsString());
    }

    @Test
    public void articleWithPicturesAddedInTwoGoesIsPreviewed() throws Exception {
        click(R.id.more_publish);
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_publish_article));
        shadowOf(Looper.getMainLooper()).idle();
        EditText title = CircleTestSupport.waitForView(home, R.id.et_title);
        title.setText("Wi-Fi 6 rollout");
        RichTextEditor body = CircleTestSupport.waitForView(home, R.id.et_content);
        body.getLastFocusEdit().setText("Three floors in one night.");
        // The fill page is looked up by its tag so results can be handed to it directly.
        ArticlePublishFillFragment fill = (ArticlePublishFillFragment) home.getSupportFragmentManager()
                .findFragmentByTag("ArticlePublishFillFragment");

        // one picture, sent; then another one (what the album hands back, result code 4)
        for (String name : new String[] {"floor1.png", "floor2.png"}) {
            File picture = new File(home.getFilesDir(), name);
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The count is read before each result, so the wait is for exactly one new upload per
            // picture: from 0 to 1 for the first, from 1 to 2 for the second.
            int sent = backend.store().list("circleMedia").size();
            Bundle pictures = new Bundle();
            pictures.putSerializable("picklist", new ArrayList<>(Arrays.asList(picture.getPath())));
            fill.onFragmentResult(0, 4, pictures);
            CircleTestSupport.waitWithClock(() -> backend.store().list("circleMedia").size() == sent + 1);
            // the answer reaches the page
            for (int i = 0; i < 10; i++) {
                // Ten rounds of a 50 ms sleep followed by an idle give the upload's answer about
                // half a second of real time to be posted back and handled on the main looper; the
                // store count alone does not show that the page has handled it.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        // The preview opening with the title shows that the page does not hang on either upload.
        click(R.id.btn_next);
        TextView previewTitle = CircleTestSupport.waitForView(home, R.id.tv_article_title);
        assertEquals("Wi-Fi 6 rollout", previewTitle.getText().toString());
    }

    @Test
    public void articleWhoseCoverCouldNotBeSentDoesNotWaitForIt() throws Exception {
        click(R.id.more_publish);
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_publish_article));
        shadowOf(Looper.getMainLooper()).idle();
        EditText title = CircleTestSupport.waitForView(home, R.id.et_title);
        title.setText("Wi-Fi 6 rollout");
        RichTextEditor body = CircleTestSupport.waitForView(home, R.id.et_content);
        body.getLastFocusEdit().setText("Three floors in one night.");
        click(R.id.btn_next);
        CircleTestSupport.waitForView(home, R.id.tv_article_title);
        ArticleEditPreFragment preview = (ArticleEditPreFragment) home.getSupportFragmentManager()
                .findFragmentByTag("ArticleEditPreFragment");

        // the cover the album hands back (result code 4) is gone from the device, so it is not sent
        File cover = new File(home.getFilesDir(), "cover.png");
        // No file is written at this path, so sending the cover fails, and the page shows
        // circle_upload_pic_failed.
        Bundle pictures = new Bundle();
        pictures.putSerializable("picklist", new ArrayList<>(Arrays.asList(cover.getPath())));
        preview.onFragmentResult(0, 4, pictures);
        String failed = home.getString(R.string.circle_upload_pic_failed);
        CircleTestSupport.waitWithClock(() -> ShadowToast.showedToast(failed));
        // The toasts are reset so the next check sees only what publish shows.
        ShadowToast.reset();

        // publish says so again instead of waiting behind the wait popup
        click(R.id.btn_next);
        assertTrue(ShadowToast.showedToast(failed));
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The check passes when there is no popup or when the latest popup is not showing; what
        // must not happen is a wait popup left up.
        assertFalse(latest != null && latest.isShowing());
    }

    @Test
    public void postDetailListsItsForwardsAndPraises() throws Exception {
        // A forward of post 601 and a praise of it are seeded before the detail opens, so each
        // count should read 1.
        backend.store().add("circlePosts", JsonParser.parseString(
                "{\"id\":\"611\",\"publisher\":\"bob\",\"summary\":\"Worth a look\",\"parentId\":\"601\"}").getAsJsonObject());
        backend.store().add("circlePraises", JsonParser.parseString(
                "{\"userId\":\"bob\",\"groupId\":\"601\",\"source\":\"0\"}").getAsJsonObject());
        CircleTestSupport.ancestor(CircleTestSupport.findText(home, SEED_POST), R.id.circle_ly).performClick();

        View forwards = CircleTestSupport.waitForView(home, R.id.rv_forward);
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(forwards, "Worth a look") != null);
        // the counts come with the post's own answer, not with its forwards
        TextView forwardNum = CircleTestSupport.waitForView(home, R.id.tv_forward_num);
        TextView praiseNum = CircleTestSupport.waitForView(home, R.id.tv_praise_num);
        CircleTestSupport.waitWithClock(() -> "1".contentEquals(forwardNum.getText()) && "1".contentEquals(praiseNum.getText()));
        // The praises list shows only after its tab is tapped.
        click(R.id.rl_praise);
        View praises = CircleTestSupport.waitForView(home, R.id.rv_praise);
        CircleTestSupport.waitWithClock(() -> CircleTestSupport.findText(praises, "bob") != null);
    }

    @Test
    public void meTabOpensTheOwnHomepageWithLikedPostsAndTheFollowsList() throws Exception {
        // Seeded as the signed-in account's own praise and follow, so its homepage has one liked
        // post and its follows list has one person.
        backend.store().add("circlePraises", JsonParser.parseString(
                "{\"userId\":\"alice\",\"groupId\":\"601\",\"source\":\"0\"}").getAsJsonObject());
        backend.store().add("circleFollows", JsonParser.parseString(
                "{\"follower\":\"alice\",\"followee\":\"bob\"}").getAsJsonObject());
        MainFragment main = (MainFragment) home.getSupportFragmentManager().getFragments().get(0);
        main.switchTab(MainFragment.TAB_ME, false);
        click(R.id.dynamic_layout);
        ViewPager pages = CircleTestSupport.waitForView(home, R.id.view_pager);
        // Page 2 of the own homepage pager holds the liked posts; its adapter may not be set yet,
        // which is why the wait checks for null first.
        RecyclerView liked = pages.getChildAt(2).findViewById(R.id.dynamic_rv);
        CircleTestSupport.waitWithClock(() -> liked.getAdapter() != null && liked.getAdapter().getItemCount() == 1);

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After going back from the homepage, the follows entry on the me tab opens a list in the
        // same layout as the fans list, which onlyPerson reads.
        click(R.id.focus_layout);
        assertNotNull(CircleTestSupport.findText(onlyPerson(), "bob"));
    }

    @Test
    public void ownHomepageLikesMenuIsPaintedAsAWhiteBubble() throws Exception {
        MainFragment main = (MainFragment) home.getSupportFragmentManager().getFragments().get(0);
        main.switchTab(MainFragment.TAB_ME, false);
        click(R.id.dynamic_layout);
        // the likes tab, tapped once to show it and once more for its menu
        ViewGroup tabs = (ViewGroup) CircleTestSupport.waitForView(home, R.id.personal_item_name).getParent().getParent();
        // The likes tab is the third child of the container two levels above a personal_item_name
        // view.
        View likesTab = tabs.getChildAt(2);
        HomeTestSupport.tap(likesTab);
        // The first tap selects the tab. Its personal_more mark must be shown before the second
        // tap, which opens the menu.
        CircleTestSupport.waitWithClock(() -> likesTab.findViewById(R.id.personal_more).isShown());
        HomeTestSupport.tap(likesTab);

        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content sits inside a frame that paints the bubble. Drawing that frame onto
        // a bitmap canvas records the paints used for its paths.
        View frame = (View) menu.getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
        frame.draw(canvas);
        // the bubble with its arrow, in the white the page gives it
        assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
        assertEquals(Color.WHITE, shadowOf(canvas).getDrawnPathPaint(0).getColor());
    }
}
