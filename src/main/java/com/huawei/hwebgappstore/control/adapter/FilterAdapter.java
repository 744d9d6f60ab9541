/*
 * Shows a list of FilterDataObj entries as rows, each with the entry's data-source text. Selected
 * entries also get a tick mark and a highlighted background. The list from the constructor is read
 * directly, so later changes to it show once the view is refreshed.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.FilterDataObj;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and positions index straight into it.
     */
    private List<FilterDataObj> listData;

    private Context context;

    /**
     * Gates the selected-row highlight in getView; it starts true and is not changed in this
     * class.
     */
    private boolean paintBackground = true;

    public FilterAdapter(List<FilterDataObj> list, Context context) {
        this.listData = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so an unselected row can never show a tick or background
        // left over from another entry.
        LayoutInflater layoutInflate = LayoutInflater.from(context);
        View itemView = layoutInflate.inflate(R.layout.filter_list_layout, null);
        TextView objectTitle = (TextView) itemView.findViewById(R.id.title_contnet);
        ImageView titleSelectMark = (ImageView) itemView.findViewById(R.id.title_select_mark);
        FilterDataObj object = this.listData.get(position);
        boolean select = object.isSelect();
        objectTitle.setText(object.getDataSource());

        // Rows failing this test keep the layout's default mark and background.
        if (paintBackground && select) {
            titleSelectMark.setBackgroundResource(R.drawable.tick_img);
            itemView.setBackgroundResource(R.color.popuwindow_select_color);
        }
        return itemView;
    }
}
