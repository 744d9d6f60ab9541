/*
 * Wraps a Bundle as a ReferenceType, so TBNativeType's unboxing factory can take the Bundle back
 * out through get().
 */
package com.huawei.hmf.orb.tbis.type;

import android.os.Bundle;
import com.huawei.hmf.services.ui.ref.ReferenceType;

/**
 * Boxed bundle, as module calls pass it.
 */
public class BundleRef implements ReferenceType<Bundle> {

    private final Bundle value;

    public BundleRef(Bundle value) {
        this.value = value;
    }

    @Override
    public Bundle get() {
        // Returns the Bundle given to the constructor, which may be null.
        return value;
    }
}
