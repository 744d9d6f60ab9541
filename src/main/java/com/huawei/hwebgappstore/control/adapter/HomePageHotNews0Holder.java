/*
 * Holds the views of one video-style recommendation card so a RecyclerView adapter can bind them
 * without repeated lookups. The constructor finds every child once by id, and the getters return
 * the cached views. getVideoView is the exception: it asks the MyVideoPlayer for its inner view on
 * each call. Each cast assumes the inflated layout carries these ids with these view types.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.MyVideoPlayer;

/**
 * 热门推荐 , 视频样式
 *
 */
public class HomePageHotNews0Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootView;

    /**
     * 默认显示的图片
     */
    private ImageView videoImage;
    /**
     * 开始播放的图标
     */
    private ImageView startImage;
    /**
     * 播放次数数
     */
    private TextView videoPlayCountsTv;
    /**
     * 视频标题
     */
    private TextView videoTitleTv;

    /**
     * 特殊的videoview
     */
    private VideoView videoView;

    private MyVideoPlayer videoPlayer;

    private CardView cardview;

    public HomePageHotNews0Holder(View itemView) {
        super(itemView);
        rootView = (RelativeLayout) itemView.findViewById(R.id.item_0_root);
        videoImage = (ImageView) itemView.findViewById(R.id.video_image);
        startImage = (ImageView) itemView.findViewById(R.id.video_start);
        videoPlayCountsTv = (TextView) itemView.findViewById(R.id.video_play_counts);
        videoTitleTv = (TextView) itemView.findViewById(R.id.video_title);
        // This lookup fills the field, but getVideoView returns the player's own video view
        // instead of it.
        videoView = (VideoView) itemView.findViewById(R.id.video_home_video);
        videoPlayer = (MyVideoPlayer) itemView.findViewById(R.id.video_hot_news_view);
        cardview = (CardView) itemView.findViewById(R.id.cardview);
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    public ImageView getVideoImage() {
        return videoImage;
    }

    public ImageView getStartImage() {
        return startImage;
    }

    public TextView getVideoPlayCountsTv() {
        return videoPlayCountsTv;
    }

    public TextView getVideoTitleTv() {
        return videoTitleTv;
    }

    public VideoView getVideoView() {
        // Delegates to the player, so callers work on the view the player manages.
        return videoPlayer.getVideoView();
    }

    public MyVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public CardView getCardview() {
        return cardview;
    }
}
