/*
 * Setters for a loading layout's last-updated, pull, refreshing and release labels, its loading
 * drawable and its text typeface.
 */
package com.huawei.hwebgappstore.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setTextTypeface(Typeface tf);
}
