/*
 * Supplies tab views for a list of title strings and builds a new view for each position without
 * reusing convertView. Each view is a frame that holds the title text and a short red underline
 * placed below it. Position 0 is drawn as the selected tab, with red text and a visible underline.
 * Every other tab has black text and a hidden underline.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;

import java.util.List;

public class TabAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list show up on the next getCount or getView.
     */
    private List<String> titles;

    private Context context;

    public TabAdapter(Context context, List<String> list) {
        this.context = context;
        titles = list;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    public String getTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        // The frame wraps the text's width and fills the parent's height, so each tab is only as
        // wide as its padded title.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView disdragGalleryAdapterText = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        disdragGalleryAdapterText.setLayoutParams(layoutParams);
        disdragGalleryAdapterText.setText(titles.get(position));
        // The size is in scaled pixels, which is the default unit of TextView.setTextSize.
        disdragGalleryAdapterText.setTextSize(16);
        disdragGalleryAdapterText.setBackgroundResource(R.color.white);

        frameLayout.addView(disdragGalleryAdapterText);

        // The underline is 24 by 3 dp, centred horizontally and set 45 dp down from the top of the
        // frame so that it sits under the text.
        View disdragGalleryAdapterRedLine = new View(context);
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(
                DensityUtil2.dip2px(context, 24),
                DensityUtil2.dip2px(context, 3));
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;
        lineParams.topMargin = DensityUtil2.dip2px(context, 45);
        disdragGalleryAdapterRedLine.setLayoutParams(lineParams);
        disdragGalleryAdapterRedLine
                .setBackgroundResource(R.drawable.gallery_line_red_bg);
        frameLayout.addView(disdragGalleryAdapterRedLine);

        // There is 12 dp of horizontal padding on each side of the title and none above or below.
        int padding = DensityUtil2.dip2px(context, 12);
        disdragGalleryAdapterText.setPadding(padding, 0, padding, 0);

        // 第一项高亮并显示红色下划线
        if (position == 0) {
            disdragGalleryAdapterText.setTextColor(context.getResources()
                    .getColor(R.color.gallery_red));
            disdragGalleryAdapterRedLine.setVisibility(View.VISIBLE);
        } else {
            disdragGalleryAdapterText.setTextColor(context.getResources()
                    .getColor(R.color.black));
            // INVISIBLE rather than GONE, so the underline keeps its space in the frame on
            // unselected tabs.
            disdragGalleryAdapterRedLine.setVisibility(View.INVISIBLE);
        }
        return frameLayout;
    }

}
