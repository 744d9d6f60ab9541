/*
 * Lists product series by title. A tap anywhere on a row sends its position to an
 * AdapterView.OnItemClickListener. setData swaps in a new list and redraws every row.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class ProductSeriesListAdapter extends RecyclerView.Adapter<ProductSeriesListHolder> {
    private Context context;
    /*数据列表*/
    private List<DataInfo> dataList;
    /*列表点击监听*/
    private AdapterView.OnItemClickListener clickListener;

    public ProductSeriesListAdapter(Context context, List<DataInfo> dataList, AdapterView.OnItemClickListener clickListener) {
        this.context = context;
        this.dataList = dataList;
        this.clickListener = clickListener;
    }

    /**
     * Keeps the given list by reference rather than a copy, and getItemCount reads its size, so it
     * must not be null.
     */
    public void setData(List<DataInfo> data) {
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ProductSeriesListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ProductSeriesListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_series_listitem, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductSeriesListHolder productSeriesListHolder, final int i) {
        if(ListUtils.isEmpty(dataList)) {
            return;
        }
        final DataInfo info = dataList.get(i);
        productSeriesListHolder.getTitleView().setText(info.getDocTitle());
        productSeriesListHolder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Sends the position captured at bind time as both position and id, with a
                    // null parent. The listener is called without a null check, so the constructor
                    // must get one.
                    clickListener.onItemClick(null,productSeriesListHolder.getItemLayout(),i,i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


}
