/*
 * Shows missing-part records, inflating one of two layouts for each row. When the entity's
 * isShowAll is false, the short layout shows name, code and count; when it is true, the long
 * layout adds a description and three dates. The adapter keeps the caller's list itself, so later
 * changes to that list appear after notifyDataSetChanged.
 */
package com.huawei.hwebgappstore.control.adapter;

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
 * <缺件适配器>
 * 
 */
public class OrderShortAdapter extends BaseAdapter {

    /**
     * 缺件信息集合
     */
    private ArrayList<OrderShortItemEntity> osiList;

    /**
     * inflater
     */
    private LayoutInflater inflater;

    /**
     * <构造参数>
     * 
     * @param context
     *            上下文
     * @param osiList
     *            缺件信息集合
     */
    public OrderShortAdapter(Context context, ArrayList<OrderShortItemEntity> osiList) {
        // The caller's list is kept without copying; it must be non-null because getCount reads
        // its size.
        this.osiList = osiList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return osiList.size();
    }

    @Override
    public Object getItem(int position) {
        return osiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates and binds a fresh row.
        OrderShortItemEntity osi = osiList.get(position);
        View view = null;
        if (osi != null) {
            boolean isShowAll = osi.isShowAll();
            // isShowAll false selects the short layout, which shows only the material name,
            // missing code and missing count.
            if (isShowAll == false) {// 不需要显示全部
                view = inflater.inflate(R.layout.order_short_part_item, null);
                TextView materialName = (TextView) view.findViewById(R.id.order_short_material_name_tv);
                TextView owesMaterialCode = (TextView) view
                        .findViewById(R.id.order_short_owes_material_code_content_tv);
                TextView owesMaterialCount = (TextView) view
                        .findViewById(R.id.order_short_owes_material_count_content_tv);
                View orderShortPartItemMarginTop = view
                        .findViewById(R.id.order_shortpart_item_margin_top);
                // Only position 0 sets its top spacer visible; on every other row the spacer keeps
                // whatever visibility the layout defines.
                if (position == 0) {
                    orderShortPartItemMarginTop.setVisibility(View.VISIBLE);
                }
                materialName.setText(osi.getMaterialName());
                owesMaterialCode.setText(osi.getOwesMaterialCode());
                owesMaterialCount.setText(osi.getOwesMaterialCount());
            } else {
                // isShowAll true selects the long layout, which adds the missing-part description,
                // the reissue and missing ASD dates, and the dispatch date.
                view = inflater.inflate(R.layout.order_short_item, null);
                TextView materialName = (TextView) view.findViewById(R.id.order_short_material_name_tv);
                TextView owesMaterialCode = (TextView) view
                        .findViewById(R.id.order_short_owes_material_code_content_tv);
                TextView owesMaterialCount = (TextView) view
                        .findViewById(R.id.order_short_owes_material_count_content_tv);
                TextView owesMaterialDesc = (TextView) view
                        .findViewById(R.id.order_short_owes_materiald_desc_content_tv);
                TextView reissueMaterialAsdDate = (TextView) view
                        .findViewById(R.id.order_short_reissue_material_asd_date_content_tv);
                TextView dispatchMaterialDate = (TextView) view
                        .findViewById(R.id.order_short_dispatch_material_date_content_tv);
                TextView owesMaterialAsdDate = (TextView) view
                        .findViewById(R.id.order_short_owes_material_asd_date_content_tv);
                View orderShortPartItemMarginTop = view.findViewById(R.id.order_short_item_margin_top);
                materialName.setText(osi.getMaterialName());
                owesMaterialCode.setText(osi.getOwesMaterialCode());
                owesMaterialCount.setText(osi.getOwesMaterialCount());
                owesMaterialDesc.setText(osi.getOwesMaterialDesc());
                reissueMaterialAsdDate.setText(osi.getReissueMaterialAsdDate());
                dispatchMaterialDate.setText(osi.getDispatchMaterialDate());
                owesMaterialAsdDate.setText(osi.getOwesMaterialAsdDate());
                // As in the short layout, only the first row turns on its top spacer.
                if (position == 0) {
                    orderShortPartItemMarginTop.setVisibility(View.VISIBLE);
                }
            }

        }
        return view;
    }
}
