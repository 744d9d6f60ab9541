/*
 * UnitActionUtil drives this contract: it sets the context, the callback and either Map or Bundle
 * params, and then calls doing(). cancleRequest aborts work already started.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 
 * 对一般的动作单元的统一接口
 */
public interface IUnitAction {

    void doing();

    void setCallBack(IAfterUnitActionDo afterDo);

    void setContext(Context context);

    void setParams(Map<String, Object> params);

    void setParams(Bundle bundleParams);

    void cancleRequest();
}
