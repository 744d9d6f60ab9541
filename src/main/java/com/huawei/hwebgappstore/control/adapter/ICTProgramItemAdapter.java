/*
 * Shows ICTBean programs in a RecyclerView from a SparseArray keyed by row position, tagged with
 * one of two list types chosen at construction. Each bound row stores its position as the root
 * view's tag. The adapter itself is the click handler: it reads that tag back and passes position,
 * type and view to OnItemClickListener.openDetail.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

public class ICTProgramItemAdapter extends RecyclerView.Adapter<ICTItemHolder> implements View.OnClickListener {

    public static final int TYPE_NEW_RECOMMEND_PROGRAM = 0x00000001;
    public static final int TYPE_HOT_PROGRAM = 0x00000002;

    /**
     * Keys are expected to run from 0 to size minus 1. The row count is the number of entries,
     * while binding looks beans up using the position as a key.
     */
    private SparseArray<ICTBean> data;
    private Context context;
    private OnItemClickListener listener;
    private RequestOptions options;

    private int type;
    private ICTBean bean;

    public ICTProgramItemAdapter(Context context, SparseArray<ICTBean> data, OnItemClickListener listener, int type) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.type = type;

        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(300, 300);
    }

    /**
     * Replaces the reference only; no change notification is sent here.
     */
    public void setData(SparseArray<ICTBean> data) {
        this.data = data;
    }

    @Override
    public ICTItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ict_program_item_layout, parent, false);
        ICTItemHolder ictItemHolder = new ICTItemHolder(itemView);

        return ictItemHolder;
    }

    @Override
    public void onBindViewHolder(ICTItemHolder holder, int position) {
        bean = data.get(position);
        // A position with no entry yields null, and the row keeps whatever it showed before.
        if (bean != null) {
            ImageRequestManager.getRequest().display(context, holder.getCoverIv(), bean.getImageUrl(), 4, null);
            holder.getTitleTv().setText(bean.getTitleICT());
            holder.getPublishDateTv().setText(bean.getPublishDate());
            holder.getPlayCountsTv().setText(bean.getPlayCounts());
            holder.getRootView().setOnClickListener(this);
            // The tag set here is the only link from a click back to its row.
            holder.getRootView().setTag(position);

            if (bean.getIsNew()) {
                holder.getNewIv().setVisibility(View.VISIBLE);
            } else {
                holder.getNewIv().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.openDetail((int) v.getTag(), type, v);
        }
    }


    public interface OnItemClickListener {
        void openDetail(int pos, int type, View view);
    }


}
