/*
 * Holds one order record as a serializable value object with no behaviour beyond storage. Two
 * groups of state coexist. Eight fields have no initializer: they are filled through the
 * eight-argument constructor or the st-prefixed setters and are null otherwise. The remaining
 * string fields start as empty strings, except commerceShipContFlag, which starts as "N", and they
 * are reached through set-prefixed setters. Only getSignDate transforms its value, passing the
 * stored text through DateUtil.formatDate, and toString prints just the first group of fields.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.hwebgappstore.util.DateUtil;

import java.io.Serializable;

public class OrderItem implements Serializable{
	/**
	 * The UID is fixed so that serialized instances stay readable after compatible edits such as
	 * adding a field. Removing or retyping a field can still break reading older streams, and
	 * changing this value makes every earlier stream fail to deserialize.
	 */
	private static final long serialVersionUID = 8187264068760993481L;
	
	/**
	 * This and the seven fields below have no initializer. After the no-argument constructor they
	 * stay null (isCollect stays 0) until the matching st-prefixed setter runs.
	 */
	private String poName;

	private String poNumber;

	/**
	 * Stored exactly as received; getSignDate returns a formatted form, while toString shows this
	 * raw value.
	 */
	private String signDate;

	private String poId;

	/**
	 * Kept as an int rather than a boolean; nothing in this class limits it to particular values.
	 */
	private int isCollect;

	private String poStatusName;

	private String exceptionDesc;

	private String poStatus;
	
	/**
	 * From here on every string field starts as an empty string. Its getter therefore returns ""
	 * rather than null for an object that was never filled in, unless a setter later stores null.
	 */
	private String name = "";

	private String rowIdx = "";

	private String agreementNumber = "";

	private String customerPONo = "";
	
	private String poStatusNameCN = "";
	
	private String poStatusNameEN = "";
	
	private String customerName = "";
	
	private String submitDate = "";
	
	private String hasLogisticsInfo = "";
	
	private String exceptionCode = "";
	
	private String interest = "";
	
	private String createdBy = "";
	
	private String creationDate = "";
	
	private String creationUserCN = "";
	
	private String lastUpdatedBy = "";
	
	private String lastUpdateDate = "";
	
	private String lastUpdateUserCN = "";
	
	private String contractCoordinator = "";
	
	private String reserveContractCoordinator = "";
	
	private String w3Account = "";
	
	private String country = "";
	
	private String roleCode = "";
	
	/**
	 * The only field with a non-empty default: it reads "N" until setCommerceShipContFlag replaces
	 * it.
	 */
	private String commerceShipContFlag = "N";
	
	private String etaTime = "";
	
	private String resellerName = "";
	
	/**
	 * This underscore-named field is reached only through getEvaluateFlag and setEvaluateFlag, so
	 * the bean property callers see is evaluateFlag.
	 */
	private String evaluate_flag = "";
	
	public OrderItem() {
		super();
	}

	/**
	 * Fills only the eight fields without initializers; the defaulted fields keep "" (and "N"),
	 * and no argument is checked for null.
	 */
	public OrderItem(String poName, String poNumber, String signDate,
			String poId, int isCollect, String poStatusName,
			String exceptionDesc, String poStatus) {
		super();
		this.poName = poName;
		this.poNumber = poNumber;
		this.signDate = signDate;
		this.poId = poId;
		this.isCollect = isCollect;
		this.poStatusName = poStatusName;
		this.exceptionDesc = exceptionDesc;
		this.poStatus = poStatus;
	}

    /**
     * @return 获取 NAME
     */
    public String getName() {
        // Returns "" rather than null until setName is called, because of the field initializer.
        return name;
    }

    /**
     * @param name
     *            设置 NAME
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return 获取 ROW_IDX
     */
    public String getRowIdx() {
        return rowIdx;
    }

    /**
     * @param rowIdx
     *            设置 ROW_IDX
     */
    public void setRowIdx(String rowIdx) {
        this.rowIdx = rowIdx;
    }
    
    /**
     * @return 获取 AGREEMENT_NUMBER
     */
    public String getAgreementNumber() {
        return agreementNumber;
    }
    
    /**
     * @param agreementNumber
     *            设置 AGREEMENT_NUMBER
     */
    public void setAgreementNumber(String agreementNumber) {
        this.agreementNumber = agreementNumber;
    }
    
    /**
     * @return 获取 CUSTOMER_PO_NO
     */
    public String getCustomerPONo() {
        return customerPONo;
    }
    
    /**
     * @param customerPONo
     *            设置 CUSTOMER_PO_NO
     */
    public void setCustomerPONo(String customerPONo) {
        this.customerPONo = customerPONo;
    }
    
    /**
     * @return 获取 PO_STATUS_NAME_CN
     */
    public String getPoStatusNameCN() {
        return poStatusNameCN;
    }
    
    /**
     * @param poStatusNameCN
     *            设置 PO_STATUS_NAME_CN
     */
    public void setPoStatusNameCN(String poStatusNameCN) {
        this.poStatusNameCN = poStatusNameCN;
    }
    
    /**
     * @return 获取 PO_STATUS_NAME_EN
     */
    public String getPoStatusNameEN() {
        return poStatusNameEN;
    }
    
    /**
     * @param poStatusNameEN
     *            设置 PO_STATUS_NAME_EN
     */
    public void setPoStatusNameEN(String poStatusNameEN) {
        this.poStatusNameEN = poStatusNameEN;
    }
    
    /**
     * @return 获取 CUSTOMER_NAME
     */
    public String getCustomerName() {
        return customerName;
    }
    
    /**
     * @param customerName
     *            设置 CUSTOMER_NAME
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    /**
     * @return 获取 SUBMIT_DATE
     */
    public String getSubmitDate() {
        return submitDate;
    }
    
    /**
     * @param submitDate
     *            设置 SUBMIT_DATE
     */
    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }
    
    /**
     * @return 获取 HAS_LOGISTICS_INFO
     */
    public String getHasLogisticsInfo() {
        return hasLogisticsInfo;
    }
    
    /**
     * @param hasLogisticsInfo
     *            设置 HAS_LOGISTICS_INFO
     */
    public void setHasLogisticsInfo(String hasLogisticsInfo) {
        this.hasLogisticsInfo = hasLogisticsInfo;
    }
    
    /**
     * @return 获取 EXCEPTION_CODE
     */
    public String getExceptionCode() {
        return exceptionCode;
    }
    
    /**
     * @param exceptionCode
     *            设置 EXCEPTION_CODE
     */
    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }
    
    /**
     * @return 获取 INTEREST
     */
    public String getInterest() {
        return interest;
    }
    
    /**
     * @param interest
     *            设置 INTEREST
     */
    public void setInterest(String interest) {
        this.interest = interest;
    }
    
    /**
     * @return 获取 CREATED_BY
     */
    public String getCreatedBy() {
        return createdBy;
    }
    
    /**
     * @param createdBy
     *            设置 CREATED_BY
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
    
    /**
     * @return 获取 CREATION_DATE
     */
    public String getCreationDate() {
        return creationDate;
    }
    
    /**
     * @return 获取 CREATION_USER_CN
     */
    public String getCreationUserCN() {
        return creationUserCN;
    }
    
    /**
     * @param creationDate
     *            设置 CREATION_DATE
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
    
    /**
     * @param creationUserCN
     *            设置 CREATION_USER_CN
     */
    public void setCreationUserCN(String creationUserCN) {
        this.creationUserCN = creationUserCN;
    }
    
    /**
     * @return 获取 LAST_UPDATED_BY
     */
    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }
    
    /**
     * @param lastUpdatedBy
     *            设置 LAST_UPDATED_BY
     */
    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }
    
    /**
     * @return 获取 LAST_UPDATE_DATE
     */
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
    
    /**
     * @return 获取 LAST_UPDATE_USER_CN
     */
    public String getLastUpdateUserCN() {
        return lastUpdateUserCN;
    }
    
    /**
     * @param lastUpdateDate
     *            设置 LAST_UPDATE_DATE
     */
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
    
    /**
     * @param lastUpdateUserCN
     *            设置 LAST_UPDATE_USER_CN
     */
    public void setLastUpdateUserCN(String lastUpdateUserCN) {
        this.lastUpdateUserCN = lastUpdateUserCN;
    }

    /**
     * @return 获取 contractCoordinator
     */
	public String getContractCoordinator() {
		return contractCoordinator;
	}

	/**
	 * @param contractCoordinator 设置 contractCoordinator
	 */
	public void setContractCoordinator(String contractCoordinator) {
		this.contractCoordinator = contractCoordinator;
	}
	
	/**
     * @return 获取 reserveContractCoordinator
     */
	public String getReserveContractCoordinator() {
		return reserveContractCoordinator;
	}

	/**
	 * @param reserveContractCoordinator 设置 reserveContractCoordinator
	 */
	public void setReserveContractCoordinator(String reserveContractCoordinator) {
		this.reserveContractCoordinator = reserveContractCoordinator;
	}

	/**
     * @return 获取 w3Account
     */
	public String getW3Account() {
		return w3Account;
	}

	/**
	 * @param w3Account 设置 w3Account
	 */
	public void setW3Account(String w3Account) {
		this.w3Account = w3Account;
	}

	/**
     * @return 获取 country
     */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country 设置 country
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
     * @return 获取 roleCode
     */
	public String getRoleCode() {
		return roleCode;
	}

	/**
	 * @param roleCode 设置 roleCode
	 */
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	/**
     * @return 获取 commerceShipContFlag
     */
	public String getCommerceShipContFlag() {
		return commerceShipContFlag;
	}

	/**
	 * @param commerceShipContFlag 设置 commerceShipContFlag
	 */
	public void setCommerceShipContFlag(String commerceShipContFlag) {
		this.commerceShipContFlag = commerceShipContFlag;
	}

	/**
     * @return 获取 etaTime
     */
	public String getEtaTime() {
		return etaTime;
	}

	/**
	 * @param etaTime 设置 etaTime
	 */
	public void setEtaTime(String etaTime) {
		this.etaTime = etaTime;
	}

	/**
     * @return 获取 resellerName
     */
	public String getResellerName() {
		return resellerName;
	}

	/**
	 * @param resellerName 设置 resellerName
	 */
	public void setResellerName(String resellerName) {
		this.resellerName = resellerName;
	}

	/**
     * @return 获取 evaluateFlag
     */
	public String getEvaluateFlag() {
		return evaluate_flag;
	}

	/**
	 * @param evaluate_flag 设置 evaluate_flag
	 */
	public void setEvaluateFlag(String evaluate_flag) {
		this.evaluate_flag = evaluate_flag;
	}

	/**
	 * The accessors from here down pair get-prefixed getters with st-prefixed setters. JavaBeans
	 * introspection matches only set-prefixed methods, so such tools see these eight properties as
	 * read-only, and code must call the st methods by name.
	 */
	public String getPoName() {
		return poName;
	}

	public void stPoName(String poName) {
		this.poName = poName;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public void stPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public String getSignDate() {
		// Unlike every other getter, this returns a derived value: the stored text goes through
		// DateUtil.formatDate on each call. The result can therefore differ from what stSignDate
		// or the constructor stored.
		return DateUtil.formatDate(signDate);
	}

	public void stSignDate(String signDate) {
		this.signDate = signDate;
	}

	public String getPoId() {
		return poId;
	}
	
	public void stPoId(String poId) {
		this.poId = poId;
	}
	
	/**
	 * Returns the raw int; the class applies no mapping, so callers wanting a yes/no answer must
	 * interpret the number themselves.
	 */
	public int getIsCollect() {
		return isCollect;
	}
	
	public void stIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
	
	public String getPoStatusName() {
		return poStatusName;
	}
	
	public void stPoStatusName(String poStatusName) {
		this.poStatusName = poStatusName;
	}
	
	public String getExceptionDesc() {
		return exceptionDesc;
	}
	
	public void stExceptionDesc(String exceptionDesc) {
		this.exceptionDesc = exceptionDesc;
	}
	
	/**
	 * poStatus, poStatusName, poStatusNameCN and poStatusNameEN are independent fields. Setting
	 * one never updates the others, so callers must keep them consistent.
	 */
	public String getPoStatus() {
		return poStatus;
	}
	
	public void stPoStatus(String poStatus) {
		this.poStatus = poStatus;
	}

	@Override
	public String toString() {
		// Lists only the eight constructor fields, with signDate unformatted. The defaulted fields
		// never appear, so two objects that differ only in those fields print identically.
		return "OrderItem [poName=" + poName + ", poNumber=" + poNumber
				+ ", signDate=" + signDate + ", poId=" + poId + ", isCollect="
				+ isCollect + ", poStatusName=" + poStatusName
				+ ", exceptionDesc=" + exceptionDesc + ", poStatus="
				+ poStatus + "]";
	}

}
