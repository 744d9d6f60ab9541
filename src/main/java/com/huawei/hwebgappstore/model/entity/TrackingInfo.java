/*
 * Carries one tracking event as a BaseResponse subtype: its date, a location id, and descriptions
 * in base, Chinese and English forms. Most setters, and some getters, log a fixed message through
 * LogUtil2 on each call. The static helpers report whether a record's field is empty by
 * ObjectUtils.isEmpty; they read the private fields directly and dereference ti, so callers must
 * pass a non-null record. getEventDate turns a stored "date time" string into the formatted date
 * followed by hours:minutes.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.hwebgappstore.model.BaseResponse;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.DateUtil;

import java.io.Serializable;

public class TrackingInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 2656659408502642101L;
    
    private String eventDate;
    
    private String eventLocationGID;
    
    private String eventDescRiption;
    
    private String eventDescRiptionCN;
    
    private String eventDescRiptionEN;
    
    /**
     * Reads the raw field, not getEventDate, so emptiness is judged on the unformatted string.
     */
    public static boolean eventDate(TrackingInfo ti) {
        LogUtil2.logInfo("Log");
        return ObjectUtils.isEmpty(ti.eventDate);
    }

    public static boolean eventDescRiption(TrackingInfo ti) {
        return ObjectUtils.isEmpty(ti.eventDescRiption);
    }

    public static boolean eventLocationGID(TrackingInfo ti) {
        LogUtil2.logInfo("Log");
        return ObjectUtils.isEmpty(ti.eventLocationGID);
    }
    
    public static boolean eventDescRiptionCN(TrackingInfo ti) {
        return ObjectUtils.isEmpty(ti.eventDescRiptionCN);
    }

    
    /**
     * Expects a date, one space, then a time with at least hours and minutes. For example, "<date>
     * 14:30:00" splits into "<date>" and ["14","30","00"] and yields DateUtil.formatDate("<date>")
     * + " 14:30", dropping the seconds. A non-empty value without a space, or with no colon in its
     * time part, fails on the array index.
     */
    public String getEventDate() {
        LogUtil2.logInfo("Log");
        // Null and empty values come back as they are, before any split is attempted.
        if (eventDate == null || "".equals(eventDate)||eventDate.length()==0) {
            return eventDate;
        }
        String[] eDates =eventDate.split(" ");
        String[] eTimes = eDates[1].split(":");
        return DateUtil.formatDate(eDates[0])+" "+eTimes[0]+":"+eTimes[1];
    }
    
    public void setEventDate(String eventDate) {
        LogUtil2.logInfo("log");
        this.eventDate = eventDate;
    }
    
    public String gtEventLocationGID() {
        return eventLocationGID;
    }
    
    public void setEventLocationGID(String eventLocationGID) {
        LogUtil2.logInfo("log");
        this.eventLocationGID = eventLocationGID;
    }
    
    public String gtEventDescRiption() {
        return eventDescRiption;
    }
    
    public void setEventDescRiption(String eventDescRiption) {
        LogUtil2.logInfo("log");
        this.eventDescRiption = eventDescRiption;
    }


    public String getEventDescRiptionCN() {
        return eventDescRiptionCN;
    }

    public void setEventDescRiptionCN(String eventDescRiptionCN) {
        LogUtil2.logInfo("log");
        this.eventDescRiptionCN = eventDescRiptionCN;
    }

    public String getEventDescRiptionEN() {
        return eventDescRiptionEN;
    }

    public void setEventDescRiptionEN(String eventDescRiptionEN) {
        LogUtil2.logInfo("log");
        this.eventDescRiptionEN = eventDescRiptionEN;
    }

    /**
     * Prints eventDate as stored, not in the reformatted form that getEventDate returns.
     */
    @Override
    public String toString() {
        LogUtil2.logInfo("log");
        return "TrackingInfo [eventDate=" + eventDate + ", eventLocationGID="
                + eventLocationGID + ", eventDescRiption=" + eventDescRiption
                + ", eventDescRiptionCN=" + eventDescRiptionCN
                + ", eventDescRiptionEN=" + eventDescRiptionEN + "]";
    }

}
