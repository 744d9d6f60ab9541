/*
 * Shows a user's album as rows of photo groups, each group a list of AlbumBean bound to one
 * UserAlbumImageView. addAlbums appends a page of groups, merging the first incoming group into
 * the last shown one when their first photos share a time, and then refreshes the last bound view
 * directly. Clicking a photo opens BigImagePopup with all groups and the tapped path.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.album.BigImagePopup;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.control.core.circlesocial.view.UserAlbumImageView;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

/** 用户相册:
 */

public class UserAlbumListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<List<AlbumBean>> albumGroups;
    /**
     * Set whenever the last position is bound, so addAlbums can refresh that row after a merge; it
     * stays null until then.
     */
    private UserAlbumImageView lastImageView;// 最后一组照片

    public UserAlbumListAdapter(Context context, List<List<AlbumBean>> albumGroups) {
        this.context = context;
        this.albumGroups = albumGroups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.user_album_list_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<AlbumBean> data = albumGroups.get(position);
        ((AlbumHolder) holder).albumView.setData(data);
        ((AlbumHolder) holder).albumView.setBigImageClickListener(bigImageClickListener);

        if (position == albumGroups.size() - 1) { // 最后一组
            lastImageView = ((AlbumHolder) holder).albumView;
        }
    }

    @Override
    public int getItemCount() {
        return albumGroups == null ? 0 : albumGroups.size();
    }

    public void addAlbums(List<List<AlbumBean>> albums) {
        if (ListUtils.isEmpty(albums)) {
            return;
        }

        if (ListUtils.isEmpty(albumGroups)) {
            // With no shown groups, every incoming group becomes its own row as given.
            albumGroups.addAll(albums);
        } else {
            // Compares the time of the first photo in the last shown group with that of the first
            // incoming group; if both start at time t, the incoming photos join that row instead
            // of starting a new one. Both groups must be non-empty.
            if (albumGroups.get(albumGroups.size() - 1).get(0).getTime().equals(albums.get(0).get(0).getTime())) {
                // 合并数据列表
                albumGroups.get(albumGroups.size() - 1).addAll(albums.get(0));
                // Removes the merged group from the caller's list so it is not added a second time
                // as a separate row.
                albums.remove(0);
                albumGroups.addAll(albums);

                // The merged group grew in place, so its already bound view is refreshed directly.
                if (lastImageView != null) {
                    lastImageView.refreshAdapter();
                }
            } else {
                albumGroups.addAll(albums);
            }
        }
    }

    private View.OnClickListener bigImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's R.id.data tag must hold a String path; the popup gets every
            // group, not only the tapped row's.
            String path = (String) v.getTag(R.id.data);
            BigImagePopup bigImagePopup = new BigImagePopup(context, albumGroups, path);
            bigImagePopup.show();
        }
    };

    private final class AlbumHolder extends RecyclerView.ViewHolder {

        private UserAlbumImageView albumView;

        private AlbumHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.userAlbumView);

        }
    }
}
