package com.huawei.cbg.phoenix.util;

import android.content.Context;
import android.location.LocationManager;

import com.huawei.cbg.phoenix.R;

/**
 * GPS state for crash reports.
 */
public final class PxGpsUtils {

    private PxGpsUtils() {
    }

    /**
     * Returns the "yes" or "no" text telling whether the GPS provider is switched on.
     */
    public static String getGps(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return context.getResources().getString(enabled ? R.string.yes : R.string.no);
    }
}
