/*
 * Plain settings holder passed to ILocaiton.create. It does no validation, so every value set is
 * handed on exactly as given.
 */
package com.huawei.cbg.phoenix.location;

public class PhxLocationOption {

    private String coorType;
    /**
     * Defaults are location mode 3, scan span 0, timeout 0 and no address lookup. The coordinate
     * type stays null until setCoorType is called.
     */
    private int    locationMode    = 0x00000003;
    private int    scanSpan        = 0;
    private boolean isNeedAddress    = false;
    private int    timeout        = 0;

    public String getCoorType() {
        return coorType;
    }

    public int getLocationMode() {
        return locationMode;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public void setCoorType(final String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(final int locationMode) {
        this.locationMode = locationMode;
    }

    public void setNeedAddress(final boolean needAddress) {
        isNeedAddress = needAddress;
    }

    public void setScanSpan(final int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }
}
