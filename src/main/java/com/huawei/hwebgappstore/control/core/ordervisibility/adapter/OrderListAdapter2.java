/*
 * Shows a list of orders and lets the user add an order to, or remove it from, their collection by
 * tapping its star icon. Each row gets a status icon from a map chosen by partner level, plus
 * title, agreement and PO numbers, a country-dependent time label, and an exception block shown
 * only when a description exists. A tap checks the network, animates the icon and sends an upsert
 * request with the agreement number and the flipped interest flag. A success response updates the
 * shared items list in place and redraws the rows. When orderModelId is 0 the order is removed
 * instead, and ListEmptyListener fires once the list becomes empty.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.entity.OrderItem;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter2 extends BaseAdapter implements ResponseCallback
{
    /**
     * Used for inflating, loading the animation, network checks, toasts and building requests, so
     * it must stay valid for as long as the adapter is in use.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * 每一个item的选中的动画
     */
    private Animation clickAnimation;
    /**
     * Starts at -1 and is only overwritten by response handlers, which use it as the index of the
     * item to change.
     */
    private int position = -1;
    /**
     * Maps a poStatus code to a drawable resource id and is chosen once in the constructor, so a
     * change of partner level needs a new adapter.
     */
    private Map<String, Integer> poStatusIcons = null;
    /**
     * When this is 0, removing an order from the collection deletes its row from the list; any
     * other value keeps the row and only flips its flag.
     */
    private int orderModelId;
    /**
     * The adapter's own list: the constructor and updateItems copy entries into it, so later
     * changes to the caller's list do not reach the rows.
     */
    private ArrayList<OrderItem> items;
    private String account;
    private ListEmptyListener listener;

    /**
     * paramObj is dereferenced right away, so it must not be null; a null list just gives an empty
     * adapter.
     */
    public OrderListAdapter2(Context context, ArrayList<OrderItem> list, OrderListParamterObj paramObj)
    {
        this.context = context;
        
        this.items = new ArrayList<OrderItem>(15);
        if (list != null)
        {
            this.items.addAll(list);
        }
        
        this.inflater = LayoutInflater.from(context);
        orderModelId = paramObj.gtOrderModeleId();
        account = paramObj.gtAccount();
        // Only the exact string "Reseller" selects the exception icon map; any other level, null
        // included, gets the normal status icon map.
        if ("Reseller".equals(paramObj.gtPartnerLevel()))
        {
            poStatusIcons = OrderStatusHelper.getInstance(context.getApplicationContext()).getExceptionIconMap();
        }
        else
        {
            poStatusIcons = OrderStatusHelper.getInstance(context.getApplicationContext()).getStatusIconMap();
        }
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.order_collect_anim_click);
    }

    /**
     * An empty list, as judged by ListUtils, is ignored and the current rows stay on screen, so
     * this method cannot be used to clear the list.
     */
    public void updateItems(ArrayList<OrderItem> list)
    {
        if (ListUtils.isEmpty(list))
        {
            return;
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
    
    public void setListener(ListEmptyListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // View-holder reuse: findViewById runs only when a row is first inflated, and recycled
        // rows get their child views back from the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.orderlist_fragment_items, null);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.orderlist_item_state_iv);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.orderlist_item_collect_iv);
            holder.titleText = (TextView) convertView.findViewById(R.id.orderlist_item_title_tv);
            holder.orderNumberText = (TextView) convertView.findViewById(R.id.orderlist_item_ordernum_content_tv);
            holder.poText = (TextView) convertView.findViewById(R.id.orderlist_item_po_content_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.orderlist_item_time_tv);
            holder.timeValueText = (TextView) convertView.findViewById(R.id.orderlist_item_time_content_tv);
            holder.stateText = (TextView) convertView.findViewById(R.id.orderlist_item_state_content_tv);
            holder.stateLine = convertView.findViewById(R.id.orderlist_item_below_stateline);
            holder.exceptionText = (TextView) convertView.findViewById(R.id.orderlist_item_exception_tv);
            holder.exceptionValueText = (TextView) convertView.findViewById(R.id.orderlist_item_exception_content_tv);
            
            holder.bottomLine = (RelativeLayout)convertView.findViewById(R.id.line_below);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last row shows the bottom line; with 5 items, only position 4 gets VISIBLE and
        // every other row resets it to GONE.
        if (items.size()-1 == position)
        {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.bottomLine.setVisibility(View.GONE);
        }
        bindViewHolder(position, holder);

        return convertView;
    }

    /**
     * Every visible field is set on each bind because recycled holders still carry the previous
     * row's values.
     */
    private void bindViewHolder(final int position, ViewHolder holder)
    {
        ImageView stateIcon = holder.stateIcon, 
        collectIcon = holder.collectIcon;
        
        TextView titleText = holder.titleText, 
                 orderNumberText = holder.orderNumberText, 
                 poText = holder.poText,
                 timeText = holder.timeText,
                 timeValueText = holder.timeValueText,
                 stateText = holder.stateText,
                 exceptionText = holder.exceptionText,
                 exceptionValueText = holder.exceptionValueText;
        View stateLine = holder.stateLine;
        final OrderItem item = items.get(position);
        if (item != null)
        {
            // Only country "CN" keeps the default time label; any other value, null included,
            // switches to the alternative string.
            int timeResId = R.string.order_query_list_item_time_name_mm;
            if (!"CN".equals(item.getCountry()))
            {
                timeResId = R.string.order_query_list_item_out;
            }
            timeText.setText(timeResId);
            // Only "Y" counts as collected; "N", null or any other value shows the not-collected
            // drawable.
            boolean interest = "Y".equals(item.getInterest());
            if (interest)
            {
                collectIcon.setImageResource(R.drawable.cpxx_ysc_pic);
            }
            else
            {
                collectIcon.setImageResource(R.drawable.cpxx_sc_pic);
            }
            // The icon is picked in three cases: exceptionCode "0" with a mapped status shows the
            // status icon; a code other than "0", null included, shows the exception icon; "0"
            // with an unmapped status (getStatusIcon returns 0) shows the default icon.
            int statusIconId = getStatusIcon(item);
            if ("0".equals(item.getExceptionCode()) && statusIconId != 0)
            {
                stateIcon.setImageResource(statusIconId);
            }
            else
            {
                if (!"0".equals(item.getExceptionCode()))
                {
                    stateIcon.setImageResource(R.drawable.order_exception);
                }
                else
                {
                    stateIcon.setImageResource(R.drawable.order_default);
                }
            }
            titleText.setText(item.getName());
            orderNumberText.setText(item.getAgreementNumber());
            poText.setText(item.getCustomerPONo());
            timeValueText.setText(item.getSignDate());
            stateText.setText(item.getPoStatusName());
            // An empty description hides the divider, label and value together, so the three views
            // always share one visibility.
            String value = item.getExceptionDesc();
            if (StringUtil.isEmpty(value))
            {
                stateLine.setVisibility(View.GONE);
                exceptionText.setVisibility(View.GONE);
                exceptionValueText.setVisibility(View.GONE);
            }
            else
            {
                stateLine.setVisibility(View.VISIBLE);
                exceptionText.setVisibility(View.VISIBLE);
                exceptionValueText.setVisibility(View.VISIBLE);
                exceptionValueText.setText(value);
            }
            // The listener is bound again on every bind so that a recycled icon acts on the
            // current item and its current interest state.
            bindCollectClick(position, collectIcon, item, interest);
        }
    }

    /**
     * interest is captured when the row is bound; the request sends its negation, so a row showing
     * "Y" sends false.
     */
    private void bindCollectClick(final int position, final ImageView icon, final OrderItem item, final boolean interest)
    {
        icon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Checking the network first means no animation and no request when offline; only
                // a toast appears.
                if (!NetworkUtils2.isNetworkConnected(context))
                {
                    ToastUtil.show(context, context.getString(R.string.setting_network_bad), true);
                    return;
                }
                icon.startAnimation(clickAnimation);
                requestInterestChange(item, !interest, position);
            }
        });
    }

    /**
     * Handles the ResponseCallback path: requestCode is used as the list index, and the change is
     * applied only when statusCode is "200". isCollect 0 becomes 1; otherwise the row is removed
     * when orderModelId is 0, or reset to 0. A missing statusCode throws JSONException, which is
     * logged.
     */
    @Override
    public void onSuccess2(JSONObject jsonObject, int requestCode)
    {
        try
        {
            position = requestCode;
            String statusCode = jsonObject.getString("statusCode");
            final OrderItem item = items.get(position);
            if ("200".equals(statusCode))
            {
                if (item.getIsCollect() == 0)
                {
                    item.stIsCollect(1);
                    notifyDataSetChanged();
                    ToastUtil.show(context, R.string.enshrine, true);
                }
                else if (orderModelId == 0)
                {
                    // Removing shifts every later item down by one index.
                    items.remove(position);
                    notifyDataSetChanged();
                    ToastUtil.show(context, R.string.un_enshrine, true);
                    // The listener is called only after the last item is removed and only if
                    // setListener was called beforehand.
                    if (items.size() == 0 && listener != null)
                    {
                        listener.onListEmpty();
                    }
                }
                else
                {
                    item.stIsCollect(0);
                    notifyDataSetChanged();
                    ToastUtil.show(context, R.string.un_enshrine, true);
                }
            }
        }
        catch (JSONException e)
        {
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public void onError2(Throwable arg0, int requestCode)
    {
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag and read back in getView.
     */
    private static class ViewHolder
    {
        private RelativeLayout bottomLine;
        private ImageView stateIcon, collectIcon;
        private TextView titleText, orderNumberText, poText, timeText, timeValueText, stateText, exceptionText, exceptionValueText;
        private View stateLine;
    }
    /**
     * 根据poStatus获取状态图标ID
     */
    private int getStatusIcon(OrderItem item)
    {
        // Returns 0 when status is null or has no map entry, and bindViewHolder treats 0 as having
        // no status icon.
        String status = item.getPoStatus();
        if (status != null && poStatusIcons.containsKey(status))
        {
            int resId = poStatusIcons.get(status);
            return resId;
        }
        return 0;
    }
    
    /**
     * 异步请求订单变更状态
     */
    private void requestInterestChange(final OrderItem item, final boolean flag, final int position)
    {
        // The request posts to a relative service path; the base URL and sending are handled by
        // CallbackRequest.
        CallbackRequest request = new CallbackRequest(context)
        {

            @Override
            protected String getUrl()
            {
                return "services/contract/businessVisibleServer";
            }

            @Override
            protected Map<String, Object> buildParams()
            {
                // Language index 1 selects "en"; any other index sends "zh".
                Map<String, String> params = RequestUtils.buildServiceParams("lepusContractService", "upsertInterestOrder", 
                        SCTApplication.getLanguageIndex() == 1 ? "en" : "zh");
                // Parameter order matters: the agreement number first, then the new interest flag
                // as "true" or "false".
                List<String> list = new ArrayList<String>(15);
                list.add(item.getAgreementNumber());
                list.add(String.valueOf(flag));
                String sendMsg = RequestUtils.buildRequestWithParams(params, list).get("msg");
                // The base parameters from CallbackRequest are kept, and the built message is
                // added under "msg".
                Map<String,Object> requestParams = super.buildParams();
                requestParams.put("msg", sendMsg);
                return requestParams;
            }
            
        };
        
        // position is the index captured when the row was bound, and it is passed through to the
        // response handler.
        request.setCallback(new com.huawei.echannel.utils.login.ResponseCallback() {

            @Override
            public void onSuccess(String response)
            {
                handleInterestResponse(response, position);
            }
            
            @Override
            public void onFailure(String error)
            {
                // Only the "NetworkUnAvailable" failure is shown to the user; other failures show
                // nothing.
                if ("NetworkUnAvailable".equals(error))
                {
                    AppLogger.show(context, R.string.networe_error);
                }
            }});
        request.setRequestMode(547);
        request.setLoadingDialog(new DialogFactory.LoadingDialog(context));
        request.execute();
    }
    
    /**
     * 处理对应的异步请求的返回值
     */
    private void handleInterestResponse(String response, int position)
    {
        // The outer catch covers unparseable JSON; the inner one covers a missing "result" or
        // "resultMsg" and failed casts. For example, {"result":{"resultMsg":true}} applies the
        // change, while "resultMsg":"true" as a string fails the Boolean cast and is only logged.
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            try
            {
                JSONObject resultObject = (JSONObject) jsonObject.get("result");
                boolean resultMsg = (Boolean) resultObject.get("resultMsg");
                if (resultMsg)
                {
                    // Shares the index with the position field, just as onSuccess2 does.
                    this.position = position;
                    OrderItem item = items.get(this.position);
                    // Only "N" is treated as not collected; "Y", null or any other value takes the
                    // removal or un-collect branch.
                    if ("N".equals(item.getInterest()))
                    {
                        item.setInterest("Y");
                        notifyDataSetChanged();
                        ToastUtil.show(context, R.string.enshrine, true);
                    }
                    else if (orderModelId == 0)
                    {
                        items.remove(this.position);
                        notifyDataSetChanged();
                        ToastUtil.show(context, R.string.un_enshrine, true);
                        if (items.size() == 0 && listener != null)
                        {
                            listener.onListEmpty();
                        }
                    }
                    else
                    {
                        item.setInterest("N");
                        notifyDataSetChanged();
                        ToastUtil.show(context, R.string.un_enshrine, true);
                    }
                }
            }
            catch (Exception e)
            {
                LogUtil2.logError(e.getMessage());
            }
        }
        catch (Exception e)
        {
            LogUtil2.logError(e.getMessage());
        }
        
    }
    
    /**
     * Implemented by the screen that owns the list; it is called after a removal empties the list.
     */
    public interface ListEmptyListener
    {
        /**
         * list为空的回调监听
         */
        public void onListEmpty();
    }
    
}
