/*
 * A plain serializable record of one inquiry sheet, with every value kept as the text it was set
 * to: dates, amounts and statuses are neither parsed nor checked. Every field starts null.
 * productorder stays null until setProductorder runs, and the list it gets is stored as given, not
 * copied.
 */
package com.huawei.hwebgappstore.model.entity.shoppingcart;

import java.io.Serializable;
import java.util.List;

/**
 * One inquiry sheet of "my inquiry sheets": its order id, status and creation date, the dealer it
 * went to (name, address, phone), the contact who sent it (name, e-mail, phone, company) and its
 * product lines. Each product line is an InquirySheet too, holding only the product fields (name,
 * number, money, status). The franchiser_* accessors read the same fields as the franchiser ones.
 */
public class InquirySheet implements Serializable {

    /**
     * A fixed id keeps serialized sheets readable when fields are added compatibly; changing it
     * breaks reading earlier copies.
     */
    private static final long serialVersionUID = 1L;

    private String orderid;
    private String orderstatus;
    private String createdated;
    private String franchiserName;
    private String franchiserAddress;
    private String franchiserTel;
    private String uname;
    private String uemail;
    private String utelephone;
    private String uconame;
    private String productname;
    private String productnumber;
    /**
     * Money is held as text, so any sum or comparison must parse it first and cope with null or
     * non-numeric values.
     */
    private String productmoney;
    private String productstatus;
    /**
     * Serializing a sheet writes every line in this list too, and the list object itself must be
     * Serializable or writing fails with NotSerializableException.
     */
    private List<InquirySheet> productorder;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getCreatedated() {
        return createdated;
    }

    public void setCreatedated(String createdated) {
        this.createdated = createdated;
    }

    public String getFranchiserName() {
        return franchiserName;
    }

    public void setFranchiserName(String franchiserName) {
        this.franchiserName = franchiserName;
    }

    public String getFranchiser_name() {
        return franchiserName;
    }

    /**
     * Both setters write franchiserName, so whichever runs last decides what both getters return;
     * e.g. setFranchiserName("A") then setFranchiser_name("B") leaves "B".
     */
    public void setFranchiser_name(String franchiserName) {
        this.franchiserName = franchiserName;
    }

    public String getFranchiserAddress() {
        return franchiserAddress;
    }

    public void setFranchiserAddress(String franchiserAddress) {
        this.franchiserAddress = franchiserAddress;
    }

    public String getFranchiserTel() {
        return franchiserTel;
    }

    public void setFranchiserTel(String franchiserTel) {
        this.franchiserTel = franchiserTel;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public String getUtelephone() {
        return utelephone;
    }

    public void setUtelephone(String utelephone) {
        this.utelephone = utelephone;
    }

    public String getUconame() {
        return uconame;
    }

    public void setUconame(String uconame) {
        this.uconame = uconame;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductnumber() {
        return productnumber;
    }

    public void setProductnumber(String productnumber) {
        this.productnumber = productnumber;
    }

    public String getProductmoney() {
        return productmoney;
    }

    public void setProductmoney(String productmoney) {
        this.productmoney = productmoney;
    }

    public String getProductstatus() {
        return productstatus;
    }

    public void setProductstatus(String productstatus) {
        this.productstatus = productstatus;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this sheet's lines; null
     * when never set.
     */
    public List<InquirySheet> getProductorder() {
        return productorder;
    }

    /**
     * Keeps the caller's list: later changes to it show in this sheet, and passing null removes
     * the lines.
     */
    public void setProductorder(List<InquirySheet> productorder) {
        this.productorder = productorder;
    }
}
