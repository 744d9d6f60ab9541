package com.huawei.hwebgappstore.control.core.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * Caches the views of an event item: root layout, top flag, title, image, description, attribute
 * text and a mask view. They are looked up once and read back through getters when the item is
 * bound. The mask is held as a plain View, so callers can only use View methods on it.
 */
public class HomePageHotNews4Holder extends RecyclerView.ViewHolder {

    private int index = 0;
    private RelativeLayout rootLayout;
    private TextView topFlag;
    private TextView titleText;
    private ImageView image;
    private TextView describeText;
    private TextView attrText;
    private View maskView;

    public HomePageHotNews4Holder(View itemView) {
        super(itemView);
        // All seven lookups run once per holder, and recycled holders reuse them.
        rootLayout = itemView.findViewById(R.id.home_event_rl);
        topFlag = itemView.findViewById(R.id.top_flag);
        titleText = itemView.findViewById(R.id.hot_events_title);
        image = itemView.findViewById(R.id.hot_events_image);
        describeText = itemView.findViewById(R.id.hot_events_describe);
        attrText = itemView.findViewById(R.id.hot_events_attr);
        maskView = itemView.findViewById(R.id.view_mask);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public TextView getTopFlag() {
        return topFlag;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getDescribeText() {
        return describeText;
    }

    public TextView getAttrText() {
        return attrText;
    }

    public View getMaskView() {
        return maskView;
    }
}
