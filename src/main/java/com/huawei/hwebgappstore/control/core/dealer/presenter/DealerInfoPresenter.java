/*
 * Connects a dealer view to network requests and to location-to-city conversion. Each load method
 * sends a request through the DealerInfoRequest implementation, parses the JSON reply with the
 * shared SearchDealerCore, and passes the result to the DealerDataListener. The presenter also
 * registers itself as the core's location callback. Each location fix is queued on DaoExecuter,
 * and the result returns through onExecuterCallBack, so every view update arrives asynchronously.
 */
package com.huawei.hwebgappstore.control.core.dealer.presenter;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.dealer.beans.DealerFilterOptions;
import com.huawei.hwebgappstore.control.core.dealer.request.DealerInfoRequest;
import com.huawei.hwebgappstore.control.core.dealer.request.DealerInfoRequester;
import com.huawei.hwebgappstore.control.core.dealer.view.DealerDataListener;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstore.util.LogUtil2;

import org.json.JSONObject;

public class DealerInfoPresenter implements SearchDealerCore.LocationCallback, DaoExecuter.DaoExecuterCallBack {
    private Context context;
    private SearchDealerCore dealerCore;
    private DealerDataListener view;
    private DealerInfoRequest infoRequester;

    /**
     * The presenter must be registered on the core before any location result arrives, or those
     * results would not reach it.
     */
    public DealerInfoPresenter(Context context, DealerDataListener view) {
        this.view = view;
        this.context = context;
        this.infoRequester = new DealerInfoRequester();
        this.dealerCore = new SearchDealerCore(context);
        this.dealerCore.setLocationInfo(this);
    }

    /**
     * Failures are ignored, so on error the view gets no callback at all.
     */
    public void loadBaseData() {
        this.infoRequester.requestBaseData(this.context, new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject response, int method) {
                DealerFilterOptions dealerBean = DealerInfoPresenter.this.dealerCore.parseJsonBaseData(response);
                // The parsed options are stored in the application even when parsing returns null,
                // which replaces any earlier value, but the view is only notified for a non-null
                // result.
                SCTApplication.setDealerBean(dealerBean);
                if (dealerBean != null) {
                    DealerInfoPresenter.this.view.onFilterOptionsLoaded(dealerBean);
                }
            }

            @Override
            public void onError2(Throwable cause, int method) {
            }
        });
    }

    /**
     * The parsed product result is passed to the view without a null check, and errors produce no
     * view update.
     */
    public void loadProductInfo(DataInfo data) {
        this.infoRequester.requestProductInfo(this.context, data, new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject response, int method) {
                DealerInfoPresenter.this.view.onDataInfoLoaded(DealerInfoPresenter.this.dealerCore.parseJsonProduct(response));
            }

            @Override
            public void onError2(Throwable cause, int method) {
            }
        });
    }

    @Override
    public void onLocationResult(int errorCode, Location location) {
        // A null location makes getLatitude throw. The catch logs that exception, so nothing is
        // queued and the view gets no update.
        try {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The conversion is handed to DaoExecuter by method name with the error code and
            // coordinates, and the result comes back to this presenter through onExecuterCallBack.
            DaoExecuter.getNewInstance().add(this.dealerCore, "locationTurnToCity", this, errorCode, latLng);
        } catch (Exception ex) {
            LogUtil2.logInfo(ex.toString());
        }
    }

    @Override
    public void onExecuterCallBack(Object data, int callBackTag) {
        // Only tag 0 is handled, and its data is cast to UserLocationInfo. A null result is
        // dropped without reaching the view.
        if (callBackTag == 0) {
            UserLocationInfo userLocationInfo = (UserLocationInfo) data;
            if (userLocationInfo != null) {
                this.view.onUserLocationLoaded(userLocationInfo);
            }
        }
    }

    @Override
    public void onExecuterCallBack(int callBackTag) {
    }
}
