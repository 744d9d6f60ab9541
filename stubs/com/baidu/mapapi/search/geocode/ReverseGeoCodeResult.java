/*
 * Stand-in for the Baidu map SDK position lookup answer (third-party map SDK, not rebuilt).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public final class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
        this.error = addressDetail == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    /**
     * Null when nothing was found.
     */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static final class AddressComponent {
        public String province;
        public String city;
    }
}
