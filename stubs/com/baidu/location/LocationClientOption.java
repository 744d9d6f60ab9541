/*
 * Stand-in for the Baidu location SDK request settings (third-party location SDK, not rebuilt). Of
 * these the stand-in client uses the scan span (how often a started client reports, in ms; under
 * 1000 means once) and whether an address is wanted.
 */
package com.baidu.location;

public final class LocationClientOption {
    private int scanSpan;
    private boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * The stand-in reports the host's coordinates as they are, whatever system is asked for.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }
}
