/*
 * Renders a list of DataInfo event items as rows, each with a title, a date, comment and praise
 * counts, and an image. refreshAdapterWithBack replaces or appends the data. After each bulk
 * change the incoming list is passed to an optional DefaultLayoutCallback, so the owner can show a
 * no-data layout. updateDataById swaps a single item in place, and rows reuse their child views
 * through a holder stored as the view tag.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.callback.DefaultLayoutCallback;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EventActionAdapter extends CommondBaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The list object is created once and only cleared and refilled, so getListItems always
     * returns the live backing list.
     */
    private List<DataInfo> eventActionDatasList = new ArrayList<DataInfo>(15);
    private DefaultLayoutCallback eventShowNoData = null;

    public DefaultLayoutCallback getEventShowNoData() {
        return eventShowNoData;
    }

    public void setEventShowNoData(DefaultLayoutCallback eventShowNoData) {
        this.eventShowNoData = eventShowNoData;
    }

    public EventActionAdapter(Context context, int typeId) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void updateDataById(int id, Object info) {
        if(eventActionDatasList.size() > id) {
            eventActionDatasList.remove(id);
            eventActionDatasList.add(id, (DataInfo) info);
            notifyDataSetChanged();
        }
    }

    @Override
    public void updateAll(List<?> listItems) {
        if (listItems == null || eventActionDatasList == null) {
            return;
        }
        this.eventActionDatasList.clear();
        this.eventActionDatasList.addAll((List<? extends DataInfo>) listItems);
        notifyDataSetChanged();
        if (eventShowNoData != null){
            eventShowNoData.showDefaultNoDataLayout(listItems);
        }
    }

    @Override
    public void addList(List<?> listItems) {
        if (listItems == null || eventActionDatasList == null || listItems.size() <= 0) {
            return;
        }
        this.eventActionDatasList.addAll((List<? extends DataInfo>) listItems);
        notifyDataSetChanged();
        if (eventShowNoData != null){
            eventShowNoData.showDefaultNoDataLayout(listItems);
        }
    }

    public List<DataInfo> getListItems() {
        return eventActionDatasList;
    }

    @Override
    public int getCount() {
        return eventActionDatasList != null ? eventActionDatasList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return eventActionDatasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A row is inflated only when no view is recycled. Its child views are found once and
        // stored as the tag, and recycled rows read them back from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.event_action_item, null);
            holderView = new HolderView();
            holderView.eventActionImg = (ImageView) convertView.findViewById(R.id.event_action_item_iv);
            holderView.eventActionDes = (TextView) convertView.findViewById(R.id.event_action_item_des_tv);
            holderView.eventActionTime = (TextView) convertView.findViewById(R.id.event_action_item_start_tv);
            holderView.comment_tv = (TextView) convertView.findViewById(R.id.event_action_item_comment_tv);
            holderView.praise_tv = (TextView) convertView.findViewById(R.id.event_action_item_praise_tv);
            holderView.comment_iv = (ImageView) convertView.findViewById(R.id.event_action_item_comment_iv);
            holderView.praise_iv = (ImageView) convertView.findViewById(R.id.event_action_item_praise_iv);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        DataInfo dataInfo = eventActionDatasList.get(position);
        holderView.eventActionDes.setText(dataInfo.getDocTitle());
        // Both branches set a colour, so a recycled view never keeps the previous row's colour.
        if(dataInfo.getIsClickFlag() == 1){//0表示未点击，1表示已点击
            holderView.eventActionDes.setTextColor(mContext.getResources().getColor(R.color.default_item_select));
        }else{
            holderView.eventActionDes.setTextColor(mContext.getResources().getColor(R.color.top_gray));
        }
        if (dataInfo.getLastUpdateDate() != null) {
            holderView.eventActionTime.setText(TimeUtils.DATE_FORMAT_DATE.format(dataInfo.getLastUpdateDate()));
        }

        // The counts are turned into strings first, because setText with an int would treat it as
        // a resource id.
        holderView.comment_tv.setText("" + dataInfo.getCommentCount());
        holderView.praise_tv.setText(""+dataInfo.getPraiseCount());
        // A picture is fetched only when the URL is non-empty, is not the literal text null, and
        // the application's auto-download-icon setting is on. In every other case the default icon
        // is set, which also replaces any picture left from a recycled row.
        if (!StringUtils.isEmpty(dataInfo.getImageUrl()) && !"null".equals(dataInfo.getImageUrl())) {
            if (((SCTApplication) mContext.getApplicationContext()).isAutoDownloadIcon()) {
                Utils.displayWebImage(mContext, holderView.eventActionImg, holderView.eventActionImg.getTag(R.id.data) + "",
                        dataInfo.getImageUrl());
            } else {
                holderView.eventActionImg.setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            holderView.eventActionImg.setImageResource(R.drawable.lv_icon_default);
        }
        return convertView;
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

    /**
     * The child views of one row, stored as that row view's tag.
     */
    private static class HolderView {
        private ImageView comment_iv;
        private TextView comment_tv;
        private ImageView praise_iv;
        private TextView praise_tv;
        private ImageView eventActionImg;
        private TextView eventActionDes;
        private TextView eventActionTime;
    }
}
