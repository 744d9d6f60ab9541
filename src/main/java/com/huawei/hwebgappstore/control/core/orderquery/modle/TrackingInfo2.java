/*
 * Holds one tracking node for a shipment batch as plain string fields covering batch and contract
 * numbers, the hawb and mawb values, event time and place, position and contact details. Each
 * getter shown turns a null field into an empty string, so callers can display or concatenate the
 * result directly. Fields without getters can be reached only through toString.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import com.huawei.hwebgappstore.model.BaseResponse;

import java.io.Serializable;

public class TrackingInfo2 extends BaseResponse implements Serializable {

    /**
     * None of these fields is converted or validated here; latitude, longitude, eventTime and eta
     * stay as text, so any parsing falls to the caller.
     */
    private String shipmentbatch;
    private String returnstatus;
    private String projectname;
    private String hawb;
    private String displayMode;
    private String shipset;
    private String eventTime;
    private String timeZoneGid;
    private String lsp;
    private String latitude;
    private String transportMode;
    private String nodeName;
    private String eventPlace;
    private String ata;
    private String longitude;
    private String rdc;
    private String returnmsg;
    private String eta;
    private String contractno;
    private String bacthno;
    private String mawb;
    private String phone;
    private String email;
    private String country;
    private String contact;

    public String getShipmentbatch() {

        // An absent value and an explicit empty one are indistinguishable to callers, since both
        // come back as an empty string.
        return shipmentbatch == null ? "" : shipmentbatch;
    }

    public String getProjectname() {
        return projectname == null ? "" : projectname;
    }

    public String getHawb() {
        return hawb == null ? "" : hawb;
    }

    public String getEventTime() {
        return eventTime == null ? "" : eventTime;
    }

    public String getNodeName() {
        return nodeName == null ? "" : nodeName;
    }

    public String getEventPlace() {
        return eventPlace == null ? "" : eventPlace;
    }

    public String getEta() {
        return eta == null ? "" : eta;
    }

    public String getContractno() {
        return contractno == null ? "" : contractno;
    }

    public String getBacthno() {
        return bacthno == null ? "" : bacthno;
    }

    public String getMawb() {
        return mawb == null ? "" : mawb;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    /**
     * Prints the raw fields, not the getter results, so an unset field appears as the text null
     * here while its getter would return an empty string.
     */
    @Override
    public String toString() {
        return "{" +
                "shipmentbatch='" + shipmentbatch + '\'' +
                ", returnstatus='" + returnstatus + '\'' +
                ", projectname='" + projectname + '\'' +
                ", hawb='" + hawb + '\'' +
                ", displayMode='" + displayMode + '\'' +
                ", shipset='" + shipset + '\'' +
                ", eventTime='" + eventTime + '\'' +
                ", timeZoneGid='" + timeZoneGid + '\'' +
                ", lsp='" + lsp + '\'' +
                ", latitude='" + latitude + '\'' +
                ", transportMode='" + transportMode + '\'' +
                ", nodeName='" + nodeName + '\'' +
                ", eventPlace='" + eventPlace + '\'' +
                ", ata='" + ata + '\'' +
                ", longitude='" + longitude + '\'' +
                ", rdc='" + rdc + '\'' +
                ", returnmsg='" + returnmsg + '\'' +
                ", eta='" + eta + '\'' +
                ", contractno='" + contractno + '\'' +
                ", bacthno='" + bacthno + '\'' +
                ", mawb='" + mawb + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", country='" + country + '\'' +
                ", contact='" + contact + '\'' +
                '}';
    }
}
