/*
 * Fills a ListView with hot-event entries: a title, an attribute line, a description and an image
 * per row. Rows are recycled through a tag-stored holder, so getView rewrites every field and
 * visibility on each bind. Empty strings hide their TextView instead of leaving a blank line. A
 * row tap passes its position to CommonUseView, which must be set through setCommonUseView before
 * the first tap.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.CommonUseView;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.XCRoundRectImageView;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;

/**
 * 热门活动adapter
 */
public class MainEventAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater listContainer;
    private List<DataInfo> datas = null;
    private CommonUseView commonUseView;

    public MainEventAdapter(Context mContext, List<DataInfo> list) {
        this.mContext = mContext;
        this.datas = list;
        listContainer = LayoutInflater.from(mContext);
    }

    public void setCommonUseView(CommonUseView commonUseView) {
        this.commonUseView = commonUseView;
    }


    /**
     * 添加热门活动推荐数据
     *
     * @param list
     */
    public void updateListView(List<DataInfo> list) {
        // A null list is ignored and the current data stays in place.
        if (list != null) {
            this.datas = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Needs a non-null list from the constructor or updateListView.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters from the XML are not
            // applied.
            convertView = listContainer.inflate(R.layout.hot_events_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txt = (TextView) convertView
                    .findViewById(R.id.hot_events_title);
            viewHolder.img = (XCRoundRectImageView) convertView
                    .findViewById(R.id.hot_events_image);
            viewHolder.hot_events_attr = (TextView) convertView
                    .findViewById(R.id.hot_events_attr);
            viewHolder.hot_events_describe = (TextView) convertView
                    .findViewById(R.id.hot_events_describe);
            convertView.setTag(viewHolder);
        } else {
            // Reuses the holder stored when this row view was first inflated, which skips repeated
            // findViewById calls.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DataInfo data = datas.get(position);
        // A null entry leaves the recycled row showing whatever it last displayed.
        if (data != null) {
            String title = data.getDocTitle();
            String attr = data.getDescription();
            String describe = data.getSummary();
            String url = data.getImageUrl();

            // Text and visibility are both set on each bind because a recycled row may come from
            // an entry whose field was empty.
            viewHolder.txt.setText(StringUtils.isEmpty(title) ? "" : title);
            viewHolder.txt.setVisibility(StringUtils.isEmpty(title) ? View.GONE
                    : View.VISIBLE);

            viewHolder.hot_events_attr.setText(StringUtils.isEmpty(attr) ? ""
                    : attr);
            viewHolder.hot_events_attr
                    .setVisibility(StringUtils.isEmpty(attr) ? View.GONE
                            : View.VISIBLE);

            viewHolder.hot_events_describe
                    .setText(StringUtils.isEmpty(describe) ? ""
                            : describe);
            viewHolder.hot_events_describe
                    .setVisibility(StringUtils.isEmpty(describe) ? View.GONE
                            : View.VISIBLE);

            // Rows without an image URL show the default event drawable, which also clears any
            // image left on a recycled view.
            if (!StringUtils.isEmpty(url)) {
                ImageRequestManager.getRequest().display(mContext,
                        viewHolder.img, url, 5, null);
            } else {
                viewHolder.img.setImageResource(R.drawable.home_event_default);
            }

            // The listener is replaced on every bind so it reports this row's current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonUseView.eventItemClick(position);
                }
            });

        }
        return convertView;
    }


    private static class ViewHolder {
        private XCRoundRectImageView img;
        private TextView txt;
        private TextView hot_events_describe;
        private TextView hot_events_attr;
    }
}
