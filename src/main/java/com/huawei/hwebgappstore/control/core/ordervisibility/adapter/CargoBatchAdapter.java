/*
 * Feeds an expandable list with one group per shipment-batch record, plus a trailing header group,
 * and gives each batch a four-node progress timeline as its children. The constructor keeps the
 * first record as firstInfo, reverses the caller's list in place and turns each record into a
 * CargoBatchData through buildItems. After that, performanceList and items share one order, so a
 * single index reaches both the raw record and its derived data. getGroupView draws the header
 * from firstInfo, as a four-step or two-step flow depending on agencyLevel, and draws every other
 * group as a batch summary. getChildView fills each node through the bind helpers, colours it by
 * stage flags and wires buttons that open detail or tracking fragments or the phone dialer.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.CargobatchDetailHwenFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.LogisticTrackingFragment;
import com.huawei.hwebgappstore.model.core.order.DateChecker;
import com.huawei.hwebgappstore.model.entity.PerformanceStatusInfo;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p/>
 * 功能描述：为可扩展列表设置数据
 * <p/>
 */
public class CargoBatchAdapter extends BaseExpandableListAdapter {

    /**
     * The inflater, context and string arrays are fixed at construction. The button listeners cast
     * context to MainActivityHome, so that cast throws ClassCastException unless the adapter is
     * built with that activity.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * This is the same list object the caller passed in, and the constructor reverses it in place.
     * applyChildColors indexes it by group position and relies on it matching items entry for
     * entry.
     */
    private List<PerformanceStatusInfo> performanceList;
    private String[] trackNames = null;
    /**
     * Holds node titles indexed by stage: 0 stocking, 1 trunk, 2 ASD, 3 delivery. getChildView and
     * the bind helpers read it with those indexes.
     */
    private String[] gatherNames = null;
    /**
     * Holds prefixes for estimated-time text. Only entry 0 (before the EPD) and entry 2 (before
     * the shipment time) are read, and a closing parenthesis is appended after each value.
     */
    private String[] estimateTimes = null;
    /**
     * Holds one entry per record plus one empty trailing entry that stands for the header group,
     * so its size is the record count plus one.
     */
    private List<CargoBatchData> items;
    private String orderFlag;
    private String batchNo;
    private String customerCode;
    /**
     * This adapter-wide value is compared with "Y" only in bindEstimateRow. The non-delivery
     * handling in buildItems uses each record's own whetherDelivery instead.
     */
    private String whetherDelivery; // Y:需要ASD

    /**
     * This is taken before the list is reversed, so it is the caller's original first record. The
     * header rows and the stocking hint read only this record.
     */
    private PerformanceStatusInfo firstInfo; // 第一条绩效单记录

    /**
     * Selects the four-step header when true and the two-step header when false. It stays true
     * until the config callback replaces it.
     */
    private boolean agencyLevel = true; // 是否二级代理（客户单据流程图）


    /**
     * Requires a non-empty list, because get(0) throws IndexOutOfBoundsException on an empty one.
     * hwContractNo is not kept as a field; buildItems copies it into every CargoBatchData.
     * Collections.reverse mutates the caller's list itself.
     */
    public CargoBatchAdapter(Context context,
                             List<PerformanceStatusInfo> performanceList, String hwContractNo,
                             String batchNo, String orderFlag, String customerCode, String whetherDelivery) {

        this.orderFlag = orderFlag;
        this.batchNo = batchNo;
        this.customerCode = customerCode;
        this.whetherDelivery = whetherDelivery;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.performanceList = performanceList;
        trackNames = this.context.getResources().getStringArray(
                R.array.batch_track_name);
        gatherNames = this.context.getResources().getStringArray(
                R.array.batch_gather_name);
        estimateTimes = this.context.getResources().getStringArray(
                R.array.estimate_time);

        // Reads agency_level asynchronously. Boolean.valueOf gives true only for "true" in any
        // letter case, so null or any other text switches to the two-step header. A failure leaves
        // the default true. The callback does not call notifyDataSetChanged itself.
        ConfigLoader.readStringAsync(new Callback() {

            @Override
            public void onSuccess(Object arg0) {
                setAgencyLevel((String) arg0);
            }

            public void setAgencyLevel(String object) {
                agencyLevel = Boolean.valueOf(object);

            }

            @Override
            public void onFailure(int arg0, String arg1) {

            }
        }, "agency_level", "0");

        // 15 is only the initial capacity; the list grows as records are added.
        items = new ArrayList<CargoBatchData>(15);

        // 第一条绩效单记录
        firstInfo = performanceList.get(0);
        // 倒序排列
        Collections.reverse(performanceList);
        // This runs after the reverse, so items follows the reversed order and items index i
        // matches performanceList index i.
        buildItems(performanceList, hwContractNo);
    }

    /**
     * @param performanceList
     * @param hwContractNo
     */
    private void buildItems(List<PerformanceStatusInfo> performanceList, String hwContractNo) {
        // Builds one CargoBatchData per record in list order, then appends an empty one.
        // getGroupView and getChildView treat that last entry, at index size - 1, as the header
        // group.
        CargoBatchData data;
        for (int i = 0; i < performanceList.size(); i++) {
            PerformanceStatusInfo status = performanceList.get(i);
            data = new CargoBatchData();
            data.setContractNo(hwContractNo);
            // The group-row fields and the fragment arguments are copied straight from the record
            // without checks.
            data.setShipmentBatch(status.getShipmentBatch());// 将穿过来的bean用来给子节点赋值
            data.setShipmentBatchGather(status.getShipmentBatchGather());
            data.setDeliveryCity(status.getDeliveryCity());
            data.setShipmentTime(status.getShipmentTime());
            data.setShipToAddress(status.getShipToAddress());

            data.setSoftwareBatch(status.getSoftwareBatch());
            data.setChargeBatch(status.getChargeBatch());

            // 预计PGI、ASD、POD
            data.setEpd(status.getEpd());
            // The EPD, ASD and POD sign dates are also kept as separate fields. bindEstimateRow
            // reads the EPD, and bindDeliveryRow tests the ASD and POD for emptiness.
            data.setAsdDate(status.getAsdDate());
            data.setPodSingDate(status.getPodSingDate());

            // -------------------是否非交付设置---------------------
            // 获取四个阶段（备货、干线、ASD、妥投）的完成状态
            String[] daFuStatus = {status.getOmDownloadDate(), status.getApd(), status.getAsdDate(), status.getPodSingDate()};
            // stepFlags[i] is DateChecker.hasNonBlank on daFuStatus at index i. That gives one
            // flag per stage in the order OM download (stocking), APD (trunk), ASD, and POD sign
            // (delivery).
            boolean[] stepFlags = {DateChecker.hasNonBlank(daFuStatus, 0), DateChecker.hasNonBlank(daFuStatus, 1),
                    DateChecker.hasNonBlank(daFuStatus, 2), DateChecker.hasNonBlank(daFuStatus, 3)};
            data.setStepFlags(stepFlags);

            // 不需要交付且ASD阶段已完成则设置为非交付，此时妥投节点显示ASD的时间
            if ("N".equals(status.getWhetherDelivery())) {
                // A record becomes non-delivered only when its own whetherDelivery is "N" and its
                // ASD flag is set; dates[3] then repeats the ASD date, so the delivery node shows
                // the ASD time. Example: whetherDelivery N, ASD set, POD empty gives dates {om,
                // apd, asd, asd}. With N but no ASD flag, or any other whetherDelivery value,
                // dates[3] is the POD sign date.
                if (data.getStepFlags()[2]) {
                    data.setNotDelivered(true);
                    data.setDates(new String[]{status.getOmDownloadDate(), status.getApd(), status.getAsdDate(), status.getAsdDate()});
                } else {
                    data.setNotDelivered(false);
                    data.setDates(new String[]{status.getOmDownloadDate(), status.getApd(), status.getAsdDate(), status.getPodSingDate()});
                }
            } else {
                data.setNotDelivered(false);
                data.setDates(new String[]{status.getOmDownloadDate(), status.getApd(), status.getAsdDate(), status.getPodSingDate()});
            }

            items.add(data);// 将穿过来的绩效单设值后放到要显示的list中

        }
        // This entry is always added, even when the loop adds nothing, so getGroupCount is at
        // least 1.
        items.add(new CargoBatchData());// 最后一个位置为标题
    }

    /**
     * View model for one batch: the four dates and stage flags feed the child rows, and the other
     * fields feed the group row and the fragment arguments. The trailing header entry keeps the
     * defaults of four null dates and four false flags.
     */
    private static class CargoBatchData {
        // 货批组
        private String shipmentBatchGather;
        private String shipmentBatch;
        private String shipmentTime;
        private String deliveryCity;
        private boolean notDelivered;
        private String contractNo;
        private String shipToAddress;

        private String softwareBatch;
        private String chargeBatch;

        // 预计PGI，ASD，POD
        private String epd, asdDate, podSingDate;

        /**
         * Its length of 4 makes getChildrenCount return 4 for every group, the header included.
         * setDates in buildItems always supplies four entries.
         */
        private String[] dates = new String[4];

        // 备货阶段 干线阶段 ASD POD
        private boolean[] stepFlags = new boolean[4];

        @Override
        public String toString() {
            return "CargoBatchData [shipmentBatchGather=" + shipmentBatchGather + ", softwareBatch=" + softwareBatch
                    + ", chargeBatch=" + chargeBatch + "]";
        }

        public String getEpd() {
            return epd;
        }

        public void setEpd(String epd) {
            this.epd = epd;
        }

        public String getShipmentBatch() {
            return shipmentBatch;
        }

        public void setShipmentBatch(String shipmentBatch) {
            this.shipmentBatch = shipmentBatch;
        }

        public String getChargeBatch() {
            return chargeBatch;
        }

        public void setChargeBatch(String chargeBatch) {
            this.chargeBatch = chargeBatch;
        }

        public boolean isNotDelivered() {
            return notDelivered;
        }

        public String getShipToAddress() {
            return shipToAddress;
        }

        public void setShipToAddress(String shipToAddress) {
            this.shipToAddress = shipToAddress;
        }

        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getShipmentBatchGather() {
            return shipmentBatchGather;
        }

        public void setShipmentBatchGather(String shipmentBatchGather) {
            this.shipmentBatchGather = shipmentBatchGather;
        }

        public void setDeliveryCity(String deliveryCity) {
            this.deliveryCity = deliveryCity;
        }


        public void setNotDelivered(boolean notDelivered) {
            this.notDelivered = notDelivered;
        }

        public boolean[] getStepFlags() {
            return stepFlags;
        }

        public String getShipmentTime() {
            return shipmentTime;
        }

        public void setStepFlags(boolean[] stepFlags) {
            this.stepFlags = stepFlags;
        }

        public String getSoftwareBatch() {
            return softwareBatch;
        }

        public void setShipmentTime(String shipmentTime) {
            this.shipmentTime = shipmentTime;
        }

        public void setSoftwareBatch(String softwareBatch) {
            this.softwareBatch = softwareBatch;
        }

        public String[] getDates() {
            return dates;
        }

        public void setDates(String[] dates) {
            this.dates = dates;
        }

        public String getAsdDate() {
            return asdDate;
        }

        public void setAsdDate(String asdDate) {
            this.asdDate = asdDate;
        }

        public String getPodSingDate() {
            return podSingDate;
        }

        public void setPodSingDate(String podSingDate) {
            this.podSingDate = podSingDate;
        }

    }

    @Override
    public int getGroupCount() {
        // Counts the records plus the header group.
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 4 for every group, taken from the dates array length.
        return items.get(groupPosition).getDates().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the raw date string at that stage slot, which may be null for the header entry.
        return items.get(groupPosition).getDates()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return items.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return items.get(groupPosition).getDates().length;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    // 加载父节点下面布局的控件
    private static class GroupViewHolder {
        private TextView titleText; // 货批组
        private TextView typeText; // 软件批/收费批
        private TextView contentText; // 送货地
        private ImageView picIcon; // 展开图标
        /**
         * buildGroupView hides this on every bind.
         */
        private TextView visibilityText;
        private RelativeLayout layout; // 主界面布局

    }
    // 加载顶端（第二步的界面）布局的控件
    private static class TitleViewHolder {
        /**
         * Holder for the two-step header built by buildTitleView: the publish and submit icons and
         * times, plus the line coloured by the publish flag.
         */
        private TextView publishTime;
        private TextView orderTime;
        private ImageView orderImage;
        private ImageView publishImage;
        // 主订单的线
        private View topLine;
    }

    // 加载顶端（第一步的界面）布局的控件
    private static class GeneralViewHolder {
        /**
         * Holder for the four-step header. Icon and text n belong to step n, and line pair n joins
         * step n to step n+1. bindGeneralStates colours each line pair by the flag of step n+1.
         */
        private ImageView stateIcon1; // 已发布
        private ImageView stateIcon2; // 已提交
        private ImageView stateIcon3; // 已接单
        private ImageView stateIcon4; // 已签收
        private TextView stateText1; // 已发布
        private TextView stateText2; // 已提交
        private TextView stateText3; // 已接单
        private TextView stateText4; // 已签收
        private View stateLine1a; // 第一行的线
        private View stateLine1b; // 第一行的线
        private View stateLine2a; // 第二行的线
        private View stateLine2b; // 第二行的线
        private View stateLine3a; // 第三行的线
        private View stateLine3b; // 第三行的线
    }

    // 加载最底端（最后一步的界面）布局的控件
    private static class ChildViewHolder {
        /**
         * Holder for one timeline node. setChildVisibility hides layout01, commerText,
         * followButton and trackButton on every bind, and only the stage helpers show them again.
         */
        private RelativeLayout childLayout;
        private Button trackButton; // 干线阶段的货批详情按钮：显示货批详情界面
        private RelativeLayout layout01;
        private Button followButton; // ASD确认阶段的跟踪地址按钮：显示物流跟踪界面
        private View sideLine; // 货批节点的线
        private ImageView orderImage;
        private TextView orderContent;
        private TextView orderTime;
        private TextView shipmentTimeText; // 预计时间
        private TextView commerText; // 提示文字
        // 主订单的线
        private View topLine;

        private LinearLayout currentHandlerLayout; // 当前负责人(布局)
        private TextView currentHandlerText; // 当前负责人(文本)
        private TextView phoneText; // 联系电话(文本)
        private ImageView currentHandlerIcon; // 当前负责人(图标)
        private ImageView phoneIcon; // 联系电话(图标)
    }

    /**
     * 获取第二级子节点布局
     **/
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, final ViewGroup parent) {

        // 最后一个位置为标题，不显示子节点
        if (groupPosition != items.size() - 1) {
            // The header group has no timeline, so for the last group the passed convertView is
            // returned as it came. For other groups the node is filled in a fixed order: reset
            // visibility, stage-specific content, colours, handler placement, then button
            // listeners. bindChildButtons needs the raw record that applyChildColors returns.
            ChildViewHolder child = null;
            if (convertView != null && !(convertView.getTag() instanceof ChildViewHolder)) {
                child = (ChildViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.cargobath_listview_child_item, null);
                child = new ChildViewHolder();
                bindChildViews(convertView, child);
                convertView.setTag(child);
            }

            // 重置子节点控件的显示状态
            setChildVisibility(groupPosition, childPosition, child);

            // 当前节点是否完成
            boolean current = false;
            // 下一节点是否完成
            boolean next = false;

            // 设置每个节点的图片、标题等
            switch (childPosition) {

                // Children are drawn in position order, so the latest stage, delivery, is the
                // first row and stocking the last; child c shows stage 3 - c. For c of 1 or more,
                // next is the flag of the later stage in the row above, and it colours the
                // connecting top line. Child 0 has no row above, so its top line is hidden and
                // next stays false.
                case 0: // 妥投（最底层）

                    child.orderContent.setText(gatherNames[3]);
                    child.topLine.setVisibility(View.GONE); // 图标为首：不显示上线
                    // The time under this node is dates[3], which for a non-delivered record is
                    // the ASD date rather than the POD date.
                    current = items.get(groupPosition).getStepFlags()[3];

                    // “妥投”下面显示的时间
                    child.orderTime.setText(
                            items.get(groupPosition).getDates()[3]);

                    break;

                case 1: // ASD确认
                    // bindDeliveryRow sets the title, the non-delivery suffix, layout01 and the
                    // follow button. This case then shows dates[2], the ASD date, as the node
                    // time.
                    bindDeliveryRow(groupPosition, child);
                    current = items.get(groupPosition).getStepFlags()[2];
                    next = items.get(groupPosition).getStepFlags()[3];
                    // “ASD确认”下面显示的时间
                    child.orderTime.setText(items.get(groupPosition).getDates()[2]);
                    break;

                case 2: // 干线
                    current = items.get(groupPosition).getStepFlags()[1];
                    next = items.get(groupPosition).getStepFlags()[2];
                    // Passes the APD date and the trunk flag, so outside the ERP plugin the detail
                    // button shows only when the trunk stage is set.
                    bindPickupRow(items.get(groupPosition).getDates()[1], child, current);
                    break;
                case 3: // 备货
                    // The stocking row shows the EPD estimate, the hint text and dates[0], the OM
                    // download date.
                    bindEstimateRow(groupPosition, child);
                    current = items.get(groupPosition).getStepFlags()[0];
                    next = items.get(groupPosition).getStepFlags()[1];
                    break;
                default:
                    break;
            }

            // 设置图片保证流程完成的连贯性
            PerformanceStatusInfo cargobatch = applyChildColors(groupPosition, child, current, next);

            // 设置当前负责人的显示位置
            updateLineVisibility(groupPosition, childPosition, child);

            // 给每个节点的两个图标加上点击事件
            bindChildButtons(groupPosition, child, cargobatch);
        }
        return convertView;
    }

    /**
     * Looks up each holder view once when a node view is inflated. The caller then stores the
     * holder as the view tag.
     */
    private void bindChildViews(View v, ChildViewHolder child) {
        child.childLayout = (RelativeLayout) v
                .findViewById(R.id.cargobath_child_layout);

        child.trackButton = (Button) v.findViewById(R.id.bt_wuliao_track);
        child.layout01 = (RelativeLayout) v.findViewById(R.id.ofcb_lay_01);
        child.followButton = (Button) v.findViewById(R.id.ofcb_btn_follow);
        child.sideLine = v.findViewById(R.id.ofcb_viw_line);
        child.orderImage = (ImageView) v.findViewById(R.id.ofcb_img_order);
        child.orderContent = (TextView) v.findViewById(R.id.ofcb_txt_ordercontent);
        child.orderTime = (TextView) v.findViewById(R.id.ofcb_txt_ordertime);
        // 子节点
        child.topLine = v.findViewById(R.id.view_line_top);

        // 当前负责人
        child.currentHandlerLayout = (LinearLayout) v.findViewById(R.id.ll_current_handler);
        child.currentHandlerText = (TextView) v.findViewById(R.id.tv_current_handler);
        // 送货时间
        child.shipmentTimeText = (TextView) v.findViewById(R.id.ofcb_txt_shipmentTimecontent);

        // 提示文字
        child.commerText = (TextView) v.findViewById(R.id.ofcb_commer);
        // 联系电话
        child.phoneText = (TextView) v.findViewById(R.id.tv_phone);
        // 当前负责人
        child.currentHandlerIcon = (ImageView) v.findViewById(R.id.iv_current_handler);
        // 联系电话
        child.phoneIcon = (ImageView) v.findViewById(R.id.iv_phone);
    }

    /**
     * Resets per-row state on every bind, because node views are reused across positions. Optional
     * widgets are hidden here, and only the stage helpers bring them back.
     */
    private void setChildVisibility(final int groupPosition, int childPosition, ChildViewHolder child) {
        if (childPosition == 0) {
            child.topLine.setVisibility(View.GONE);
            child.childLayout.setVisibility(View.GONE);
        } else {
            child.topLine.setVisibility(View.VISIBLE);
            child.childLayout.setVisibility(View.VISIBLE);
        }
        child.sideLine.setVisibility(View.VISIBLE);
        child.childLayout.setVisibility(View.VISIBLE);

        child.layout01.setVisibility(View.GONE);
        child.commerText.setVisibility(View.GONE);
        child.followButton.setVisibility(View.GONE);
        child.trackButton.setVisibility(View.GONE);

        // 显示货批详情
        child.trackButton.setTag(items.get(groupPosition));

        // The listener reads the batch from the button tag at click time, and each bind re-tags
        // the button with the current group's data. With no network it only shows a toast.
        // Otherwise it opens the batch-detail fragment with the contract number, shipment batch,
        // the adapter-level batchNo and the customer code.
        child.trackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils2.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad),
                            true);
                } else {
                    final CargoBatchData cargoinfo = (CargoBatchData) v.getTag();
                    CargobatchDetailHwenFragment fragment = new CargobatchDetailHwenFragment();
                    Bundle savedInstanceState = new Bundle();
                    savedInstanceState.putString("hwContractNo", cargoinfo.getContractNo());
                    savedInstanceState.putString("shipmentBatch", cargoinfo.getShipmentBatch());
                    savedInstanceState.putString("batchNo", batchNo);
                    savedInstanceState.putString("customercode", customerCode);
                    fragment.setArguments(savedInstanceState);
                    ((MainActivityHome) context)
                            .showFragment(fragment, "CargobatchDetailHwenFragment");
                }
            }
        });


    }

    /**
     * <p>
     * 备货阶段
     * </p>
     */
    private void bindEstimateRow(int groupPosition, ChildViewHolder child) {
        // Stocking is the last node. Its sideLine is hidden here, while the other rows keep the
        // VISIBLE that setChildVisibility set.
        child.layout01.setVisibility(View.VISIBLE);
        child.sideLine.setVisibility(View.GONE);
        // Example: an EPD value X gives estimateTimes[0] + X + ")". A null or empty EPD writes an
        // empty string, which clears text left over from a reused view.
        if (!TextUtils.isEmpty(items.get(groupPosition).getEpd())) {
            // 预计PGI时间
            child.shipmentTimeText.setText(estimateTimes[0] + items.get(groupPosition).getEpd()
                    + ")");
        } else {
            child.shipmentTimeText.setText("");

        }

        child.orderContent.setText(gatherNames[0]); // 节点标题：备货

        // 提示文字的显示控制：1.需要ASD && 2.ASD、ATA都为空
        if ("Y".equals(whetherDelivery) && TextUtils.isEmpty(firstInfo.getAsdDate())
                && TextUtils.isEmpty(firstInfo.getAtaDate())) {
            // The hint depends only on the adapter flag and firstInfo, so every batch shows or
            // hides it alike. It is visible only when the flag is "Y" and firstInfo has neither an
            // ASD date nor an ATA date.
            child.commerText.setVisibility(View.VISIBLE);
        } else {
            child.commerText.setVisibility(View.GONE);

        }
        // 备货阶段的时间：OM下载时间
        child.orderTime.setText(items.get(groupPosition).getDates()[0]);
    }

    /**
     * <p>
     * 干线阶段
     * </p>
     */
    private void bindPickupRow(String apd, ChildViewHolder child, boolean current) {
        // “干线”阶段的标题
        child.orderContent.setText(gatherNames[1]);

        // 设置货批详情按钮的显示
        boolean isErpPlugin = ChannelUtils.isErpPlugin();
        // In the ERP plugin channel the detail button is always hidden. Elsewhere it appears only
        // when the trunk flag passed in as current is set.
        if (isErpPlugin) {
            child.trackButton.setVisibility(View.GONE);
        } else {
            child.trackButton.setVisibility(current ? View.VISIBLE : View.GONE);
        }
        // 干线阶段的时间：APD
        child.orderTime.setText(apd);
    }

    /**
     * <p>
     * ASD确认阶段
     * </p>
     */
    private void bindDeliveryRow(int groupPosition, ChildViewHolder child) {
        // 非交付时在标题后显示“非交付”字样，无需显示跟踪地址
        if (items.get(groupPosition).isNotDelivered()) {
            // A non-delivered row gets the suffix and skips layout01 and the follow button, so
            // both stay hidden from setChildVisibility.
            child.orderContent.setText(gatherNames[2] + "(" + context.getResources().getString(R.string.whetherDelivery) + ")");
        } else {
            child.orderContent.setText(gatherNames[2]);
            // ASD阶段已完成时显示后面的框
            if (items.get(groupPosition).getStepFlags()[2])
            {
                // layout01 shows only when this row's ASD flag is set.
                child.layout01.setVisibility(View.VISIBLE);

                // --------------- ASD确认跟踪按钮的显示控制 -------------------
                // ASD或POD至少有一个已录入时显示跟踪按钮和预计时间
                boolean asdRem = TextUtils.isEmpty(items.get(groupPosition)
                        .getAsdDate())
                        && TextUtils.isEmpty(items.get(groupPosition)
                        .getPodSingDate());
                // asdRem is true only when both the ASD and POD dates are empty. Otherwise the
                // follow button shows and the time reads estimateTimes[2] + shipmentTime + ")", or
                // an empty string when the trimmed time is empty. Example: ASD empty but POD set
                // still shows the button.
                if (!asdRem) {
                    child.shipmentTimeText.setText((TextUtils
                            .isEmpty(items.get(groupPosition).getShipmentTime().trim()) || "".equals(items
                            .get(groupPosition).getShipmentTime().trim())) ? ""
                            : estimateTimes[2]
                            + items.get(groupPosition).getShipmentTime() + ")");
                    child.followButton.setVisibility(View.VISIBLE);
                } else {
                    child.shipmentTimeText.setText("");
                }
            }
        }
    }

    /**
     * 根据节点完成状态设置图标和线的颜色，并显示当前负责人
     */
    @NonNull
    private PerformanceStatusInfo applyChildColors(int groupPosition, ChildViewHolder child, boolean current,
                                                   boolean next) {
        // topLine turns red when next, the stage in the row above, is set; the icon and sideLine
        // follow current. Example: ASD set and delivery unset makes the ASD row (child 1) show a
        // red icon and sideLine but a grey top line.
        if (next) {
            child.topLine.setBackgroundResource(R.color.order_line_red);
        } else {
            child.topLine.setBackgroundResource(R.color.order_line_gray);
        }
        if (current) {
            child.orderImage.setImageResource(R.drawable.flowiconhove);
            child.sideLine.setBackgroundResource(R.color.order_line_red);
        } else {
            child.orderImage.setImageResource(R.drawable.flowicon);
            child.sideLine.setBackgroundResource(R.color.order_line_gray);
        }
        // The handler layout starts disabled on each bind and is enabled only when a mobile code
        // exists. A disabled view does not deliver clicks, so the dial listener acts only on rows
        // that have a number.
        child.currentHandlerLayout.setEnabled(false);
        // Indexes the reversed raw list by group position, which matches items because both share
        // one order. The header index never gets here, since getChildView skips the last group.
        // The record is returned so bindChildButtons can dial its mobile code.
        PerformanceStatusInfo cargobatch = performanceList.get(groupPosition);
        if (!TextUtils.isEmpty(cargobatch.getW3Fullname())) {
            child.currentHandlerText.setText(cargobatch.getW3Fullname());
        }
        String w3MobileCode = cargobatch.getW3MobileCode();
        if (!TextUtils.isEmpty(w3MobileCode)) {
            // 有联系电话时才可点击拨号
            child.currentHandlerLayout.setEnabled(true);
            child.phoneText.setText(w3MobileCode);
        }
        return cargobatch;
    }

    /**
     * <p>
     * 设置当前负责人的显示位置
     * </p>
     */

    private void updateLineVisibility(int groupPosition, int childPosition, ChildViewHolder child) {
        // --------------- 显示当前负责人 -------------------
        // 是否存在未完成的阶段
        boolean orderVisible = false;
        // 第一个未完成阶段的位置
        int position = 0;
        // 查找第一个尚未完成的阶段
        for (int i = 0; i < items.get(groupPosition).getStepFlags().length; i++) {
            // position becomes the index of the first unset stage flag. The handler row is child 3
            // - (position - 1), which is 4 - position. Trunk unset (1) puts it on child 3, ASD
            // unset (2) on child 2, and delivery unset (3) on child 1.
            if (!items.get(groupPosition).getStepFlags()[i]) {
                orderVisible = true;
                position = i;
                break;
            }
        }
        // When all four flags are set, only the top row, the delivery node, shows the handler.
        if (!orderVisible) { // 全部完成，在妥投节点显示当前负责人
            if (childPosition == 0) {
                child.currentHandlerLayout.setVisibility(View.VISIBLE);
            } else {
                child.currentHandlerLayout.setVisibility(View.GONE);
            }
        } else { // 有未完成阶段，按该阶段的位置显示当前负责人
            if (childPosition == 3 - (position - 1)) {
                child.currentHandlerLayout.setVisibility(View.VISIBLE);
            } else {
                child.currentHandlerLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 绑定子节点按钮：跟踪地址按钮、当前负责人（点击拨号）
     */
    private void bindChildButtons(int groupPosition, ChildViewHolder child
            , PerformanceStatusInfo cargoinfo) {
        // The follow button carries this group's CargoBatchData as its tag and reads it at click
        // time, like trackButton.
        child.followButton.setTag(items.get(groupPosition));

        // 设置“跟踪地址”按钮的点击事件
        child.followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network it shows a toast and returns without opening anything. Otherwise
                // it opens the logistics tracking fragment with the shipment batch, the contract
                // number and the batch gather, passed as shipmentBatchSet.
                if (!NetworkUtils2.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad),
                            true);
                    return;
                }
                final CargoBatchData cargoinfo = (CargoBatchData) v.getTag();
                LogisticTrackingFragment fragment = new LogisticTrackingFragment();
                Bundle savedInstanceState = new Bundle();
                savedInstanceState.putString("shipmentBatch", cargoinfo.getShipmentBatch());
                savedInstanceState.putString("hwContractNo", cargoinfo.getContractNo());
                savedInstanceState.putString("shipmentBatchSet", cargoinfo.getShipmentBatchGather());
                fragment.setArguments(savedInstanceState);
                ((MainActivityHome) context)
                        .showFragment(fragment, "LogisticTrackingFragment");
            }
        });

        // 设置“当前负责人”点击事件
        child.currentHandlerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到手机拨号界面
                Uri uri = Uri.parse("tel:" + cargoinfo.getW3MobileCode());
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call. The listener captures the raw record from this bind and is replaced on the
                // next bind.
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(it);
            }
        });

    }


    /**
     * 获取第一级父节点布局
     **/
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // 最后一个位置为标题
        if (groupPosition == items.size() - 1) {
            // 是否二级代理，然后显示不同标题
            if (agencyLevel) {
                // The header is always the last group. agencyLevel true draws the four-step flow
                // from firstInfo, and false draws the two-step flow in buildTitleView. Every other
                // group goes through buildGroupView.
                GeneralViewHolder group = null;
                if (convertView != null && !(convertView.getTag() instanceof GroupViewHolder)) {
                    group = (GeneralViewHolder) convertView.getTag();
                } else {
                    group = new GeneralViewHolder();
                    convertView = inflater.inflate(R.layout.cargobath_listview_title_general_item,
                            null);
                    bindGeneralViews(groupPosition, convertView, group);
                    convertView.setTag(group);
                }

                // Eight firstInfo dates are passed, but bindGeneralStates derives flags from the
                // first four only: publish, submit, accept and sign.
                bindGeneralStates(group
                        , new String[]{firstInfo.getPublishDate(), firstInfo.getSubmitDate(),
                                firstInfo.getAcceptDate(), firstInfo.getSingDate(),
                                firstInfo.getOmDownloadDate(), firstInfo.getApd(),
                                firstInfo.getAsdDate(), firstInfo.getAtaDate()});
            } else {
                // 客户入口-发布提交两步
                convertView = buildTitleView(convertView);
            }
        } else {

            // 货批节点
            convertView = buildGroupView(groupPosition, isExpanded, convertView, parent);

        }
        return convertView;
    }

    private void bindGeneralViews(int groupPosition, View convertView
            , GeneralViewHolder group) {
        if (groupPosition == items.size() - 1) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.order_green));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        // Binds the four icons, the four texts and the three line pairs of the four-step header.
        group.stateIcon1 = (ImageView) convertView.findViewById(R.id.ofcb_img_general_state10);
        group.stateIcon2 = (ImageView) convertView.findViewById(R.id.ofcb_img_general_state20);
        group.stateIcon3 = (ImageView) convertView.findViewById(R.id.ofcb_img_general_state30);
        group.stateIcon4 = (ImageView) convertView.findViewById(R.id.ofcb_img_general_state40);
        group.stateText1 = (TextView) convertView.findViewById(R.id.ofcb_txt_general_state10);
        group.stateText2 = (TextView) convertView.findViewById(R.id.ofcb_txt_general_state20);
        group.stateText3 = (TextView) convertView.findViewById(R.id.ofcb_txt_general_state30);
        group.stateText4 = (TextView) convertView.findViewById(R.id.ofcb_txt_general_state40);
        group.stateLine1a = convertView.findViewById(R.id.ofcb_topline_general_state10);
        group.stateLine1b = convertView.findViewById(R.id.ofcb_bottomline_general_state20);
        group.stateLine2a = convertView.findViewById(R.id.ofcb_topline_general_state20);
        group.stateLine2b = convertView.findViewById(R.id.ofcb_bottomline_general_state30);
        group.stateLine3a = convertView.findViewById(R.id.ofcb_topline_general_state30);
        group.stateLine3b = convertView.findViewById(R.id.ofcb_bottomline_general_state40);
    }

    private void bindGeneralStates(GeneralViewHolder group
            , String[] daFuStatus) {
        // Flag i is DateChecker.hasNonBlank on index i of the passed array. Each step sets its
        // icon and writes either its date or an empty string, which clears reused views. Steps 2
        // to 4 also colour the line pair leading into them, red when set and grey otherwise.
        // Example: publish and submit set, accept unset gives icons 1 and 2 highlighted, pair 1
        // red, and pairs 2 and 3 grey.
        boolean[] stepFlags = {
                DateChecker.hasNonBlank(daFuStatus, 0),
                DateChecker.hasNonBlank(daFuStatus, 1),
                DateChecker.hasNonBlank(daFuStatus, 2),
                DateChecker.hasNonBlank(daFuStatus, 3)};
        // 已发布
        if (stepFlags[0]) {
            group.stateIcon1.setImageResource(R.drawable.flowiconhove);
            group.stateText1.setText(firstInfo.getPublishDate());
        } else {
            group.stateIcon1.setImageResource(R.drawable.flowicon);
            group.stateText1.setText("");
        }

        // 已提交
        if (stepFlags[1]) {
            group.stateIcon2.setImageResource(R.drawable.flowiconhove);
            group.stateText2.setText(firstInfo.getSubmitDate());
            group.stateLine1a.setBackgroundResource(R.color.order_line_red);
            group.stateLine1b.setBackgroundResource(R.color.order_line_red);
        } else {
            group.stateIcon2.setImageResource(R.drawable.flowicon);
            group.stateText2.setText("");
            group.stateLine1a.setBackgroundResource(R.color.order_line_gray);
            group.stateLine1b.setBackgroundResource(R.color.order_line_gray);
        }

        // 已接单
        if (stepFlags[2]) {
            group.stateIcon3.setImageResource(R.drawable.flowiconhove);
            group.stateText3.setText(firstInfo.getAcceptDate());
            group.stateLine2a.setBackgroundResource(R.color.order_line_red);
            group.stateLine2b.setBackgroundResource(R.color.order_line_red);
        } else {
            group.stateIcon3.setImageResource(R.drawable.flowicon);
            group.stateText3.setText("");
            group.stateLine2a.setBackgroundResource(R.color.order_line_gray);
            group.stateLine2b.setBackgroundResource(R.color.order_line_gray);
        }

        // 已签收
        if (stepFlags[3]) {
            group.stateIcon4.setImageResource(R.drawable.flowiconhove);
            group.stateText4.setText(firstInfo.getSingDate());
            group.stateLine3a.setBackgroundResource(R.color.order_line_red);
            group.stateLine3b.setBackgroundResource(R.color.order_line_red);
        } else {
            group.stateIcon4.setImageResource(R.drawable.flowicon);
            group.stateText4.setText("");
            group.stateLine3a.setBackgroundResource(R.color.order_line_gray);
            group.stateLine3b.setBackgroundResource(R.color.order_line_gray);
        }
    }

    @NonNull
    private View buildTitleView(View convertView) {
        // Builds the two-step header used when agencyLevel is false.
        TitleViewHolder group;
        if (convertView != null && !(convertView.getTag() instanceof GroupViewHolder)) {
            group = (TitleViewHolder) convertView.getTag();
        } else {
            group = new TitleViewHolder();
            convertView = inflater.inflate(R.layout.cargobath_listview_title_item, null);
            group.publishTime = (TextView) convertView.findViewById(R.id.ofcb_txt_publishtime);
            group.orderTime = (TextView) convertView.findViewById(R.id.ofcb_txt_ordertime);
            group.publishImage = (ImageView) convertView.findViewById(R.id.ofcb_img_publish);
            group.topLine = convertView.findViewById(R.id.top_top_line);
            group.orderImage = (ImageView) convertView.findViewById(R.id.ofcb_img_order);
            convertView.setTag(group);
        }

        // 【绩效单的发布和提交】
        // 是否已发布、已提交
        String[] daFuStatus = {
                firstInfo.getPublishDate(), firstInfo.getSubmitDate(), firstInfo.getOmDownloadDate(),
                firstInfo.getApd(), firstInfo.getAsdDate(), firstInfo.getAtaDate()};
        // Only indexes 0 and 1 of the six-element array, the publish and submit dates, are
        // checked. The publish flag also colours topLine red or grey, while the submit flag sets
        // only its icon and time.
        boolean publish = DateChecker.hasNonBlank(daFuStatus, 0);
        boolean order = DateChecker.hasNonBlank(daFuStatus, 1);
        // 发布节点-图标、时间
        if (publish) {
            group.publishImage.setImageResource(R.drawable.flowiconhove);
            group.publishTime.setText(firstInfo.getPublishDate());
            group.topLine.setBackgroundResource(R.color.order_line_red);
        } else {
            group.publishImage.setImageResource(R.drawable.flowicon);
            group.publishTime.setText("");
            group.topLine.setBackgroundResource(R.color.order_line_gray);
        }
        // 提交节点-图标、时间
        if (order) {
            group.orderImage.setImageResource(R.drawable.flowiconhove);
            group.orderTime.setText(firstInfo.getSubmitDate());
        } else {
            group.orderImage.setImageResource(R.drawable.flowicon);
            group.orderTime.setText("");
        }
        return convertView;
    }

    /**
     * 货批list的节点布局
     */
    @NonNull
    private View buildGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder group;
        // A convertView tagged with a header holder has the header layout, so it is not reused and
        // a group layout is inflated instead. Any other non-null view is reused with its stored
        // GroupViewHolder.
        if (convertView == null || (convertView.getTag() instanceof TitleViewHolder)
                || (convertView.getTag() instanceof GeneralViewHolder)) {
            group = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.cargobath_listview_group_item, null);
            group.titleText = (TextView) convertView.findViewById(R.id.ofcb_txt_ordertitle);
            group.typeText = (TextView) convertView.findViewById(R.id.ofcb_txt_order_type);
            group.contentText = (TextView) convertView.findViewById(R.id.ofcb_txt_ordercontent);
            group.picIcon = (ImageView) convertView.findViewById(R.id.ofcb_img_picsag);
            group.visibilityText = (TextView) convertView.findViewById(R.id.oder_visibility);
            group.layout = (RelativeLayout)
                    convertView.findViewById(R.id.cargobath_layout);
            convertView.setTag(group);
        } else {
            group = (GroupViewHolder) convertView.getTag();
        }
        // Re-enables the list view passed as parent on every batch-group bind.
        parent.setEnabled(true);

        group.visibilityText.setVisibility(View.GONE);
        group.layout.setVisibility(View.VISIBLE);

        // 获取货批号及送货地点
        CargoBatchData CargoBatchData = items.get(groupPosition);
        // 区别软件批和收费批的显示
        String ctype = "";
        // Software batch "Y" is checked first, then charge batch "Y". The first match sets the
        // type label, which is shown in parentheses after the gather name.
        if ("Y".equals(CargoBatchData.getSoftwareBatch())) {
            ctype = context.getResources().getString(R.string.order_state_software_batch);
        } else if ("Y".equals(CargoBatchData.getChargeBatch())) {
            ctype = context.getResources().getString(R.string.order_state_charge_batch);
        } else if ("Y".equals(CargoBatchData.getSoftwareBatch())
                && "Y".equals(CargoBatchData.getChargeBatch())) {
            ctype = context.getResources().getString(R.string.order_state_software_batch)
                    + "、"
                    + context.getResources().getString(R.string.order_state_charge_batch);
        }

        // 货批组
        group.titleText.setText(items.get(groupPosition).getShipmentBatchGather());
        if (!TextUtils.isEmpty(ctype)) {
            group.typeText.setText("(" + ctype + ")");
        }
        // 送货地
        group.contentText.setText(items.get(groupPosition).getShipToAddress());

        // 图标的显示（向上/下）
        if (isExpanded) {
            // Expanded groups show common_expand_click_bottom and collapsed groups show
            // common_expand_click.
            group.picIcon.setImageResource(R.drawable.common_expand_click_bottom);
        } else {
            group.picIcon.setImageResource(R.drawable.common_expand_click);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are never selectable. Interaction goes through the buttons and the handler
        // layout inside each row.
        return false;
    }









}
