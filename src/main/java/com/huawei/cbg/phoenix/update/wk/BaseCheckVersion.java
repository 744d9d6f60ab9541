/*
 * Holds the request parameters for a version check in package-private fields and reports failures
 * to a Callback. Code in the same package fills the fields, calls invalidArgument before sending,
 * and routes errors through failureCallback.
 */
package com.huawei.cbg.phoenix.update.wk;

import com.huawei.cbg.phoenix.https.parse.PxWebServiceException;
import com.huawei.cbg.phoenix.log.PxLog;
import com.huawei.cbg.phoenix.retrofit2.Callback;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.cbg.phoenix.util.common.PxDateFormatUtils;

import java.util.List;
import java.util.Map;

public class BaseCheckVersion {
    String appName;

    String appVersion;

    int storeType;

    String device;

    String lang;

    String client;

    List<Map<String, String>> pluginList;

    Callback callback;

    /**
     * Logs the API name, code and message, passes a new PxWebServiceException with a null second
     * argument to onResult, then logs the end time; a null callback returns at once without
     * logging.
     */
    public static void failureCallback(Callback callback, String apiName, int errorCode,
            String msg) {
        if (null == callback) {
            return;
        }

        PxLog.p("Upgrade", PxStringUtils.formatWithDefault("%s:code = %d, message = %s",
                apiName, errorCode, msg));
        callback.onResult(new PxWebServiceException(errorCode, msg, apiName), null);
        PxLog.p("Upgrade", "BaseCheckVersion endTime:" + PxDateFormatUtils.getCurrentTime());
    }

    public static void failureCallback(Callback callback, String apiName, Throwable e) {
        int errorCode = -1;
        String msg = "";

        // A PxWebServiceException keeps its own code and message; any other throwable gets code -1
        // and its getMessage() text, which may be null.
        if (e instanceof PxWebServiceException) {
            errorCode = ((PxWebServiceException) e).getErrorCode();
            msg = ((PxWebServiceException) e).getMsg();
        } else {

            msg = e.getMessage();
        }
        failureCallback(callback, apiName, errorCode, msg);
    }

    public boolean invalidArgument(String apiName) {
        if (null == callback) {
            PxStringUtils.illegalArgument("The params of callback can not be null");
        }

        // Returning true means a failure has already been reported with code 16001, so the caller
        // should stop; appName is checked before appVersion.
        if (PxStringUtils.isEmpty(appName)) {
            failureCallback(callback, apiName, 16001,
                    "The params of appName can not be null");
            return true;
        }

        if (PxStringUtils.isEmpty(appVersion)) {
            failureCallback(callback, apiName, 16001,
                    "The params of appVersion can not be null");
            return true;
        }

        return false;
    }
}
