/*
 * Plain holder for one scanned product's record, filled field by field by the zxing response
 * parser from the "data" object of a successful reply. It keeps Chinese and English variants of
 * the description and the offering side by side, next to the product code and shipping bar code.
 */
package com.huawei.hwebgappstore.control.core.zxing.info;

/**
 * Product Info of zxing resolve
 */
public class ProductInfo {

    private String descCn;

    private String descEn;

    private String offeringCn;

    private String offeringEn;

    /**
     * The parser fills these with optString, so a key missing from the reply leaves "" here rather
     * than null.
     */
    private String productCode;

    private String shipBarCode;

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public String getDescCn() {
        return descCn;
    }

    public void setDescCn(String descCn) {
        this.descCn = descCn;
    }

    public String getOfferingEn() {
        return offeringEn;
    }

    public void setOfferingEn(String offeringEn) {
        this.offeringEn = offeringEn;
    }

    public String getOfferingCn() {
        return offeringCn;
    }

    public void setOfferingCn(String offeringCn) {
        this.offeringCn = offeringCn;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getShipBarCode() {
        return shipBarCode;
    }

    public void setShipBarCode(String shipBarCode) {
        this.shipBarCode = shipBarCode;
    }
    
}
