/*
 * Works out whether the signed-in user is a "Reseller" or a "Distributor" and passes that label to
 * the presenter callback. start() creates a NetworkRequest and registers its network listener
 * unless the loading flag is set. It then asks UserHelper for the user's details, using
 * loadUserInfo on UniPortal and loadDistributorInfo otherwise. The result comes back through a
 * LogPrinter's logError. An EpUserInfo result is saved to the shared settings and turned into the
 * label; any other result reports the current label. The network callbacks onSuccess2 and onError2
 * also report the label, reading it from JSON when statusCode is "200".
 */
package com.huawei.hwebgappstore.model.core.order;

import android.content.Context;

import com.huawei.echannel.utils.AppPreferences;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.LogPrinter;
import com.huawei.echannel.utils.PreferencesUtils;
import com.huawei.echannel.utils.login.EpUserInfo;
import com.huawei.echannel.utils.login.UserHelper;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorInfoModel extends BasePresenter implements
        ResponseCallback {

    /**
     * Label handed to onDataLoaded. It starts empty, so every failure path reports "" until a
     * lookup or response sets it.
     */
    private String certification = "";

    /**
     * When true, loadDistributorInfo skips registering the network listener. Callers set it
     * through setLoading before start().
     */
    private boolean loading;

    private Context context;

    public DistributorInfoModel(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        loadDistributorInfo();
    }

    private void loadDistributorInfo() {

        // Assigned before the UserHelper call because both of its result branches call
        // unregisterNetworkListener on this model.
        model = new NetworkRequest("orderInfo/findDistributorInfo",
                this, context, 0);
        if (!getLoading()) {

            model.registerNetworkListener();
        }

        if (ChannelUtils.isUniPortal()) {

            UserHelper.loadUserInfo(context, new LogPrinter() {
                @Override
                public void logError(Object... results) {
                    // A null, empty or non-EpUserInfo result still reports the current label and
                    // releases the listener registered above.
                    if (results == null || results.length <= 0 || !(results[0] instanceof EpUserInfo)) {
                        getCallback().onDataLoaded(certification);
                        model.unregisterNetworkListener();
                    } else {
                        EpUserInfo epSignInfo = (EpUserInfo) results[0];

                        applyUserInfo(epSignInfo);
                    }
                }

                @Override
                public void logDebug(Object... debugs) {

                }
            });

        } else {
            loadUserInfoFromLogin();
        }
    }

    private void loadUserInfoFromLogin() {
        UserHelper.loadDistributorInfo(context, new LogPrinter() {
            @Override
            public void logError(Object... results) {
                if (results == null || results.length <= 0 || !(results[0] instanceof EpUserInfo)) {

                    getCallback().onDataLoaded(certification);
                    model.unregisterNetworkListener();
                } else {

                    EpUserInfo epSignInfo = (EpUserInfo) results[0];
                    applyUserInfo(epSignInfo);
                }
            }

            @Override
            public void logDebug(Object... debugs) {

            }
        });

    }

    /**
     * Saves account, role type, China flag, role code and country into the shared utilities and
     * preferences, then derives the label. A roleType of 1 gives "Reseller"; any other value, for
     * example 2, gives "Distributor". Unregistering the listener ends the successful path.
     */
    private void applyUserInfo(EpUserInfo epSignInfo) {
        ChannelUtils.setAccount(epSignInfo.getAccount());
        ChannelUtils.setRoleType(epSignInfo.getRoleType());
        AppPreferences.setLoginInChina(epSignInfo.isChinese());

        PreferencesUtils.putValue("currentRoleCode", epSignInfo.getRoleCode());
        PreferencesUtils.putValue("GeographyCountry", epSignInfo.getCountry());

        certification = 1 == epSignInfo.getRoleType() ? "Reseller" : "Distributor";
        getCallback().onDataLoaded(certification);
        model.unregisterNetworkListener();
    }


    @Override
    public void onSuccess2(JSONObject json, int requestType) {
        parseCertification(json);
        getCallback().onDataLoaded(certification);
    }

    /**
     * Overwrites certification only when statusCode is the string "200" and a "certification" key
     * exists; otherwise the previous value stays. A JSONException is logged here rather than
     * thrown, so onSuccess2 still reports.
     */
    private void parseCertification(JSONObject json) {
        try {
            if (json.has("statusCode")) {
                String statusCode = json.getString("statusCode");
                if ("200".equals(statusCode)) {
                    if (json.has("certification")) {
                        certification = json.getString("certification");
                    }

                }

            }
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void onError2(Throwable throwable, int requestType) {
        // Reports the last known label whatever the request type. That is "" if nothing has set it
        // yet.
        getCallback().onDataLoaded(certification);
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean value) {
        this.loading = value;
    }

}
