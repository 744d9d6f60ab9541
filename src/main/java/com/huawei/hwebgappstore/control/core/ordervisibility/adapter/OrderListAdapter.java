/*
 * Shows order rows with a status icon, a favorite star, the title, order numbers, sign date and
 * optional exception text, and lets the user add or remove an order from favorites by tapping the
 * star. A tap sends an upsertInterestOrder request through CallbackRequest, carrying the row
 * position. handleCollectResponse then flips the row's collect and interest fields or, when
 * orderModelId is 0, removes the row and calls OnOrderRemovedListener once the list is empty.
 * onSuccess2 applies the same flip from a statusCode-based JSON response. selectedPosition records
 * the row last updated by either path.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.control.core.score.EmptyCallback;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.entity.OrderItem;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <订单列表Adapter>
 */
public class OrderListAdapter extends BaseAdapter implements ResponseCallback {

    private Context context;
    /**
     * This is a private copy of the orders, so changes here do not touch the caller's list. A null
     * list passed to the constructor starts it empty.
     */
    private ArrayList<OrderItem> orderItems;

    private LayoutInflater inflater;
    private int orderModelId;

    /**
     * Row index from the last successful favorite response; it stays -1 until one arrives.
     */
    private int selectedPosition = -1;

    private String account;

    /** 订单状态与图标资源的对应关系 */
    private Map<String, Integer> statusIconMap = null;

    /** 收藏按钮的点击动画 */
    private Animation clickAnimation;

    /**
     * Called through onListEmpty when removing a row leaves no orders. It may stay null, and both
     * removal paths check for that.
     */
    private OnOrderRemovedListener cargoAdapter;

    public OrderListAdapter(Context context, ArrayList<OrderItem> orderItems,OrderListParamterObj params){
        LogUtil2.logInfo("log");
        this.context = context;
        this.orderItems = new ArrayList<OrderItem>(15);
        if (orderItems != null) {
            this.orderItems.addAll(orderItems);
        }
        inflater = LayoutInflater.from(this.context);
        // params must not be null. Its model id later decides whether un-favoriting removes the
        // row (0) or only updates it.
        orderModelId = params.gtOrderModeleId();
        account = params.gtAccount();
        LogUtil2.logInfo("log");
        // Reseller partners get the exception icon map and every other level gets the normal
        // status icon map. Both maps come from the OrderStatusHelper singleton built on the
        // application context.
        if ("Reseller".equals(params.gtPartnerLevel())){
            statusIconMap = OrderStatusHelper.getInstance(context.getApplicationContext()).getExceptionIconMap();
        }else {
            statusIconMap = OrderStatusHelper.getInstance(context.getApplicationContext()).getStatusIconMap();
        }
        this.clickAnimation = AnimationUtils.loadAnimation(context,R.anim.order_collect_anim_click);


    }
    /**
     * An input that ListUtils.isEmpty rejects is ignored, so the current rows stay on screen
     * rather than being cleared.
     */
    public void replaceOrders(ArrayList<OrderItem> orderItems){
        LogUtil2.logInfo("log");
        if (!ListUtils.isEmpty(orderItems)){
            this.orderItems.clear();
            this.orderItems.addAll(orderItems);
            notifyDataSetChanged();
        }
    }

    /**
     * <订单列表清空的监听>
     */
    public interface OnOrderRemovedListener {
        /**
         * <订单列表为空的回调>
         */
        void onListEmpty();
    }
    /**
     * <设置订单列表清空的监听>
     */
    public void setCargoAdapter(OnOrderRemovedListener cargoAdapter) {
        LogUtil2.logInfo("log");
        this.cargoAdapter = cargoAdapter;
    }

    @Override
    public Object getItem(int position) {
        return orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return orderItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil2.logInfo("log");
        OrderItemHolder holder ;
        // Rows are recycled: a new view has its child views looked up once and stored as its tag,
        // and a reused view takes them back from the tag.
        View convertViewLocal = convertView;
        if(convertViewLocal == null){
            holder = new OrderItemHolder();
            convertViewLocal = inflater.inflate(R.layout.orderlist_view_item,null);
            bindHolderViews(convertViewLocal, holder);
            convertViewLocal.setTag(holder);
        }else{
            holder = (OrderItemHolder) convertViewLocal.getTag();
        }

        LogUtil2.logInfo("log");
        ImageView stateIcon = holder.stateIcon;
        ImageView collectIcon = holder.collectIcon;
        TextView titleView = holder.titleView;
        TextView poView = holder.poView;
        TextView orderNumView = holder.orderNumView;
        TextView stateContentView = holder.stateContentView;
        TextView timeView = holder.timeView;
        TextView timeContentView = holder.timeContentView;
        View belowStateLine = holder.belowStateLine;
        TextView exceptionView = holder.exceptionView;
        TextView exceptionContentView = holder.exceptionContentView;
        OrderItem item = orderItems.get(position);
        LogUtil2.logInfo("log");
        // Every visible field is rebound here because a recycled view still holds the previous
        // order's values.
        bindOrderItem(position, stateIcon, collectIcon, titleView, poView, orderNumView, stateContentView, timeView, timeContentView, belowStateLine, exceptionView, exceptionContentView, item);

        return convertViewLocal;
    }

    private void bindHolderViews(View convertView , OrderItemHolder holder){

        holder.stateIcon = (ImageView)convertView.findViewById(R.id.orderlist_item_state_iv);
        holder.collectIcon = (ImageView)convertView.findViewById(R.id.orderlist_item_collect_iv);
        holder.titleView = (TextView)convertView.findViewById(R.id.orderlist_item_title_tv);
        holder.orderNumView = (TextView)convertView.findViewById(R.id.orderlist_item_ordernum_content_tv);
        holder.poView = (TextView)convertView.findViewById(R.id.orderlist_item_po_content_tv);
        holder.timeView = (TextView)convertView.findViewById(R.id.orderlist_item_time_tv);
        holder.timeContentView = (TextView)convertView.findViewById(R.id.orderlist_item_time_content_tv);
        holder.stateContentView = (TextView)convertView.findViewById(R.id.orderlist_item_state_content_tv);
        holder.belowStateLine = convertView.findViewById(R.id.orderlist_item_below_stateline);
        holder.exceptionView  = (TextView)convertView.findViewById(R.id.orderlist_item_exception_tv);
        holder.exceptionContentView = (TextView)convertView.findViewById(R.id.orderlist_item_exception_content_tv);

    }

    private void bindOrderItem(final int position, ImageView stateIcon, final ImageView collectIcon, TextView titleView, TextView poView, TextView orderNumView, TextView stateContentView, TextView timeView, TextView timeContentView, View belowStateLine, TextView exceptionView, TextView exceptionContentView, OrderItem item) {
        // A null order binds nothing, leaving the recycled view's old content and click listener
        // in place.
        if (item != null) {
            //国家代码为CN时显示不同的时间标签
            if ("CN".equals(item.getCountry())) {
                timeView.setText(R.string.order_query_list_item_time_name_mm);
            } else {
                timeView.setText(R.string.order_query_list_item_out);
            }
            // Captured at bind time. The click listener sends the opposite of this value, so a tap
            // on a favorite asks to remove it.
            final boolean isCollect = item.getIsCollect() == 1;


            if (isCollect) {
                LogUtil2.logInfo("log");
                collectIcon.setImageResource(R.drawable.cpxx_ysc_pic);
            } else {
                collectIcon.setImageResource(R.drawable.cpxx_sc_pic);
            }
            int imageId = getStatusIcon(item);
            LogUtil2.logInfo("log");
            // Icon choice, for example: exceptionCode "0" with a poStatus found in statusIconMap
            // shows the mapped icon. exceptionCode "0" with an unknown or null poStatus shows
            // order_default. Any other exceptionCode, null included, shows order_exception.
            if ("0".equals(item.getExceptionCode()) && imageId != 0) {
                stateIcon.setImageResource(imageId);
            } else if (!"0".equals(item.getExceptionCode())) {
                stateIcon.setImageResource(R.drawable.order_exception);
            } else {
                stateIcon.setImageResource(R.drawable.order_default);
            }
            titleView.setText(item.getName());
            LogUtil2.logInfo("log");
            orderNumView.setText(item.getAgreementNumber());
            poView.setText(item.getCustomerPONo());
            timeContentView.setText(item.getSignDate());
            stateContentView.setText(item.getPoStatusName());
            final String exceptionDescribe = item.getExceptionDesc();

            // An empty description hides the divider, the label and the text; otherwise the label
            // and text are shown with the description.
            if (StringUtil.isEmpty(exceptionDescribe)) {
                belowStateLine.setVisibility(View.GONE);
                exceptionView.setVisibility(View.GONE);
                exceptionContentView.setVisibility(View.GONE);
                LogUtil2.logInfo("log");
            } else {
                exceptionView.setVisibility(View.VISIBLE);
                exceptionContentView.setVisibility(View.VISIBLE);
                exceptionContentView.setText(exceptionDescribe);
            }

            // A new listener is set on every bind so it carries this row's position, order and
            // current collect state.
            collectIcon.setOnClickListener(createItemClickListener(position, collectIcon, item, isCollect));
        }
    }

    @NonNull
    private View.OnClickListener createItemClickListener(final int position, final ImageView collectIcon, final OrderItem item, final boolean isCollect) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil2.logInfo("Log");
                if (!NetworkUtils2.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getString(R.string.setting_network_bad), true);
                }else {
                    collectIcon.startAnimation(clickAnimation);
                    toggleCollect(item, !isCollect, position);
                    LogUtil2.logInfo("Log");
                }
            }
        };
    }

    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        try {
            //记录当前要移除、更新的数据
            selectedPosition = requestCode;
            String statusCode = response.getString("statusCode");
            // requestCode must still be a valid index into orderItems at this point.
            OrderItem item = orderItems.get(selectedPosition);
            if ("200".equals(statusCode)) {
                if (0 == item.getIsCollect()) {
                    item.stIsCollect(1);
                    item.setInterest("Y");
                    notifyDataSetChanged();
                    ScoreTaskLauncher.launch(context, new EmptyCallback(), 30);
                } else {
                    if (orderModelId == 0) {
                        orderItems.remove(selectedPosition);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context, R.string.un_enshrine, true);
                        // Only the removal that empties the list triggers onListEmpty, and only
                        // when a listener has been set.
                        if (orderItems.size() == 0 && cargoAdapter != null) {
                            cargoAdapter.onListEmpty();
                        }
                    } else {
                        ToastUtil.showToast(context, R.string.un_enshrine, true);
                        item.stIsCollect(0);
                        item.setInterest("N");
                        notifyDataSetChanged();
                    }
                }
            }
            LogUtil2.logInfo("Log");
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void onError2(Throwable throwable, int code) {

    }

    /**
     * 获取订单图标资源ID
     */
    private int getStatusIcon(OrderItem orderItem) {
        LogUtil2.logInfo("Log");
        String poStatus = orderItem.getPoStatus();
        if (null != poStatus && statusIconMap.containsKey(poStatus)) {
            return statusIconMap.get(poStatus);
        } else {
            return 0;
        }
    }

    /**
     * 订单收藏
     */
    private void toggleCollect(final OrderItem item, final boolean isCollect, final int position) {
        LogUtil2.logInfo("Log");
        CallbackRequest request = new CallbackRequest(context) {
            @Override
            protected Map<String, Object> buildParams() {
                LogUtil2.logInfo("Log");
                // Language index 1 selects English; any other index selects Chinese.
                String locale = SCTApplication.getLanguageIndex() == 1 ? "en" : "zh";
                Map<String, String> params = RequestUtils.buildServiceParams("lepusContractService", "upsertInterestOrder", locale);
                List<String> paramsList = new ArrayList<String>(15);
                // The request arguments are positional: the agreement number first, then the
                // wanted state as the text true or false.
                paramsList.add(item.getAgreementNumber());
                paramsList.add(String.valueOf(isCollect));
                LogUtil2.logInfo("log");
                Map<String, String> msgObj = RequestUtils.buildRequestWithParams(params, paramsList);
                String jsonStr = msgObj.get("msg");
                // The base parameters from CallbackRequest are kept, and only the msg entry is
                // added or overwritten with the built JSON string.
                Map<String, Object> postParams = super.buildParams();
                postParams.put("msg", jsonStr);
                return postParams;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        request.setCallback(new com.huawei.echannel.utils.login.ResponseCallback() {
            @Override
            public void onSuccess(String success) {
                LogUtil2.logInfo("log");
                handleCollectResponse(success, position);
            }

            @Override
            public void onFailure(String message) {
                // Only the NetworkUnAvailable failure is shown to the user; other failure messages
                // are dropped.
                if ("NetworkUnAvailable".equals(message)) {
                    AppLogger.show(context, R.string.networe_error);
                    LogUtil2.logInfo("log");
                }
            }
        });
        request.setRequestMode(547);
        request.setLoadingDialog(new DialogFactory.LoadingDialog(context));
        request.execute();
    }

    /**
     * 操作完成后，刷新页面
     */
    private void handleCollectResponse(String success, int requestCode) {
        LogUtil2.logInfo("log");
        try {
            JSONObject object = new JSONObject(success);
            try {
                JSONObject result = (JSONObject) object.get("result");
                Boolean status = (Boolean) result.get("resultMsg");
                if (status) {
                    selectedPosition = requestCode;
                    OrderItem item = orderItems.get(selectedPosition);
                    if ("N".equals(item.getInterest()) && 0 == item.getIsCollect()) {
                        item.setInterest("Y");
                        item.stIsCollect(1);
                        ToastUtil.showToast(context, R.string.enshrine, true);
                        notifyDataSetChanged();
                    } else {
                        // With model id 0 an un-favorited order leaves the list at once; other
                        // models keep the row and reset it to N and 0.
                        if (orderModelId == 0) {
                            orderItems.remove(selectedPosition);

                            notifyDataSetChanged();
                            ToastUtil.showToast(context, R.string.un_enshrine, true);
                            if (orderItems.size() == 0 && cargoAdapter != null) {
                                cargoAdapter.onListEmpty();
                            }
                        } else {
                            ToastUtil.showToast(context, R.string.un_enshrine, true);
                            item.setInterest("N");
                            item.stIsCollect(0);
                            notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Child views of one row, looked up once per inflated view and stored as that view's tag.
     */
    private static class OrderItemHolder{

        private ImageView stateIcon;
        private ImageView collectIcon;
        private TextView titleView;
        private TextView orderNumView;
        private TextView poView;
        private TextView exceptionView;
        private TextView stateContentView;
        private TextView timeView;
        private TextView timeContentView;
        private View belowStateLine;
        private TextView exceptionContentView;



    }
}
