/*
 * Fills a RecyclerView with one button per certification entry of a single group, laid out by the
 * caller as a grid. onCreateViewHolder and onBindViewHolder delegate to createItemHolder and
 * bindItemHolder. These inflate the item layout and set each button's margins, text, selected
 * state and click handler. Clicks go to the OnCertItemClickListener set through setClickListener.
 */
package com.huawei.hwebgappstore.control.core.trainingcert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.trainingcert.bean.TrainingCertifictaionBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.List;

public class TrainingCertChildGridAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is held by reference; getItemCount and binding read it directly.
     */
    private List<TrainingCertifictaionBean> items;

    private Context context;

    private OnCertItemClickListener clickListener;

    public TrainingCertChildGridAdapter(Context context, List<TrainingCertifictaionBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setClickListener(OnCertItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only holder factory in this adapter.
        bindItemHolder((TrainingCertChildGridItemHolder) holder, position);
    }

    public TrainingCertChildGridItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.forum_type_child_item, parent, false);
        return new TrainingCertChildGridItemHolder(view);
    }

    public void bindItemHolder(final TrainingCertChildGridItemHolder holder, int position) {
        final TrainingCertifictaionBean bean = items.get(position);

        // 设置卡片间距
        if (position < 2) {
            ViewUtil.setMargins(holder.getRootView(), DensityUtil2.dipToPx(context, 2.0F),
                    0, DensityUtil2.dipToPx(context, 2.0F), 0);
        } else {
            ViewUtil.setMargins(holder.getRootView(), DensityUtil2.dipToPx(context, 2.0F),
                    DensityUtil2.dipToPx(context, 4.0F),
                    DensityUtil2.dipToPx(context, 2.0F),
                    0);
        }

        holder.getItemButton().setText(bean.getCategoryName());
        // The selected state follows the bean's isChecked flag.
        holder.getItemButton().setSelected(bean.getIsChecked());
        holder.getItemButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it can be set after binding;
                // with no listener set, the click does nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(bean);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnCertItemClickListener {

        void onItemClick(TrainingCertifictaionBean bean);
    }
}
