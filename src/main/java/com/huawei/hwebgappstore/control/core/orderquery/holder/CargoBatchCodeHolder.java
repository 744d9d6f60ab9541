/*
 * Shows one cargo detail line. createView inflates the item layout and keeps references to its
 * three text views. bindView copies the material code, the amount and the material description
 * from the stored data into those views. Because bindView uses those references, getView must run
 * before setData, or the fields are still null.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderCargoDetailInfoVo;

public class CargoBatchCodeHolder extends BaseViewHolder<OrderCargoDetailInfoVo> {
    private TextView codeView;
    private TextView poNumberView;
    private TextView qtyView;

    public CargoBatchCodeHolder(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        // Inflating with a null parent means the layout's root layout params take effect only once
        // the view is placed in a list.
        View view = View.inflate(this.context, R.layout.cargo_batch_code_item, null);
        this.codeView = (TextView) view.findViewById(R.id.tv_code);
        this.qtyView = (TextView) view.findViewById(R.id.tv_qty);
        this.poNumberView = (TextView) view.findViewById(R.id.tv_po_number);
        return view;
    }

    @Override
    protected void bindView() {
        // Reads the value that setData stored.
        OrderCargoDetailInfoVo detailInfoVo = getData();
        this.codeView.setText(detailInfoVo.getMaterielCode());
        this.qtyView.setText(detailInfoVo.getAmount());
        this.poNumberView.setText(detailInfoVo.getMaterielDesc());
    }
}
