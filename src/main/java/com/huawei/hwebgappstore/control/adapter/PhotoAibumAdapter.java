/*
 * Binds a list of photo albums to rows that each show the album's cover image loaded from its URI,
 * its name and its count. Rows are recycled through a ViewHolder kept as the view's tag, so child
 * lookups happen only when a row is first inflated.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAibumAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list created here is replaced by the constructor argument, which is kept by
     * reference, so changes the caller makes to that list show up after notifyDataSetChanged.
     */
    private List<PhotoAibum> photoAibums = new ArrayList<PhotoAibum>(15);

    public PhotoAibumAdapter(Context context, List<PhotoAibum> photoAibums) {
        this.context = context;
        this.photoAibums = photoAibums;
    }

    @Override
    public int getCount() {
        return photoAibums.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PhotoAibum typed as Object, so callers must cast it.
        return photoAibums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_album_classification_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.classificationalbum_showonw);
            holder.textViewname = (TextView) convertView.findViewById(R.id.classificationalbum_name);
            holder.textViewnumber = (TextView) convertView.findViewById(R.id.classificationalbum_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three displayed values come from this one album; position must be below
        // photoAibums.size().
        PhotoAibum photoAibum = photoAibums.get(position);
        String picpath = photoAibum.getUri().toString();
        Utils.displayWebImage(context, holder.imageView, holder.imageView.getTag(R.id.data) + "" + "", picpath);
        holder.textViewname.setText(photoAibum.getName());
        holder.textViewnumber.setText(photoAibum.getCount());
        return convertView;
    }

    /**
     * Holds the three child views of a row so a recycled row can be rebound without searching its
     * layout again.
     */
    private static class ViewHolder {
        private ImageView imageView;
        private TextView textViewname;
        private TextView textViewnumber;
    }
}
