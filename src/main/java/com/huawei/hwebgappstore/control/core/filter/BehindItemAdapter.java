/*
 * Feeds a list of filter parent entries to a list or grid view, showing each entry's type name in
 * a text view inflated from a layout. The adapter keeps the list reference it is given, so its
 * count and rows follow that list as it stands at each call.
 */
package com.huawei.hwebgappstore.control.core.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;

import java.util.List;

public class BehindItemAdapter extends BaseAdapter {

    private Context context;
    private List<FilterParentInfo> items;

    public BehindItemAdapter(Context context, List<FilterParentInfo> items) {
        this.context = context;
        this.items = items;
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
        // Recycles convertView: a row is inflated and its holder stored as the tag only when no
        // view is passed in, and later reuse reads the holder back instead of searching the layout
        // again.
        BehindItemHolder holder = null;
        if (convertView == null) {
            holder = new BehindItemHolder();
            convertView = View.inflate(context, R.layout.gridview_behind_itemview, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (BehindItemHolder) convertView.getTag();
        }

        FilterParentInfo parentInfo = items.get(position);
        holder.nameView.setText(parentInfo.getTypeName());
        return convertView;
    }

    private static class BehindItemHolder {
        private TextView nameView;
    }
}
