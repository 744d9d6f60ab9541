/*
 * Lists DataInfo program entries in an AdapterView, each row showing a date, a title, a read count
 * and a cover image loaded with Glide. The adapter's own list starts empty. It changes only
 * through updateAll (replace), addList (append), refreshAdapterWithBack (which picks one of those
 * two by tag) and clearAllData, and each of these triggers a redraw. Row taps go to the base
 * class's item click listener with the row position.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ICTProgramDetailListAdapter extends CommondBaseAdapter {

    private List<DataInfo> list;

    private Context context;

    /**
     * Shared Glide options: cache both source and transformed images on disk, and load every cover
     * at 300 by 300 pixels.
     */
    private RequestOptions options;

    public ICTProgramDetailListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>(15);
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(300, 300);
    }

    @Override
    public void updateDataById(int position, Object infos) {

    }

    @Override
    public void updateAll(List<?> listItems) {
        // A null argument is ignored and the current rows stay. The elements must be DataInfo,
        // because the unchecked cast is only detected when getView reads them.
        if (listItems == null || list == null)
            return;
        list.clear();
        list.addAll((Collection<? extends DataInfo>) listItems);
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<?> listItems) {
        if (listItems == null || list == null)
            return;
        list.addAll((Collection<? extends DataInfo>) listItems);
        notifyDataSetChanged();
    }

    @Override
    public int refreshAdapterWithBack(List<?> listItems, int tag) {
        switch (tag) {
            case 1:
                updateAll(listItems);
                break;
            case 2:
                addList(listItems);
                break;
            default:
                break;
        }
        return getCount();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder
        // kept in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ict_program_list_item_layout, null);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date_ict_item);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title_ict_item);
            holder.playCountsTv = (TextView) convertView.findViewById(R.id.tv_play_counts_ict_item);
            holder.coverIv = (ImageView) convertView.findViewById(R.id.iv_ict_item);
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.root_ict_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        DataInfo info = list.get(position);
        holder.dateTv.setText(info.getPublishDateForCN());
        holder.titleTv.setText(info.getDocTitle());
        holder.playCountsTv.setText(info.getReadNum());
        // Glide.with(context) ties the load to the context's lifecycle. Calling into() on a reused
        // ImageView replaces any load still pending for an earlier row.
        Glide.with(context).load(info.getImageUrl()).apply(options).into(holder.coverIv);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener comes from CommondBaseAdapter and is called without a null
                // check, so it must be registered before rows are tapped.
                getBaseAdapterItemClickListener().onItemClick(position, v);
            }
        });

        return convertView;
    }

    public void clearAllData() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        private TextView dateTv;
        private TextView titleTv;
        private TextView playCountsTv;
        private ImageView coverIv;
        private RelativeLayout rootView;
    }
}
