/*
 * Caches the views of one recommendation card that has an image on the left and article text on
 * the right. The constructor looks up each child once by id from the item view. The getters hand
 * those same objects to whichever adapter binds the card, so binding never searches the view tree
 * again.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * 热门推荐 , 左侧图片，右边文章
 * 
 * 
 */
public class HomePageHotNews1Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootView;

    // 左侧图标
    private ImageView hotNewsImage;
    // 推荐写稿的标题
    private TextView hotNewsTitleTv;
    // 发表时间
    private TextView hotNewsDateTv;
    // 评论个数
    private TextView hotNewsCommentCountsTv;
    // 赞的次数
    private TextView hotNewsPraiseCountsTv;
    public HomePageHotNews1Holder(View itemView) {
        super(itemView);
        
        // The root id is specific to this card type; given a layout without it, the field stays
        // null, and a view of another type fails the cast.
        rootView = (RelativeLayout) itemView.findViewById(R.id.item_1_root);
        hotNewsImage = (ImageView) itemView.findViewById(R.id.hot_news_image);
        hotNewsTitleTv = (TextView) itemView.findViewById(R.id.hot_news_title);
        hotNewsDateTv = (TextView) itemView.findViewById(R.id.hot_news_date);
        hotNewsCommentCountsTv = (TextView) itemView.findViewById(R.id.hot_news_comment_counts);
        hotNewsPraiseCountsTv = (TextView) itemView.findViewById(R.id.hot_news_praise_counts);
        
    }
    public RelativeLayout getRootView() {
        return rootView;
    }
    public ImageView getHotNewsImage() {
        return hotNewsImage;
    }
    public TextView getHotNewsTitleTv() {
        return hotNewsTitleTv;
    }
    public TextView getHotNewsDateTv() {
        return hotNewsDateTv;
    }
    public TextView getHotNewsCommentCountsTv() {
        return hotNewsCommentCountsTv;
    }
    public TextView getHotNewsPraiseCountsTv() {
        return hotNewsPraiseCountsTv;
    }
    
    
}
