/*
 * Stand-in for the Baidu map SDK marker image (third-party map SDK, not rebuilt): a drawable
 * resource of the app.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Null when the resource cannot be loaded.
     */
    Drawable load(Context context) {
        try {
            return context.getDrawable(resourceId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
