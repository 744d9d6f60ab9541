/*
 * Holds one row of contract or order data as text, and the same class also carries evaluation
 * data, so a given instance may have only one of the two groups filled. Some fields are public and
 * can be written directly, while others are private and read through getters. Only customerPoNo,
 * remark, displayName and distributorDisplayName have setters. Every field is a String with no
 * starting value, so anything never assigned reads as null and callers must check for that. No
 * method computes anything: each getter returns its field unchanged.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

public class ContractRow {
    /**
     * Public and without a setter, so code that fills a row writes this field directly, and
     * getProductLine returns it as stored.
     */
    public String  productLine;
    /**
     * 产品名字
     */
     private String productName;
     /**
      * 业务类型
      */
     private String contractType;
     /**
      * 产品金额
      */
     public String amount;
     /**
      * 合同编号
      */
     public String contractNo;

     /**
      * Read through getContractName; like the other public fields it has no setter and stays null
      * until assigned.
      */
     public String contractName;
     /**
      * 合同订单状态
      */
     public String status;
   
     /**
      * Private and without a setter in this class, so getOrderNo returns null unless something
      * sets the field.
      */
     private String orderNo;
     /**
      * 华为编码
      */
     public String customerPoNo;
     /**
      * 备注
      */
     public String remark;
     /**
      * 签订日期
      */
     public String signDate;
     /**
      * 批次号
      */
     public String batchNo;
     /**
      * 发货时间
      */
     public String deliveryDate;
     /**
      * 货币单位
      */
     public String currency;
    
     
     /**
      * Leaves every field null; a row is filled after construction through the public fields or
      * the few setters.
      */
     public ContractRow(){
         
     }

    public String getOrderNo() {
        return orderNo;
    }

    public String getContractType() {
        return contractType;
    }

    /**
     * 获取产品线
     * @return
     */
    public String getProductLine() {
        return productLine;
    }

    /**
     * 产品名字
     * @return
     */
    public String getProductName() {
        return productName;
    }
/**
 * 获取金额
 * @return
 */
    public String getAmount() {
        // The amount is kept as text with no currency attached, so pair it with getCurrency and
        // parse it before doing any arithmetic.
        return amount;
    }

    /**
     * 获取合同编号
     * @return
     */
    public String getContractNo() {
        return contractNo;
    }

    /**
     * 获取合同名字
     * @return
     */
    public String getContractName() {
        return contractName;
    }

    /**
     * 获取合同状态
     * @return
     */
    public String getStatus() {
        return status;
    }

    /**
     * 获取华为编码
     * @return
     */
    public String getCustomerPoNo() {
        return customerPoNo;
    }

    public void setCustomerPoNo(String customerPoNo) {
        this.customerPoNo = customerPoNo;
    }

    /**
     * 获取备注
     * @return
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取签订日期
     * @return
     */
    public String getSignDate() {
        return signDate;
    }

    /**
     * 获取批次号
     * @return
     */
    public String getBatchNo() {
        return batchNo;
    }

    /**
     * 获取发货时间
     * @return
     */
    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * 获取币种
     * @return
     */
    public String getCurrency() {
        return currency;
    }

    /*
     * Evaluation rows (findAppraiseList): who is evaluated, who evaluated, when, the scores as
     * numeric text, the evaluation text and Huawei's answer to it.
     */
    private String partnerType;
    /**
     * These evaluation fields share the row object with the contract fields above and are all null
     * on a row that only carries contract data.
     */
    private String partnerName;
    private String distributorName;
    private String displayName;
    private String distributorDisplayName;
    private String commenter;
    private String commenterName;
    private String commentTime;
    private String content;
    private String comment;
    private String evaluateDate;
    private String orderTotal;
    private String orderTimely;
    private String arrivalTimely;
    private String transportService;
    /**
     * Scores are strings, so a caller comparing or averaging them must parse each one and handle
     * null or non-numeric text itself.
     */
    private String serviceScore;
    private String visibility;
    private String stockupScore;

    public String getPartnerType() {
        return partnerType;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCommenter() {
        return commenter;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getContent() {
        return content;
    }

    public String getComment() {
        return comment;
    }

    public String getEvaluateDate() {
        return evaluateDate;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public String getOrderTimely() {
        return orderTimely;
    }

    public String getArrivalTimely() {
        return arrivalTimely;
    }

    public String getTransportService() {
        return transportService;
    }

    public String getServiceScore() {
        return serviceScore;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getStockupScore() {
        return stockupScore;
    }

    /**
     * Overwrites displayName without any check, so passing null clears it.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDistributorDisplayName(String distributorDisplayName) {
        this.distributorDisplayName = distributorDisplayName;
    }
}
