/*
 * Holds one logistics tracking event with its time, location and description text, and reformats
 * the event time when it is read.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import com.huawei.hwebgappstore.model.BaseResponse;

import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;

import java.io.Serializable;

/**
 * Logistics information bean
 */
public class TrackingInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 2656659408502642101L;

    private String eventDate;  // Event time
    private String eventLocationGID; // location point
    private String eventDescRiption; // Event name
    private String eventDescRiptionCN; // Chinese
    private String eventDescRiptionEN; // English


    public String getEventDate() {
        // Null or empty text is returned unchanged; otherwise the value must hold a date, a space
        // and a colon-separated time, or the array access below throws
        // ArrayIndexOutOfBoundsException.
        if (this.eventDate == null || "".equals(this.eventDate) || this.eventDate.length() == 0) {
            return eventDate;
        }
        // "date time" -> formatted date plus hours and minutes
        String[] makes = eventDate.split(" ");
        String[] timeParts = makes[1].split(":");

        // Drops the seconds: for "D 13:45:30" the result is formatDate("D") followed by " 13:45".
        return OrderResponseChecker.formatDate(makes[0]) + " " + timeParts[0] + ":" + timeParts[1];

    }

    @Override
    public String toString() {
        return "TrackingInfo [eventDate=" + eventDate + ", eventLocationGID=" + eventLocationGID + ", eventDescRiption=" + eventDescRiption + ", eventDescRiptionCN=" + eventDescRiptionCN + ", eventDescRiptionEN=" + eventDescRiptionEN + "]";
    }

}
