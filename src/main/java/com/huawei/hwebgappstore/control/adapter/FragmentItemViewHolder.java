/*
 * Holds the title, image, description and attribute views of one hot-events item so that a
 * RecyclerView adapter can bind them without searching the layout again. The views are found once
 * in the constructor and exposed through getters.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class FragmentItemViewHolder extends RecyclerView.ViewHolder{
    private TextView txt;
    private ImageView img;
    private TextView hot_events_describe;
    private TextView hot_events_attr;
    private int itemHeight = 0;

    public FragmentItemViewHolder(View itemView) {
        // The lookups run once per holder. If the layout lacks one of these ids, that field stays
        // null.
        super(itemView);
        txt = (TextView) itemView.findViewById(R.id.hot_events_title);
        img = (ImageView) itemView.findViewById(R.id.hot_events_image);
        hot_events_describe = (TextView) itemView.findViewById(R.id.hot_events_describe);
        hot_events_attr = (TextView) itemView.findViewById(R.id.hot_events_attr);

    }

    public TextView getTxt() {
        return txt;
    }

    public ImageView getImg() {
        return img;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public TextView getHot_events_describe() {
        return hot_events_describe;
    }

    public TextView getHot_events_attr() {
        return hot_events_attr;
    }
}
