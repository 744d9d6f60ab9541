/*
 * Caches the views of a news item that has an image, a title, a date and a listen count. These are
 * fetched once from itemView and exposed through plain getters.
 */
package com.huawei.hwebgappstore.control.core.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class HomePageHotNews3Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootLayout;
    private ImageView image;
    private TextView titleText;
    private TextView dateText;
    private TextView listenCountText;

    public HomePageHotNews3Holder(View itemView) {
        super(itemView);
        // Lookups return null for absent ids, so the layout must match.
        rootLayout = itemView.findViewById(R.id.item_3_root);
        image = itemView.findViewById(R.id.hot_news_ict);
        titleText = itemView.findViewById(R.id.hot_news_ict_title);
        dateText = itemView.findViewById(R.id.hot_news_ict_date);
        listenCountText = itemView.findViewById(R.id.hot_news_ict_listen_counts);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getDateText() {
        return dateText;
    }

    public TextView getListenCountText() {
        return listenCountText;
    }
}
