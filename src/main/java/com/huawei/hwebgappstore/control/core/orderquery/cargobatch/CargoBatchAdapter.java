/*
 * Feeds a two-level expandable list of cargo shipment batches. Each group is one batch built from
 * a PerformanceStatusInfo record, and its four children are that batch's progress stages, latest
 * first. The constructor reverses the caller's record list in place and turns each record into a
 * CargoBatchData in the same order. It then appends one empty item, whose group row shows overall
 * order stages taken from the record that was first before reversal. Because items and
 * performanceList share indexes, child binding reads stage data from the item and the handler name
 * from the record at the same position. An asynchronously read agency level picks the layout of
 * that final row, and child rows can open tracking or detail screens or a call dialog that hands
 * off to the dialer.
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
import android.view.Gravity;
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

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.DensityUtils;
import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;
import com.huawei.hwebgappstore.control.core.orderquery.modle.PerformanceStatusInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.CargobatchDetailHwenActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.LogisticTrackingHwenActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CargoBatchAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * One entry per record in reversed order plus one trailing empty entry; a group position
     * indexes straight into it, and its last index is the overall-status row.
     */
    private List<CargoBatchData> items;
    private int screenWidth;
    /**
     * The caller's own list, reversed in place by the constructor, so index i here matches items
     * index i for every group except the trailing one.
     */
    List<PerformanceStatusInfo> performanceList;
    private String batchNo;
    private String customerCode;
    /**
     * Most recently shown call dialog; the delayed task in showCallDialog reads this field rather
     * than a local copy.
     */
    private Dialog phoneDialog;
    /**
     * Record at index 0 before reversal; the trailing group row reads all of its dates from this
     * one record.
     */
    private PerformanceStatusInfo firstStatusInfo;

    /**
     * Starts true and changes only when the agency-level read succeeds; true selects the
     * four-stage general layout for the last group, false the two-stage title layout.
     */
    private boolean agencyLevelZero = true;

    /**
     * Per-batch display data copied from one PerformanceStatusInfo; the four-entry stateTexts and
     * stateFlags are indexed by stage, 0 om-download date, 1 Apd, 2 Asd date, 3 Ata date, as built
     * in buildItems.
     */
    static class CargoBatchData {

        private String hwContractNo;
        private String shipmentBatch;
        private String shipmentBatchGather;
        private String contractNo;
        /**
         * Holds the shipment time; setShipmentTime and getShipmentTime are the accessors that
         * write and read this field.
         */
        private String groupTitle;
        private String arrivalTime;
        /**
         * buildItems fills this with the record's ship-to address, and the batch header shows it
         * as its content line.
         */
        private String shipmentDate;
        private String softwareBatch;
        private String chargeBatch;
        /**
         * These four-entry defaults of nulls and falses stay in place for the trailing empty item,
         * so getChildrenCount still reports four for it.
         */
        private String[] stateTexts = new String[4];
        private boolean stateFlags[] = new boolean[4];
        /**
         * True when WhetherDelivery is "N" and stage 2 is reached; child 1 then shows a different
         * label and the stage 3 text becomes the Asd date.
         */
        private boolean completed;
        private String flag;
        /**
         * buildItems stores the Asd date here and the pod sign date in handlerPhone;
         * bindDispatchState only tests whether either of the two is non-empty.
         */
        private String handlerName;
        private String handlerPhone;

        @Override
        public String toString() {
            return "CargoBatchData [shipmentBatchGather=" + shipmentBatchGather + ", softwareBatch=" + softwareBatch
                + ", chargeBatch=" + chargeBatch + "]";
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public void setArrivalTime(String arrivalTime) {
            this.arrivalTime = arrivalTime;
        }

        public String getShipmentDate() {

            return shipmentDate;
        }

        public void setShipmentDate(String shipmentDate) {
            this.shipmentDate = shipmentDate;
        }

        public String getHwContractNo() {
            return hwContractNo;
        }

        public void setHwContractNo(String hwContractNo) {
            this.hwContractNo = hwContractNo;
        }

        public String getShipmentBatch() {
            return shipmentBatch;
        }

        public void setShipmentBatch(String shipmentBatch) {
            this.shipmentBatch = shipmentBatch;
        }

        public boolean[] getStateFlags() {
            return stateFlags;
        }

        public void setStateFlags(boolean[] stateFlags) {
            this.stateFlags = stateFlags;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public String getShipmentBatchGather() {
            return shipmentBatchGather;
        }

        public void setShipmentBatchGather(String shipmentBatchGather) {
            this.shipmentBatchGather = shipmentBatchGather;
        }

        public String getFlag() {
            // Null maps to the empty string, so the follow intent carries "" rather than null for
            // its flag extra.
            if (flag == null) {
                return "";
            }
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;

        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;

        }

        public String getShipmentTime() {
            return groupTitle;
        }

        public String getSoftwareBatch() {
            return softwareBatch;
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

        public void setShipmentTime(String groupTitle) {
            this.groupTitle = groupTitle;
        }

        public String[] getStateTexts() {
            return stateTexts;
        }

        public void setStateTexts(String[] stateTexts) {
            this.stateTexts = stateTexts;
        }

        public String getHandlerName() {
            return handlerName;
        }

        public void setHandlerName(String handlerName) {
            this.handlerName = handlerName;
        }

        public void setHandlerPhone(String handlerPhone) {
            this.handlerPhone = handlerPhone;
        }

        public String getHandlerPhone() {

            return handlerPhone;
        }

    }

    /**
     * performanceList must hold at least one record, since get(0) below throws
     * IndexOutOfBoundsException on an empty list. The list is reversed in place, so the caller
     * sees the new order as well.
     */
    public CargoBatchAdapter(Context context, List<PerformanceStatusInfo> performanceList, String hwContractNo,
        String batchNo, String customercode) {
        this.context = context;
        this.batchNo = batchNo;
        this.customerCode = customercode;
        inflater = LayoutInflater.from(this.context);
        // The first entry of getScreenSize is kept as screenWidth; addTagViews makes each tag one
        // third of it.
        screenWidth = DensityUtils.getScreenSize(this.context)[0];

        this.performanceList = performanceList;
        // 获取代理级别，为0级时最后一项使用统一的视图
        ConfigLoader.readStringAsync(new Callback() {
            // The result arrives as an Object and is cast to String; any text other than "0" turns
            // agencyLevelZero false.
            @Override
            public void onSuccess(Object data) {
                applyAgencyLevel((String) data);
            }

            public void applyAgencyLevel(String agencyLevel) {
                agencyLevelZero = "0".equals(agencyLevel);
            }

            // On failure agencyLevelZero keeps its default of true, so the general layout stays in
            // use.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // 代理级别获取失败
            }
        }, "agency_level", "0");

        // items has no initializer, so in a fresh instance this branch always runs and creates the
        // list.
        if (items == null) {
            items = new ArrayList<CargoBatchData>();
        }
        /*
         * 取倒序前的第一条记录，用于显示最后一项的整体时间
         */
        firstStatusInfo = performanceList.get(0);

        // Reversal must come after firstStatusInfo is captured; swapping these two steps would
        // make the last row show the record from the other end of the list.
        Collections.reverse(this.performanceList); // performanceList 倒序
        buildItems(performanceList, hwContractNo);
    }

    /**
     * Turns each record into a CargoBatchData in list order, then adds one blank item, so
     * items.size() is always performanceList.size() + 1. Example: three records give items 0 to 2
     * mirroring performanceList 0 to 2, and item 3 as the overall row.
     */
    private void buildItems(List<PerformanceStatusInfo> performanceList, String hwContractNo) {
        for (int i = 0; i < performanceList.size(); i++) {
            PerformanceStatusInfo performanceStatusInfo = performanceList.get(i);
            CargoBatchData cargoBatchData = new CargoBatchData();

            cargoBatchData.setHwContractNo(hwContractNo);
            cargoBatchData.setShipmentBatch(performanceStatusInfo.getShipmentBatch());
            cargoBatchData.setShipmentBatchGather(performanceStatusInfo.getShipmentBatchGather());
            // contractNo receives the delivery city, and shipmentDate below receives the ship-to
            // address.
            cargoBatchData.setContractNo(performanceStatusInfo.getDeliveryCity());
            cargoBatchData.setShipmentTime(performanceStatusInfo.getShipmentTime());
            cargoBatchData.setShipmentDate(performanceStatusInfo.getShipToAddress());
            cargoBatchData.setSoftwareBatch(performanceStatusInfo.getSoftwareBatch());
            cargoBatchData.setChargeBatch(performanceStatusInfo.getChargeBatch());

            cargoBatchData.setArrivalTime(performanceStatusInfo.getEpd());
            cargoBatchData.setHandlerName(performanceStatusInfo.getAsdDate());
            cargoBatchData.setHandlerPhone(performanceStatusInfo.getPodSingDate());

            cargoBatchData.setFlag(performanceStatusInfo.getFlag());
            // Stage dates in fixed order; stateFlags[i] is whatever
            // OrderResponseChecker.isStepReached returns for index i of this array.
            String[] stateDatas = {
                performanceStatusInfo.getOmDownloadDate(), performanceStatusInfo.getApd(),
                performanceStatusInfo.getAsdDate(), performanceStatusInfo.getAtaDate()};
            cargoBatchData.setStateFlags(
                new boolean[] {OrderResponseChecker.isStepReached(stateDatas, 0),
                    OrderResponseChecker.isStepReached(stateDatas, 1),
                    OrderResponseChecker.isStepReached(stateDatas, 2),
                    OrderResponseChecker.isStepReached(stateDatas, 3)});

            // Whether Delivery 为 “N” 且第三个状态已到达时，标记为已完成
            if ("N".equals(performanceStatusInfo.getWhetherDelivery()) && cargoBatchData.getStateFlags()[2]) {
                cargoBatchData.setCompleted(true);
                // When completed, the fourth stage text repeats the Asd date in place of the Ata
                // date, while stateFlags keeps the values computed above from the Ata-based array.
                cargoBatchData.setStateTexts(new String[] {
                    performanceStatusInfo.getOmDownloadDate(), performanceStatusInfo.getApd(),
                    performanceStatusInfo.getAsdDate(), performanceStatusInfo.getAsdDate()});
            } else {
                cargoBatchData.setCompleted(false);
                cargoBatchData.setStateTexts(new String[] {
                    performanceStatusInfo.getOmDownloadDate(), performanceStatusInfo.getApd(),
                    performanceStatusInfo.getAsdDate(), performanceStatusInfo.getAtaDate()});
            }
            items.add(cargoBatchData);
        }
        // 末尾再添加一个空的数据，作为显示整体状态的最后一组
        items.add(new CargoBatchData());
    }

    /**
     * Binds one stage row of a batch group; the trailing overall group gets no binding and the
     * passed view is returned as is. Child positions run from latest to earliest stage: child 0
     * shows stage 3, child 1 stage 2, child 2 stage 1, and child 3 stage 0.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (groupPosition != items.size() - 1) {
            ChildViewHolder holder;
            if (view != null && !(view.getTag() instanceof ChildViewHolder)) {
                holder = (ChildViewHolder) view.getTag();
            } else {
                holder = new ChildViewHolder();

                view = inflater.inflate(R.layout.cargobath_listview_child_item_en, null);
                findChildViews(view, holder);

                view.setTag(holder);
            }

            // Recycled rows can come from any position, so the top connector is set explicitly in
            // both directions.
            if (childPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            // 重置View的状态
            holder.childLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            // Rows are recycled, so every optional part is reset to its default before binding;
            // the bind methods only switch parts on, and without this reset a follow or detail
            // button could carry over from another row.
            holder.timeLayout.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.GONE);
            holder.detailButton.setVisibility(View.GONE);

            bindChildStatus(groupPosition, childPosition, holder);
        }
        return view;
    }

    /**
     * Maps the child position to a stage index and sets that stage's label and date; the returned
     * flag decides which icon bindChildContent draws.
     */
    private void bindChildStatus(int groupPosition, int childPosition, ChildViewHolder holder) {
        boolean flag = false;
        switch (childPosition) {
            case 0:
                holder.stateText.setText(R.string.setting_delivered);
                holder.topLine.setVisibility(View.GONE);
                flag = items.get(groupPosition).getStateFlags()[3];
                holder.orderTime.setText(items.get(groupPosition).getStateTexts()[3]);
                break;
            case 1:
                flag = bindDispatchState(groupPosition, holder);
                break;
            case 2:
                holder.stateText.setText(R.string.order_state_40);
                flag = items.get(groupPosition).getStateFlags()[1];
                // Child 2 shows stage 1, and its detail button appears only once that stage is
                // reached.
                holder.detailButton.setVisibility(flag ? View.VISIBLE : View.GONE);
                holder.orderTime.setText(items.get(groupPosition).getStateTexts()[1]);
                break;
            case 3:
                flag = bindShipmentState(groupPosition, holder);
                break;
            default:
                break;
        }
        bindChildContent(groupPosition, childPosition, holder, flag);
    }

    /**
     * A reached stage gets the highlighted icon. The handler and phone icons start in their off
     * state with the contact row disabled; the handler name switches on only when the record's W3
     * fullname is non-empty, and updateContactVisibility may enable the phone part.
     */
    private void bindChildContent(int groupPosition, int childPosition, ChildViewHolder holder, boolean flag) {
        if (flag) {
            holder.orderIcon.setImageResource(R.drawable.flowiconhove);
        } else {
            holder.orderIcon.setImageResource(R.drawable.flowicon);
        }
        holder.handlerIcon.setImageResource(R.drawable.current_handler_off);
        holder.phoneIcon.setImageResource(R.drawable.current_handler_phone_off);
        holder.handlerLayout.setEnabled(false);

        // Reads the record at the same position as the item; this lines up because getChildView
        // never binds the trailing group, whose index equals performanceList.size().
        PerformanceStatusInfo performanceStatusInfo = performanceList.get(groupPosition);

        if (!TextUtils.isEmpty(performanceStatusInfo.getW3Fullname())) {
            holder.handlerText.setText(performanceStatusInfo.getW3Fullname());
            holder.handlerIcon.setImageResource(R.drawable.current_handler);
        }

        updateContactVisibility(groupPosition, childPosition, holder, performanceStatusInfo);
        bindChildClicks(groupPosition, holder, performanceStatusInfo);
    }

    /**
     * Looks up every row part once per inflation, so later binds of a recycled row reuse the
     * stored references.
     */
    private void findChildViews(View view, ChildViewHolder holder) {
        holder.childLayout = view.findViewById(R.id.cargobath_child_layout);
        holder.lineView = view.findViewById(R.id.ofcb_viw_line);
        holder.orderIcon = view.findViewById(R.id.ofcb_img_order);
        holder.stateText = view.findViewById(R.id.ofcb_txt_ordercontent);
        holder.orderTime = view.findViewById(R.id.ofcb_txt_ordertime);
        holder.shipmentTimeContent = view.findViewById(R.id.ofcb_txt_shipmentTimecontent);
        holder.timeLayout = view.findViewById(R.id.ofcb_lay_01);
        holder.shipmentTimeLabel = view.findViewById(R.id.ofcb_txt_shipmentTime);
        holder.followButton = view.findViewById(R.id.ofcb_btn_follow);
        holder.detailButton = view.findViewById(R.id.ofcb_btn_detail);
        holder.topLine = view.findViewById(R.id.view_line_top);

        // Current Handler
        holder.handlerLayout = view.findViewById(R.id.ll_current_handler);
        holder.handlerText = view.findViewById(R.id.tv_current_handler);
        holder.phoneText = view.findViewById(R.id.tv_phone);
        holder.phoneIcon = view.findViewById(R.id.iv_phone);
        holder.handlerIcon = view.findViewById(R.id.iv_current_handler);
    }

    /**
     * Binds stage 0 for child 3. The time area is always shown here; when the getEpd value is
     * non-empty it reads "(label value)", with the opening parenthesis and label in
     * shipmentTimeContent and the value and closing parenthesis in shipmentTimeLabel.
     */
    private boolean bindShipmentState(int groupPosition, ChildViewHolder holder) {
        holder.timeLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(items.get(groupPosition).getArrivalTime())) {
            holder.shipmentTimeContent.setText("(" + context.getResources().getString(R.string.cargo_batch_h) + " ");
            holder.shipmentTimeLabel.setText(items.get(groupPosition).getArrivalTime() + ")");
        } else {
            holder.shipmentTimeContent.setText("");
            holder.shipmentTimeLabel.setText("");
        }
        holder.stateText.setText(R.string.order_state_30);
        boolean flag = items.get(groupPosition).getStateFlags()[0];
        holder.orderTime.setText(items.get(groupPosition).getStateTexts()[0]);
        return flag;
    }

    /**
     * Binds stage 2 for child 1. Completed batches just get an alternative label. Otherwise, once
     * stage 2 is reached, the time area shows, and if handlerName or handlerPhone is non-empty the
     * follow button appears, with the shipment time in parentheses when one exists. Returns
     * stateFlags[2] whichever branch ran.
     */
    private boolean bindDispatchState(int groupPosition, ChildViewHolder holder) {
        if (items.get(groupPosition).isCompleted()) {
            holder.stateText.setText(R.string.cargo_batch_g);
        } else {
            holder.stateText.setText(R.string.order_state_50);

            if (items.get(groupPosition).stateFlags[2]) {
                holder.timeLayout.setVisibility(View.VISIBLE);

                // True only when both values are empty. Example: a non-empty handlerName with an
                // empty handlerPhone gives false here and true after the negation, so the follow
                // button shows.
                boolean isVisibility = TextUtils.isEmpty(items.get(groupPosition).getHandlerName())
                    && TextUtils.isEmpty(items.get(groupPosition).getHandlerPhone());
                isVisibility = !isVisibility;
                if (isVisibility) {
                    if (ObjectUtils.isEmpty(items.get(groupPosition).getShipmentTime())
                        || "".equals(items.get(groupPosition).getShipmentTime())) {
                        holder.shipmentTimeContent.setText("");
                        holder.shipmentTimeLabel.setText("");
                    } else {
                        holder.shipmentTimeContent.setText("(" + context.getResources().getString(R.string.cargo_batch_i));
                        holder.shipmentTimeLabel.setText(items.get(groupPosition).getShipmentTime() + ")");
                    }
                    holder.followButton.setVisibility(View.VISIBLE);
                } else {
                    holder.shipmentTimeContent.setText("");
                    holder.shipmentTimeLabel.setText("");
                }
            }
        }
        boolean isVisibility = items.get(groupPosition).getStateFlags()[2];
        holder.orderTime.setText(items.get(groupPosition).getStateTexts()[2]);
        return isVisibility;
    }

    /**
     * Enables the phone part of the contact row when the link_phone_email string resource is
     * non-empty, then shows the contact row on one child of the group at most.
     */
    private void updateContactVisibility(int groupPosition, int childPosition, ChildViewHolder holder, PerformanceStatusInfo performanceStatusInfo) {
        String phone = context.getResources().getString(R.string.link_phone_email);
        if (!TextUtils.isEmpty(phone)) {
            holder.handlerLayout.setEnabled(true);
            holder.phoneText.setText(phone);
            holder.phoneIcon.setImageResource(R.drawable.current_handler_phone);
        }

        // 找到第一个未到达的状态
        int flagPosition = -1;
        // isFlag stays true only when all four stages are reached; otherwise flagPosition is the
        // first unreached stage index.
        boolean isFlag = true;
        for (int i = 0; i < items.get(groupPosition).getStateFlags().length; i++) {
            if (!items.get(groupPosition).getStateFlags()[i]) {
                isFlag = false;
                flagPosition = i;
                break;
            }
        }

        // 联系方式只显示在最后一个已到达状态所在的子项上
        if (isFlag) {
            // With every stage reached, the latest stage sits at child 0.
            if (childPosition == 0) {
                holder.handlerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.handlerLayout.setVisibility(View.GONE);
            }
        } else {
            // flagPosition - 1 is the last reached stage, and child 3 - s shows stage s, so the
            // target is child 4 - flagPosition. Example: flags {true, true, false, false} give
            // flagPosition 2 and child 2, the stage 1 row; flagPosition 0 gives child 4, which no
            // row has, so the contact row is hidden on every child.
            if (childPosition == 3 - (flagPosition - 1)) {
                holder.handlerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.handlerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listeners are reattached on every bind, and each button's tag holds the item of the group
     * being bound, so a recycled button launches with the data of its current group.
     */
    private void bindChildClicks(int groupPosition, ChildViewHolder holder, PerformanceStatusInfo performanceStatusInfo) {
        holder.handlerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        holder.followButton.setTag(items.get(groupPosition));
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargoBatchData clickcargoBatchData = (CargoBatchData) v.getTag();
                Intent intent = new Intent(context, LogisticTrackingHwenActivity.class);
                intent.putExtra("hwContractNo", clickcargoBatchData.getHwContractNo());
                intent.putExtra("shipmentBatch", clickcargoBatchData.getShipmentBatch());
                // batchNo is adapter-wide and the same for every group, unlike the per-item values
                // around it.
                intent.putExtra("batchNo", batchNo);
                intent.putExtra("flag", clickcargoBatchData.getFlag());
                intent.putExtra("shipmentBatchGather", clickcargoBatchData.getShipmentBatchGather());
                context.startActivity(intent);
            }
        });
        holder.detailButton.setTag(items.get(groupPosition));
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargoBatchData clickcargoBatchData = (CargoBatchData) v.getTag();
                Intent intent = new Intent(context, CargobatchDetailHwenActivity.class);
                intent.putExtra("hwContractNo", clickcargoBatchData.getHwContractNo());
                intent.putExtra("shipmentBatch", clickcargoBatchData.getShipmentBatch());
                intent.putExtra("batchNo", batchNo);
                intent.putExtra("customercode", customerCode);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows the phone dialog and widens it to 80% of the display width. After 3000 ms it dismisses
     * the dialog and opens the dialer with a fixed tel: URI; ACTION_DIAL only fills in the number,
     * and the user still places the call. context must be an Activity, or the cast below throws
     * ClassCastException.
     */
    private void showCallDialog() {
        phoneDialog = new Dialog(context, R.style.AlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_phone, null);
        phoneDialog.setContentView(view);
        phoneDialog.show();

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = phoneDialog.getWindow().getAttributes();
        // Example: a display 1080 pixels wide gives a dialog 864 pixels wide, applied to the
        // window after show().
        lp.width = (int) (display.getWidth() * 0.8);
        phoneDialog.getWindow().setAttributes(lp);

        // The no-argument Handler binds to the calling thread's Looper, here the main thread,
        // since click callbacks arrive there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the field, so if a newer dialog was opened within the 3000 ms, the newer
                // one is the one dismissed.
                if (phoneDialog != null) {
                    phoneDialog.dismiss();
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                context.startActivity(intent);
            }
        }, 3000L);
    }

    /**
     * Always four, since buildItems and the field defaults both produce four-entry arrays,
     * including for the trailing group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getStateTexts().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Includes the trailing overall group, so this is one more than the number of records.
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return items.size();
    }

    /**
     * The last position is the overall-status row, drawn with the general layout when
     * agencyLevelZero is true and with the two-stage title layout otherwise; every other position
     * is a batch header bound by bindGroupView.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (groupPosition == items.size() - 1) // 最后一项显示整体状态
        {
            if (agencyLevelZero) {// 使用统一的视图
                GeneralViewHolder holder;
                if (view != null && !(view.getTag() instanceof GroupViewHolder)) {
                    holder = (GeneralViewHolder) view.getTag();
                } else {
                    holder = new GeneralViewHolder();
                    view = inflater.inflate(R.layout.cargobath_listview_title_general_item_en, null);
                    view.setBackgroundColor(Color.WHITE);

                    findGroupViews(view, holder);
                    view.setTag(holder);
                }
                holder.bottomView.setVisibility(View.GONE);
                bindGeneralView(holder);
            } else {// 引用以往的视图
                view = bindTitleView(view);
            }
        } else {
            view = bindGroupView(groupPosition, isExpanded, view, parent);
        }
        return view;
    }

    /**
     * Lights up the four earliest order stages from firstStatusInfo, the publish, submit, accept
     * and sing dates, at indexes 0 to 3 of an eight-date array that also carries the
     * shipping-stage dates. A reached stage gets the highlighted icon and its date; an unreached
     * one gets the plain icon and empty text, which also clears recycled content.
     */
    private void bindGeneralView(GeneralViewHolder holder) {
        String[] stateFlags = new String[]{
            firstStatusInfo.getPublishDate(), firstStatusInfo.getSubmitDate(), firstStatusInfo.getAcceptDate(),
            firstStatusInfo.getSingDate(), firstStatusInfo.getOmDownloadDate(), firstStatusInfo.getApd(),
            firstStatusInfo.getAsdDate(), firstStatusInfo.getAtaDate(),};

        if (OrderResponseChecker.isStepReached(stateFlags, 0)) {
            holder.state10Icon.setImageResource(R.drawable.flowiconhove);
            holder.state10Text.setText(firstStatusInfo.getPublishDate());
        } else {
            holder.state10Icon.setImageResource(R.drawable.flowicon);
            holder.state10Text.setText("");
        }
        if (OrderResponseChecker.isStepReached(stateFlags, 1)) {
            holder.state20Icon.setImageResource(R.drawable.flowiconhove);
            holder.state20Text.setText(firstStatusInfo.getSubmitDate());
        } else {
            holder.state20Icon.setImageResource(R.drawable.flowicon);
            holder.state20Text.setText("");
        }
        if (OrderResponseChecker.isStepReached(stateFlags, 2)) {
            holder.state30Icon.setImageResource(R.drawable.flowiconhove);
            holder.state30Text.setText(firstStatusInfo.getAcceptDate());
        } else {
            holder.state30Icon.setImageResource(R.drawable.flowicon);
            holder.state30Text.setText("");
        }
        if (OrderResponseChecker.isStepReached(stateFlags, 3)) {
            holder.state40Icon.setImageResource(R.drawable.flowiconhove);
            holder.state40Text.setText(firstStatusInfo.getSingDate());
        } else {
            holder.state40Icon.setImageResource(R.drawable.flowicon);
            holder.state40Text.setText("");
        }
        // Margins of the top connector are forced to zero on each bind, overriding whatever the
        // layout file sets.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.topTopLine.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        holder.topTopLine.setLayoutParams(lp);
    }

    private void findGroupViews(View view, GeneralViewHolder holder) {
        holder.state10Icon = view.findViewById(R.id.ofcb_img_general_state10);
        holder.state20Icon = view.findViewById(R.id.ofcb_img_general_state20);
        holder.state30Icon = view.findViewById(R.id.ofcb_img_general_state30);
        holder.state40Icon = view.findViewById(R.id.ofcb_img_general_state40);
        holder.topTopLine = view.findViewById(R.id.top_top_line);
        holder.state10Text = view.findViewById(R.id.ofcb_txt_general_state10);
        holder.state20Text = view.findViewById(R.id.ofcb_txt_general_state20);
        holder.state30Text = view.findViewById(R.id.ofcb_txt_general_state30);
        holder.state40Text = view.findViewById(R.id.ofcb_txt_general_state40);
        holder.bottomView = view.findViewById(R.id.bottom_view);
    }

    /**
     * Two-stage last row: only indexes 0 and 1, the publish and submit dates, of a six-date array
     * are checked, each setting either the highlighted icon with its date or the plain icon with
     * empty text. The caller must use the returned view, which may be newly inflated.
     */
    @NonNull
    private View bindTitleView(View view) {
        TitleViewHolder holder;
        if (view != null && !(view.getTag() instanceof GroupViewHolder)) {
            holder = (TitleViewHolder) view.getTag();
        } else {
            holder = new TitleViewHolder();

            view = inflater.inflate(R.layout.cargobath_listview_title_item, null);
            holder.publishTime = view.findViewById(R.id.ofcb_txt_publishtime);
            holder.orderTime = view.findViewById(R.id.ofcb_txt_ordertime);
            holder.topLine = view.findViewById(R.id.top_top_line);
            holder.publishIcon = view.findViewById(R.id.ofcb_img_publish);
            holder.orderIcon = view.findViewById(R.id.ofcb_img_order);
            view.setTag(holder);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.topLine.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        holder.topLine.setLayoutParams(lp);

        String[] stateFlags = new String[]{
            firstStatusInfo.getPublishDate(), firstStatusInfo.getSubmitDate(), firstStatusInfo.getOmDownloadDate(),
            firstStatusInfo.getApd(), firstStatusInfo.getAsdDate(), firstStatusInfo.getAtaDate(),};

        if (OrderResponseChecker.isStepReached(stateFlags, 0)) {
            holder.publishIcon.setImageResource(R.drawable.flowiconhove);
            holder.publishTime.setText(firstStatusInfo.getPublishDate());
        } else {
            holder.publishIcon.setImageResource(R.drawable.flowicon);
            holder.publishTime.setText("");
        }
        if (OrderResponseChecker.isStepReached(stateFlags, 1)) {
            holder.orderIcon.setImageResource(R.drawable.flowiconhove);
            holder.orderTime.setText(firstStatusInfo.getSubmitDate());
        } else {
            holder.orderIcon.setImageResource(R.drawable.flowicon);
            holder.orderTime.setText("");
        }
        return view;
    }

    /**
     * Binds one batch header: shipmentBatchGather as title, the ship-to address as content, an
     * arrow image that follows isExpanded, and at most one type tag.
     */
    @NonNull
    private View bindGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder holder;
        if (view != null && !(view.getTag() instanceof TitleViewHolder) && !(view.getTag() instanceof GeneralViewHolder)) {
            holder = (GroupViewHolder) view.getTag();
        } else {
            holder = new GroupViewHolder();
            view = inflater.inflate(R.layout.cargobath_listview_group_item_en, null);
            holder.title = view.findViewById(R.id.ofcb_txt_ordertitle);
            holder.orderTypeLayout = view.findViewById(R.id.ofcb_txt_order_type);
            holder.content = view.findViewById(R.id.ofcb_txt_ordercontent);
            holder.picture = view.findViewById(R.id.ofcb_img_picsag);
            holder.containerLayout = view.findViewById(R.id.cargobath_layout);
            holder.visibilityText = view.findViewById(R.id.oder_visibility);
            view.setTag(holder);
        }

        parent.setEnabled(true);
        holder.containerLayout.setVisibility(View.VISIBLE);
        holder.visibilityText.setVisibility(View.GONE);

        CargoBatchData clickcargoBatchData = items.get(groupPosition);
        List<String> list = new ArrayList<>();
        // Because of the else-if, a batch with both values "Y" shows only the software tag.
        if ("Y".equals(clickcargoBatchData.getSoftwareBatch())) {
            list.add(context.getResources().getString(R.string.order_state_software_batch));
        } else if ("Y".equals(clickcargoBatchData.getChargeBatch())) {
            list.add(context.getResources().getString(R.string.order_state_charge_batch));
        }

        holder.title.setText(items.get(groupPosition).getShipmentBatchGather());
        if (!list.isEmpty()) {
            holder.orderTypeLayout.setVisibility(View.VISIBLE);
            addTagViews(holder.orderTypeLayout, list);
        } else {
            holder.orderTypeLayout.setVisibility(View.GONE);
        }
        holder.content.setText(items.get(groupPosition).getShipmentDate());

        if (isExpanded) {
            holder.picture.setImageResource(R.drawable.cargobatch_hover);
        } else {
            holder.picture.setImageResource(R.drawable.cargobatch);
        }
        return view;
    }

    /**
     * Clears the flow layout first because recycled headers still hold old tags. Each tag is
     * centered 12 sp text, a third of screenWidth wide and 31 dp tall; for example, a width of
     * 1080 gives tags 360 pixels wide.
     */
    private void addTagViews(FlowLayout flowLayout, List<String> titles) {
        flowLayout.removeAllViewsInLayout();
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(
                screenWidth / 3,
                DensityUtils.dpToPx(context, 31.0F)));

            tv.setTextSize(12.0F);
            tv.setTextColor(context.getResources().getColor(R.color.deepskyblue));
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.bg_order_tracking_en);
            flowLayout.addView(tv);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return items.get(groupPosition).getStateTexts().length;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getStateTexts()[childPosition];
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Parts of a batch header row; its tag type is how bindGroupView tells a reusable header from
     * the last-row layouts.
     */
    class GroupViewHolder {
        TextView title;
        FlowLayout orderTypeLayout;
        TextView content;
        ImageView picture;
        LinearLayout containerLayout;
        TextView visibilityText;
    }

    /**
     * Parts of the two-stage last row used when agencyLevelZero is false.
     */
    class TitleViewHolder {
        TextView publishTime;
        TextView orderTime;
        ImageView publishIcon;
        ImageView orderIcon;
        View topLine;
    }

    /**
     * Parts of the four-stage general last row, one icon and one date text per stage.
     */
    class GeneralViewHolder {
        ImageView state10Icon;
        ImageView state20Icon;
        ImageView state30Icon;
        ImageView state40Icon;
        View topTopLine;
        TextView state10Text;
        TextView state20Text;
        TextView state30Text;
        TextView state40Text;
        View bottomView;
    }

    /**
     * Parts of one stage row plus its contact row; handlerLayout is shown on at most one child per
     * group and is enabled only when the phone text is set.
     */
    class ChildViewHolder {
        RelativeLayout childLayout;
        View lineView;
        ImageView orderIcon;
        TextView stateText;
        RelativeLayout timeLayout;
        TextView shipmentTimeLabel;
        TextView shipmentTimeContent;
        Button followButton;
        Button detailButton;
        TextView orderTime;
        View topLine;

        // Current Handler
        LinearLayout handlerLayout;
        TextView handlerText;
        TextView phoneText;
        ImageView phoneIcon;
        ImageView handlerIcon;
    }

}
