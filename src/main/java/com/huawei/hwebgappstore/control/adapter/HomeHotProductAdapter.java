/*
 * Lists hot products with a title, a description and an icon for each DataInfo, recycling rows
 * through a ViewHolder tag. updateData clears and refills the same list object given to the
 * constructor, so the caller's list changes with it, and then refreshes the view. Icons come from
 * the web only when a url is present and the MainActivityHome's application allows automatic icon
 * downloads. Otherwise the default icon is shown.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.List;

public class HomeHotProductAdapter extends BaseAdapter {

    private List<DataInfo> listItems;
    private LayoutInflater listContainer;
    private Context iContext;

    public HomeHotProductAdapter(Context context, List<DataInfo> paths) {
        super();
        this.iContext = context;
        listContainer = LayoutInflater.from(context);
        this.listItems = paths;
    }

    public void updateData(List<DataInfo> list) {
        if (list != null) {
            listItems.clear();
            listItems.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            // The holder caches the three child views so that later binds of this row skip the
            // findViewById calls.
            convertView = listContainer.inflate(R.layout.home_hot_product_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) convertView.findViewById(R.id.hot_product_title);
            mViewHolder.description = (TextView) convertView.findViewById(R.id.hot_product_description);
            mViewHolder.icon = (ImageView) convertView.findViewById(R.id.hot_product_image);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        DataInfo dataInfo = listItems.get(position);
        // A null record returns the row without rebinding it.
        if (dataInfo == null) {
            return convertView;
        }
        String title = dataInfo.getDocTitle();
        String description = dataInfo.getDescription();
        String imageUrl = dataInfo.getImageUrl();

        // Null text is replaced by "" so that a recycled row does not keep the previous item's
        // text.
        if (title != null) {
            mViewHolder.title.setText(title);
        } else{
            mViewHolder.title.setText("");
        }

        if (description != null) {
            mViewHolder.description.setText(description);
        } else {
            mViewHolder.description.setText("");
        }

        if (null != imageUrl && !"".equals(imageUrl)) {
            // The cast requires iContext to be a MainActivityHome.
            SCTApplication application = ((MainActivityHome) iContext).app;
            if (application.isAutoDownloadIcon()) {
                String positionStr = "" + mViewHolder.icon.getTag(R.id.data);
                Utils.displayWebImage(iContext, mViewHolder.icon, positionStr, imageUrl);
            } else {
                // Setting the default icon explicitly also replaces any image that a recycled row
                // was still showing.
                mViewHolder.icon.setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            mViewHolder.icon.setImageResource(R.drawable.lv_icon_default);
        }
        return convertView;
    }


    private static class ViewHolder {
        private TextView title;
        private TextView description;
        private ImageView icon;
    }
}
