/*
 * Shows album thumbnails in a grid that measures to its full content height, so it can sit inside
 * another scrolling view without scrolling itself. Each cell gets a fixed height derived from the
 * screen width and loads the album's small image. It keeps the original image URL in the image
 * view's tag under R.id.data and routes its click through this view to the listener given to
 * setBigImageClickListener. setData replaces the backing list and refreshes the adapter.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

public class UserAlbumImageView extends GridView implements View.OnClickListener {
    private Context context;
    private List<AlbumBean> albums;
    private AlbumAdapter adapter;
    private int itemHeight;
    private View.OnClickListener bigImageClickListener;

    public UserAlbumImageView(Context context) {
        this(context, null);
    }

    public UserAlbumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * The grid keeps its own list: it is cleared first and refilled only when ListUtils reports
     * the input as non-empty, so an empty input empties the grid.
     */
    public void setData(List<AlbumBean> albumList) {
        albums.clear();
        if (!ListUtils.isEmpty(albumList)) {
            albums.addAll(albumList);
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        // itemHeight must be known before the adapter builds any view holder, since each holder
        // fixes its cell to this height.
        itemHeight = getItemHeight();
        albums = new ArrayList<>(15);
        adapter = new AlbumAdapter();
        this.setAdapter(adapter);
        this.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.setVerticalSpacing(DensityUtil2.dpToPx(context, 4));
        this.setHorizontalSpacing(DensityUtil2.dpToPx(context, 4));
    }

    public void setBigImageClickListener(OnClickListener clickListener) {
        this.bigImageClickListener = clickListener;
    }

    /**
     * Clicks from every thumbnail arrive here; the clicked view holds its original URL under tag
     * R.id.data.
     */
    @Override
    public void onClick(View v) {
        if (bigImageClickListener != null) {
            bigImageClickListener.onClick(v);
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private int getItemHeight() {
        // The context is cast to Activity, so this view can only be created with an Activity
        // context. Screen width minus 48 dp is split in three: 1080 px at density 3 gives (1080 -
        // 144) / 3 = 312 px.
        int screenSize[] = DensityUtil2.getScreenSize((Activity) context);
        int itemContentWidth = screenSize[0] - DensityUtil2.dpToPx(context, 48);
        return itemContentWidth / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry; with AT_MOST the
        // grid measures every row and reports its full height instead of a scrolling window.
        int Measure = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, Measure);
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.user_album_list_item_layout, parent, false);
                viewHolder = new AlbumViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AlbumViewHolder)convertView.getTag();
            }
            AlbumBean albumBean = albums.get(position);
            ImageLoaderFactory.createDefault().
                    loadImage(context,viewHolder.albumImage,albumBean.getSmallUrl(), 6,null);


            // The tag and listener are set on every bind because convertView may be a recycled
            // cell still holding an earlier album's URL.
            viewHolder.albumImage.setTag(R.id.data,albumBean.getOriginalUrl());
            viewHolder.albumImage.setOnClickListener(UserAlbumImageView.this);

            return convertView;
        }
    }

    private final class AlbumViewHolder{
         View itemView;
         ArbitraryCornersImageView albumImage;

        private AlbumViewHolder(View itemView) {
            this.itemView = itemView;
            this.albumImage = itemView.findViewById(R.id.album_image);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            albumImage.setRadius(DensityUtil2.dpToPx(context,8));
            albumImage.setRadiusCorners(true,true,true,true);
        }
    }
}
