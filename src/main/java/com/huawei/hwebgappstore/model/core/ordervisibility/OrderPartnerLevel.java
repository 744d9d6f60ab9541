/*
 * Determines whether the signed-in user counts as "Reseller" or "Distributor" and passes that
 * string to the after-action. doing() creates an HttpsUtils for the loading view and starts its
 * animation unless isPageSwitch is set. It then asks UserHelper for the user's info, calling
 * loadUserInfo() when AppPreferences reports a uniportal account and loadDistributorInfo()
 * otherwise. Both results arrive through a LogPrinter's logError(), which also writes the role
 * type, role code and country to preferences. callBack() and callError() report the certification
 * field, which parser() fills from a JSON reply.
 */
package com.huawei.hwebgappstore.model.core.ordervisibility;

import android.content.Context;

import com.huawei.echannel.utils.AppPreferences;
import com.huawei.echannel.utils.LogPrinter;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.echannel.utils.login.EpUserInfo;
import com.huawei.echannel.utils.login.UserHelper;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销商属性类
 */
public class OrderPartnerLevel extends UnitAction implements NetWorkCallBack
{
    private static final int POST_PARTNER_LEVER = 0;

    private Context context;

    /**
     * Starts as an empty string, so callError(), or a callBack() without a 200 status and a
     * "certification" key, reports "" unless a user-info result has already set it.
     */
    private String certification = "";

    private boolean isPageSwitch;

    public OrderPartnerLevel(Context mcontext) {
        this.context = mcontext;
    }

    @Override
    public void doing() {
        postPartnerLevel();
    }

    /**
     * 
     * 描述：请求数据
     */
    private void postPartnerLevel() {
        httpsUtils = new HttpsUtils("orderInfo/findDistributorInfo", this, context, POST_PARTNER_LEVER);
        boolean isPagerSwitch = isPageSwitch();
        if (!isPagerSwitch)
        {
            httpsUtils.dialogAnimation();
        }
        if (AppPreferences.isUniportalAccount())
        {
            UserHelper.loadUserInfo(context, new LogPrinter()
            {

                @Override
                public void logDebug(Object... args) {

                }

                @Override
                public void logError(Object... args) {
                    // Only an EpUserInfo as the first argument counts as a result; anything else,
                    // including no arguments, just closes the loading view, and the after-action
                    // is not called.
                    if (args != null && args.length > 0 && args[0] instanceof EpUserInfo)
                    {
                        EpUserInfo uinfo = (EpUserInfo)args[0];
                        AppPreferences.setAgencyLevel(uinfo.getRoleType());
                        PreferencesUtils.putValue("currentRoleCode", uinfo.getRoleCode());
                        PreferencesUtils.putValue("GeographyCountry", uinfo.getCountry());
                        // Role type 1 maps to "Reseller" and every other value, such as 2, maps to
                        // "Distributor"; the distributor branch below applies the same rule.
                        certification = (1 == uinfo.getRoleType() ? "Reseller" : "Distributor");
                        getAfterUnitActionDo().doAfter(certification);
                        httpsUtils.dismissLoadingView();
                    }
                    else
                    {
                        httpsUtils.dismissLoadingView();
                    }
                }
            });
        }
        else
        {
            UserHelper.loadDistributorInfo(context, new LogPrinter()
            {

                @Override
                public void logDebug(Object... objects) {

                }

                @Override
                public void logError(Object... objects) {

                    if (objects != null && objects.length > 0 && objects[0] instanceof EpUserInfo)
                    {
                        EpUserInfo uinfo = (EpUserInfo)objects[0];
                        // Same handling as the uniportal branch: preferences are written before
                        // the after-action is told, and the loading view closes after it.
                        AppPreferences.setAgencyLevel(uinfo.getRoleType());
                        PreferencesUtils.putValue("currentRoleCode", uinfo.getRoleCode());
                        PreferencesUtils.putValue("GeographyCountry", uinfo.getCountry());
                        certification = (1 == uinfo.getRoleType() ? "Reseller" : "Distributor");
                        getAfterUnitActionDo().doAfter(certification);
                        httpsUtils.dismissLoadingView();
                    }
                    else
                    {
                        httpsUtils.dismissLoadingView();
                    }
                }

            });
        }
    }

    /**
     * 
     * 方法描述: 在回调函数里面返回请求的服务器结果
     * 
     * 参数 @param data 返回的结果
     * 
     */
    @Override
    public void callBack(JSONObject data, int code) {
        parser(data);
        getAfterUnitActionDo().doAfter(certification);
    }

    private void parser(JSONObject data) {
        if (data.has("statusCode"))
        {
            try
            {
                // Only a "200" status lets a "certification" key replace the field; otherwise the
                // earlier value stays and callBack() still reports it.
                if ("200".equals(data.getString("statusCode")))
                {
                    if (data.has("certification"))
                    {
                        certification = data.getString("certification");
                    }
                }
            }
            catch (JSONException e)
            {
                Log.e(e.toString());
            }
        }

    }

    @Override
    public void callError(Throwable error, int code) {
        getAfterUnitActionDo().doAfter(certification);
    }

    public boolean isPageSwitch() {
        return isPageSwitch;
    }

    public void setIsPageSwitch(boolean isPageSwitch) {
        this.isPageSwitch = isPageSwitch;
    }
}
