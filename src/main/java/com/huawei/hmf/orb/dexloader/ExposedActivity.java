/*
 * Activity base that routes resource, asset, theme and base-context lookups through a delegate,
 * handing it the framework's own value so it can return that or a replacement; onCreate reaches
 * the delegate only after the framework's onCreate has run.
 */
package com.huawei.hmf.orb.dexloader;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Exposed Base Activity class
 */
public class ExposedActivity extends Activity implements ExposedUIModule{

    /**
     * Built during construction, so the delegate already exists before onCreate and any later
     * getter call.
     */
    ExposedActivityDelegate mExposedDelegate = ExposedActivityDelegate.create(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExposedDelegate.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        return mExposedDelegate.getResources(super.getResources());
    }

    @Override
    public AssetManager getAssets() {
        return mExposedDelegate.getAssets(super.getAssets());
    }

    @Override
    public Resources.Theme getTheme() {
        return mExposedDelegate.getTheme(super.getTheme());
    }

    @Override
    public Context getBaseContext() {
        return mExposedDelegate.getBaseContext(super.getBaseContext());
    }
}
