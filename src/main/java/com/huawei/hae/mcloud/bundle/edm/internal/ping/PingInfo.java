/*
 * Mutable result of pinging one host: the host, its average reply time in whole milliseconds, how
 * many replies carried a time, and whether the ping counts as successful. PingUtils fills it in,
 * PingManager collects the results, and PingResultComparator orders them by time. Failed results
 * carry a time of 0, and toString gives the compact form written to the log.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.ping;

public class PingInfo {

    private String host;
    /**
     * PingUtils sets this to the integer mean of the parsed reply times, or to 0 when no time was
     * parsed.
     */
    private int pingSuccessTime;
    private int pingSuccessCount;
    private boolean success;

    public PingInfo() {}

    public PingInfo(String host, int pingSuccessTime, int pingSuccessCount, boolean success) {
        this.host = host;
        this.pingSuccessTime = pingSuccessTime;
        this.pingSuccessCount = pingSuccessCount;
        this.success = success;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPingSuccessTime() {
        return pingSuccessTime;
    }

    public void setPingSuccessTime(int pingSuccessTime) {
        this.pingSuccessTime = pingSuccessTime;
    }

    public int getPingSuccessCount() {
        return pingSuccessCount;
    }

    public void setPingSuccessCount(int pingSuccessCount) {
        this.pingSuccessCount = pingSuccessCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "{host=" + this.host + ", pingSuccessCount=" + this.pingSuccessCount
                + ", pingSuccessTime=" + this.pingSuccessTime + ", success=" + this.success
                + "}";
    }
}
