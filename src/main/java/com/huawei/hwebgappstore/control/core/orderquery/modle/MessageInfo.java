/*
 * Describes one message about a contract batch status, with read, delete and title flags, and is
 * Serializable on top of BaseResponse. Apart from toString the only method is setRead, so the
 * other fields have no setter in this class.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import com.huawei.hwebgappstore.model.BaseResponse;

import java.io.Serializable;

public class MessageInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 8859051213276785171L;

    private String userName;

    private boolean isRead;

    private String hwcontractName;

    private String hwcontractNo;

    private String batchStatus;

    private String batchStatusName;

    private String batchStatusNameCN;

    private String batchStatusNameEN;

    private String lastTimes;

    /**
     * Starts false while isTitle starts true, so a new message counts as an undeleted title until
     * those flags are changed.
     */
    private boolean isDelete = false;

    private boolean isTitle = true;

    private String exceptionCode;

    private String exceptionDesc;

    private String status;

    private String batchNo;

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Lists each field by name in declared order, with null values appearing as the word null.
     */
    @Override
    public String toString() {
        return "MessageInfo [userName=" + userName + ", isRead=" + isRead
                + ", hwcontractName=" + hwcontractName + ", hwcontractNo="
                + hwcontractNo + ", batchStatus=" + batchStatus
                + ", batchStatusName=" + batchStatusName + ", batchStatusNameCN="
                + batchStatusNameCN + ", batchStatusNameEN=" + batchStatusNameEN
                + ", lastTimes=" + lastTimes + ", isDelete=" + isDelete
                + ", isTitle=" + isTitle + ", exceptionCode=" + exceptionCode
                + ", exceptionDesc=" + exceptionDesc + ", status=" + status
                + ", batchNo=" + batchNo + "]";

    }

}
