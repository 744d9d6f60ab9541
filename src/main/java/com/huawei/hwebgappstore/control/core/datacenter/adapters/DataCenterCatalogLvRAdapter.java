/*
 * Renders a flat catalog list in one of two styles, chosen by viewMode at construction. Mode 1
 * draws selectable top-level rows whose look follows each bean's checked flag and sends taps to
 * clickListener. Any other mode draws plain 40 dp rows with an arrow and sends taps to
 * subClickListener. Both modes tag each row with its bean under R.id.data and its adapter position
 * under R.id.pos, so the shared listener knows which row was tapped.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.util.DensityUtil2;

import java.util.List;

public class DataCenterCatalogLvRAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CatalogItemDataCenter> items;
    /**
     * Set only in the constructor, so every holder of one adapter takes the same branch, and the
     * layout changes made in the other branch never have to be undone.
     */
    private int viewMode;
    private View.OnClickListener clickListener;
    private View.OnClickListener subClickListener;

    public DataCenterCatalogLvRAdapter(Context context, List<CatalogItemDataCenter> items, int viewMode,
                                       View.OnClickListener clickListener, View.OnClickListener subClickListener) {
        this.context = context;
        this.items = items;
        this.viewMode = viewMode;
        this.clickListener = clickListener;
        this.subClickListener = subClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type and layout serve both modes.
        return new ItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.data_center_catalog_lv0, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CatalogItemDataCenter item = items.get(position);
        if (1 == viewMode) {

            ItemViewHolder convertView = (ItemViewHolder) holder;
            convertView.getNameText().setText(item.getTypeName());
            // Checked rows get the tag marker, the selected text color and the
            // popuwindow_select_color background. Unchecked rows reset all three, so a recycled
            // holder keeps no old highlight.
            if (item.isChecked()) {
                convertView.getTagView().setVisibility(View.VISIBLE);
                convertView.getNameText().setTextColor(context.getResources().getColor(R.color.data_center_font_slected));
                convertView.getRootLayout()
                        .setBackgroundColor(context.getResources().getColor(R.color.popuwindow_select_color));
            } else {
                convertView.getTagView().setVisibility(View.INVISIBLE);
                convertView.getNameText().setTextColor(context.getResources().getColor(R.color.home_menu_text_select));
                convertView.getRootLayout().setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            holder.itemView.setTag(R.id.data, item); // 父控件分发事件，用此方式标识
            holder.itemView.setTag(R.id.pos, position);// 最外层，用position来判断是哪一个是选中
            holder.itemView.setOnClickListener(clickListener);
        } else {
            ItemViewHolder convertView = (ItemViewHolder) holder;
            convertView.getTagView().setVisibility(View.INVISIBLE);
            convertView.getNameText().setTextColor(context.getResources().getColor(R.color.home_menu_text_select));
            convertView.getRootLayout().setBackgroundColor(context.getResources().getColor(R.color.white));

            // The row height is converted from 40 dp with DensityUtil2.dipToPx, while the left
            // margin of 20 on the name is applied as raw pixels, since layout params take pixels.
            ViewGroup.LayoutParams params = convertView.getRootLayout().getLayoutParams();
            params.height = DensityUtil2.dipToPx(context, 40);
            convertView.getRootLayout().setLayoutParams(params);

            RelativeLayout.LayoutParams paramsRl = (RelativeLayout.LayoutParams) convertView.getNameText().getLayoutParams();
            paramsRl.leftMargin = 20;
            convertView.getNameText().setLayoutParams(paramsRl);

            convertView.getNameText().setText(item.getTypeName());
            // Text size 14 is in sp, the unit that setTextSize(float) uses.
            convertView.getNameText().setTextSize(14);
            convertView.getArrowIcon().setVisibility(View.VISIBLE);

            holder.itemView.setTag(R.id.data, item);
            holder.itemView.setTag(R.id.pos, position);
            holder.itemView.setOnClickListener(subClickListener);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
