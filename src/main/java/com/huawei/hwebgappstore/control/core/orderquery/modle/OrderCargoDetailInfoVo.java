/*
 * Serializable record of one material line in a contract shipment batch: material code, type and
 * description, amount, counts and audit fields, all as text. Only the code, description and amount
 * have setters and getters, so toString is the one method in this class that reads the other
 * fields.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import java.io.Serializable;

public class OrderCargoDetailInfoVo  implements Serializable {

    private static final long serialVersionUID = -3889288888838297738L;

    private String  hwContractNo;

    private String  batchNo;

    private String  shipmentBatch;

    private String  materielCode;

    private String  materielType;

    private String  materielDesc;
    
    /**
     * Amount and distinctCount are strings, so any quantity calculation needs parsing and a null
     * check first.
     */
    private String  amount;
    
    private String  distinctCount;
    
    private String  creationDate;
            
    private String  lastUpdateDate;
            
    private String  rowIdx;
    
    private String  creationUserCN;
    
    private String  lastUpdateUserCN;

    public void setMaterielCode(String materielCode) {
        this.materielCode = materielCode;
    }

    public String getMaterielCode() {
        return materielCode;
    }

    public String getMaterielDesc() {
        return materielDesc;
    }


    public void setMaterielDesc(String materielDesc) {
        this.materielDesc = materielDesc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }
    
    /**
     * Builds a single line with each field labelled by name, meant for logging; null fields show
     * as null.
     */
    @Override
    public String toString() {
        return "OrderStageVo [hwContractNo=" + hwContractNo
            + ", batchNo="+ batchNo + ", shipmentBatch=" + shipmentBatch
            + ", materielCode=" + materielCode +", materielType="
            + materielType + ", materielDesc=" + materielDesc+", amount="
            + amount +"distinctCount=" + distinctCount +
            ", creationDate=" + creationDate + ", lastUpdateDate=" + lastUpdateDate+
            "rowIdx=" + rowIdx + ", creationUserCN=" + creationUserCN + 
            ", lastUpdateUserCN=" + lastUpdateUserCN+ "]";

    }
}
