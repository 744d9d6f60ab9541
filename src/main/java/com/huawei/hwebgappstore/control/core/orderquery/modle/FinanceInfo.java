/*
 * Holds the payment and billing totals of one contract as text, alongside whatever BaseResponse
 * carries, and is Serializable. Values arrive and leave as strings. No getter converts, sums or
 * checks them, so relations between the totals are not enforced here.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import com.huawei.hwebgappstore.model.BaseResponse;

import java.io.Serializable;

public class FinanceInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1543360346929576391L;

    /**
     * 合同总金额
     */
    private String amount;

    /**
     * 应付款余额
     */
    private String payablesAmount;

    /**
     * 已付款总额
     */
    private String actualPaidAmount;

    /**
     * 未付款总额
     */
    private String unpaidAmount;

    /**
     * 开票申请中总额
     */
    private String pendingBillingAmount;

    /**
     * 已开票总额
     */
    private String actualBilledAmount;

    /**
     * 未开票总额
     */
    private String unBilledAmount;

    /**
     * 货币种类
     */
    private String currency;

    /**
     * 付款状态
     */
    private String paymentStatus;

    /**
     * 开票状态
     */
    private String billingStatus;

    private String signEntityCode;

    private String signEntityName;

    /**
     * Each status name comes in a plain, a CN and an EN form, and getPaymentStausName returns only
     * the plain one.
     */
    private String paymentStausName;

    private String paymentStausNameCN;

    private String paymentStausNameEN;

    private String invoiceStausName;

    private String invoiceStausNameCN;

    private String invoiceStausNameEN;

    /**
     * Returned as stored text; parse it together with the currency from getCurrency before
     * comparing or adding amounts.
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

    /**
     * Like the payment status, this returns the plain invoice status name rather than the CN or EN
     * variant.
     */
    public String getInvoiceStausName() {
        return invoiceStausName;
    }

}
