/*
 * Shows forum top-level categories as a list, where each row holds a title and a nested grid of
 * that category's sub-categories. The constructor copies the incoming maps and splits them into
 * two parallel lists. Titles come from the "categoryName" key and ForumCatalogue lists from the
 * "subCategory" key. getView reads both lists at the row's position and builds a fresh
 * ForumTypeGridAdapter for the row's grid.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.my.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForumTypeListAdapter extends BaseAdapter{
    private Context context;

    private List<Map<String, Object>> forumTypeDatas;

    private List<String> forumFirstTypeTitles;

    private List<List<ForumCatalogue>> forumSecondTypeList;

    public ForumTypeListAdapter(Context context,List<Map<String, Object>> linkedTreeMaps){
        this.context = context;
        this.forumFirstTypeTitles = new ArrayList<>(15);
        this.forumSecondTypeList = new ArrayList<>(15);
        this.forumTypeDatas = new ArrayList<>(15);
        // Because the maps are copied into a list of its own, later changes to the caller's list
        // do not alter the row count.
        this.forumTypeDatas.addAll(linkedTreeMaps);
        parseDatas(this.forumTypeDatas);
    }

    /**
     * Keys are matched by exact name, and any other key is ignored. Each map should carry both
     * keys, because getView reads the title and the sub-list at the same index as the map. A map
     * missing either key shifts every later entry of that list by one.
     */
    private void parseDatas(List<Map<String, Object>> linkedTreeMaps){
        forumFirstTypeTitles.clear();
        forumSecondTypeList.clear();
        for (Map<String, Object> stringObjectMap : linkedTreeMaps) {
            for (Map.Entry<String, Object> stringObjectEntry : stringObjectMap.entrySet()) {
                if ("categoryName".equals(stringObjectEntry.getKey())) {
                    forumFirstTypeTitles.add((String) stringObjectEntry.getValue());
                }
                if ("subCategory".equals(stringObjectEntry.getKey())) {
                    forumSecondTypeList.add((List<ForumCatalogue>) stringObjectEntry.getValue());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return forumTypeDatas == null ? 0 : forumTypeDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return forumTypeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that carries no ViewHolder tag is treated like no view at all, and a new
        // row is inflated.
        ViewHolder mHolder = convertView == null ? null : (ViewHolder)convertView.getTag();
        if (mHolder == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_type_list_item, null);
            mHolder.divideLine = (LinearLayout) convertView.findViewById(R.id.forum_list_data_divide_line);
            mHolder.title = (TextView)convertView.findViewById(R.id.forum_type_list_title);
            mHolder.typeGrid = (MyGridView) convertView.findViewById(R.id.forum_type_grid);
            convertView.setTag(mHolder);
        }

        if (!ListUtils.isEmpty(forumFirstTypeTitles)) {
            // A null title leaves whatever text the row view already showed.
            if (forumFirstTypeTitles.get(position) != null) {
                mHolder.title.setText(forumFirstTypeTitles.get(position));
            }
        }

        if(!ListUtils.isEmpty(forumSecondTypeList)){
            // A new grid adapter is made on every bind. Its constructor pads the stored sub-list
            // in place, so a 3-entry list becomes 4 on the first bind and stays at 4 on later
            // binds.
            ForumTypeGridAdapter forumTypeGridAdapter = new ForumTypeGridAdapter(context,forumSecondTypeList.get(position));
            mHolder.typeGrid.setAdapter(forumTypeGridAdapter);
        }

        // Extra bottom padding below the last item
        if(forumTypeDatas.size() - 1 == position){
            int dip = DisplayUtil.dip2px(context, 8);
            mHolder.divideLine.setPadding(0, 0, 0, dip);
        }
        return convertView;
    }

    private static class ViewHolder{
        private TextView title;
        private MyGridView typeGrid;
        private LinearLayout divideLine;
    }
}
