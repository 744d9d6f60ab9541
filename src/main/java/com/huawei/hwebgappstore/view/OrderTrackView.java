/*
 * Renders order-tracking steps as a vertical list, with one inflated row per OrderTrackItemEntity,
 * at the time setList is called. setArguments must come first, because populateTrack reads the
 * shipment and PO identifiers from the Bundle at that moment and keeps them for the track link.
 * Rows up to the last dated step get the reached icon. A row's track link is visible only when its
 * entity hasTrack, and it opens a TrackFragment through MainActivity.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
public class OrderTrackView extends LinearLayout implements View.OnClickListener {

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
    private TextView stateText;
    private TextView dateText;
    private TextView estimateText;
    /**
     * Must be a MainActivity for the track link click, which casts it.
     */
    private Context context;
    private TextView trackText;
    
    
    public OrderTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
            // 最后一个有日期的节点
            int reach = -1;
            // Scans the whole list so reach ends at the highest dated index; with no dates it
            // stays -1 and every row is unreached.
            for(int i=0;i<size;i++){
                if(!StringUtil.isEmpty(list.get(i).getDate())){
                    reach = i;
                }
            }
            
            
            for (int i = 0; i < size; i++) {
                View view = inflater.inflate(R.layout.order_track_hasline_item,
                        null);
                stateIcon = (ImageView) view.findViewById(R.id.track_state_iv);
                stateText = (TextView) view.findViewById(R.id.track_state_tv);
                dateText = (TextView) view.findViewById(R.id.track_date_tv);
                estimateText = (TextView) view
                        .findViewById(R.id.track_estimate_tv);
                trackText = (TextView) view.findViewById(R.id.track_tv);
                OrderTrackItemEntity entity = list.get(i);
                // Rows at or before reach count as reached even without a date of their own; for
                // example, dates on rows 0 and 2 of four mark rows 0 to 2 reached and row 3
                // unreached.
                if(i<=reach){
                    
                    stateIcon.setImageResource(R.drawable.order_track_reach);
                }else{
                    stateIcon.setImageResource(R.drawable.order_track_unreached);
                }
                
                // Empty date or estimate texts are hidden rather than shown blank.
                if(StringUtil.isEmpty(entity.getDate())){
                    dateText.setVisibility(View.GONE);
                }
                if(StringUtil.isEmpty(entity.getEstimate())){
                    estimateText.setVisibility(View.GONE);
                }
                stateText.setText(entity.getState());
                estimateText.setText(entity.getEstimate());
                dateText.setText(entity.getDate());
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
