/*
 * Fetches the logistics detail of one shipment and gives the caller a map with the base shipment
 * info under "baseInfoTrack" and the tracking events under "track". The constructor fixes the
 * waybill, PO number and shipment batch plus the logged-in account. doing() posts them as one JSON
 * string, and callBack() parses a 200 reply through parseJosn(). Any other status only shows a
 * toast, and callError() forwards the Throwable itself, so the after-action must accept either a
 * Map or a Throwable.
 */
package com.huawei.hwebgappstore.model.core.ordervisibility;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.BaseInfoTrack;
import com.huawei.hwebgappstore.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单物流core
 */
public class OrderTrackCore extends UnitAction implements NetWorkCallBack
{
    private static final int POST_TRACK = 0;

    private Context context;

    /**
     * 账号
     */
    private String account;

    /**
     * shipmentBatchGather： 运单号 poNumber：PO编号 shipmentBatch: 发货批次
     */
    private String shipmentBatchGather, poNumber, shipmentBatch;

    public OrderTrackCore(Context mcontext, String shipmentBatchGather, String poNumber, String shipmentBatch) {
        this.context = mcontext;
        this.shipmentBatchGather = shipmentBatchGather;
        this.poNumber = poNumber;
        this.shipmentBatch = shipmentBatch;
        // With no logged-in user the account is sent as an empty string; the login user is read
        // only once here, so a later login does not change it.
        this.account = null == SCTApplication.getLoginUser() ? "" : SCTApplication.getLoginUser().getValueSTR2();
    }

    /**
     * 方法描述 实现对应方法，返回订单物流信息
     */
    @Override
    public void doing() {
        postTrack();
    }

    /**
     * 描述：网络请求获取订单物流详情
     * 
     * 参数： 返回值: void
     */
    private void postTrack() {
        Map<String, String> map = new HashMap<String, String>(15);
        // The context must be a MainActivity: the next statement casts it and hands this
        // HttpsUtils over through setCommonHttpsUtils, and any other Context throws
        // ClassCastException.
        httpsUtils = new HttpsUtils("orderInfo/orderLogisticsDetail", this, context, POST_TRACK);
        ((MainActivity)context).setCommonHttpsUtils(httpsUtils);
        JSONObject jso = new JSONObject();
        try
        {
            jso.put("account", account);
            jso.put("language", SCTApplication.appLanguage);
            jso.put("shipmentBatchGather", shipmentBatchGather);// 运单号
            jso.put("poNumber", poNumber);// 订单原来
            jso.put("shipmentBatch", shipmentBatch);
        }
        catch (JSONException e)
        {
            Log.e(e.toString());
        }
        // The whole parameter set travels as one JSON text under the single form key
        // "requestParamaters".
        map.put("requestParamaters", jso.toString());
        httpsUtils.post(map);
    }

    /**
     * 方法描述: 在回调函数里面返回请求的服务器结果
     * 
     * 参数 @param data 返回的结果
     * 
     */
    @Override
    public void callBack(JSONObject data, int code) {
        switch (code)
        {
            case POST_TRACK:
            {

                // A reply without "statusCode" produces neither a toast nor a call to the
                // after-action, and a JSONException while parsing is only logged, which also
                // leaves the after-action uncalled.
                if (data.has("statusCode"))
                {
                    try
                    {
                        String statusCode = data.getString("statusCode");
                        if ("200".equals(statusCode))
                        {
                            // 获取订单跟踪一页数据
                            Map<String, Object> map = parseJosn(data);
                            getAfterUnitActionDo().doAfter(map);
                        }
                        else
                        {
                            ToastUtils.show(context, R.string.networe_error, true);
                        }

                    }
                    catch (JSONException e)
                    {
                        Log.e(e.toString());
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Base fields are copied only when present, so absent ones keep BaseInfoTrack's defaults.
     */
    private Map<String, Object> parseJosn(JSONObject data) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>(15);
        List<OrderTrackItemEntity> trackList = null;
        /***************** 基本信息 ********************/
        // poName; //PO名称
        // poNumber; //PO编号
        // batchNo; //运单号
        // shipmentBatch; //发货批次
        // logisticsCompany; //物流公司
        // billNo; //提单号
        // eta; //ETA
        // linkMan; //联系人
        // linkPhone; //联系电话
        BaseInfoTrack biTrack = new BaseInfoTrack();
        if (data.has("poName"))
        {
            biTrack.setPoName(data.getString("poName"));
        }

        if (data.has("poNumber"))
        {
            biTrack.setPoNumber(data.getString("poNumber"));
        }
        if (data.has("shipmentBatch"))
        {
            biTrack.setShipmentBatch(data.getString("shipmentBatch"));
        }
        if (data.has("batchNo"))
        {
            biTrack.setBatchNo(data.getString("batchNo"));
        }
        if (data.has("logisticsCompany"))
        {
            biTrack.setLogisticsCompany(data.getString("logisticsCompany"));
        }
        if (data.has("billNo"))
        {
            biTrack.setBillNo(data.getString("billNo"));
        }
        if (data.has("eta"))
        {
            biTrack.setEta(data.getString("eta"));
        }
        if (data.has("linkMan"))
        {
            biTrack.setLinkMan(data.getString("linkMan"));
        }
        if (data.has("linkPhone"))
        {
            biTrack.setLinkPhone(data.getString("linkPhone"));
        }
        /***************** end :基本信息 ********************/
        /***************** track ********************/
        if (data.has("list"))
        {
            // Without "list", the "track" entry is null rather than an empty list, so readers must
            // handle both.
            JSONArray jsa = data.getJSONArray("list");
            trackList = new ArrayList<OrderTrackItemEntity>(15);
            JSONObject item;
            OrderTrackItemEntity otiExtity;
            for (int i = 0, size = jsa.length(); i < size; i++)
            {
                item = jsa.getJSONObject(i);
                otiExtity = new OrderTrackItemEntity();
                if (item.has("eventDate"))
                {
                    String eventDate = item.getString("eventDate");
                    otiExtity.setTrackDateTV(eventDate);
                    // The state flag is true only for a non-empty eventDate; without the key, the
                    // item keeps its defaults.
                    otiExtity.setTrackStateIV(!StringUtils.isEmpty(eventDate));
                }

                if (item.has("eventLocationGID") || item.has("eventDescRiption"))
                {
                    // optString turns an absent key into "", so location "A" with no description
                    // gives "A", and with both keys present the two texts are joined with no
                    // separator.
                    otiExtity.setTrackStateTV(item.optString("eventLocationGID") + item.optString("eventDescRiption"));
                }
                trackList.add(otiExtity);
            }

        }

        /***************** end:track ********************/
        map.put("baseInfoTrack", biTrack);
        map.put("track", trackList);
        return map;
    }

    @Override
    public void callError(Throwable error, int code) {
        // The code is ignored here, so every failure reaches the after-action, whereas callBack()
        // only handles POST_TRACK.
        getAfterUnitActionDo().doAfter(error);
    }

}
