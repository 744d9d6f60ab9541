/*
 * Carries one material line of an order's cargo detail: contract and batch identifiers, material
 * code, type, amount and description, and audit fields. Static helpers named after six fields take
 * an instance and report whether that field is empty, as ObjectUtils.isEmpty judges it. Several
 * accessors, two of the static checks and toString log a fixed message through LogUtil2 as a side
 * effect. Amounts and dates are kept as strings and are never parsed.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.Serializable;

/**
 * 订单物料详情
 *
 */
public class OrderCargoDetailInfoVo implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -3889288888838297738L;
	/**
	 * 华为合同编号
	 */
	private String hwContractNo;
	/**
	 * 批次编号
	 */
	private String batchNo;
	/**
	 * 出货批次名称
	 */
	private String shipmentBatch;
	/**
	 * 物料编码
	 */
	private String materielCode;
	/**
	 * 物料类型
	 */
	private String materielType;
	/**
	 * 物料数量
	 */
	private String amount;
	/**
	 * 物料描述
	 */
	private String materielDesc;
	/**
	 * 去重后的数量
	 */
	private String distinctCount;
	/**
	 * 创建日期
	 */
	private String creationDate;
	/**
	 * 更新日期
	 */
	private String lastUpdateDate;
	/**
	 * 创建者
	 */
	private String creationUserCN;
	/**
	 * 更新者
	 */
	private String lastUpdateUserCN;
	/**
	 * 行索引
	 */
	private String rowIdx;

	/**
	 * Reads the private field directly. A null argument throws NullPointerException, and the same
	 * holds for each static check below.
	 */
	public static boolean hwContractNo(OrderCargoDetailInfoVo orderCargoDetailInfoVo){
		return ObjectUtils.isEmpty(orderCargoDetailInfoVo.hwContractNo);
	}

	public static boolean batchNo(OrderCargoDetailInfoVo orderCargoDetailInfoVo){
		return ObjectUtils.isEmpty(orderCargoDetailInfoVo.batchNo);
	}

	public static boolean shipmentBatch(OrderCargoDetailInfoVo orderCargoDetailInfoVo){
		return ObjectUtils.isEmpty(orderCargoDetailInfoVo.shipmentBatch);
	}

	/**
	 * Logs before the check, so calling it for each row in a loop writes one log entry per row.
	 */
	public static boolean amount(OrderCargoDetailInfoVo orderCargoDetailInfoVo){
		LogUtil2.logInfo("log");
		return ObjectUtils.isEmpty(orderCargoDetailInfoVo.amount);
	}

	public static boolean creationDate(OrderCargoDetailInfoVo orderCargoDetailInfoVo){
		LogUtil2.logInfo("log");
		return ObjectUtils.isEmpty(orderCargoDetailInfoVo.creationDate);
	}

	public static boolean lastUpdateDate(OrderCargoDetailInfoVo orderCargoDetailInfoVo){
		return ObjectUtils.isEmpty(orderCargoDetailInfoVo.lastUpdateDate);
	}

    /**
     * Logs on every read, so each repeated read, for example from binding code, produces its own
     * log entry.
     */
    public String getHwContractNo()
    {   
    	LogUtil2.logInfo("log");
        return hwContractNo;
    }
	public String getBatchNo() {
		return batchNo;
	}
	public void setHwContractNo(String hwContractNo)
    {
		LogUtil2.logInfo("log");
        this.hwContractNo = hwContractNo;
    }

    public String getShipmentBatch()
    {
        return shipmentBatch;
    }  
    public void setShipmentBatch(String shipmentBatch)
    {
    	LogUtil2.logInfo("log");
        this.shipmentBatch = shipmentBatch;
    }

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	public String getMaterielCode() {
		LogUtil2.logInfo("log");
		return materielCode;
	}

	public String getMaterielDesc() {
		return materielDesc;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAmount() {
		return amount;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	/**
	 * Includes every field, even those with no accessor such as materielType, distinctCount,
	 * rowIdx and the two user names. It labels its output OrderStageVo and logs on each call.
	 */
	@Override
	public String toString() {
		LogUtil2.logInfo("log");
		return "OrderStageVo [hwContractNo=" + hwContractNo + ", batchNo="
				+ batchNo + ", shipmentBatch=" + shipmentBatch
				+ ", materielCode=" + materielCode + ", materielType="
				+ materielType + ", amount=" + amount + ", materielDesc="
				+ materielDesc + "distinctCount=" + distinctCount
                + ", creationDate=" + creationDate + ", lastUpdateDate="
				+ lastUpdateDate + ", creationUserCN=" + creationUserCN
                + "rowIdx=" + rowIdx
				+ ", lastUpdateUserCN=" + lastUpdateUserCN
                + "]";
    }
}
