/*
 * Puts a SatelliteMenu in an activity, gives it two items with ids 1 and 5 and a 200 ms expand
 * duration, and records each listener call as main or sub plus the item id. Each step is followed
 * by 300 ms of main-looper idling, longer than the 200 ms animation, so each animation has
 * finished before the next check.
 */
package com.huawei.hwebgappstore.view.satellite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.huawei.hwebgappstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The detail page's menu: the centre button opens the items; an item tap is told at once
 * (onMainClick, e.g. collect) and again once the menu has closed (onSubItemClick, e.g. praise).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SatelliteMenuTest {

    @Test
    public void itemTapIsToldAtOnceAndAgainWhenClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SatelliteMenu menu = new SatelliteMenu(activity);
        activity.setContentView(menu);
        final List<String> told = new ArrayList<>();
        menu.setSatelliteListener(new SatelliteMenu.SatelliteListener() {
            @Override
            public void onMainClick(int id) {
                told.add("main" + id);
            }

            @Override
            public void onSubItemClick(int id) {
                told.add("sub" + id);
            }
        });
        // 200 ms is the animation length that the 300 ms idles below are sized to outlast.
        menu.setExpandDuration(200);
        menu.addItems(Arrays.asList(new SatelliteItem(1, R.drawable.common_menu_point_unenshrine),
                new SatelliteItem(5, R.drawable.common_menu_point_unpraise)));
        menu.setMainImage(R.drawable.common_menu_point);

        // The centre button opens the menu, and the idle that follows runs the expand animation to
        // its end.
        menu.getImgMain().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Index 1 is the second item added, the one with id 5.
        SatelliteItem praise = menu.getMenuItems().get(1);
        assertEquals(View.VISIBLE, praise.getMainIcon().getVisibility());

        praise.getMainIcon().performClick();
        // Right after the tap, before any looper time passes, only onMainClick has been called.
        assertEquals(Arrays.asList("main5"), told);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Once the close animation has run, onSubItemClick follows with the same id.
        assertEquals(Arrays.asList("main5", "sub5"), told);
        // The item is hidden again once the menu has closed.
        assertEquals(View.GONE, praise.getMainIcon().getVisibility());
    }
}
