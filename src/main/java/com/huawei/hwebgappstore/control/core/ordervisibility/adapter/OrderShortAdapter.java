/*
 * Fills the shortage query list, building a new row view for every call instead of reusing
 * convertView. Each entity's isShowAll flag chooses the layout: a short one with material name,
 * code and count, or a full one that adds the description and the reissue, dispatch and ASD dates.
 * The top margin view is made visible only for the row at position 0. A null entity produces a
 * null view.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.OrderShortItemEntity;

import java.util.ArrayList;

/**
 * 缺件查询 内容区域填充
 * 
 */
public class OrderShortAdapter extends BaseAdapter
{
    /**
     * Held by reference from the constructor rather than copied, so changes by the caller show up
     * after notifyDataSetChanged; a null list makes getCount throw.
     */
    private ArrayList<OrderShortItemEntity> entities;
    
    private LayoutInflater inflater;

    public OrderShortAdapter(Context context, ArrayList<OrderShortItemEntity> entities)
    {
        this.entities = entities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return entities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * convertView is ignored, so every call inflates a fresh layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        OrderShortItemEntity entity = entities.get(position);
        View view = null;
        if (entity != null)
        {
            // false picks the short layout with three fields; true picks the full layout with
            // seven.
            if (!entity.isShowAll())
            {
                view = inflater.inflate(R.layout.order_short_part_item, null);
                TextView 
                materialNameText = (TextView) view.findViewById(R.id.order_short_material_name_tv),
                owesMaterialCodeContentText = (TextView) view.findViewById(R.id.order_short_owes_material_code_content_tv), 
                owesMaterialCountContentText  = (TextView) view.findViewById(R.id.order_short_owes_material_count_content_tv); 
                View topMarginView = view.findViewById(R.id.order_shortpart_item_margin_top);
                // Only the first row makes its margin visible; the other rows keep whatever
                // visibility the layout declares.
                if (position == 0)
                {
                    topMarginView.setVisibility(View.VISIBLE);
                }
                materialNameText.setText(entity.getMaterialName());
                owesMaterialCodeContentText.setText(entity.getOwesMaterialCode());
                owesMaterialCountContentText.setText(entity.getOwesMaterialCount());
            }
            else
            {
                view = inflater.inflate(R.layout.order_short_item, null);
                TextView 
                materialNameText = (TextView) view.findViewById(R.id.order_short_material_name_tv),
                owesMaterialCodeContentText = (TextView) view.findViewById(R.id.order_short_owes_material_code_content_tv), 
                owesMaterialCountContentText  = (TextView) view.findViewById(R.id.order_short_owes_material_count_content_tv), 
                owesMaterialDescContentText = (TextView) view.findViewById(R.id.order_short_owes_materiald_desc_content_tv), 
                reissueMaterialAsdDateContentText = (TextView) view.findViewById(R.id.order_short_reissue_material_asd_date_content_tv), 
                dispatchMaterialDateContentText = (TextView) view.findViewById(R.id.order_short_dispatch_material_date_content_tv),
                owesMaterialAsdDateContentText = (TextView) view.findViewById(R.id.order_short_owes_material_asd_date_content_tv);
                View topMarginView = view.findViewById(R.id.order_short_item_margin_top);
                materialNameText.setText(entity.getMaterialName());
                owesMaterialCodeContentText.setText(entity.getOwesMaterialCode());
                owesMaterialCountContentText.setText(entity.getOwesMaterialCount());
                owesMaterialDescContentText.setText(entity.getOwesMaterialDesc());
                reissueMaterialAsdDateContentText.setText(entity.getReissueMaterialAsdDate());
                dispatchMaterialDateContentText.setText(entity.getDispatchMaterialDate());
                owesMaterialAsdDateContentText.setText(entity.getOwesMaterialAsdDate());
                // Same rule as the short layout: only position 0 shows the top margin.
                if (position == 0)
                {
                    topMarginView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Stays null when the entity at this position is null.
        return view;
    }

}
