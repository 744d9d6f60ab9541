/*
 * Shows one order in the main order list and lets the user follow or unfollow it and open its
 * evaluation. bindData fills the row and wires two click handlers. The evaluate icon opens an
 * evaluation form or query screen. The favourite icon stores the tapped order in selectedOrder and
 * calls setAttention, which posts the follow change to the contract service. On a successful
 * reply, handleAttentionResponse flips the order's interest flag, shows a message, may notify the
 * registered OnDataChangeListener, and refreshes the adapter. selectedOrder is the state the
 * click, the request and the reply all share.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.AttentionHwenActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.FiltrateResultActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.HWEvaluateActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.HWQueryEvaluateActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.QueryInterEvaluateListActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderListItemHolder extends BaseItemHolder<OrderInfo> {
    private TextView titleView;
    private ImageView interestIcon;
    private ImageView evaluateIcon;
    private TextView poView;
    private TextView contractNoView;
    private ImageView statusIcon;
    private TextView statusView;
    private TextView timeView;
    private TextView logisticsView;
    /**
     * Held as Object and cast to HolderListAdapter only after a follow change succeeds.
     */
    private Object adapter;
    /**
     * Order from the last favourite-icon tap. setAttention and handleAttentionResponse both read
     * it, so it must be set before either runs.
     */
    private OrderInfo selectedOrder;
    private OnDataChangeListener listener;
    /**
     * -1 turns off event tracking in the favourite click; 0 selects the last-month labels and any
     * other value the three-month labels.
     */
    private int listPosition = -1;


    public OrderListItemHolder(Context context, String keyword, Object adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.order_query_list_item_en, null);
        this.titleView = (TextView) view.findViewById(R.id.order_query_item_title);
        this.interestIcon = (ImageView) view.findViewById(R.id.order_list_item_interest);
        this.poView = (TextView) view.findViewById(R.id.order_query_po);
        this.contractNoView = (TextView) view.findViewById(R.id.order_query_contract_no);
        this.statusIcon = (ImageView) view.findViewById(R.id.order_list_item_postatus);
        this.statusView = (TextView) view.findViewById(R.id.order_query_item_status);
        this.timeView = (TextView) view.findViewById(R.id.order_query_item_time_name);
        this.logisticsView = (TextView) view.findViewById(R.id.order_query_item_hasLogisticsInfo);
        this.evaluateIcon = (ImageView) view.findViewById(R.id.ib_order_list_item_evaluate);
        return view;
    }

    /**
     * Unlike the compact row, the title and contract number are shown as plain text with no
     * keyword highlighting.
     */
    @Override
    public void bindData(final OrderInfo entry) {
        updateEvaluateButton(entry);
        timeView.setText(TimeUtils.convertDate(entry.getSignDate(), "MM/dd/yyyy", "yyyy/MM/dd"));
        titleView.setText(entry.getName());
        contractNoView.setText(entry.getAgreementNumber());
        statusView.setText(entry.getPoStatusName());
        //如果customerPONo存在显示PO
        if (!TextUtils.isEmpty(entry.getCustomerPONo())) {
            poView.setText(entry.getCustomerPONo());
            poView.setVisibility(View.VISIBLE);
        } else {
            poView.setVisibility(View.GONE);
        }
        // Interest "Y" means followed. The tag stores the order so the click handler reads the
        // order bound to this row at tap time.
        if ("Y".equals(entry.getInterest())) {
            interestIcon.setImageResource(R.drawable.order_favo_on);
        } else {
            interestIcon.setImageResource(R.drawable.order_favarite_off);
        }
        interestIcon.setTag(entry);
        interestIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedOrder = (OrderInfo) v.getTag();
                // A followed order is unfollowed with setAttention(false) and any other order is
                // followed with true. Tracking fires first, and only when listPosition has been
                // set.
                if ("Y".equals(selectedOrder.getInterest())) {
                    if (listPosition != -1) {
                        String companyQueryAttention = (listPosition == 0) ? "EnterPrise Business_Last Month_Attention ": "EnterPrise Business_Last Three Month_Attention";
                        EventTracker.onEventMarked(context, companyQueryAttention,companyQueryAttention, true);
                    }
                    setAttention(false);
                } else {
                    if (listPosition != -1) {
                        String companyQueryAttention = (listPosition == 0) ? "EnterPrise Business_Last Month_cancelAttention" : "EnterPrise Business_Last Three Month_cancelAttention";
                        EventTracker.onEventMarked(context, companyQueryAttention, companyQueryAttention, true);
                    }
                    setAttention(true);
                }
            }
        });
    }

    /**
     * Sends the follow change for selectedOrder through CallbackRequest while showing a loading
     * dialog. The contract number goes first and result follows in text form, so true becomes
     * "true". selectedOrder must be non-null when parameters are built, since it is read there
     * rather than passed in.
     */
    public void setAttention(final boolean result) {

        CallbackRequest request = new CallbackRequest(context) {
            @Override
            protected Map<String, Object> buildParams() {
                // The whole service call is packed into one message string and added under "msg"
                // to the base request parameters.
                Map<String, String> request = RequestUtils.buildServiceParams("lepusContractService", "upsertInterestOrder", ApiConfig.ApiParams.getLanguage());
                List<String> list = new ArrayList<String>();
                list.add(selectedOrder.getAgreementNumber());
                list.add(String.valueOf(result));
                String msg = RequestUtils.buildRequestWithParams(request, list).get("msg");
                Map<String, Object> stringObjectMap = super.buildParams();

                stringObjectMap.put("msg", msg);
                return stringObjectMap;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        request.setCallback(new ResponseCallback() {

            @Override
            public void onSuccess(String msg) {
                handleAttentionResponse(msg);
            }

            @Override
            public void onFailure(String msg) {
                // Only the "NetworkUnAvailable" failure shows a message; every other failure is
                // silent.
                if ("NetworkUnAvailable".equals(msg)) {
                    AppLogger.show(context, R.string.no_network);
                }
            }
        });
        request.setRequestMode(547);
        DialogFactory.LoadingDialog footer = new DialogFactory.LoadingDialog(context);
        request.setLoadingDialog(footer);
        request.execute();
    }

    /**
     * The image follows the same rule as the compact row. No creation date plus a POD sign date at
     * most 90 days ago (and not -1) gives the blue star. A creation date gives the grey pencil.
     * Otherwise the image is left unchanged.
     */
    private void updateEvaluateButton(OrderInfo entry) {
        String podSignDate = entry.getPodSignDate();
        entry.getAgreementNumber();
        if (TextUtils.isEmpty(entry.getCreationDate())) {
            int day = TimeUtils.daysBetween(podSignDate, TimeUtils.getNowDateTime());
            if (day != -1 && day <= 90) {
                evaluateIcon.setImageResource(R.drawable.order_list_lan_star);
            }
        } else {
            evaluateIcon.setImageResource(R.drawable.order_list_hui_qianbi);
        }

        // Same visibility rules as the compact row: shown for a delivered-type status on the HW
        // channel, shown only with a creation date on other type-0 channels, and hidden for other
        // channel types.
        if (ChannelUtils.getChannelType() == 0) {
            if (ChannelUtils.isHwChannel()) {
                if ("到货签收".equals(entry.getPoStatusName()) || "delivered".equalsIgnoreCase(entry.getPoStatusName())|| "100".equals(entry.getPoStatus())) {
                    this.evaluateIcon.setVisibility(View.VISIBLE);
                } else {
                    this.evaluateIcon.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(entry.getCreationDate())) {    //无评价信息
                    this.evaluateIcon.setVisibility(View.GONE);
                } else {
                    this.evaluateIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.evaluateIcon.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a tap acts on the entry bound most
        // recently.
        this.evaluateIcon.setOnClickListener(createEvaluateClickListener(entry));
    }

    /**
     * The listener captures entry directly, so each one belongs to the order bound when it was
     * created.
     */
    @NonNull
    private View.OnClickListener createEvaluateClickListener(final OrderInfo entry) {

        //评价打分
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(entry.getCreationDate())) {           //合同未评价
                    Intent intent = new Intent(context, HWEvaluateActivity.class);
                    intent.putExtra("hwContractName", entry.getName());
                    intent.putExtra("w3Account", entry.getW3Account());
                    intent.putExtra("customerName", entry.getCustomerName());
                    intent.putExtra("hwContractNO", entry.getAgreementNumber());
                    intent.putExtra("customerPONO", entry.getCustomerPONo());

                    // Inside FiltrateResultActivity the form is started for a result with request
                    // code 0, so that activity receives the outcome; elsewhere it is started
                    // plainly and no result comes back.
                    if (context instanceof FiltrateResultActivity) {
                        ((FiltrateResultActivity) context).startActivityForResult(intent, 0);
                    } else {
                        context.startActivity(intent);
                    }
                } else {        //合同已评价
                    // The query screen receives the contract number, name and customer name.
                    Intent intent = new Intent(context, (ChannelUtils.isHwChannel()) ? HWQueryEvaluateActivity.class : QueryInterEvaluateListActivity.class);
                    intent.putExtra("hwContractNO", entry.getAgreementNumber());
                    intent.putExtra("name", entry.getName());
                    intent.putExtra("customerName", entry.getCustomerName());
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Expects JSON whose "result" object holds a boolean "resultMsg". A missing key, a non-object
     * result, a non-boolean flag or an adapter of another type throws; the exception is caught and
     * logged, and the row stays unchanged. A false flag also changes nothing.
     */
    private void handleAttentionResponse(String msg) {
        try{
            JSONObject response = new JSONObject(msg);
            try {
                JSONObject result = (JSONObject) response.get("result");
                boolean flag = (boolean) result.get("resultMsg");

                if (flag) {

                    HolderListAdapter listAdapter = (HolderListAdapter) adapter;

                    // The new flag is the opposite of the current one, not the requested value, so
                    // this assumes selectedOrder has not changed since the request was sent.
                    // Example: "Y" becomes "N" and the unwatch message shows.
                    if ("Y".equals(selectedOrder.getInterest())) {
                        selectedOrder.setInterest("N");
                        AppLogger.show(context, R.string.order_detail_watch_n);
                        // The listener hears only about unfollowed orders, and only while the
                        // context is AttentionHwenActivity.
                        if (context instanceof AttentionHwenActivity) {
                            if (listener != null) {
                                listener.onOrderChanged(selectedOrder);
                            }

                        }
                    } else {
                        selectedOrder.setInterest("Y");
                        AppLogger.show(context, R.string.order_detail_watch_y);
                    }
                    // Refreshes the whole list so the favourite icon is redrawn from the updated
                    // flag.
                    if (null!= listAdapter) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
            }
        }catch (Exception e){
            AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
        }


    }
    /**
     * Receives an order that was just unfollowed while AttentionHwenActivity is showing.
     */
    public interface OnDataChangeListener {
        void onOrderChanged(OrderInfo entry);
    }
    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnHolderDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }
}
