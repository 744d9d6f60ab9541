package com.huawei.hwebgappstore.control.core.dealer.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * Holds the text of one condition row (a country, partner type or product) of the English dealer
 * search.
 */
public class DealerEnglishConditionHolder extends RecyclerView.ViewHolder {
    private TextView conditionText;

    public DealerEnglishConditionHolder(View itemView) {
        super(itemView);
        conditionText = (TextView) itemView.findViewById(R.id.tv_condition);
    }

    public TextView getConditionText() {
        return conditionText;
    }
}
