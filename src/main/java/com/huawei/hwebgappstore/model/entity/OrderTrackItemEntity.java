/*
 * Holds the display state of one order-tracking step: two boolean flags and three text values,
 * with plain getters and setters and a toString that prints all five.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

public class OrderTrackItemEntity implements Serializable {

    private static final long serialVersionUID = 414014484807489728L;

    /**
     * With only the implicit constructor, both booleans start false and all three strings start
     * null until their setters run.
     */
    private boolean trackStateIV;

    private String trackStateTV;

    private String trackDateTV;

    private String trackEstimateTV;

    private boolean isShowTrackTV;

    public boolean isTrackStateIV() {
        return trackStateIV;
    }

    public void setTrackStateIV(boolean trackStateIV) {
        this.trackStateIV = trackStateIV;
    }

    public String getTrackStateTV() {
        return trackStateTV;
    }

    public void setTrackStateTV(String trackStateTV) {
        this.trackStateTV = trackStateTV;
    }

    public String getTrackDateTV() {
        return trackDateTV;
    }

    public void setTrackDateTV(String trackDateTV) {
        this.trackDateTV = trackDateTV;
    }

    public String getTrackEstimateTV() {
        return trackEstimateTV;
    }

    public void setTrackEstimateTV(String trackEstimateTV) {
        this.trackEstimateTV = trackEstimateTV;
    }

    /**
     * Named isShowTrackTV and setShowTrackTV, so bean-style access sees the property as
     * showTrackTV while the field keeps its "is" prefix.
     */
    public boolean isShowTrackTV() {
        return isShowTrackTV;
    }

    public void setShowTrackTV(boolean isShowTrackTV) {
        this.isShowTrackTV = isShowTrackTV;
    }

    @Override
    public String toString() {
        return "OrderTrackItemEntity [trackStateIV=" + trackStateIV + ", trackStateTV=" + trackStateTV + ", trackDateTV=" + trackDateTV
               + ", trackEstimateTV=" + trackEstimateTV + ", isShowTrackTV=" + isShowTrackTV + "]";
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
