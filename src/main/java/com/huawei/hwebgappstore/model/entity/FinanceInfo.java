/*
 * Holds one finance record returned through BaseResponse: signing-entity code and name, payment
 * and invoicing status names with CN and EN variants, the currency, and the amounts payable, paid,
 * unpaid, pending billing, billed and unbilled. All amounts are kept as strings, and nothing here
 * parses or checks them. The class has no constructor that takes values and no setters, so its
 * fields stay null unless they are assigned from outside it. Getters exist for the amounts, the
 * currency and the two default status names only.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.hwebgappstore.model.BaseResponse;

import java.io.Serializable;

public class FinanceInfo extends BaseResponse implements Serializable {
    /**
     * The fixed serialVersionUID lets serialized instances stay readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1543360346929576391L;
    /**
     * 签约实体编码
     */
    private String signEntityCode;
    /**
     * 签约实体名称
     */
    private String signEntityName;
    /**
     * 付款状态类型
     */
    private String paymentStausName;
    /**
     * Language-specific variants of the payment status name; this class has no getters for them.
     */
    private String paymentStausNameCN;
    private String paymentStausNameEN;
    /**
     * 开票状态类型
     */
    private String invoiceStausName;
    private String invoiceStausNameCN;
    private String invoiceStausNameEN;
    /**
     * 币种
     */
    private String currency;
    /**
     * 金额
     */
    private String amount;
    /**
     * 应付款
     */
    private String payablesAmount;
    /**
     * 已付款
     */
    private String actualPaidAmount;
    /**
     * 未付款
     */
    private String unpaidAmount;

    /**
     * 待开票
     */
    private String pendingBillingAmount;
    /**
     * 已开票
     */
    private String actualBilledAmount;
    /**
     * 未开票
     */
    private String unBilledAmount;
    /*付款状态*/
    private String paymentStatus;
    /*开票状态*/
    private String billingStatus;

    /**
     * Returns the raw string as stored, which may be null, and any numeric use needs the caller to
     * parse it.
     */
    public String getAmount() {
        return amount;
    }

    public String getPayablesAmount() {
        return payablesAmount;
    }

    public String getActualPaidAmount() {
        return actualPaidAmount;
    }

    public String getUnpaidAmount() {
        return unpaidAmount;
    }

    public String getPendingBillingAmount() {
        return pendingBillingAmount;
    }

    public String getActualBilledAmount() {
        return actualBilledAmount;
    }

    public String getUnBilledAmount() {
        return unBilledAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPaymentStausName() {
        return paymentStausName;
    }

    public String getInvoiceStausName() {
        return invoiceStausName;
    }

}
