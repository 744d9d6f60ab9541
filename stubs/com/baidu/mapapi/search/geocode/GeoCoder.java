/*
 * Stand-in for the Baidu map SDK geocoder (third-party map SDK, not rebuilt): addresses and
 * positions are looked up with the host's android.location.Geocoder; the answer reaches the
 * listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.HostSearch;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Answers come from the host's android.location.Geocoder here, not from Baidu's service, and this
 * stub has no destroy() as Baidu's GeoCoder does.
 */
public final class GeoCoder {
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * False when the lookup could not be started; then no answer comes.
     */
    public boolean geocode(final GeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        if (target == null || option.address.trim().isEmpty()) {
            return false;
        }
        return HostSearch.run(new Callable<GeoCodeResult>() {
            @Override
            public GeoCodeResult call() throws Exception {
                // City and address go to the host geocoder as one free-text query, the city after
                // a comma, instead of as separate search fields.
                String text = option.city.isEmpty() ? option.address : option.address + ", " + option.city;
                List<Address> found = HostSearch.byName(text, 1, null, null);
                if (found.isEmpty() || !found.get(0).hasLatitude() || !found.get(0).hasLongitude()) {
                    return new GeoCodeResult(null);
                }
                return new GeoCodeResult(new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude()));
            }
        }, new HostSearch.Answer<GeoCodeResult>() {
            @Override
            public void deliver(GeoCodeResult result) {
                target.onGetGeoCodeResult(result == null ? new GeoCodeResult(null) : result);
            }
        });
    }

    /**
     * False when the lookup could not be started; then no answer comes.
     */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        if (target == null || option.location == null) {
            return false;
        }
        return HostSearch.run(new Callable<ReverseGeoCodeResult>() {
            @Override
            public ReverseGeoCodeResult call() throws Exception {
                List<Address> found = HostSearch.byPosition(option.location, 1);
                if (found.isEmpty()) {
                    return new ReverseGeoCodeResult(null);
                }
                Address address = found.get(0);
                // Only province and city are filled here; Baidu's AddressComponent also gives
                // district, street and more.
                ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
                component.province = address.getAdminArea();
                component.city = address.getLocality();
                return new ReverseGeoCodeResult(component);
            }
        }, new HostSearch.Answer<ReverseGeoCodeResult>() {
            @Override
            public void deliver(ReverseGeoCodeResult result) {
                target.onGetReverseGeoCodeResult(result == null ? new ReverseGeoCodeResult(null) : result);
            }
        });
    }
}
