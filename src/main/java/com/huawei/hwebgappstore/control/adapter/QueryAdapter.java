/*
 * Lists query titles with one row highlighted. When the language index is 0, the first item is
 * never shown: the count is one less and row position p reads item p+1. A click reports the item
 * index, including that offset, to the listener, then moves the highlight and redraws. updateData
 * replaces the list and the selection together.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.core.support.SupportBeanLv1;

import java.util.List;

public class QueryAdapter extends RecyclerView.Adapter<QueryViewHolder> {

    private Context context;
    private List<SupportBeanLv1> items;
    /**
     * This is a row position, not an item index. Under language index 0, row 0 shows item 1, so
     * callers must pass the selection in row terms.
     */
    private int selectedPosition = 0;
    private OnQuerySelectListener listener;

    @Override
    public QueryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createQueryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull QueryViewHolder holder, int position) {
        bindQueryViewHolder(holder, position);
    }

    public QueryAdapter(Context context, List<SupportBeanLv1> items, OnQuerySelectListener listener, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    public void updateData(List<SupportBeanLv1> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public QueryViewHolder createQueryViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.query_item_layout, parent, false);
        QueryViewHolder holder = new QueryViewHolder(view);
        return holder;
    }

    public void bindQueryViewHolder(final QueryViewHolder holder, final int position) {
        int index = position;
        // Example: with language index 0, row 2 reads items.get(3). With any other index, row 2
        // reads items.get(2).
        if(SCTApplication.getLanguageIndex() == 0){
            index = position + 1;
        }
        String title = items.get(index).getTitle();
        // The highlight compares row positions, not item indices.
        if (position == selectedPosition) {
            holder.getRoot().setBackgroundResource(R.drawable.query_item_selected_bg);
            holder.getTitleText().setTextColor(context.getResources().getColor(R.color.gallery_red));
        } else {
            holder.getRoot().setBackgroundResource(R.drawable.query_item_normal_bg);
            holder.getTitleText().setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.getTitleText().setText(title);
        holder.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click does nothing and the highlight does not move.
                if (listener != null) {
                    // The listener receives the item index. Under language index 0, a click on row
                    // 0 reports 1, while the highlight stores 0.
                    int deletedPosition = position;
                    if(SCTApplication.getLanguageIndex() == 0){
                        deletedPosition = position + 1;
                    }
                    listener.onQuerySelected(deletedPosition);
                    selectedPosition = position;
                    QueryAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Hides the first item under language index 0, matching the offset applied in binding.
        return SCTApplication.getLanguageIndex() == 0 ?items.size() -1 : items.size();
    }

    public interface OnQuerySelectListener {
        void onQuerySelected(int selected);
    }
}
