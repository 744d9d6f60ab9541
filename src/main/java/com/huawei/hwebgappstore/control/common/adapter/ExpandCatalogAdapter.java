/*
 * RecyclerView adapter that shows a list of strings and marks one of them as selected. Each bind
 * sets the row's text, colours it red if it is the selected position or grey otherwise, and resets
 * the background to white. A tap stores the new selection, reports the position to the listener,
 * and rebinds every row, so the old highlight is cleared.
 */
package com.huawei.hwebgappstore.control.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

import java.util.List;

/**
 * <p>Title:  ExpandCatalogAdapter.java <p>
 * @Description:目录适配器
 **/
public class ExpandCatalogAdapter extends RecyclerView.Adapter {

    private List<String> items;

    private Context viewContext;

    /**
     * Position shown in red; any value outside the list simply highlights no row.
     */
    private int selectedPosition = 0;

    private ItemClickListener itemClickListener;

    public ExpandCatalogAdapter(List<String> items, int selectedPosition, Context context, ItemClickListener itemClickListener){
        this.items = items;
        this.viewContext = context;
        this.selectedPosition = selectedPosition;
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        public void onItemClick(int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ExpandCatalogHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.panding_textview,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captures the adapter position at bind time for the click handler. The
        // notifyDataSetChanged after each click rebinds rows, so the captured value is refreshed.
        final int tmpPosition = position;
        String name = items.get(position);
        ExpandCatalogHolder adapGvHolder = ((ExpandCatalogHolder)holder);
        adapGvHolder.getTextView().setText(name);
        if (selectedPosition == position){
            adapGvHolder.getTextView().setTextColor(viewContext.getResources().getColor(
                    R.color.base_twoji_classifty_red_color));
        }else{
            adapGvHolder.getTextView().setTextColor(viewContext.getResources().getColor(
                    R.color.base_twoji_classifty_gry_color));
        }
        // Holders are recycled, so the background is set on every bind instead of only when the
        // holder is created.
        adapGvHolder.getRootView().setBackgroundResource(R.color.white);
        adapGvHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated before the listener runs, so the listener sees the new
                // state. notifyDataSetChanged then redraws both the old and the new selected rows.
                selectedPosition = tmpPosition;
                // The listener must be non-null by the time a row is clicked.
                itemClickListener.onItemClick(tmpPosition);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the listener passed to the constructor.
     */
    public void stOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

}
