/*
 * Binds DataInfo records to history rows in a RecyclerView and forwards row taps to an optional
 * listener. onCreateViewHolder inflates the row layout, and onBindViewHolder sets the title and a
 * click handler. The caller supplies the list and, through setItemClickListener, the listener.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
    private Context context;
    private List<DataInfo> dataInfoList;
    private OnItemClickListener listener;

    public HistoryAdapter(Context context, List<DataInfo> dataInfoList) {
        this.context = context;
        this.dataInfoList = dataInfoList;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void goToDetail(DataInfo dataInfo);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.product_and_solution_history_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // bean is final so that the click handler captures the record bound at this position.
        final DataInfo bean = dataInfoList.get(position);
        if(!StringUtils.isEmptyOrNull(bean.getDocTitle())) {
            holder.getTitle().setText(bean.getDocTitle());
        }
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set do nothing. The listener is read at click time, so
                // setting it later also covers rows already bound.
                if(listener != null) {
                    listener.goToDetail(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataInfoList.size();
    }
}
