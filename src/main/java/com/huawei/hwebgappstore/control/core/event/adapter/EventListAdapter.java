/*
 * Shows a list of event entries in a RecyclerView: each DataInfo becomes one event_listitem row,
 * and bindHolder fills its title, last-update date, region, city and rounded thumbnail through an
 * EventListHolder. The adapter keeps the caller's list by reference, and setDataList swaps it and
 * rebinds every row. A tap on a row goes to the AdapterView.OnItemClickListener given at
 * construction.
 */
package com.huawei.hwebgappstore.control.core.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

import java.util.List;

/**
 * 功能描述: 活动列表Adapter
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListHolder> {

    private List<DataInfo> dataList;
    private Context context;
    private RequestOptions requestOptions;
    private AdapterView.OnItemClickListener itemClickListener;

    public EventListAdapter(Context context, List<DataInfo> dataInfo, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.dataList = dataInfo;
        this.itemClickListener = itemClickListener;
        // One RequestOptions is built here and reused for every thumbnail. Images are cached on
        // disk in all forms, and the default icon stands in while loading, for a null URL and on
        // error. The bitmap is center-cropped, then rounded by RoundedCornersTransformation with
        // the argument 8.
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.placeholder(R.drawable.lv_icon_default);
        requestOptions.fallback(R.drawable.lv_icon_default);
        requestOptions.error(R.drawable.lv_icon_default);
        requestOptions.centerCrop();
        requestOptions.transforms(new CenterCrop(),new RoundedCornersTransformation(context, 8));
        LogUtil2.logInfo("LOG");
    }

    public List<DataInfo> getDataList() {
        return dataList;
    }

    /**
     * The list is stored as given, not copied, and notifyDataSetChanged makes RecyclerView rebind
     * every visible row from it.
     */
    public void setDataList(List<DataInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public EventListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final EventListHolder holder, final int position) {
        bindHolder(holder, position);
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view itself. The parent is still
     * passed so the layout's params resolve against it.
     */
    public EventListHolder createHolder(ViewGroup parent, int viewType) {
        return new EventListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_listitem, parent, false));
    }

    public void bindHolder(final EventListHolder holder, final int position) {
        // With an empty list the holder is left untouched and keeps whatever an earlier bind put
        // in it.
        if (ListUtils.isEmpty(dataList)) {
            return;
        }
        DataInfo dataInfo = dataList.get(position);
        holder.getTitleView().setText(dataInfo.getDocTitle());
        String date = "";
        if(dataInfo.getLastUpdateDate() != null){
            date = DateUtil.DATE_FORMAT.format(dataInfo.getLastUpdateDate());
        }
        holder.getDateView().setText(date);
        holder.getRegionView().setText(dataInfo.getRegion());
        holder.getCityView().setText(dataInfo.getCity());
        // Any exception from the image loader is only logged, so the click listener below is still
        // set for this row.
        try {
            //加载图标
            ImageLoaderFactory.createDefault().loadImage(context, holder.getIconView(), dataInfo.getImageUrl(), requestOptions, null);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }


        holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The position is captured when the row is bound. The listener gets a null parent,
                // the item layout as the view, and that position as both position and id.
                itemClickListener.onItemClick(null, holder.getItemLayout(), position, position);
            }
        });
        LogUtil2.logInfo("LOG");
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, since size() is called on it directly.
        return dataList.size();
    }
}
