/*
 * Describes material still owed for a batch: code, description, count, address, name and three
 * dates, on top of BaseResponse, and is Serializable. Plain fields come back as stored. Each date
 * getter passes its raw field through OrderResponseChecker.formatDate on every call.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import com.huawei.hwebgappstore.model.BaseResponse;

import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;

import java.io.Serializable;

public class OwingMaterialInfo extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1104558797209462576L;
    private String  batchNo;
    private String  owesMaterialCode;
    private String  owesMaterialDesc;
    private String  owesMaterialAsdDate;
    private String  owesMaterialCount;
    
    private String  reissueMaterialAsdDate;
    private String  dispatchMaterialDate;
    private String  materialAddress;
    private String  materialName;
    
    public String getMaterialName(){
        return materialName;
    }
    public String getOwesMaterialCode(){
        return owesMaterialCode;
    }
    public String getOwesMaterialDesc(){
        return owesMaterialDesc;
    }
    public String getOwesMaterialCount(){
        return owesMaterialCount;
    }
    /**
     * This class never returns the raw stored date; callers get formatDate's result, so that
     * method's handling of null or unexpected text applies here.
     */
    public String getOwesMaterialAsdDate(){
        return OrderResponseChecker.formatDate(owesMaterialAsdDate);
    }
    public String getReissueMaterialAsdDate(){
        return OrderResponseChecker.formatDate(reissueMaterialAsdDate);
    }
    public String getDispatchMaterialDate(){
        return OrderResponseChecker.formatDate(dispatchMaterialDate);
    }
    public String getMaterialAddress(){
        return materialAddress;
    }
}
