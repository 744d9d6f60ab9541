/*
 * Holds the whole-row layout and the title text of a product series list item, found once by id;
 * the list adapter sets the title and puts the click listener on the row layout.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ProductSeriesListHolder extends RecyclerView.ViewHolder {
    private RelativeLayout itemLayout;
    private TextView titleView;

    public ProductSeriesListHolder(@NonNull View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.rl_product_item);
        titleView = itemView.findViewById(R.id.product_title_tv);
    }

    public RelativeLayout getItemLayout() {
        return itemLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
