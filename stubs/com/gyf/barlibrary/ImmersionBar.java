/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served by a registry), the status-bar
 * helper: only whether the status bar can take dark text, and releasing an instance.
 */
package com.gyf.barlibrary;

import android.os.Build;

/**
 * Status bar settings of a page.
 */
public class ImmersionBar {

    /**
     * Whether the status bar can show dark text and icons: from Android 6.0 on.
     */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Releases the settings of the page; nothing is held here.
     */
    public void destroy() {
    }
}
