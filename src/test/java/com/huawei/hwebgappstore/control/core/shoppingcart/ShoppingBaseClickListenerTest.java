package com.huawei.hwebgappstore.control.core.shoppingcart;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping pages' click listener: a tap reaches the page's handler, and a repeated tap within
 * half a second of the last handled one is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingBaseClickListenerTest {

    @Test
    public void aTapWithinHalfASecondOfTheLastHandledOneIsDropped() throws InterruptedException {
        List<Integer> handled = new ArrayList<>();
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new ShoppingBaseClickListener() {
            @Override
            public void onClick(View v, int trice) {
                handled.add(trice);
            }
        });

        button.performClick();
        button.performClick();
        assertEquals(List.of(1), handled);
        // the listener reads the wall clock
        Thread.sleep(500);
        button.performClick();
        assertEquals(List.of(1, 2), handled);
    }
}
