/*
 * Entry point for reporting a scoring action. It builds a HandleUserScore for the given type and
 * runs it through UnitActionUtil with an empty parameter map and the caller's follow-up. The
 * follow-up later receives the status that HandleUserScore reports.
 */
package com.huawei.hwebgappstore.control.core.score;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.HashMap;
import java.util.Map;

public class HttpReqSender {
    /**
     * 处理用户积分
     */
    public static void sendHandleScoreReq(Context context,
            IAfterUnitActionDo afterUnitActionDo, int reqType) {
        UnitActionUtil unitActionUtil = new UnitActionUtil(context);
        CommonData commonUserData = SCTApplication.getLoginUser();
        // Nothing is sent, and the follow-up is never called, when there is no login user or its
        // getValueNum1() is not 1.
        if (commonUserData != null && commonUserData.getValueNum1() == 1) {
            HandleUserScore act = new HandleUserScore(reqType);
            Map<String, Object> params = new HashMap<String, Object>(15);
            unitActionUtil.doAction(act, afterUnitActionDo, params);
        }
    }
}
