package com.huawei.hwebgappstore.control.core.news;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.BackendRule;

/**
 * The video centre as its home tile opens it: the videos of the media catalogue of the language
 * (English media type 105), from the backend; a tapped video opens on its own page, where it
 * plays and takes a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCentreTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void videosTileListsTheVideosAndATappedOnePlaysAndTakesAComment() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        HomeTestSupport.add(backend, "catalogues", "{\"typeId\":\"105\",\"language\":\"en\",\"typeName\":\"Videos\","
                + "\"lastUpdateDate\":\"2024-06-01 08:00:00\",\"subList\":[{\"typeId\":\"1051\",\"typeName\":\"Webinars\","
                + "\"lastUpdateDate\":\"2024-06-01 08:00:00\"}]}");
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"VID-301\",\"language\":\"en\",\"type\":\"105\","
                + "\"catalogueId\":\"1051\",\"title\":\"Wi-Fi planning in ten minutes\",\"summary\":\"\",\"imageUrl\":\"\","
                + "\"webUrl\":\"http://pages/vid-301\",\"videoUrl\":\"http://files/vid-301.mp4\","
                + "\"lastUpdateDate\":\"2024-06-01 08:00:00\",\"publishDate\":\"2024-06-01\"}");
        // the device can play the video, a minute long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files/vid-301.mp4"),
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
        assertEquals("Wi-Fi planning in ten minutes",
                ((TextView) HomeTestSupport.shown(home.findViewById(R.id.tv_title))).getText().toString());
        HomeTestSupport.tap(home.findViewById(R.id.rl_comment));
        ((EditText) HomeTestSupport.shown(home.findViewById(R.id.comments_content_et))).setText("Clear and short");
        HomeTestSupport.tap(home.findViewById(R.id.comment_send_bt));
        HomeTestSupport.waitFor(() -> backend.store().list("comments").size() == 1);
        assertEquals("VID-301", backend.store().list("comments").get(0).getAsJsonObject().get("docName").getAsString());
        assertEquals("Clear and short", backend.store().list("comments").get(0).getAsJsonObject().get("comment").getAsString());
    }
}
