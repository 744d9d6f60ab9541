package com.huawei.hwidauth.service;

/**
 * service locator
 */
public abstract class ServiceLocator {
    /**
     * get service
     *
     * @return Service
     */
    public static Service getService() {
        // Returns whatever ServiceHolder holds; callers share that single instance rather than
        // getting a new one.
        return ServiceHolder.getInstance();
    }
}
