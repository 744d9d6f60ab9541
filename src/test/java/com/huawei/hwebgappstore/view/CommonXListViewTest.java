/*
 * Builds a CommonXListView with a two-item adapter and a listener that counts onRefresh calls,
 * then pulls it down twice with HomeTestSupport.pull. stopRefresh is called between the pulls, and
 * the second count of 2 shows that a stopped list accepts a new refresh.
 */
package com.huawei.hwebgappstore.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pull-to-refresh list of the expand pages, pulled down by the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonXListViewTest {

    /**
     * Counts onRefresh calls; it is a field, not a local, so the anonymous listener can increment
     * it.
     */
    private int refreshes;

    @Test
    public void listRefreshedAndStoppedRefreshesAgainOnTheNextPull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonXListView list = new CommonXListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setXListViewListener(new CommonXListView.XListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Set as content, so the list is attached and laid out before it is pulled.
        activity.setContentView(list);

        // A drag from y 10 down to 600 is long enough to start one refresh.
        HomeTestSupport.pull(list, 10, 600);
        assertEquals(1, refreshes);
        // Without this the list would still be refreshing, and the second pull would not be
        // expected to count.
        list.stopRefresh();
        HomeTestSupport.pull(list, 10, 600);
        assertEquals(2, refreshes);
    }
}
