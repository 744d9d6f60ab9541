/*
 * Feeds an ExpandableListView with one group per shipment batch plus a final title row; each batch
 * expands into four timeline steps. The constructor reverses the caller's list in place and turns
 * each entry into a CargoBatchData with four step dates and four flags from OrderUtils.getStart.
 * It then appends an empty entry for the title row, so lst and mGlst share indices for every
 * batch. getGroupView draws the title row as a four-state or two-state order timeline, chosen by
 * isGeneral, and draws batch rows with their batch set, type and address. getChildView draws the
 * steps in reverse order, with red or gray lines, a handler contact row and buttons that open
 * detail fragments through MainActivityHome after a network check.
 */
package com.huawei.hwebgappstore.control.adapter;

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

import com.huawei.echannel.utils.AppPreferences;
import com.huawei.echannel.utils.ConfigUtils;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.CargobatchDetailHwenFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.LogisticTrackingFragment;
import com.huawei.hwebgappstore.model.core.ordervisibility.OrderUtils;
import com.huawei.hwebgappstore.model.entity.PerformanceStatusInfo;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 货物架次列表的adapter
 * 
 */
public class OrderCargoBatchAdapter extends BaseExpandableListAdapter {
    /**
     * Used for resources, inflating, network checks and starting activities; the click handlers
     * cast it to MainActivityHome, so it must be that activity when a button is tapped.
     */
    private Context mContext;

    /**
     * The caller's list, reversed in place by the constructor; getChildView reads it by group
     * index, which works because mGlst is built in the same reversed order.
     */
    private List<PerformanceStatusInfo> lst;

    private LayoutInflater layoutInflater;

    /**
     * One CargoBatchData per batch in reversed order, followed by one empty entry for the title
     * row, so its size is lst.size() + 1.
     */
    private List<CargoBatchData> mGlst;

    /**
     * The first element of lst as passed in, taken before the reverse; both title layouts and the
     * commerce check in child 3 read their dates from it.
     */
    private PerformanceStatusInfo mTitleData;

    private String mCountry;
    /**
     * Chooses the title layout: true selects the four-state general title, false the two-state
     * one; it stays true unless the config callback reports otherwise.
     */
    private boolean isGeneral = true;
    /**
     * Forwarded unchanged to the detail fragment opened by the wuliaoTrack button.
     */
    private String batchNo;
    /**
     * Forwarded with batchNo to the detail fragment.
     */
    private String customercode;
    /**
     * Only the value "Y" lets child 3 show the commerce control, and then only while the title
     * data has neither an ASD nor an ATA date.
     */
    private String commerceShipContFlag;//商业发货标识

    /**
     * Requires a non-empty lst, because element 0 is read before anything else. HwContractNO is
     * not kept in a field but copied into every batch entry so the click handlers can read it from
     * the view tag.
     */
    public OrderCargoBatchAdapter(Context context,
            List<PerformanceStatusInfo> lst, String HwContractNO,
            String batchNo, String mCountry,String customercode,String commerceShipContFlag) {
        this.mCountry = mCountry;
        this.batchNo = batchNo;
        this.customercode=customercode;
        this.commerceShipContFlag = commerceShipContFlag;
        this.mContext = context;
        // The inflater is created once here and reused for every row, group and child.
        layoutInflater = LayoutInflater.from(context);
        this.lst = lst;
        batch_track_name = context.getResources().getStringArray(
                R.array.batch_track_name);
        batch_gather_name = context.getResources().getStringArray(
                R.array.batch_gather_name);
        estimate_time = context.getResources().getStringArray(
                R.array.estimate_time);
        // Reads the "agency_level" setting with default "0". Boolean.valueOf gives true only for
        // the text "true", ignoring case, so any other result, such as "0", turns the general
        // title off. A failure leaves isGeneral at its initial true.
        ConfigUtils.getCommonValue(new Callback<String>() {

            @Override
            public void onSuccess(String resultObject) {
                isGeneral = Boolean.valueOf(resultObject);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        }, "agency_level", "0");
        // The capacity of 15 is only an initial size; the list grows past it for longer inputs.
        mGlst = new ArrayList<CargoBatchData>(15);
        /*
         * 通用标题
         */
        mTitleData = lst.get(0);
        CargoBatchData g;
        PerformanceStatusInfo data;
        // Reverses the caller's list itself, not a copy, so the caller sees the new order as well;
        // the loop below then keeps mGlst index i matched with lst index i.
        Collections.reverse(lst);
        for (int i = 0; i < lst.size(); i++) {
            data = lst.get(i);
            g = new CargoBatchData();
            g.setHwContractNO(HwContractNO);
            g.setShipmentBatch(data.getShipmentBatch());// 架次号
            g.setShipmentBatchGather(data.getShipmentBatchGather());// 架次集合号
            g.setDeliveryCity(data.getDeliveryCity());// 交付城市
            g.setShipmentTime(data.getShipmentTime());// 发货时间
            g.setShipToAddress(data.getShipToAddress());// 发货地址
            g.setSoftwareBatch(data.getSoftwareBatch());// S包
            g.setChargeBatch(data.getChargeBatch());// C包
            g.setEpd(data.getEpd());// 预计起运时间

            g.setAsdDate(data.getAsdDate());
            g.setPodSingDate(data.getPodSingDate());
            // The four dates in step order: download, APD, ASD, POD sign. Each flag comes from
            // OrderUtils.getStart with the whole array and one index, and the flags line up with
            // strTimes slot by slot.
            String[] date = { data.getOmDownloadDate(), data.getApd(),
                    data.getAsdDate(), data.getPodSingDate() };
            g.setbTimes(new boolean[] { OrderUtils.getStart(date, 0),
                    OrderUtils.getStart(date, 1), OrderUtils.getStart(date, 2),
                    OrderUtils.getStart(date, 3) });

            // When delivery is "N" and step 2 is flagged, the ASD date is also shown for step 3.
            // For example, ASD "A" and POD "P" give times {download, apd, "A", "A"} instead of
            // {download, apd, "A", "P"}. When step 2 is not flagged, the else branch applies even
            // if delivery is "N".
            if ("N".equals(data.getWhetherDelivery())
                    && g.getbTimes()[2] == true) { // 不代理交付
                g.setWhetherDelivery(true);
                g.setStrTimes(new String[] { data.getOmDownloadDate(),
                        data.getApd(), data.getAsdDate(), data.getAsdDate() });
            } else {
                g.setWhetherDelivery(false);// 代理交付
                g.setStrTimes(new String[] { data.getOmDownloadDate(),
                        data.getApd(), data.getAsdDate(), data.getPodSingDate() });
            }

            mGlst.add(g);
        }
        // A trailing empty entry is the title row, and getGroupView and getChildView treat index
        // mGlst.size()-1 as that row. Its arrays keep their default length of 4, but it
        // reports no children.
        g = new CargoBatchData();
        // Added after the loop so it sits at the last index, which every method compares against
        // mGlst.size() - 1.
        mGlst.add(g);

    }

    /**
     * 生成子视图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean,
     *      android.view.View, android.view.ViewGroup)
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // getChildrenCount gives the title row no children, so this block runs only for batch
        // groups; for the title index the incoming convertView is returned unchanged.
        if(groupPosition != mGlst.size() -1){

        if ((null != convertView && !(convertView.getTag() instanceof ChildViewHolder))) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            // Inflates a fresh child row and caches every view lookup in the holder, which is
            // stored as the view's tag for reuse.
            holder = new ChildViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.cargobath_listview_child_item, null);
            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.cargobath_child_layout);
            holder.wuliaoTrack = (Button) convertView
                    .findViewById(R.id.bt_wuliao_track);
            holder.lay01 = (RelativeLayout) convertView
                    .findViewById(R.id.ofcb_lay_01);
            holder.btnfollow = (Button) convertView
                    .findViewById(R.id.ofcb_btn_follow);
            holder.viewline = convertView.findViewById(R.id.ofcb_viw_line);
            holder.imgStart = (ImageView) convertView
                    .findViewById(R.id.ofcb_img_order);
            holder.title = (TextView) convertView
                    .findViewById(R.id.ofcb_txt_ordercontent);
            holder.time = (TextView) convertView
                    .findViewById(R.id.ofcb_txt_ordertime);
            holder.viewTopLine = convertView.findViewById(R.id.view_line_top);

            holder.currentHandler = (LinearLayout) convertView
                    .findViewById(R.id.ll_current_handler);
            holder.shipmentTimecontent = (TextView) convertView
                    .findViewById(R.id.ofcb_txt_shipmentTimecontent);
            holder.handler = (TextView) convertView
                    .findViewById(R.id.tv_current_handler);

            holder.commerControl = (TextView) convertView
                    .findViewById(R.id.ofcb_commer);
            holder.phone = (TextView) convertView
                    .findViewById(R.id.tv_phone);
            holder.iv_phone=(ImageView) convertView
                    .findViewById(R.id.iv_phone);
            holder.ivCurrentHandler = (ImageView) convertView
                    .findViewById(R.id.iv_current_handler);
            convertView.setTag(holder);
        }
        // Child 0 has no step above it, so its top connector line is hidden.
        if (childPosition == 0) {
            holder.viewTopLine.setVisibility(View.GONE);
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.viewTopLine.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.VISIBLE);
        }
        
        // Resets every optional control to its default before the switch turns on what a step
        // needs, so a recycled row does not keep buttons or texts from another step. From here on,
        // layout is visible for every child.
        holder.layout.setVisibility(View.VISIBLE);
        holder.viewline.setVisibility(View.VISIBLE);
        holder.lay01.setVisibility(View.GONE);
        // 商业发货状态按钮
        holder.commerControl.setVisibility(View.GONE);
        // 物流跟踪按钮
        holder.btnfollow.setVisibility(View.GONE);
        // 分拨发货按钮
        holder.wuliaoTrack.setVisibility(View.GONE);
        // The batch entry travels in the tag, so the shared listener reads the data of the group
        // it was bound to rather than capturing groupPosition.
        holder.wuliaoTrack.setTag(mGlst.get(groupPosition));
        holder.wuliaoTrack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no connection, a toast appears and no fragment is opened.
                if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                    ToastUtils.show(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.setting_network_bad), true);
                    return;
                }
                // Passes the contract number, batch number, adapter batchNo and customer code to
                // the detail fragment. It is shown by replacing the current fragment in
                // MainActivityHome under the tag "CargobatchDetailHwenFragment".
                CargoBatchData data = (CargoBatchData) v.getTag();
                CargobatchDetailHwenFragment cargobatchDetailHwenFragment = new CargobatchDetailHwenFragment();
                Bundle args = new Bundle();
                args.putString("hwContractNo", data.getHwContractNO());// 华为合同/项目编码
                args.putString("shipmentBatch", data.getShipmentBatch());// 架次号
                args.putString("batchNo", batchNo);// 批号
                args.putString("customercode", customercode);// 客户号
                cargobatchDetailHwenFragment.setArguments(args);
                ((MainActivityHome) mContext).replaceFragment(
                        cargobatchDetailHwenFragment,
                        "CargobatchDetailHwenFragment");
            }
        });
        // temp colors the line above the node and curr colors the node and the line below it. For
        // child c, curr is bTimes[3 - c] and temp is bTimes[4 - c]; child 0 has no temp.
        boolean temp = false;// 上一节点节点状态
        boolean curr = false;// 当前节点状态
        /** 第一个图标画法不一样 */
        switch (childPosition) {
        // Child 0 shows the last step: label batch_gather_name[3] and time strTimes[3].
        case 0: {// 不显示上一个节点的线
            holder.title.setText(batch_gather_name[3]);
            holder.viewTopLine.setVisibility(View.GONE);
            curr = mGlst.get(groupPosition).getbTimes()[3];
            holder.time.setText(mGlst.get(groupPosition).getStrTimes()[3]);
            break;
        }
        // Child 1 shows step 2. In the no-agent-delivery case only the label changes, with the
        // whetherDelivery text in brackets; the estimate row and tracking button are reserved for
        // the agent case.
        case 1: {
            if (mGlst.get(groupPosition).isWhetherDelivery()) {
                holder.title
                        .setText(batch_gather_name[2]
                                + "("
                                + mContext.getResources().getString(
                                        R.string.whetherDelivery) + ")");
            } else {
                holder.title.setText(batch_gather_name[2]);
                // The estimate row appears only once step 2 is flagged. Its text and the tracking
                // button appear only when the batch has an ASD or POD date.
                if (mGlst.get(groupPosition).bTimes[2]) {
                    holder.lay01.setVisibility(View.VISIBLE);// 预计发货时间
                    boolean isShowShipment = false;
                    if (!TextUtils.isEmpty(mGlst.get(groupPosition)
                            .getAsdDate())
                            || !TextUtils.isEmpty(mGlst.get(groupPosition)
                                    .getPodSingDate())) {
                        isShowShipment = true;
                    }
                        if (isShowShipment) {
                        // A shipment time made only of spaces counts as empty, because of the trim
                        // check. For a time "T" the text becomes estimate_time[2] + "T)".
                        if (!TextUtils.isEmpty(mGlst.get(groupPosition)
                                .getShipmentTime())
                                && !"".equals(mGlst.get(groupPosition)
                                        .getShipmentTime().trim())) {
                            holder.shipmentTimecontent.setText(estimate_time[2]
                                    + mGlst.get(groupPosition).getShipmentTime()
                                    + ")");
                        } else {
                            holder.shipmentTimecontent.setText("");
                        }
                        // 显示物流跟踪的按钮
                        holder.btnfollow.setVisibility(View.VISIBLE);
                    } else {
                        holder.shipmentTimecontent.setText("");
                    }
                }
            }
            curr = mGlst.get(groupPosition).getbTimes()[2];
            temp = mGlst.get(groupPosition).getbTimes()[3];
            holder.time.setText(mGlst.get(groupPosition).getStrTimes()[2]);
            break;
        }
        case 2: {
            // Child 2 shows step 1; its top line follows step 2 and its node follows step 1.
            holder.title.setText(batch_gather_name[1]);// 2/4 Producted 排产
            curr = mGlst.get(groupPosition).getbTimes()[1];
            temp = mGlst.get(groupPosition).getbTimes()[2];
            // Uniportal accounts never see the wuliaoTrack button; other accounts see it only when
            // step 1 is flagged.
            if (AppPreferences.isUniportalAccount()) {
                holder.wuliaoTrack.setVisibility(View.GONE);
            } else {
                holder.wuliaoTrack.setVisibility(curr ? View.VISIBLE
                        : View.GONE);// 分拨发货按钮
            }
            holder.time.setText(mGlst.get(groupPosition).getStrTimes()[1]);
            break;
        }
        // Child 3 is the bottom node, showing step 0, so its lower line is hidden and the EPD
        // estimate row is shown. An empty EPD clears the text instead of leaving an earlier row's
        // value.
        case 3: {
            holder.lay01.setVisibility(View.VISIBLE);
            holder.viewline.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mGlst.get(groupPosition).getEpd())) {
                holder.shipmentTimecontent.setText(estimate_time[0]
                        + mGlst.get(groupPosition).getEpd() + ")");
            } else {
                holder.shipmentTimecontent.setText("");
            }
            holder.title.setText(batch_gather_name[0]);// 1/4 Ordered 下单 4
            curr = mGlst.get(groupPosition).getbTimes()[0];
            temp = mGlst.get(groupPosition).getbTimes()[1];
            
          //商业发货到车
            if ("Y".equals(commerceShipContFlag)) {
                // The commerce control is shown only while the title data has neither an ASD date
                // nor an ATA date.
                if (TextUtils.isEmpty(mTitleData.getAsdDate())
                        && TextUtils.isEmpty(mTitleData.getAtaDate())) {
                    holder.commerControl.setVisibility(View.VISIBLE);
                } else {
                    holder.commerControl.setVisibility(View.GONE);
                }
            } else {
                holder.commerControl.setVisibility(View.GONE);
            }
            holder.time.setText(mGlst.get(groupPosition).getStrTimes()[0]);
            break;
        }
        default:
            break;
        }
        // 上一节点线条状态
        if (temp) {
            holder.viewTopLine
                    .setBackgroundResource(R.color.order_line_red);
        } else {
            holder.viewTopLine
                    .setBackgroundResource(R.color.order_line_gray);
        }
        // 当前节点线条状态
        if (curr) {
            holder.imgStart.setImageResource(R.drawable.flowiconhove);
            holder.viewline
                    .setBackgroundResource(R.color.order_line_red);
        } else {
            holder.imgStart.setImageResource(R.drawable.flowicon);
            holder.viewline
                    .setBackgroundResource(R.color.order_line_gray);
        }
        // 判断是否显示责任人的信息
        holder.currentHandler.setEnabled(false);
        // Uses lst, not mGlst; both share reversed indices, so this is the same batch as the group
        // being drawn.
        final PerformanceStatusInfo groupItem = lst
                .get(groupPosition);
        int firstUnreached = 0;
        boolean flag = false;
        // firstUnreached becomes the index of the first step not yet reached, and flag records
        // whether any such step exists.
        for(int m=0;m<mGlst.get(groupPosition).getbTimes().length;m++){
            if (!mGlst.get(groupPosition).getbTimes()[m]) {
                firstUnreached=m;
               flag=true;
               break;
           }
        }
        // When all four flags are true, the handler row goes on child 0, which shows the final
        // step.
        if(!flag){
            if (childPosition == 0) {
                holder.currentHandler.setVisibility(View.VISIBLE);
            } else {
                holder.currentHandler.setVisibility(View.GONE);
            }
        }else{
            // Children list the steps in reverse, so child c shows step 3-c, and this picks child
            // 4-firstUnreached, the last reached step. For example, firstUnreached=2 gives child 2,
            // which shows step 1. firstUnreached=0 gives 4, which matches no child, so no handler
            // row is shown.
            if (childPosition == (3-(firstUnreached-1))) {
                holder.currentHandler.setVisibility(View.VISIBLE);
            } else {
                holder.currentHandler.setVisibility(View.GONE);
            }
        }
        //添加判断，负责人信息显示
        if (!TextUtils.isEmpty(groupItem.getW3Fullname())) {        
            holder.handler.setText(groupItem.getW3Fullname());
        }
        String phoneStr = groupItem.getW3MobileCode();
        // The row is enabled only with a non-empty mobile code, so the dial listener below can run
        // only then.
        if (!TextUtils.isEmpty(phoneStr)) {
            holder.currentHandler.setEnabled(true);
            holder.phone.setText(phoneStr);
        }
        // Same tag pattern as wuliaoTrack; the tracking fragment receives the contract number,
        // batch number and batch set number.
        holder.btnfollow.setTag(mGlst.get(groupPosition));
        holder.btnfollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                    ToastUtils.show(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.setting_network_bad), true);
                    return;
                }
                CargoBatchData data = (CargoBatchData) v.getTag();
                LogisticTrackingFragment logisticTrackingFragment = new LogisticTrackingFragment();
                Bundle args = new Bundle();
                args.putString("hwContractNo", data.getHwContractNO()); // 华为合同/项目编码
                args.putString("shipmentBatch", data.getShipmentBatch()); // 架次号
                args.putString("shipmentBatchSet",
                        data.getShipmentBatchGather()); // 架次集合号
                logisticTrackingFragment.setArguments(args);
                ((MainActivityHome) mContext).replaceFragment(
                        logisticTrackingFragment,
                        "LogisticTrackingFragment");
            }
        });
        
        //添加点击拨打电话
        holder.currentHandler.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //跳到系统的拨号界面，ACTION_DIAL
              Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + groupItem.getW3MobileCode()));
              mContext.startActivity(intent);
            }
        });
    }
        return convertView;
    }

    /**
     * 生成父试图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean,
     *      android.view.View, android.view.ViewGroup)
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // The last group is the title row built from mTitleData, and isGeneral decides between the
        // four-state and two-state title layouts.
        if (groupPosition == mGlst.size() - 1) {
            if (isGeneral) {
                GeneralTitleViewHolder holder;
                if ((null != convertView && !(convertView.getTag() instanceof GroupViewHolder))) {
                    holder = (GeneralTitleViewHolder) convertView.getTag();
                } else {
                    holder = new GeneralTitleViewHolder();
                    convertView = layoutInflater.inflate(
                            R.layout.cargobath_listview_title_general_item,
                            null);
                    // Inside this branch the position is the title index, so the general title is
                    // painted with order_green.
                    if (groupPosition == mGlst.size() - 1) {
                        convertView.setBackgroundColor(mContext.getResources()
                                .getColor(R.color.order_green));
                    } else {
                        convertView.setBackgroundColor(Color.WHITE);
                    }
                    holder.imggeneralstate10 = (ImageView) convertView
                            .findViewById(R.id.ofcb_img_general_state10);
                    holder.imggeneralstate20 = (ImageView) convertView
                            .findViewById(R.id.ofcb_img_general_state20);
                    holder.imggeneralstate30 = (ImageView) convertView
                            .findViewById(R.id.ofcb_img_general_state30);
                    holder.imggeneralstate40 = (ImageView) convertView
                            .findViewById(R.id.ofcb_img_general_state40);
                    holder.txtgeneralstate10 = (TextView) convertView
                            .findViewById(R.id.ofcb_txt_general_state10);
                    holder.txtgeneralstate20 = (TextView) convertView
                            .findViewById(R.id.ofcb_txt_general_state20);
                    holder.txtgeneralstate30 = (TextView) convertView
                            .findViewById(R.id.ofcb_txt_general_state30);
                    holder.txtgeneralstate40 = (TextView) convertView
                            .findViewById(R.id.ofcb_txt_general_state40);
                    holder.topLine10 = convertView
                            .findViewById(R.id.ofcb_topline_general_state10);
                    holder.topLine20 = convertView
                            .findViewById(R.id.ofcb_topline_general_state20);
                    holder.topLine30 = convertView
                            .findViewById(R.id.ofcb_topline_general_state30);
                    holder.bottomLine20 = convertView
                            .findViewById(R.id.ofcb_bottomline_general_state20);
                    holder.bottomLine30 = convertView
                            .findViewById(R.id.ofcb_bottomline_general_state30);
                    holder.bottomLine40 = convertView
                            .findViewById(R.id.ofcb_bottomline_general_state40);
                    convertView.setTag(holder);
                }

                // Eight title dates are passed whole to OrderUtils.getStart; only indices 0 to 3
                // (publish, submit, accept, sign) are drawn here, and each shows its own date when
                // flagged.
                String[] itemTitle = { mTitleData.getPublishDate(),
                        mTitleData.getSubmitDate(),
                        mTitleData.getAcceptDate(),
                        mTitleData.getSingDate(),
                        mTitleData.getOmDownloadDate(), mTitleData.getApd(),
                        mTitleData.getAsdDate(), mTitleData.getAtaDate() };
                if (OrderUtils.getStart(itemTitle, 0)) {
                    holder.imggeneralstate10
                            .setImageResource(R.drawable.flowiconhove);
                    holder.txtgeneralstate10.setText(mTitleData
                            .getPublishDate());
                } else {
                    holder.imggeneralstate10
                            .setImageResource(R.drawable.flowicon);
                    holder.txtgeneralstate10.setText("");
                }

                // A flagged state colors its own lower line and the previous state's upper line
                // red. For example, flag 1 colors bottomLine20 and topLine10, joining states 1 and
                // 2.
                if (OrderUtils.getStart(itemTitle, 1)) {
                    holder.imggeneralstate20
                            .setImageResource(R.drawable.flowiconhove);
                    holder.txtgeneralstate20.setText(mTitleData
                            .getSubmitDate());
                    holder.bottomLine20
                            .setBackgroundResource(R.color.order_line_red);
                    holder.topLine10
                            .setBackgroundResource(R.color.order_line_red);
                } else {
                    holder.imggeneralstate20
                            .setImageResource(R.drawable.flowicon);
                    holder.txtgeneralstate20.setText("");
                    holder.bottomLine20
                            .setBackgroundResource(R.color.order_line_gray);
                    holder.topLine10
                            .setBackgroundResource(R.color.order_line_gray);
                }

                if (OrderUtils.getStart(itemTitle, 2)) {
                    holder.imggeneralstate30
                            .setImageResource(R.drawable.flowiconhove);
                    holder.txtgeneralstate30.setText(mTitleData
                            .getAcceptDate());
                    holder.bottomLine30
                            .setBackgroundResource(R.color.order_line_red);
                    holder.topLine20
                            .setBackgroundResource(R.color.order_line_red);
                } else {
                    holder.imggeneralstate30
                            .setImageResource(R.drawable.flowicon);
                    holder.txtgeneralstate30.setText("");
                    holder.bottomLine30
                            .setBackgroundResource(R.color.order_line_gray);
                    holder.topLine20
                            .setBackgroundResource(R.color.order_line_gray);
                }

                // State 4 has no following state in this layout, so only bottomLine40 and
                // topLine30 depend on flag 3.
                if (OrderUtils.getStart(itemTitle, 3)) {
                    holder.imggeneralstate40
                            .setImageResource(R.drawable.flowiconhove);
                    holder.txtgeneralstate40.setText(mTitleData
                            .getSingDate());
                    holder.bottomLine40
                            .setBackgroundResource(R.color.order_line_red);
                    holder.topLine30
                            .setBackgroundResource(R.color.order_line_red);
                } else {
                    holder.imggeneralstate40
                            .setImageResource(R.drawable.flowicon);
                    holder.txtgeneralstate40.setText("");
                    holder.bottomLine40
                            .setBackgroundResource(R.color.order_line_gray);
                    holder.topLine30
                            .setBackgroundResource(R.color.order_line_gray);
                }
            } else {
                BibasicTitleViewHolder holder;
                // This layout is reused only when the old tag is a BibasicTitleViewHolder; any
                // other view is replaced by a new inflation.
                if ((null != convertView && convertView.getTag() instanceof BibasicTitleViewHolder)) {
                    holder = (BibasicTitleViewHolder) convertView.getTag();
                } else {
                    holder = new BibasicTitleViewHolder();
                    convertView = layoutInflater.inflate(
                            R.layout.cargobath_listview_title_item, null);
                    holder.tvpublishtime = (TextView) convertView
                            .findViewById(R.id.ofcb_txt_publishtime);
                    holder.tvordertime = (TextView) convertView
                            .findViewById(R.id.ofcb_txt_ordertime);
                    holder.imgpublish = (ImageView) convertView
                            .findViewById(R.id.ofcb_img_publish);
                    holder.bottomLine = convertView
                            .findViewById(R.id.bottom_top_line);
                    holder.topLine = convertView.findViewById(R.id.top_top_line);
                    holder.imgorder = (ImageView) convertView
                            .findViewById(R.id.ofcb_img_order);
                    convertView.setTag(holder);
                }
                
                // 获取标题
                String[] itemTitle = { mTitleData.getPublishDate(),
                        mTitleData.getSubmitDate(),
                        mTitleData.getOmDownloadDate(), mTitleData.getApd(),
                        mTitleData.getAsdDate(), mTitleData.getAtaDate() };

                // In the two-state title both connector lines follow the publish flag alone.
                if (OrderUtils.getStart(itemTitle, 0)) {
                    holder.imgpublish.setImageResource(R.drawable.flowiconhove);
                    holder.tvpublishtime.setText(mTitleData.getPublishDate());

                    holder.bottomLine
                            .setBackgroundResource(R.color.order_line_red);
                    holder.topLine.setBackgroundResource(R.color.order_line_red);
                } else {
                    holder.imgpublish.setImageResource(R.drawable.flowicon);
                    holder.tvpublishtime.setText("");

                    holder.bottomLine
                            .setBackgroundResource(R.color.order_line_gray);
                    holder.topLine
                            .setBackgroundResource(R.color.order_line_gray);
                }

                if (OrderUtils.getStart(itemTitle, 1)) {
                    holder.imgorder.setImageResource(R.drawable.flowiconhove);
                    holder.tvordertime.setText(mTitleData.getSubmitDate());
                } else {
                    holder.imgorder.setImageResource(R.drawable.flowicon);
                    holder.tvordertime.setText("");
                }
            }
        } else {
            GroupViewHolder holder;
            // A view tagged with a title holder is never reused for a batch row; one is inflated
            // instead.
            if ((null != convertView && !(convertView.getTag() instanceof BibasicTitleViewHolder) && !(convertView.getTag() instanceof GeneralTitleViewHolder))) {
                holder = (GroupViewHolder) convertView.getTag();
            } else {
                holder = new GroupViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.cargobath_listview_group_item, null);
                holder.groupTitle = (TextView) convertView
                        .findViewById(R.id.ofcb_txt_ordertitle);
                holder.type = (TextView) convertView
                        .findViewById(R.id.ofcb_txt_order_type);
                holder.content = (TextView) convertView
                        .findViewById(R.id.ofcb_txt_ordercontent);
                holder.groupIndicator = (ImageView) convertView
                        .findViewById(R.id.ofcb_img_picsag);
                holder.oder_visibility = (TextView) convertView
                        .findViewById(R.id.oder_visibility);
                holder.mLayout=(RelativeLayout) convertView
                        .findViewById(R.id.cargobath_layout);
                convertView.setTag(holder);
            }
            String type = "";
            // Re-enables the parent list and shows the group layout on every bind, so rows
            // recycled from other states appear normally.
            parent.setEnabled(true);
            holder.oder_visibility.setVisibility(View.GONE);
            holder.mLayout.setVisibility(View.VISIBLE);
            // With both flags "Y" the two labels are joined with "、", giving "(software、charge)"
            // in brackets; a single "Y" gives just that label, and neither gives no type text.
            if ("Y".equals(mGlst.get(groupPosition).getSoftwareBatch())
                    && "Y".equals(mGlst.get(groupPosition).getChargeBatch())) {
                // 软件批、C包
                type = mContext.getResources().getString(
                        R.string.order_state_software_batch)
                        + "、"
                        + mContext.getResources().getString(
                                R.string.order_state_charge_batch);
            } else if ("Y".equals(mGlst.get(groupPosition).getSoftwareBatch())) {
                // 软件批
                type = mContext.getResources().getString(
                        R.string.order_state_software_batch);
            } else if ("Y"
                    .equals(mGlst.get(groupPosition).getChargeBatch())) {
                // C包
                type = mContext.getResources().getString(
                        R.string.order_state_charge_batch);
            }
            holder.groupTitle.setText(mGlst.get(groupPosition)
                    .getShipmentBatchGather());// 架次
            // When the type is empty, the text view is cleared, so a reused row drops its
            // earlier type text.
            if (!TextUtils.isEmpty(type)) {
                holder.type.setText("(" + type + ")");
            } else {
                holder.type.setText("");
            }
            holder.content.setText(mGlst.get(groupPosition)
                    .getShipToAddress());// 发货地点
            // The indicator icon follows the expansion state passed in by the list, so it must be
            // set on every bind.
            if (isExpanded) {
                holder.groupIndicator
                        .setImageResource(R.drawable.common_expand_click_bottom);
            } else {
                holder.groupIndicator
                        .setImageResource(R.drawable.common_expand_click);
            }
        }
        return convertView;
    }

    /**
     * Views of the four-state title: an icon and date per state, the upper lines of states 1 to 3
     * and the lower lines of states 2 to 4.
     */
    private static class GeneralTitleViewHolder {
        private ImageView imggeneralstate10;
        private ImageView imggeneralstate20;
        private ImageView imggeneralstate30;
        private ImageView imggeneralstate40;

        private TextView txtgeneralstate10;
        private TextView txtgeneralstate20;
        private TextView txtgeneralstate30;
        private TextView txtgeneralstate40;

        private View topLine10;
        private View topLine20;
        private View topLine30;

        private View bottomLine20;
        private View bottomLine30;
        private View bottomLine40;
    }

    /**
     * Views of a batch group row; oder_visibility is hidden and mLayout shown on every bind.
     */
    private static class GroupViewHolder {
        private TextView groupTitle;
        private TextView type;
        private TextView content;
        private ImageView groupIndicator;
        private TextView oder_visibility;
        private RelativeLayout mLayout;
    }

    /**
     * Views of the two-state title: publish and order dates, their icons and two connector lines.
     */
    private static class BibasicTitleViewHolder {
        private TextView tvpublishtime;
        private TextView tvordertime;
        private ImageView imgpublish;
        private ImageView imgorder;
        private View bottomLine;
        private View topLine;

    }

    /**
     * Views of one timeline step row, including the handler contact row and the three optional
     * buttons.
     */
    private static class ChildViewHolder {
        private Button wuliaoTrack;
        private RelativeLayout lay01;
        private ImageView imgStart;
        private TextView title;
        private TextView time;

        private View viewline;
        private View viewTopLine;
        private RelativeLayout layout;
        private Button wuliaotrack;
        private TextView shipmentTimecontent;//预计发货时间
        private LinearLayout currentHandler;
        private TextView handler;
        private TextView commerControl;//商业发货状态
        private TextView phone;
        private ImageView iv_phone;
        private Button btnfollow;
        // 负责人
        private ImageView ivCurrentHandler;
    }
    /** 通用的标题用时间显示 */
    private String[] batch_track_name = null;
    /** 蓝色字体的标题 表示订单的操作步骤 */
    private String[] batch_gather_name = null;
    /** 绿色字体的标题 表示预计时间 */
    private String[] estimate_time = null;

    /**
     * 子试图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int arg0, int arg1) {
        return mGlst.get(arg0).getStrTimes().length;
    }

    /**
     * 子试图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int arg0, int arg1) {
        // Returns the entry of the group's strTimes at the child index itself; valid child indices
        // are 0 to 3 for batch groups.
        return mGlst.get(arg0).getStrTimes()[arg1];
    }

    /**
     * 子试图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int arg0) {
        // Every group except the title row reports 4 children, because every strTimes array
        // has length 4.
        return arg0 == mGlst.size() - 1 ? 0 : mGlst.get(arg0).getStrTimes().length;

    }

    /**
     * 父试图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        // Includes the trailing title entry, so an empty result list is never reached here,
        // because the constructor already needed one element.
        return mGlst.size();
    }

    /**
     * 父试图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int arg0) {
        return mGlst.size();
    }

    /**
     * 父试图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Rows rebuild their holders from tags on each bind and keep no state between groups.
        return false;
    }

    /**
     * 父试图 (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int arg0) {
        // Gives the CargoBatchData for the position; the last position returns the empty title
        // entry.
        return mGlst.get(arg0);
    }

    /**
     * (非 Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Step rows are not selectable as list items; their buttons and the handler row handle
        // their own clicks.
        return false;
    }

    /**
     * 货物架次数据实体
     */
    private static class CargoBatchData {
        private String shipmentBatch;
        private String shipToAddress;// 发货地点
        private String hwContractNO;
        private String shipmentBatchGather;
        private String deliveryCity;
        private String shipmentTime;// 发货时间
        /**
         * Both arrays start with length 4 so the title entry, which gets no setters, still gives
         * safe indexing.
         */
        private String[] strTimes = new String[4];
        private boolean[] bTimes = new boolean[4];
        private String epd;// 预计起运时间
        private String asdDate;// 实际起运日期（ASD）
        private String podSingDate;// 预计交货日期
        private String softwareBatch;// S包
        private String chargeBatch;// C包
        /**
         * True only when the source said "N" and step 2 was flagged; it then changes the step 1
         * label and shows the ASD date for the last step.
         */
        private boolean whetherDelivery;// 是否交付

        public CargoBatchData() {
        }

        /**
         * Only the batch set and the two package flags appear in the text.
         */
        public String toString() {
            return "CargoBatchData [shipmentBatchGather=" + shipmentBatchGather
                    + ", softwareBatch=" + softwareBatch + ", chargeBatch="
                    + chargeBatch + "]";
        }

        public String getEpd() {
            return epd;
        }

        public void setEpd(String epd) {
            this.epd = epd;
        }

        public static boolean epdMethod(CargoBatchData date) {
            return true;
        }

        public String getShipmentBatch() {
            return shipmentBatch;
        }

        public void setShipmentBatch(String shipmentBatch) {
            this.shipmentBatch = shipmentBatch;
        }

        public String getShipToAddress() {
            return shipToAddress;
        }

        public boolean isWhetherDelivery() {
            return whetherDelivery;
        }

        public void setShipToAddress(String shipToAddress) {
            this.shipToAddress = shipToAddress;
        }

        public String getHwContractNO() {
            return hwContractNO;
        }

        public void setHwContractNO(String hwContractNO) {
            this.hwContractNO = hwContractNO;
        }

        public void setWhetherDelivery(boolean isGtDelivery) {
            this.whetherDelivery = isGtDelivery;
        }

        public String getShipmentBatchGather() {
            return shipmentBatchGather;
        }

        public void setDeliveryCity(String deliveryCity) {
            this.deliveryCity = deliveryCity;
        }

        /**
         * Returns the array itself, so a change made by a caller changes this entry.
         */
        public boolean[] getbTimes() {
            return bTimes;
        }

        public void setbTimes(boolean[] bTimes) {
            this.bTimes = bTimes;
        }

        public String getShipmentTime() {
            return shipmentTime;
        }

        public String getSoftwareBatch() {
            return softwareBatch;
        }

        public void setShipmentBatchGather(String shipmentBatchGather) {
            this.shipmentBatchGather = shipmentBatchGather;
        }

        public String getDeliveryCity() {
            return deliveryCity;
        }

        public void setSoftwareBatch(String softwareBatch) {
            this.softwareBatch = softwareBatch;
        }

        public String getChargeBatch() {
            return chargeBatch;
        }

        public void setChargeBatch(String chargeBatch) {
            this.chargeBatch = chargeBatch;
        }

        public void setShipmentTime(String shipmentTime) {
            this.shipmentTime = shipmentTime;
        }

        /**
         * Returns the array itself; getChildrenCount takes its length as the number of steps.
         */
        public String[] getStrTimes() {
            return strTimes;
        }

        /**
         * The constructor passes four-element arrays, keeping the length that getChildrenCount and
         * getChildView rely on.
         */
        public void setStrTimes(String[] strTimes) {
            this.strTimes = strTimes;
        }

        public static boolean softwareBatchMethod(CargoBatchData date) {
            return true;
        }

        public static boolean chargeBatchMethod(CargoBatchData date) {
            return true;
        }

        public static boolean shipmentBatchGatherMethod(CargoBatchData date) {
            return true;
        }

        public static boolean deliveryCityMethod(CargoBatchData date) {
            return true;
        }

        public static boolean shipToAddressMethod(CargoBatchData date) {
            return true;
        }

        public static boolean shipmentTimeMethod(CargoBatchData date) {
            return true;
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

        public static boolean whetherDeliveryMethod(CargoBatchData date) {
            return true;
        }

        public static boolean hwContractNOMethod(CargoBatchData date) {
            return true;
        }

        public static boolean shipmentBatchMethod(CargoBatchData date) {
            return true;
        }

        public static boolean asdDateMethod(CargoBatchData date) {
            return true;
        }

        public static boolean podSingDateMethod(CargoBatchData date) {
            return true;
        }
    }
}
