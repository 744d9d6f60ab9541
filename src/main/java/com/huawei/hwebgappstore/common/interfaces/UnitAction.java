/*
 * Base for unit actions that keeps what UnitActionUtil injects (context, completion callback, and
 * Map or Bundle params) for a subclass's doing() to read. The Map and Bundle slots are separate
 * fields, so setting one leaves the other as it was. In the threaded path the Map also carries the
 * caller's Handler, which getHandler pulls back out. Subclasses that put an HttpsUtils in
 * httpsUtils make cancleRequest able to stop the request and drop the callback.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hwebgappstore.model.net.HttpsUtils;

import java.util.Map;

/**
 * 
 * 单元动作的抽象类
 * 
 */
public abstract class UnitAction implements IUnitAction {

    private Context mContext;

    private IAfterUnitActionDo mAfterUnitActionDo;

    /**
     * Holds the caller's map itself, so updateParams and the "handler" entry change the caller's
     * map too.
     */
    private Map<String, Object> params;

    protected Context getContext() {
        return mContext;
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * @return 返回 params
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Stays null unless the Bundle overload of setParams was called.
     */
    public Bundle getBundleParams() {
        return bundleParams;
    }

    /**
     * 
     * 根据参数名更新参数内容
     * @param key
     * @param value
     */
    public void updateParams(String key, String value) {
        // If no Map params were set, the update is silently dropped.
        if (params != null) {
            params.put(key, value);
        }
    }

    @Override
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    private Bundle bundleParams;

    @Override
    public void setParams(Bundle bundleParams) {
        this.bundleParams = bundleParams;
    }

    /**
     * @return 返回 afterUnitActionDo
     */
    public IAfterUnitActionDo getAfterUnitActionDo() {
        return mAfterUnitActionDo;
    }

    public Handler getHandler() {
        // Map params must already be set, or this line throws. The "handler" entry exists only
        // when the action was started through doActionInThread.
        Object handler = getParams().get("handler");
        if (handler == null) {
            return null;
        } else {
            return (Handler) handler;
        }
    }

    @Override
    public void setCallBack(IAfterUnitActionDo afterUnitActionDo) {
        this.mAfterUnitActionDo = afterUnitActionDo;
    }

    /**
     * Subclasses assign this field. While it is null, cancleRequest does nothing and the callback
     * survives.
     */
    protected HttpsUtils httpsUtils;

    @Override
    public void cancleRequest() {
        if (httpsUtils != null) {
            httpsUtils.cancelCurrentRequest();
            httpsUtils.recycleCallBackListener();
            // The callback is cleared only after a real cancel, so getAfterUnitActionDo then
            // returns null.
            mAfterUnitActionDo = null;
        }
    }

}
