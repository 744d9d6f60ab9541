package com.huawei.hwebgappstore.util;

/**
 * singleton
 * 
 * @param <T>
 *            Object
 */
public abstract class SingletonUtils<T> {

    /**
     * obj
     */
    private T instance;

    /**
     * get instance
     * 
     * @return instance
     */
    public final T getInstance() {
        // Locking on this makes the null check and the creation atomic, so newInstance runs at
        // most once per holder even with concurrent callers.
        synchronized (this) {
            if (this.instance == null) {
                // If newInstance returns null, the next call tries again.
                this.instance = newInstance();

            }
            return this.instance;
        }
    }

    /**
     * create instance
     * 
     * @return self object
     */
    protected abstract T newInstance();

}
