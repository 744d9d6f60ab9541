/*
 * Part of the stand-in for the Baidu map SDK search (third-party map SDK, not rebuilt): searches are
 * answered by the host's android.location.Geocoder on a background thread, and the answer is
 * handed to the app's listener on the main thread.
 */
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HostSearch {
    private static final String TAG = "HostSearch";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "baidu-search");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HostSearch() {
    }

    /**
     * Receives a search's answer on the main thread.
     */
    public interface Answer<T> {
        void deliver(T result);
    }

    /**
     * False when the host has no geocoder or the SDK was not initialized, so no answer will come.
     */
    public static <T> boolean run(final Callable<T> search, final Answer<T> answer) {
        if (!Geocoder.isPresent() || appContext() == null) {
            return false;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = search.call();
                } catch (Exception e) {
                    Log.w(TAG, "search failed: " + e);
                    result = null;
                }
                final T found = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.deliver(found);
                    }
                });
            }
        });
        return true;
    }

    /**
     * Addresses matching the text, inside the box when one is given (south-west and north-east
     * corners); empty when there are none.
     */
    public static List<Address> byName(String text, int max, LatLng southWest, LatLng northEast) throws IOException {
        Geocoder geocoder = new Geocoder(appContext(), Locale.getDefault());
        List<Address> found = southWest == null
            ? geocoder.getFromLocationName(text, max)
            : geocoder.getFromLocationName(text, max, southWest.latitude, southWest.longitude,
                northEast.latitude, northEast.longitude);
        return found == null ? Collections.<Address>emptyList() : found;
    }

    /**
     * Addresses at or near the position; empty when there are none.
     */
    public static List<Address> byPosition(LatLng position, int max) throws IOException {
        List<Address> found = new Geocoder(appContext(), Locale.getDefault())
            .getFromLocation(position.latitude, position.longitude, max);
        return found == null ? Collections.<Address>emptyList() : found;
    }

    private static Context appContext() {
        return SDKInitializer.getContext();
    }
}
