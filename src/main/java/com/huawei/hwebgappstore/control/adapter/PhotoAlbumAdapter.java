/*
 * Renders photo albums as rows showing a cover image, the album name and a count. Rows come from
 * the list given to the constructor. Row views are recycled with a holder kept in the view tag.
 * Every bind refreshes all three views from the PhotoAibum at that position. The cover is loaded
 * through Utils.displayWebImage, using the album's URI as a string.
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

/**
 *
 * <p>
 * 相册展示列表
 * </p>
 *
 */
public class PhotoAlbumAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, which is kept by reference and not
     * copied.
     */
    private List<PhotoAibum> albums = new ArrayList<PhotoAibum>(15);

    private Context context;

    public PhotoAlbumAdapter(Context context, List<PhotoAibum> photoAlbums) {
        this.context = context;
        this.albums = photoAlbums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A new row is inflated once and its three child views are cached in the holder. Later
        // calls reuse them through getTag.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_album_classification_layout, null);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.classificationalbum_showonw);
            holder.nameText = (TextView) convertView.findViewById(R.id.classificationalbum_name);
            holder.countText = (TextView) convertView.findViewById(R.id.classificationalbum_number);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        PhotoAibum item = albums.get(position);
        // Each album must have a non-null URI here, because its string form is the image handed to
        // the loader.
        String lastPhoto = item.getUri().toString();
        // The cover view's tag stored under R.id.data is turned into a string and passed along
        // with the album URI to the shared image helper.
        Utils.displayWebImage(context, holder.coverImage, holder.coverImage.getTag(R.id.data) + "", lastPhoto);
        holder.nameText.setText(item.getName());
        holder.countText.setText(item.getCount());
        return convertView;
    }

    /**
     * Caches the cover, name and count views of one row so rebinding avoids repeated lookups.
     */
    private static class AlbumViewHolder {
        private ImageView coverImage;

        private TextView nameText;

        private TextView countText;

    }
}
