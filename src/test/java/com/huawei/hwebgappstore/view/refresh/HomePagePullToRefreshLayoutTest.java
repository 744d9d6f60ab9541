/*
 * Builds a HomePagePullToRefreshLayout around a ScrollView holding one short TextView, lays it out
 * at 480x800, and counts onRefresh and onLoadMore calls through a listener set in setUp. Each test
 * drags the layout between two y positions with HomeTestSupport.pull. It then checks the counts
 * together with isRefreshing and isLoading. JUnit makes a new instance for each test, so both
 * counters start at zero every time.
 */
package com.huawei.hwebgappstore.view.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pull rules the home page and the comment lists rest on: a pull past the header starts one
 * refresh and holds it until finishRefresh, a short pull starts nothing, and a pull up loads more
 * only while load-more is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomePagePullToRefreshLayoutTest {

    private HomePagePullToRefreshLayout layout;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new HomePagePullToRefreshLayout(activity);
        // The content is one short line of text, well under the 800 px height, so it sits at both
        // its top and its bottom.
        ScrollView content = new ScrollView(activity);
        TextView text = new TextView(activity);
        text.setText("content");
        content.addView(text);
        layout.addView(content);
        // Measured and laid out by hand because the layout is never attached to the activity's
        // window.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        layout.stOnRefreshListener(new HomePagePullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(HomePagePullToRefreshLayout pullToRefreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(HomePagePullToRefreshLayout pullToRefreshLayout) {
                loads++;
            }
        });
    }

    private void drag(float fromY, float toY) {
        HomeTestSupport.pull(layout, fromY, toY);
    }

    @Test
    public void longPullRefreshesOnceUntilFinished() {
        // A 600 px drag, from y 100 down to 700, goes past the header.
        drag(100, 700);
        assertEquals(1, refreshes);
        // The refresh is still held after the drag ends.
        assertTrue(layout.isRefreshing());
        // A second pull while refreshing starts nothing new.
        drag(100, 700);
        assertEquals(1, refreshes);
        // Only finishRefresh ends it.
        layout.finishRefresh();
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void shortPullOrDisabledRefreshStartsNothing() {
        // A 30 px drag is too short to start a refresh.
        drag(100, 130);
        assertEquals(0, refreshes);
        // With refresh disabled, even the long drag that refreshed in the other test does nothing.
        layout.setRefreshEnabled(false);
        drag(100, 700);
        assertEquals(0, refreshes);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void pullUpLoadsOnlyWhileLoadMoreIsOn() {
        layout.setLoadMoreEnabled(false);
        // A drag from 700 up to 100 is a pull up, and it is ignored while load-more is off.
        drag(700, 100);
        assertEquals(0, loads);
        layout.setLoadMoreEnabled(true);
        drag(700, 100);
        assertEquals(1, loads);
        // Loading stays on after the drag and ends only with loadmoreFinish.
        assertTrue(layout.isLoading());
        layout.loadmoreFinish();
        assertFalse(layout.isLoading());
    }
}
