/*
 * Drives a RecyclerView play list of ICTBean items in which the item flagged as playing shows a
 * visible state icon and a highlighted title. A title tap switches playback: it moves the playing
 * flag and tells the PlayListActionListener the new position. A delete tap removes the item from
 * both the bean list and a parallel list of play URLs, posts the remaining URLs as a sticky
 * EventBus event, moves the playing flag if needed and asks the listener to refresh. After each
 * change notifyDataSetChanged rebinds every row, which also renews the positions captured by the
 * click listeners.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ICTPlayListAdapter extends RecyclerView.Adapter {
    private Context context;
    private PlayListActionListener listener;
    /**
     * This is the caller's own list object, not a copy, so deletions here also change the list the
     * caller holds.
     */
    private List<ICTBean> beans;
    /**
     * Stays -1 until a row flagged as playing is bound; after that it holds the position of the
     * last bound playing row.
     */
    private int playingPosition = -1;
    /**
     * Index-aligned with beans: entry i is the web URL of bean i, so any removal must happen at
     * the same index in both lists.
     */
    private List<String> playUrls;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ICTPlayListItemHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ICTPlayListAdapter(Context context, @NonNull List<ICTBean> beans, PlayListActionListener listener) {
        this.context = context;
        this.beans = beans;
        this.listener = listener;
        // Must run after beans is assigned, because it reads every bean's URL.
        initPlayUrls();
    }

    public ICTPlayListItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.play_list_item_layout, parent, false);
        ICTPlayListItemHolder holder = new ICTPlayListItemHolder(view);
        return holder;
    }

    public void bindItem(final ICTPlayListItemHolder holder, final int position) {
        ICTBean bean = beans.get(position);
        if (bean.isPlay()) {
            holder.getPlayStateView().setVisibility(View.VISIBLE);
            holder.getTitleView().setTextColor(context.getResources().getColor(R.color.data_center_font_slected));
            // Recorded during binding because the title click handler needs it to clear the old
            // playing flag.
            playingPosition = position;
        } else {
            holder.getPlayStateView().setVisibility(View.GONE);
            holder.getTitleView().setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.getTitleView().setText(bean.gtTitleICT());
        // Both listeners capture this bind's position, which stays correct because every list
        // change triggers a full rebind.
        bindDeleteClick(holder, position, bean);
        bindPlayClick(holder, position);
    }

    private void bindDeleteClick(ICTPlayListItemHolder holder, final int position, final ICTBean bean) {
        holder.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*连续点击*/
                //屏蔽 1000ms 内的重复点击
                if (ViewUtil.isFastDoubleClick(1000)) {
                    return;
                }

                //判断网络是否连接
                if (!NetworkUtils2.isNetworkConnected(context.getApplicationContext())) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad), false);
                    return;
                }
                // With one item left nothing is removed and the decision passes to the listener,
                // so this handler never shrinks the list to zero.
                if (beans.size() == 1) {//只剩最后一条时不删除，交给监听器处理
                    listener.onListEmptied();
                    return;
                }
                //删除该项
                beans.remove(position);
                //url列表中移除播放项
                playUrls.remove(position);
                //通知播放列表已更新
                ItemState itemState = new ItemState();
                itemState.setPosition(11);
                //播放列表
                itemState.setTag(playUrls);
                // postSticky keeps this event, so a subscriber that registers later still receives
                // the latest play list.
                EventBus.getDefault().postSticky(itemState);
                //删除的是最后一项
                if (position == beans.size()) {
                    // bean still refers to the removed object, so its flag tells whether the
                    // playing item was deleted. Example with [A, B, C]: deleting a playing C at 2
                    // leaves size 2, equal to position, so B at 1 becomes playing. Deleting a
                    // playing B at 1 also leaves size 2, so C, which has moved to index 1, becomes
                    // playing.
                    if (bean.isPlay()) {
                        //正在播放的被删除，改为播放前一项
                        listener.setPlayPosition(position - 1);
                        beans.get(position - 1).stPlay(true);
                    }
                } else {
                    if (bean.isPlay()) {
                        //正在播放的被删除，播放顺延到下一项
                        listener.setPlayPosition(position);
                        beans.get(position).stPlay(true);
                    }
                }
                // The listener's refresh runs first. notifyDataSetChanged then rebinds all rows,
                // so their captured positions match the shrunk list.
                listener.refresh();
                notifyDataSetChanged();
            }
        });
    }

    /*不是当前，点击播放该视频*/
    private void bindPlayClick(final ICTPlayListItemHolder holder, final int position) {
        holder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no playing row has been bound yet or when the tapped row is
                // already playing.
                if (playingPosition == -1 || position == playingPosition) {
                    /*无播放项或点击的就是当前播放项，不处理*/
                } else {
                    //切换播放
                    if (!NetworkUtils2.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.setting_network_bad), false);
                        return;
                    }
                    // The listener is told the new position before the flags move, and the full
                    // rebind then updates the icons, colors and playingPosition.
                    listener.setPlayPosition(position);
                    //更改原有播放状态
                    beans.get(playingPosition).stPlay(false);
                    //更改当前播放状态
                    beans.get(position).stPlay(true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public interface PlayListActionListener {
        void setPlayPosition(int position);

        void refresh();

        void onListEmptied();
    }

    /**
     * Copies each bean's web URL in list order, giving a list that starts index-aligned with
     * beans.
     */
    private void initPlayUrls() {
        playUrls = new ArrayList<>(15);
        for (int i = 0; i < beans.size(); i++) {
            playUrls.add(beans.get(i).gtWebUrl());
        }
    }
}
