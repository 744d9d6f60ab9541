/*
 * Stand-in for the maker's secure-component SafeIntent (maker SDK, not served by any registry): an
 * Intent copy whose reads never throw on bad or missing data.
 */
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class SafeIntent extends Intent {

    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    /**
     * The action, or "" when there is none.
     */
    public String getActionReturnNotNull() {
        String action = getAction();
        return action == null ? "" : action;
    }
}
