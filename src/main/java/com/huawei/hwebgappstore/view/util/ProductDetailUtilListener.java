/*
 * Receives the success data or the error of a praise request.
 */
package com.huawei.hwebgappstore.view.util;

import org.json.JSONObject;

public interface ProductDetailUtilListener {

    public void returnCallBack(JSONObject data);
    
    public void returnCallError(Throwable error);
}
