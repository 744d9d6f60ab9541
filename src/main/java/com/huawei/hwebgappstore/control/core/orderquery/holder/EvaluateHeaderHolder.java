package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.modle.ContractRow;

import java.text.DecimalFormat;

/**
 * Header row that shows a contract row's display name and its order total with two decimals.
 * createView keeps references to the two text views. bindData hands the row to the parent class
 * first and then fills those views.
 */
public class EvaluateHeaderHolder extends BaseItemHolder<ContractRow> {
    private TextView commentView;
    private TextView scoreView;

    public EvaluateHeaderHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(ContractRow data) {
        super.bindData(data);
        this.commentView.setText(data.getDisplayName());
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // The pattern "#.00" keeps exactly two decimals and drops a lone leading zero, for example
        // 1234.5 gives "1234.50" and 0.5 gives ".50". A non-numeric total makes parseDouble throw
        // NumberFormatException, and a null total makes it throw NullPointerException.
        String formattedTotal = decimalFormat.format(Double.parseDouble(data.getOrderTotal()));
        this.scoreView.setText(formattedTotal + "");
    }

    @Override
    public View createView() {
        View evaluateView = View.inflate(this.context, R.layout.query_inter_evaluate_list_head, null);
        this.commentView = (TextView) evaluateView.findViewById(R.id.tv_item_evaluate_list_beipinglun);
        this.scoreView = (TextView) evaluateView.findViewById(R.id.tv_item_evaluate_list_defen);
        return evaluateView;
    }
}
