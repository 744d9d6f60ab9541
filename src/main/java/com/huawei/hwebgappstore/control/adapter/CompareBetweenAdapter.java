/*
 * Feeds an expandable list comparing two products side by side. Each group is a title from
 * compare1_titles. Each child row shows a key in the centre, the first product's value on the left
 * and the second's on the right. All three maps are keyed by group title and hold, per row, a map
 * with "key" and "value" entries; a dif_infos "value" of "1" colours both sides red. When
 * isShowAdv is set, group 0's children instead show one advantage text. Views are inflated fresh
 * on every call, and observer, id and expand callbacks do nothing.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareBetweenAdapter implements ExpandableListAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> compare1_titles;
    private Map<String, List<Map<String, String>>> compare2_infos;
    private Map<String, List<Map<String, String>>> compare1_infos;
    /**
     * Same shape as compare1_infos: one row map per child, whose "value" of "1" marks a differing
     * row.
     */
    private Map<String, List<Map<String, String>>> dif_infos;
    private boolean isShowAdv;

    public CompareBetweenAdapter(Context context, List<String> compare1_titles,
            Map<String, List<Map<String, String>>> compare1_infos,
            Map<String, List<Map<String, String>>> compare2_infos, Map<String, List<Map<String, String>>> dif_infos, boolean isShowAdv) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.compare1_titles = compare1_titles;
        this.compare2_infos = compare2_infos;
        this.compare1_infos = compare1_infos;
        this.dif_infos = dif_infos;
        this.isShowAdv = isShowAdv;
    }

    /**
     * Observers are not kept, so this adapter never tells the list that its data changed.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        
    }

    @Override
    public int getGroupCount() {
        return compare1_titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes only from the first product's rows, so every title must have an
        // entry in compare1_infos.
        return compare1_infos.get(compare1_titles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return compare1_titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return compare1_infos.get(compare1_titles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, and hasStableIds reports false to match.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new view and no visibility state carries
        // over between rows.
        View view = layoutInflater.inflate(R.layout.compare_between_groupitem, null);
        TextView textv = (TextView) view.findViewById(R.id.textView1);
        textv.setText(compare1_titles.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = null;
        TextView  advantageShow = null;
        // In advantage mode every child of group 0 gets the same text, read from group 0's first
        // row rather than from childPosition.
        if(isShowAdv && groupPosition == 0){
            view = layoutInflater.inflate(R.layout.compare_between_advantage_show, null);
            advantageShow = (TextView) view.findViewById(R.id.compare_huawei_win_text);
            // An empty default map means a missing or empty first group leaves the layout's own
            // text in place.
            Map<String, String> map_advantage = new HashMap<String, String>(15);
            if(compare1_infos.get(compare1_titles.get(0)) != null && compare1_infos.get(compare1_titles.get(0)).size() > 0){
                map_advantage = compare1_infos.get(compare1_titles.get(0)).get(0);
            }
            if(map_advantage != null && map_advantage.size() > 0){
                String showContent = map_advantage.get("HWAdvantageContent");
                if(showContent != null){
                    advantageShow.setText(showContent);
                }
            }
        }else{
            view =createCompareRowView(groupPosition, childPosition);
        }
        return view;
    }

    @NonNull
    private View createCompareRowView(int groupPosition, int childPosition) {
        View view;
        view = layoutInflater.inflate(R.layout.compare_between_item, null);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        TextView divideButtomLine = (TextView) view.findViewById(R.id.show_compare_item_boutton_line);
        TextView  leftText = (TextView) view.findViewById(R.id.left_text);
        TextView  centerText = (TextView) view.findViewById(R.id.center_text);
        TextView  rightText = (TextView) view.findViewById(R.id.right_text);
        TextView  divideLine = (TextView) view.findViewById(R.id.textView_divide_line);
        // Left values, the key and the diff flag are read by the same position. dif_infos must
        // therefore have a row for every child that compare1_infos has.
        Map<String, String> map_left = compare1_infos.get(compare1_titles.get(groupPosition)).get(childPosition);
        String difTag = dif_infos.get(compare1_titles.get(groupPosition)).get(childPosition).get("value");
        if("1".equals(difTag)){
            rightText.setTextColor(context.getResources().getColor(R.color.home_menu_text_red));
            leftText.setTextColor(context.getResources().getColor(R.color.home_menu_text_red));
        }
        Map<String, String> map_right = new HashMap<String, String>(15);
        // The right side is optional. A null second map, a missing title or too few rows leave
        // map_right empty, so the right cell shows "--".
        if(compare2_infos != null){
            if(compare2_infos.get(compare1_titles.get(groupPosition))!= null 
                    && compare2_infos.get(compare1_titles.get(groupPosition)).size()>childPosition){
                map_right = compare2_infos.get(compare1_titles.get(groupPosition)).get(childPosition);
            }
        }
        // "--" is the placeholder for any missing map, and also for a null or empty key or value.
        String key = "--";
        String value_left = "--";
        String value_right = "--";
        if(map_left != null && map_left.size()>0){
           key = map_left.get("key");
           value_left = map_left.get("value");
        }
        if(map_right != null && map_right.size()>0){
            value_right = map_right.get("value");
         }
        if(StringUtils.isEmpty(key)){
            key = "--";
        }
        centerText.setText(key);
        if(StringUtils.isEmpty(value_left)){
            value_left = "--";
        }
        leftText.setText(value_left);
        if(StringUtils.isEmpty(value_right)){
            value_right = "--";
        }
        rightText.setText(value_right);
        // The last child of each group hides the inner divider. Only the last child of the last
        // group shows the bottom line; with 3 groups of 4 rows that is child 3 of group 2.
        if(compare1_infos.get(compare1_titles.get(groupPosition)).size()-1 == childPosition){
            divideLine.setVisibility(View.GONE);
            if(compare1_titles.size()-1 == groupPosition){
                divideButtomLine.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when there are no titles.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }
    
}
