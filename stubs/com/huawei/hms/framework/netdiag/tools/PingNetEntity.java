/*
 * Stand-in for the HMS ping result (maker SDK, not served by any registry): the target and settings
 * of one ping run and what its output showed.
 */
package com.huawei.hms.framework.netdiag.tools;

public class PingNetEntity {
    private final String ip;
    private final int pingCount;
    private final int pingWtime;
    private final StringBuffer resultBuffer;
    private String pingTime;
    private String avgDelayTime;
    private String packLossRate;
    private boolean pingSuccess;

    public PingNetEntity(String ip, int pingCount, int pingWtime, StringBuffer resultBuffer) {
        this.ip = ip;
        this.pingCount = pingCount;
        this.pingWtime = pingWtime;
        this.resultBuffer = resultBuffer;
    }

    public String getIp() {
        return ip;
    }

    public int getPingCount() {
        return pingCount;
    }

    public int getPingWtime() {
        return pingWtime;
    }

    public StringBuffer getResultBuffer() {
        return resultBuffer;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }

    public void setAvgDelayTime(String avgDelayTime) {
        this.avgDelayTime = avgDelayTime;
    }

    public void setPackLossRate(String packLossRate) {
        this.packLossRate = packLossRate;
    }

    public void setPingSuccess(boolean pingSuccess) {
        this.pingSuccess = pingSuccess;
    }
}
