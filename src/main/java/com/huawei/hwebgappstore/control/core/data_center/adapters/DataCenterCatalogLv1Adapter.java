/*
 * Backs a ListView of top-level catalog entries. Each row shows a name, a marker view and an
 * expand arrow, and an expanded row inflates its children into a nested LinearLayout inside
 * itself. Selection and expansion state lives in flags on the CatalogItemDataCenter objects. The
 * click handlers change those flags, clear them on other nodes, call notifyDataSetChanged so
 * getView redraws from the flags, and then report to the CatalogSelectListener. Row clicks call
 * onLv2Select, with a flag that compares the resulting type id to the last one reported, and child
 * clicks call onLv4Select.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CatalogSelectListener;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.List;

public class DataCenterCatalogLv1Adapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, and the click handlers change flags directly on its
     * items.
     */
    private List<CatalogItemDataCenter> data;

    /**
     * This field is reassigned for every child row that addItemToContainer inflates, so it ends up
     * holding the text view of the last child built.
     */
    private TextView tvName;

    private CatalogSelectListener listener;
    private Context context;

    //最后一个可视区域的Item索引
    private int lastVisibleIndex = -1;

    //上次选中的TypeID
    private String lastTypeId = "";
    //当前选中的TypeID
    private String currentTypeId = "";
    //用于获取最后一个可视区域的Item索引
    private ListView lv;

    /**
     * Without this call, lastVisibleIndex is reset to -1 on every row click.
     */
    public void setListView(ListView lv){
        this.lv = lv;
    }

    public DataCenterCatalogLv1Adapter(Context context,
                                       List<CatalogItemDataCenter> data, CatalogSelectListener listener) {

        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is never asked to read from it.
        return ListUtils.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only fresh views are inflated and looked up. Recycled views reuse the cached holder, so
        // every visual property set below must be set in each branch to overwrite state left by
        // the previous row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, parent, false);
            View ivIcon = convertView.findViewById(R.id.v_tag);
            ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow_l1);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name_l1);
            LinearLayout llLv4 = (LinearLayout) convertView.findViewById(R.id.ll_lv4);

            holder = new ViewHolder(ivIcon, ivArrow, tvName, llLv4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CatalogItemDataCenter item = data.get(position);
        holder.tvName.setText(item.getTypeName());
        // There are three states. A checked row gets the highlight text colour and a visible
        // marker. A row with a checked child gets the highlight text but a hidden marker. Any
        // other row gets the default colour and a hidden marker.
        if(item.isChecked()) { //该条目被选中
            holder.tvName.setTextColor(0xffbc272d);
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.ivIcon.setBackgroundColor(0xffbc272d);
        }else{
            holder.tvName.setTextColor(0xff535353);
            holder.ivIcon.setVisibility(View.INVISIBLE);

            if(item.isLv4Checked()) { //该条目孙子被选中
                holder.ivIcon.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(0xffbc272d);
            }else{
                holder.tvName.setTextColor(0xff535353);
            }
        }

        // An expanded row rebuilds its child views on every bind. A collapsed row empties the
        // container so a recycled view does not keep another row's children.
        if (item.isExtended()) {
            holder.ivArrow
                    .setImageResource(R.drawable.common_expand_click_bottom);


            if (!ListUtils.isEmpty(item.getChildren())) {
                addItemToContainer(item.getChildren(), holder.llLv4, position);
            }
        } else {
            holder.ivArrow.setImageResource(R.drawable.common_expand_click);
            holder.llLv4.removeAllViews();
        }

        if(ListUtils.isEmpty(item.getChildren())){
            holder.ivArrow.setVisibility(View.GONE);
        }

        // The marker, name and arrow all share level1ClickListener. Each carries its item in the
        // R.id.data tag so the listener knows which entry was tapped. The arrow also carries its
        // position.
        holder.ivIcon.setTag(R.id.data, item);
        holder.ivIcon.setOnClickListener(level1ClickListener);

        holder.tvName.setTag(R.id.data, item);
        holder.tvName.setOnClickListener(level1ClickListener);

        holder.ivArrow.setTag(R.id.data, item);
        holder.ivArrow.setTag(R.id.pos, position);
        holder.ivArrow.setOnClickListener(level1ClickListener);

        return convertView;
    }

    /**
     * Empties the container first, so repeated binds do not stack duplicates. It then adds one
     * child row per catalog entry, in list order, using the same layout with the arrow hidden and
     * a lighter background.
     */
    private void addItemToContainer(final List<CatalogItemDataCenter> catalog, LinearLayout container, int pos) {

        container.removeAllViews();
        int size = catalog.size();
        for (int i = 0; i < size; i++) {

            CatalogItemDataCenter node = catalog.get(i);

            View v = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, null, false);
            View ivIcon = v.findViewById(R.id.v_tag);
            ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow_l1);
            tvName = (TextView) v.findViewById(R.id.tv_name_l1);
            RelativeLayout rlLv = (RelativeLayout) v.findViewById(R.id.rl_lv1);

            ivArrow.setVisibility(View.GONE);
            tvName.setText(node.getTypeName());
            rlLv.setBackgroundColor(0xfff5f5f5);

            // A checked child shows the marker and shifts its text right with a 24-pixel left
            // margin. An unchecked child gets fresh params with no margin, which undoes any
            // earlier shift.
            if(node.isChecked()) {
                ivIcon.setVisibility(View.VISIBLE);
                tvName.setTextColor(0xffbc272d);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = 24;
                tvName.setLayoutParams(params);
            }else {
                tvName.setTextColor(0xff535353);
                ivIcon.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                tvName.setLayoutParams(params);
            }

            v.setTag(R.id.data, node);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        CatalogItemDataCenter item = (CatalogItemDataCenter) v.getTag(R.id.data);

                        // Siblings are cleared before the toggle. Example: tapping unchecked child
                        // A under P unchecks A's siblings, checks A, sets P.lv4Checked to true and
                        // unchecks P. Tapping A again unchecks A and leaves P with both flags
                        // false.
                        clearLv4Selection(catalog, item);

                        item.setIsChecked(!item.isChecked());
                        item.getParent().setLv4Checked(false);
                        if(item.isChecked()) {
                            item.getParent().setLv4Checked(true);
                            item.getParent().setIsChecked(false);
                        }

                        notifyDataSetChanged();

                        if(listener != null){
                            listener.onLv4Select(item);
                        }

                    } catch (Exception e) {
                        // Any exception, such as one from an item with no parent, is logged. Once
                        // it is thrown, neither notifyDataSetChanged nor the listener runs.
                        Log.e(e.getMessage());
                    }

                }
            });
            container.addView(v);
        }
    }

    /**
     * Clears every other node, toggles the tapped row's expansion and checks the row only if it
     * ends up expanded. It then decides currentTypeId, redraws, and reports to the listener.
     */
    private View.OnClickListener level1ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {
                CatalogItemDataCenter item = (CatalogItemDataCenter) v.getTag(R.id.data);
                currentTypeId = item.getTypeId();

                // Nodes whose type id matches the tapped row's are skipped with their whole
                // subtree, so the tapped row's own children keep their checks for the loop below.
                clearOtherSelection(data, item);

                item.setIsExtended(!item.isExtended());

                item.setIsChecked(false);
                item.setLv4Checked(false);
                if(item.isExtended()) {
                    item.setIsChecked(true);
                }
                // If a child is already checked, the row shows the child-selected state instead of
                // being checked, even when it was just expanded. A null children list throws here,
                // and the catch below logs it without notifying the listener.
                boolean isLv4Checked = false;
                List<CatalogItemDataCenter> children = item.getChildren();
                for(CatalogItemDataCenter lv4Item : children) {
                    if(lv4Item.isChecked()) { //当前item的子条目有被选中了
                        item.setIsChecked(false);
                        item.setLv4Checked(true);
                        isLv4Checked = true;
                        currentTypeId = item.getTypeId(); //当前有选中的子item
                        break;
                    }
                }

                // With no checked child, an expanded row reports its own id. A collapsed row
                // reports its parent's id; for example, collapsing row X under P sets
                // currentTypeId to P's id.
                if(!isLv4Checked){
                    if(item.isChecked()){
                        currentTypeId = item.getTypeId();
                    }else{
                        currentTypeId = item.getParent().getTypeId();
                    }
                }

                notifyDataSetChanged();

                lastVisibleIndex = lv == null?-1:lv.getLastVisiblePosition();
                // True when this click's resolved id equals the id stored by the previous click.
                boolean isDataRefresh = lastTypeId.equals(currentTypeId); //与上次选中的TypeID相同时无需刷新页面

                if(listener != null){
                    listener.onLv2Select(item, isDataRefresh);
                }

                // Stored only after the listener runs, so the next click compares against this
                // one.
                lastTypeId = currentTypeId;

            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    };

    /**
     * Resets every node at all depths, checks only the tapped item and reports it through
     * onLv3Select. Its expansion is not restored.
     */
    private View.OnClickListener level2ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            CatalogItemDataCenter item = (CatalogItemDataCenter) v.getTag(R.id.data);
            clearSelection(data);

            item.setIsChecked(true);
            notifyDataSetChanged();

            if(listener != null){
                listener.onLv3Select(item);
            }
        }
    };

    /**
     * Caches the four row views so that recycled rows skip their findViewById lookups.
     */
    private static final class ViewHolder {
        private View ivIcon;
        private ImageView ivArrow;
        private TextView tvName;
        private LinearLayout llLv4;

        ViewHolder(View ivIcon, ImageView ivArrow, TextView tvName, LinearLayout llLv4) {
            this.ivIcon = ivIcon;
            this.ivArrow = ivArrow;
            this.tvName = tvName;
            this.llLv4 = llLv4;
        }
    }

    /**
     * 递归清除所有节点的选中、展开状态
     */
    private void clearSelection(List<CatalogItemDataCenter> catalog){
        // Resets all three flags at each depth. Nodes with null children end their branch of the
        // recursion.
        for(CatalogItemDataCenter node : catalog){
            node.setIsChecked(false);
            node.setIsExtended(false);
            node.setLv4Checked(false);
            if(node.getChildren() != null) {
                clearSelection(node.getChildren());
            }
        }
    }

    /**
     * Lv1选中时，递归清除除自己以外其他节点的选中、展开状态
     */
    private void clearOtherSelection(List<CatalogItemDataCenter> catalog, CatalogItemDataCenter lv1){
        // Type ids are compared without regard to case. A node with a null type id throws before
        // any comparison is made.
        for(CatalogItemDataCenter node : catalog){
            if(!node.getTypeId().equalsIgnoreCase(lv1.getTypeId())) { //除外自己
                node.setIsChecked(false);
                node.setIsExtended(false);
                node.setLv4Checked(false);

                if(node.getChildren() != null) {
                    clearOtherSelection(node.getChildren(), lv1);
                }
            }
        }
    }

    /** Lv4选中时，只需要清除同Lv4的其他Lv4即可 */
    private void clearLv4Selection(List<CatalogItemDataCenter> catalog, CatalogItemDataCenter lv4Item){
        // Resets only the given list, one level deep, and leaves the siblings' expansion flags
        // untouched.
        for(CatalogItemDataCenter node : catalog){
            if(!node.getTypeId().equalsIgnoreCase(lv4Item.getTypeId())) { //除外自己
                node.setIsChecked(false);
                node.setLv4Checked(false);
            }
        }
    }

}
