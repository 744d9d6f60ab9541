/*
 * Shows one order (an OrderInfo) in the order-query list and handles taps on its star and interest
 * icons. createView inflates the item and keeps its child views; bindData fills in the title,
 * agreement number, customer PO, date and status, colours the status by channel type, highlights
 * the search keyword and wires both icons. The interest icon carries its OrderInfo as a tag. A tap
 * copies that order into the orderInfo field, and updateAttention posts an add or cancel request.
 * On a successful reply, refreshAttentionState flips the order's interest flag, shows a message
 * and refreshes the adapter.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SimpleOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.AttentionActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.AttentionMainActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.EvaluateActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.QueryEvaluateActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.QueryInterEvaluateListActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.control.core.orderquery.ui.widget.MultifunctionListView;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单列表条目
 */
public class OrderItemHolder extends BaseItemHolder<OrderInfo> {
    private ImageView postatusImage;
    private ImageView starImage;
    private TextView titleText;
    private TextView orderNoText;
    private TextView timeText;
    private TextView customerPoText;
    private TextView statusText;
    private TextView exceptionNameText;
    private TextView exceptionTypeText;
    private TextView timeNameText;
    private ImageView interestImage;
    private String searchKeyword;
    /**
     * Recomputed by addOrUpdateStar on every bind.
     */
    private boolean starred = true;
    /**
     * Order whose interest icon was tapped last. It is set only in that click listener and read by
     * the request parameters and the response handling, so it is null until the first tap.
     */
    private OrderInfo orderInfo;
    /**
     * Held as Object. It is used only when it is a SimpleOrderListAdapter.
     */
    private Object listAdapter;

    /**
     * A null or blank keyword turns keyword highlighting off.
     */
    public OrderItemHolder(Context context, String keyword, Object listAdapter) {
        super(context);
        searchKeyword = keyword;
        this.listAdapter = listAdapter;
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.order_query_left_item, null);
        postatusImage = view.findViewById(R.id.order_list_item_postatus);
        titleText = view.findViewById(R.id.order_query_item_title);
        orderNoText = view.findViewById(R.id.order_query_item_no);
        customerPoText = view.findViewById(R.id.order_query_customer_po);
        timeText = view.findViewById(R.id.order_query_item_time);
        statusText = view.findViewById(R.id.order_query_item_status);
        exceptionTypeText = view.findViewById(R.id.order_query_item_exception_type);
        exceptionNameText = view.findViewById(R.id.order_query_item_exception_name);
        interestImage = view.findViewById(R.id.order_list_item_interest);
        timeNameText = view.findViewById(R.id.order_query_item_time_name);
        starImage = view.findViewById(R.id.iv_order_list_item_evaluate);
        return view;
    }

    @Override
    public void bindData(OrderInfo data) {
        statusText.setTextColor(context.getResources().getColor(R.color.black));
        // Only an exact "CN" picks the first time label; any other country value, null included,
        // picks the out label.
        if ("CN".equals(data.getCountry())) {
            timeNameText.setText(R.string.order_query_list_item_time_name_mm);
        } else {
            timeNameText.setText(R.string.order_query_list_item_out);
        }
        addOrUpdateStar(data, data.getPodSignDate());
        // A new listener is built on each bind, capturing this order so that a star tap opens the
        // screen for the order bound last.
        starImage.setOnClickListener(createEvaluateClickListener(data));
        updateStatus(data);
        String name = data.getName();
        titleText.setText(name);
        String poNumber = data.getAgreementNumber();
        orderNoText.setText(poNumber);
        String customerPoNo = data.getCustomerPONo();
        customerPoText.setText(customerPoNo);
        // The plain texts are set just before this call, so highlighted text replaces them only
        // where the keyword matches.
        highlightKeyword(data, name, poNumber, customerPoNo);
        // "Self Pickup" in either the ETA or the sign date, in any letter case, shows the
        // localized self-pickup label. Otherwise the sign date is rewritten from month/day/year
        // order to year/month/day order.
        if ("Self Pickup".equalsIgnoreCase(data.getEtaTime())
                || "Self Pickup".equalsIgnoreCase(data.getSignDate())) {
            timeText.setText(context.getResources().getString(R.string.self_pickup));
        } else {
            timeText.setText(TimeUtils.convertDate(data.getSignDate(),
                    "MM/dd/yyyy", "yyyy/MM/dd"));
        }
        // A non-empty status name always wins. With an empty name, only code "100" sets the
        // delivered label, and any other code leaves the text the view already had.
        if (TextUtils.isEmpty(data.getPoStatusName())) {
            if ("100".equals(data.getPoStatus())) {
                statusText.setText(context.getResources().getString(R.string.setting_delivered));
            }
        } else {
            statusText.setText(data.getPoStatusName());
        }
        // Only an exact "Y" counts as interested; any other value, null included, shows the off
        // icon.
        interestImage.setImageResource(
                "Y".equals(data.getInterest()) ? R.drawable.order_favo_on : R.drawable.order_start_no);
        // The tag is how the shared click listener learns which order was tapped.
        interestImage.setTag(data);
        interestImage.setOnClickListener(createAttentionClickListener());
    }

    private void addOrUpdateStar(OrderInfo data, String podSignDate) {
        // With no creation date, the age of the POD sign date sets the star. If daysBetween
        // returns -1 or more than 90 days, the star is marked not starred; 30 days, for example,
        // gives the blue star.
        if (TextUtils.isEmpty(data.getCreationDate())) {
            int day = TimeUtils.
                    daysBetween(podSignDate,
                            TimeUtils.getNowDateTime());
            if (day == -1 || day > 90) {
                starred = false;
                starImage.setVisibility(View.GONE);
            } else {
                starImage.setImageResource(R.drawable.order_list_lan_star);
                starred = true;
                starImage.setVisibility(View.GONE);
            }
        } else {
            // With a creation date present, the grey star is used and the star counts as starred.
            starImage.setImageResource(R.drawable.order_list_hui_star);
            starred = true;
        }
        if (ChannelUtils.isUniPortal()) {
            if (1 == ChannelUtils.getChannelType() || ChannelUtils.getChannelType() == 0) {
                if (ChannelUtils.voCenterIsChina()) {
                    if ("到货签收".equals(data.getPoStatusName())
                            || "delivered".equalsIgnoreCase(data.getPoStatusName())
                            || "100".equals(data.getPoStatus())) {
                        if (starred) {
                            starImage.setVisibility(View.GONE);
                        } else {
                            starImage.setVisibility(View.GONE);
                        }
                    } else {
                        starImage.setVisibility(View.GONE);
                    }
                } else {
                    if (data.getCreationDate() == null) {
                        starImage.setVisibility(View.GONE);
                    } else {
                        starImage.setVisibility(View.GONE);
                    }
                }
            } else {
                starImage.setVisibility(View.GONE);
            }
        } else {
            starImage.setVisibility(View.GONE);
        }
    }

    @NonNull
    private View.OnClickListener createEvaluateClickListener(OrderInfo data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty creation date opens a query screen: QueryEvaluateActivity when the
                // VO centre is China, otherwise QueryInterEvaluateListActivity. Without a creation
                // date, EvaluateActivity opens with the contract, account, customer, reseller and
                // POD fields as extras.
                if (!ObjectUtils.isEmpty(data.getCreationDate())) {
                    Intent intentQuery;
                    if (ChannelUtils.voCenterIsChina()) {
                        intentQuery = new Intent(context, QueryEvaluateActivity.class);
                    } else {
                        intentQuery = new Intent(context, QueryInterEvaluateListActivity.class);
                    }
                    intentQuery.putExtra("country", data.getCountry());
                    intentQuery.putExtra("hwContractNO", data.getAgreementNumber());
                    intentQuery.putExtra("name", data.getName());
                    intentQuery.putExtra("customerName", data.getCustomerName());
                    context.startActivity(intentQuery);
                } else {
                    Class clazz = EvaluateActivity.class;
                    Intent intent = new Intent(context, clazz);
                    intent.putExtra("hwContractName", data.getName());
                    intent.putExtra("w3Account", data.getW3Account());
                    intent.putExtra("customerName", data.getCustomerName());
                    intent.putExtra("hwContractNO", data.getAgreementNumber());
                    intent.putExtra("resellerName", data.getResellerName());
                    //add orderDetateInfo fields
                    intent.putExtra("podSignDate", data.getPodSignDate());
                    intent.putExtra("costomerCode", data.getCostomerCode());
                    intent.putExtra("resellerCIS", data.getResellerCIS());
                    context.startActivity(intent);
                }
            }
        };
    }

    private void updateStatus(OrderInfo data) {
        //区分通道
        if (ChannelUtils.getChannelType() == 0) {
            if ("0".equals(data.getExceptionCode())) {
                postatusImage.setBackgroundResource(
                        OrderResponseChecker.getDefaultChannelStatusIcon(data.getPoStatus()));
                exceptionTypeText.setVisibility(View.GONE);
                exceptionNameText.setVisibility(View.GONE);
            } else {
                // On an exception, the default icon is set first. For CN, in any letter case, it
                // is then replaced by the generic icon and both exception labels are shown. For
                // other countries, the exception views keep whatever visibility they had before.
                postatusImage
                        .setBackgroundResource(OrderResponseChecker.getDefaultChannelStatusIcon(data.getPoStatus()));
                //只有CN才显示异常等级
                if ("CN".equalsIgnoreCase(data.getCountry())) {
                    postatusImage.setBackgroundResource(R.drawable.order_general_postatus_00);
                    exceptionTypeText.setVisibility(View.VISIBLE);
                    exceptionNameText.setVisibility(View.VISIBLE);
                    exceptionTypeText.setText(data.getExceptionDesc());
                }
            }
            // 根据状态 修改文字颜色

            if ("100".equals(data.getPoStatus())) {
                statusText.setTextColor(context.getResources().getColor(R.color.order_status_orange));
            } else {
                statusText.setTextColor(context.getResources().getColor(R.color.order_status_green));
            }

        } else {
            postatusImage.setBackgroundResource(OrderResponseChecker.getStatusIcon(data.getPoStatus()));
            // 根据状态 修改文字颜色
            if ("60".equals(data.getPoStatus())) {
                statusText.setTextColor(context.getResources().getColor(R.color.order_status_orange));
            } else {
                statusText.setTextColor(context.getResources().getColor(R.color.order_status_green));
            }

        }
    }

    private void highlightKeyword(OrderInfo data, String name, String poNumber, String customerPoNo) {
        //findText高亮
        if (searchKeyword != null && !TextUtils.isEmpty(searchKeyword.trim())) {
            String strKeyword = searchKeyword.toLowerCase(Locale.ROOT);
            if (poNumber != null && poNumber.toLowerCase(Locale.ROOT).contains(strKeyword)) {
                int index = poNumber.toLowerCase(Locale.ROOT).indexOf(strKeyword);
                Spanned orderNo = ObjectUtils.highlightText(poNumber, index, searchKeyword.length());
                orderNoText.setText(orderNo);
            }
            if (name != null && name.toLowerCase(Locale.ROOT).contains(strKeyword)) {
                int index = name.toLowerCase(Locale.ROOT).indexOf(strKeyword);
                Spanned highlightText = ObjectUtils.highlightText(name, index, searchKeyword.length());
                titleText.setText(highlightText);
            }
            if (customerPoNo != null && customerPoNo.toLowerCase(Locale.ROOT).contains(strKeyword)) {
                new SpannableString(data.getCustomerPONo());
                int index = customerPoNo.toLowerCase(Locale.ROOT).indexOf(strKeyword);
                Spanned highlightText = ObjectUtils.highlightText(customerPoNo, index, searchKeyword.length());
                customerPoText.setText(highlightText);
            }
        }
    }

    @NonNull
    private View.OnClickListener createAttentionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped order is saved in the shared field first, because buildParams and the
                // response handling read it later.
                orderInfo = (OrderInfo) v.getTag();
                // "Y" means the order is already interested, so the tap cancels; any other value
                // adds. The event is tracked before the request is sent.
                if ("Y".equals(orderInfo.getInterest())) {
                    // 关注状态为Y，执行取消关注操作
                    EventTracker.onEventMarked(context, "cancelAttention ", "cancelAttention",
                            true);
                    updateAttention(false);
                } else {
                    // 关注状态为N，执行关注操作
                    EventTracker.onEventMarked(context, "addAttention ", "addAttention", true);
                    updateAttention(true);
                }
            }
        };
    }

    /**
     * 更新关注状态的方法
     *
     * @param isAdd true为点击关注, false为点击取消关注
     */
    public void updateAttention(final boolean isAdd) {
        CallbackRequest callbackRequest = new CallbackRequest(context) {
            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }

            @Override
            protected Map<String, Object> buildParams() {
                // The payload is the service parameters plus a list of the agreement number and
                // isAdd as "true" or "false". Only the "msg" entry of the built request is kept,
                // and it is merged into the base request parameters under "msg".
                Map<String, String> params = RequestUtils.buildServiceParams(
                        "lepusContractService", "upsertInterestOrder", ApiConfig.ApiParams
                                .getLanguage());
                List<String> param = new ArrayList<>();
                param.add(orderInfo.getAgreementNumber());
                param.add(String.valueOf(isAdd));
                String encryMsg = RequestUtils.buildRequestWithParams(params, param).get(
                        "msg");
                Map<String, Object> requestParams = super.buildParams();
                requestParams.put("msg", encryMsg);
                return requestParams;
            }

        };
        // The callback is set before execute so the response reaches this holder. Among failures,
        // only "NetworkUnAvailable" shows a message; any other failure code is ignored.
        callbackRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                handleAttentionResponse(response);
            }

            @Override
            public void onFailure(String failureCode) {
                if ("NetworkUnAvailable".equals(failureCode)) {
                    AppLogger.show(context, R.string.no_network);
                }
            }
        });
        callbackRequest.setRequestMode(547);
        // A loading dialog is attached so the user sees progress while the request runs.
        callbackRequest.setLoadingDialog(new DialogFactory.LoadingDialog(context));
        callbackRequest.execute();
    }

    private void handleAttentionResponse(String response) {
        try {
            // The reply is expected as {"result": {"resultMsg": true}}. A wrong type makes the
            // cast throw, which the inner catch logs. A parse failure is logged by the outer
            // catch. Both catches log under the fragment class's simple name.
            JSONObject responseJson = new JSONObject(response);
            try {
                JSONObject result = (JSONObject) responseJson.get("result");
                boolean success = (Boolean) result.get("resultMsg");
                // Only a true resultMsg changes state; false leaves everything as it was.
                if (success) {
                    SimpleOrderListAdapter adapter = null;
                    // The adapter is notified here, and refreshAttentionState notifies it again
                    // after the flag has flipped.
                    if (listAdapter instanceof SimpleOrderListAdapter) {
                        adapter = (SimpleOrderListAdapter) listAdapter;
                        adapter.notifyDataSetChanged();
                    }
                    if (orderInfo != null) {
                        refreshAttentionState(adapter);
                    }
                }

            } catch (Exception e) {
                AppLogger.logError(
                        EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.logError(EcBaseOrderListFragment.class.getSimpleName(),
                    "接口请求出错：" + e.getMessage());
        }
    }

    private void refreshAttentionState(SimpleOrderListAdapter adapter) {
        // The flip is based on the flag before the request. "Y" becomes "N", and on an attention
        // screen the order is also removed from the adapter. Any other value becomes "Y", followed
        // by a refresh only.
        if ("Y".equals(orderInfo.getInterest())) {
            orderInfo.setInterest("N");
            AppLogger.show(
                    context, R.string.order_detail_watch_n);
            if ((context instanceof AttentionActivity || context instanceof AttentionMainActivity)) {
                if (adapter != null) {
                    // 当删除关注界面最后一个关注对象时需要使页面显示无数据。
                    if (adapter.getItems() != null) {
                        // Removal matches by OrderInfo equality, and the count is checked
                        // afterwards so the screen can react to an emptied list.
                        adapter.getItems().remove(orderInfo);
                        adapter.notifyDataSetChanged();
                        // When the list becomes empty, AttentionActivity rebuilds its header, and
                        // AttentionMainActivity puts its list view into the error state, if that
                        // view is found.
                        if (adapter.getCount() <= 0) {
                            if (context instanceof AttentionActivity) {
                                ((AttentionActivity) context).initHeaderLayout();
                            } else if (context instanceof AttentionMainActivity) {
                                MultifunctionListView multifunctionListView =
                                        ((AttentionMainActivity) context)
                                                .findViewById(R.id.lay_pulllistview);
                                if (multifunctionListView != null) {
                                    multifunctionListView.showErrorState();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            orderInfo.setInterest("Y");
            AppLogger.show(
                    context, R.string.order_detail_watch_y);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
