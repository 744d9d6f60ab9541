/*
 * Backs a grid of emoji faces. Each IndexedTitle supplies a drawable resource id through getIndex
 * and a title. getView shows one of three cell kinds and reuses recycled views through a
 * ViewHolder stored in the view's tag.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;

import java.util.List;

public class FaceGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<IndexedTitle> faces;
    private int count = 0;

    public FaceGridAdapter(Context context, List<IndexedTitle> faceList) {
        inflater = LayoutInflater.from(context);
        faces = faceList;
        // The count is taken once here. Items added to or removed from the list afterward are not
        // reflected until a new adapter is made.
        count = faces.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup par) {
        IndexedTitle indexedTitle = faces.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.face_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.face_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The delete key is recognised by its resource id. An empty title marks a blank cell with
        // no image. Any other item shows its face and stores the IndexedTitle on the icon, so code
        // holding the ImageView can read the item back.
        if (indexedTitle.getIndex() == R.drawable.face_delete_select) {
            convertView.setBackgroundDrawable(null);
            viewHolder.icon.setImageResource(indexedTitle.getIndex());
        } else if (TextUtils.isEmpty(indexedTitle.getTitle())) {
            convertView.setBackgroundDrawable(null);
            viewHolder.icon.setImageDrawable(null);
        } else {
            viewHolder.icon.setTag(indexedTitle);
            viewHolder.icon.setImageResource(indexedTitle.getIndex());
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon;
    }
}
