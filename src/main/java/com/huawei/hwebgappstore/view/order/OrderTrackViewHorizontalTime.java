/*
 * A vertical LinearLayout that inflates one row per order track entry and marks progress. Icons
 * and connector lines are red from the first entry with a non-blank date onward and gray before
 * it. setList stores the list and builds the rows at once, reading shipment and PO values from the
 * Bundle given earlier to setArguments. Each row's track text opens an OrderTrackFragment built
 * from those values. setList adds rows without clearing earlier ones.
 */
package com.huawei.hwebgappstore.view.order;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderTrackFragment;
import com.huawei.hwebgappstore.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;

public class OrderTrackViewHorizontalTime extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<OrderTrackItemEntity> trackList;
    /**
     * These hold the views of the most recently inflated row. addTrackItems reassigns them for
     * every row, so afterwards they point only at the last row.
     */
    private ImageView stateImage;
    private View topLine;
    private View bottomLine;
    private RelativeLayout trackLayout;
    private TextView stateText;
    private TextView dateText;
    private TextView trackText;
    private TextView estimateText;
    /**
     * Set by setArguments. loadTrackItems copies its shipment and PO strings into the three fields
     * below, which stay null when a key is absent.
     */
    private Bundle arguments;
    private String shipmentBatchGather;
    private String poNumber ;
    private String shipmentBatch ;
    public ArrayList<OrderTrackItemEntity> getList() {
        return trackList;
    }

    /**
     * Rows are built immediately, so setArguments must already have been called for the click
     * target to carry its values.
     */
    public void setList(ArrayList<OrderTrackItemEntity> trackList) {
        this.trackList = trackList;
        loadTrackItems();
    }
    public void setArguments(Bundle arguments){
        this.arguments=arguments;
    }

    public OrderTrackViewHorizontalTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void loadTrackItems() {
        if (arguments !=null){
            if (arguments.containsKey("shipmentBatchGather")){
                shipmentBatchGather=arguments.getString("shipmentBatchGather");
            }
            if (arguments.containsKey("shipmentBatch")){
                shipmentBatch=arguments.getString("shipmentBatch");
            }
            if (arguments.containsKey("poNumber")){
                poNumber=arguments.getString("poNumber");
            }
        }
        if (!ListUtils.isEmpty(trackList)) {
            int size = trackList.size();
            // This ends as the index of the first entry with a non-blank date, or stays -1 if
            // there is none, in which case every row is drawn as reached.
            int marketTimeIndex=-1;
            OrderTrackItemEntity marketTimeItem = null;
            for (int i=0;i<size;i++) {
                marketTimeItem = trackList.get(i);
                if (!StringUtil.isBlankOrNullText(marketTimeItem.getTrackDateTV())) {
                    marketTimeIndex=i;
                    break ;
                }
            }
            addTrackItems(size,marketTimeItem,marketTimeIndex);
        }
    }

    private void addTrackItems(int size,OrderTrackItemEntity marketTimeItem,int marketTimeIndex) {
        for (int i = 0; i < size; i++) {
            View item = inflater.inflate(R.layout.order_track_horizontaltext_hasline_item, null);
            stateImage = (ImageView) item.findViewById(R.id.track_state_iv);
            topLine=item.findViewById(R.id.track_state_topline);
            bottomLine=item.findViewById(R.id.track_state_bottomline);
            trackLayout = (RelativeLayout) item.findViewById(R.id.order_track_ll);
            stateText = (TextView) item.findViewById(R.id.track_state_tv);
            dateText = (TextView) item.findViewById(R.id.track_date_tv);
            estimateText = (TextView) item.findViewById(R.id.track_estimate_tv);
            trackText = (TextView) item.findViewById(R.id.track_tv);
            OrderTrackItemEntity trackItem = trackList.get(i);
            // With four rows and index 2, rows 0 and 1 get gray icons and gray lower lines, while
            // rows 2 and 3 get red ones.
            if (i>=marketTimeIndex) {
                stateImage.setImageResource(R.drawable.flowiconhove);
                bottomLine.setBackgroundResource(R.color.order_line_red);
            }else{
                stateImage.setImageResource(R.drawable.flowicon);
                bottomLine.setBackgroundResource(R.color.order_line_gray);
            }
            // The upper line is red only after the first dated row, so in that example the upper
            // line of row 2 stays gray and that of row 3 is red.
            if (i>marketTimeIndex){
                topLine.setBackgroundResource(R.color.order_line_red);
            }else{
                topLine.setBackgroundResource(R.color.order_line_gray);
            }


            // The first row has no upper connector and the last has no lower one, so a single row
            // shows neither.
            if ( i ==0){
                topLine.setVisibility(View.GONE);
            }
            if ( size-1 ==i){
                bottomLine.setVisibility(View.GONE);
            }
            stateText.setText(trackItem.getTrackStateTV());
            dateText.setText(trackItem.getTrackDateTV());
            estimateText.setText(trackItem.getTrackEstimateTV());
            trackText.setVisibility(trackItem.isShowTrackTV() ? View.VISIBLE : View.GONE);
            addView(item);
            trackText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast assumes the view was created with a MainActivityHome context. The fragment
            // uses the values read in loadTrackItems.
            case R.id.track_tv:
                ((MainActivityHome) context).replaceFragment(new OrderTrackFragment(shipmentBatchGather,poNumber,shipmentBatch),"OrderTrackFragment");
                break;
        }

    }
}
