package com.huawei.hmf.orb.dexloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Decides which resources, assets, theme and base context an exposed activity uses. The app loads
 * no module from a separate package, so the activity's own ones are kept.
 */
final class ExposedActivityDelegate {

    private ExposedActivityDelegate() {
    }

    static ExposedActivityDelegate create(ExposedActivity activity) {
        return new ExposedActivityDelegate();
    }

    void onCreate(Bundle savedInstanceState) {
    }

    Resources getResources(Resources resources) {
        return resources;
    }

    AssetManager getAssets(AssetManager assets) {
        return assets;
    }

    Resources.Theme getTheme(Resources.Theme theme) {
        return theme;
    }

    Context getBaseContext(Context context) {
        return context;
    }
}
