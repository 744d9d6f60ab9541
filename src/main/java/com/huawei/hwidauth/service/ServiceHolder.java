package com.huawei.hwidauth.service;

/**
 * Keeps the sign-in service the kit created last.
 */
public final class ServiceHolder {

    private static volatile Service sService;

    private ServiceHolder() {
    }

    public static Service getInstance() {
        return sService;
    }

    public static void setInstance(Service service) {
        sService = service;
    }
}
