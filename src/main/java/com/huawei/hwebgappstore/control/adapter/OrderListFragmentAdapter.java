/*
 * Binds order summaries to list rows and lets the user follow or unfollow each order from its row.
 * The constructor copies the given items into the adapter's own list and picks a status-to-icon
 * map by partner level. getView fills each row through a cached ViewHolder and wires the follow
 * icon to followOrCancleOrder, which posts a request. On success, paseData flips the item's
 * interest flag or, when the adapter shows followed orders (module id 0), removes the row and
 * calls refreshCollectInterface once the list is empty. callBack applies the same follow/unfollow
 * steps keyed on the isCollect flag, and both record the row last changed in the shared index
 * field.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.ReqeustParamUtils;
import com.huawei.echannel.utils.log.LogUtils;
import com.huawei.echannel.utils.login.NetworkCallBack;
import com.huawei.echannel.utils.login.NetworkStringRequest;
import com.huawei.echannel.utils.ui.dialog.LoadingDialog;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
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
 * 主页订单查询子项适配器
 *
 */
public class OrderListFragmentAdapter extends BaseAdapter implements NetWorkCallBack {
    /**
     * <变更收藏状态>
     */
    private static final int CHANGECOLLECT = 0x00;

    /**
     * 当前环境
     */
    private Context context;

    /**
     * 数据源
     */
    private ArrayList<OrderItem> orderItemList;

    /**
     * inflater
     */
    private LayoutInflater inflater;

    /**
     * 下标
     */
    private int index = -1;

    /**
     * <点击收藏动画>
     */
    private Animation collectAinmation;

    /**
     * Maps a PO status string to a drawable id; filled once in the constructor from either the
     * reseller or the non-reseller map, and read only by getResId.
     */
    private Map<String, Integer> imgIds = null;

    /**
     * 订单模块(0：已收藏)
     */
    private int orderModeleId;

    /**
     * 账号
     */
    private String account;

    /**
     * <构造参数>
     *
     * @param context
     *            环境
     * @param orderItemList
     *            列表数据
     * @param orderListParamterObj
     *            请求参数实体
     */
    public OrderListFragmentAdapter(Context context, ArrayList<OrderItem> orderItemList,
            OrderListParamterObj orderListParamterObj) {
        this.context = context;
        // Copies into a fresh list so later clear and remove calls change only the adapter's list;
        // a null argument leaves the adapter empty, and 15 is only the initial capacity.
        this.orderItemList = new ArrayList<OrderItem>(15);
        if (orderItemList != null) {
            this.orderItemList.addAll(orderItemList);
        }
        inflater = LayoutInflater.from(context);

        // orderListParamterObj must be non-null; the module id read here later decides whether an
        // unfollowed item is removed (0) or only has its flag reset.
        orderModeleId = orderListParamterObj.getOrderModeleId();
        account = orderListParamterObj.getAccount();

        // Any partner level other than exactly "Reseller", null included, gets the non-reseller
        // icon map.
        if ("Reseller".equals(orderListParamterObj.getPartnerLevel())) {
            imgIds = CommonCore.getInstance(context.getApplicationContext()).initResellerImgIdMap();
        } else {
            imgIds = CommonCore.getInstance(context.getApplicationContext()).initNoResellerImgIdMap();
        }
        // Loaded once and shared by the follow icon of every row.
        collectAinmation = AnimationUtils.loadAnimation(context, R.anim.order_collect_anim_click);
    }

    /**
     * <刷新集合>
     *
     * @param orderItemList
     *            数据集合
     */
    public void updateList(ArrayList<OrderItem> orderItemList) {
        // A list that ListUtils.isEmpty reports as empty is ignored, so this method never clears
        // the rows already shown.
        if (!ListUtils.isEmpty(orderItemList)) {
            this.orderItemList.clear();
            this.orderItemList.addAll(orderItemList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 刷新集合回调接口，用于解决在不同模块的收藏功能，当最后列表最后一条被取消时需要刷新收藏列表
     */
    private IRefreshCollectInterface refreshCollectInterface;

    /**
     * @param refreshCollectInterface
     *            the refreshCollectInterface to set
     */
    public void setRefreshCollectInterface(IRefreshCollectInterface refreshCollectInterface) {
        // Optional; while it is null, removing the last followed item triggers no reload.
        this.refreshCollectInterface = refreshCollectInterface;
    }

    /**
     * refresh收藏page
     */
    public interface IRefreshCollectInterface {
        /**
         * Called after an unfollow removes the last row from a module-0 list.
         */
        public void refreshCollect();
    }

    /**
     * 计算个数回调接口
     */
    public interface IOrderCountface {
        void showNoDataLayout(int count);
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
        // The row position doubles as the id, so ids of later rows shift down by one when an item
        // is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.orderlist_fragment_items, null);

            viewHolder.orderListItemStateIv = (ImageView) convertView.findViewById(R.id.orderlist_item_state_iv);
            viewHolder.orderlistItemCollectIv = (ImageView) convertView.findViewById(R.id.orderlist_item_collect_iv);
            viewHolder.orderListItemTitleTv = (TextView) convertView.findViewById(R.id.orderlist_item_title_tv);
            viewHolder.orderListItemOrdernumTv = (TextView) convertView
                    .findViewById(R.id.orderlist_item_ordernum_content_tv);
            viewHolder.orderListItemPOTv = (TextView) convertView.findViewById(R.id.orderlist_item_po_content_tv);
            viewHolder.orderListItemTimeTitleTv = (TextView) convertView.findViewById(R.id.orderlist_item_time_tv);
            viewHolder.orderListItemTimeTv = (TextView) convertView.findViewById(R.id.orderlist_item_time_content_tv);
            viewHolder.orderListItemStateTv = (TextView) convertView.findViewById(R.id.orderlist_item_state_content_tv);
            viewHolder.orderListItemBelowline = convertView.findViewById(R.id.orderlist_item_below_stateline);
            viewHolder.orderListItemExceptionTv = (TextView) convertView.findViewById(R.id.orderlist_item_exception_tv);
            viewHolder.orderListItemExceptionContentTv = (TextView) convertView
                    .findViewById(R.id.orderlist_item_exception_content_tv);
            viewHolder.lineBelow = (RelativeLayout) convertView.findViewById(R.id.line_below);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the final row shows the bottom separator; with 5 items, position 4 shows it and
        // positions 0 to 3 hide it.
        if (orderItemList.size() - 1 == position) {
            viewHolder.lineBelow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineBelow.setVisibility(View.GONE);
        }

        final ImageView orderListItemStateIv = viewHolder.orderListItemStateIv;
        final ImageView orderlistItemCollectIv = viewHolder.orderlistItemCollectIv;
        TextView orderListItemTitleTv = viewHolder.orderListItemTitleTv;
        TextView orderListItemOrdernumTv = viewHolder.orderListItemOrdernumTv;
        TextView orderListItemPOTv = viewHolder.orderListItemPOTv;
        TextView orderListItemTimeTitleTv = viewHolder.orderListItemTimeTitleTv;
        TextView orderListItemTimeTv = viewHolder.orderListItemTimeTv;
        TextView orderListItemStateTv = viewHolder.orderListItemStateTv;
        View orderListItemBelowline = viewHolder.orderListItemBelowline;
        TextView orderListItemExceptionTv = viewHolder.orderListItemExceptionTv;
        TextView orderListItemExceptionContentTv = viewHolder.orderListItemExceptionContentTv;
        // 获取数据
        final OrderItem orderItem = orderItemList.get(position);
        // For a null item nothing is rebound, so a recycled row keeps the content and click
        // listener of its previous item.
        if (orderItem != null) {
            // Country "CN" picks one time label; every other value, null included, picks the
            // other.
            if ("CN".equals(orderItem.getCountry())) {
                orderListItemTimeTitleTv.setText(R.string.order_query_list_item_time_name_mm);
            } else {
                orderListItemTimeTitleTv.setText(R.string.order_query_list_item_out);
            }
            // 设置是否收藏
            final boolean isCollect = "Y".equals(orderItem.getInterest());
            // isCollect is fixed when the row is bound, and the click sends its negation, so
            // tapping an order whose interest is "Y" requests an unfollow.
            if (isCollect) {
                orderlistItemCollectIv.setImageResource(R.drawable.cpxx_ysc_pic);
            } else {
                orderlistItemCollectIv.setImageResource(R.drawable.cpxx_sc_pic);
            }
            // 设置订单状态
            int resId = getResId(orderItem);
            // Three cases: exception code "0" with a mapped status shows the status icon; any
            // other code, null included, shows the exception icon; code "0" with no mapped status
            // (resId 0) shows the default icon.
            if ("0".equals(orderItem.getExceptionCode()) && resId != 0) {
                orderListItemStateIv.setImageResource(resId);
            } else if (!"0".equals(orderItem.getExceptionCode())) {
                orderListItemStateIv.setImageResource(R.drawable.order_exception);
            } else {
                orderListItemStateIv.setImageResource(R.drawable.order_default);
            }
            orderListItemTitleTv.setText(orderItem.getName());
            orderListItemOrdernumTv.setText(orderItem.getAgreementNumber());
            orderListItemPOTv.setText(orderItem.getCustomerPONo());
            orderListItemTimeTv.setText(orderItem.getSignDate());
            orderListItemStateTv.setText(orderItem.getPoStatusName());

            String orderExc = orderItem.getExceptionDesc();
            // An empty exception description hides the separator and both exception views; a
            // non-empty one shows the label and its text.
            if (StringUtils.isEmpty(orderExc)) {
                orderListItemBelowline.setVisibility(View.GONE);
                orderListItemExceptionTv.setVisibility(View.GONE);
                orderListItemExceptionContentTv.setVisibility(View.GONE);
            } else {
                orderListItemExceptionTv.setVisibility(View.VISIBLE);
                orderListItemExceptionContentTv.setVisibility(View.VISIBLE);
                orderListItemExceptionContentTv.setText(orderExc);
            }
            // 设置点击收藏效果
            orderlistItemCollectIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When offline, a tap only shows a toast; no animation runs and no request is
                    // sent.
                    if (!NetworkUtils.isConnectivityAvailable(context)) {
                        ToastUtils.show(context, context.getString(R.string.setting_network_bad), true);
                    } else {
                        orderlistItemCollectIv.startAnimation(collectAinmation);
                        // The position captured at bind time travels with the request and is used
                        // later to find the item to update.
                        followOrCancleOrder(orderItem, !isCollect, position);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void callBack(JSONObject data, int code) {
        try {
            // The request code is taken as the row position and stored in index before the item is
            // looked up.
            index = code;
            String statuscode = data.getString("statusCode");
            OrderItem orderItem = orderItemList.get(index);
            // Only status "200" changes the list; any other status leaves it as it is.
            if ("200".equals(statuscode)) {

                // isCollect 0 means not followed, so it becomes 1; any other value is treated as
                // followed and the item is unfollowed.
                if (orderItem.getIsCollect() == 0) {
                    orderItem.setIsCollect(1);
                    notifyDataSetChanged();
                    ToastUtils.show(context, R.string.enshrine, true);

                } else {
                    if (orderModeleId == 0) {
                        // Removing the row shifts every later position down by one.
                        orderItemList.remove(index);
                        notifyDataSetChanged();
                        ToastUtils.show(context, R.string.un_enshrine, true);
                        if (orderItemList.size() == 0 && refreshCollectInterface != null) {// 判断是否为父级，如果是刷新父级
                            refreshCollectInterface.refreshCollect();
                        }
                    } else {
                        orderItem.setIsCollect(0);
                        notifyDataSetChanged();
                        ToastUtils.show(context, R.string.un_enshrine, true);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here, and they are just logged.
            Log.e(e.toString());
        }
    }

    @Override
    public void callError(Throwable error, int code) {
        // 无操作

    }

    /**
     * Caches the child views of one row so recycled rows skip findViewById.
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

        private RelativeLayout lineBelow;
    }

    /**
     * 用于根据订单做相应的配置
     * 
     * @param orderItem
     * @return 图片id
     */
    private int getResId(OrderItem orderItem) {
        // Returns 0 when the status is null or has no entry in imgIds; getView treats 0 as having
        // no status icon.
        int resId = 0;
        String poStatus = orderItem.getPoStatus();
        if (poStatus != null && imgIds.containsKey(poStatus)) {
            resId = imgIds.get(poStatus);
        }
        return resId;
    }

    /**
     * 关注或取消关注订单
     * 
     * @param orderItem
     *            订单信息
     * @param isFllow
     *            是否关注
     * @param position
     */
    private void followOrCancleOrder(final OrderItem orderItem, final boolean isFllow, final int position) {
        // The progress indicator is shown before the request, and both the success and failure
        // callbacks dismiss it.
        Utils.showLoadingProgress(context);
        NetworkStringRequest request = new NetworkStringRequest(context) {
            @Override
            protected String getHttpGetMethod() {
                return "services/contract/businessVisibleServer";
            }

            @Override
            protected Map<String, Object> getBodyRequestParams() {
                // The language tag is "en" when appLanguage is 1 and "zh" for any other value.
                Map<String, String> heard = ReqeustParamUtils.getDefaultHeadParams("lepusContractService",
                        "upsertInterestOrder", SCTApplication.appLanguage == 1 ? "en" : "zh");
                // Positional params: the agreement number, then "true" to follow or "false" to
                // unfollow.
                List<String> params = new ArrayList<String>(15);
                params.add(orderItem.getAgreementNumber());
                params.add(String.valueOf(isFllow));
                // Only the msg entry of the built params is taken; it is put into the default body
                // map from the parent request.
                String str = (String) ReqeustParamUtils.getRequestParams(heard, params).get("msg");
                Map<String, Object> p = super.getBodyRequestParams();
                p.put("msg", str);
                return p;
            }
        };
        request.setNetworkCallBack(new NetworkCallBack() {
            @Override
            public void onDualSuccess(String responseInfo) {
                // The response is parsed, and the list updated, before the progress indicator is
                // dismissed.
                paseData(responseInfo, position);
                Utils.dismissLoadingProgress();
            }

            @Override
            public void onDualFail(String error) {
                // Only the "NetworkUnAvailable" error shows a toast; any other failure just closes
                // the progress indicator.
                if ("NetworkUnAvailable".equals(error)) {
                    LogUtils.toast(context, R.string.networe_error);
                }
                Utils.dismissLoadingProgress();
            }
        });
        request.initHttpMode(547);
        request.setLoadingDialog(new LoadingDialog(context));
        request.requestData();

    }

    private void paseData(String data, int position) {
        JSONObject responseObj;
        try {
            // Expects a result object whose resultMsg is a Boolean; non-JSON text, a missing key
            // or a wrong type is caught and logged, and the list is not changed.
            responseObj = new JSONObject(data);
            if (responseObj != null) {
                try {
                    JSONObject resultTemp = (JSONObject) responseObj.get("result");
                    Boolean isSccuss = (Boolean) resultTemp.get("resultMsg");
                    if (isSccuss) {

                        // position is the row that was tapped; it is stored in index and used to
                        // fetch the item.
                        index = position;
                        OrderItem orderItem = orderItemList.get(index);
                        // Interest "N" becomes "Y" (followed); any other value, "Y" and null
                        // included, is treated as followed and goes to the unfollow branch.
                        if ("N".equals(orderItem.getInterest())) {
                            orderItem.setInterest("Y");
                            notifyDataSetChanged();
                            ToastUtils.show(context, R.string.enshrine, true);

                        } else {

                            // A module-0 list holds only followed orders, so an unfollowed order
                            // is removed from it; when no rows are left, the parent is asked to
                            // refresh.
                            if (orderModeleId == 0) {
                                orderItemList.remove(index);
                                notifyDataSetChanged();
                                ToastUtils.show(context, R.string.un_enshrine, true);
                                if (orderItemList.size() == 0 && refreshCollectInterface != null) {// 判断是否为父级，如果是刷新父级
                                    refreshCollectInterface.refreshCollect();
                                }
                            } else {
                                orderItem.setInterest("N");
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
            Log.e(e.getMessage());
        }

    }
}
