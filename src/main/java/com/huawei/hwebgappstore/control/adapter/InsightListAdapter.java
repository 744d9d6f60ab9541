/*
 * Backs a list of DataInfo articles. findPosition routes a loaded page to setItems, where page 1
 * replaces the rows, or to appendItems, where page 2 adds to them; both refresh the view and hand
 * the new batch to an optional ListCallback. getView reuses row views through a holder kept in the
 * view tag. bindItemView then fills in the title, its colour by click state, the date, the comment
 * and praise counts and an optional thumbnail, and sends row clicks to the inherited item
 * listener. Every thumbnail request shares one set of Glide options built in the constructor.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.callback2.ListCallback;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InsightListAdapter extends BaseListAdapter {

    /**
     * The backing store is created once in the constructor and only ever cleared, appended or
     * edited in place, so its identity stays the same for the adapter's lifetime.
     */
    private List<DataInfo> dataList;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Observer for each batch applied by setItems or appendItems; while null, no batch
     * notifications are sent.
     */
    private ListCallback listCallback = null;

    /**
     * Shared by every row's thumbnail load: caches both source and transformed images on disk and
     * shows the default icon while loading, for a null URL and on error.
     */
    private RequestOptions imageOptions;

    public InsightListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataList = new ArrayList<DataInfo>(15);
        this.hasMore = true;

        imageOptions = new RequestOptions();
        imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageOptions.placeholder(R.drawable.lv_icon_default);
        imageOptions.fallback(R.drawable.lv_icon_default);
        imageOptions.error(R.drawable.lv_icon_default);
        // Glide applies these in order, so the image is center-cropped first and the corners
        // (radius argument 8) are rounded on the cropped bitmap.
        imageOptions.transforms(
            new CenterCrop(),
            new RoundedCornersTransformation(context, 8)
        );
    }

    @Override
    public int getCount() {
        return null != dataList ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so position must lie in 0..getCount()-1, as the list view
        // supplies it.
        return dataList.get(position);
    }

    @Override
    public void setItems(List<?> data) {
        // A null batch is ignored and the current rows stay, while an empty non-null batch clears
        // them. The cast is unchecked, so callers must pass DataInfo elements or binding fails
        // later when a row is read.
        if (data != null) {
            @SuppressWarnings("unchecked")
            List<DataInfo> dataList = (List<DataInfo>) data;

            if (this.dataList != null) {
                this.dataList.clear();
                this.dataList.addAll(dataList);

                // The view is told of the change before the callback receives the raw batch.
                notifyDataSetChanged();

                if (listCallback != null) {
                    listCallback.onListLoaded(data);
                }
            }
        }
    }

    @Override
    public void appendItems(List<?> data) {
        // Unlike setItems, an empty batch is skipped entirely, with no refresh and no callback.
        // Example: 15 rows plus a batch of 10 gives 25 rows.
        if ((data != null) && (dataList != null)) {
            @SuppressWarnings("unchecked")
            List<DataInfo> dataList = (List<DataInfo>) data;
            if (dataList.size() > 0) {
                this.dataList.addAll(dataList);
                notifyDataSetChanged();

                if (listCallback != null) {
                    listCallback.onListLoaded(data);
                }
            }
        }
    }

    @Override
    public void updateItem(int position, Object data) {
        // Replaces the row by removing and then inserting at the same index, so the size and the
        // other positions are unchanged; a position at or past the end is ignored.
        if (dataList.size() > position) {
            dataList.remove(position);
            dataList.add(position, (DataInfo) data);

            notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InsightListViewHolder holder = null;

        // A new row is inflated and its child views looked up once; recycled rows take the holder
        // from their tag, so findViewById is not repeated.
        if (convertView == null) {
            // Inflated with a null parent, which the InflateParams suppression covers; the item
            // root's layout params are therefore not resolved against the list.
            convertView = inflater.inflate(R.layout.insight_list_item, null);

            holder = new InsightListViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.insight_list_title_tv);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.insight_list_icon_igv);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.insight_list_time_tv);
            holder.commentCountView = (TextView) convertView
                    .findViewById(R.id.insight_list_comment_tv);
            holder.praiseCountView = (TextView) convertView
                    .findViewById(R.id.insight_list_praise_tv);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.insight_list_comment_iv);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.insight_list_praise_iv);
            holder.itemLayout = convertView.findViewById(R.id.insight_list_item_layout);

            convertView.setTag(holder);
        } else {
            holder = (InsightListViewHolder) convertView.getTag();
        }

        bindItemView(position, holder);

        return convertView;
    }

    /**
     * 对资源进行绑定显示
     */
    private void bindItemView(final int position, InsightListViewHolder holder) {
        // A null element leaves the recycled row showing whatever it was last bound to, including
        // its old click handler.
        DataInfo dataInfo = dataList.get(position);
        if (dataInfo != null) {
            String title = dataInfo.getDocTitle();
            int isClick = dataInfo.getIsClickFlag();
            String url = dataInfo.getImageUrl();
            Date date = dataInfo.getLastUpdateDate();

            // Title and date are set only when present, so a null value keeps the text from the
            // row this view showed before.
            if (title != null) {
                holder.titleView.setText(title);
            }

            // Only a flag of exactly 1 gets the selected colour; 0 and every other value fall into
            // the grey branch.
            if (isClick == 1) {
                // 已点击
                holder.titleView.setTextColor(context.getResources().getColor(
                        R.color.default_item_select));
            } else {
                // 未点击
                holder.titleView.setTextColor(context.getResources().getColor(R.color.top_gray));
            }

            if (date != null) {
                holder.timeView.setText(DateUtil.DATE_FORMAT.format(date));
            }

            holder.commentCountView.setText(String.valueOf(dataInfo.getCommentCount()));
            holder.praiseCountView.setText(String.valueOf(dataInfo.getPraiseCount()));

            // 判断为空的
            if (!StringUtil.isEmpty(url)) {
                LogUtil2.logError("csc  InsightListAdapter url = " + url);
                holder.iconView.setVisibility(View.VISIBLE);
                ImageLoaderFactory.createDefault().loadImage(
                        context, holder.iconView, url, imageOptions, null
                );
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            // A new listener is set on every bind so it captures this row's position. The
            // inherited listener is read at click time, so it can be assigned after binding.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, v);
                    }
                }
            });
        }
    }

    @Override
    public int findPosition(List<?> data, int curPage) {
        // Page 1 replaces the rows and page 2 appends; any other page number, such as 3, changes
        // nothing. The return value is the row count afterwards, e.g. 15 rows plus a page-2 batch
        // of 10 returns 25.
        switch (curPage) {
            case 1: {
                setItems(data);
                break;
            }

            case 2: {
                appendItems(data);
                break;
            }

            default: {
                break;
            }
        }

        return getCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different article once setItems or updateItem
        // changes the rows.
        return position;
    }

    /**
     * Holds the child views of one row, stored in that row's tag by getView.
     */
    private static class InsightListViewHolder {
        private TextView titleView;

        private ImageView iconView;

        private TextView timeView;

        private TextView commentCountView;

        private TextView praiseCountView;

        private ImageView commentIcon;

        private ImageView praiseIcon;

        private View itemLayout;
    }
}
