/*
 * Stand-in for the Baidu location SDK client (third-party location SDK, not rebuilt): a fix is the
 * host's newest last known location (android.location.LocationManager), with the city from the
 * host's Geocoder when an address is asked for. Listeners are called on the main thread; a started
 * client reports again every scan span, and a report without a fix has type TypeServerError.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocationClient {
    private static final String TAG = "LocationClient";
    private static final int MIN_RETRY_MS = 1000;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "baidu-location");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            final boolean needAddress = option.isNeedAddress();
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    final BDLocation location = readLocation(needAddress);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            report(location);
                        }
                    });
                }
            });
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /**
     * Starts again after one scan span (at least a second), so a failed fix is not retried at once.
     */
    public void restart() {
        stop();
        started = true;
        handler.postDelayed(locate, Math.max(MIN_RETRY_MS, option.getScanSpan()));
    }

    private void report(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        if (started && option.getScanSpan() >= MIN_RETRY_MS) {
            handler.removeCallbacks(locate);
            handler.postDelayed(locate, option.getScanSpan());
        } else {
            started = false;
        }
    }

    private BDLocation readLocation(boolean needAddress) {
        Location best = null;
        Object service = context.getSystemService(Context.LOCATION_SERVICE);
        if (service instanceof LocationManager) {
            LocationManager manager = (LocationManager) service;
            // Only each provider's last known fix is read, so the newest one found may be old and
            // no new fix is ever requested, unlike the Baidu SDK client, which locates actively.
            for (String provider : manager.getProviders(false)) {
                try {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    Log.w(TAG, "no access to " + provider);
                }
            }
        }
        if (best == null) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, 0, null);
        }
        int type;
        if (LocationManager.GPS_PROVIDER.equals(best.getProvider())) {
            type = BDLocation.TypeGpsLocation;
        } else if (LocationManager.NETWORK_PROVIDER.equals(best.getProvider())) {
            type = BDLocation.TypeNetWorkLocation;
        } else {
            type = BDLocation.TypeOffLineLocation;
        }
        String city = needAddress ? cityOf(best) : null;
        return new BDLocation(type, best.getLatitude(), best.getLongitude(), best.getAccuracy(), city);
    }

    private String cityOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "no address for the fix: " + e.getMessage());
            return null;
        }
    }
}
