package com.huawei.hwebgappstore.model.entity.dealer;

import java.io.Serializable;

/**
 * Where the user is (or the place searched for), as the geocoder names it: address, city,
 * province, country, and the partner name searched with it.
 */
public class UserLocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adress;
    private String city;
    private String province;
    private String country;
    private String partnerName;

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
