/*
 * Renders order-tracking steps as stacked rows, each with a connector line above and below its
 * status icon, at the time setList is called. Like the vertical track view, it reads the shipment
 * and PO identifiers from a Bundle set beforehand and opens a TrackFragment from a row's track
 * link. Here the boundary is the first dated step: from that step onward, icons and connectors use
 * the highlighted resources. The first row's top line and the last row's bottom line are hidden.
 */
package com.huawei.hwebgappstore.view;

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
import com.huawei.hwebgappstore.control.core.order.TrackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstore.util.ListUtil;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;

/**
 * The same instance listens to every row's track link.
 */
public class OrderTrackViewHorizontalTime extends LinearLayout implements View.OnClickListener {

    private Bundle arguments;
    private String shipmentBatchGather;
    private String shipmentBatch;
    private String poNumber;
    public ArrayList<OrderTrackItemEntity> getList() {
        return list;
    }

    /**
     * Builds the rows immediately, so any arguments must already be set.
     */
    public void setList(ArrayList<OrderTrackItemEntity> list) {
        this.list = list;
        populateTrack();
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    private LayoutInflater inflater;
    private ArrayList<OrderTrackItemEntity> list;
    /**
     * These row views are reassigned for each row, so after population they point at the last
     * row's views.
     */
    private ImageView stateIcon;
    private View topLine;
    private View bottomLine;
    private RelativeLayout itemLayout;
    private TextView stateText;
    private TextView dateText;
    private TextView estimateText;
    private Context context;
    private TextView trackText;
    
    
    public OrderTrackViewHorizontalTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Orientation is vertical, so rows stack from top to bottom.
        this.setOrientation(LinearLayout.VERTICAL);
        
    }
    
    private void populateTrack() {
        
        // Keys absent from the Bundle leave the earlier values, which are null at first.
        if(arguments != null){
            
            if (arguments.containsKey("shipmentBatchGather")) {
                shipmentBatchGather = arguments.getString("shipmentBatchGather");
            }
            
            if (arguments.containsKey("shipmentBatch")) {
                shipmentBatch = arguments.getString("shipmentBatch");
            }
            if (arguments.containsKey("poNumber")) {
                poNumber = arguments.getString("poNumber");
            }
        }
        
        if (!ListUtil.isEmpty(list)) {
            int size = list.size();
            // 第一个有日期的节点
            int reach = -1;
            // Stops at the first dated row; with no dated rows reach stays -1, so both the i >=
            // reach and i > reach tests hold for every row and all icons and lines take the red
            // styling.
            for(int i=0;i<size;i++){
                if(!StringUtil.isEmpty(list.get(i).getDate())){
                    reach = i;
                    break;
                }
            }
            
            
            for (int i = 0; i < size; i++) {
                View view = inflater.inflate(R.layout.order_track_horizontaltext_hasline_item,
                        null);
                stateIcon = (ImageView) view.findViewById(R.id.track_state_iv);
                topLine = view.findViewById(R.id.track_state_topline);
                bottomLine = view.findViewById(R.id.track_state_bottomline);
                itemLayout = (RelativeLayout) view.findViewById(R.id.order_track_ll);
                stateText = (TextView) view.findViewById(R.id.track_state_tv);
                dateText = (TextView) view.findViewById(R.id.track_date_tv);
                estimateText = (TextView) view
                        .findViewById(R.id.track_estimate_tv);
                trackText = (TextView) view.findViewById(R.id.track_tv);
                OrderTrackItemEntity entity = list.get(i);
                // Example with four rows and the first date on row 1: row 0 gets flowicon and gray
                // lines, row 1 gets flowiconhove with a gray top and red bottom, and rows 2 and 3
                // get flowiconhove with red lines, so both halves of the segment between rows 0
                // and 1 are gray.
                if(i>=reach){
                    stateIcon.setImageResource(R.drawable.flowiconhove);
                    bottomLine.setBackgroundResource(R.color.order_line_red);
                }else{
                    stateIcon.setImageResource(R.drawable.flowicon);
                    bottomLine.setBackgroundResource(R.color.order_line_gray);
                }
                
                // Uses strict > so the top line of the reach row matches the gray bottom line of
                // the row before it.
                if(i > reach){
                    topLine.setBackgroundResource(R.color.order_line_red);
                } else {
                    topLine.setBackgroundResource(R.color.order_line_gray);
                }
                // The first row has no predecessor and the last row has no successor, so their
                // outer connectors are hidden.
                if(0 == i){
                    topLine.setVisibility(View.GONE);
                }
                if(size - 1 == i){
                    bottomLine.setVisibility(View.GONE);
                }
                stateText.setText(entity.getState());
                // Unlike the vertical view, empty date and estimate texts are set but never
                // hidden.
                dateText.setText(entity.getDate());
                estimateText.setText(entity.getEstimate());
                trackText.setVisibility(entity.hasTrack()?View.VISIBLE:View.GONE);
                addView(view);
                trackText.setOnClickListener(this);
                
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.track_tv:
            ((MainActivity) context).switchFragment(new TrackFragment(
                    shipmentBatchGather,poNumber,shipmentBatch), "OrderTrackFragment");
            break;
        default:
            break;
        }
    }

}
