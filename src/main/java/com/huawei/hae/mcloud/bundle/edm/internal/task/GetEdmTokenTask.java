/*
 * Fetches an EDM token synchronously with a GET to the request's URL and headers, with the body
 * parsed into EdmToken.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.task;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.common.TaskSync;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.EdmToken;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.Map;

/**
 * GetEdmTokenTask
 *
 */
public class GetEdmTokenTask implements TaskSync<EdmToken> {

    @Override
    public EdmToken performRequest(Request request) throws BaseException {
        NetworkResponse response = Network.get(request.url(), request.headers(), (Map) null, EdmToken.class);
        // A non-200 code, a missing parsed body or an empty token field each throw BaseException
        // with the response code. The empty-token case uses the parsed object's toString as the
        // message.
        if (response.code != 200 || response.result == null) {
            MLog.p("EDM", "GetEdmTokenTask:" + response.code + " | " + response.exception);
            throw new BaseException(response.code, response.exception);
        }
        EdmToken edmToken = (EdmToken) response.result;
        if (TextUtils.isEmpty(edmToken.token)) {
            throw new BaseException(response.code, edmToken.toString());
        }
        return edmToken;
    }

}
