/*
 * Keeps one short random identifier per thread, keyed by thread id, in a single shared instance.
 * get creates the identifier on first use and records the calling Thread, so the no-argument
 * remove can later drop entries for threads that have ended. put replaces the current thread's
 * identifier, and remove(Thread) drops only its identifier.
 */
package com.huawei.cbg.phoenix.log;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PxOidManager {
    private static PxOidManager oidManager = new PxOidManager();
    private Map<Long, Thread> threads = new ConcurrentHashMap<>();
    private Map<Long, String> oids = new ConcurrentHashMap<>();

    private PxOidManager() {
    }

    public static PxOidManager getInstance() {
        return oidManager;
    }

    /**
     * Returns the last dash-separated group of a random UUID, which is twelve hex characters.
     */
    public String generateOid() {
        String uuid = UUID.randomUUID().toString();
        // 取最后一个“-”之后的部分
        return uuid.substring(uuid.lastIndexOf("-") + 1, uuid.length());
    }

    public String get() {
        Thread thread = Thread.currentThread();
        long id = thread.getId();
        String oid = oids.get(id);
        if (oid == null) {
            // A second lookup under the lock stops two racing calls from storing different
            // identifiers for the same id.
            synchronized (this) {
                oid = oids.get(id);
                if (oid == null) {
                    oid = generateOid();
                    oids.put(id, oid);
                }
            }
        }
        threads.put(Thread.currentThread().getId(), thread);
        return oid;
    }

    public void put(String oid) {
        long id = Thread.currentThread().getId();
        oids.put(id, oid);
    }

    synchronized void remove() {
        Iterator<Map.Entry<Long, Thread>> iterator = threads.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Thread> entry = iterator.next();
            Thread value = entry.getValue();
            if (!value.isAlive()) {
                long id = value.getId();
                oids.remove(id);
                iterator.remove();
            }
        }
    }

    public void remove(Thread thread) {
        oids.remove(thread.getId());
    }
}
