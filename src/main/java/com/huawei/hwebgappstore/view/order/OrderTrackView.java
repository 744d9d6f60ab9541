/*
 * Renders an order's tracking steps as a vertical list of inflated rows and opens an
 * OrderTrackFragment from a row's track button. setArguments supplies the batch gather, shipment
 * batch and order number. setList then stores the steps, reads those arguments and builds the
 * rows, so the arguments must be set before setList. A step counts as reached when it lies at or
 * before the last step that has a date.
 */
package com.huawei.hwebgappstore.view.order;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderTrackFragment;
import com.huawei.hwebgappstore.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;

/**
 * 订单轨迹视图
 */
public class OrderTrackView extends LinearLayout implements View.OnClickListener {
    private Context context; // 上下文
    private LayoutInflater inflater; // 加载布局
    private ArrayList<OrderTrackItemEntity> trackItems; // 数据列表
    private Bundle arguments; // 参数集合
    private String shipmentBatch;
    private String poNumber; // 参数-订单号
    private String batchGather;
    /**
     * These row view fields are overwritten for every row built, so after buildTrackItems they
     * point at the last row only.
     */
    private ImageView stateIcon;
    private TextView stateText;
    private TextView dateText;
    private TextView estimateText;
    private TextView trackButton;

    /**
     * Each call builds rows and adds them after any rows already present.
     */
    public void setList(ArrayList<OrderTrackItemEntity> list) {
        trackItems = list;
        bindArguments();
    }

    public ArrayList<OrderTrackItemEntity> getList() {
        return trackItems;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public OrderTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    /**
     * 渲染数据
     */
    private void bindArguments() {
        // Missing keys leave the earlier values in place, and null arguments leave all three
        // unchanged.
        if (arguments != null) {
            if (arguments.containsKey("shipmentBatchGather")) {
                batchGather = arguments.getString("shipmentBatchGather");
                LogUtil2.logInfo("LOG");
            }
            if (arguments.containsKey("shipmentBatch")) {
                shipmentBatch = arguments.getString("shipmentBatch");
            }
            if (arguments.containsKey("poNumber")) {
                poNumber = arguments.getString("poNumber");
            }
            LogUtil2.logDebug("LOG");
        }
        if (!ListUtils.isEmpty(trackItems)) {
            int count = trackItems.size();
            // Stays -1 when no step has a date, so every row shows the unreached icon.
            int nowIndex = -1;

            // The loop never stops early, so nowIndex ends at the last dated index. Example: with
            // five steps and dates on steps 0, 1 and 3, nowIndex is 3.
            for (int j = 0; j < count; j++) {
                // 若存在则说明已经到达，记录为当前位置
                if (!StringUtil.isEmpty(trackItems.get(j).getTrackDateTV())) {
                    nowIndex = j;
                }
            }
            buildTrackItems(count, nowIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_tv:// 查看订单轨迹-点击查询订单轨迹按钮
                openTrackFragment();
                break;
        }
    }

    /**
     * 打开订单轨迹页面
     */
    private void openTrackFragment() {
        // Passes the strings read in bindArguments; the context must be a MainActivityHome for the
        // cast.
        OrderTrackFragment fragment = new OrderTrackFragment(batchGather, poNumber,
                shipmentBatch);
        ((MainActivityHome) context).showFragment(fragment,
                "OrderTrackFragment");
    }

    /**
     * 加载订单具体信息每一项
     *
     * @param sum        总长度
     * @param reachIndex 已到达最近的
     */
    private void buildTrackItems(int sum, int reachIndex) {
        for (int i = 0; i < sum; i++) {
            // Inflated without a parent and then added with addView, so each row gets this
            // layout's default layout params.
            View realView = inflater.inflate(R.layout.order_track_hasline_item,
                    null);

            stateIcon = (ImageView) realView
                    .findViewById(R.id.track_state_iv);
            stateText = (TextView) realView
                    .findViewById(R.id.track_state_tv);
            dateText = (TextView) realView
                    .findViewById(R.id.track_date_tv);
            estimateText = (TextView) realView
                    .findViewById(R.id.track_estimate_tv);
            trackButton = (TextView) realView.findViewById(R.id.track_tv);

            OrderTrackItemEntity entity = trackItems.get(i);

            // 选项若位于当前时间之前，则为到达
            if (i <= reachIndex) {
                stateIcon.setImageResource(R.drawable.order_track_reach);
            } else {
                stateIcon.setImageResource(R.drawable.order_track_unreached);
            }
            // The date and estimate views are hidden only when their text is empty.
            if (StringUtil.isEmpty(entity.getTrackDateTV())) {
                dateText.setVisibility(GONE);
            }
            if (StringUtil.isEmpty(entity.getTrackEstimateTV())) {
                estimateText.setVisibility(GONE);
            }
            stateText.setText(entity.getTrackStateTV());
            estimateText.setText(entity.getTrackEstimateTV());
            dateText.setText(entity.getTrackDateTV());
            trackButton.setVisibility(entity.isShowTrackTV() ? VISIBLE : GONE);

            addView(realView);
            // Every visible track button shares this view as its listener, and onClick opens the
            // same fragment whichever row was tapped.
            trackButton.setOnClickListener(this);
        }
    }
}
