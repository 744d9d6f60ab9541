/*
 * Looks up the views of an image news item once: image, title, date, comment count and praise
 * count. They are exposed through getters so an adapter can fill them without repeated lookups.
 */
package com.huawei.hwebgappstore.control.core.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class HomePageHotNews1Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootLayout;
    private ImageView image;
    private TextView titleText;
    private TextView dateText;
    private TextView commentCountText;
    private TextView praiseCountText;

    public HomePageHotNews1Holder(View itemView) {
        super(itemView);
        // Each getter returns null if itemView's layout lacks the matching id.
        rootLayout = itemView.findViewById(R.id.item_1_root);
        image = itemView.findViewById(R.id.hot_news_image);
        titleText = itemView.findViewById(R.id.hot_news_title);
        dateText = itemView.findViewById(R.id.hot_news_date);
        commentCountText = itemView.findViewById(R.id.hot_news_comment_counts);
        praiseCountText = itemView.findViewById(R.id.hot_news_praise_counts);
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

    public TextView getCommentCountText() {
        return commentCountText;
    }

    public TextView getPraiseCountText() {
        return praiseCountText;
    }
}
