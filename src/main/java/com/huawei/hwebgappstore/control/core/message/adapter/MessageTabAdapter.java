package com.huawei.hwebgappstore.control.core.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.message.model.ViewTag;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;

import java.util.ArrayList;

/**
 * Pager indicator adapter whose tabs come from a list of ViewTag, one tab per entry; a null list
 * makes getCount throw.
 */
public class MessageTabAdapter extends IndicatorPagerAdapter {

    private ArrayList<ViewTag> tabs = new ArrayList<>(15);

    private Context context;

    public MessageTabAdapter(Context context, ArrayList<ViewTag> views) {
        this.context = context;
        this.tabs = views;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        View mMessageTabView = convertView;
        if (null == convertView) {
            // Inflated into the container without attaching it, so the layout parameters from the
            // XML still apply.
            mMessageTabView = LayoutInflater.from(context).inflate(R.layout.message_tab_item, container, false);
        }

        TextView label_tv = (TextView) mMessageTabView.findViewById(R.id.message_item_name);
        ImageView redpoint_iv = (ImageView) mMessageTabView.findViewById(R.id.message_item_point);
        label_tv.setText(tabs.get(position).getTag());
        // getIndex is passed straight to setVisibility, so it must hold View.VISIBLE, INVISIBLE or
        // GONE.
        redpoint_iv.setVisibility(tabs.get(position).getIndex());
        return mMessageTabView; //return view which contain textView imageView
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        // The page of a tab is the view stored in its ViewTag; convertView is ignored, so the same
        // view object is returned each time that page is shown.
        return tabs.get(position).getView();
    }
}
