/*
 * Renders a catalog list in which each row takes one of three layouts. A first item whose children
 * have no children of their own gets a flat block, an item without a parent gets a title row, and
 * any other item gets an expandable level row. Level rows and the flat block build their nested
 * rows by hand: each child becomes an inflated row that holds its own children as leaf rows, so
 * two more levels appear under one adapter position. Every clickable view carries its catalog bean
 * in the R.id.data tag, so the two shared listeners find the tapped item from the view alone.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class DataCenterCatalogLv345RAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller's list, not copied, and read on every call, so whoever changes it must
     * notify the adapter.
     */
    private List<CatalogItemDataCenter> items;
    private Context context;
    /**
     * titleClickListener serves the look-all links and every nested child and leaf row;
     * levelClickListener serves only the root of a level row.
     */
    private View.OnClickListener titleClickListener;
    private View.OnClickListener levelClickListener;

    public DataCenterCatalogLv345RAdapter(Context context, List<CatalogItemDataCenter> items,
                                          View.OnClickListener titleClickListener, View.OnClickListener levelClickListener) {
        this.context = context;
        this.items = items;
        this.titleClickListener = titleClickListener;
        this.levelClickListener = levelClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        CatalogItemDataCenter item = items.get(position);
        // Type 3 applies only at position 0. Example: a first item with children A and B, neither
        // having children, gets the flat block; the same item with B holding a child falls through
        // to the parent check.
        if (0 == position && hasOnlyEmptyChildren(item)) {
            return 3; // 平铺
        } else if (null == item.getParent()) {
            return 1; // 最外层 widget
        } else {
            return 2; // 其它
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to one holder class, and onBindViewHolder tells them apart with
        // instanceof rather than by the type number.
        if (3 == viewType) {
            return new ItemLastViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.data_center_catalog_last_level, parent, false));
        } else if (1 == viewType) {
            return new ItemParentViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.data_center_catalog_lv3_title, parent, false));
        } else {
            return new ItemLevelViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.data_center_catalog_l1, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CatalogItemDataCenter item = items.get(position);
        if (holder instanceof ItemLastViewHolder) {
            ItemLastViewHolder convertView = (ItemLastViewHolder) holder;
            convertView.getGoLv4Layout().setTag(R.id.data, item);
            // The look-all text is the localized look string with the type name appended.
            convertView.getAllText().setText(context.getResources().getString(R.string.data_center_cata_look) + item
                    .getTypeName());
            convertView.getGoLv4Layout().setOnClickListener(titleClickListener);

            // The else branch clears rows that a recycled holder may still hold from an item that
            // had children.
            if (!ListUtils.isEmpty(item.getChildren())) {
                addSubLevelViews(item.getChildren(), convertView.getLv4Layout(), position);
            } else {
                convertView.getLv4Layout().removeAllViews();
            }
        } else if (holder instanceof ItemParentViewHolder) {
            ItemParentViewHolder convertView = (ItemParentViewHolder) holder;
            convertView.getLv3Text().setText(
                    context.getResources().getString(R.string.data_center_cata_look) + item.getTypeName());
            convertView.getGoAllLayout().setTag(R.id.data, item);
            convertView.getGoAllLayout().setOnClickListener(titleClickListener);
        } else {
            ItemLevelViewHolder convertView = (ItemLevelViewHolder) holder;
            convertView.getNameText().setText(item.getTypeName());

            // Highlighting needs both the checked flag and children, so a checked item without
            // children is drawn like an unchecked one.
            if (item.isChecked() && !ListUtils.isEmpty(item.getChildren())) {
                convertView.getNameText().setTextColor(context.getResources().getColor(R.color.data_center_font_slected));
                convertView.getTagView().setVisibility(View.VISIBLE);
                convertView.getTagView().setBackgroundColor(context.getResources().getColor(R.color.data_center_font_slected));
            } else {
                convertView.getNameText().setTextColor(context.getResources().getColor(R.color.home_menu_text_select));
                convertView.getTagView().setVisibility(View.INVISIBLE);
            }
            // This is only provisional: bindLevelItem runs last and hides the arrow when the item
            // has no children, so its setting wins.
            convertView.getArrowIcon().setVisibility(View.VISIBLE);
            // An expanded item shows its nested rows, which are rebuilt on every bind. A collapsed
            // item only hides the content layout and leaves any earlier nested rows in place until
            // it is expanded again.
            if (item.isExtended()) {
                convertView.getArrowIcon().setImageResource(R.drawable.common_expand_click_bottom);
                if (!ListUtils.isEmpty(item.getChildren())) {
                    convertView.getContentLayout().setVisibility(View.VISIBLE);
                    addSubLevelViews(item.getChildren(), convertView.getLv4Layout(), position);
                } else {
                    convertView.getContentLayout().setVisibility(View.GONE);
                    convertView.getLv4Layout().removeAllViews();
                }
            } else {
                convertView.getContentLayout().setVisibility(View.GONE);
                convertView.getArrowIcon().setImageResource(R.drawable.common_expand_click);
            }

            bindLevelItem(convertView, item);
        }
    }

    /**
     * 绑定每组的数据
     */
    private void bindLevelItem(ItemLevelViewHolder convertView, CatalogItemDataCenter item) {
        // An item without children gets the dealer_filter_line_bg background and no arrow; an item
        // with children gets a white background and the arrow. This has to run after the expansion
        // code for that arrow rule to hold.
        if (ListUtils.isEmpty(item.getChildren())) {
            convertView.getRootLayout().setBackgroundColor(context.getResources().getColor(R.color.dealer_filter_line_bg));
            convertView.getArrowIcon().setVisibility(View.GONE);
        } else {
            convertView.getRootLayout().setBackgroundColor(context.getResources().getColor(R.color.white));
            convertView.getArrowIcon().setVisibility(View.VISIBLE);
        }
        // One levelClickListener serves every level row, and the tagged bean tells it which item
        // was tapped.
        convertView.getRootLayout().setTag(R.id.data, item);
        convertView.getRootLayout().setOnClickListener(levelClickListener);

        convertView.getGoLv4Layout().setTag(R.id.data, item);
        convertView.getAllText().setText(context.getResources().getString(R.string.data_center_cata_look) + item.getTypeName());
        convertView.getGoLv4Layout().setOnClickListener(titleClickListener);
    }

    /**
     * 添加二级 三级 四级
     */
    private void addSubLevelViews(List<CatalogItemDataCenter> allData, LinearLayout view, int position) {
        // Clearing first stops repeated binds of the same holder from stacking duplicate rows.
        view.removeAllViews();
        int size = allData.size();

        for (int i = 0; i < size; i++) {
            final CatalogItemDataCenter widget = allData.get(i);
            // Each child gets a fresh row inflated without a parent; no row is reused between
            // binds.
            View convertView = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, null, false);
            TextView lv4Text = (TextView) convertView.findViewById(R.id.tv_name);
            LinearLayout lv4Layout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            ImageView lv4Icon = (ImageView) convertView.findViewById(R.id.iv_arrow_l1);
            RelativeLayout rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_ll);

            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.whitesmoke));
            lv4Icon.setVisibility(View.GONE);
            lv4Text.setText(widget.getTypeName());
            // Nested rows use 12 sp text, and a child that has children of its own is drawn in
            // fake bold to set it apart from plain leaves.
            lv4Text.setTextSize(12);
            if (!ListUtils.isEmpty(widget.getChildren())) {
                lv4Text.getPaint().setFakeBoldText(true);
            }

            lv4Text.setTag(R.id.data, widget);
            lv4Text.setOnClickListener(titleClickListener);

            lv4Layout.setVisibility(View.VISIBLE);
            // The child's own children fill its content layout as leaf rows, the deepest level
            // built.
            addLeafViews(widget.getChildren(), lv4Layout, 0);

            view.addView(convertView);
        }
    }

    /**
     * 添加第五级
     */
    private void addLeafViews(List<CatalogItemDataCenter> allData, LinearLayout view, int position) {
        // Leaf rows are built like the nested rows but add no further level and no bold, and only
        // their name text reacts to taps.
        view.removeAllViews();
        int size = allData.size();
        for (int i = 0; i < size; i++) {
            final CatalogItemDataCenter widget = allData.get(i);
            View convertView = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, null, false);

            RelativeLayout rRootLayout = (RelativeLayout) convertView.findViewById(R.id.root_ll);
            rRootLayout.setBackgroundColor(context.getResources().getColor(R.color.whitesmoke));

            ImageView resourceView = (ImageView) convertView.findViewById(R.id.iv_arrow_l1);
            TextView resourceText = (TextView) convertView.findViewById(R.id.tv_name);
            resourceText.setTextSize(12);

            resourceView.setVisibility(View.GONE);
            resourceText.setText(widget.getTypeName());

            resourceText.setTag(R.id.data, widget);
            resourceText.setOnClickListener(titleClickListener);
            view.addView(convertView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns true when the children list is empty or when no non-null child has children of its
     * own; null children are skipped, not counted.
     */
    private boolean hasOnlyEmptyChildren(CatalogItemDataCenter item) {
        if (!ListUtils.isEmpty(item.getChildren())) {
            for (int i = 0; i < item.getChildren().size(); i++) {
                if (null != item.getChildren().get(i)) {
                    if (!ListUtils.isEmpty(item.getChildren().get(i).getChildren())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
