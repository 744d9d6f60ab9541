/*
 * Lists voice search results as DataInfo rows, each with a thumbnail, a title and, for types 13
 * and 14, an action button. Rows and their button listeners sit in two parallel lists that setData
 * and addData change together, so the listener at index i belongs to row i. getView loads the
 * thumbnail only when the MainActivityHome app reports auto-download on, then binds the title and
 * the button state. Row taps go to the DataInfoCallback unless they follow another tap within 1000
 * ms.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.callback.DataInfoCallback;
import com.huawei.hwebgappstore.control.core.datacenter.cache.ThumbnailLoader;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

public class VoiceResultDetailAdapter extends BaseAdapter {
    private Context context;

    /**
     * The constructor replaces this initial list with the caller's own list, which setData and
     * addData then mutate in place.
     */
    private List<DataInfo> dataList = new ArrayList<DataInfo>(15);

    /**
     * Parallel to dataList: entry i is the button listener for row i, so an entry must exist for
     * every row of type 13 or 14.
     */
    private List<DebouncedClickListener> clickListeners = new ArrayList<DebouncedClickListener>(15);

    private DataInfoCallback itemClickListener;

    public VoiceResultDetailAdapter(Context context, List<DataInfo> dataList,
            List<DebouncedClickListener> clickListeners, DataInfoCallback itemClick) {
        this.context = context;
        this.dataList = dataList;
        this.clickListeners = clickListeners;
        this.itemClickListener = itemClick;
    }

    /**
     * Replaces both lists only when both new lists are non-empty; otherwise nothing changes, so an
     * empty result never clears the rows. Lengths are not compared, so callers must pass lists of
     * equal size.
     */
    public void setData(List<DataInfo> dataList, List<DebouncedClickListener> clickListeners) {
        if (!ListUtils.isEmpty(dataList) && !ListUtils.isEmpty(clickListeners)) {
            this.dataList.clear();
            this.clickListeners.clear();

            this.dataList.addAll(dataList);
            this.clickListeners.addAll(clickListeners);

            notifyDataSetChanged();
        }
    }

    /**
     * Follows the same rule as setData but appends, so the indexes stay aligned only if both
     * batches have the same length.
     */
    public void addData(List<DataInfo> dataList, List<DebouncedClickListener> clickListeners) {
        if (!ListUtils.isEmpty(dataList) && !ListUtils.isEmpty(clickListeners)) {
            this.dataList.addAll(dataList);
            this.clickListeners.addAll(clickListeners);

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DataInfo> getDataList() {
        return this.dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VoiceResultViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.voice_result_detail_item, null);

            holder = new VoiceResultViewHolder();
            holder.thumbView = (ImageView) convertView
                    .findViewById(R.id.voice_result_detail_iv);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.voice_result_detail_tv);
            holder.actionButton = (Button) convertView
                    .findViewById(R.id.voice_result_detail_btn);

            convertView.setTag(holder);
        } else {
            holder = (VoiceResultViewHolder) convertView.getTag();
        }

        final DataInfo info = dataList.get(position);
        // The context must be a MainActivityHome or this cast fails. With auto-download off, the
        // default icon is shown and no image request is made.
        if (((MainActivityHome) context).app.isAutoDownloadIcon()) {
            // A thumbnail document id takes priority over the image URL, and the id is stored on
            // the view under the thum_pic tag before the load starts.
            if (!TextUtils.isEmpty(info.getThumDocId())) {
                holder.thumbView.setTag(R.id.thum_pic, info.getThumDocId());
                ThumbnailLoader.getInstance().load(context,
                        holder.thumbView, info.getThumDocId(),
                        1,
                        null);
            } else {
                ImageLoaderFactory.createDefault().loadImage(
                        context, holder.thumbView, info.getImageUrl(),
                        1, null);
            }
        } else {
            holder.thumbView.setImageResource(R.drawable.lv_icon_default);
        }

        holder.titleView.setText(info.getDocTitle());

        updateDownloadButton(position, holder.actionButton, info.getType());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that ViewUtil.isFastDoubleClick judges to be within 1000 ms of an earlier
                // one are dropped.
                if (ViewUtil.isFastDoubleClick(1000)) {
                    return;
                }

                // itemClickListener must be non-null when a row is tapped; it receives the
                // DataInfo captured at bind time.
                itemClickListener.onDataInfo(info);
            }
        });

        return convertView;
    }

    private void updateDownloadButton(final int position, final Button mActionButton, int type) {
        // Only types 13 and 14 get a button; other rows hide it, which also hides a button left
        // visible on a recycled view.
        if (type != 13
                && type != 14) {
            mActionButton.setVisibility(View.GONE);
        } else {
            mActionButton.setVisibility(View.VISIBLE);
            // The listener is taken from the parallel list by row position.
            mActionButton.setOnClickListener(clickListeners.get(position));

            // Flags 0, 1 and 2 select the download, in-progress and read states; any other value
            // leaves the text and background from the view's previous binding.
            switch (dataList.get(position).getDownLoadFlag()) {
                case 0:
                    mActionButton.setText(R.string.voice_result_download);
                    mActionButton.setBackground(context.getResources().getDrawable(
                            R.drawable.voice_result_download));
                    break;

                case 1:
                    mActionButton.setText(R.string.voice_result_downloading);
                    mActionButton.setBackground(context.getResources().getDrawable(
                            R.drawable.voice_result_downloading));
                    break;

                case 2:
                    mActionButton.setText(R.string.voice_result_read);
                    mActionButton.setBackground(context.getResources().getDrawable(
                            R.drawable.voice_result_read));
                    break;
            }
        }
    }

    /**
     * Holds the child views of one row, stored in that row's tag by getView.
     */
    private static class VoiceResultViewHolder {
        private ImageView thumbView;

        private TextView titleView;

        private Button actionButton;
    }

}
