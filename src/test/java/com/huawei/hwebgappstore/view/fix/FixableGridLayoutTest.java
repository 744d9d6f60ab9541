/*
 * Adds one TextView tag with a fixed 120 px height to a FixableGridLayout, measures the grid at
 * width 480 with an unspecified height, and checks both measured heights.
 */
package com.huawei.hwebgappstore.view.fix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wrapping tag grid, measured with a tag of a fixed height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FixableGridLayoutTest {

    @Test
    public void tagOfAFixedHeightIsMeasuredAtThatHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixableGridLayout grid = new FixableGridLayout(activity);
        TextView tag = new TextView(activity);
        tag.setText("Routers");
        // The width wraps the text, but the height is an exact 120 in the layout params.
        grid.addView(tag, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 120));

        // With an UNSPECIFIED height, the grid chooses its own height from its rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(120, tag.getMeasuredHeight());
        // A single tag makes a single row, so the grid is exactly as tall as the tag: 120.
        assertEquals(120, grid.getMeasuredHeight());
    }
}
