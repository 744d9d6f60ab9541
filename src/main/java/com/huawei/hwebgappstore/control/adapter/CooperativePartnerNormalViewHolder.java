/*
 * Holds the single text view of a normal partner row, looked up once in the constructor so later
 * binds do not search the view tree again.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class CooperativePartnerNormalViewHolder extends RecyclerView.ViewHolder{
    private TextView normal_tv;
    public CooperativePartnerNormalViewHolder(View itemView) {
        super(itemView);
        normal_tv=(TextView)itemView.findViewById(R.id.normal_tv);
    }

    public TextView getNormal_tv() {
        return normal_tv;
    }

}
