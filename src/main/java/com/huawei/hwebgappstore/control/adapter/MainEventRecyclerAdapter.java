/*
 * RecyclerView version of the hot-event list: it binds the same title, attribute, description and
 * image fields, with the same hide-when-empty rule. One Glide RequestOptions object is built in
 * the constructor and shared by all rows, so every image gets the same placeholder, caching,
 * center crop and rounded corners. Rows have no layout type of their own and are sized to full
 * width and content height. Taps report the holder's current position to CommonUseView, which must
 * be set before any tap.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.CommonUseView;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;

/**
 * 热门活动adapter
 *
 */
public class MainEventRecyclerAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DataInfo> datas = null;
    private CommonUseView commonUseView;
    /**
     * Held for callers through the getter and setter; row sizing in onCreateViewHolder does not
     * read it.
     */
    private int itemHeight;
    private RequestOptions options;

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setCommonUseView(CommonUseView commonUseView) {
        this.commonUseView = commonUseView;
    }

    public MainEventRecyclerAdapter(Context mContext, List<DataInfo> list) {
        this.mContext = mContext;
        this.datas = list;
        //图标异步加载配置
        options = new RequestOptions();
        // The same default drawable covers all three states: still loading, failed load and null
        // model.
        options.placeholder(R.drawable.home_event_default)
                .error(R.drawable.home_event_default) //加载失败显示图片
                .fallback(R.drawable.home_event_default)//url为空的时候,显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The order matters: the image is first center-cropped to the view, then its corners are
        // rounded with radius 8.
        options.transforms(new CenterCrop(), new RoundedCornersTransformation(mContext, 8));
    }

    /**
     * Replaces the list reference and redraws all rows at once.
     */
    public void setList(List<DataInfo> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FragmentItemViewHolder vh= new FragmentItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_events_item, parent, false));
        //设置item高度
        ViewGroup.LayoutParams layoutParams =   vh.itemView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vh.itemView.setLayoutParams(layoutParams);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Reads the holder's layout position instead of the position argument; both point to the
        // same item while the layout is settled.
        final int pos = holder.getLayoutPosition();
        DataInfo data = datas.get(pos);
        if (data != null) {
            String title = data.getDocTitle();
            String attr = data.getDescription();
            String describe = data.getSummary();
            String url = data.getImageUrl();

            ((FragmentItemViewHolder)holder).getTxt().setText(StringUtils.isEmpty(title) ? "" : title);
            ((FragmentItemViewHolder)holder).getTxt().setVisibility(StringUtils.isEmpty(title) ? View.GONE
                    : View.VISIBLE);

            ((FragmentItemViewHolder)holder).getHot_events_attr().setText(StringUtils.isEmpty(attr) ? ""
                    : attr);
            ((FragmentItemViewHolder)holder).getHot_events_attr()
                    .setVisibility(StringUtils.isEmpty(attr) ? View.GONE
                            : View.VISIBLE);

            ((FragmentItemViewHolder)holder).getHot_events_describe()
                    .setText(StringUtils.isEmpty(describe) ? ""
                            : describe);
            ((FragmentItemViewHolder)holder).getHot_events_describe()
                    .setVisibility(StringUtils.isEmpty(describe) ? View.GONE
                            : View.VISIBLE);

            // An empty URL loads the default drawable through Glide with the shared options, so it
            // gets the same crop and rounded corners as downloaded images.
            if (!StringUtils.isEmpty(url)) {
                ImageRequestManager.getRequest().display(mContext,
                        ((FragmentItemViewHolder)holder).getImg(), url, options, null);
            } else {
                Glide.with(mContext)
                        .asBitmap()
                        .load(Integer.valueOf(R.drawable.home_event_default))
                        .apply(options)
                        .into(((FragmentItemViewHolder)holder).getImg());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the reported index stays right
                    // even if rows have shifted since binding.
                    commonUseView.eventItemClick(holder.getLayoutPosition());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list from the constructor or setList.
        return datas.size();
    }
}
