/*
 * A list adapter over label strings that shades the row whose text equals the currently selected
 * label. The selection starts as a resource string and changes only through setSelectedItem, which
 * does not redraw anything; setItems swaps the list and notifies the view.
 */
package com.huawei.hwebgappstore.control.core.collect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

import java.util.List;

public class CollectClassifyAdapter extends BaseAdapter{
    private Context context;
    private List<String> items;
    private String selectedItem = "";

    public CollectClassifyAdapter(Context context,List<String> items){
        this.context = context;
        this.items = items;
        // Until setSelectedItem is called, the row matching this resource string is the
        // highlighted one.
        selectedItem = context.getResources().getString(R.string.common_nomarl_choose8);
    }
    public void setItems(List<String> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the tag, so findViewById runs only when a row
        // view is first inflated.
        if(convertView==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.collect_classify_item,null);
            holder.classifyText = (TextView)view.findViewById(R.id.classify_tv);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        // Matching is by string equality, so every row whose text equals the selection is shaded,
        // duplicates included.
        if(selectedItem.equals(items.get(position))){
            // Both branches set a colour because a recycled view may still carry the previous
            // row's shading.
            holder.classifyText.setBackgroundColor(Color.parseColor("#eeeeee"));
        }else{
            holder.classifyText.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.classifyText.setText(items.get(position));
        return view;
    }

    public void setSelectedItem(String selectedItem) {
        // No redraw happens here; CollectClassifyPopup.selectClassify follows this with setItems,
        // whose notifyDataSetChanged refreshes the rows.
        this.selectedItem = selectedItem;
    }

    private static class ViewHolder{
        private TextView classifyText;
    }
}
