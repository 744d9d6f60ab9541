/*
 * Looks up the views of a video news item once in the constructor, so an adapter can bind without
 * searching again. Only the title and the video player are exposed. The autoPlay flag starts true
 * and is read and set through its accessors, but this holder never checks it itself.
 */
package com.huawei.hwebgappstore.control.core.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.my.MyVideoPlayer;

public class HomePageHotNews0Holder extends RecyclerView.ViewHolder {

    private RelativeLayout rootLayout;
    private ImageView videoImage;
    private ImageView videoStartButton;
    private TextView playCountsText;
    private TextView titleText;
    private VideoView videoView;
    private MyVideoPlayer videoPlayer;

    private CardView cardView;

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Whatever binds this holder decides what the flag means; nothing here acts on it.
     */
    private boolean autoPlay= true;
    public HomePageHotNews0Holder(View itemView) {
        super(itemView);
        // findViewById gives null for an id that is missing, so itemView must come from a layout
        // that has all of these ids.
        rootLayout = itemView.findViewById(R.id.item_0_root);
        videoImage = itemView.findViewById(R.id.video_image);
        videoStartButton = itemView.findViewById(R.id.video_start);
        playCountsText = itemView.findViewById(R.id.video_play_counts);
        titleText = itemView.findViewById(R.id.video_title);
        videoView = itemView.findViewById(R.id.video_home_video);
        videoPlayer = itemView.findViewById(R.id.video_hot_news_view);
        cardView = itemView.findViewById(R.id.cardview);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public MyVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }
}
