/*
 * Shows the logistics tracking page for one contract shipment batch. It reads the contract number
 * and batch keys from the fragment arguments, posts them to the business visibility service, and
 * fills header text views and a vertical timeline from the parsed LogisticsInfo. The request
 * callback switches between the loading view, the scroll content and a default background that
 * retries when tapped while a network is connected. Timeline rows follow the tracking list in its
 * received order, with a POD upload row first when any event reads as signed. Event codes become
 * English phrases and, in the Chinese language setting, are translated.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.order.DateChecker;
import com.huawei.hwebgappstore.model.entity.LogisticsInfo;
import com.huawei.hwebgappstore.model.entity.TrackingInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物流跟踪页
 */
public class LogisticTrackingFragment extends BaseSwipeBackFragment {
    /**
     * Activity captured in onAttach. It is the context for requests, toasts, row inflation and the
     * MainActivityHome cast, so it must be set before initData runs.
     */
    private Context mContext;

    private View rootView;
    private CommonTopBar topBar;
    private TextView contractNameView;
    private TextView hwContractNoView;
    private TextView batchNoView;
    private TextView shipmentBatchView;
    private TextView shipmentIdView;
    private TextView etaView;
    private TextView linkManView;
    private TextView linkPhoneView;
    private LinearLayout followListLayout;
    private ScrollView scrollView;
    private MyLoadingView loadingView;
    private ImageView defaultBgView;
    /**
     * Request keys filled by parseArguments. A key that is absent leaves its field null, and the
     * null is sent in the request parameters; shipmentBatchSet is also the text of the batch row.
     */
    private String hwContractNo;
    private String shipmentBatch;
    private String shipmentBatchSet;
    /**
     * Set by showLogisticsInfo before the timeline is built, because addPodUploadItem reads its
     * POD upload date.
     */
    private LogisticsInfo logisticsInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The swipe-back wrapper returned next becomes the fragment's
        // view, while rootView stays the inner layout that every findViewById call uses.
        rootView = inflater.inflate(R.layout.logistic_tracking_layout, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.logistic_tracking_topbar);
        contractNameView = rootView.findViewById(R.id.tv_contractName);
        hwContractNoView = rootView.findViewById(R.id.tv_hwContractNO);
        batchNoView = rootView.findViewById(R.id.tv_batchNo);
        shipmentBatchView = rootView.findViewById(R.id.tv_shipmentBatch);
        shipmentIdView = rootView.findViewById(R.id.tv_shipmentid);
        etaView = rootView.findViewById(R.id.tv_eta);
        linkManView = rootView.findViewById(R.id.tv_linkMan);
        linkPhoneView = rootView.findViewById(R.id.tv_linkPhone);

        followListLayout = rootView.findViewById(R.id.lay_follow_list);
        scrollView = rootView.findViewById(R.id.logistic_tracking_sv);
        defaultBgView = rootView.findViewById(R.id.default_bg);
        loadingView = rootView.findViewById(R.id.order_detail_fragment_loading_layout);

        initTopBar();

    }

    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setCenterTextView(R.string.order_detail_track);
    }


    @Override
    public void initData() {
        // Arguments are parsed first because buildParams reads hwContractNo, shipmentBatch and
        // shipmentBatchSet when the request is built.
        parseArguments();
        requestLogisticsInfo();
    }
    
    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });
        defaultBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap retries only while a network is connected; otherwise it is ignored and the
                // background stays.
                if (NetworkUtils2.isNetworkConnected(mContext)) {
                    defaultBgView.setVisibility(View.GONE);
                    requestLogisticsInfo();
                }
            }
        });
    }

    private void requestLogisticsInfo() {
        // Hides the content and shows the loading view until one of the callbacks runs.
        showLoading(true);
        CallbackRequest callbackRequest = new CallbackRequest(mContext) {

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }

            @Override
            protected Map<String, Object> buildParams() {
                // Language code is "en" when the app language index is 1 and "zh" otherwise;
                // bindEventDescription uses the same rule to decide on translation.
                Map<String, String> serviceParams = RequestUtils.buildServiceParams("lepusContractService", "findOrderLogisticsDetail", SCTApplication.getLanguageIndex() == 1 ? "en" : "zh");
                Map<String, String> params = new HashMap<>(15);
                params.put("hwContractNo", hwContractNo);
                params.put("shipmentBatch", shipmentBatch);
                params.put("fulfillmentSet", shipmentBatchSet);

                // Service names and business parameters are packed into one msg value, which is
                // then added to the base parameters from the superclass.
                String msg = RequestUtils.buildRequest(serviceParams, params).get("msg");

                Map<String, Object> postData = super.buildParams();
                postData.put("msg", msg);

                return postData;
            }
        };
        callbackRequest.setCallback(createRequestCallback());
        callbackRequest.setRequestMode(547).setLoadingDialog(new DialogFactory.LoadingDialog(mContext));
        callbackRequest.execute();
    }

    @NonNull
    private ResponseCallback createRequestCallback() {
        return new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed and rendered before the content is made visible, so a reply
                // that fails to parse still reveals the scroll view with unfilled views.
                parseResponse(result);
                showLoading(false);
                defaultBgView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String exception) {
                defaultBgView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                // "NetworkUnAvailable" gets a toast and the network-error form of the default
                // background, and any other failure gets the other form. Both casts expect the
                // host activity to be a MainActivityHome and throw ClassCastException otherwise.
                if ("NetworkUnAvailable".equals(exception)) {
                    ToastUtil.show(mContext,R.string.networe_error);
                    ((MainActivityHome) mContext).showDefaultBackground(
                            defaultBgView, 0, true);
                } else {
                    ((MainActivityHome) mContext).showDefaultBackground(
                            defaultBgView, 0, false);
                }
                showLoading(false);
            }
        };
    }

    /**
     * Switches the scroll content and the loading view as a pair; the default background is left
     * to the callbacks.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            scrollView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLogisticsInfo(LogisticsInfo info) {
        // A null parse result leaves the page as it was.
        if (info == null) return;

        this.logisticsInfo = info;
        contractNameView.setText(info.gtContractName());
        hwContractNoView.setText(info.gtHwContractNO());
        batchNoView.setText(info.gtBatchNo());
        // The batch row shows the shipmentBatchSet argument, not a value from the response.
        shipmentBatchView.setText(shipmentBatchSet);
        shipmentIdView.setText(info.gtBillNo());
        etaView.setText(info.getEta());
        linkManView.setText(info.gtLinkMan());
        linkPhoneView.setText(info.gtLinkPhone());

        // Contact name and phone rows, with their labels, are hidden unless the channel is
        // UniPortal or the country is "CN", case ignored.
        if (!ChannelUtils.isUniPortal() && !"CN".equalsIgnoreCase(info.gtCountry())) {
        	rootView.findViewById(R.id.name_tv).setVisibility(View.GONE);
            linkManView.setVisibility(View.GONE);
        	rootView.findViewById(R.id.phone_tv).setVisibility(View.GONE);
            linkPhoneView.setVisibility(View.GONE);
        }
        showTrackingList(info.gtTrackingVOs());
    }

    @SuppressLint("InflateParams")
    private void showTrackingList(List<TrackingInfo> trackingInfos) {
        // A null or empty list leaves any existing rows in place and adds no POD row.
        if (trackingInfos == null || trackingInfos.isEmpty()) return;
        // The copy is walked backwards in the row loop, so rows come out in the original order.
        // For [A, B, C] the copy is [C, B, A], and i = 2, 1, 0 yields A, B, C.
        List<TrackingInfo> reversedInfos = new ArrayList<>();
        for (int i = trackingInfos.size() - 1; i >= 0; i--) {
            reversedInfos.add(trackingInfos.get(i));
        }
        followListLayout.removeAllViews();
        // Any raw description that contains the Chinese signing keyword or "POD Signed" marks the
        // batch as signed. Only the flag matters, so the scan stops at the first match and its
        // order is irrelevant.
        boolean isSign = false;
        for (int j = 0; j < reversedInfos.size(); j++) {
            if (reversedInfos.get(j).gtEventDescRiption() != null && (reversedInfos.get(j).gtEventDescRiption().contains("签收") || reversedInfos.get(j).gtEventDescRiption().contains("POD Signed"))) {
                isSign = true;
                break;
            }
        }
        // The POD row, if any, is added before the event rows, so it sits at the top of the list.
        addPodUploadItem(isSign);
        for (int i = reversedInfos.size() - 1; i >= 0; i--) {
            TrackingInfo vo = reversedInfos.get(i);
            View trackingView = LayoutInflater.from(mContext).inflate(R.layout.cargobath_follow_item, null);
            trackingView.findViewById(R.id.ofcb_viw_line);

            ImageView iconView = trackingView.findViewById(R.id.ofcb_img_order);//物流标志
            View lineL0 = trackingView.findViewById(R.id.ofcb_viw_line0);
            View lineL1 = trackingView.findViewById(R.id.ofcb_viw_line1);
            TextView locationView = trackingView.findViewById(R.id.tv_follow_eventDescRiption);
            TextView statusTv = trackingView.findViewById(R.id.tv_follow_eventDescRiption2);
            TextView dateView = trackingView.findViewById(R.id.tv_follow_eventDate);

            // i == 0 is the last row added, so it drops its lower connector line.
            if (i == 0) {
                lineL1.setVisibility(View.GONE);
            }
            // The first event row hides its upper line only when no POD row was added above it;
            // otherwise that line joins it to the POD row.
            if (reversedInfos.size() - 1 == i && followListLayout.getChildCount() == 0) {//列表第一个则隐藏line0
                lineL0.setVisibility(View.GONE);
            }
            //显示item内容
            String description = bindEventDescription(vo, statusTv);
            addTrackingItem(vo, trackingView, iconView, locationView, dateView, description);
        }
    }

    private void addTrackingItem(TrackingInfo trackingInfo, View trackingView, ImageView statusIcon, TextView locationView, TextView dateView, String description) {
        locationView.setText(description);
        LogUtil2.logInfo("log");
        // The event date is split at spaces into date and time. Text containing "00:00" shows only
        // the date and a line break. Other text puts the time on a second line after ten spaces,
        // so "D 14:30" becomes D, a break, the padding, then 14:30. Text starting with a space is
        // shown as is; the time branch needs a space-separated time part.
        if (trackingInfo.getEventDate().contains("00:00")) {//时间划分
            String location = trackingInfo.getEventDate();
            String[] locations = location.split(" ");
            String dateText = location.indexOf(" ") == 0 ? location : locations[0] + "\n";
            dateView.setText(dateText);
        } else {
            String location = trackingInfo.getEventDate();
            String[] locations = location.split(" ");
            String dateText = location.indexOf(" ") == 0 ? location : locations[0] + "\n" + "          " + locations[1];
            dateView.setText(dateText);
        }


        statusIcon.setImageResource(R.drawable.flowiconhove);
        // Rows whose raw code is "ZZ" or "MT" are built but never added, so those events do not
        // appear. The connector lines were already set, and the neighbouring rows keep those
        // settings.
        if (!"ZZ".equals(trackingInfo.gtEventDescRiption()) && !"MT".equals(trackingInfo.gtEventDescRiption())) {
            followListLayout.addView(trackingView);
        }

    }

    /**
     * Maps short event codes to English phrases, and codes not listed pass through unchanged. The
     * TextView passed in is the row's second description view: it gets the location GID with a pin
     * icon, or is hidden when the GID is empty.
     */
    private String bindEventDescription(TrackingInfo trackingInfo, TextView locationView) {
        String description = trackingInfo.gtEventDescRiption();
        if ("EE".equals(description)) {
            description = "Empty Equipment Dispatched";
        } else if ("I".equals(description)) {
            description = "In-Gate";
        } else if ("AE".equals(description)) {
            description = "Loaded on Vessel";
        } else if ("VD".equals(description)) {
            description = "Vessel Departure";
        } else if ("VA".equals(description)) {
            description = "Vessel Arrival";
        } else if ("UV".equals(description)) {
            description = "Unloaded from Vessel";
        } else if ("OA".equals(description)) {
            description = "Out-Gate";
        }

        if (!TextUtils.isEmpty(trackingInfo.gtEventLocationGID())) {
            locationView.setVisibility((View.VISIBLE));
            setLocationIcon(locationView);
            locationView.setText(trackingInfo.gtEventLocationGID() + " ");
        } else {
            locationView.setVisibility(View.GONE);
        }


        // Only the Chinese setting, a language index other than 1, sends the phrase through
        // translateStatus; the English setting returns the phrase as mapped above.
        String currentLanguage = SCTApplication.getLanguageIndex() == 1 ? "en" : "zh";
        if ("zh".equalsIgnoreCase(currentLanguage)) {
            LogUtil2.logInfo("log");
            description = translateStatus(description);
        }
        return description;
    }

    /**
     * Matches known English status phrases exactly and case-sensitively. Anything unmatched goes
     * on to translateEventDescription, so the two methods form one lookup chain. The description
     * must not be null, since equals is called on it.
     */
    @NonNull
    private String translateStatus(String description) {
        String translation;
        if (description.equals("Shipped from Huawei") || description.equals("HW Shipped")) {
            translation = "示例厂商发货";
        } else if ((description.equals("POD Uploaded") || description.equals("POD Upload"))) {
            translation = "物流签收单上载";
        } else if (description.equals("POD Signed")) {
            translation = "物流签收单签字";
        } else if (description.equals("Arrived Destination")) {
            LogUtil2.logInfo("log");
            translation = "到达";
        } else if (description.equals("Cleared Customs")) {
            translation = "清关";
        } else if (description.equals("Arrived Destination Port")) {
            translation = "到港";
        } else if (description.equals("Departed Original Port")) {
            translation = "离开";
            LogUtil2.logInfo("log");
        } else if (description.equals("Out Gate")) {
            translation = "重柜离场";
        } else if (description.equals("Vessel Arrived")) {
            translation = "大船到达";
        } else if (description.equals("Loaded on Vessel")) {
            translation = "装船";
            LogUtil2.logInfo("log");
        } else if (description.equals("Unloaded from Vessel")) {
            translation = "卸柜";
        } else if (description.equals("In Gate")) {
            translation = "还柜";
        } else if (description.equals("Empty Equipment Dispatched")) {
            translation = "空箱提取";
        } else if (description.equals("CC Finished And Destination Arrival")) {
            translation = "到达目的地清关完成";
        } else if (description.equals("Destination arrival")) {
            LogUtil2.logInfo("log");
            translation = "到达目的地";
        } else if (description.equals("Duty&tax paid")) {
            translation = "完税";
        } else {
            translation = translateEventDescription(description);
        }
        return translation;
    }

    /**
     * Second stage of the lookup. Text with no match comes back as given, so an untranslated
     * English phrase is still shown.
     */
    @NonNull
    private String translateEventDescription(String description) {
        if (description.equals("Declared to customs")) {
            description = "报关";
        } else if (description.equals("Clearance finished")) {
            description = "清关完成";
        } else if (description.equals("MIT shipped")) {
            LogUtil2.logInfo("log");
            description = "集结发货";
        } else if (description.equals("Flight Uplift")) {
            description = "飞机起飞";
        } else if (description.equals("Distribution center departure")) {
            description = "离开集散中心";
        } else if (description.equals("Distribution center arrival")) {
            description = "到达集散中心";
        } else if (description.equals("Original port departure")) {
            LogUtil2.logInfo("log");
            description = "离开始发地";
        } else

            if (description.equals("Transit port arrival") || description.equals("Shipment Arrived at Transit Port")) {
                description = "到达中转港";
            } else if (description.equals("Transit port departure")) {
                description = "离开中转港";
            } else if (description.equals("Destination port arrival")) {
            description = "到达目的港";
        } else if (description.equals("Custom duty&tax generated")) {
            description = "清关费用产生";
            LogUtil2.logInfo("log");
        } else if (description.equals("Departed Transit Port")) {
            description = "已离开中转港";
        }

        return description;
    }

    /**
     * Builds the POD upload row only when isSign is true. It hides the upper line and shows the
     * lower one, so it links to the event rows below. Its date is split like event dates, with
     * eleven spaces before the time, and comes from logisticsInfo, so that field must already be
     * set.
     */
    private void addPodUploadItem(boolean isSign) {
        if (isSign) {
            View trackingView = LayoutInflater.from(mContext).inflate(R.layout.cargobath_follow_item, null);
            View lineL0 = trackingView.findViewById(R.id.ofcb_viw_line0);
            View lineL1 = trackingView.findViewById(R.id.ofcb_viw_line1);
            TextView locationView = trackingView.findViewById(R.id.tv_follow_eventDescRiption);
            TextView dateView = trackingView.findViewById(R.id.tv_follow_eventDate);
            ImageView orderImage = trackingView.findViewById(R.id.ofcb_img_order);

            lineL1.setVisibility(View.VISIBLE);
            lineL0.setVisibility(View.GONE);
            locationView.setText(R.string.follow_data_updown);

            String location = logisticsInfo.getPodUploadDate();
            String[] locations = location.split(" ");
            String dateText = location.indexOf(" ") == 0 ? location : locations[0] + "\n" + "           " + locations[1];
            dateView.setText(dateText);
            orderImage.setImageResource(R.drawable.flowiconhove);
            followListLayout.addView(trackingView);
        }
    }

    private void setLocationIcon(TextView locationView) {
        // The drawable is sized to its minimum width and height because setCompoundDrawables uses
        // the bounds it already has. The icon sits 3 dp to the left of the text.
        Drawable locationIcon = getResources().getDrawable(R.drawable.transit_delivery_address);
        locationIcon.setBounds(0, 0, locationIcon.getMinimumWidth(), locationIcon.getMinimumHeight());
        locationView.setCompoundDrawablePadding(DensityUtils.dpToPx(mContext, 3.0F));
        locationView.setCompoundDrawables(locationIcon, null, null, null);
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        // Without arguments all three request keys stay null.
        if (arguments == null) return;

        if (arguments.containsKey("hwContractNo")) {
            hwContractNo = arguments.getString("hwContractNo");
        }

        if (arguments.containsKey("shipmentBatch")) {
            shipmentBatch = arguments.getString("shipmentBatch");
        }

        if (arguments.containsKey("shipmentBatchSet")) {
            shipmentBatchSet = arguments.getString("shipmentBatchSet");
        }
    }

    /**
     * Each nested try logs and swallows its own exception. Invalid JSON, a missing result or
     * resultMsg, or a parse error therefore leaves the page unrendered, and the caller still
     * reveals the content.
     */
    private void parseResponse(String result) {
        try {
            JSONObject responseJson = new JSONObject(result);
            try {
                // resultMsg is read and rendered only when DateChecker.isFailure returns true for
                // the reply; otherwise nothing is drawn.
                if (DateChecker.isFailure(responseJson)) {
                    JSONObject resultJson = (JSONObject) responseJson.get("result");
                    JSONObject resultMsgJson = (JSONObject) resultJson.get("resultMsg");
                    LogisticsInfo info = JsonUtils.parseWithFastjson(resultMsgJson.toString(), LogisticsInfo.class);
                    showLogisticsInfo(info);
                }
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

}
