/*
 * Loads shipment-tracking details for one order batch and passes them to the presenter callback.
 * The constructor stores the batch identifiers and reads the account from SCTApplication common
 * data. start() hands a NetworkRequest to the hosting MainActivityHome, then posts the identifiers
 * to orderInfo/orderLogisticsDetail as one JSON string. A type-0 reply with statusCode "200"
 * becomes a map of header info and track entries. A reply with another status code shows a toast.
 * JSON errors and network errors are passed to onDataLoaded as the exception object.
 */
package com.huawei.hwebgappstore.model.core.order;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.BaseInfoTrack;
import com.huawei.hwebgappstore.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderLogisticsModel extends BasePresenter implements
        ResponseCallback {
    private Context context;

    private String shipmentBatchGather;

    private String poNumber;

    private String shipmentBatch;

    private String account;

    public OrderLogisticsModel(Context context, String shipmentBatchGather,
                               String poNumber, String shipmentBatch) {
        super();

        this.context = context;
        this.shipmentBatchGather = shipmentBatchGather;
        this.poNumber = poNumber;
        this.shipmentBatch = shipmentBatch;
        // Falls back to an empty account when no common data is loaded.
        account = SCTApplication.getCommonData() == null ? ""
                : SCTApplication.getCommonData().getValueSTR2();
    }

    @Override
    public void start() {
        requestLogistics();

    }

    private void requestLogistics() {
        Map<String, String> paramsPost = new HashMap<String, String>(15);
        // The context must be a MainActivityHome because the next step casts it; any other Context
        // throws ClassCastException.
        model = new NetworkRequest("orderInfo/orderLogisticsDetail", this,
                context, 0);
        ((MainActivityHome) context).handleMessage(model);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
            jsonObject.put("language", SCTApplication.getLanguageIndex());
            jsonObject.put("shipmentBatchGather", shipmentBatchGather);
            jsonObject.put("poNumber", poNumber);
            jsonObject.put("shipmentBatch", shipmentBatch);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
        // The whole JSON object travels as the string value of a single form field,
        // "requestParamaters".
        paramsPost.put("requestParamaters", jsonObject.toString());
        model.sendRequest(paramsPost);
    }

    @Override
    public void onSuccess2(JSONObject json, int requestType) {
        switch (requestType) {
            case 0:
                try {
                    // A reply without statusCode delivers nothing and shows no toast.
                    if (json.has("statusCode")) {
                        if ("200".equals(json
                                .getString("statusCode"))) {
                            Map<String, Object> _list = parseLogisticsInfo(json);
                            getCallback().onDataLoaded(_list);
                        } else {
                            ToastUtil.show(context, R.string.networe_error,
                                    true);
                        }
                    }
                } catch (JSONException e) {
                    LogUtil2.logError(e.toString());
                    // Callers receive the exception itself through onDataLoaded and must tell it
                    // apart from the result map by its type.
                    getCallback().onDataLoaded(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each header field is copied only when its key exists. "track" maps to null when "list" is
     * absent, and to an empty list when "list" is empty.
     */
    private Map<String, Object> parseLogisticsInfo(JSONObject json)
            throws JSONException {
        Map<String, Object> _obj = new HashMap<String, Object>(15);
        BaseInfoTrack _baseInfoTrack = new BaseInfoTrack();
        List<OrderTrackItemEntity> _items = null;
        if (json.has("poName")) {
            _baseInfoTrack.setPoName(json.getString("poName"));
        }
        if (json.has("poNumber")) {
            _baseInfoTrack.setPoNumber(json.getString("poNumber"));
        }
        if (json.has("shipmentBatch")) {
            _baseInfoTrack.setShipmentBatch(json.getString("shipmentBatch"));
        }
        if (json.has("batchNo")) {
            _baseInfoTrack.setBatchNo(json.getString("batchNo"));
        }
        if (json.has("logisticsCompany")) {
            _baseInfoTrack.setLogisticsCompany(json
                    .getString("logisticsCompany"));
        }
        if (json.has("billNo")) {
            _baseInfoTrack.setBillNo(json.getString("billNo"));
        }
        if (json.has("eta")) {
            _baseInfoTrack.setEta(json.getString("eta"));
        }
        if (json.has("linkMan")) {
            _baseInfoTrack.setLinkMan(json.getString("linkMan"));
        }
        if (json.has("linkPhone")) {
            _baseInfoTrack.setLinkPhone(json.getString("linkPhone"));
        }

        if (json.has("list")) {
            _items = parseTrackItems(json.getJSONArray("list"));
        }

        _obj.put("baseInfoTrack", _baseInfoTrack);
        _obj.put("track", _items);
        return _obj;
    }

    private List<OrderTrackItemEntity> parseTrackItems(JSONArray jsonArray)
            throws JSONException {

        List<OrderTrackItemEntity> _casualtyItems = new ArrayList<OrderTrackItemEntity>(
                15);
        int _length = jsonArray.length();
        for (int i = 0; i < _length; i++) {
            JSONObject _jsonObj = jsonArray.getJSONObject(i);
            OrderTrackItemEntity _orderTrackItemEntity = new OrderTrackItemEntity();
            // The state indicator is set true only when eventDate is non-blank; without the key,
            // both date fields stay unset.
            if (_jsonObj.has("eventDate")) {
                String _trackDateTV = _jsonObj.getString("eventDate");
                _orderTrackItemEntity.setTrackDateTV(_trackDateTV);
                _orderTrackItemEntity
                        .setTrackStateIV(!StringUtil.isBlank(_trackDateTV) ? true
                                : false);
            }
            // Either key enters this branch; a missing one reads as an empty string.
            if (_jsonObj.has("eventLocationGID")
                    || _jsonObj.has("eventDescRiption")) {
                // The two parts are joined with no separator; for example, "SZX" and "Shipped"
                // become "SZXShipped".
                String _trackStateTV = _jsonObj
                        .optString("eventLocationGID")
                        + _jsonObj.optString("eventDescRiption");
                _orderTrackItemEntity.setTrackStateTV(_trackStateTV);
            }
            _casualtyItems.add(_orderTrackItemEntity);
        }

        return _casualtyItems;
    }

    @Override
    public void onError2(Throwable error, int requestType) {
        // Passes the Throwable itself to the callback, whatever the request type.
        getCallback().onDataLoaded(error);
    }

}
