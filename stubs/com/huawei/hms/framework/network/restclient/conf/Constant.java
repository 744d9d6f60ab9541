/*
 * Stand-in for the HMS remote-configuration constants (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.restclient.conf;

import java.util.concurrent.TimeUnit;

public final class Constant {
    /**
     * Unit of the configuration fetch timeout.
     */
    public static final TimeUnit DEFAULT_TIMEOUT_UNIT = TimeUnit.MILLISECONDS;

    private Constant() {
    }
}
