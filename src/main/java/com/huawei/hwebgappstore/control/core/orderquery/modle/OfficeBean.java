/*
 * Serializable record of an office entry: key and value, region, country and regional office, plus
 * creation and update audit text. All fields are public and four of them are also readable through
 * getters.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import java.io.Serializable;

public class OfficeBean implements Serializable {

    private static final long serialVersionUID = 346150265443208671L;

    public int rowIdx;

    public String key;

    public String value;

    public String region;

    public String country;

    public String regOffice;

    public String creationUserCN;

    public String lastUpdateUserCN;

    public String creationDate;

    public String lastUpdateDate;

    public String getRegion() {
        return region;
    }

    public String getRegOffice() {
        return regOffice;
    }

    public String getKey() {
        return key;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Gives Object's class name and hash code, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
