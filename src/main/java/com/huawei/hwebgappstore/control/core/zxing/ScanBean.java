package com.huawei.hwebgappstore.control.core.zxing;

/**
 * An authorisation certificate found by a scanned code, as the certificate page shows it: the
 * goods and their number, the dealer, the real owner, the auditor, the product code, the date and
 * the certificate's serial (swift) number. Read by Gson from the resultVO of
 * authorizationInfo/findAuthorizationInfo under these names.
 */
public class ScanBean {

    private String goodsName = "";
    private String goodsNum = "";
    private String dealerName = "";
    private String realOwner = "";
    private String productCode = "";
    private String auditor = "";
    private String time = "";
    private String swiftNumber = "";

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getRealOwner() {
        return realOwner;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getAuditor() {
        return auditor;
    }

    public String getTime() {
        return time;
    }

    public String getSwiftNumber() {
        return swiftNumber;
    }
}
