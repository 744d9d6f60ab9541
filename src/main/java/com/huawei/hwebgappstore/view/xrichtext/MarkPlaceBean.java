/*
 * Mutable holder of four strings describing a mark place: its id, name, value and type. The
 * constructor sets all four at once, and each field has a plain getter and setter with no checks,
 * so any of them may be null.
 */
package com.huawei.hwebgappstore.view.xrichtext;

public class MarkPlaceBean {
    private String markPlaceId;
    private String markPlaceName;
    private String markPlaceValue;
    private String type;

    /**
     * Arguments are stored in the order id, name, value, type; passing two strings in swapped
     * order still compiles but mixes up the fields.
     */
    public MarkPlaceBean(String markPlaceId, String markPlaceName, String markPlaceValue, String type) {
        this.markPlaceId = markPlaceId;
        this.markPlaceName = markPlaceName;
        this.markPlaceValue = markPlaceValue;
        this.type = type;
    }

    public String getMarkPlaceId() {
        return markPlaceId;
    }

    public void setMarkPlaceId(String markPlaceId) {
        this.markPlaceId = markPlaceId;
    }

    public String getMarkPlaceName() {
        return markPlaceName;
    }

    public void setMarkPlaceName(String markPlaceName) {
        this.markPlaceName = markPlaceName;
    }

    public String getMarkPlaceValue() {
        return markPlaceValue;
    }

    public void setMarkPlaceValue(String markPlaceValue) {
        this.markPlaceValue = markPlaceValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
