/*
 * Stand-in for the HMS remote-configuration verification parameters (maker SDK, not served by any
 * registry): key/value pairs a configuration request carries for the service to check.
 */
package com.huawei.hms.framework.network.restclient.conf;

import java.util.LinkedHashMap;
import java.util.Map;

public class VerifyParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addVerifyParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
