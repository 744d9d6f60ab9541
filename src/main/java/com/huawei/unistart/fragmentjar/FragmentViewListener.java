/*
 * Callback through which fragments ask their host to add or remove their root view.
 */
package com.huawei.unistart.fragmentjar;

import android.view.View;

public interface FragmentViewListener {
    void addView(String fragmentTag, View rootView, boolean isFirstAdd);

    void removeView(String fragmentTag, View rootView);
}
