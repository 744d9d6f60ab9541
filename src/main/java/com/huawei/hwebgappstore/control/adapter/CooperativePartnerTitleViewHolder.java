/*
 * Holds the left and right text views of a partner title row, both found once when the holder is
 * created.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class CooperativePartnerTitleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Reachable through getTitle_right_tv; CooperativePartnerAdapter only sets the left text.
     */
    private TextView title_right_tv;

    private TextView title_left_tv;
    public CooperativePartnerTitleViewHolder(View itemView){
        super(itemView);
        title_left_tv=(TextView)itemView.findViewById(R.id.title_left_tv);
        title_right_tv=(TextView)itemView.findViewById(R.id.title_right_tv);
    }

    public TextView getTitle_left_tv() {
        return title_left_tv;
    }

    public TextView getTitle_right_tv() {
        return title_right_tv;
    }
}
