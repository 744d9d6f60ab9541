/*
 * Wraps an Intent as a ReferenceType so module calls can pass it, and get returns the
 * constructor's value unchanged.
 */
package com.huawei.hmf.orb.tbis.type;

import android.content.Intent;
import com.huawei.hmf.services.ui.ref.ReferenceType;

/**
 * Boxed intent, as module calls pass it.
 */
public class IntentRef implements ReferenceType<Intent> {

    private final Intent value;

    public IntentRef(Intent value) {
        this.value = value;
    }

    @Override
    public Intent get() {
        return value;
    }
}
