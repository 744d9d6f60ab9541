/*
 * Holds the views of one event_listitem row, looked up once when the row is inflated so
 * EventListAdapter can refill them on every bind without searching the layout again. Each lookup
 * is cast to the type the adapter uses, so the layout must put a TextView, ImageView or
 * RelativeLayout under each of these ids.
 */
package com.huawei.hwebgappstore.control.core.event.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * 功能描述: 活动列表Holder
 */
public class EventListHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView dateView;
    private TextView regionView;
    private TextView cityView;
    private ImageView iconView;
    private RelativeLayout itemLayout;

    public EventListHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.event_title_tv);
        dateView = (TextView) view.findViewById(R.id.event_date_tv);
        regionView = (TextView) view.findViewById(R.id.event_region_tv);
        cityView = (TextView) view.findViewById(R.id.event_city_tv);
        iconView = (ImageView) view.findViewById(R.id.event_icon_iv);
        itemLayout = (RelativeLayout)view.findViewById(R.id.event_item_layout);

    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public TextView getRegionView() {
        return regionView;
    }

    public TextView getCityView() {
        return cityView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * The whole-row layout, which the adapter uses as the tap target.
     */
    public RelativeLayout getItemLayout() {
        return itemLayout;
    }
}
