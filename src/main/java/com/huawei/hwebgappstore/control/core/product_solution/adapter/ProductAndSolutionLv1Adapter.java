/*
 * Binds ProductAndSolutionLv1 items to rows that show their type name. Each row tap is forwarded,
 * as the item's position, to every listener registered through setItemClickListener, in the order
 * they were added. Unlike the level 0 adapter, it keeps no selection state.
 */
package com.huawei.hwebgappstore.control.core.product_solution.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.product_solution.viewholder.Lv1ViewHolder;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv1;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品与解决方案第1级列表的适配器
 */
public class ProductAndSolutionLv1Adapter extends RecyclerView.Adapter<Lv1ViewHolder> {

    private Context context;

    private List<ProductAndSolutionLv1> lv1ItemsList;

    private List<Lv1ItemClickListener> listenerList;

    private View rootView;

    public ProductAndSolutionLv1Adapter(Context context, List<ProductAndSolutionLv1> lv1Items) {
        this.context = context;
        lv1ItemsList = lv1Items;
        // Starting capacity only; the list grows as listeners are added.
        listenerList = new ArrayList<>(15);
    }

    /**
     * Each call appends, so several listeners can receive the same tap.
     */
    public void setItemClickListener(Lv1ItemClickListener listener) {
        listenerList.add(listener);
    }

    @Override
    public Lv1ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.product_and_solution_lv1_layout, parent, false);

        Lv1ViewHolder holder = new Lv1ViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(Lv1ViewHolder holder, final int position) {
        ProductAndSolutionLv1 itemLv1;

        itemLv1 = lv1ItemsList.get(position);

        holder.getTitle().setText(itemLv1.getTypeName());

        // The position is captured at bind time and is the value passed to listeners when this row
        // is tapped.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Lv1ItemClickListener listener : listenerList) {
                    listener.onLv1ItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // lv1Items must be non-null; its size is read on each call, so changes appear after a
        // notify call.
        return lv1ItemsList.size();
    }

    public interface Lv1ItemClickListener {
        void onLv1ItemClick(int position);
    }
}
