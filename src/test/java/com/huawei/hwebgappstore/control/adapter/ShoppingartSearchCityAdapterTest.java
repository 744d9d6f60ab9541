/*
 * Checks that the city search adapter lists whatever was last handed to setDatas, even when the
 * caller empties and refills the very list object it passed before and hands that same object
 * back.
 */
package com.huawei.hwebgappstore.control.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The city search list: each new set of search results the caller hands over is the one listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingartSearchCityAdapterTest {

    @Test
    public void resultsRefilledIntoTheSameListAreListed() {
        ShoppingartSearchCityAdapter adapter = new ShoppingartSearchCityAdapter(RuntimeEnvironment.getApplication());
        List<String> cities = new ArrayList<String>(Arrays.asList("Shenzhen", "Shanghai"));
        adapter.setDatas(cities);

        // The second call reuses the caller's own list object; a count of 1 with Beijing first
        // shows the two earlier cities are gone and the new entry was neither lost nor doubled.
        cities.clear();
        cities.add("Beijing");
        adapter.setDatas(cities);

        assertEquals(1, adapter.getCount());
        assertEquals("Beijing", adapter.getItem(0));
    }
}
