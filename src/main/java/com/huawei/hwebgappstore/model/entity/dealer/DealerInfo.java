/*
 * Holds one dealer as a serializable set of fields, filled by setters and read through get
 * accessors or the gt ones that return the same fields. Nothing is validated, and strings may be
 * null. The position is kept as two doubles, and the distance as text that is shown as received
 * rather than computed here. id and open describe the dealer's place and state in the shown list,
 * not the server record.
 */
package com.huawei.hwebgappstore.model.entity.dealer;

import java.io.Serializable;

/**
 * One dealer (channel partner) of the dealer search: name, address, phone, e-mail, web site,
 * certification programme, licensed products and certified region, position (-1000 when the server
 * gives none), distance as the server's text, partner id and type, its index in the shown list (id)
 * and whether its info window is open. The gt accessors read the same fields as the get ones.
 */
public class DealerInfo implements Serializable {

    /**
     * Declared explicitly so serialized dealers keep one identity instead of the computed default,
     * which shifts whenever members change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The dealer's index in the shown list, separate from partnerId. It reads 0 until set, which
     * is the same as the first index.
     */
    private int id;
    private String partnerId;
    private String partnerType;
    private String name;
    private String adress;
    private String telPhone;
    private String email;
    private String webSite;
    private String certificationProgramName;
    private String licensedProducts;
    private String regionalCertification;
    /**
     * -1000 lies outside every valid latitude (-90 to 90) and longitude (-180 to 180), so
     * comparing against it tells a missing position from a real one. 0,0 is a real place and could
     * not serve as the marker. A double defaults to 0.0, so the marker exists only where a setter
     * writes it.
     */
    private double latitude;
    private double longitude;
    /**
     * Kept as the server's text. Nothing here parses, rounds or converts its unit.
     */
    private String distance;
    /**
     * Each dealer holds its own flag, so opening one dealer's window does not close another's. It
     * is false by default.
     */
    private boolean open;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the same field as getName, so the gt and get readers are interchangeable. The same
     * holds for the other gt methods.
     */
    public String gtName() {
        return name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String gtAdress() {
        return adress;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String gtTelPhone() {
        return telPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String gtEmail() {
        return email;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String gtWebSite() {
        return webSite;
    }

    public void setCertificationProgramName(String certificationProgramName) {
        this.certificationProgramName = certificationProgramName;
    }

    public String gtCertificationProgramName() {
        return certificationProgramName;
    }

    public void setLicensedProducts(String licensedProducts) {
        this.licensedProducts = licensedProducts;
    }

    public String gtLicensedProducts() {
        return licensedProducts;
    }

    public void setRegionalCertification(String regionalCertification) {
        this.regionalCertification = regionalCertification;
    }

    public String gtRegionalCertification() {
        return regionalCertification;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

}
