/*
 * Holds the single text view of a normal partner cell, looked up once by id in the constructor so
 * the adapter's bind step can set the entry's title directly.
 */
package com.huawei.hwebgappstore.control.core.cooperativepartner.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class CooperativePartnerNormalViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;
    public CooperativePartnerNormalViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.normal_tv);
    }

    public TextView getTextView() {
        return textView;
    }
}
