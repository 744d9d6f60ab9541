/*
 * Keeps one short random id per thread, keyed by thread id. get() creates the calling thread's id
 * on first use and records the Thread, so the package-private remove() can later drop entries of
 * threads that have died. put() overrides the current thread's id, and remove(Thread) drops one
 * id.
 */
package com.huawei.hae.mcloud.bundle.log;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OidManager {

    /**
     * Built in the static initializer, so getInstance never returns null and needs no locking.
     */
    private static OidManager oidManager;

    static {
        oidManager = new OidManager();
    }

    /**
     * {@key tid, thread}
     */
    private Map<Long, Thread> threads = new ConcurrentHashMap<Long, Thread>();

    /**
     * {@key tid, oid}
     */
    private Map<Long, String> oids = new ConcurrentHashMap<Long, String>();

    private OidManager() {
    }

    public static OidManager getInstance() {
        return oidManager;
    }

    /**
     * clear dead thread. thread id duplicate issue is not consider.
     */
    synchronized void remove() {
        // Removing through the key-set iterator also drops the entry from threads; only threads
        // registered by get() are scanned.
        Iterator<Long> it = threads.keySet().iterator();
        while (it.hasNext()) {
            Long tid = it.next();
            Thread t = threads.get(tid);
            if (!t.isAlive()) {
                oids.remove(t.getId());
                it.remove();
            }
        }
    }

    /**
     * Drops only the id; the next get() on that thread generates a fresh one.
     */
    public void remove(Thread thread) {
        oids.remove(thread.getId());
    }

    public String get() {
        Thread thread = Thread.currentThread();
        long tid = thread.getId();
        String oid = oids.get(tid);
        if (oid == null) {
            /* double-checked so that only one oid is generated per thread */
            synchronized (this) {
                oid = oids.get(tid);
                if (oid == null) {
                    oid = generateOid();
                    oids.put(tid, oid);
                }
            }
        }
        // Registered on every call, even when the id already existed, so ids set through put()
        // become eligible for cleanup once get() runs.
        threads.put(tid, thread);
        return oid;
    }

    public void put(String oid) {
        Thread thread = Thread.currentThread();
        oids.put(thread.getId(), oid);
    }

    public String generateOid() {
        /*
         * uses the last group of a random UUID
         */
        String uuid = UUID.randomUUID().toString();
        // For 123e4567-e89b-12d3-a456-426614174000 this yields 426614174000, the 12 hex characters
        // after the last hyphen.
        return uuid.substring(uuid.lastIndexOf("-") + 1, uuid.length());
    }

}
