/*
 * Process-wide singleton mapping ids from an ever-increasing counter to objects, so a reference
 * can cross a Parcel as a long and be resolved in the same process.
 */
package com.huawei.hmf.services.ui.internal;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

class ObjectPool {
    // gets a globally unique id, it will never be reset to 0
    private static final AtomicLong UNIQUE_ID = new AtomicLong(0L);
    private final LongSparseArray<Object> pool;

    private static final ObjectPool instance = new ObjectPool();

    private ObjectPool() {
        pool = new LongSparseArray<Object>();
    }

    public static ObjectPool getInstance() {
        return instance;
    }

    public Long add(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null.");
        }
        // getAndIncrement hands out 0, 1, 2 and so on; ids are never reused, so a removed id later
        // looks up as null.
        Long key = UNIQUE_ID.getAndIncrement();
        pool.put(key, value);
        return key;
    }

    public Object get(Long id) {
        return pool.get(id);
    }

    public void remove(Long id) {
        pool.remove(id);
    }
}
