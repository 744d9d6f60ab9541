package com.huawei.hwebgappstore.control.core.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.VideoCenterFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import backend.BackendRule;

/**
 * The video centre as its home tile opens it: the videos of the media catalogue of the language
 * (English media type 105, the seed's webinars), from the backend; a tapped video opens on its own
 * page, where it plays and takes a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCentreTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void videosTileListsTheVideosAndATappedOnePlaysAndTakesAComment() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        // the device can play the seed's video, a minute long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/files/video-201.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivityHome home = HomeTestSupport.openHome();

        HomeTestSupport.tapText(home, "Videos");
        // the video's row, the only one (its cover, counts and player, whose controls hold the title)
        android.widget.ListView list = (android.widget.ListView) CircleTestSupport.ancestor(
                CircleTestSupport.waitForView(home, R.id.video_image), R.id.baseTypeDoc_list_lv);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.video_rel_layout));
        // it plays on its page, and once the controls hide its title and actions show
        HomeTestSupport.waitFor(() -> home.findViewById(R.id.rl_comment) != null && home.findViewById(R.id.rl_comment).isShown());
        assertEquals("Campus network design in ten minutes",
                ((TextView) HomeTestSupport.shown(home.findViewById(R.id.tv_title))).getText().toString());
        HomeTestSupport.tap(home.findViewById(R.id.rl_comment));
        ((EditText) HomeTestSupport.shown(home.findViewById(R.id.comments_content_et))).setText("Clear and short");
        HomeTestSupport.tap(home.findViewById(R.id.comment_send_bt));
        HomeTestSupport.waitFor(() -> backend.store().list("comments").size() == 1);
        assertEquals("{DOC-VIDEO-201}", backend.store().list("comments").get(0).getAsJsonObject().get("docName").getAsString());
        assertEquals("Clear and short", backend.store().list("comments").get(0).getAsJsonObject().get("comment").getAsString());
    }

    @Test
    public void theHubRestoredWithAVideoPageOpenIsRelaunched() throws Exception {
        SCTApplication.getInstance().initEnterpriseSdks();
        ActivityController<MainActivityHome> hub = Robolectric.buildActivity(MainActivityHome.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        hub.get().showFragment(new VideoCenterFragment(new ArrayList<>(), 0, null, false), "VideoCenterFragment");
        shadowOf(Looper.getMainLooper()).idle();

        // the system ends the process in the background and later restores the hub with its pages
        hub.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.get().isFinishing());
    }
}
