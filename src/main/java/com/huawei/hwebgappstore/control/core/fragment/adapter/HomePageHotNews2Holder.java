/*
 * Holds the views of a text-only news item: title, subtitle, date, comment count and praise count.
 * They are found once in the constructor and handed out through getters when the adapter binds
 * data.
 */
package com.huawei.hwebgappstore.control.core.fragment.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class HomePageHotNews2Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootLayout;
    private TextView titleText;
    private TextView dateText;
    private TextView subtitleText;
    private TextView commentCountText;
    private TextView praiseCountText;

    public HomePageHotNews2Holder(View itemView) {
        super(itemView);
        // The ids differ from the image item's ids, so this holder needs its own layout.
        rootLayout = itemView.findViewById(R.id.item_2_root);
        titleText = itemView.findViewById(R.id.hot_news_text_title);
        subtitleText = itemView.findViewById(R.id.hot_news_text_subtitle);
        dateText = itemView.findViewById(R.id.hot_news_text_date);
        commentCountText = itemView.findViewById(R.id.hot_news_text_comment_counts);
        praiseCountText = itemView.findViewById(R.id.hot_news_text_praise_counts);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getDateText() {
        return dateText;
    }

    public TextView getSubtitleText() {
        return subtitleText;
    }

    public TextView getCommentCountText() {
        return commentCountText;
    }

    public TextView getPraiseCountText() {
        return praiseCountText;
    }
}
