/*
 * Shows a list of orders, filling each recycled row with the order's title, numbers, date, status
 * icon and exception text. Tapping a row's star icon checks the network, plays a shared click
 * animation and sends a follow or unfollow request for that order. The request's success text goes
 * to paseData, which flips the order's interest flag. When orderModeleId is 0 it removes the row
 * instead, and calls the refresh listener once the list is empty. callBack is a second response
 * path that uses the position passed as type and the isCollect field rather than interest.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.log.LogUtils;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.core.score.CollectIAfterUnitActionDo;
import com.huawei.hwebgappstore.control.core.score.HttpReqSender;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.entity.OrderItem;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as a NetWorkCallBack. Both response handlers store the row they change in index before
 * touching orderItemList.
 */
public class OrderItemAdapter extends BaseAdapter implements NetWorkCallBack {
    private static final int CHANGECOLLECT = 0;
    /**
     * Owned list with initial capacity 15. The constructor and updateList copy references into it,
     * so later changes to the caller's list are not seen here.
     */
    private ArrayList<OrderItem> orderItemList;
    private LayoutInflater inflater;
    private Context context;
    private IRefreshCollectInterface refreshCollectInterface;
    /**
     * Starts at -1 and holds the position handled by the most recent successful response.
     */
    private int index = -1;
    /**
     * When 0, a successful unfollow removes the order from the list; any other value keeps the row
     * and only resets its flag.
     */
    private int orderModeleId;
    private String account;
    private Animation collectAinmation;
    /**
     * Maps a PO status code to a drawable id. It is chosen once in the constructor and read by
     * getResId.
     */
    private Map<String, Integer> imgIds = null;

    /**
     * paramObj is dereferenced at once, so it must be non-null; a null itemEntities just gives an
     * empty list.
     */
    public OrderItemAdapter(Context context, ArrayList<OrderItem> itemEntities,
        OrderListParamterObj paramObj) {
        this.context = context;
        this.orderItemList = new ArrayList<OrderItem>(15);
        if (itemEntities != null) {
            this.orderItemList.addAll(itemEntities);
        }
        inflater = LayoutInflater.from(context);
        orderModeleId = paramObj.gtOrderModeleId();
        account = paramObj.gtAccount();
        // Only the exact text "Reseller" picks the reseller icon map; any other partner level,
        // including null, gets the non-reseller map.
        if ("Reseller".equals(paramObj.gtPartnerLevel())) {
            imgIds = CommonCore.getInstance(context.getApplicationContext())
                    .initResellerImgIdMap();
        } else {
            imgIds = CommonCore.getInstance(context.getApplicationContext()).initNoResellerImgIdMap();
        }
        // Loaded once and shared by every row's collect icon.
        collectAinmation = AnimationUtils.loadAnimation(context, R.anim.order_collect_anim_click);
    }

    /**
     * 用新数据替换列表内容，空列表时不做处理
     * 
     * @param itemlist 新的订单列表
     */
    public void updateList(ArrayList<OrderItem> itemlist) {
        // A null or empty list leaves the current rows shown, so this method can never clear the
        // adapter.
        if (!ListUtils.isEmpty(itemlist)) {
            orderItemList.clear();
            orderItemList.addAll(itemlist);
            notifyDataSetChanged();
        }
    }

    public void setRefreshCollectInterface(IRefreshCollectInterface refreshCollectInterface) {
        this.refreshCollectInterface = refreshCollectInterface;
    }

    @Override
    public int getCount() {
        return orderItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are removed or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its child views in a ViewHolder stored as
        // the tag; recycled rows reuse those lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.orderlist_view_item, null);
            holder.orderListItemStateIv = (ImageView)convertView
                    .findViewById(R.id.orderlist_item_state_iv);
            holder.orderlistItemCollectIv = (ImageView)convertView
                    .findViewById(R.id.orderlist_item_collect_iv);
            holder.orderListItemTitleTv = (TextView)convertView
                    .findViewById(R.id.orderlist_item_title_tv);

            holder.orderListItemOrdernumTv = (TextView)convertView
                    .findViewById(R.id.orderlist_item_ordernum_content_tv);

            holder.orderListItemPOTv = (TextView)convertView
                    .findViewById(R.id.orderlist_item_po_content_tv);

            holder.orderListItemTimeTitleTv = (TextView)convertView
                    .findViewById(R.id.orderlist_item_time_tv);
            holder.orderListItemTimeTv = (TextView)convertView
                    .findViewById(R.id.orderlist_item_time_content_tv);
            holder.orderListItemStateTv = (TextView)convertView
                    .findViewById(R.id.orderlist_item_state_content_tv);
            holder.orderListItemBelowline = convertView
                    .findViewById(R.id.orderlist_item_below_stateline);
            holder.orderListItemExceptionTv = (TextView)convertView
                    .findViewById(R.id.orderlist_item_exception_tv);
            holder.orderListItemExceptionContentTv = (TextView)convertView
                    .findViewById(R.id.orderlist_item_exception_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ImageView orderListItemStateIv = holder.orderListItemStateIv;
        final ImageView orderlistItemCollectIv = holder.orderlistItemCollectIv;
        TextView orderListItemTitleTv = holder.orderListItemTitleTv;
        TextView orderListItemOrdernumTv = holder.orderListItemOrdernumTv;
        TextView orderListItemPOTv = holder.orderListItemPOTv;
        TextView orderListItemTimeTitleTv = holder.orderListItemTimeTitleTv;
        TextView orderListItemTimeTv = holder.orderListItemTimeTv;
        TextView orderListItemStateTv = holder.orderListItemStateTv;
        View orderListItemBelowline = holder.orderListItemBelowline;
        TextView orderListItemExceptionTv = holder.orderListItemExceptionTv;
        TextView orderListItemExceptionContentTv = holder.orderListItemExceptionContentTv;
        // A null entry skips all binding, so that row keeps whatever the recycled view showed
        // before.
        final OrderItem item = orderItemList.get(position);
        if (item != null) {
            // Country "CN" uses the local time label; every other country, including null, uses
            // the other label.
            orderListItemTimeTitleTv
                    .setText("CN".equals(item.getCountry())
                            ? R.string.order_query_list_item_time_name_mm
                            : R.string.order_query_list_item_out);
            // 收藏
            final boolean isCollect = "Y".equals(item.getInterest());
            // isCollect is captured at bind time; the click handler sends its negation, so a "Y"
            // row sends an unfollow.
            if (isCollect) {
                orderlistItemCollectIv.setImageResource(R.drawable.cpxx_ysc_pic);
            } else {
                orderlistItemCollectIv.setImageResource(R.drawable.cpxx_sc_pic);
            }
            int currentImgId = getResId(item);
            // Exception code "0" with a mapped status shows the status icon; "0" with an unmapped
            // status (getResId returned 0) shows the default icon; any other code, including null,
            // shows the exception icon.
            if ("0".equals(item.getExceptionCode())
                    && 0 != currentImgId) {
                orderListItemStateIv.setImageResource(currentImgId);
            } else if (!"0".equals(item.getExceptionCode())) {
                orderListItemStateIv.setImageResource(R.drawable.order_exception);
            } else {
                orderListItemStateIv.setImageResource(R.drawable.order_default);
            }

            orderListItemTitleTv.setText(item.getName());

            orderListItemOrdernumTv.setText(item.getAgreementNumber());

            orderListItemPOTv.setText(item.getCustomerPONo());

            orderListItemTimeTv.setText(item.getSignDate());

            orderListItemStateTv.setText(item.getPoStatusName());
            // 异常信息
            String orderExc = item.getExceptionDesc();
            // Recycled rows keep their old visibility, so the line and both exception views are
            // set explicitly in both branches.
            if (StringUtils.isEmpty(orderExc)) {
                orderListItemBelowline.setVisibility(View.GONE);
                orderListItemExceptionTv.setVisibility(View.GONE);
                orderListItemExceptionContentTv.setVisibility(View.GONE);
            } else {
                orderListItemBelowline.setVisibility(View.VISIBLE);
                orderListItemExceptionTv.setVisibility(View.VISIBLE);
                orderListItemExceptionContentTv.setVisibility(View.VISIBLE);
                orderListItemExceptionContentTv.setText(orderExc);
            }
            // A new listener is set on every bind, replacing the recycled view's old one, so a
            // click always acts on this position's item.
            orderlistItemCollectIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When offline, only a toast is shown: no animation and no request.
                    if (!NetworkUtils.isConnectivityAvailable(context)) {
                        ToastUtils.show(context, context.getString(R.string.setting_network_bad),
                            true);
                    } else {
                        orderlistItemCollectIv.startAnimation(collectAinmation);

                        // For example, interest "Y" gives isCollect true, which sends isFllow
                        // false, meaning an unfollow.
                        followOrCancleOrder(item, !isCollect, position);
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * type is used as the row position. Only statusCode "200" changes anything: isCollect 0
     * becomes 1 and a score request is sent; otherwise the row is removed or reset to 0, following
     * the same rule as paseData. JSON errors are only logged.
     */
    @Override
    public void callBack(JSONObject response, int type) {
        try {
            // 重新给index赋值
            index = type;
            String reslutinfo = response.getString("statusCode");
            // The item is looked up before the status is checked, so an invalid type fails even
            // for non-200 responses.
            OrderItem item = orderItemList.get(index);
            if ("200".equals(reslutinfo)) {

                if (item.getIsCollect() == 0) {
                    item.stIsCollect(1);
                    notifyDataSetChanged();
                    HttpReqSender.sendHandleScoreReq(context, new CollectIAfterUnitActionDo(),
                        30);
                } else {
                    if (orderModeleId == 0) {
                        orderItemList.remove(index);
                        notifyDataSetChanged();
                        ToastUtils.show(context, R.string.un_enshrine, true);
                        // The refresh listener fires only when this removal emptied the list and a
                        // listener has been set.
                        if (orderItemList.size() == 0 && refreshCollectInterface != null) {
                            refreshCollectInterface.refreshCollect();
                        }
                    } else {
                        item.stIsCollect(0);
                        notifyDataSetChanged();
                        ToastUtils.show(context, R.string.un_enshrine, true);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        }
    }

    /**
     * Errors on this path are ignored and the list stays as it is.
     */
    @Override
    public void callError(Throwable error, int callBackParser) {
    }

    /**
     * Returns 0 when the status is null or missing from imgIds; getView treats 0 as "use the
     * default icon".
     */
    private int getResId(OrderItem item) {
        int resId = 0;
        String key = item.getPoStatus();
        // Checking containsKey first keeps get from returning null, which would throw when unboxed
        // to int.
        if (key != null && imgIds.containsKey(key)) {
            resId = imgIds.get(key);
        }
        return resId;
    }

    /**
     * Holds the child views of one inflated row, so findViewById runs only once per row.
     */
    private static class ViewHolder {

        private ImageView orderListItemStateIv;

        private ImageView orderlistItemCollectIv;

        private TextView orderListItemTitleTv;

        private TextView orderListItemOrdernumTv;

        private TextView orderListItemPOTv;

        private TextView orderListItemTimeTitleTv;

        private TextView orderListItemTimeTv;

        private TextView orderListItemStateTv;

        private View orderListItemBelowline;

        private TextView orderListItemExceptionTv;

        private TextView orderListItemExceptionContentTv;
    }

    public interface IOrderCountface {
        /**
         * 是否显示无数据界面
         * 
         * @param result
         */
        public void showNoDataLayout(int result);

    }

    /**
     * 收藏列表变空时的刷新回调
     */
    public interface IRefreshCollectInterface {

        /**
         * Called from both response paths only after removing a row has left the list empty.
         */
        public void refreshCollect();
    }

    /**
     * 收藏或取消收藏订单
     * 
     * param:
     * <p>
     * item
     * <p>
     * isFllow
     * <p>
     * position
     * <hr>
     */
    private void followOrCancleOrder(final OrderItem item, final boolean isFllow,
        final int position) {
        // The progress indicator shown here is dismissed in both onSuccess and onFailure.
        Utils.showLoadingProgress(context);
        // The anonymous request supplies the relative service path and builds the "msg" parameter
        // from this order's data.
        CallbackRequest request = new CallbackRequest(context) {
            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }

            @Override
            protected Map<String, Object> buildParams() {
                // appLanguage 1 selects "en"; any other value selects "zh".
                String lang = SCTApplication.appLanguage == 1 ? "en" : "zh";

                Map<String, String> reqeustParams = RequestUtils.buildServiceParams(
                    "lepusContractService", "upsertInterestOrder", lang);
                // The body order is the agreement number, then the follow flag as "true" or
                // "false".
                List<String> bodyParams = new ArrayList<String>(15);
                bodyParams.add(item.getAgreementNumber());
                bodyParams.add(String.valueOf(isFllow));
                String msg = RequestUtils.buildRequestWithParams(reqeustParams, bodyParams)
                        .get("msg");
                // The superclass's base parameters are kept; "msg" is added or overwrites an
                // existing key.
                Map<String, Object> params = super.buildParams();
                params.put("msg", msg);
                return params;
            }
        };
        request.setCallback(new ResponseCallback() {

            @Override
            public void onSuccess(String success) {
                // position is the one captured when the icon was clicked; the progress indicator
                // is dismissed after parsing, even if parsing failed.
                paseData(success, position);
                Utils.dismissLoadingProgress();
            }

            @Override
            public void onFailure(String failure) {
                // Only the "NetworkUnAvailable" failure shows a toast; other failures just dismiss
                // the progress indicator.
                if ("NetworkUnAvailable".equals(failure)) {
                    LogUtils.toast(context, R.string.networe_error);
                }
                Utils.dismissLoadingProgress();
            }

        });
        request.setRequestMode(547);
        request.setLoadingDialog(new DialogFactory.LoadingDialog(context));
        request.execute();
    }

    /**
     * 解析收藏接口返回的信息
     * 
     * @param result
     * @param position
     */
    private void paseData(String result, int position) {
        try {
            // 收藏返回数据
            JSONObject resultObject = new JSONObject(result);

            if (resultObject != null) {
                try {
                    // "result" must be a JSON object and "resultMsg" a Boolean. A missing key or
                    // another type throws, and the inner catch logs it without changing the UI.
                    JSONObject resultBody = (JSONObject)resultObject.get("result");
                    Boolean isSccuss = (Boolean)resultBody.get("resultMsg");
                    // 当请求收藏接口后才能对UI进行处理
                    if (isSccuss) {
                        index = position;
                        OrderItem item = orderItemList.get(index);
                        // Only "N" counts as not followed and becomes "Y". Any other value,
                        // including "Y" or null, takes the unfollow branch; for example "Y" with
                        // orderModeleId 0 removes the row.
                        if ("N".equals(item.getInterest())) {
                            item.setInterest("Y");
                            notifyDataSetChanged();
                            ToastUtils.show(context, R.string.enshrine, true);
                        } else {
                            if (orderModeleId == 0) {
                                orderItemList.remove(index);
                                notifyDataSetChanged();
                                ToastUtils.show(context, R.string.un_enshrine, true);
                                // As in callBack, the listener runs only when the list has just
                                // become empty.
                                if (orderItemList.size() == 0 && refreshCollectInterface != null) {
                                    refreshCollectInterface.refreshCollect();
                                }
                            } else {
                                item.setInterest("N");
                                notifyDataSetChanged();
                                ToastUtils.show(context, R.string.un_enshrine, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }

            }
        } catch (Exception e) {
            // Catches JSON parse errors from building resultObject; the inner catch has already
            // handled failures while reading the result body.
            Log.e(e.getMessage());
        }
    }
}
