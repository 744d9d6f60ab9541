package com.huawei.hwebgappstore.control.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;

import java.util.List;

/**
 * Started by the splash screen when coarse location may be used: it takes the device's last known
 * network location, keeps its city under "location_city_cache" (the key the inquiry screen keeps
 * the located city under) and stops itself.
 */
public class LocationService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InitService.startInForeground(this, 4);
        cacheCity();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @SuppressLint("MissingPermission")
    private void cacheCity() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                return;
            }
            List<Address> addresses = new Geocoder(this)
                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                PreferenceUtil.putString(this, "location_city_cache", addresses.get(0).getLocality());
            }
        } catch (Exception e) {
            // No permission, no provider or no geocoder: the city stays as it was.
            LogUtil2.logError(e.getMessage());
        }
    }
}
