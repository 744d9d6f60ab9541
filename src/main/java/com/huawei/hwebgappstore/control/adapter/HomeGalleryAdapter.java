/*
 * Feeds a Gallery with one image per DataInfo. The adapter keeps its own copy of the records,
 * which updateData replaces wholesale. getView makes a new full-size ImageView on each call and
 * shows the default icon first. It then loads the web image into that view when the record has an
 * image url and the application allows automatic icon downloads.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<DataInfo> list;

    public HomeGalleryAdapter(Context context, List<DataInfo> list) {
        this.context = context;
        // Because the records are copied, the caller's list is never changed here, and a null list
        // gives an empty gallery.
        this.list = new ArrayList<DataInfo>(15);
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void updateData(List<DataInfo> list) {
        // A null argument keeps the current records and sends no change notification.
        if(list != null){
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned, not the DataInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override//构造布局
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a fresh view.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(0xffffffff);
        // The default bitmap is set first so the cell shows something while the web image loads,
        // or when no web image is loaded.
        Bitmap tempBitmap = BitmapUtil.decodeResource(context, R.drawable.lv_icon_default);
        imageView.setImageBitmap(tempBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new Gallery.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        int size = list.size();
        if (size != 0) {
            DataInfo dataInfo = list.get(position);

            String iconUrl = dataInfo.getImageUrl();
            if (null != iconUrl && !"".equals(iconUrl)) {
                // Assumes the context is a MainActivityHome.
                SCTApplication application = ((MainActivityHome) context).app;
                // The application's auto-download setting decides between fetching the web image
                // and showing the default icon.
                if (application.isAutoDownloadIcon()) {
                    String positionStr = "" + imageView.getTag(R.id.data);
                    Utils.displayWebImage(context, imageView, positionStr, iconUrl);
                } else {
                    imageView.setImageResource(R.drawable.lv_icon_default);
                }
            } else {
                imageView.setImageResource(R.drawable.lv_icon_default);
            }
        }
        return imageView;
    }
}
