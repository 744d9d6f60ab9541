/*
 * Holds an order's finance summary: payment and invoice status names, the contract amount, the
 * receivable, received and unpaid amounts, the pending, billed and unbilled invoice amounts, and
 * the currency. All amounts are strings that are stored and returned unchanged, so any arithmetic
 * or formatting happens in callers. toString logs a fixed message before building its text.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.Serializable;

/**
 * 订单财务信息
 *
 */
public class OrderDetailFinanceInfo implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -9110759040690125300L;
	/**
	 * 付款状态
	 */
	private String paymentStatusName;
	/**
	 * 开票状态
	 */
	private String invoiceStatusName;
	/**
	 * 合同金额
	 */
	private String amount;
	/**
	 * 应收账款
	 */
	private String payablesAmount;
	/**
	 * 实收账款
	 */
	private String actualPaidAmount;
	/**
	 * 未回款金额
	 */
	private String unpaidAmount;
	/**
	 * 待开票金额
	 */
	private String pendingBillingAmount;
	/**
	 * 实际开票金额
	 */
	private String actualBilledAmount;
	/**
	 * 未开票金额
	 */
	private String unBilledAmount;
	/**
	 * 币种
	 */
	private String currency;

    /**
     * Currency is the only field that toString leaves out.
     */
    public String getCurrency()
    {
        return currency;
    }
    
    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getPaymentStatusName() {
        return paymentStatusName;
    }

    public void setPaymentStatusName(String paymentStatusName) {
        this.paymentStatusName = paymentStatusName;
    }

    public String getInvoiceStatusName() {
        return invoiceStatusName;
    }

    public void setInvoiceStatusName(String invoiceStatusName) {
        this.invoiceStatusName = invoiceStatusName;
    }

    /**
     * Takes the text as given; no check ties amount to the paid, unpaid, billed or unbilled
     * values.
     */
    public  void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAmount() {
		return amount;
	}
 
	public String getPayablesAmount() {
		return payablesAmount;
	}
	public String getActualPaidAmount() {
		return actualPaidAmount;
	}
	public void setPayablesAmount(String payablesAmount) {
		this.payablesAmount = payablesAmount;
	}
	public void setActualPaidAmount(String actualPaidAmount) {
		this.actualPaidAmount = actualPaidAmount;
	}
	public void setUnpaidAmount(String unpaidAmount) {
		this.unpaidAmount = unpaidAmount;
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
	public void setPendingBillingAmount(String pendingBillingAmount) {
		this.pendingBillingAmount = pendingBillingAmount;
	}
	public void setActualBilledAmount(String actualBilledAmount) {
		this.actualBilledAmount = actualBilledAmount;
	}

	public String getUnBilledAmount() {
		return unBilledAmount;
	}
 
	public void setUnBilledAmount(String unBilledAmount) {
		this.unBilledAmount = unBilledAmount;
	}
	/**
	 * Logs on every call, including implicit calls from string concatenation.
	 */
	@Override
	public String toString() {
		LogUtil2.logInfo("log");
		return "OrderDetailFinanceInfo [paymentStatusName="
				+ paymentStatusName + ", invoiceStatusName="
				+ invoiceStatusName + ", amount=" + amount + ", payablesAmount="
				+ payablesAmount + ", actualPaidAmount=" + actualPaidAmount
				+ ", unpaidAmount=" + unpaidAmount + ", pendingBillingAmount="
				+ pendingBillingAmount + ", actualBilledAmount="
				+ actualBilledAmount + ", unBilledAmount=" + unBilledAmount
				+ "]";
	}

	/**
	 * Exposes the fixed serialization ID as a static value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	 
	
	
}
