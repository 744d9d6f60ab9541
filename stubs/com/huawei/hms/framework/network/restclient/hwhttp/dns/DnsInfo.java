/*
 * Stand-in for the HMS DNS resolver state of a host (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

public final class DnsInfo {
    private volatile int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
