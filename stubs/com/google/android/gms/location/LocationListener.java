/*
 * Stand-in for Google Play services' location listener (third-party services SDK, not rebuilt).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
