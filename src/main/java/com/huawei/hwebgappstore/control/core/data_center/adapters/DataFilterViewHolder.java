/*
 * Holds the four views of one filter row, looked up once when the holder is created, for
 * DataCenterFilterAdapter to style and to attach the tap listener to.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class DataFilterViewHolder  extends RecyclerView.ViewHolder {

    private TextView mFilterViewTv, mFilterNameTv;
    private ImageView mFilterChooseIv;
    private RelativeLayout mFilterItemRoot;

    public DataFilterViewHolder(View itemView) {
        super(itemView);
        mFilterViewTv = (TextView) itemView.findViewById(R.id.filter_view);
        mFilterNameTv = (TextView) itemView.findViewById(R.id.filter_name);
        mFilterChooseIv = (ImageView) itemView.findViewById(R.id.filter_choose_iv);
        mFilterItemRoot = (RelativeLayout) itemView.findViewById(R.id.filter_item_root);
    }

    /**
     * The colour of this name text, together with the visibility of the check image, shows whether
     * the row is selected.
     */
    public TextView getFilterNameTv() {
        return mFilterNameTv;
    }

    public ImageView getFilterChooseIv() {
        return mFilterChooseIv;
    }

    /**
     * Row root that DataCenterFilterAdapter attaches the tap listener to, so a tap anywhere on the
     * row toggles it.
     */
    public RelativeLayout getFilterItemRoot() {
        return mFilterItemRoot;
    }

    public TextView getFilterView() {
        return mFilterViewTv;
    }
}
