/*
 * Feeds a list of DataInfo items to VideoCenterHolder rows. Each created holder gets its own
 * player controller, wired with the play/pause and completion listeners. Each bind fills the row,
 * tags the item view with its position and routes comment-icon and detail clicks to the item
 * action listener. The list is held by reference, so the item count follows the caller's list.
 */
package com.huawei.hwebgappstore.control.core.videocenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ViedoCenterPlayerController;
import com.huawei.hwebgappstore.control.core.videocenter.listener.ItemActionListener;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnCompletedListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnPlayOrPauseListener;

import java.util.List;

public class VideoCenterVpAdapter extends RecyclerView.Adapter {

    private List<DataInfo> dataList;
    private Activity activity;
    private OnCompletedListener completionListener;
    private ItemActionListener itemActionListener;
    /**
     * Read only in onCreateViewHolder, so it must be set before rows are created; later calls do
     * not reach controllers that already exist.
     */
    private OnPlayOrPauseListener playOrPauseListener;

    public VideoCenterVpAdapter(Activity activity, List<DataInfo> items, OnCompletedListener completionListener,
                                ItemActionListener itemActionListener) {
        this.dataList = items;
        this.activity = activity;
        this.completionListener = completionListener;
        this.itemActionListener = itemActionListener;
    }

    /**
     * 播放暂停回调
     */
    public void setOnPlayOrPauseListener(OnPlayOrPauseListener playPauseListener) {
        playOrPauseListener = playPauseListener;
    }

    @NonNull
    @Override
    public VideoCenterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent. getContext())
                .inflate(R.layout.fragment_videocenter_vp_item, parent, false);
        VideoCenterHolder holder = new VideoCenterHolder(view);
        VideoPlayerController controller = new ViedoCenterPlayerController(activity);
        controller.setOnPlayOrPauseListener(playOrPauseListener);
        holder.bindController(controller, completionListener);
        // Stores the holder on the item view under the video_view key, separate from the plain
        // position tag set on each bind.
        view.setTag(R.id.video_view, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoCenterHolder mHolder = (VideoCenterHolder) holder;
        final DataInfo info = dataList.get(position);
        mHolder.bindData(this.activity, info, position, this.dataList);
        // The plain tag is the adapter position at bind time and is replaced whenever the view is
        // rebound.
        mHolder.getItemView().setTag(position);
        // Action code 0 marks the comment icon and 1 the detail text. The holder is passed so the
        // listener can act on this row, and a null listener ignores the click.
        mHolder.getCommentIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(info, 0, mHolder);
                }
            }
        });

        mHolder.getDetailView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(info, 1, mHolder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
