/*
 * Builds an expandable list in which each shipment batch of an order is a group, and each group's
 * four children are the batch's progress steps with the newest step on top. A final group shows
 * the early steps of the whole order as a title row. The constructor turns each
 * PerformanceStatusInfo into a CargoBatchData that holds a reached flag and a date text for each
 * step, then appends one empty entry for that title row. getGroupView and getChildView choose a
 * layout by position and reuse recycled views by checking the holder type stored in the view's
 * tag. Every widget is reset before binding because a reused view keeps the state of the row it
 * last showed. Button tags carry the batch, so the click listeners build activity intents from it,
 * and the handler row opens a dialog that later starts the dialer.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PerformanceStatusInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.CargobatchDetailHwenActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.LogisticTrackingActivity;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Expandable list adapter showing the status steps of each cargo batch, followed by an order status title row.
 */
public class CargoBatchAdapter2 extends BaseExpandableListAdapter {
    /**
     * This is the same list object that the constructor reverses, so index i here matches index i
     * in items, and bindHandlerAndVisibility relies on that pairing.
     */
    List<PerformanceStatusInfo> statusInfos;
    /**
     * Created once from the constructor's context and used to inflate every group, title and child
     * layout.
     */
    private LayoutInflater inflater;
    /**
     * Holds one entry per status info in reversed order, plus a trailing empty entry that stands
     * for the order status title, so the title's group position is always size minus one.
     */
    private List<CargoBatchData> items;
    /**
     * batchNo, customerCode, dnNo and country are copied unchanged into the intents built by the
     * click listeners, and customerCode goes only to the batch detail screen.
     */
    private String batchNo;
    private String customerCode;
    private String country;
    /**
     * Only the exact value "Y" counts, and it is tested in bindStartState to decide whether the
     * commercial note is shown.
     */
    private String softwareFlag;
    /**
     * Must be an Activity, because showPhoneDialog casts it to read the display size. It is also
     * used for resources, toasts and starting activities.
     */
    private Context context;
    /**
     * Keeps the most recent dialog so that the delayed runnable dismisses the one shown last, even
     * if several clicks created dialogs.
     */
    private Dialog phoneDialog;
    /**
     * dn编号.
     */
    private String dnNo;
    /**
     * Supplies the dates for both title layouts and the asd and ata check in bindStartState.
     */
    private PerformanceStatusInfo firstInfo;
    /**
     * Selects the four-step general title (true) or the two-step title (false). It starts true and
     * changes only when the config read succeeds.
     */
    private boolean generalTitleMode = true;

    /**
     * The list passed as infos must hold at least one element and is reordered in place, so the
     * caller sees it reversed after construction.
     */
    public CargoBatchAdapter2(Context context, List<PerformanceStatusInfo> infos, String hwContractNo,
                              String batchNo, String country, String customer, String softwareFlag, String dnNo) {
        this.country = country;
        this.batchNo = batchNo;
        this.customerCode = customer;
        this.softwareFlag = softwareFlag;
        this.context = context;
        inflater = LayoutInflater.from(context);
        statusInfos = infos;
        this.dnNo = dnNo;
        // The read is asynchronous, so title views bound before onSuccess runs use the initial
        // general mode. A changed mode affects only title views bound afterwards, since nothing
        // here asks the list to redraw.
        ConfigLoader.readStringAsync(new Callback() {
            @Override
            public void onSuccess(Object agencyLevel) {
                applyAgencyLevel((String) agencyLevel);
            }

            public void applyAgencyLevel(String agencyLevel) {
                // Only the exact string "0" keeps general mode. Any other value, including null,
                // switches the title row to the two-step layout.
                generalTitleMode = "0".equals(agencyLevel);
            }

            // A failed read leaves generalTitleMode at whatever value it already had.
            @Override
            public void onFailure(int code, String msg) {
            }

        }, "agency_level", "0");

        // Built fresh here, so the data source of the list is this list, while statusInfos still
        // points at the caller's list.
        items = new ArrayList<CargoBatchData>();

        // the first entry (before reversing) drives the title rows
        firstInfo = infos.get(0);
        // infos.get(0) on the line above throws on an empty list. After this call the last source
        // entry comes first, so group 0 shows the entry that was last in the caller's order.
        Collections.reverse(infos);
        //add detail item
        for (int index = 0; index < infos.size(); index++) {
            // Each loop pass copies one status info into a new CargoBatchData, so items keeps the
            // reversed order of infos.
            PerformanceStatusInfo statusInfo = infos.get(index);
            CargoBatchData item = new CargoBatchData();
            item.setHwContractNo(hwContractNo);
            item.setShipmentBatch(statusInfo.getShipmentBatch());
            item.setShipmentBatchGather(statusInfo.getShipmentBatchGather());
            // The delivery city is kept but never read. The title shown for the batch is the
            // shipment batch gather set on the line above.
            item.setDeliveryCity(statusInfo.getDeliveryCity());
            // The shipment time is stored as publishTime and appears only in bindShippingState, in
            // brackets after the cargo_batch_i label.
            item.setPublishTime(statusInfo.getShipmentTime());
            // The ship-to address is shown as the row content.
            item.setShipToAddress(statusInfo.getShipToAddress());
            item.setSoftwareBatch(statusInfo.getSoftwareBatch());
            item.setChargeBatch(statusInfo.getChargeBatch());
            // The epd value becomes shipmentDate, which bindStartState shows after the
            // cargo_batch_h label.
            item.setShipmentDate(statusInfo.getEpd());
            // The asd date and the pod sign date decide whether the follow button and the publish
            // time appear.
            item.setAsdDate(statusInfo.getAsdDate());
            // getPodSingDate is the source accessor as it stands; the value and the asd date
            // together decide hasShipDate in bindShippingState.
            item.setPodSignDate(statusInfo.getPodSingDate());
            item.setUpperShipmentBatch(statusInfo.getUpperShipmentBatch());
            // Passed as the "flag" extra when the logistic tracking screen is opened.
            item.setTrackingFlag(statusInfo.getFlag()); //tracking flag
            // A transModeCode of "N", in any letter case, stops the logistic tracking screen from
            // opening and shows a toast instead.
            item.setTransModeCode(statusInfo.getTransModeCode());
            // The shippable flag is what getInTransitFlag returns.
            item.setInTransitFlag(statusInfo.getShippableFlag());
            //步骤
            String[] states = {statusInfo.getOmDownloadDate(), statusInfo.getApd(), statusInfo.getAsdDate(), statusInfo.getAtaDate()};
            // Flag index i belongs to states index i: om download, apd, asd and ata. Whether a
            // step counts as reached is left to OrderResponseChecker.isStepReached.
            item.setStateFlags(new boolean[]{
                OrderResponseChecker.isStepReached(states, 0),
                OrderResponseChecker.isStepReached(states, 1),
                OrderResponseChecker.isStepReached(states, 2),
                OrderResponseChecker.isStepReached(states, 3)});
            // 设置批次状态
            if ("N".equals(statusInfo.getWhetherDelivery()) && item.getStateFlags()[2]) {
                // Delivery "N" with a reached asd step marks the batch finished, and the fourth
                // text repeats the asd date. The fourth flag is still computed from the ata date,
                // so the top row can show a date with an unreached icon.
                item.setBatchFinished(true);
                //将步骤4设置成步骤3的时间
                item.setStateTexts(new String[]{statusInfo.getOmDownloadDate(),
                    statusInfo.getApd(), statusInfo.getAsdDate(),
                    statusInfo.getAsdDate()});
            } else {
                // In every other case, including a null delivery value, the four texts are the
                // four step dates in their natural order.
                item.setBatchFinished(false);
                item.setStateTexts(new String[]{statusInfo.getOmDownloadDate(),
                    statusInfo.getApd(), statusInfo.getAsdDate(),
                    statusInfo.getAtaDate()});
            }
            // The title entry is appended only after the loop, so it always lands at the last
            // position.
            items.add(item);
        }
        //add「订单状态」
        items.add(new CargoBatchData());
    }

    @Override
    public int getGroupCount() {
        // Equals the number of batches plus one for the trailing order status title.
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every entry, including the trailing title entry with its default array, holds a
        // four-element text array, so each group reports four children.
        return items.get(groupPosition).getStateTexts().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the raw date string stored at that index of stateTexts.
        return items.get(groupPosition).getStateTexts()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return items.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return items.get(groupPosition).getStateTexts().length;
    }

    @Override
    public boolean hasStableIds() {
        // With false, the list does not treat the returned ids as identities that stay fixed when
        // data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected as list items; taps are handled only by the buttons and the
        // handler row inside them.
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view;
        // The last group is the order status title; every other position is a batch row bound by
        // bindGroupItem.
        if (groupPosition == items.size() - 1) {
            if (generalTitleMode) {
                GeneralTitleViewHolder holder;
                // The tag tells which layout a recycled view came from. A batch row view is never
                // reused here, and a new general title layout is inflated instead.
                if (convertView == null || convertView.getTag() instanceof GroupViewHolder) {
                    holder = new GeneralTitleViewHolder();
                    view = inflater.inflate(R.layout.cargobath_listview_title_general_item, null);
                    if (groupPosition == items.size() - 1) {
                        // Inside this branch the position is always the last, so the indicator
                        // background colour is the one applied.
                        view.setBackgroundColor(context.getResources().getColor(R.color.order_indicator_bg));
                    } else {
                        view.setBackgroundColor(Color.WHITE);

                    }

                    LogUtil2.logInfo("LOG");
                    holder.state10Image = (ImageView) view.findViewById(R.id.ofcb_img_general_state10);
                    holder.state20Image = (ImageView) view.findViewById(R.id.ofcb_img_general_state20);
                    holder.state30Image = (ImageView) view.findViewById(R.id.ofcb_img_general_state30);
                    holder.state40Image = (ImageView) view.findViewById(R.id.ofcb_img_general_state40);
                    LogUtil2.logInfo("LOG");

                    holder.state10Text = (TextView) view.findViewById(R.id.ofcb_txt_general_state10);
                    holder.state20Text = (TextView) view.findViewById(R.id.ofcb_txt_general_state20);
                    holder.state30Text = (TextView) view.findViewById(R.id.ofcb_txt_general_state30);
                    holder.state40Text = (TextView) view.findViewById(R.id.ofcb_txt_general_state40);

                    // Storing the holder lets later recycling find the widgets without new lookups
                    // and identify the layout type.
                    view.setTag(holder);
                    LogUtil2.logInfo("LOG");

                } else {
                    holder = (GeneralTitleViewHolder) convertView.getTag();
                    view = convertView;
                }

                // Rebinding on every call is needed because a reused view keeps icons and texts
                // from its previous binding.
                bindGeneralTitle(holder);
            } else {
                view = bindTitleItem(convertView);
            }
        } else {
            // Batch groups use their own layout, and a recycled title view is replaced rather than
            // reused.
            view = bindGroupItem(groupPosition, isExpanded, convertView, parent);
        }

        return view;
    }

    /**
     * Each of the four general steps gets the flowiconhove icon and its date when isStepReached is
     * true for indices 0 to 3 of the eight-date array. Otherwise it gets the flowicon icon and
     * empty text, which also clears a reused view.
     */
    private void bindGeneralTitle(GeneralTitleViewHolder holder) {
        //general layout
        String[] states = {
            firstInfo.getPublishDate(),
            firstInfo.getSubmitDate(),
            firstInfo.getAcceptDate(),
            firstInfo.getSingDate(),
            firstInfo.getOmDownloadDate(),
            firstInfo.getApd(),
            firstInfo.getAsdDate(),
            firstInfo.getAtaDate(),
        };

        // Index 0 is the publish date; indices 1, 2 and 3 below use the submit, accept and sign
        // dates.
        if (OrderResponseChecker.isStepReached(states, 0)) {
            holder.state10Image.setImageResource(R.drawable.flowiconhove);
            holder.state10Text.setText(firstInfo.getPublishDate());
        } else {
            holder.state10Image.setImageResource(R.drawable.flowicon);
            holder.state10Text.setText("");
        }

        if (OrderResponseChecker.isStepReached(states, 1)) {
            holder.state20Image.setImageResource(R.drawable.flowiconhove);
            holder.state20Text.setText(firstInfo.getSubmitDate());
        } else {
            holder.state20Image.setImageResource(R.drawable.flowicon);
            holder.state20Text.setText("");
        }

        if (OrderResponseChecker.isStepReached(states, 2)) {
            holder.state30Image.setImageResource(R.drawable.flowiconhove);
            holder.state30Text.setText(firstInfo.getAcceptDate());
        } else {
            holder.state30Image.setImageResource(R.drawable.flowicon);
            holder.state30Text.setText("");
        }

        // The sign date comes from getSingDate, an accessor name kept as it stands.
        if (OrderResponseChecker.isStepReached(states, 3)) {
            holder.state40Image.setImageResource(R.drawable.flowiconhove);
            holder.state40Text.setText(firstInfo.getSingDate());
        } else {
            holder.state40Image.setImageResource(R.drawable.flowicon);
            holder.state40Text.setText("");
        }
    }

    /**
     * The two-step title shows only publish and submit, each drawn as reached or unreached, using
     * indices 0 and 1 of a six-date array built from firstInfo.
     */
    @NonNull
    private View bindTitleItem(View convertView) {
        View view;
        TitleViewHolder holder;
        // A recycled batch row view is never reused as the title, so a fresh title layout is
        // inflated instead.
        if (convertView == null || convertView.getTag() instanceof GroupViewHolder) {
            holder = new TitleViewHolder();
            view = inflater.inflate(R.layout.cargobath_listview_title_item, null);
            holder.publishTimeText = (TextView) view
                .findViewById(R.id.ofcb_txt_publishtime);
            holder.orderTimeText = (TextView) view
                .findViewById(R.id.ofcb_txt_ordertime);
            holder.publishImage = (ImageView) view
                .findViewById(R.id.ofcb_img_publish);
            holder.orderImage = (ImageView) view
                .findViewById(R.id.ofcb_img_order);
            view.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
            view = convertView;
        }

        String[] states = {
            firstInfo.getPublishDate(),
            firstInfo.getSubmitDate(),
            firstInfo.getOmDownloadDate(),
            firstInfo.getApd(),
            firstInfo.getAsdDate(),
            firstInfo.getAtaDate(),
        };

        // Unreached steps get empty text, so a reused title view does not keep an old date.
        if (OrderResponseChecker.isStepReached(states, 0)) {
            holder.publishImage.setImageResource(R.drawable.flowiconhove);
            holder.publishTimeText.setText(firstInfo.getPublishDate());
        } else {
            holder.publishImage.setImageResource(R.drawable.flowicon);
            holder.publishTimeText.setText("");
        }

        if (OrderResponseChecker.isStepReached(states, 1)) {
            holder.orderImage.setImageResource(R.drawable.flowiconhove);
            holder.orderTimeText.setText(firstInfo.getSubmitDate());
        } else {
            holder.orderImage.setImageResource(R.drawable.flowicon);
            holder.orderTimeText.setText("");
        }
        return view;
    }

    /**
     * Binds one batch group with its gather title, a bracketed type label, the ship-to address and
     * an icon that follows the expanded state. It returns the view to show.
     */
    @NonNull
    private View bindGroupItem(int groupPosition, boolean isExpanded, View convertView,
                               ViewGroup parent) {
        View view;
        GroupViewHolder holder;
        // Title views of either kind are replaced with a new group layout, and only group views
        // are reused.
        if (convertView == null || convertView.getTag() instanceof TitleViewHolder || convertView.getTag() instanceof GeneralTitleViewHolder) {
            holder = new GroupViewHolder();
            view = inflater.inflate(R.layout.cargobath_listview_group_item, null);

            LogUtil2.logInfo("LOG");
            holder.titleText = (TextView) view.findViewById(R.id.ofcb_txt_ordertitle);
            holder.typeText = (TextView) view.findViewById(R.id.ofcb_txt_order_type);
            holder.contentText = (TextView) view
                .findViewById(R.id.ofcb_txt_ordercontent);

            holder.picImage = (ImageView) view.findViewById(R.id.ofcb_img_picsag);
            holder.visibilityText = (TextView) view
                .findViewById(R.id.oder_visibility);
            holder.layout = (RelativeLayout) view
                .findViewById(R.id.cargobath_layout);

            LogUtil2.logInfo("LOG");

            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
            view = convertView;
        }

        // Re-enables the parent list on each group bind.
        parent.setEnabled(true);

        LogUtil2.logInfo("LOG");
        // Resets visibility on every bind, since a reused view may come from any batch.
        holder.visibilityText.setVisibility(View.GONE);
        holder.layout.setVisibility(View.VISIBLE);
        CargoBatchData order = items.get(groupPosition);
        String orderTpyte = "";
        // The type label is "software、charge" when both values are "Y", otherwise whichever one is
        // "Y". The last branch tests getInTransitFlag, which returns the shippable flag. When no
        // branch matches, typeText keeps its previous text.
        if ("Y".equals(order.getSoftwareBatchValue())
            && "Y".equals(order.getChargeBatchValue())) {
            orderTpyte =
                context.getResources().getString(R.string.order_state_software_batch) + "、"
                    + context.getResources().getString(R.string.order_state_charge_batch);
        } else if ("Y".equals(order.getSoftwareBatchValue())) {
            orderTpyte = context.getResources().getString(R.string.order_state_software_batch);
        } else if ("Y".equals(order.getChargeBatchValue())) {
            orderTpyte = context.getResources().getString(R.string.order_state_charge_batch);
        } else if ("N".equals(order.getInTransitFlag())) {
            orderTpyte = context.getResources().getString(R.string.order_state_software_batch);
        }
        // The group title is the shipment batch gather value, not the shipment batch number.
        holder.titleText.setText(items.get(groupPosition).getShipmentBatchGather());
        if (!TextUtils.isEmpty(orderTpyte)) {
            holder.typeText.setText("(" + orderTpyte + ")");
        }
        holder.contentText.setText(items.get(groupPosition).getShipToAddress());

        // A distinct drawable marks an expanded group, so the icon is reset on every bind to
        // follow the current state.
        if (isExpanded) {
            holder.picImage.setImageResource(R.drawable.cargobatch_hover);
        } else {
            holder.picImage.setImageResource(R.drawable.cargobatch);
        }
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Binds one step row of a batch. For the trailing title group it returns the given
        // convertView without binding anything.
        ChildViewHolder holder;
        View view = convertView;
        if (groupPosition != items.size() - 1) {
            PerformanceStatusInfo info;
            if (convertView == null || convertView.getTag() instanceof ChildViewHolder) {
                holder = new ChildViewHolder();
                view = inflater.inflate(R.layout.cargobath_listview_child_item, null);
                holder.childLayout = (RelativeLayout) view.findViewById(R.id.cargobath_child_layout);
                holder.trackButton = (Button) view.findViewById(R.id.bt_wuliao_track);

                holder.childLayout01 = (RelativeLayout) view
                    .findViewById(R.id.ofcb_lay_01);
                holder.followButton = (Button) view.findViewById(R.id.ofcb_btn_follow);
                holder.childView = view.findViewById(R.id.ofcb_viw_line);
                holder.childIcon = (ImageView) view.findViewById(R.id.ofcb_img_order);
                holder.childContentText = (TextView) view
                    .findViewById(R.id.ofcb_txt_ordercontent);
                holder.childOrderTimeText = (TextView) view
                    .findViewById(R.id.ofcb_txt_ordertime);
                holder.lineTop = view.findViewById(R.id.view_line_top);
                holder.handlerLayout = (LinearLayout) view.findViewById(R.id.ll_current_handler);
                holder.childTimeText = (TextView) view.findViewById(R.id.ofcb_txt_shipmentTimecontent);
                holder.handlerText = (TextView) view.findViewById(R.id.tv_current_handler);
                holder.commerText = (TextView) view.findViewById(R.id.ofcb_commer);
                holder.phoneText = (TextView) view.findViewById(R.id.tv_phone);
                holder.phoneIcon = (ImageView) view.findViewById(R.id.iv_phone);
                holder.handlerIcon = (ImageView) view.findViewById(R.id.iv_current_handler);
                // The holder is stored so later calls can find the widgets without new lookups.
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Child 0 is the top row, so it has no connecting line above it.
            if (childPosition == 0) {
                holder.lineTop.setVisibility(View.GONE);
                holder.childLayout.setVisibility(View.GONE);
            } else {
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.childLayout.setVisibility(View.VISIBLE);
            }

            // 只对「订单状态」以外的生效
            holder.childLayout.setVisibility(View.VISIBLE);
            // These defaults are restored before the step binders run, because the binders switch
            // on only what their own step needs.
            holder.childView.setVisibility(View.VISIBLE);
            holder.childLayout01.setVisibility(View.GONE);
            holder.commerText.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.GONE); // 追踪按钮
            holder.trackButton.setVisibility(View.GONE); // 物流跟踪

            // The batch is stored on each button so that the listener reads the right batch at
            // click time, even after the view is recycled.
            holder.trackButton.setTag(items.get(groupPosition));
            holder.trackButton.setOnClickListener(createTrackingClickListener());

            // Children appear in reverse step order: child 0 shows step index 3 and child 3 shows
            // step index 0.
            updateChildIcons(groupPosition, childPosition, holder);
            // The handler icons start in their off state and bindHandlerAndVisibility switches
            // them on when data is present.
            holder.handlerIcon.setImageResource(R.drawable.current_handler_off);
            holder.phoneIcon.setImageResource(R.drawable.current_handler_phone_off);
            holder.handlerLayout.setEnabled(false);

            info = bindHandlerAndVisibility(groupPosition, childPosition, holder);
            holder.followButton.setTag(items.get(groupPosition));
            holder.followButton.setOnClickListener(createLogisticTrackingClickListener());

            // The click listener is attached even when the handler layout was left disabled.
            holder.handlerLayout.setOnClickListener(createPhoneClickListener(info));
        }

        return view;
    }

    /**
     * The child position picks one binder, and the boolean it returns picks the icon. For example,
     * child 1 of a batch with flags {true, true, true, false} calls bindShippingState, which
     * returns flags[2] = true, so the icon becomes flowiconhove. Positions outside 0 to 3 leave
     * the result false.
     */
    private void updateChildIcons(int groupPosition, int childPosition, ChildViewHolder holder) {
        boolean result = false;
        switch (childPosition) {
            case 0:
                result = bindFinishedState(groupPosition, holder);
                break;
            case 1:
                result = bindShippingState(groupPosition, holder);
                break;
            case 2:
                result = bindPendingState(groupPosition, holder);
                break;
            case 3:
                result = bindStartState(groupPosition, holder);

                break;
            default:
                break;
        }
        if (result) {
            holder.childIcon.setImageResource(R.drawable.flowiconhove);
        } else {
            holder.childIcon.setImageResource(R.drawable.flowicon);
        }
    }

    /**
     * 处理 「开始」
     */
    private boolean bindStartState(int groupPosition, ChildViewHolder holder) {
        // This binder handles the bottom row, step index 0. It shows the extra row with the
        // expected shipment date and hides the connector view.
        boolean result;
        holder.childLayout01.setVisibility(View.VISIBLE);
        holder.childView.setVisibility(View.GONE);
        // Without an expected date the text is cleared, so a recycled row does not keep an old
        // value.
        if (!TextUtils.isEmpty(items.get(groupPosition).getShipmentDateText())) {
            holder.childTimeText.setText("(" + context.getResources()
                .getString(R.string.cargo_batch_h) + items.get(groupPosition).getShipmentDateText() + ")");
        } else {
            holder.childTimeText.setText("");
        }
        holder.childContentText.setText(R.string.order_state_30);
        result = items.get(groupPosition).getStateFlags()[0];

        // The note appears only when softwareFlag is "Y" and the order's first info has neither an
        // asd nor an ata date. The check reads firstInfo, not this batch.
        if ("Y".equals(softwareFlag)
            && TextUtils.isEmpty(firstInfo.getAsdDate())
            && TextUtils.isEmpty(firstInfo.getAtaDate())) {
            holder.commerText.setVisibility(View.VISIBLE);
        } else {
            holder.commerText.setVisibility(View.GONE);
        }
        // The row's date is stateTexts[0], the om download date.
        holder.childOrderTimeText.setText(items.get(groupPosition).getStateTexts()[0]);
        return result;
    }

    /**
     * 处理「eds中」
     */
    private boolean bindPendingState(int groupPosition, ChildViewHolder holder) {
        // This binder handles step index 1, using the apd date and flag.
        holder.childContentText.setText(R.string.order_state_40);
        boolean result = items.get(groupPosition).getStateFlags()[1];

        // In the ERP plugin the track button stays hidden. Elsewhere it appears only when step 1
        // is reached and opens the batch detail screen.
        if (ChannelUtils.isErpPlugin()) {
            holder.trackButton.setVisibility(View.GONE);
        } else {
            holder.trackButton.setVisibility(result ? View.VISIBLE : View.GONE);
        }
        holder.childOrderTimeText.setText(items.get(groupPosition).getStateTexts()[1]);
        return result;
    }

    /**
     * 处理 签收完成.
     */
    private boolean bindFinishedState(int groupPosition, ChildViewHolder holder) {
        // This binder handles the top row, step index 3. Its text is the ata date, or the asd date
        // for a finished batch, while the reached flag always comes from the ata date.
        boolean result;
        holder.childContentText.setText(R.string.order_state_60);
        holder.lineTop.setVisibility(View.GONE);
        result = items.get(groupPosition).getStateFlags()[3];

        holder.childOrderTimeText.setText(items.get(groupPosition).getStateTexts()[3]);

        return result;
    }

    /**
     * 处理 已出库.
     */
    private boolean bindShippingState(int groupPosition, ChildViewHolder holder) {
        // This binder handles step index 2, the asd date. A finished batch shows the cargo_batch_g
        // text, and its follow button and extra row stay hidden.
        boolean result;
        // batchFinished was set in the constructor.
        if (items.get(groupPosition).isBatchFinished()) {
            holder.childContentText.setText(R.string.cargo_batch_g);
        } else {
            holder.childContentText.setText(R.string.order_state_50);

            // The extra row and the follow button are considered only after the asd step is
            // reached.
            if (items.get(groupPosition).stateFlags[2]) {
                holder.childLayout01.setVisibility(View.VISIBLE);

                boolean hasShipDate = true;
                // hasShipDate is false only when both the asd date and the pod sign date are
                // empty.
                if (TextUtils.isEmpty(items.get(groupPosition).getAsdDate())
                    && TextUtils.isEmpty((items.get(groupPosition).getPodSignDate()))) {
                    hasShipDate = false;
                }

                if (hasShipDate) {
                    if (!TextUtils.isEmpty(items.get(groupPosition).getPublishTime())
                        && !"".equals(items.get(groupPosition).getPublishTime())) {
                        holder.childTimeText.setText("(" + context.getResources()
                            .getString(R.string.cargo_batch_i) + items.get(groupPosition)
                            .getPublishTime() + ")");

                    } else {
                        holder.childTimeText.setText("");
                    }
                    // The follow button appears even when the publish time is empty. Its listener
                    // can still refuse to open the tracking screen.
                    holder.followButton.setVisibility(View.VISIBLE);

                } else {
                    holder.childTimeText.setText("");
                }
            }

        }
        // The reached flag is the asd step's flag whatever the finished state, so a finished batch
        // still gets its icon from it.
        result = items.get(groupPosition).getStateFlags()[2];

        holder.childOrderTimeText.setText(items.get(groupPosition).getStateTexts()[2]);

        return result;
    }

    /**
     * 处理处理人/联系号码
     */
    @NonNull
    private PerformanceStatusInfo bindHandlerAndVisibility(int groupPosition, int childPosition,
                                                           ChildViewHolder holder) {
        // Because statusInfos was reversed together with items, this info belongs to the same
        // batch as the group.
        PerformanceStatusInfo info = statusInfos.get(groupPosition);
        if (!TextUtils.isEmpty(info.getW3Fullname())) {
            holder.handlerText.setText(info.getW3Fullname());
            holder.handlerIcon.setImageResource(R.drawable.current_handler);
        }
        // The contact text comes from a string resource. When that resource is non-empty the row
        // is enabled, and the caller's disabled default is overridden.
        String phoneMobile = context.getResources().getString(R.string.link_phone_email);
        if (!TextUtils.isEmpty(phoneMobile)) {
            holder.handlerLayout.setEnabled(true);
            holder.phoneText.setText(phoneMobile);
            holder.phoneIcon.setImageResource(R.drawable.current_handler_phone);
        }

        // find the first step that is not reached yet
        boolean flag = true;
        // The loop finds the first unreached step and stores its index in length. Example: flags
        // {true, true, false, false} stop at index 2, so length becomes 2.
        int length = items.get(groupPosition).getStateFlags().length;
        for (int index = 0; index < length; index++) {
            if (!items.get(groupPosition).getStateFlags()[index]) {
                flag = false;
                length = index;
                break;
            }
        }
        // When every step is reached, the handler row goes on child 0, which shows step 3, the
        // last step.
        if (flag) {
            if (childPosition == 0) {
                LogUtil2.logInfo("Log");
                holder.handlerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.handlerLayout.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the row goes on child 4 - k, which shows step k - 1, the last reached
            // step. With k = 2 that is child 2. With k = 0 it would be child 4, which does not
            // exist, so no row of the batch shows the handler.
            if (childPosition == 3 - (length - 1)) {
                holder.handlerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.handlerLayout.setVisibility(View.GONE);
                LogUtil2.logInfo("Log");
            }
        }
        return info;
    }

    private void showPhoneDialog() {
        // Each click builds a new dialog and replaces the field, so only the latest dialog is
        // tracked.
        phoneDialog = new Dialog(context, R.style.AlertDialogStyle);
        View phoneView = LayoutInflater.from(context).inflate(R.layout.dialog_phone, null);
        phoneDialog.setContentView(phoneView);
        phoneDialog.show();
        // This cast requires the adapter's context to be an Activity, and any other context throws
        // ClassCastException here.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = phoneDialog.getWindow().getAttributes();
        // The width is set after show() so that it applies to the created window. It is 80 percent
        // of the display width, for example 864 pixels on a 1080-pixel-wide display.
        layoutParams.width = (int) (d.getWidth() * 0.8);
        phoneDialog.getWindow().setAttributes(layoutParams);

        // The runnable is posted to the looper of the current thread, which is the UI thread when
        // this runs from a click. After 3000 ms it dismisses the dialog and opens the dialer.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (phoneDialog != null) {
                    phoneDialog.dismiss();
                }
                // ACTION_DIAL opens the dialer with the number filled in and places no call by
                // itself.
                Intent intent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:4000000000"));
                context.startActivity(intent);
            }
        }, 3 * 1000);

    }

    /*
    * Data of one cargo batch.
    */
    static class CargoBatchData {
        /**
         * Both arrays default to four elements; the trailing title entry keeps these defaults, and
         * the constructor replaces them for every batch entry.
         */
        private String[] stateTexts = new String[4];
        private boolean[] stateFlags = new boolean[4];
        /**
         * Set only in the constructor: true when delivery is "N" and the asd step is reached.
         */
        private boolean batchFinished;
        private String publishTime;
        private String hwContractNo;
        private String shipmentBatch;
        private String softwareBatch;
        private String chargeBatch;
        private String shipToAddress;
        private String upperShipmentBatch;
        /**
         * shipmentBatchgather
         */
        private String shipmentBatchGather;
        private String asdDate;
        private String shipmentDate;
        /**
         * delivery city
         */
        private String deliveryCity;
        // 物流跟踪标签
        private String trackingFlag;
        private String transModeCode;
        private String inTransitFlag;

        /**
         * Returns an empty string instead of null, so equality checks against "N" fail safely when
         * the value is missing. The same applies to getTransModeCode and getTrackingFlag.
         */
        public String getInTransitFlag() {
            LogUtil2.logInfo("Log");
            return inTransitFlag == null ? "" : inTransitFlag;
        }

        public void setInTransitFlag(String inTransitFlag) {
            this.inTransitFlag = inTransitFlag;
        }

        public String getTransModeCode() {
            LogUtil2.logInfo("Log");
            return transModeCode == null ? "" : transModeCode;
        }

        public void setTransModeCode(String transModeCode) {
            this.transModeCode = transModeCode;
        }

        public String getTrackingFlag() {
            LogUtil2.logInfo("Log");
            return trackingFlag == null ? "" : trackingFlag;
        }

        public void setTrackingFlag(String trackingFlag) {
            this.trackingFlag = trackingFlag;
        }

        public void setUpperShipmentBatch(String upperShipmentBatch) {
            this.upperShipmentBatch = upperShipmentBatch;
        }

        /**
         * Returns the raw value, which can be null; the caller tests it with TextUtils.isEmpty.
         */
        public String getShipmentDateText() {
            LogUtil2.logInfo("Log");
            return shipmentDate;
        }

        public void setShipmentDate(String shipmentDate) {
            this.shipmentDate = shipmentDate;
        }

        /**
         * Together with asdDate, this value decides whether bindShippingState shows the publish
         * time and the follow button.
         */
        private String podSignDate;

        public String getShipmentBatch() {
            LogUtil2.logInfo("Log");
            return shipmentBatch;
        }

        public void setShipmentBatch(String shipmentBatch) {
            this.shipmentBatch = shipmentBatch;
        }

        public String getShipToAddress() {
            LogUtil2.logInfo("Log");
            return shipToAddress;
        }

        public boolean isBatchFinished() {
            return batchFinished;
        }

        public void setShipToAddress(String shipToAddress) {
            this.shipToAddress = shipToAddress;
        }

        public String getHwContractNo() {
            return hwContractNo;
        }

        public void setHwContractNo(String hwContractNo) {
            this.hwContractNo = hwContractNo;
        }

        public void setBatchFinished(boolean batchFinished) {
            this.batchFinished = batchFinished;
        }

        /**
         * Returns the stored array itself, so callers read the same four flags the constructor
         * set.
         */
        public boolean[] getStateFlags() {
            return stateFlags;
        }

        public void setStateFlags(boolean[] stateFlags) {
            this.stateFlags = stateFlags;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getSoftwareBatchValue() {
            return softwareBatch;
        }

        public void setShipmentBatchGather(String shipmentBatchGather) {
            this.shipmentBatchGather = shipmentBatchGather;
        }

        public void setSoftwareBatch(String softwareBatch) {
            this.softwareBatch = softwareBatch;
        }

        public String getChargeBatchValue() {
            return chargeBatch;
        }

        public void setChargeBatch(String chargeBatch) {
            this.chargeBatch = chargeBatch;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String[] getStateTexts() {
            return stateTexts;
        }

        public void setStateTexts(String[] stateTexts) {
            this.stateTexts = stateTexts;
        }

        public String getShipmentBatchGather() {
            return shipmentBatchGather;
        }

        /**
         * Nothing reads the stored value.
         */
        public void setDeliveryCity(String deliveryCity) {
            this.deliveryCity = deliveryCity;
        }

        /**
         * 获取 asdDate.
         */
        public String getAsdDate() {
            return asdDate;
        }

        /**
         * 设置 asdDate.
         */
        public void setAsdDate(String asdDate) {
            this.asdDate = asdDate;
        }

        /**
         * 获取 podSignDate.
         */
        public String getPodSignDate() {
            return podSignDate;
        }

        /**
         * 设置 podSignDate.
         */
        public void setPodSignDate(String podSignDate) {
            this.podSignDate = podSignDate;
        }

        @Override
        public String toString() {
            // Only the gather, software and charge values appear in the text, which keeps it short
            // for logging.
            return "CargoBatchData [shipmentBatchGather=" + shipmentBatchGather + ", softwareBatch="
                + softwareBatch + ", chargeBatch=" + chargeBatch + "]";
        }
    }

    /**
     * Caches the widgets of one step row. Several of them are reset on every bind because step
     * rows are recycled across batches and positions.
     */
    class ChildViewHolder {
        Button trackButton;
        RelativeLayout childLayout;
        RelativeLayout childLayout01;
        Button followButton;
        View childView;
        View lineTop;
        ImageView childIcon;
        TextView childContentText;
        TextView childOrderTimeText;
        LinearLayout handlerLayout;
        TextView handlerText;
        TextView phoneText;
        ImageView phoneIcon;
        ImageView handlerIcon;
        TextView childTimeText;
        TextView commerText;
    }

    /**
     * Caches the widgets of a batch group row; its type in a view tag marks the view as a group
     * layout.
     */
    class GroupViewHolder {
        TextView titleText;
        TextView typeText;
        TextView contentText;
        ImageView picImage;
        TextView visibilityText;
        RelativeLayout layout;
    }

    /**
     * Caches the two-step title widgets; its type in a view tag marks the view as the simple title
     * layout.
     */
    class TitleViewHolder {
        /**
         * title 方法二相关.
         */
        ImageView publishImage;
        ImageView orderImage;
        TextView publishTimeText;
        TextView orderTimeText;

    }

    /**
     * Caches the four icon and text pairs of the general title, filled in by bindGeneralTitle.
     */
    class GeneralTitleViewHolder {
        ImageView state10Image;
        ImageView state20Image;
        ImageView state30Image;
        ImageView state40Image;

        TextView state10Text;
        TextView state40Text;
        TextView state30Text;
        TextView state20Text;
    }

    /**
     * The listener reads the batch from the clicked button's tag and opens the batch detail screen
     * with the contract, shipment, batch, customer, gather, DN and country extras.
     */
    @NonNull
    private View.OnClickListener createTrackingClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargoBatchData batchData = (CargoBatchData) v.getTag();
                Intent intent = new Intent(context, CargobatchDetailHwenActivity.class);
                intent.putExtra("hwContractNo", batchData.getHwContractNo());
                intent.putExtra("shipmentBatch", batchData.getShipmentBatch());
                intent.putExtra("batchNo", batchNo);
                intent.putExtra("customercode", customerCode);
                intent.putExtra("shipmentBatchGather", batchData.getShipmentBatchGather());
                intent.putExtra("DNNo", dnNo);
                intent.putExtra("country", country);
                context.startActivity(intent);
            }
        };
    }

    @NonNull
    private View.OnClickListener createLogisticTrackingClickListener() {
        // Two checks run before launch, in order: in-transit "N", then transport mode "N". Each
        // shows a toast and returns, and a missing value passes because the getters return an
        // empty string.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargoBatchData batchData = (CargoBatchData) v.getTag();
                if ("N".equalsIgnoreCase(batchData.getInTransitFlag())) {
                    Toast.makeText(context, "No In-transit information", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("N".equalsIgnoreCase(batchData.getTransModeCode())) {
                    Toast.makeText(context, R.string.toast_trans_mode_code, Toast.LENGTH_LONG).show();
                    return;
                }
                // The tracking flag is sent under the "flag" key, and the customer code is not
                // included, unlike the detail screen.
                Intent intent = new Intent(context, LogisticTrackingActivity.class);
                intent.putExtra("hwContractNo", batchData.getHwContractNo());
                intent.putExtra("shipmentBatch", batchData.getShipmentBatch());
                intent.putExtra("batchNo", batchNo);
                intent.putExtra("flag", batchData.getTrackingFlag());
                intent.putExtra("shipmentBatchGather", batchData.getShipmentBatchGather());
                intent.putExtra("DNNo", dnNo);
                intent.putExtra("country", country);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Each click opens a new phone dialog through showPhoneDialog, which dismisses itself and
     * opens the dialer three seconds later.
     */
    @NonNull
    private View.OnClickListener createPhoneClickListener(PerformanceStatusInfo info) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneDialog();
            }
        };
    }
}
