/*
 * Holds the name text view and the clickable tag container of a compare product item, found once
 * when the holder is made; both layouts the adapter inflates must contain these ids.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ProductCompareTagHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private LinearLayout tagContainer;

    public ProductCompareTagHolder(@NonNull View itemView,int type) {
        super(itemView);
        nameView = itemView.findViewById(R.id.product_compare_item_tv);
        tagContainer = itemView.findViewById(R.id.tag_item_convert_view);
    }

    public TextView getNameView() {
        return nameView;
    }

    public LinearLayout getTagContainer() {
        return tagContainer;
    }
}
