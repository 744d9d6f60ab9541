/*
 * Caches the views of one ICT TV recommendation card: a background image with a title, a date and
 * a listen count. The constructor finds each view once by id, and the getters return them for
 * binding as RecyclerView reuses the card.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * 热门推荐 , ICT_TV
 * 
 * 
 */
public class HomePageHotNews3Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootView;
    /**
     * 背景图
     */
    private ImageView hotNewsICTImage;
    /**
     * 标题
     */
    private TextView hotNewsICTTitleTv;
    /**
     * 发布日期
     */
    private TextView hotNewsICTDateTv;
    /**
     * 听过的次数
     */
    private TextView hotNewsICTListenCountsTv;
    
    public HomePageHotNews3Holder(View itemView) {
        super(itemView);
        // Each card type looks up its own root id, so this holder only works with a layout that
        // defines item_3_root as a RelativeLayout.
        rootView = (RelativeLayout) itemView.findViewById(R.id.item_3_root);
        hotNewsICTImage = (ImageView) itemView.findViewById(R.id.hot_news_ict);
        hotNewsICTTitleTv = (TextView) itemView.findViewById(R.id.hot_news_ict_title);
        hotNewsICTDateTv = (TextView) itemView.findViewById(R.id.hot_news_ict_date);
        hotNewsICTListenCountsTv = (TextView) itemView.findViewById(R.id.hot_news_ict_listen_counts);
    }
    public RelativeLayout getRootView() {
        return rootView;
    }
    public ImageView getHotNewsICTImage() {
        return hotNewsICTImage;
    }
    public TextView getHotNewsICTTitleTv() {
        return hotNewsICTTitleTv;
    }
    public TextView getHotNewsICTDateTv() {
        return hotNewsICTDateTv;
    }
    /**
     * The listen count takes the place of the comment and praise counts that the other text cards
     * show.
     */
    public TextView getHotNewsICTListenCountsTv() {
        return hotNewsICTListenCountsTv;
    }

    
}
