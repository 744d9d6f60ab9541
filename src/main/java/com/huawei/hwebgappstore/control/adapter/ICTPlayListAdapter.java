/*
 * Drives a RecyclerView play list of ICTBean tracks in which at most one row is flagged as
 * playing. Binding highlights that row, and tapping another row's title moves the flag to it.
 * Tapping delete removes the row, keeps a parallel list of track URLs in step, posts that URL list
 * as a sticky EventBus message, and hands playback to a neighbour if the playing row was removed.
 * Actual playback is left to the OnItemClickListener callbacks.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.fragment.ICTMessage;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Play-list adapter. The playing row is the one whose bean is flagged as playing.
 */
public class ICTPlayListAdapter extends RecyclerView.Adapter<ICTPlayListItemHolder> {

    private Context context;
    private List<ICTBean> playList;
    private OnItemClickListener onItemClickListener;
    /**
     * Web URLs of playList in the same order. Every removal must hit both lists at the same index
     * so that later deletes stay aligned.
     */
    private List<String> trackUrlList;

    public ICTPlayListAdapter(Context context, @NonNull List<ICTBean> playList,
                              OnItemClickListener onItemClickListener) {
        this.context = context;
        this.playList = playList;
        this.onItemClickListener = onItemClickListener;
        createDocNameList();
    }

    @Override
    public ICTPlayListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.play_list_item_layout, parent, false);
        ICTPlayListItemHolder itemHolder = new ICTPlayListItemHolder(itemView);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final ICTPlayListItemHolder holder, final int position) {
        final ICTBean bean = playList.get(position);
        if (bean.isPlay()) {
            holder.getPlayStateIv().setVisibility(View.VISIBLE);
            holder.getItemTitleTv().setTextColor(context.getResources().getColor(R.color.data_center_font_slected));
        } else {
            holder.getPlayStateIv().setVisibility(View.GONE);
            holder.getItemTitleTv().setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.getItemTitleTv().setText(bean.getTitleICT());

        holder.getItemDeleteIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isConnectivityAvailable(context.getApplicationContext())) {
                    ToastUtils.show(context, context.getResources().getString(R.string.setting_network_bad), false);
                    return;
                }

                // Deleting the only track is handed to onClearPlayList instead of being removed
                // here, so this path never empties the list.
                if (playList.size() == 1) {
                    onItemClickListener.onClearPlayList();
                } else {
                    playList.remove(position);
                    trackUrlList.remove(position);
                    ICTMessage ictMessage = new ICTMessage();
                    ictMessage.setWhat(11);
                    ictMessage.setObj(trackUrlList);
                    EventBus.getDefault().postSticky(ictMessage);

                    // After removal, position equals the new size only when the last row was
                    // deleted. Deleting index 2 of 3 leaves size 2, so the flag moves to index 1.
                    // Deleting index 0 of 3 shifts the old index 1 into position 0, and that row
                    // then plays.
                    if (position == playList.size()) {
                        if (bean.isPlay()) {
                            onItemClickListener.onItemClick(position - 1);
                            playList.get(position - 1).setPlay(true);
                        } else {
                            // Removing a row that was not playing leaves the flag where it is, so
                            // the listener only refreshes.
                            onItemClickListener.onRefreshPlayList();
                        }

                    } else {
                        if (bean.isPlay()) {
                            onItemClickListener.onItemClick(position);
                            playList.get(position).setPlay(true);
                        } else {
                            onItemClickListener.onRefreshPlayList();
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });

        holder.getItemTitleTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int playingPos = findPlayingPos();
                // Taps are ignored when nothing is playing or when the tapped row is already
                // playing. The flag moves from the old row to the new one only after the network
                // check passes.
                if (playingPos != -1 && position != playingPos) {

                    if (!NetworkUtils.isConnectivityAvailable(context)) {
                        ToastUtils.show(context, context.getResources().getString(R.string.setting_network_bad), false);
                        return;
                    }

                    onItemClickListener.onItemClick(position);
                    playList.get(playingPos).setPlay(false);
                    playList.get(position).setPlay(true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playList.size();
    }

    private void createDocNameList() {
        // Copies each bean's web URL by index. The 15 is only an initial capacity.
        trackUrlList = new ArrayList<>(15);
        for (int i = 0; i < playList.size(); i++) {
            trackUrlList.add(playList.get(i).getWebUrl());
        }
    }

    /**
     * Returns the index of the first bean flagged as playing, or -1 if none is.
     */
    private int findPlayingPos() {
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).isPlay()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * onItemClick receives an index into the list as it stands after any removal.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);

        void onClearPlayList();

        void onRefreshPlayList();
    }

}
