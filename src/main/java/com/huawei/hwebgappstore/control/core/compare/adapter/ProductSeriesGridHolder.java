/*
 * Holds the series title text view of a grid item, found once by id; the grid adapter sets its
 * text, color, selected state and click listener.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ProductSeriesGridHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    public ProductSeriesGridHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.series_tv);
    }

    public TextView getTitleView() {
        return titleView;
    }
}
