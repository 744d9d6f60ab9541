/*
 * Fills a DetailScrollView with two views of minimum height 600 and lays it out at 480x800. It
 * then checks the scroll range through computeScrollDelta, scrollContentBy, canScrollVertically
 * and resetScroll.
 */
package com.huawei.hwebgappstore.view.detailscrollview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The detail page moves between its parts only within their total height: two 600 px parts in an
 * 800 px page leave 400 px to scroll, and a reset goes back to the top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DetailScrollViewTest {

    @Test
    public void scrollsWithinItsPartsAndResetsToTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailScrollView scrollView = new DetailScrollView(activity);
        for (int i = 0; i < 2; i++) {
            View part = new View(activity);
            // The minimum height, not layout params, gives each part its 600 px, so the content
            // totals 1200.
            part.setMinimumHeight(600);
            scrollView.addView(part);
        }
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 480, 800);

        // At scroll 0 nothing lies above, so scrolling up is refused.
        assertFalse(scrollView.canScrollVertically(-1));
        // 1200 of content minus an 800 view leaves 400, so a request of 1000 is clamped to 400.
        assertEquals(400, scrollView.computeScrollDelta(1000));
        // Actually scrolling applies the same clamp, leaving scrollY at the bottom of the range.
        scrollView.scrollContentBy(1000);
        assertEquals(400, scrollView.getScrollY());
        assertFalse(scrollView.canScrollVertically(1));
        assertTrue(scrollView.canScrollVertically(-1));
        // From the bottom, an upward request of 1000 is clamped to -400, which reaches the top
        // exactly.
        assertEquals(-400, scrollView.computeScrollDelta(-1000));
        scrollView.resetScroll();
        assertEquals(0, scrollView.getScrollY());
    }
}
