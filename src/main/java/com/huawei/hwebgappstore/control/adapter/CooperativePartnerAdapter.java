/*
 * Shows CooperativePartnerBean entries in a RecyclerView as two kinds of rows. An entry whose
 * parent id is 0 becomes a full-width title row, and every other entry becomes a half-width
 * tappable row. getItemViewType picks the kind, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder sizes each row from the display width and sets its text. Taps on normal
 * rows go to the ClickPartnerItem by current layout position. That listener is called without a
 * null check, so it has to be set before a normal row is tapped.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CooperativePartnerBean;
import com.huawei.hwebgappstore.util.DisplayUtil;

import java.util.List;

public class CooperativePartnerAdapter extends RecyclerView.Adapter {
    private static final int PARTENER_TITLE_ITEM = 1;
    private static final int PARTENER_NORMAL_ITEM = 2;
    private ClickPartnerItem clickPartnerItem;
    public void setClickPartnerItem(ClickPartnerItem clickPartnerItem) {
        this.clickPartnerItem = clickPartnerItem;
    }

    /**
     * Receives the position of a tapped normal row; title rows never call it.
     */
    public interface ClickPartnerItem {
        void clickItem(int position);
    }

    private List<CooperativePartnerBean> infos;
    private Context mContext;

    public CooperativePartnerAdapter(Context context,List<CooperativePartnerBean> list) {
        this.infos = list;
        this.mContext = context;
    }

    /**
     * Returns true for every row that is not a title row, that is, for entries whose parent id is
     * nonzero.
     */
    public boolean isHeader(int position) {
        return getItemViewType(position) != PARTENER_TITLE_ITEM;
    }

    @Override
    public int getItemViewType(int position) {

        CooperativePartnerBean info = infos.get(position);
        // Only a parent id of exactly 0 gives a title row; any other value, negatives included,
        // gives a normal row.
        if (info.getParentId() == 0) {
            return PARTENER_TITLE_ITEM;
        }
        return PARTENER_NORMAL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PARTENER_TITLE_ITEM) {
            return new CooperativePartnerTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.cooperative_partner_title_item, parent, false));
        }
        return new CooperativePartnerNormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cooperative_partner_normal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CooperativePartnerBean info = infos.get(holder.getLayoutPosition());
        if (holder instanceof CooperativePartnerTitleViewHolder) {
            // Title width is the first value from DisplayUtil.getDisplay minus dip2px(20). For
            // example, 1080 and 60 give 1020. Height comes from dip2px(44). The context is cast to
            // MainActivity, so the adapter must be built with that activity.
            int width_left= DisplayUtil.getDisplay((MainActivity)mContext)[0]-DisplayUtil.dip2px(mContext,20);
            ViewGroup.LayoutParams lp_left = new ViewGroup.LayoutParams(width_left, DisplayUtil.dip2px(mContext, 44));
            holder.itemView.setLayoutParams(lp_left);
            ((CooperativePartnerTitleViewHolder) holder).getTitle_left_tv().setText(info.getTitle());

        } else {
            // Normal rows take half of that same width with integer division, e.g. (1080 - 60) / 2
            // = 510, and use dip2px(48) for height.
            int width_normal=(DisplayUtil.getDisplay((MainActivity)mContext)[0]-DisplayUtil.dip2px(mContext,20))/2;
            ViewGroup.LayoutParams lp_normal = new ViewGroup.LayoutParams(width_normal, DisplayUtil.dip2px(mContext, 48));
            holder.itemView.setLayoutParams(lp_normal);
            ((CooperativePartnerNormalViewHolder) holder).getNormal_tv().setText(info.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the callback gets the row's current
                    // index even if rows moved after binding.
                    clickPartnerItem.clickItem(holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

}
