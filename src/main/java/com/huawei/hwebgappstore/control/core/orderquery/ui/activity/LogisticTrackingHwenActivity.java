/*
 * Shows logistics tracking for one shipment. onPreLayout reads the contract number, batch values
 * and flag from the launching intent, createContentView inflates the layout and looks up its
 * views, and onContentReady builds the query and sends it. On success, the first returned record
 * fills the header fields and every record becomes a row in a vertical timeline. onResume and
 * onPause bracket the page with start and end tracking events.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.ApiConfig.ApiParams;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.request.ActivityCallback;
import com.huawei.echannel.utils.request.RequestTask;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.modle.TrackingInfo;
import com.huawei.hwebgappstore.control.core.orderquery.modle.TrackingInfo2;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticTrackingHwenActivity extends BasicActivity {

    private TextView contractNoView;

    private TextView batchNoView;

    private TextView shipmentBatchView;

    private TextView etaView;

    private TextView contractNameView;

    private String    hwContractNo;

    String    shipmentBatch;

    /**
     * Identifier sent to the server; initActivityContext puts it under exactly one query key,
     * chosen by flag.
     */
    String shipmentBatchGather;

    String batchNo;

    /**
     * Selects the query key for shipmentBatchGather; it must be non-null, since a switch on a null
     * String throws NullPointerException.
     */
    String flag;

    private LinearLayout    followListLayout;

    TextView  trackingNoView;

    TextView  carrierView;

    private TextView  shipmentIdView;

    TextView  shipmentId2View;

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this, "OrderLogistPage", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this, "OrderLogistPage", true);
    }


    /**
     * setCompoundDrawables draws nothing sensible without bounds, so the drawable is sized to its
     * minimum dimensions first and placed left of the text with 3 dp padding.
     */
    private void setDeliveryIcon(TextView v) {

        Drawable drawable = getResources().getDrawable(R.drawable.transit_delivery_address);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        v.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 3.0F));
        v.setCompoundDrawables(drawable, null, null, null);

    }

    @Override
    protected void onPreLayout() {
        Intent intent = getIntent();
        hwContractNo = intent.getStringExtra("hwContractNo");
        shipmentBatch = intent.getStringExtra("shipmentBatch");//（运单号）
        shipmentBatchGather = intent.getStringExtra("shipmentBatchGather");
        batchNo = getIntent().getStringExtra("batchNo");
        flag = getIntent().getStringExtra("flag");
    }


    @Override
    public void onContentReady() {
        super.onContentReady();
        initActivityContext();
    }

    @Override
    protected View createContentView() {
        setTitle(R.string.title_logistics);

        // The contact rows are hidden and the carrier and tracking-number rows shown, so this
        // screen always uses the carrier layout variant.
        View v = View.inflate(this, R.layout.activity_follow_en, null);

        contractNameView = (TextView) v.findViewById(R.id.tv_contractName);
        contractNoView = (TextView) v.findViewById(R.id.tv_hwContractNO);
        batchNoView = (TextView) v.findViewById(R.id.tv_batchNo);
        shipmentBatchView = (TextView) v.findViewById(R.id.tv_shipmentBatch);
        etaView = (TextView) v.findViewById(R.id.tv_eta);
        followListLayout = (LinearLayout) v.findViewById(R.id.lay_follow_list);

        v.findViewById(R.id.lly_linkman).setVisibility(View.GONE);
        v.findViewById(R.id.lly_linkphone).setVisibility(View.GONE);

        v.findViewById(R.id.ll_carrier).setVisibility(View.VISIBLE);
        v.findViewById(R.id.ll_tracking_no).setVisibility(View.VISIBLE);
        trackingNoView = (TextView) v.findViewById(R.id.tv_tracking_no);
        carrierView = (TextView) v.findViewById(R.id.tv_carrier);
        shipmentIdView = (TextView) v.findViewById(R.id.tv_shipmentid);
        shipmentId2View = (TextView) v.findViewById(R.id.tv_shipmentid2);

        LogUtil.logInfo("log");
        return v;
    }

    protected void initActivityContext() {
        LogUtil.logInfo("log");
        Map<String, Object> mapQuery = new HashMap<>();
        //物流
        mapQuery.put("contractno", "" + hwContractNo);
        mapQuery.put("releaseGid", "");
        mapQuery.put("languag",""+ApiParams.getLanguage());
        LogUtil.logInfo("log");
        // Exactly one of shipSet, deliveryNumber, batchno and dn receives shipmentBatchGather and
        // the other three are sent empty; e.g. flag "SHIP_SET" gives shipSet=value. Any
        // unrecognised flag falls through to batchno.
        switch (flag) {
            case "DN":
                mapQuery.put("shipSet", "");
                mapQuery.put("deliveryNumber", "");
                mapQuery.put("batchno", "");
                mapQuery.put("dn", "" + shipmentBatchGather);
                LogUtil.logInfo("log");
                break;
            case "SHIP_SET":
                mapQuery.put("shipSet", "" + shipmentBatchGather);
                mapQuery.put("deliveryNumber", "");
                mapQuery.put("batchno", "");
                mapQuery.put("dn", "");
                LogUtil.logInfo("log");
                break;
            case "DELIVERY_NO":
                mapQuery.put("shipSet", "");
                mapQuery.put("deliveryNumber", "" + shipmentBatchGather);
                mapQuery.put("batchno", "");
                mapQuery.put("dn", "");
                LogUtil.logInfo("log");
                break;
            default:
                mapQuery.put("shipSet", "");
                mapQuery.put("deliveryNumber", "");
                mapQuery.put("batchno", "" + shipmentBatchGather);
                mapQuery.put("dn", "");
                LogUtil.logInfo("log");
        }
        sendTrackingRequest(mapQuery);
    }

    private void sendTrackingRequest(Map< String,Object> mapQuery){
        Map<String, Object> parsmap;
        // The query map is wrapped by buildHanaPoRequest for the getOrderHtmMainApp operation; the
        // call is encrypted, uses mode 2, and the response is parsed into a TrackingInfo2 list.
        parsmap = RequestUtils.buildHanaPoRequest(mapQuery, "getOrderHtmMainApp");
        LogUtil.logInfo("log");
        new RequestTask.Builder(activity,
                "services/customer/getCustomerScmServer",
                TrackingInfo2.class).setMode(2)
                .setParams(parsmap).setEncrypted(true).setCallback(new ActivityCallback<List<TrackingInfo2>>(activity, 0) {
                    @Override
                    public boolean onSuccess(List<TrackingInfo2> trackingInfos) {
                        LogUtil.logInfo("log");
                        // Any exception while filling the views is logged and swallowed; onSuccess
                        // still returns true.
                        try {
                            showTrackingInfo(trackingInfos);
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                        return true;
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.logInfo("log");
                        super.onFinish();
                    }
                }).build().execute();
    }

    /**
     * Header fields come from the first record only; an empty list, or a first record without a
     * contract number, leaves the screen untouched, including the timeline.
     */
    public void showTrackingInfo(List<TrackingInfo2> input) {
        LogUtil.logInfo("log");
        if (input.size() == 0 || TextUtils.isEmpty(input.get(0).getContractno())) {
            return;
        }
        TrackingInfo2 trackingInfo = input.get(0);

        contractNameView.setText(trackingInfo.getProjectname());

        //合同号
        contractNoView.setText(trackingInfo.getContractno());
        //批次
        batchNoView.setText(trackingInfo.getBacthno());
        //运单号
        shipmentBatchView.setText(trackingInfo.getShipmentbatch());
        //预计到货时间
        etaView.setText(trackingInfo.getEta());
        // On non-UniPortal channels with a country other than CN the contact rows are hidden; a
        // null country throws here and is caught by the onSuccess handler.
        if (!ChannelUtils.isUniPortal() && !trackingInfo.getCountry().equalsIgnoreCase("CN")) {
            findViewById(R.id.lly_linkman).setVisibility(View.GONE);
            findViewById(R.id.lly_linkphone).setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the space of an empty MAWB or HAWB field so the
        // surrounding layout does not shift.
        if (TextUtils.isEmpty(trackingInfo.getMawb())) {
            shipmentIdView.setVisibility(View.INVISIBLE);
        } else {
            shipmentIdView.setText(trackingInfo.getMawb());

        }

        if (TextUtils.isEmpty(trackingInfo.getHawb())) {
            shipmentId2View.setVisibility(View.INVISIBLE);
        } else {
            shipmentId2View.setText(trackingInfo.getHawb());
        }

        addTrackingItems(input);
    }


    /**
     * Orders TrackingInfo records by the natural ordering of getEventDate; a null date on either
     * side throws NullPointerException.
     */
    Comparator<TrackingInfo> trackingComparator = new Comparator<TrackingInfo>() {
        @Override
        public int compare(TrackingInfo o1, TrackingInfo o2) {
            return o1.getEventDate().compareTo(o2.getEventDate());
        }
    };

    @SuppressLint("InflateParams")
    private void addTrackingItems(List<TrackingInfo2> items) {
        if (items == null) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        followListLayout.removeAllViews();
        TrackingInfo2 track;
        View itemView;
        View viw_line;
        View viw_line_bottom;
        View viw_line_top;
        ImageView flowImg;
        ImageView openMap;
        TextView nodeName;
        TextView eventPlace;
        TextView eventTime;
        for (int i = 0; i <= items.size() - 1; i++) {
            track = items.get(i);
            itemView = LayoutInflater.from(this).inflate(R.layout.cargobath_follow_item, null);
            viw_line = itemView.findViewById(R.id.ofcb_viw_line);
            flowImg = itemView.findViewById(R.id.ofcb_img_order);
            openMap = itemView.findViewById(R.id.img_open_map1);
            viw_line_bottom = itemView.findViewById(R.id.ofcb_viw_line0);
            viw_line_top = itemView.findViewById(R.id.ofcb_viw_line1);
            nodeName = itemView.findViewById(R.id.tv_follow_eventDescRiption);
            eventPlace = itemView.findViewById(R.id.tv_follow_eventDescRiption2);
            eventTime = itemView.findViewById(R.id.tv_follow_eventDate);
            // Connector lines depend on position: a single row gets none, the first row the top
            // segment, the last the bottom segment, middle rows the full line. For example, with
            // three items i=0 is top, i=1 full and i=2 bottom.
            if (items.size() != 1) {
                if (i == items.size() - 1 && items.size() >= 1) {
                    viw_line_bottom.setVisibility(View.VISIBLE);
                } else if (i == 0 && items.size() >= 1) {
                    viw_line_top.setVisibility(View.VISIBLE);
                } else if (items.size() >= 1) {
                    viw_line.setVisibility(View.VISIBLE);

                }

            }
            // The place row appears only when a place exists, with the delivery icon and a
            // trailing space; otherwise it is removed from the layout.
            if (!TextUtils.isEmpty(track.getEventPlace())) {
                eventPlace.setVisibility(View.VISIBLE);
                setDeliveryIcon(eventPlace);
                eventPlace.setText(track.getEventPlace() + " ");

            } else {
                eventPlace.setVisibility(View.GONE);
            }
            // Concatenation with "" shows the text "null" when the node name or event time is
            // missing.
            nodeName.setText("" + track.getNodeName());

            eventTime.setText("" + track.getEventTime());

            flowImg.setImageResource(R.drawable.flowiconhove);
            followListLayout.addView(itemView);
        }

    }}
