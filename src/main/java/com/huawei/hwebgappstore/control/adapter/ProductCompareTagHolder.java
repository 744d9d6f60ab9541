/*
 * Holds the name label and the LinearLayout that takes the click for one compare tag, looked up
 * once when the holder is created.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class ProductCompareTagHolder extends RecyclerView.ViewHolder {
    //对比商品的名字
    private TextView compareProductNameTv;
    /**
     * Click target for the whole tag; the adapter attaches its listener here.
     */
    private LinearLayout convertView;

    public ProductCompareTagHolder(View itemView, int viewType) {
        super(itemView);
        compareProductNameTv = (TextView) itemView
                .findViewById(R.id.product_compare_item_tv);
        convertView = (LinearLayout) itemView
                .findViewById(R.id.tag_item_convert_view);
    }

    public TextView getCompareProductNameTv() {
        return compareProductNameTv;
    }

    public LinearLayout getConvertView() {
        return convertView;
    }
}
