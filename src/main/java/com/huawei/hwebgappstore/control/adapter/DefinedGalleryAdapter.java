/*
 * Backs a list widget with plain strings, drawing each as a new TextView whose colour marks the
 * selected entry. The selected entry is white and all others are black.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.List;

public class DefinedGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<String> ilist;
    /**
     * Name to highlight. When it is empty or the literal text "null", the first item is
     * highlighted instead.
     */
    private String selectedName;

    /**
     * 清除Context,防止Adapter持有的Context造成内存泄露
     */
    public void clear() {
        // getView builds every TextView and reads colours from this context, so call this only
        // once no more rows will be drawn.
        context = null;
    }

    public DefinedGalleryAdapter(Context context, List<String> ilist, String selectedName) {
        this.context = context;
        this.ilist = ilist;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        return ilist.size();
    }

    @Override
    public String getItem(int location) {
        return ilist.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the caller's own list, which the constructor keeps by reference, then asks the
     * widget to redraw.
     */
    public void addObject(String item) {
        ilist.add(item);
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itextView = new TextView(context);
        itextView.setText(ilist.get(position));
        if (StringUtils.isEmpty(selectedName) || "null".equals(selectedName)) {
            if (position == 0){
                itextView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                itextView.setTextColor(context.getResources().getColor(R.color.black));
            }
        } else {
            // Matching is by exact string equality, so if the list holds the same name twice, both
            // copies are drawn white.
            if (selectedName.equals(ilist.get(position))) {
                itextView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                itextView.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        return itextView;
    }

}
