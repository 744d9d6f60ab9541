package com.huawei.hwebgappstore.control.core.news;

import static org.junit.Assert.assertEquals;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The video centre as its home tile opens it: the videos of the media catalogue of the language
 * (English media type 105), from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCentreTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void videosTileListsTheVideosOfTheMediaCatalogue() throws Exception {
        HomeTestSupport.add(backend, "catalogues", "{\"typeId\":\"105\",\"language\":\"en\",\"typeName\":\"Videos\","
                + "\"lastUpdateDate\":\"2024-06-01 08:00:00\",\"subList\":[{\"typeId\":\"1051\",\"typeName\":\"Webinars\","
                + "\"lastUpdateDate\":\"2024-06-01 08:00:00\"}]}");
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"VID-301\",\"language\":\"en\",\"type\":\"105\","
                + "\"catalogueId\":\"1051\",\"title\":\"Wi-Fi planning in ten minutes\",\"summary\":\"\",\"imageUrl\":\"\","
                + "\"webUrl\":\"http://pages/vid-301\",\"videoUrl\":\"http://files/vid-301.mp4\","
                + "\"lastUpdateDate\":\"2024-06-01 08:00:00\",\"publishDate\":\"2024-06-01\"}");
        MainActivityHome home = HomeTestSupport.openHome();

        CircleTestSupport.clickText(home, "Videos");
        // the video's row, the only one (its cover, counts and player, whose controls hold the title)
        android.widget.ListView list = (android.widget.ListView) CircleTestSupport.ancestor(
                CircleTestSupport.waitForView(home, R.id.video_image), R.id.baseTypeDoc_list_lv);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
