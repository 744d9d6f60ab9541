package com.huawei.hwebgappstore.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and drawable setters for the pull-to-refresh header and footer states.
 */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence paramCharSequence);

    void setLoadingDrawable(Drawable paramDrawable);

    void setPullLabel(CharSequence paramCharSequence);

    void setRefreshingLabel(CharSequence paramCharSequence);

    void setReleaseLabel(CharSequence paramCharSequence);

    void setTextTypeface(Typeface tf);
}
