/*
 * Caches the left and right text views of a partner section-title row, found by id once when the
 * holder is created. The adapter's bind step writes the section's title into the left view through
 * its getter.
 */
package com.huawei.hwebgappstore.control.core.cooperativepartner.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class CooperativePartnerTitleViewHolder extends RecyclerView.ViewHolder {
    private TextView leftTextView;
    private TextView rightTextView;
    public CooperativePartnerTitleViewHolder(View itemView) {
        super(itemView);
        leftTextView = itemView.findViewById(R.id.title_left_tv);
        rightTextView = itemView.findViewById(R.id.title_right_tv);
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }
}
