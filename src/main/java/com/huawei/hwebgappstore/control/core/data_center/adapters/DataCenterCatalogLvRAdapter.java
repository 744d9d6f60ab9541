/*
 * Binds a list of catalog items into rows of one shared row layout and styles them by the level
 * given at construction. When level is 1, rows show a checked state, and a click makes the clicked
 * type the only checked one, redraws the list and reports it through onLv0Select. At any other
 * level, rows get a fixed height, margin and text size with the image shown, and a click only
 * reports the item through onLv1Select. Click listeners get the clicked item back from the view
 * tag R.id.data set during binding, and refleshData swaps the list and redraws every row.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CatalogSelectListener;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;

import java.util.List;

public class DataCenterCatalogLvRAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<CatalogItemDataCenter> data;

    /**
     * Chooses both the binding branch and the click listener: only the value 1 gives the
     * selectable style, and every other value gives the plain style.
     */
    private int level = 0;

    private CatalogSelectListener l;

    public DataCenterCatalogLvRAdapter(Context context,
                                       List<CatalogItemDataCenter> data, int level, CatalogSelectListener l) {
        super();
        this.context = context;
        this.data = data;
        this.level = level;
        this.l = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_center_catalog_lv0, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogItemDataCenter item = data.get(position);
        // Both the checked and unchecked branches set visibility, text colour and background,
        // because a recycled holder keeps whatever the previous row left on it.
        if (1 == level) {
            ((ItemViewHolder) holder).getTxt().setText(item.getTypeName());
            if (item.isChecked()) {
                ((ItemViewHolder) holder).getView().setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).getTxt().setTextColor(context.getResources()
                        .getColor(R.color.data_center_font_slected));
                ((ItemViewHolder) holder).getRlLayout().setBackgroundColor(context.getResources()
                        .getColor(R.color.popuwindow_select_color));
            } else {
                ((ItemViewHolder) holder).getView().setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).getTxt().setTextColor(context.getResources()
                        .getColor(R.color.home_menu_text_select));
                ((ItemViewHolder) holder).getRlLayout().
                        setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // The item is stored on the row view itself, so one shared click listener can tell
            // which row was clicked without capturing a position per bind.
            holder.itemView.setTag(R.id.data, item);
            holder.itemView.setTag(R.id.pos, position);
            holder.itemView.setOnClickListener(level0ClickListener);
        } else {
            ((ItemViewHolder) holder).getView().setVisibility(View.INVISIBLE);
            ((ItemViewHolder) holder).getTxt().setTextColor(context.getResources()
                    .getColor(R.color.home_menu_text_select));
            ((ItemViewHolder) holder).getRlLayout().
                    setBackgroundColor(context.getResources().getColor(R.color.white));
            ViewGroup.LayoutParams layoutParams = ((ItemViewHolder) holder)
                    .getRlLayout().getLayoutParams();
            // Height is converted from 40 dp to pixels for the screen density, while the left
            // margin below is a raw 20 pixels and setTextSize(14) is in scaled pixels.
            layoutParams.height = DisplayUtil
                    .dip2px(context,40.0f);
            ((ItemViewHolder) holder).getRlLayout().setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)
                    ((ItemViewHolder) holder).getTxt().getLayoutParams();
            layoutParams1.leftMargin = 20;
            ((ItemViewHolder) holder).getTxt().setLayoutParams(layoutParams1);
            ((ItemViewHolder) holder).getTxt().setText(item.getTypeName());
            ((ItemViewHolder) holder).getTxt().setTextSize(14);
            ((ItemViewHolder) holder).getImg().setVisibility(View.VISIBLE);

            holder.itemView.setTag(R.id.data, item);
            holder.itemView.setTag(R.id.pos, position);
            holder.itemView.setOnClickListener(level1ClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list reference and redraws every row; the adapter keeps this same list, so
     * selection changes made by clicks are written into the caller's items.
     */
    public void refleshData(List<CatalogItemDataCenter> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private View.OnClickListener level0ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CatalogItemDataCenter item = (CatalogItemDataCenter) v.getTag(R.id.data);

                // 只保留被点击项的选中状态
                int size = data.size();
                // Every item whose type id equals the clicked one is checked and all others are
                // unchecked, so several entries sharing one id would all show checked; null
                // entries are skipped. For example, with ids A, B, C and B clicked, only B ends up
                // checked.
                for (int i = 0; i < size; i++) {
                    CatalogItemDataCenter node = data.get(i);
                    if (node != null) {
                        if (node.getTypeId().equals(item.getTypeId())) {
                            node.setIsChecked(true);
                        } else {
                            node.setIsChecked(false);
                        }
                    }
                }
                // The redraw runs before the listener is told, so the list already shows the new
                // selection when onLv0Select is called.
                notifyDataSetChanged();
                if (l != null) {
                    l.onLv0Select(item);
                }
            } catch (Exception e) {
                // Any exception in this handler, such as a null type id on the clicked item, is
                // logged, and the listener is then not called.
                Log.e(e.getMessage());
            }
        }
    };

    /**
     * Rows bound at levels other than 1 change no selection state here; they only hand the tagged
     * item to the listener, if one is set.
     */
    private View.OnClickListener level1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CatalogItemDataCenter item = (CatalogItemDataCenter) v
                    .getTag(R.id.data);
            if (l != null) {
                l.onLv1Select(item);
            }
        }
    };

}
