/*
 * Shows product series as grid titles. An item is marked selected, with red text and the selected
 * state, when any selected product's id equals the series doc name. That state is also written
 * back into the DataInfo on each bind. Taps send the bound position to an
 * AdapterView.OnItemClickListener.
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
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class ProductSeriesGridAdapter extends RecyclerView.Adapter<ProductSeriesGridHolder> {
    private Context context;
    private List<DataInfo> dataList;
    private List<CompareProductBean> selectedProducts;
    private AdapterView.OnItemClickListener itemClickListener;

    public ProductSeriesGridAdapter(Context context, List<DataInfo> dataList ,List<CompareProductBean> products, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.selectedProducts = products;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ProductSeriesGridHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ProductSeriesGridHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_series_griditem, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductSeriesGridHolder productSeriesGridHolder, final int i) {
        // With empty data nothing is bound.
        if(ListUtils.isEmpty(dataList)) {
            return;
        }
        final DataInfo series = dataList.get(i);
        productSeriesGridHolder.getTitleView().setText(series.getDocTitle());
        boolean selected = false;
        int size = selectedProducts.size();
        // Linear search over the caller's selected list, read at bind time. Example: selected ids
        // ["A", "B"] and doc name "B" give red text; after the list changes, a new bind shows the
        // new state.
        for (int j = 0; j < size; j++) {
            if (selectedProducts.get(j).getProductId().equals(series.getDocName())) {
                selected = true;
                break;
            }
        }
        // Every bind overwrites the DataInfo selection flag with the state just computed.
        series.setIsSelected(selected);
        productSeriesGridHolder.getTitleView().setTextColor(
                context.getResources().getColor(selected ? R.color.search_text_red :
                        R.color.top_gray));
        productSeriesGridHolder.getTitleView().setSelected(selected);
        productSeriesGridHolder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is passed as null and the position doubles as the id; i is the
                // position at bind time. itemClickListener is not checked for null.
                itemClickListener.onItemClick(null,productSeriesGridHolder.getTitleView(),i,i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
