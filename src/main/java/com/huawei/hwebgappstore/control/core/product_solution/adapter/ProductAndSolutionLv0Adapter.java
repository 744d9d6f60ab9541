/*
 * Single-selection list for the top level of product-and-solution categories, backed by
 * ProductAndSolutionLv0 items whose isChecked field holds "Y" or "N". Binding colours the title,
 * shows the marker and tints the row when the item is "Y". A row tap clears every "Y" item, marks
 * the tapped one, refreshes the rows that changed, and then tells each registered listener the
 * tapped position.
 */
package com.huawei.hwebgappstore.control.core.product_solution.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.product_solution.viewholder.Lv0ViewHolder;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv0;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品与解决方案第0级列表的适配器，同一时间只有一项处于选中状态
 */

public class ProductAndSolutionLv0Adapter extends RecyclerView.Adapter<Lv0ViewHolder> {
    private Context context;

    private List<ProductAndSolutionLv0> lv0ItemsList;

    /**
     * Listeners are called in registration order; 15 is only the starting capacity.
     */
    private List<Lv0ItemClickListener> listenerList;

    private View rootView;

    public ProductAndSolutionLv0Adapter(Context context, List<ProductAndSolutionLv0> lv0Items) {
        this.context = context;
        lv0ItemsList = lv0Items;
        listenerList = new ArrayList<>(15);
    }

    /**
     * Appends rather than replaces, so each call registers one more listener, and a listener added
     * twice is called twice per tap.
     */
    public void setItemClickListener(Lv0ItemClickListener listener) {
        listenerList.add(listener);
    }

    @Override
    public Lv0ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holds only the most recently inflated row.
        rootView = LayoutInflater.from(context).inflate(R.layout.product_and_solution_lv0_layout, parent, false);

        Lv0ViewHolder holder = new Lv0ViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(Lv0ViewHolder holder, final int position) {
        ProductAndSolutionLv0 itemLv0;

        itemLv0 = lv0ItemsList.get(position);

        holder.getTitle().setText(itemLv0.getTypeName());

        // Only an exact "Y" counts as selected; null or any other value is drawn unselected.
        if ("Y".equals(itemLv0.getIsChecked())) {
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.production_and_solution_title_checked));
            holder.getMarker().setVisibility(View.VISIBLE);
            holder.getRootView().setBackgroundColor(context.getResources().getColor(R.color.popuwindow_select_color));

        } else {
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.score_list_item_text_color));
            holder.getMarker().setVisibility(View.GONE);
            holder.getRootView().setBackgroundColor(Color.WHITE);
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every selected item, not only the first, so data holding several "Y"
                // entries ends with one; for example, with items 0 and 2 at "Y", tapping 1 leaves
                // only item 1 at "Y" and refreshes rows 0, 2 and 1.
                for (int i = 0; i < lv0ItemsList.size(); i++) {
                    ProductAndSolutionLv0 item = lv0ItemsList.get(i);
                    if ("Y".equals(item.getIsChecked())) {
                        item = lv0ItemsList.get(i);
                        item.setIsChecked("N");
                        notifyItemChanged(i);
                    }
                }
                ProductAndSolutionLv0 item = lv0ItemsList.get(position);
                item.setIsChecked("Y");
                notifyItemChanged(position);

                // Listeners run after the selection is updated, so they see the new selection.
                for (Lv0ItemClickListener listener : listenerList) {
                    listener.onLv0ItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lv0ItemsList.size();
    }

    public interface Lv0ItemClickListener {
        void onLv0ItemClick(int position);
    }
}
