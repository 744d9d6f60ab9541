/*
 * Shows filter options as rows whose red text and check icon follow each SearchTypeBean's selected
 * flag. Tapping a row flips that flag in place and updates the row's views at once, without a
 * rebind. It then reports the position and the new state to the OnFilterCheckedListener given at
 * construction.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.SearchTypeBean;

import java.util.List;

/**
 * 功    能:类别的筛选条件适配器Adapter
 */
public class DataCenterFilterAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SearchTypeBean> filters;
    private OnFilterCheckedListener listener;

    public DataCenterFilterAdapter(Context context, List<SearchTypeBean> filters, OnFilterCheckedListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterItem((DataFilterViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Called after the bean's selected flag has already changed; checked is the new value, and
     * position is the one captured when the row was last bound.
     */
    public interface OnFilterCheckedListener {
        void onFilterChecked(int position, boolean checked);
    }

    // holder创建
    public DataFilterViewHolder createFilterHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, and every row uses data_filter_item.
        View view = LayoutInflater.from(context).inflate(R.layout.data_filter_item, parent, false);
        return new DataFilterViewHolder(view);
    }

    // 绑定子项
    public void bindFilterItem(final DataFilterViewHolder holder, final int position) {
        final SearchTypeBean filter = filters.get(position);
        holder.getFilterName().setText(filter.getTitle());

        // Both branches set the text color and the icon visibility, so a recycled holder shows the
        // state of its new bean.
        if (filter.isSelected()) {// 选中
            holder.getFilterName().setTextColor(context.getResources().getColor(R.color.home_menu_text_red));
            holder.getChooseIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getFilterName().setTextColor(Color.BLACK);
            holder.getChooseIcon().setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind, so it acts on the bean bound last.
        holder.getItemRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These view updates match the ones made at bind time, so after a tap the row
                // looks as a fresh bind would draw it for the new state.
                if (filter.isSelected()) {// 选中
                    holder.getFilterName().setTextColor(Color.BLACK);
                    holder.getChooseIcon().setVisibility(View.GONE);
                    filter.setSelected(false);
                    listener.onFilterChecked(position, false);
                } else {
                    holder.getFilterName().setTextColor(context.getResources().getColor(R.color.home_menu_text_red));
                    holder.getChooseIcon().setVisibility(View.VISIBLE);
                    filter.setSelected(true);
                    listener.onFilterChecked(position, true);
                }
            }
        });
    }
}
