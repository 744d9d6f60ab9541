/*
 * Per-class store of method lists on a plain HashMap with no synchronization; get returns null on
 * a miss, and both methods return read-only views.
 */
package com.huawei.hmf.orb.tbis;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TBMethodCache {

    private Map<Class, List<TBMethod>> cache;

    public TBMethodCache() {
        cache = new HashMap<Class, List<TBMethod>>();
    }

    public List<TBMethod> get(Class cls) {
        List<TBMethod> methods = cache.get(cls);
        if (methods == null) {
            return null;
        }

        return Collections.unmodifiableList(methods);
    }

    /**
     * The view wraps the caller's list, so later changes to that list still show through it.
     */
    public List<TBMethod> put(Class cls, List<TBMethod> methods) {
        cache.put(cls, methods);
        return Collections.unmodifiableList(methods);
    }
}
