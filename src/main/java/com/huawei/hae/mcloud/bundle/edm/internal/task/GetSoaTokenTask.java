/*
 * Obtains a SOA token synchronously, by GET in performRequest or by POST with a timeout parameter
 * in performRequestCookie. Both require a 200 response with a non-empty string body. The body is
 * turned into a map with Utils.string2Map and searched for a token key, and BaseException is
 * thrown when any step yields nothing.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.task;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.common.TaskSync;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * GetSoaTokenTask
 *
 */
public class GetSoaTokenTask implements TaskSync<String> {

    private final static String KEY_SOA_TOKEN = "token";

    @Override
    public String performRequest(Request request) throws BaseException {
        NetworkResponse response = Network.get(request.url(), request.headers(), (Map) null);
        if (response.code != 200 || TextUtils.isEmpty((CharSequence) response.result)) {
            MLog.p("EDM", "GetSoaTokenTask:" + response.code + " | " + response.exception);
            throw new BaseException(response.code, response.exception);
        }
        String token = parseSoaToken((String) response.result);
        if (TextUtils.isEmpty(token)) {
            throw new BaseException(response.code, (String) response.result);
        }
        return token;
    }

    public String performRequestCookie(Request request) throws BaseException {
        Map<String, String> params = new HashMap<>();
        // The timeout is sent among the post parameters as the string 50000, not set on the
        // client.
        params.put("timeout", "50000");
        NetworkResponse response = Network.post(request.url(), request.headers(), params);
        if (response.code != 200 || TextUtils.isEmpty((CharSequence) response.result)) {
            MLog.p("EDM", "GetSoaTokenTask:" + response.code + " | " + response.exception);
            throw new BaseException(response.code, response.exception);
        }
        String token = parseSoaToken((String) response.result);
        if (TextUtils.isEmpty(token)) {
            throw new BaseException(response.code, (String) response.result);
        }
        return token;
    }

    /**
     * 提取token
     */
    private String parseSoaToken(String soaToken) {
        Map<String, Object> map = Utils.string2Map(soaToken);
        String token = getValueFromMap(map, KEY_SOA_TOKEN);
        return token;
    }

    /**
     * 在map中获取key对应的值
     */
    private String getValueFromMap(Map<String, Object> map, String key) {
        // Searches depth-first. A key at this level wins, and a null value there gives "".
        // Otherwise each nested Map value is searched in turn and the first non-empty result is
        // returned. A null or empty map, or no match anywhere, gives "" rather than null. For
        // example, {code=0, data={token=abc}} yields abc.
        Object value = null;
        if (map == null || map.isEmpty())
            return value != null ? value.toString() : "";
        if (map.containsKey(key)) {
            value = map.get(key);
            return value != null ? value.toString() : "";
        } else {
            Collection<Object> collection = map.values();
            for (Object currentValue : collection) {
                // Non-map values are skipped. value keeps the last nested result, which is "" when
                // that branch had no match, so the loop continues.
                if (currentValue != null && currentValue instanceof Map<?, ?>) {
                    value = getValueFromMap((Map<String, Object>) currentValue, key);
                }
                if (value != null && !"".equals(value))
                    return value.toString();
            }
        }
        return value != null ? value.toString() : "";
    }
}
