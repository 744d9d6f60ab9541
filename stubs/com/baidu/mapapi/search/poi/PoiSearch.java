/*
 * Stand-in for the Baidu map SDK place search (third-party map SDK, not rebuilt): places come from
 * the host's android.location.Geocoder: with a keyword, the matches inside the search circle's
 * bounding box (then inside the circle); without one, the addresses at the centre. The answer
 * reaches the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.HostSearch;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Only nearby search exists in this stub, answered by the host geocoder rather than Baidu's place
 * service; Baidu's PoiSearch also searches within a city or a box.
 */
public final class PoiSearch {
    private static final double METRES_PER_DEGREE = 111320.0;

    private volatile OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * False when the search could not be started; then no answer comes.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        final OnGetPoiSearchResultListener target = listener;
        if (target == null || option.location == null) {
            return false;
        }
        return HostSearch.run(new Callable<List<PoiInfo>>() {
            @Override
            public List<PoiInfo> call() throws Exception {
                return search(option);
            }
        }, new HostSearch.Answer<List<PoiInfo>>() {
            @Override
            public void deliver(List<PoiInfo> result) {
                target.onGetPoiResult(new PoiResult(result == null ? new ArrayList<PoiInfo>() : result));
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    private static List<PoiInfo> search(PoiNearbySearchOption option) throws java.io.IOException {
        final LatLng center = option.location;
        // Baidu pages on its server; here every place up to the wanted page is fetched and then
        // sliced, e.g. capacity 10 and page 2 ask for 30 and keep places 20 to 29.
        int wanted = Math.max(1, option.pageCapacity) * (option.pageNum + 1);
        List<Address> addresses;
        if (option.keyword.trim().isEmpty()) {
            addresses = HostSearch.byPosition(center, wanted);
        } else {
            double latSpan = option.radius / METRES_PER_DEGREE;
            double lngSpan = latSpan / Math.max(0.01, Math.cos(Math.toRadians(center.latitude)));
            addresses = HostSearch.byName(option.keyword, wanted,
                new LatLng(center.latitude - latSpan, center.longitude - lngSpan),
                new LatLng(center.latitude + latSpan, center.longitude + lngSpan));
        }
        List<PoiInfo> places = new ArrayList<>();
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
            if (!option.keyword.trim().isEmpty() && distance(center, position) > option.radius) {
                continue;
            }
            PoiInfo info = new PoiInfo();
            info.name = address.getFeatureName();
            info.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            info.city = address.getLocality();
            info.location = position;
            places.add(info);
        }
        // Any other sort type, comprehensive included, keeps the host geocoder's order.
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(places, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo first, PoiInfo second) {
                    return Float.compare(distance(center, first.location), distance(center, second.location));
                }
            });
        }
        int from = Math.min(places.size(), Math.max(1, option.pageCapacity) * option.pageNum);
        int to = Math.min(places.size(), from + Math.max(1, option.pageCapacity));
        return new ArrayList<>(places.subList(from, to));
    }

    private static float distance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
