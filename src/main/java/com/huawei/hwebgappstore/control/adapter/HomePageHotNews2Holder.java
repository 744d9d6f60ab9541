/*
 * Caches the views of one text-only recommendation card: title, subtitle, date, and comment and
 * praise counts. Each view is found once in the constructor and returned unchanged by its getter.
 * This lets an adapter refill the card for each record as RecyclerView recycles it.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * 热门推荐 , 纯文本样式
 * 
 * 
 */
public class HomePageHotNews2Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootView;

    /**
     * 显示的标题
     */
    private TextView hotNewsTextTitleTv;
    /**
     * 副标题
     */
    private TextView hotNewsTextSubTitleTv;
    /**
     * 发布时间
     */
    private TextView hotNewsTextDateTv;
    /**
     * 评论个数
     */
    private TextView hotNewsTextCommentCountsTv;
    /**
     * 赞的个数
     */
    private TextView hotNewsTextPraiseCountsTv;
    
    public HomePageHotNews2Holder(View itemView) {
        super(itemView);
        // findViewById returns null for an id missing from the inflated layout, and that null is
        // stored as is, so the matching getter then returns null.
        rootView = (RelativeLayout) itemView.findViewById(R.id.item_2_root);
        hotNewsTextTitleTv = (TextView) itemView.findViewById(R.id.hot_news_text_title);
        hotNewsTextSubTitleTv = (TextView) itemView.findViewById(R.id.hot_news_text_subtitle);
        hotNewsTextDateTv = (TextView) itemView.findViewById(R.id.hot_news_text_date);
        hotNewsTextCommentCountsTv = (TextView) itemView.findViewById(R.id.hot_news_text_comment_counts);
        hotNewsTextPraiseCountsTv = (TextView) itemView.findViewById(R.id.hot_news_text_praise_counts);
    }
    public RelativeLayout getRootView() {
        return rootView;
    }
    public TextView getHotNewsTextTitleTv() {
        return hotNewsTextTitleTv;
    }
    /**
     * Of the holders here, only this one has a subtitle view.
     */
    public TextView getHotNewsTextSubTitleTv() {
        return hotNewsTextSubTitleTv;
    }
    public TextView getHotNewsTextDateTv() {
        return hotNewsTextDateTv;
    }
    public TextView getHotNewsTextCommentCountsTv() {
        return hotNewsTextCommentCountsTv;
    }
    public TextView getHotNewsTextPraiseCountsTv() {
        return hotNewsTextPraiseCountsTv;
    }
    
}
